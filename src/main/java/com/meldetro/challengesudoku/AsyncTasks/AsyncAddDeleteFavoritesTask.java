/*
 * Writes a puzzle's favourite flag in the database off the main thread, then hands the code and
 * puzzle id back to the puzzle list screen on the main thread. The database is reached through the
 * application's Common, which the constructor keeps.
 */
package com.meldetro.challengesudoku.AsyncTasks;

import android.content.Context;
import android.os.AsyncTask;

import com.meldetro.challengesudoku.SubLevelActivity.SubLevelActivity;
import com.meldetro.challengesudoku.Utils.Common;

/**
 * Marks a puzzle as a favourite (code 201) or removes the mark (code 203), then has the puzzle
 * list refresh.
 */
public class AsyncAddDeleteFavoritesTask extends AsyncTask<Void, Void, Void> {
    public static final int ADD_FAVORITE = 201;
    public static final int DELETE_FAVORITE = 203;

    private final SubLevelActivity mActivity;
    private final Common mApp;
    private final int mCode;
    private final String mID;

    public AsyncAddDeleteFavoritesTask(SubLevelActivity activity, Context context, int code, String id, int viewId) {
        mActivity = activity;
        mApp = (Common) context.getApplicationContext();
        mCode = code;
        mID = id;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // ADD_FAVORITE writes 1, and any other code, DELETE_FAVORITE included, writes 0. The id is
        // bound as a parameter, not pasted into the SQL.
        mApp.getDBAccessHelper().getDatabase().execSQL("UPDATE Sudoku SET StateFlag = ? WHERE ID = ?",
                new Object[]{mCode == ADD_FAVORITE ? 1 : 0, mID});
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // Runs on the main thread once the update is done, so the screen can change its views
        // here.
        mActivity.setUpdatesFromAsyncTasks(mCode, mID);
    }
}
