/*
 * Robolectric tests of the play screen on puzzle 1 from TestData, with fill-in notes enabled in
 * the default preferences beforehand. start builds the activity for an id and keeps its board
 * view. enter selects a cell, clicks a button and returns the cell. sheet opens the settings
 * sheet, clicks the entry whose text matches a string resource and confirms any alert this raises.
 * The tests check entry, notes, undo, restart, skipping, solving and sharing through the board's
 * cells and the started intents.
 */
package com.meldetro.challengesudoku.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.PopupMenu;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.meldetro.challengesudoku.R;
import com.meldetro.challengesudoku.TestData;
import com.meldetro.challengesudoku.game.Cell;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class SudokuPlayActivityTest {
    private ActivityController<SudokuPlayActivity> mController;
    private SudokuBoardView mBoard;

    @Before
    public void setUp() {
        // Written before start(1), so the activity already finds fill_in_notes_enabled set when it
        // is created.
        PreferenceManager.getDefaultSharedPreferences(TestData.app()).edit()
                .putBoolean("fill_in_notes_enabled", true).commit();
        TestData.storeTwoGroups();
        start(1);
    }

    private void start(long id) {
        Intent intent = new Intent(TestData.app(), SudokuPlayActivity.class)
                .putExtra(SudokuPlayActivity.EXTRA_SUDOKU_ID, id).putExtra("ID", String.valueOf(id));
        mController = Robolectric.buildActivity(SudokuPlayActivity.class, intent).setup();
        // mBoard is replaced on every start, so after a second start the checks read the new
        // activity's board.
        mBoard = (SudokuBoardView) mController.get().findViewById(R.id.sudoku_board);
    }

    private Cell enter(int row, int column, int buttonId) {
        mBoard.selectCell(row, column);
        mController.get().findViewById(buttonId).performClick();
        return mBoard.getCells().getCell(row, column);
    }

    /** Taps the settings sheet's entry with this title, confirming its dialog if one opens. */
    private void sheet(int title) {
        mController.get().findViewById(R.id.button_settings).performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), mController.get().getString(title));
        // Only a dialog that is still showing is confirmed, so an older alert from an earlier step
        // is left alone.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        if (confirm != null && confirm.isShowing()) {
            confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        // Lets the work posted by the chosen action run before the test reads the board.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches depth first for a TextView whose text equals the title; a true result stops the
     * search at the first match.
     */
    private static boolean click(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (click(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    private long nextPuzzleId() {
        shadowOf(Looper.getMainLooper()).idle();
        // The next puzzle is read from the id extra of the activity that this screen started.
        return shadowOf(mController.get()).getNextStartedActivity().getLongExtra(SudokuPlayActivity.EXTRA_SUDOKU_ID, 0);
    }

    @Test
    public void numpadEntersValuesAndFlagsWrongOnes() {
        // In SOLUTION, row 0 already has 3 at column 1, so entering 3 at the emptied (0,0) is
        // flagged invalid.
        assertFalse(enter(0, 0, R.id.button_3).isValid());
        Cell cell = enter(0, 0, R.id.button_5);
        assertEquals(5, cell.getValue());
        assertTrue(cell.isValid());
        enter(0, 0, R.id.button_clear);
        assertEquals(0, cell.getValue());
    }

    @Test
    public void pausedGameIsWrittenAndResumed() {
        enter(0, 0, R.id.button_5);
        // The notes button switches entry to notes, so the 4 at (8,8) becomes a note rather than a
        // value.
        mController.get().findViewById(R.id.button_notes).performClick();
        enter(8, 8, R.id.button_4);
        // Pausing through destroy lets the game be written, and start(1) then loads it into a new
        // activity.
        mController.pause().stop().destroy();

        start(1);
        assertEquals(5, mBoard.getCells().getCell(0, 0).getValue());
        assertTrue(mBoard.getCells().getCell(8, 8).hasNote(4));
        assertEquals(0, mBoard.getCells().getCell(8, 8).getValue());
    }

    @Test
    public void undoAndUndoToCheckpoint() {
        enter(0, 0, R.id.button_5);
        // The checkpoint is set after the 5, so undoing to it removes the later moves and keeps
        // (0,0).
        sheet(R.string.set_checkpoint);
        enter(8, 8, R.id.button_1);
        enter(8, 7, R.id.button_clear);
        sheet(R.string.undo_to_checkpoint);
        assertEquals(0, mBoard.getCells().getCell(8, 8).getValue());
        assertEquals(5, mBoard.getCells().getCell(0, 0).getValue());

        mController.get().findViewById(R.id.overflow_button).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's listener is called directly with the undo item; one undo reverts the jump
        // back to the checkpoint, which brings back the 1 at (8,8).
        shadowOf(popup).getOnMenuItemClickListener()
                .onMenuItemClick(popup.getMenu().findItem(SudokuPlayActivity.MENU_ITEM_UNDO));
        assertEquals(1, mBoard.getCells().getCell(8, 8).getValue());
    }

    @Test
    public void fillInAndClearNotesAndRestart() {
        sheet(R.string.fill_in_notes);
        // Only cells 0 and 80 are empty, so each has one candidate: 5 at (0,0) and 9 at (8,8).
        assertTrue(mBoard.getCells().getCell(0, 0).hasNote(5));
        assertFalse(mBoard.getCells().getCell(0, 0).hasNote(3));
        assertTrue(mBoard.getCells().getCell(8, 8).hasNote(9));
        sheet(R.string.clear_all_notes);
        assertEquals(0, mBoard.getCells().getCell(0, 0).getNotes());

        enter(0, 0, R.id.button_5);
        sheet(R.string.restart);
        assertEquals(0, mBoard.getCells().getCell(0, 0).getValue());
        assertFalse(mBoard.isReadOnly());
    }

    @Test
    public void skipOpensTheNextPuzzle() {
        // The activity is recreated first, so the skip must work from restored state.
        mController.recreate();
        sheet(R.string.skip);
        // Skipping puzzle 1 is expected to open puzzle 2, the next id stored for group 1, and to
        // finish this screen.
        assertEquals(2, nextPuzzleId());
        assertTrue(mController.get().isFinishing());
    }

    @Test
    public void lastValueSolvesThePuzzleAndNextOpensTheFollowingOne() {
        enter(0, 0, R.id.button_5);
        // These are the two emptied cells, so the second entry solves the puzzle and makes the
        // board read-only.
        enter(8, 8, R.id.button_9);
        assertTrue(mBoard.isReadOnly());
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(2, nextPuzzleId());

        // The stored state is read only after pause, when the finished game is expected to be
        // written with state 2.
        mController.pause();
        assertEquals(2, TestData.app().getDBAccessHelper().getSudoku(1).getState());
    }

    @Test
    public void shareSendsTheScreenshotToTheMessagingApp() {
        // Registers an activity that resolves plain-text ACTION_SEND, so the share finds it and
        // targets its package.
        ResolveInfo target = new ResolveInfo();
        target.activityInfo = new ActivityInfo();
        target.activityInfo.packageName = "com.whatsapp";
        target.activityInfo.name = "com.whatsapp.ContactPicker";
        shadowOf(TestData.app().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), target);
        mController.get().onShareClick(null);

        Intent share = shadowOf(mController.get()).getNextStartedActivity();
        assertEquals("com.whatsapp", share.getPackage());
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", image.getScheme());
        // The last path segment of the shared image must name an existing file under the app's
        // DB_PATH.
        assertTrue(new File(TestData.app().DB_PATH, image.getLastPathSegment()).isFile());
    }
}
