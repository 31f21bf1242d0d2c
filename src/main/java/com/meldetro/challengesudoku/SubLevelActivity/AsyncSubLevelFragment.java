/*
 * Runs database queries for one puzzle group off the main thread and hands the resulting cursors
 * to the hosting activity. The fragment keeps itself across configuration changes, so its two
 * tasks and their running flags survive while the activity is recreated; onAttach rebinds the
 * callback target and onDetach clears it. Each task stores the group and filter passed to its
 * start method, builds a selection clause from them, fetches a cursor for the fragment id taken
 * from the arguments, and reports back on the main thread. The initial-load task also delivers a
 * column-name map through onPostExecute, and the refresh task goes through onPostExecuteUpdate.
 */
package com.meldetro.challengesudoku.SubLevelActivity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.meldetro.challengesudoku.Utils.Common;

import java.util.HashMap;

import net.sqlcipher.Cursor;

public class AsyncSubLevelFragment extends Fragment {


    /**
     * Set in onAttach and cleared in onDetach; both tasks check it before delivering, so a result
     * that arrives while no activity is attached is closed instead.
     */
    private TaskCallbacks mCallbacks;
    /**
     * Each flag is true from the moment its task is executed until it finishes or is cancelled,
     * and stops the matching start method from launching a second task of the same kind.
     */
    private boolean mRunning;
    private boolean mRunningAsyncRunQuery;
    Context mContext;
    Common mApp;
    private AsyncRunQueryTask mAsyncRunQueryTask;
    private UpdaterViewAsyncTaskForUpdateListView mUpdaterViewAsyncTaskForUpdateListView;

    int mSelectedFilter;
    int mProgressId = 0;
    String mQuerySelection;
    int mFragmentId;
    String mGID;
    private HashMap<Integer, String> mDBColumnsMap;
    /**
     * Filter codes read by buildQuerySelectionClause; apart from these and 9, any value leaves the
     * previous selection in place.
     */
    public static final int SHOW_ALL_ID = 0;
    public static final int SHOW_CAMING_ID = 1;
    public static final int SHOW_WATCHED_ID = 2;
    public static final int SHOW_MISSED_ID = 3;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Hosting activity must implement the TaskCallbacks interface
        mCallbacks = (TaskCallbacks) activity;
        // The cast below throws if the application object is not a Common; the tasks reach the
        // database through its helper.
        mContext = activity.getApplicationContext();
        mApp = (Common) mContext;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, its tasks and flags across activity recreation; onCreate then runs
        // only once, so mFragmentId keeps the value from the first arguments bundle.
        setRetainInstance(true);
        mFragmentId = getArguments().getInt("mFragmentId");
    }

    /**
     * Refresh task: it runs the same query as the initial-load task but reports through
     * onPostExecuteUpdate, with no column map.
     */
    private class UpdaterViewAsyncTaskForUpdateListView extends AsyncTask<Void, Integer, Void> {

        public Cursor mCursorupdate;

        protected Void doInBackground(Void... ignore) {
            mQuerySelection = buildQuerySelectionClause();
            mCursorupdate = mApp.getDBAccessHelper().getFragmentCursor(mContext, mQuerySelection, mFragmentId);
            return null;
        }

        protected void onPostExecute(Void ignore) {
            // There's a good chance the activity got destroyed
            // while we were working in the background thread,
            // so check it to avoid null pointer exceptions
            if (mCallbacks != null) {
                // Ownership of the cursor passes to the callback; it is closed here only when no
                // activity receives it.
                mCallbacks.onPostExecuteUpdate(mCursorupdate);
            } else if (mCursorupdate != null) {
                mCursorupdate.close();
            }

            mRunning = false;
        }


        /**
         * Runs instead of onPostExecute after cancel(); the query may already have opened a
         * cursor, so it is closed here.
         */
        protected void onCancelled() {
            if (mCursorupdate != null) {
                mCursorupdate.close();
            }

            mRunning = false;
        }


    }

    @Override
    public void onDetach() {
        super.onDetach();
        // We'll set the callback reference to null
        // to avoid possible memory leaks.
        mCallbacks = null;
    }

    /**
     * The group and filter are stored even when a task is already running; then no new task
     * starts, and the running one uses whatever values it reads when it builds its clause.
     */
    public void start(String gID, int selectedFilter) {
        mGID = gID;
        mSelectedFilter = selectedFilter;
        // Only start if not already running
        if (!mRunning) {
            mUpdaterViewAsyncTaskForUpdateListView = new UpdaterViewAsyncTaskForUpdateListView();
            mUpdaterViewAsyncTaskForUpdateListView.execute();
            mRunning = true;
        }
    }
    /**
     * Initial-load counterpart of start, with its own flag, so it can run alongside a refresh.
     */
    public void AsyncRunQueryTaskStart(String gID, int selectedFilter) {
        mSelectedFilter = selectedFilter;
        mGID = gID;
        // Only start if not already running
        if (!mRunningAsyncRunQuery) {
            mAsyncRunQueryTask = new AsyncRunQueryTask();
            mAsyncRunQueryTask.execute();
            mRunningAsyncRunQuery = true;
        }
    }
    /**
     * cancel(false) lets doInBackground finish; clearing mRunning at once means start can launch a
     * new task before the old one's onCancelled runs.
     */
    public void cancel() {
        if (mRunning) {
            mUpdaterViewAsyncTaskForUpdateListView.cancel(false);
            mUpdaterViewAsyncTaskForUpdateListView = null;
            mRunning = false;

        }
    }
    public void AsyncRunQueryTaskCancel() {
        if (mRunningAsyncRunQuery) {
            mAsyncRunQueryTask.cancel(false);
            mAsyncRunQueryTask = null;
            mRunningAsyncRunQuery = false;

        }
    }

    public boolean isRunning() {
        return mRunning;
    }

    interface TaskCallbacks {
        void onPostExecute(Cursor cursor, HashMap<Integer, String> columnsMap);

        void onPostExecuteUpdate(Cursor cursor);
    }

    /**
     * A new map is built on each run, so a map handed to the activity by an earlier run is not
     * changed afterwards; keys are column positions 0 to 9.
     */
    private void loadDBColumnNames() {
        mDBColumnsMap = new HashMap<Integer, String>();
        mDBColumnsMap.put(0, "ID");
        mDBColumnsMap.put(1, "GID");
        mDBColumnsMap.put(2, "created");
        mDBColumnsMap.put(3, "state");
        mDBColumnsMap.put(4, "FinishTime");
        mDBColumnsMap.put(5, "last_played");
        mDBColumnsMap.put(6, "SudokuSequence");
        mDBColumnsMap.put(7, "puzzle_note");
        mDBColumnsMap.put(8, "Rating");
        mDBColumnsMap.put(9, "StateFlag");
    }

    /**
     * Conditions are appended to mGID, which case 9 uses as the whole clause: filter 2 yields mGID
     * + " and state=2", filter 3 yields mGID + " and StateFlag=1". Any other value leaves
     * mQuerySelection as it was, which is null before any clause has been built.
     */
    private String buildQuerySelectionClause() {
        switch (mSelectedFilter) {
            case SHOW_ALL_ID:
                mQuerySelection = mGID + " and state=" + mSelectedFilter;
                break;
            case SHOW_CAMING_ID:
                mQuerySelection = mGID + " and state=" + mSelectedFilter;
                break;
            case SHOW_WATCHED_ID:
                mQuerySelection = mGID + " and state=" + mSelectedFilter;
                break;
            case SHOW_MISSED_ID:
                mQuerySelection = mGID + " and StateFlag=1";
                break;
            case 9:
                // No state filter: all puzzles of the group
                mQuerySelection = mGID;
                break;
            default:
                break;
        }
        return mQuerySelection;
    }

    // ------------------------Asynch Task to perform Non UI operation in Background-----------------//
    private class AsyncRunQueryTask extends AsyncTask<Void, Integer, Void> {

        public Cursor mCursorupdate;

        @Override
        protected Void doInBackground(Void... ignore) {
            mQuerySelection = buildQuerySelectionClause();
            mCursorupdate = mApp.getDBAccessHelper().getFragmentCursor(mContext, mQuerySelection, mFragmentId);

            // The column map is filled in the background after the query and handed over with the
            // cursor in onPostExecute.
            loadDBColumnNames();
            return null;
        }
        @Override
        protected void onPostExecute(Void ignore) {
            // There's a good chance the activity got destroyed
            // while we were working in the background thread,
            // so check it to avoid null pointer exceptions
            if (mCallbacks != null) {
                mCallbacks.onPostExecute(mCursorupdate, mDBColumnsMap);
            } else if (mCursorupdate != null) {
                mCursorupdate.close();
            }

            mRunningAsyncRunQuery = false;
        }

        @Override
        protected void onCancelled() {
            if (mCursorupdate != null) {
                mCursorupdate.close();
            }

            mRunningAsyncRunQuery = false;
        }
    }
}
