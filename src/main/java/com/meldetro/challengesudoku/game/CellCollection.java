/*
 * Holds the 81 cells of a board and keeps each cell's valid flag in step with the values around
 * it. deserialize builds the board from a puzzle string, and the Cell constructor makes each
 * non-zero digit a fixed given; serialize and serializeEntries split the board back into givens
 * and the player's value:notes pairs, which restoreEntries reads. Each value change goes through
 * validate, and every change of any kind ends in notifyChanged, so listeners hear of an edit only
 * after the cells are updated.
 */
package com.meldetro.challengesudoku.game;

import java.util.ArrayList;
import java.util.List;

/**
 * The 9x9 board of a puzzle. A puzzle is stored as 81 digits, row by row, 0 for an empty cell; the
 * player's entries and notes are stored apart from it (see serializeEntries).
 */
public class CellCollection {
    public static final int SUDOKU_SIZE = 9;

    public interface OnChangeListener {
        void onChange();
    }

    /**
     * Indexed [row][column] and filled only by deserialize, so a built board has no null cells.
     */
    private final Cell[][] mCells = new Cell[SUDOKU_SIZE][SUDOKU_SIZE];
    private final List<OnChangeListener> mChangeListeners = new ArrayList<>();

    private CellCollection() {
    }

    public static CellCollection deserialize(String data) {
        // The pattern demands exactly 81 ASCII digits, so shorter text, spaces or separators are
        // rejected.
        if (data == null || !data.matches("[0-9]{81}")) {
            throw new IllegalArgumentException("A puzzle is 81 digits, not: " + data);
        }
        CellCollection cells = new CellCollection();
        for (int i = 0; i < SUDOKU_SIZE * SUDOKU_SIZE; i++) {
            // Index i maps to row i / 9 and column i % 9; for example i = 40 is row 4, column 4,
            // the center cell.
            cells.mCells[i / SUDOKU_SIZE][i % SUDOKU_SIZE] =
                    new Cell(i / SUDOKU_SIZE, i % SUDOKU_SIZE, data.charAt(i) - '0');
        }
        cells.validate();
        return cells;
    }

    /**
     * The puzzle's givens, in the form deserialize reads.
     */
    public String serialize() {
        StringBuilder data = new StringBuilder();
        for (Cell cell : getAllCells()) {
            // Editable cells write 0, so only the givens come out, never the player's values.
            data.append(cell.editable ? 0 : cell.value);
        }
        return data.toString();
    }

    /**
     * The player's entries: "value:notes" for each cell, separated by commas.
     */
    public String serializeEntries() {
        StringBuilder data = new StringBuilder();
        for (Cell cell : getAllCells()) {
            if (data.length() > 0) data.append(',');
            // Givens write 0 here since their value lives in the puzzle string; notes are written
            // for every cell. A cell with value 5 and notes 1 and 3 writes 5:10, as bits 1 and 3
            // give 2 + 8.
            data.append(cell.editable ? cell.value : 0).append(':').append(cell.notes);
        }
        return data.toString();
    }

    /**
     * Puts back what serializeEntries wrote; an empty text clears every entry.
     */
    public void restoreEntries(String data) {
        String[] entries = data == null || data.isEmpty() ? new String[0] : data.split(",");
        List<Cell> all = getAllCells();
        for (int i = 0; i < all.size(); i++) {
            Cell cell = all.get(i);
            // Entries past the end default to 0:0, so null, empty or short text clears the
            // remaining cells rather than leaving them as they were.
            String[] parts = i < entries.length ? entries[i].split(":") : new String[]{"0", "0"};
            // Givens keep their value whatever the entry says; only their notes are overwritten.
            if (cell.editable) cell.value = Integer.parseInt(parts[0]);
            cell.notes = Integer.parseInt(parts[1]);
        }
        validate();
    }

    public Cell getCell(int row, int column) {
        return mCells[row][column];
    }

    /**
     * Builds a new list in row-major order, the order the serialize methods write and
     * restoreEntries reads.
     */
    public List<Cell> getAllCells() {
        List<Cell> all = new ArrayList<>();
        for (Cell[] row : mCells) {
            for (Cell cell : row) all.add(cell);
        }
        return all;
    }

    void setValue(Cell cell, int value) {
        cell.value = value;
        validate();
    }

    void setNotes(Cell cell, int notes) {
        cell.notes = notes;
        notifyChanged();
    }

    /**
     * A value is wrong when the same value stands elsewhere in its row, column or 3x3 box.
     */
    public boolean validate() {
        boolean allValid = true;
        for (Cell cell : getAllCells()) {
            // An empty cell is always valid; both cells of a clashing pair turn invalid, as each
            // sees the other.
            cell.valid = cell.value == 0 || !seesValue(cell, cell.value);
            allValid &= cell.valid;
        }
        notifyChanged();
        return allValid;
    }

    /**
     * Walks i over 0..8 along the row, down the column and through the 3x3 box at once, skipping
     * the cell itself each time. For cell (4, 7), i = 5 gives box cell (3 + 1, 6 + 2) = (4, 8).
     */
    private boolean seesValue(Cell cell, int value) {
        for (int i = 0; i < SUDOKU_SIZE; i++) {
            int boxRow = cell.row / 3 * 3 + i / 3;
            int boxColumn = cell.column / 3 * 3 + i % 3;
            if ((i != cell.column && mCells[cell.row][i].value == value)
                    || (i != cell.row && mCells[i][cell.column].value == value)
                    || ((boxRow != cell.row || boxColumn != cell.column) && mCells[boxRow][boxColumn].value == value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Relies on the valid flags from the last validate, which runs after every value change.
     */
    public boolean isCompleted() {
        for (Cell cell : getAllCells()) {
            if (cell.value == 0 || !cell.valid) return false;
        }
        return true;
    }

    /**
     * How many cells hold this value.
     */
    public int getValueCount(int value) {
        int count = 0;
        for (Cell cell : getAllCells()) {
            if (cell.value == value) count++;
        }
        return count;
    }

    /**
     * Notes every value that an empty cell may still take.
     */
    void fillInNotes() {
        // Cells holding a value keep their notes; each empty cell gets exactly the values no row,
        // column or box neighbour holds.
        for (Cell cell : getAllCells()) {
            if (cell.value != 0) continue;
            cell.notes = 0;
            for (int value = 1; value <= SUDOKU_SIZE; value++) {
                if (!seesValue(cell, value)) cell.notes |= 1 << value;
            }
        }
        notifyChanged();
    }

    void clearAllNotes() {
        for (Cell cell : getAllCells()) {
            cell.notes = 0;
        }
        notifyChanged();
    }

    public void addOnChangeListener(OnChangeListener listener) {
        mChangeListeners.add(listener);
    }

    private void notifyChanged() {
        for (OnChangeListener listener : mChangeListeners) {
            listener.onChange();
        }
    }
}
