/*
 * Hosts the game's settings screens under one toolbar and swaps fragments in the content frame to
 * move between the main settings list and its About, Info, Content and Credits pages. The number
 * of the page on show is kept in mCurrentFragment, which onSaveInstanceState saves and onCreate
 * reads back to rebuild the same page after recreation. No transaction here is added to the back
 * stack, so onBackPressed walks the page hierarchy itself and leaves the activity only from the
 * main list. switchFragment and setCurrentFragment are the public ways to change the page and its
 * saved number.
 */
package com.meldetro.challengesudoku.SettingActivity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldetro.challengesudoku.R;
import com.meldetro.challengesudoku.Utils.Common;
import com.meldetro.challengesudoku.gui.HintsQueue;

public class GameSettingsActivity extends AppCompatActivity {

    /**
     * Page numbers saved across recreation and matched in onCreate; no page uses 1, so a saved 1
     * restores nothing.
     */
    static final int SETTING_FRAGMENT = 0;
    public static final int SETTING_ABOUT_FRAGMENT = 2;
    public static final int SETTING_INFO_FRAGMENT = 3;
    public static final int SETTING_CONTENT_FRAGMENT = 4;
    public static final int SETTING_CREDITS_FRAGMENT = 5;
    private Context mContext;
    /**
     * Page number written out by onSaveInstanceState; onBackPressed and setCurrentFragment change
     * it, while switchFragment does not.
     */
    int mCurrentFragment;
    private GameSettingsActivity mActivity;
    public LinearLayout mToolbarContainer;
    FrameLayout mSettingContainer;
    Toolbar toolbar;
    TextView mActionBarViewTitle;
    private ActionBar mActionBar;
    private Common mApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The application context is cast to Common, so the app's Application object must be a
        // Common or this throws ClassCastException.
        mContext = getApplicationContext();

        mActivity = this;

        mApp = ((Common) mContext);

        // The theme is set before super.onCreate so it is in place before any view is inflated.
        setTheme(R.style.AppTheme);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.pref_back);

        mToolbarContainer = findViewById(R.id.header);
        mSettingContainer = findViewById(R.id.content_frame);

        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar's own title is emptied and title display is turned off; the layout's title
        // view is looked up below instead.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        ActionBar mActionBar = getSupportActionBar();

        if (mActionBar != null) {

            mActionBar.setDisplayHomeAsUpEnabled(true);
            mActionBar.setDisplayShowCustomEnabled(true);
            mActionBar.setDisplayShowTitleEnabled(false);


        }


        // The toolbar's up arrow goes through onBackPressed, so it follows the same page hierarchy
        // as the back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        mActionBarViewTitle = findViewById(R.id.title);


        // After recreation the saved number picks the page to rebuild; a number with no case
        // replaces nothing, and mCurrentFragment is not reassigned here, so it keeps its default 0
        // until something sets it.
        if (savedInstanceState != null) {

            // Restore current fragment
            int cFragment = savedInstanceState.getInt("currentFragment");

            switch (cFragment) {

                case SETTING_FRAGMENT:

                    getFragmentManager().beginTransaction().
                            replace(R.id.content_frame, new GameSettingsFragment(), "SettingsFragment").commit();

                    break;


                case SETTING_ABOUT_FRAGMENT:

                    getFragmentManager().beginTransaction().
                            replace(R.id.content_frame, new SettingsAboutFragment(), "SettingsAboutFragment").commit();

                    break;


                case SETTING_INFO_FRAGMENT:

                    getFragmentManager().beginTransaction().
                            replace(R.id.content_frame, new SettingsInfoFragment(), "SettingsInfoFragment").commit();

                    break;

                case SETTING_CONTENT_FRAGMENT:

                    getFragmentManager().beginTransaction().
                            replace(R.id.content_frame, new SettingsContentFragment(), "SettingsContentFragment").commit();

                    break;

                case SETTING_CREDITS_FRAGMENT:

                    getFragmentManager().beginTransaction().
                            replace(R.id.content_frame, new SettingsCreditsFragment(), "SettingsCreditsFragment").commit();

                    break;


            }


        } else {

            // A fresh start always opens the main settings list.
            mCurrentFragment = SETTING_FRAGMENT;

            getFragmentManager().beginTransaction().
                    replace(R.id.content_frame, new GameSettingsFragment(), "SettingsFragment").commit();
        }

    }





    /**
     * Pads the toolbar container by the status bar height and pushes the settings frame below the
     * status bar and the toolbar; API 19–20 adds an extra half status bar. With a 48 px status bar
     * and a 112 px action bar, the frame's top padding is 160 px on API 21+ and 184 px on API
     * 19–20; below API 19 nothing changes.
     */
    private void applyPadding() {
        if (Build.VERSION.SDK_INT >= 21) {
            //This work for Android 5.0 and above
            int topPadding = Common.getStatusBarHeight(mContext);
            mToolbarContainer.setPadding(0, topPadding, 0, 0);
            TypedValue tv = new TypedValue();
            int actionBarHeight = 0;
             // actionBarHeight stays 0 if the theme does not resolve actionBarSize.
             if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
            }
            Common.getNavigationBarHeight(mContext);

            // apply padding to the settings container
            if (mSettingContainer != null)
                mSettingContainer.setPadding(mSettingContainer.getPaddingLeft(), topPadding + actionBarHeight, mSettingContainer.getPaddingRight(), mSettingContainer.getPaddingBottom());

        } else if (Build.VERSION.SDK_INT >= 19) {
            //This work for Android 4.4
            int topPadding = Common.getStatusBarHeight(mContext);
            mToolbarContainer.setPadding(0, topPadding, 0, 0);
            TypedValue tv = new TypedValue();
            int actionBarHeight = 0;
            if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
            }
            Common.getNavigationBarHeight(mContext);

            // apply padding to the settings container
            if (mSettingContainer != null)
                mSettingContainer.setPadding(mSettingContainer.getPaddingLeft(), topPadding + actionBarHeight + (topPadding / 2),
                        mSettingContainer.getPaddingRight(), mSettingContainer.getPaddingBottom());
        }
    }


    /**
     * Uses its own numbers 5 to 8 for About, Info, Content and Credits, not the SETTING_*
     * constants: 5 opens About even though SETTING_CREDITS_FRAGMENT is 5. Any other number does
     * nothing, and mCurrentFragment is left unchanged.
     */
    public void switchFragment(int settingID) {
        switch (settingID) {
            case 5:
                getFragmentManager().beginTransaction().
                        replace(R.id.content_frame, new SettingsAboutFragment(), "SettingsAboutFragment").commit();

                break;

            case 6:
                getFragmentManager().beginTransaction().
                        replace(R.id.content_frame, new SettingsInfoFragment(), "SettingsInfoFragment").commit();
                break;

            case 7:
                getFragmentManager().beginTransaction().
                        replace(R.id.content_frame, new SettingsContentFragment(), "SettingsContentFragment").commit();
                break;

            case 8:
                getFragmentManager().beginTransaction().
                        replace(R.id.content_frame, new SettingsCreditsFragment(), "SettingsCreditsFragment").commit();
                break;

        }


    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key that onCreate reads back.
        outState.putInt("currentFragment", mCurrentFragment);
    }

      /**
       * Only the SETTING_* values are matched when onCreate restores the page.
       */
      public void setCurrentFragment(int currentFragment) {
        mCurrentFragment = currentFragment;

    }

    /**
     * Info goes back to About, Content and Credits go back to Info, and About or any other page
     * goes to the main list; only a visible main list lets the default back action run. Each step
     * also records the new page number.
     */
    @Override
    public void onBackPressed() {

        GameSettingsFragment mSettingsFragment = (GameSettingsFragment) getFragmentManager().findFragmentByTag("SettingsFragment");
        if (mSettingsFragment != null && mSettingsFragment.isVisible()) {

            super.onBackPressed();

        } else {

            SettingsInfoFragment mSettingsInfoFragment = (SettingsInfoFragment) getFragmentManager().findFragmentByTag("SettingsInfoFragment");
            if (mSettingsInfoFragment != null && mSettingsInfoFragment.isVisible()) {

                mCurrentFragment = SETTING_ABOUT_FRAGMENT;
                getFragmentManager().beginTransaction().
                        replace(R.id.content_frame, new SettingsAboutFragment(), "SettingsAboutFragment").commit();

            } else {

                SettingsContentFragment mSettingsContentFragment = (SettingsContentFragment) getFragmentManager().findFragmentByTag("SettingsContentFragment");

                SettingsCreditsFragment mSettingsCreditsFragment = (SettingsCreditsFragment) getFragmentManager().findFragmentByTag("SettingsCreditsFragment");

                if ((mSettingsContentFragment != null && mSettingsContentFragment.isVisible()) || (mSettingsCreditsFragment != null && mSettingsCreditsFragment.isVisible())) {
                    mCurrentFragment = SETTING_INFO_FRAGMENT;
                    getFragmentManager().beginTransaction().
                            replace(R.id.content_frame, new SettingsInfoFragment(), "SettingsInfoFragment").commit();
                } else {

                    mCurrentFragment = SETTING_FRAGMENT;
                    getFragmentManager().beginTransaction().
                            replace(R.id.content_frame, new GameSettingsFragment(), "SettingsFragment").commit();


                }
            }

        }
    }

    /**
     * Returns true so the change is always accepted; turning hints on calls resetOneTimeHints,
     * turning them off does nothing else. newValue must be a Boolean, or the cast throws.
     */
    private Preference.OnPreferenceChangeListener mShowHintsChanged = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            boolean newVal = (Boolean) newValue;

            HintsQueue hm = new HintsQueue(GameSettingsActivity.this);
            if (newVal) {
                // Show one-time hints again
                hm.resetOneTimeHints();
            }
            return true;
        }
    };

}
