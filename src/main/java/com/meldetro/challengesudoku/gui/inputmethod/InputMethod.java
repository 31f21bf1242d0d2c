/*
 * Holds what every way of entering values shares: initialize hands over the context, control
 * panel, game, board and hints queue, and subclasses read them through the protected fields. The
 * panel view is built by the subclass's createControlPanelView on the first getInputMethodView
 * call and is reused after that. Disabling asks the control panel to activate index -1. The
 * remaining hooks do nothing here and are for subclasses to override.
 */
package com.meldetro.challengesudoku.gui.inputmethod;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.meldetro.challengesudoku.game.SudokuGame;
import com.meldetro.challengesudoku.gui.HintsQueue;
import com.meldetro.challengesudoku.gui.SudokuBoardView;

/**
 * Base of the ways to enter values on the board; IMControlPanel shows the active one.
 */
public abstract class InputMethod {
    protected Context mContext;
    protected IMControlPanel mControlPanel;
    protected SudokuGame mGame;
    protected SudokuBoardView mBoard;
    protected HintsQueue mHintsQueue;
    private View mInputMethodView;
    private boolean mEnabled = true;

    /**
     * Must run before setEnabled(false), because that method dereferences mControlPanel.
     */
    void initialize(Context context, IMControlPanel controlPanel, SudokuGame game, SudokuBoardView board,
                    HintsQueue hintsQueue) {
        mContext = context;
        mControlPanel = controlPanel;
        mGame = game;
        mBoard = board;
        mHintsQueue = hintsQueue;
    }

    View getInputMethodView() {
        if (mInputMethodView == null) {
            mInputMethodView = createControlPanelView();
        }
        return mInputMethodView;
    }

    protected abstract View createControlPanelView();

    /**
     * A disabled input method is not shown.
     */
    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
        if (!enabled) {
            mControlPanel.activateInputMethod(-1);
        }
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    protected void onActivated() {
    }

    protected void onPause() {
    }

    protected void onSaveState(SharedPreferences.Editor state) {
    }

    protected void onRestoreState(SharedPreferences state) {
    }
}
