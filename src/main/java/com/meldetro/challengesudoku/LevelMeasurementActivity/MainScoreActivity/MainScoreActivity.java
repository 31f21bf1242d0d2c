/*
 * Builds the scores menu as one mixed list handed to MainScoreRecyclerViewAdapter: a login prompt
 * string, three TextItem leaderboard rows, then the integers 0 to 3 for the promo rows. Facebook
 * login is created and initialised in onCreate, and its trackers run between onResume and onPause.
 * Every login, token or profile change redraws the whole list. Row clicks arrive in onClickButton
 * and onClickMoreButton, which read the tags carried by the clicked view.
 */
package com.meldetro.challengesudoku.LevelMeasurementActivity.MainScoreActivity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.meldetro.challengesudoku.LevelMeasurementActivity.ScoreActivity.FacebookLogin;
import com.meldetro.challengesudoku.LevelMeasurementActivity.ScoreActivity.ScoreActivity;
import com.meldetro.challengesudoku.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The scores menu: the login row, one row per leaderboard and the four promo rows.
 */
public class MainScoreActivity extends AppCompatActivity implements FacebookLogin.LoginListener {
    public FacebookLogin facebookLogin;
    private MainScoreRecyclerViewAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_score);
        // init creates the callback manager and trackers that onResume, onPause and
        // onActivityResult use, so it has to run here before any of them.
        facebookLogin = new FacebookLogin(this);
        facebookLogin.init();

        List<Object> items = new ArrayList<>();
        items.add(getString(R.string.for_participate_please_login));
        items.add(new TextItem(getString(R.string.top_players), "", 1, getString(R.string.top_players), "S",
                0, null, null));
        items.add(new TextItem(getString(R.string.countries), "", 1, getString(R.string.countries), "SC",
                0, null, null));
        items.add(new TextItem(getString(R.string.friends), "", 1, getString(R.string.friends), "SF",
                0, null, null));
        // Four plain integers, 0 to 3, follow the leaderboard rows, one per promo row.
        for (int i = 0; i < 4; i++) {
            items.add(i);
        }
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new MainScoreRecyclerViewAdapter(this, items, this);
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * Opens the leaderboard of a score row.
     */
    public void onClickButton(View view) {
        Intent intent = new Intent(this, ScoreActivity.class);
        // ScoreActivity receives fragment id 8 together with the row's id, flag and title, all
        // read from tags on the clicked view.
        intent.putExtra("fragmentId", 8);
        // String.valueOf accepts any tag type; a view without an id tag sends the text "null".
        intent.putExtra("ID", String.valueOf(view.getTag(R.string.id)));
        // The flag and title tags must be Strings, or the cast throws ClassCastException.
        intent.putExtra("Flag", (String) view.getTag(R.string.flag));
        intent.putExtra("Title", (String) view.getTag(R.string.title));
        startActivity(intent);
    }

    /**
     * Opens the link of a promo row.
     */
    public void onClickMoreButton(View view) {
        // The link tag is parsed as a URI and opened by whatever app handles ACTION_VIEW for it.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse((String) view.getTag(R.string.link))));
    }

    @Override
    public void onLoginSuccess() {
        // Each of the three listener callbacks redraws every row, so rows that depend on login
        // state pick up the change.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoginStateChanged() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onProfileChanged() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result to the callback manager is what lets the login button's callback
        // in FacebookLogin fire after the Facebook login screen returns.
        facebookLogin.getCallbackManager().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tracking and app-event logging run only while the screen is in front: started after
        // super.onResume and stopped in onPause before super.onPause.
        facebookLogin.activate();
    }

    @Override
    protected void onPause() {
        facebookLogin.deactivate();
        super.onPause();
    }
}
