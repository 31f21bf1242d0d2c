/*
 * Runs two database queries off the main thread for a retained, view-less fragment and hands the
 * resulting cursors to the hosting activity through TaskCallbacks. AsyncRunQueryTask does the
 * first load with an empty selection and also builds the column-name map that the list adapter
 * needs. UpdaterViewAsyncTaskForUpdateListView repeats the query with mQuerySelection for later
 * refreshes. Each task has a running flag so it is never started twice at once, and the flag is
 * cleared on completion or cancellation. mCallbacks is bound in onAttach and cleared in onDetach,
 * and retaining the instance keeps tasks alive while the activity is recreated.
 */
package com.meldetro.challengesudoku.LevelActivity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.meldetro.challengesudoku.Utils.Common;

import java.util.HashMap;

import net.sqlcipher.Cursor;

public class AsyncLeveFragment extends Fragment {
    String mQuerySelection;
    private UpdaterViewAsyncTaskForUpdateListView mUpdaterViewAsyncTaskForUpdateListView;
    private AsyncRunQueryTask mAsyncRunQueryTask;
    private TaskCallbacks mCallbacks;
    /**
     * Each flag is set right after execute and cleared in that task's onPostExecute, its
     * onCancelled, or its cancel method, all of which run on the main thread.
     */
    private boolean mRunning,mRunningAsyncRunQuery;
    private HashMap<Integer, String> mDBColumnsMap;
    Context mContext;
    Common mApp;
    int mFragmentId;
    int mProgressId = 0;
    /**
     * Ids are passed as mFragmentId to getFragmentCursor; LevelActivity starts with
     * SHOW_CAMING_ID.
     */
    public final static int SHOW_ALL_ID = 0;
    public final static int SHOW_CAMING_ID = 1;
    public final static int SHOW_WATCHED_ID = 2;
    public final static int SHOW_MISSED_ID = 3;

    /**
     * Implemented by the host activity and called on the main thread; the receiver then owns the
     * cursor it is given.
     */
    interface TaskCallbacks {
        void onPostExecute(Cursor result, HashMap<Integer, String> mDBColumns);

        void onPostExecuteUpdate(Cursor result);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity does not implement TaskCallbacks.
        mCallbacks = (TaskCallbacks) activity;
        mContext = activity.getApplicationContext();
        mApp = (Common) mContext;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the fragment keeps running tasks across activity recreation, and onAttach then
        // rebinds mCallbacks to the new activity.
        setRetainInstance(true);
        // Arguments must be set before the fragment is added, as LevelActivity does.
        mFragmentId = getArguments().getInt("mFragmentId");
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so a task finishing while no activity is attached closes its result instead of
        // calling a destroyed activity.
        mCallbacks = null;
    }

    /**
     * If a refresh is already running, this still overwrites mFragmentId but starts nothing, so
     * callers that need a new run cancel first.
     */
    public void start(int queryId) {
        this.mFragmentId = queryId;
        if (!mRunning) {
            mUpdaterViewAsyncTaskForUpdateListView = new UpdaterViewAsyncTaskForUpdateListView();
            mUpdaterViewAsyncTaskForUpdateListView.execute();
            mRunning = true;
        }
    }

    public void AsyncRunQueryTaskStart() {
        if (!mRunningAsyncRunQuery) {
            mAsyncRunQueryTask = new AsyncRunQueryTask();
            mAsyncRunQueryTask.execute();
            mRunningAsyncRunQuery = true;
        }
    }

    /**
     * cancel(false) does not interrupt the query. It only makes onCancelled, which closes the
     * cursor, run instead of onPostExecute. The flag is cleared at once so start can launch a new
     * task right away.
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

    /**
     * Keys are the adapter's index constants and values are cursor column names; getView looks up
     * its columns through this map.
     */
    private void loadDBColumnNames() {
        mDBColumnsMap = new HashMap<Integer, String>();

        mDBColumnsMap.put(LevelListViewAdapter.GID, "GID");
        mDBColumnsMap.put(LevelListViewAdapter.GName, "GName");
        mDBColumnsMap.put(LevelListViewAdapter.Rating, "Rating");
        mDBColumnsMap.put(LevelListViewAdapter.SudokuTotal, "SudokuTotal");
        mDBColumnsMap.put(LevelListViewAdapter.StateFlag, "StateFlag");
    }

    private class UpdaterViewAsyncTaskForUpdateListView extends AsyncTask<Void, Integer, Void> {

        public Cursor mCursorupdate;

        @Override
        protected Void doInBackground(Void... unused) {
            // Runs on a background thread; the cursor is only handed out later in onPostExecute on
            // the main thread.
            mCursorupdate = mApp.getDBAccessHelper().getFragmentCursor(mContext, mQuerySelection, mFragmentId);
            return null;
        }

        @Override
        protected void onPostExecute(Void ignore) {
            if (mCallbacks != null) {
                mCallbacks.onPostExecuteUpdate(mCursorupdate);
            } else if (mCursorupdate != null) {
                mCursorupdate.close();
            }
            mRunning = false;
        }

        @Override
        protected void onCancelled() {
            // The cursor is closed on cancellation. On normal completion it is handed to the
            // callback, which then owns it, or closed when no activity is attached.
            if (mCursorupdate != null) {
                mCursorupdate.close();
            }
            mRunning = false;

        }
    }

    private class AsyncRunQueryTask extends AsyncTask<Void, Integer, Void> {

        public Cursor mCursorupdate;

        @Override
        protected Void doInBackground(Void... unused) {
            mCursorupdate = mApp.getDBAccessHelper().getFragmentCursor(mContext, "", mFragmentId);
            // The map is rebuilt on every run, before onPostExecute passes it to the activity.
            loadDBColumnNames();
            return null;
        }

        @Override
        protected void onPostExecute(Void ignore) {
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
