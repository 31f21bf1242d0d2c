/*
 * Paints the board from a CellCollection and repaints whenever the collection reports a change.
 * Each cell gets at most one background, chosen in order: the selected cell, then the touched
 * cell's row and column, then cells sharing the selected value; a value or a 3x3 grid of notes
 * follows, and grid lines go on top. Touches map to cells by scaling coordinates to the view size;
 * a press or move marks the touched cell and a release selects it. The view measures itself
 * square.
 */
package com.meldetro.challengesudoku.gui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.meldetro.challengesudoku.game.Cell;
import com.meldetro.challengesudoku.game.CellCollection;
import com.meldetro.challengesudoku.game.SudokuGame;

/**
 * Draws a sudoku board: givens, the player's values and notes, the selected cell and, as set, wrong
 * values, the touched cell and the cells holding the selected value. A touch selects a cell unless
 * the board is read-only.
 */
public class SudokuBoardView extends View {
    private static final int SIZE = CellCollection.SUDOKU_SIZE;

    private CellCollection mCells;
    /**
     * Left null when cells are set while the board is read-only.
     */
    private Cell mSelectedCell;
    /**
     * Set while a finger is down and cleared on release; it only drives the row and column
     * highlight.
     */
    private Cell mTouchedCell;
    private boolean mReadOnly;
    private boolean mHighlightWrongVals = true;
    private boolean mHighlightTouchedCell = true;
    private boolean mHighlightSelectedVals = true;

    private final Paint mLinePaint = new Paint();
    private final Paint mBoxPaint = new Paint();
    private final Paint mGivenPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mNotePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mWrongPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mSelectedPaint = new Paint();
    private final Paint mTouchedPaint = new Paint();
    private final Paint mSameValuePaint = new Paint();

    public SudokuBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        setBackgroundColor(Color.WHITE);
        mLinePaint.setColor(Color.GRAY);
        mBoxPaint.setColor(Color.BLACK);
        mBoxPaint.setStrokeWidth(3);
        mGivenPaint.setColor(Color.BLACK);
        mGivenPaint.setTypeface(Typeface.DEFAULT_BOLD);
        mGivenPaint.setTextAlign(Paint.Align.CENTER);
        mValuePaint.setColor(Color.rgb(25, 118, 210));
        mValuePaint.setTextAlign(Paint.Align.CENTER);
        mNotePaint.setColor(Color.DKGRAY);
        mNotePaint.setTextAlign(Paint.Align.CENTER);
        mWrongPaint.setColor(Color.rgb(211, 47, 47));
        mWrongPaint.setTextAlign(Paint.Align.CENTER);
        mSelectedPaint.setColor(Color.rgb(255, 224, 130));
        mTouchedPaint.setColor(Color.rgb(224, 224, 224));
        mSameValuePaint.setColor(Color.rgb(200, 230, 201));
    }

    public void setGame(SudokuGame game) {
        setCells(game.getCells());
    }

    public void setCells(CellCollection cells) {
        mCells = cells;
        if (cells != null) {
            if (!mReadOnly) {
                // Selection starts at the top-left cell, except on a read-only board.
                mSelectedCell = cells.getCell(0, 0);
            }
            // Repaints on every value or note change, undo and restores included.
            cells.addOnChangeListener(new CellCollection.OnChangeListener() {
                @Override
                public void onChange() {
                    postInvalidate();
                }
            });
        }
        invalidate();
    }

    public CellCollection getCells() {
        return mCells;
    }

    /**
     * Read-only keeps the selection but hides its highlight and blocks touches and selectCell.
     */
    public void setReadOnly(boolean readOnly) {
        mReadOnly = readOnly;
        postInvalidate();
    }

    public boolean isReadOnly() {
        return mReadOnly;
    }

    public void setHighlightWrongVals(boolean highlight) {
        mHighlightWrongVals = highlight;
        postInvalidate();
    }

    public void setHighlightTouchedCell(boolean highlight) {
        mHighlightTouchedCell = highlight;
    }

    public void setHighlightSelectedVals(boolean highlight) {
        mHighlightSelectedVals = highlight;
        postInvalidate();
    }

    public Cell getSelectedCell() {
        return mSelectedCell;
    }

    public void selectCell(int row, int column) {
        if (mCells != null && !mReadOnly) {
            mSelectedCell = mCells.getCell(row, column);
            postInvalidate();
        }
    }

    public void moveCellSelectionRight() {
        if (mSelectedCell != null) {
            // Moves in reading order and wraps: from (2, 8) the index is 27, giving (3, 0), and
            // from (8, 8) 81 % 81 = 0 returns to (0, 0).
            int index = (mSelectedCell.row * SIZE + mSelectedCell.column + 1) % (SIZE * SIZE);
            selectCell(index / SIZE, index % SIZE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // An unconstrained height takes the width, an unconstrained width takes the height,
        // otherwise the smaller side; offered 1080 by 1500 the board is 1080 square.
        int size = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? width
                : MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? height : Math.min(width, height);
        setMeasuredDimension(size, size);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the touch go to other views; the zero-width check also keeps the
        // division below from running before layout.
        if (mReadOnly || mCells == null || getWidth() == 0) {
            return false;
        }
        // On a 900-wide view x = 450 gives 450 * 9 / 900 = 4.5, cast to column 4.
        int column = (int) (event.getX() * SIZE / getWidth());
        int row = (int) (event.getY() * SIZE / getHeight());
        // Touches off the grid are consumed but change nothing, so the last touched cell stays
        // highlighted.
        if (row < 0 || row >= SIZE || column < 0 || column >= SIZE) {
            return true;
        }
        Cell cell = mCells.getCell(row, column);
        // Only a release selects; every other action marks the touched cell.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            mSelectedCell = cell;
            mTouchedCell = null;
        } else {
            mTouchedCell = cell;
        }
        postInvalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The smaller side keeps cells square even if the view was laid out non-square.
        float cellSize = Math.min(getWidth(), getHeight()) / (float) SIZE;
        if (mCells != null) {
            mGivenPaint.setTextSize(cellSize * 0.7f);
            mValuePaint.setTextSize(cellSize * 0.7f);
            mWrongPaint.setTextSize(cellSize * 0.7f);
            mNotePaint.setTextSize(cellSize / 3.5f);
            // An empty selected cell gives 0, which turns off the same-value highlight.
            int selectedValue = mSelectedCell == null ? 0 : mSelectedCell.getValue();
            for (Cell cell : mCells.getAllCells()) {
                float left = cell.column * cellSize;
                float top = cell.row * cellSize;
                Paint background = null;
                // The else-if chain gives each cell one background, so the selection hides the
                // touch and same-value highlights on that cell.
                if (cell == mSelectedCell && !mReadOnly) {
                    background = mSelectedPaint;
                } else if (mHighlightTouchedCell && mTouchedCell != null
                        && (cell.row == mTouchedCell.row || cell.column == mTouchedCell.column)) {
                    background = mTouchedPaint;
                } else if (mHighlightSelectedVals && selectedValue != 0 && cell.getValue() == selectedValue) {
                    background = mSameValuePaint;
                }
                if (background != null) {
                    canvas.drawRect(left, top, left + cellSize, top + cellSize, background);
                }
                if (cell.getValue() != 0) {
                    // Givens always use the bold paint, even when they clash; the wrong colour
                    // applies only to the player's values.
                    Paint paint = !cell.isEditable() ? mGivenPaint
                            : mHighlightWrongVals && !cell.isValid() ? mWrongPaint : mValuePaint;
                    // ascent is negative, so subtracting half of descent plus ascent moves the
                    // baseline down to center the glyph in the cell.
                    canvas.drawText(String.valueOf(cell.getValue()), left + cellSize / 2,
                            top + cellSize / 2 - (paint.descent() + paint.ascent()) / 2, paint);
                } else {
                    for (int note = 1; note <= SIZE; note++) {
                        if (cell.hasNote(note)) {
                            // Notes sit in reading order on a 3x3 grid within the cell: note 5
                            // gives column 4 % 3 = 1 and row 4 / 3 = 1, the center.
                            float x = left + ((note - 1) % 3 + 0.5f) * cellSize / 3;
                            float y = top + ((note - 1) / 3 + 0.5f) * cellSize / 3
                                    - (mNotePaint.descent() + mNotePaint.ascent()) / 2;
                            canvas.drawText(String.valueOf(note), x, y, mNotePaint);
                        }
                    }
                }
            }
        }
        for (int i = 0; i <= SIZE; i++) {
            Paint paint = i % 3 == 0 ? mBoxPaint : mLinePaint;
            canvas.drawLine(i * cellSize, 0, i * cellSize, SIZE * cellSize, paint);
            canvas.drawLine(0, i * cellSize, SIZE * cellSize, i * cellSize, paint);
        }
    }
}
