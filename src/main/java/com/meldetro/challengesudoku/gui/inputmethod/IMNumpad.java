/*
 * Builds the numpad view from a layout, wiring nine number buttons, clear, a notes toggle and two
 * buttons handed to the listener. Presses go through the game rather than the cells, so the game's
 * rules for fixed cells, completion and undo apply; in notes mode a number flips one bit of the
 * cell's note mask. update redraws button labels and colours from the board's value counts and
 * runs on activation, on restore, on the toggle, when the totals or completed-value settings
 * change, and on every change the cells report. Only the edit mode is saved to preferences.
 */
package com.meldetro.challengesudoku.gui.inputmethod;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.meldetro.challengesudoku.R;
import com.meldetro.challengesudoku.game.Cell;
import com.meldetro.challengesudoku.game.CellCollection;

/**
 * Number pad: a number goes into the selected cell as its value, or toggles that note in notes
 * mode; clear empties the cell. Its settings and share buttons call the play screen.
 */
public class IMNumpad extends InputMethod {
    private static final int MODE_EDIT_VALUE = 0;
    private static final int MODE_EDIT_NOTE = 1;
    /**
     * Index i holds the button for number i + 1, the order the button loop relies on.
     */
    private static final int[] NUMBER_BUTTONS = {R.id.button_1, R.id.button_2, R.id.button_3, R.id.button_4,
            R.id.button_5, R.id.button_6, R.id.button_7, R.id.button_8, R.id.button_9};

    public interface onSettingClickListener {
        void onSettingClick(View view);

        void onShareClick(View view);
    }

    private final onSettingClickListener mSettingClickListener;
    private boolean mMoveCellSelectionOnPress = false;
    private boolean mHighlightCompletedValues = true;
    private boolean mShowNumberTotals = false;
    /**
     * Flipped by the notes button and saved under numpadEditMode; starts in value mode.
     */
    private int mEditMode = MODE_EDIT_VALUE;
    private final Button[] mNumberButtons = new Button[NUMBER_BUTTONS.length];
    private Button mNotesButton;

    IMNumpad(onSettingClickListener settingClickListener) {
        mSettingClickListener = settingClickListener;
    }

    public void setMoveCellSelectionOnPress(boolean moveCellSelectionOnPress) {
        mMoveCellSelectionOnPress = moveCellSelectionOnPress;
    }

    public void setHighlightCompletedValues(boolean highlightCompletedValues) {
        mHighlightCompletedValues = highlightCompletedValues;
        update();
    }

    public void setShowNumberTotals(boolean showNumberTotals) {
        mShowNumberTotals = showNumberTotals;
        update();
    }

    @Override
    protected View createControlPanelView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.im_numpad, null);
        for (int i = 0; i < NUMBER_BUTTONS.length; i++) {
            // Anonymous classes capture only final locals, and i changes, so each listener gets
            // its own copy.
            final int number = i + 1;
            mNumberButtons[i] = view.findViewById(NUMBER_BUTTONS[i]);
            mNumberButtons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onNumberPressed(number);
                }
            });
        }
        view.findViewById(R.id.button_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clear sends 0 down the number path: it empties the value, or all notes in notes
                // mode.
                onNumberPressed(0);
            }
        });
        mNotesButton = view.findViewById(R.id.button_notes);
        mNotesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditMode = mEditMode == MODE_EDIT_VALUE ? MODE_EDIT_NOTE : MODE_EDIT_VALUE;
                update();
            }
        });
        view.findViewById(R.id.button_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSettingClickListener.onSettingClick(v);
            }
        });
        view.findViewById(R.id.button_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSettingClickListener.onShareClick(v);
            }
        });
        // Keeps counts and colours in step with every value or note change, undo included.
        mGame.getCells().addOnChangeListener(new CellCollection.OnChangeListener() {
            @Override
            public void onChange() {
                update();
            }
        });
        return view;
    }

    private void onNumberPressed(int number) {
        Cell cell = mBoard.getSelectedCell();
        if (cell == null || mBoard.isReadOnly()) {
            return;
        }
        if (mEditMode == MODE_EDIT_NOTE && number != 0) {
            // XOR flips one note: notes 10 (notes 1 and 3) and a press of 3 give 10 ^ 8 = 2,
            // leaving note 1.
            mGame.setCellNote(cell, cell.getNotes() ^ (1 << number));
        } else if (mEditMode == MODE_EDIT_NOTE) {
            mGame.setCellNote(cell, 0);
        } else {
            // 0 clears the value; the selection still moves when the option is on, even if the
            // game refused the edit.
            mGame.setCellValue(cell, number);
            if (mMoveCellSelectionOnPress) {
                mBoard.moveCellSelectionRight();
            }
        }
    }

    private void update() {
        // The buttons exist only after createControlPanelView, and the setters may run before it.
        if (mNotesButton == null) {
            return;
        }
        mNotesButton.setTextColor(mEditMode == MODE_EDIT_NOTE ? Color.rgb(25, 118, 210) : Color.BLACK);
        CellCollection cells = mGame.getCells();
        for (int i = 0; i < mNumberButtons.length; i++) {
            int count = cells.getValueCount(i + 1);
            mNumberButtons[i].setText(mShowNumberTotals ? (i + 1) + " (" + count + ")" : String.valueOf(i + 1));
            // Nine cells holding a number mark it completed, givens included and whether or not
            // those cells clash.
            boolean completed = mHighlightCompletedValues && count >= CellCollection.SUDOKU_SIZE;
            mNumberButtons[i].setTextColor(completed ? Color.rgb(56, 142, 60) : Color.BLACK);
        }
    }

    @Override
    protected void onActivated() {
        update();
    }

    @Override
    protected void onSaveState(SharedPreferences.Editor state) {
        state.putInt("numpadEditMode", mEditMode);
    }

    @Override
    protected void onRestoreState(SharedPreferences state) {
        // Falls back to value mode when nothing was saved.
        mEditMode = state.getInt("numpadEditMode", MODE_EDIT_VALUE);
        update();
    }
}
