package com.meldetro.challengesudoku.gui;

import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;

/**
 * Calls step every interval on the thread that started it, until step returns true or the timer is
 * stopped. count is the number of steps so far and time the milliseconds run in all.
 */
public abstract class Timer {
    private final long mInterval;
    private final Handler mHandler = new Handler();
    private boolean mRunning;
    private int mCount;
    private long mAccumulatedTime;
    private long mStartTime;

    private final Runnable mRunner = new Runnable() {
        @Override
        public void run() {
            if (!mRunning) return;
            if (step(mCount++, mAccumulatedTime + SystemClock.uptimeMillis() - mStartTime)) {
                stop();
            } else {
                mHandler.postDelayed(this, mInterval);
            }
        }
    };

    public Timer(long interval) {
        mInterval = interval;
    }

    protected abstract boolean step(int count, long time);

    public void start() {
        if (mRunning) return;
        mRunning = true;
        mStartTime = SystemClock.uptimeMillis();
        mHandler.post(mRunner);
    }

    public void stop() {
        if (!mRunning) return;
        mRunning = false;
        mAccumulatedTime += SystemClock.uptimeMillis() - mStartTime;
        mHandler.removeCallbacks(mRunner);
    }

    public void saveState(Bundle outState) {
        outState.putInt("timerCount", mCount);
        outState.putLong("timerTime", mAccumulatedTime);
    }

    public void restoreState(Bundle inState) {
        mCount = inState.getInt("timerCount");
        mAccumulatedTime = inState.getLong("timerTime");
    }
}
