package com.meldetro.challengesudoku.gui;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the record of the one-time hints that have been shown.
 */
public class HintsQueue {
    private final SharedPreferences mPrefs;

    public HintsQueue(Context context) {
        mPrefs = context.getSharedPreferences("hints", Context.MODE_PRIVATE);
    }

    /**
     * Forgets every one-time hint shown, so each shows again.
     */
    public void resetOneTimeHints() {
        mPrefs.edit().clear().apply();
    }
}
