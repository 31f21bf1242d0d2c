/*
 * Robolectric tests of browsing puzzle groups and their puzzles, with a local server started by
 * TestData before each test and stopped after it. The helpers find the shared list view and count
 * its adapter rows. A row tap is imitated by building the row view from the adapter and firing the
 * item click, then reading the intent the activity started.
 */
package com.meldetro.challengesudoku.LevelActivity;

import static com.meldetro.challengesudoku.TestData.app;
import static com.meldetro.challengesudoku.TestData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.meldetro.challengesudoku.R;
import com.meldetro.challengesudoku.SubLevelActivity.SubLevelActivity;
import com.meldetro.challengesudoku.TestData;
import com.meldetro.challengesudoku.game.SudokuGame;
import com.meldetro.challengesudoku.gui.SudokuPlayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import sudokuserver.SudokuServer;

@RunWith(RobolectricTestRunner.class)
public class GroupsAndPuzzlesTest {
    private SudokuServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = TestData.startServer();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    private static ListView list(Activity activity) {
        return (ListView) activity.findViewById(R.id.browser_sub_list_view);
    }

    private static int rows(Activity activity) {
        ListAdapter adapter = list(activity).getAdapter();
        // -1 tells "no adapter yet" apart from an empty list, so waitFor(rows == 0) cannot pass
        // before loading has set an adapter.
        return adapter == null ? -1 : adapter.getCount();
    }

    /** Taps a row as the list does and returns the screen it starts. */
    private static Intent tap(Activity activity, int position) {
        ListView list = list(activity);
        // performItemClick needs a view, a position and an id, and all three are taken from the
        // adapter for the same position.
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void offlineShowsTheEmptyLabelAndAsksNothing() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection.
        shadowOf(manager).setActiveNetworkInfo(null);
        LevelActivity activity = Robolectric.buildActivity(LevelActivity.class).setup().get();
        waitFor(() -> rows(activity) == 0);
        // The extra pause lets any background load finish, so the label and the database are
        // checked after it rather than before.
        Thread.sleep(500);
        waitFor(() -> activity.findViewById(R.id.label).getVisibility() == View.VISIBLE);
        // Fragment 1 with an empty selection lists the stored groups, so zero rows means nothing
        // was stored while offline.
        assertEquals(0, app().getDBAccessHelper().getFragmentCursor(app(), "", 1).getCount());
    }

    @Test
    public void downloadedGroupsAndTheirPuzzlesCanBeBrowsedAndPlayed() throws Exception {
        LevelActivity groups = Robolectric.buildActivity(LevelActivity.class).setup().get();
        waitFor(() -> rows(groups) == 3);
        TextView title = (TextView) list(groups).getAdapter().getView(0, null, list(groups))
                .findViewById(R.id.notification_expanded_base_line_one);
        assertEquals("Group 1", title.getText().toString());

        // Position 1 is the second group, whose id is expected as the string extra GID "2".
        Intent open = tap(groups, 1);
        assertEquals("2", open.getStringExtra("GID"));
        ActivityController<SubLevelActivity> controller = Robolectric.buildActivity(SubLevelActivity.class, open).setup();
        SubLevelActivity puzzles = controller.get();
        waitFor(() -> rows(puzzles) == 4);

        Intent play = tap(puzzles, 0);
        assertEquals(SudokuPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(5, play.getLongExtra(SudokuPlayActivity.EXTRA_SUDOKU_ID, 0));

        // The game is completed directly in the database, and then the play screen's OK result is
        // delivered, so the list must reload to show the state image.
        SudokuGame game = app().getDBAccessHelper().getSudoku(5);
        game.setState(SudokuGame.GAME_STATE_COMPLETED);
        app().getDBAccessHelper().updateSudoku(game);
        shadowOf(puzzles).receiveResult(play, Activity.RESULT_OK, null);
        waitFor(() -> list(puzzles).getAdapter().getView(0, null, list(puzzles))
                .findViewById(R.id.listViewStateImage).getVisibility() == View.VISIBLE);

        // With one of the four puzzles completed, the filters are expected to show 1 completed, 3
        // unplayed and 0 played.
        shadowOf(puzzles).clickMenuItem(R.id.action_completed_sudoku);
        waitFor(() -> rows(puzzles) == 1);
        shadowOf(puzzles).clickMenuItem(R.id.action_unplayed_sudoku);
        waitFor(() -> rows(puzzles) == 3);
        shadowOf(puzzles).clickMenuItem(R.id.action_played_sudoku);
        waitFor(() -> rows(puzzles) == 0);

        shadowOf(puzzles).clickMenuItem(R.id.action_all_sudoku);
        waitFor(() -> rows(puzzles) == 4);
        // Clicking the third row's state view marks that puzzle as a favourite, so the favourite
        // filter shows one row. Clicking it again there leaves none.
        list(puzzles).getAdapter().getView(2, null, list(puzzles)).findViewById(R.id.sudokuState).performClick();
        shadowOf(puzzles).clickMenuItem(R.id.action_favorite_sudoku);
        waitFor(() -> rows(puzzles) == 1);
        list(puzzles).getAdapter().getView(0, null, list(puzzles)).findViewById(R.id.sudokuState).performClick();
        waitFor(() -> rows(puzzles) == 0);

        // A recreated list keeps its own fragment id apart from the restored filter.
        shadowOf(puzzles).clickMenuItem(R.id.action_unplayed_sudoku);
        waitFor(() -> rows(puzzles) == 3);
        // recreate() rebuilds the activity from saved state, and the unplayed filter is expected
        // to come back as three rows.
        SubLevelActivity recreated = controller.recreate().get();
        waitFor(() -> rows(recreated) == 3);
        assertEquals(3, tap(recreated, 0).getIntExtra("fragmentId", 0));
    }
}
