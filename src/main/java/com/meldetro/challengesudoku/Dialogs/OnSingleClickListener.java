package com.meldetro.challengesudoku.Dialogs;

import android.os.SystemClock;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;

/**
 * Click listener that lets one click through and drops any further click within a second, so a
 * double tap does not run an action twice.
 */
public abstract class OnSingleClickListener implements View.OnClickListener {
    private static final long MIN_CLICK_INTERVAL = 1000;
    private long mLastClickTime = -MIN_CLICK_INTERVAL;

    public abstract void onSingleClick(View view);

    public abstract void onSingleClick(View view, int position, BottomSheetDialog dialog);

    private boolean accept() {
        long now = SystemClock.uptimeMillis();
        if (now - mLastClickTime < MIN_CLICK_INTERVAL) {
            return false;
        }
        mLastClickTime = now;
        return true;
    }

    @Override
    public final void onClick(View view) {
        if (accept()) {
            onSingleClick(view);
        }
    }

    /**
     * A click on the entry at this position of a bottom sheet.
     */
    public final void onItemClick(View view, int position, BottomSheetDialog dialog) {
        if (accept()) {
            onSingleClick(view, position, dialog);
        }
    }
}
