package com.meldetro.challengesudoku.Utils;

import android.content.Context;

import com.meldetro.challengesudoku.LevelActivity.AsyncLeveFragment;
import com.meldetro.challengesudoku.game.CellCollection;
import com.meldetro.challengesudoku.game.SudokuGame;

import java.io.File;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

/**
 * The app's database: the groups (GTables) and puzzles (Sudoku) that GetMoreRequest stores, and
 * the games played on them. A puzzle's state is 1 not started, 0 playing, 2 solved.
 */
public class DBAccessHelper {
    private final SQLiteDatabase mDatabase;

    DBAccessHelper(File path) {
        path.getParentFile().mkdirs();
        mDatabase = SQLiteDatabase.openOrCreateDatabase(path.getPath(), "", null);
        mDatabase.execSQL("CREATE TABLE IF NOT EXISTS GTables (GID INTEGER PRIMARY KEY, GName TEXT,"
                + " Rating REAL, SudokuTotal INTEGER, StateFlag INTEGER, UpdateDate TEXT)");
        mDatabase.execSQL("CREATE TABLE IF NOT EXISTS Sudoku (ID INTEGER PRIMARY KEY, GID INTEGER,"
                + " created INTEGER, state INTEGER, FinishTime INTEGER, last_played INTEGER,"
                + " SudokuSequence TEXT, puzzle_note TEXT, Rating REAL, StateFlag INTEGER, UpdateDate TEXT)");
    }

    public SQLiteDatabase getDatabase() {
        return mDatabase;
    }

    /**
     * Groups (fragment id 1), with SudokuTotal counting their puzzles, or the puzzles of the group
     * that the selection clause names (fragment id 2: "GID = " followed by the clause). Each row has
     * the _id that a cursor adapter needs.
     */
    public Cursor getFragmentCursor(Context context, String selection, int fragmentId) {
        switch (fragmentId) {
            case AsyncLeveFragment.SHOW_CAMING_ID:
                return mDatabase.rawQuery("SELECT GID AS _id, GID, GName, Rating, StateFlag, UpdateDate,"
                        + " (SELECT COUNT(*) FROM Sudoku WHERE Sudoku.GID = GTables.GID) AS SudokuTotal"
                        + " FROM GTables ORDER BY GID", null);
            case AsyncLeveFragment.SHOW_WATCHED_ID:
                return mDatabase.rawQuery("SELECT ID AS _id, * FROM Sudoku WHERE GID = " + selection
                        + " ORDER BY ID", null);
            default:
                return null;
        }
    }

    /**
     * The puzzle with this id, with the game last written on it, or null if there is none.
     */
    public SudokuGame getSudoku(long id) {
        Cursor cursor = mDatabase.rawQuery("SELECT ID, created, state, FinishTime, last_played,"
                + " SudokuSequence, puzzle_note, Rating FROM Sudoku WHERE ID = ?", new String[]{String.valueOf(id)});
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            SudokuGame game = new SudokuGame();
            game.setId(cursor.getLong(0));
            game.setCreated(cursor.getLong(1));
            game.setState(cursor.getInt(2));
            game.setTime(cursor.getLong(3));
            game.setLastPlayed(cursor.getLong(4));
            CellCollection cells = CellCollection.deserialize(cursor.getString(5));
            cells.restoreEntries(cursor.getString(6));
            game.setCells(cells);
            game.setRating(cursor.getInt(7));
            return game;
        } finally {
            cursor.close();
        }
    }

    public boolean updateSudoku(SudokuGame game) {
        mDatabase.execSQL("UPDATE Sudoku SET state = ?, FinishTime = ?, last_played = ?, puzzle_note = ?,"
                + " Rating = ? WHERE ID = ?", new Object[]{game.getState(), game.getTime(), game.getLastPlayed(),
                game.getCells().serializeEntries(), game.getRating(), game.getId()});
        return true;
    }

    /**
     * One row measuring the player: NOAQ is the number of solved puzzles, TotalPoints the sum of
     * their points (each solved puzzle's stars, kept in Rating) and UserRate their mean stars.
     * No row before the first solved puzzle.
     */
    public Cursor getScoreMeasurement() {
        return mDatabase.rawQuery("SELECT COUNT(*) AS NOAQ, CAST(TOTAL(Rating) AS INTEGER) AS TotalPoints,"
                + " printf('%.1f', AVG(Rating)) AS UserRate FROM Sudoku WHERE state = ? HAVING COUNT(*) > 0",
                new String[]{String.valueOf(SudokuGame.GAME_STATE_COMPLETED)});
    }
}
