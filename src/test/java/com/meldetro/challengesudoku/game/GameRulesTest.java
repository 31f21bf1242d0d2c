/*
 * Robolectric tests of the puzzle model and the time format. CellCollection.deserialize must
 * reject anything that is not 81 digits, and a value repeated in its 3x3 box marks both copies
 * invalid. A solve is reported once and awards points, and times add an hours field only from one
 * hour on.
 */
package com.meldetro.challengesudoku.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.meldetro.challengesudoku.TestData;
import com.meldetro.challengesudoku.gui.GameTimeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {
    @Test
    public void onlyEightyOneDigitsMakeAPuzzle() {
        assertThrows(IllegalArgumentException.class, () -> CellCollection.deserialize(null));
        // Dropping the first character leaves 80 digits, one short.
        assertThrows(IllegalArgumentException.class, () -> CellCollection.deserialize(TestData.PUZZLE.substring(1)));
        // The length is right, but the first character is not a digit.
        assertThrows(IllegalArgumentException.class, () -> CellCollection.deserialize("x" + TestData.PUZZLE.substring(1)));
    }

    @Test
    public void aValueSeenInItsBoxIsWrong() {
        StringBuilder empty = new StringBuilder();
        // Builds a grid whose only value is 1 at row 0, column 0.
        for (int i = 0; i < 81; i++) empty.append(i == 0 ? '1' : '0');
        CellCollection cells = CellCollection.deserialize(empty.toString());
        cells.setValue(cells.getCell(1, 1), 1);
        assertFalse(cells.getCell(1, 1).isValid());
        assertFalse(cells.getCell(0, 0).isValid());
        cells.setValue(cells.getCell(1, 1), 0);
        // (4,4) is in the centre box and shares no row or column with (0,0), so the same 1 there
        // leaves both cells valid.
        cells.setValue(cells.getCell(4, 4), 1);
        assertTrue(cells.getCell(4, 4).isValid());
        assertTrue(cells.getCell(0, 0).isValid());
    }

    @Test
    public void slowSolveEarnsOneStarOnceAndEndsTheGame() {
        SudokuGame game = new SudokuGame();
        game.setCells(CellCollection.deserialize(TestData.PUZZLE));
        game.setState(SudokuGame.GAME_STATE_PLAYING);
        // Sets 25 minutes of play, at which time the test expects the solve to be worth one point.
        game.setTime(25 * 60 * 1000L);
        final int[] solved = {0};
        game.setOnPuzzleSolvedListener(() -> solved[0]++);
        Cell first = game.getCells().getCell(0, 0);
        game.setCellValue(first, 5);
        game.setCellValue(game.getCells().getCell(8, 8), 9);
        // A change after the solve must have no effect: the value stays 5, and solved stays 1.
        game.setCellValue(first, 1);
        assertEquals(1, solved[0]);
        assertEquals(SudokuGame.GAME_STATE_COMPLETED, game.getState());
        assertEquals(1, game.getPoints());
        assertEquals(5, first.getValue());
    }

    @Test
    public void timeShowsHoursOnlyOnceThereAreAny() {
        GameTimeFormat format = new GameTimeFormat();
        // 65000 ms is 1 min 5 s, shown without an hours field; 3723000 ms is 1 h 2 min 3 s.
        assertEquals("01:05", format.format(65000));
        assertEquals("1:02:03", format.format(3723000));
    }
}
