package com.meldetro.challengesudoku.game;

/**
 * One cell of the board: its value (0 when empty), its notes (bit n set for note n) and whether
 * the player may change it (the puzzle's givens may not be changed).
 */
public class Cell {
    public final int row;
    public final int column;
    int value;
    int notes;
    boolean editable;
    boolean valid = true;

    Cell(int row, int column, int value) {
        this.row = row;
        this.column = column;
        this.value = value;
        this.editable = value == 0;
    }

    public int getValue() {
        return value;
    }

    public int getNotes() {
        return notes;
    }

    public boolean hasNote(int number) {
        return (notes & (1 << number)) != 0;
    }

    public boolean isEditable() {
        return editable;
    }

    public boolean isValid() {
        return valid;
    }
}
