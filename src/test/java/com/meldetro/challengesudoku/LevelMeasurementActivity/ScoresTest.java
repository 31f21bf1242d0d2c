/*
 * Robolectric tests of the score screens against a local server. board(flag) starts the board
 * activity with fragment id 8, board id "1" and a flag that picks the board. emptyText reads the
 * visible empty-view text, and firstRow joins the first row's three fields with spaces; each
 * returns "" when there is nothing to read. The login test answers the Facebook login through its
 * result intent, and tearDown clears the token so the next test starts logged out.
 */
package com.meldetro.challengesudoku.LevelMeasurementActivity;

import static com.meldetro.challengesudoku.TestData.app;
import static com.meldetro.challengesudoku.TestData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.Profile;
import com.meldetro.challengesudoku.LevelMeasurementActivity.MainScoreActivity.MainScoreActivity;
import com.meldetro.challengesudoku.LevelMeasurementActivity.MainScoreActivity.ViewHolderMore;
import com.meldetro.challengesudoku.LevelMeasurementActivity.MainScoreActivity.ViewHolderText;
import com.meldetro.challengesudoku.LevelMeasurementActivity.ScoreActivity.ScoreActivity;
import com.meldetro.challengesudoku.R;
import com.meldetro.challengesudoku.TestData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Date;

import sudokuserver.SudokuServer;

@RunWith(RobolectricTestRunner.class)
public class ScoresTest {
    private SudokuServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = TestData.startServer();
    }

    @After
    public void tearDown() {
        // The current access token is static SDK state that outlives the activity, so it is reset
        // before the next test.
        AccessToken.setCurrentAccessToken(null);
        mServer.stop();
    }

    private static ScoreActivity board(String flag) {
        Intent intent = new Intent(app(), ScoreActivity.class).putExtra("fragmentId", 8).putExtra("ID", "1")
                .putExtra("Flag", flag).putExtra("Title", "board");
        return Robolectric.buildActivity(ScoreActivity.class, intent).setup().get();
    }

    private static String emptyText(ScoreActivity activity) {
        TextView empty = (TextView) activity.findViewById(R.id.empty_view_text);
        // Returns "" for a hidden label, so waitFor keeps polling until the expected text is
        // actually shown.
        return empty.getVisibility() == View.VISIBLE ? empty.getText().toString() : "";
    }

    private static String firstRow(ScoreActivity activity) {
        ListView list = (ListView) activity.findViewById(R.id.browser_sub_list_view);
        // With no adapter or no rows this returns "", which never equals an expected row, so
        // waitFor keeps waiting.
        if (list.getAdapter() == null || list.getAdapter().getCount() == 0) return "";
        View row = list.getAdapter().getView(0, null, list);
        return ((TextView) row.findViewById(R.id.listViewStartTimeText)).getText() + " "
                + ((TextView) row.findViewById(R.id.listViewSubTitleTextThird)).getText() + " "
                + ((TextView) row.findViewById(R.id.listViewSubTitleTextForth)).getText();
    }

    @Test
    public void menuRowsOpenTheirBoardsAndLinks() {
        MainScoreActivity menu = Robolectric.buildActivity(MainScoreActivity.class).setup().get();
        RecyclerView.Adapter adapter = ((RecyclerView) menu.findViewById(R.id.recycler_view)).getAdapter();
        // The menu holds eight entries; positions 2 and 5 are bound by hand below.
        assertEquals(8, adapter.getItemCount());
        RecyclerView parent = (RecyclerView) menu.findViewById(R.id.recycler_view);

        // Creating and binding the holder through the adapter gives it the same views and
        // listeners as position 2, without laying out the recycler.
        RecyclerView.ViewHolder countries = adapter.createViewHolder(parent, adapter.getItemViewType(2));
        adapter.bindViewHolder(countries, 2);
        ((ViewHolderText) countries).scoreButton.performClick();
        Intent board = shadowOf(menu).getNextStartedActivity();
        assertEquals(ScoreActivity.class.getName(), board.getComponent().getClassName());
        assertEquals(8, board.getIntExtra("fragmentId", 0));
        assertEquals("SC", board.getStringExtra("Flag"));
        assertEquals("1", board.getStringExtra("ID"));

        RecyclerView.ViewHolder promo = adapter.createViewHolder(parent, adapter.getItemViewType(5));
        adapter.bindViewHolder(promo, 5);
        ((ViewHolderMore) promo).Container.performClick();
        // Position 5 opens an outside link, which shows up as an ACTION_VIEW intent.
        assertEquals(Intent.ACTION_VIEW, shadowOf(menu).getNextStartedActivity().getAction());
    }

    @Test
    public void loginButtonSendsTheLocalScoreAndTheBoardsShowIt() throws Exception {
        ScoreActivity top = board("S");
        // Before any data is stored, the top board shows the try-again text.
        waitFor(() -> emptyText(top).equals(top.getString(R.string.try_again_later)));
        TestData.storeTwoGroups();
        // Marks puzzles 1 and 2 completed with rating 4 each. The score of 8 expected below is the
        // sum of these two ratings, 4 + 4.
        app().getDBAccessHelper().getDatabase().execSQL("UPDATE Sudoku SET state = 2, Rating = 4 WHERE ID < 3");
        app().getSharedPreferences().edit().putString("SelectedCountry", "1").commit();

        top.findViewById(R.id.loginButton).performClick();
        // The login button starts the SDK's login activity for a result. Its request bundle is
        // needed below to build an answer that matches it.
        Intent login = shadowOf(top).getNextStartedActivityForResult().intent;
        assertEquals("com.facebook.FacebookActivity", login.getComponent().getClassName());
        // Answer as Facebook's login screen would; its servers cannot be reached, so the profile is set here.
        Profile.setCurrentProfile(new Profile("42", "Ada", null, "Player", "Ada Player", null));
        AccessToken token = new AccessToken("token", "0000000000000000", "42",
                Arrays.asList("public_profile", "user_friends"), null, null, new Date(Long.MAX_VALUE), new Date(), null);
        Parcelable request = login.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        // The result is built with the SDK's own non-public factory through reflection, so the
        // login fragment accepts it as the answer to its stored request.
        Method tokenResult = Class.forName("com.facebook.login.LoginClient$Result")
                .getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
        tokenResult.setAccessible(true);
        shadowOf(top).receiveResult(login, Activity.RESULT_OK, new Intent()
                .putExtra("com.facebook.LoginFragment:Result", (Parcelable) tokenResult.invoke(null, request, token)));
        // The top row is then expected to show the profile's full name, the score and the name of
        // selected country "1".
        waitFor(() -> firstRow(top).equals("Ada Player 8 Egypt"));

        ScoreActivity countries = board("SC");
        waitFor(() -> firstRow(countries).equals("Egypt 8 4.0"));
    }

    @Test
    public void friendsAskForALoginAndOfflineBoardsSaySo() throws Exception {
        ScoreActivity friends = board("SF");
        // The friends board needs a login, so without a token it shows the login prompt.
        waitFor(() -> emptyText(friends).equals(friends.getString(R.string.for_participate_please_login)));

        // Stopping the server and removing the active network together make the top board report
        // that there is no connection.
        mServer.stop();
        ConnectivityManager manager = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        ScoreActivity top = board("S");
        waitFor(() -> emptyText(top).equals(top.getString(R.string.no_internet_connection_available)));
    }
}
