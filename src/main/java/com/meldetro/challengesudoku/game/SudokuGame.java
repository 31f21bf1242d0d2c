/*
 * Wraps a CellCollection with the rules of play: edits are refused on fixed cells and after the
 * puzzle is solved, and each accepted edit first pushes a snapshot of all entries onto an undo
 * stack. Play time is a banked total plus, while running, the uptime since the clock last started,
 * so start, resume and pause bracket periods of play. A value edit that completes the board calls
 * finish, which stops the clock, marks the game completed, scores the time and tells the solved
 * listener. saveState and restoreState carry everything but the undo stack through a Bundle.
 */
package com.meldetro.challengesudoku.game;

import android.os.Bundle;
import android.os.SystemClock;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * A game on one puzzle: its cells, state (1 not started, 0 playing, 2 solved), play time, undo
 * history and, once solved, its points: one to five stars by solve time.
 */
public class SudokuGame {
    public static final int GAME_STATE_PLAYING = 0;
    public static final int GAME_STATE_NOT_STARTED = 1;
    public static final int GAME_STATE_COMPLETED = 2;

    public interface OnPuzzleSolvedListener {
        void onPuzzleSolved();
    }

    private long mId;
    private long mCreated;
    private int mState = GAME_STATE_NOT_STARTED;
    private long mTime;
    /**
     * -1 means the clock is stopped; otherwise it holds the uptime at which the current run began.
     */
    private long mActiveFromTime = -1;
    private long mLastPlayed;
    private int mRating;
    private CellCollection mCells;
    private OnPuzzleSolvedListener mOnPuzzleSolvedListener;
    /**
     * Each entry is a serializeEntries snapshot taken before an edit; the top is what undo returns
     * to.
     */
    private final Deque<String> mUndoStack = new ArrayDeque<>();
    /**
     * A single snapshot kept apart from the stack; null until setUndoCheckpoint runs and again
     * after reset.
     */
    private String mUndoCheckpoint;

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }

    public void setCreated(long created) {
        mCreated = created;
    }

    public int getState() {
        return mState;
    }

    public void setState(int state) {
        mState = state;
    }

    /**
     * Play time in milliseconds, counting on while the game runs.
     */
    public long getTime() {
        // With mTime 60000 and a run begun 5000 ms ago this returns 65000.
        return mActiveFromTime == -1 ? mTime : mTime + SystemClock.uptimeMillis() - mActiveFromTime;
    }

    public void setTime(long time) {
        mTime = time;
    }

    public long getLastPlayed() {
        return mLastPlayed;
    }

    public void setLastPlayed(long lastPlayed) {
        mLastPlayed = lastPlayed;
    }

    public int getRating() {
        return mRating;
    }

    public void setRating(int rating) {
        mRating = rating;
    }

    /**
     * Points equal the rating: finish sets it from 1 to 5 and reset puts it back to 0.
     */
    public int getPoints() {
        return mRating;
    }

    public CellCollection getCells() {
        return mCells;
    }

    public void setCells(CellCollection cells) {
        mCells = cells;
    }

    public void setOnPuzzleSolvedListener(OnPuzzleSolvedListener listener) {
        mOnPuzzleSolvedListener = listener;
    }

    /**
     * resume only starts the clock in the playing state, so the state is set first.
     */
    public void start() {
        mState = GAME_STATE_PLAYING;
        resume();
    }

    public void resume() {
        // The -1 check keeps a second resume from moving the start forward and dropping time
        // already run.
        if (mState == GAME_STATE_PLAYING && mActiveFromTime == -1) {
            mActiveFromTime = SystemClock.uptimeMillis();
        }
    }

    public void pause() {
        // Banks the running time before stopping; when already stopped getTime returns mTime, so
        // nothing changes.
        mTime = getTime();
        mActiveFromTime = -1;
    }

    /**
     * Empties the board of the player's entries and notes and sets the game back to not started.
     */
    public void reset() {
        // Empty text zeroes every editable value and all notes while givens keep their values;
        // listeners are notified.
        mCells.restoreEntries("");
        mUndoStack.clear();
        mUndoCheckpoint = null;
        mTime = 0;
        mActiveFromTime = -1;
        mRating = 0;
        mState = GAME_STATE_NOT_STARTED;
    }

    public void setCellValue(Cell cell, int value) {
        if (!cell.isEditable() || mState == GAME_STATE_COMPLETED) {
            return;
        }
        // The snapshot is taken before the change, so undo brings back the board as it was before
        // this edit.
        saveUndo();
        mCells.setValue(cell, value);
        if (mCells.isCompleted()) {
            finish();
        }
    }

    public void setCellNote(Cell cell, int notes) {
        if (!cell.isEditable() || mState == GAME_STATE_COMPLETED) {
            return;
        }
        saveUndo();
        mCells.setNotes(cell, notes);
    }

    /**
     * Example: solved in 500000 ms gives (1200000 - 500000) / 240000 + 1 = 2 + 1 = 3 stars; at
     * 1300000 ms the division truncates to 0, giving 1.
     */
    private void finish() {
        // Pausing first banks the final time in mTime before the rating reads it.
        pause();
        mState = GAME_STATE_COMPLETED;
        // One star for each 4 minutes under 20, plus one, from one to five.
        mRating = (int) Math.max(1, Math.min(5, (1200000L - mTime) / 240000L + 1));
        if (mOnPuzzleSolvedListener != null) {
            mOnPuzzleSolvedListener.onPuzzleSolved();
        }
    }

    private void saveUndo() {
        mUndoStack.push(mCells.serializeEntries());
    }

    public boolean hasSomethingToUndo() {
        return !mUndoStack.isEmpty();
    }

    /**
     * Restores entries only; state, time and rating stay as they are.
     */
    public void undo() {
        if (hasSomethingToUndo()) {
            mCells.restoreEntries(mUndoStack.pop());
        }
    }

    public void setUndoCheckpoint() {
        mUndoCheckpoint = mCells.serializeEntries();
    }

    public boolean hasUndoCheckpoint() {
        return mUndoCheckpoint != null;
    }

    public void undoToCheckpoint() {
        if (hasUndoCheckpoint()) {
            // The current entries are pushed first, so a plain undo can leave the checkpoint
            // again; the checkpoint itself is kept.
            saveUndo();
            mCells.restoreEntries(mUndoCheckpoint);
        }
    }

    public void fillInNotes() {
        saveUndo();
        mCells.fillInNotes();
    }

    public void clearAllNotes() {
        saveUndo();
        mCells.clearAllNotes();
    }

    public void saveState(Bundle outState) {
        outState.putLong("id", mId);
        outState.putLong("created", mCreated);
        outState.putInt("state", mState);
        // getTime rather than mTime, so the time since the last resume is counted even while the
        // clock runs.
        outState.putLong("time", getTime());
        outState.putLong("lastPlayed", mLastPlayed);
        outState.putInt("rating", mRating);
        outState.putString("cells", mCells.serialize());
        outState.putString("entries", mCells.serializeEntries());
        outState.putString("undoCheckpoint", mUndoCheckpoint);
    }

    public void restoreState(Bundle inState) {
        mId = inState.getLong("id");
        mCreated = inState.getLong("created");
        mState = inState.getInt("state");
        mTime = inState.getLong("time");
        mLastPlayed = inState.getLong("lastPlayed");
        mRating = inState.getInt("rating");
        // The puzzle must be rebuilt before restoreEntries, which fills in the player's values and
        // notes on it.
        mCells = CellCollection.deserialize(inState.getString("cells"));
        mCells.restoreEntries(inState.getString("entries"));
        mUndoCheckpoint = inState.getString("undoCheckpoint");
    }
}
