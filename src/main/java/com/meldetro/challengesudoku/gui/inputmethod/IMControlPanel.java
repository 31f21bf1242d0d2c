/*
 * Keeps an ordered list of input methods and shows at most one of them inside this vertical
 * layout. initialize adds the numpad, so it must run before a method can be fetched or activated.
 * Activation replaces every child view, leaving only the active method's view, and the stored
 * index is what the state persister saves.
 */
package com.meldetro.challengesudoku.gui.inputmethod;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.meldetro.challengesudoku.game.SudokuGame;
import com.meldetro.challengesudoku.gui.HintsQueue;
import com.meldetro.challengesudoku.gui.SudokuBoardView;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the input methods of the play screen and shows the active one. Input method 0 is the
 * number pad.
 */
public class IMControlPanel extends LinearLayout {
    public static final int INPUT_METHOD_NUMPAD = 0;

    private final List<InputMethod> mInputMethods = new ArrayList<>();
    /**
     * -1 means no method is shown, and it is saved as such.
     */
    private int mActiveMethodIndex = -1;

    public IMControlPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void initialize(SudokuBoardView board, SudokuGame game, HintsQueue hintsQueue,
                           IMNumpad.onSettingClickListener settingClickListener) {
        IMNumpad numpad = new IMNumpad(settingClickListener);
        numpad.initialize(getContext(), this, game, board, hintsQueue);
        // Being added first puts the numpad at index 0, matching INPUT_METHOD_NUMPAD.
        mInputMethods.add(numpad);
    }

    public InputMethod getInputMethod(int methodId) {
        // Throws for an index outside the list, while activateInputMethod ignores one.
        return mInputMethods.get(methodId);
    }

    public int getActiveMethodIndex() {
        return mActiveMethodIndex;
    }

    /**
     * Shows the input method with this index, or none for -1 or a disabled one.
     */
    public void activateInputMethod(int methodId) {
        // Clearing first means a rejected index leaves the panel empty rather than showing the
        // previous method.
        removeAllViews();
        mActiveMethodIndex = -1;
        if (methodId >= 0 && methodId < mInputMethods.size() && mInputMethods.get(methodId).isEnabled()) {
            InputMethod method = mInputMethods.get(methodId);
            View view = method.getInputMethodView();
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            mActiveMethodIndex = methodId;
            // Called after the view is added to the panel.
            method.onActivated();
        }
    }

    /**
     * Pauses every method, not only the active one.
     */
    public void pause() {
        for (InputMethod method : mInputMethods) {
            method.onPause();
        }
    }

    List<InputMethod> getInputMethods() {
        return mInputMethods;
    }
}
