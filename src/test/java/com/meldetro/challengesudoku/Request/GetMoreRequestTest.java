/*
 * Tests how the server's answer is stored and read back. TestData.store passes raw JSON to
 * GetMoreRequest, which returns "1" when the answer is stored and "0" when it is not. count opens
 * a fragment cursor, counts its rows and closes it. Fragment 1 lists groups, and fragment 2 lists
 * puzzles, with the selection starting with a group id and optionally adding a filter.
 */
package com.meldetro.challengesudoku.Request;

import static com.meldetro.challengesudoku.TestData.app;
import static com.meldetro.challengesudoku.TestData.store;
import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.meldetro.challengesudoku.TestData;
import com.meldetro.challengesudoku.Utils.DBAccessHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GetMoreRequestTest {
    private final DBAccessHelper mDb = app().getDBAccessHelper();

    private int count(String selection, int fragmentId) {
        Cursor cursor = mDb.getFragmentCursor(app(), selection, fragmentId);
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    @Test
    public void storedAnswerListsGroupsAndFiltersPuzzles() {
        TestData.storeTwoGroups();
        mDb.getDatabase().execSQL("UPDATE Sudoku SET state = 0 WHERE ID = 1");
        mDb.getDatabase().execSQL("UPDATE Sudoku SET state = 2, StateFlag = 1 WHERE ID = 2");

        Cursor groups = mDb.getFragmentCursor(app(), "", 1);
        assertEquals(2, groups.getCount());
        groups.moveToFirst();
        assertEquals("group 1", groups.getString(groups.getColumnIndex("GName")));
        assertEquals(2, groups.getInt(groups.getColumnIndex("SudokuTotal")));
        groups.close();

        // Group 1 holds puzzles 1 and 2, now set to states 0 and 2, so state=1 matches neither of
        // them. Puzzle 3 in group 2 keeps the state it was stored with and matches state=1.
        assertEquals(2, count("1", 2));
        assertEquals(1, count("1 and state=0", 2));
        assertEquals(0, count("1 and state=1", 2));
        assertEquals(1, count("1 and state=2", 2));
        assertEquals(1, count("1 and StateFlag=1", 2));
        assertEquals(1, count("2 and state=1", 2));
    }

    @Test
    public void malformedAnswerStoresNothing() {
        assertEquals("0", store("not json"));
        // One bad entry, with the ID "x", makes the whole answer fail, including the valid puzzle
        // before it.
        assertEquals("0", store("{\"GTables\":[],\"Sudokus\":[" + TestData.sudoku(1, 1, TestData.PUZZLE)
                + "," + "{\"ID\":\"x\",\"GID\":\"1\"}]}"));
        assertEquals("0", store("{\"GTables\":[],\"Sudokus\":[]}"));
        assertEquals(0, count("1", 2));
        assertEquals(0, count("", 1));
    }

    @Test
    public void storesEveryPuzzleAcrossTheBatchFlushes() {
        int stored = 0;
        // Ids continue from the running total (the second batch uses 202 to 403), so no puzzle
        // repeats and the count grows to 201, then 403, then 853.
        for (int size : new int[]{201, 202, 450}) {
            StringBuilder sudokus = new StringBuilder();
            for (int i = 0; i < size; i++) {
                sudokus.append(i == 0 ? "" : ",").append(TestData.sudoku(stored + i + 1, 1, TestData.PUZZLE));
            }
            assertEquals("1", store("{\"GTables\":[],\"Sudokus\":[" + sudokus + "]}"));
            stored += size;
            assertEquals(stored, count("1", 2));
        }
    }
}
