/*
 * Shows the puzzles of one group in a list, filtered by the option chosen from the menu, and opens
 * a chosen puzzle for play. onCreate reads the group from the launching intent, finds or adds the
 * retained query fragment, restores or defaults the filter, and shortly afterwards asks the
 * fragment for the initial load. That load's onPostExecute callback builds the adapter and slides
 * the list in. Menu choices, a returning play screen and favorite add/delete notices all go
 * through updatedata, which restarts the fragment's refresh task. onPostExecuteUpdate then swaps
 * the new cursor into the existing adapter and animates only when favUpdateFlag is set.
 */
package com.meldetro.challengesudoku.SubLevelActivity;

import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.appevents.AppEventsLogger;
import com.meldetro.challengesudoku.AsyncTasks.AsyncAddDeleteFavoritesTask;
import com.meldetro.challengesudoku.Helpers.AdViewHelper;
import com.meldetro.challengesudoku.Helpers.TypefaceHelper;
import com.meldetro.challengesudoku.R;
import com.meldetro.challengesudoku.Utils.Common;
import com.meldetro.challengesudoku.gui.SudokuPlayActivity;

import java.util.HashMap;

import net.sqlcipher.Cursor;

public class SubLevelActivity extends AppCompatActivity implements AsyncSubLevelFragment.TaskCallbacks {

    /**
     * Tag under which the retained query fragment is registered, so a recreated activity finds the
     * same instance instead of adding another.
     */
    private static final String TAG_UPDATE_FRAGMENT = "update_fragment_NotificationActivity";
    private static final int FRIENDS_PLAY_PERMISSION_REQUEST_CODE = 101;
    private static final int FRIENDS_LEADERBOARD_PERMISSION_REQUEST_CODE = 102;
    /**
     * Overwritten in onCreate from the intent extra and, after recreation, from the saved state;
     * passed to the fragment and read by getNewFragmentId.
     */
    public int mFragmentId = 2;
    String mGID;
    String mGName;
    int mStateFlag;
    String mSudokuTotal;
    float mRating;
    public int mProgressId = 0;
    TextView mActionBarViewTitle;
    /**
     * Latest cursor delivered by either fragment callback; returned by getCursor and closed in
     * onDestroyView.
     */
    private Cursor mCursor;
    private Common mApp;
    AsyncSubLevelFragment mAsyncSubLevelFragment;
    private Context mContext;
    private Handler mHandler;
    private String mQuerySelection;
    private HashMap<Integer, String> mDBColumnsMap;
    private FrameLayout mDrawerParentLayout;
    private ListView mListView;
    private SubLevelListViewAdapter mListViewAdapter;
    /**
     * Filter code sent to the fragment: 0 to 3 are the fragment's SHOW_ constants, and 9 means no
     * state filter.
     */
    public int mSelectedFilter;
    /**
     * Any non-null value makes the next onPostExecuteUpdate animate the list; null refreshes it
     * without animation.
     */
    String favUpdateFlag;
    public Handler mHandlerForUpdateListView = new Handler();
    private ActionBar mActionBar;
    private Toolbar toolbar;
    public LinearLayout mToolbarContainer;
    public LinearLayout mFooterLayoutToolbar;
    private int latestPermissionRequestCode;
    private ColorDrawable cd;

    AdViewHelper mAdViewHelper;

    public static final String TAG = "SubLevelActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mContext = getApplicationContext();
        mApp = (Common) mContext;

        mHandler = new Handler();
        mDBColumnsMap = new HashMap<Integer, String>();

        // Set before super.onCreate and setContentView so the theme applies to the inflated
        // layout.
        setTheme(R.style.AppTheme);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_level);

        //RetrieveBundle Parameters
        mFragmentId = getIntent().getExtras().getInt("fragmentId");
        // getExtras() must return non-null here, or onCreate throws; missing numeric extras read
        // as 0.
        mGID = getIntent().getExtras().getString("GID");
        mGName = getIntent().getExtras().getString("GName");
        mRating = getIntent().getExtras().getFloat("Rating");
        mSudokuTotal = getIntent().getExtras().getString("SudokuTotal");
        mStateFlag = getIntent().getExtras().getInt("StateFlag");

        //Initialise Variables
        mListView = findViewById(R.id.browser_sub_list_view);
        mFooterLayoutToolbar = findViewById(R.id.footer_layout_toolbar);
        mToolbarContainer = findViewById(R.id.header);

        // Must run before the saved-state block below, which writes to the title view this method
        // creates.
        initActionBar(savedInstanceState);


        // The arguments are attached only to a newly created fragment; a retained one keeps the
        // fragment id it was first given.
        Bundle args = new Bundle();
        args.putInt("mFragmentId", mFragmentId);

        FragmentManager fm = getFragmentManager();

        mListView.setDividerHeight(0);

        mAsyncSubLevelFragment = (AsyncSubLevelFragment) fm.findFragmentByTag(TAG_UPDATE_FRAGMENT);

        // If the Fragment is non-null, then it is being retained
        // over a configuration change.
        if (mAsyncSubLevelFragment == null) {
            mAsyncSubLevelFragment = new AsyncSubLevelFragment();
            mAsyncSubLevelFragment.setArguments(args);

            fm.beginTransaction().add(mAsyncSubLevelFragment, TAG_UPDATE_FRAGMENT).commit();

        }

        if (savedInstanceState != null) {

            // Saved values replace the intent's fragment id and the default filter, and the title
            // text comes back as it was saved.
            mFragmentId = savedInstanceState.getInt("FRAGMENT_ID");
            mSelectedFilter = savedInstanceState.getInt("SELECTED_ACTIVITY");
            mActionBarViewTitle.setText(savedInstanceState.getCharSequence("TITLE_OF_ACTIVITY"));
        } else {
            // 9 is the fragment's no-state-filter case, matching the all-puzzles title and the
            // menu's all-puzzles choice.
            mSelectedFilter = 9;
            mActionBarViewTitle.setText(R.string.all_sudoku);
        }
        // commit() only schedules the fragment transaction, and the fragment gets its context,
        // application and fragment id when it attaches; the deferred start runs on the main thread
        // after that.
        mHandler.postDelayed(initListView, 200);
        InitAD();
    }

    public void InitAD(){
        // Ads are set up only when the TRIAL preference is true, which includes the case where it
        // was never stored; otherwise mAdViewHelper stays null and the lifecycle methods skip it.
        if (mApp.getSharedPreferences().getBoolean("TRIAL", true)) {
            mAdViewHelper = new AdViewHelper(this, findViewById(R.id.linearParent), 2);
            mAdViewHelper.refresh();
        }
    }

    /**
     * Starts the initial-load task, whose result arrives in onPostExecute together with the column
     * map.
     */
    private Runnable initListView = new Runnable() {
        @Override
        public void run() {
            mAsyncSubLevelFragment.AsyncRunQueryTaskStart(mGID, mSelectedFilter);

        }
    };
    public void initActionBar(Bundle savedInstanceState) {

        toolbar = findViewById(R.id.toolbar);
        // An empty toolbar title plus setDisplayShowTitleEnabled(false) leave room for the custom
        // title view added at the end of this method, which first shows the group name.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // Get a support ActionBar corresponding to this toolbar
        mActionBar = getSupportActionBar();

        if (mActionBar != null) {
            // Enable the Up button
            mActionBar.setDisplayHomeAsUpEnabled(true);
            mActionBar.setDisplayShowCustomEnabled(true);
            mActionBar.setDisplayShowTitleEnabled(false);
        }
        //Set click Listners
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Up navigation behaves like the back key and returns to the previous screen
                // without building a new intent.
                SubLevelActivity.super.onBackPressed();
            }
        });
        // Add custom view in the ActionBar
        View mActionBarView = LayoutInflater.from(this).inflate(R.layout.title_action_bar_view_normal, null);
        mActionBarViewTitle = mActionBarView.findViewById(R.id.title);
        // Changing ActionBar title

        mActionBarViewTitle.setTypeface(TypefaceHelper.getTypefaceLanguage(mContext, "Bold"));
        mActionBarViewTitle.setText(mGName);

        getSupportActionBar().setCustomView(mActionBarView);
    }

    private void applyPadding() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Adjust for statusbar padding.
            final int paddingTopAdjustment = Common.getStatusBarHeight(mContext);
            mToolbarContainer.setPadding(0, paddingTopAdjustment, 0, 0);

            // Adjust for actionbar padding
            int mActionBarSize;
            TypedValue tv = new TypedValue();
            if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                mActionBarSize = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
            } else {
                mActionBarSize = 0;
            }

            // Find out Height of Navigator Bar
            int actionBarHeight = mActionBarSize;
            int navigationBarHeight = Common.getNavigationBarHeight(mContext);

            if(mListView!=null){
                mListView.setPadding(mListView.getPaddingLeft(), (paddingTopAdjustment + actionBarHeight), mListView.getPaddingRight(), mListView.getPaddingBottom());
            }

        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        // Store current Filter Applied
        outState.putInt("SELECTED_ACTIVITY", mSelectedFilter);
        // These three values are read back in onCreate when savedInstanceState is non-null.
        outState.putInt("FRAGMENT_ID", mFragmentId);
        outState.putCharSequence("TITLE_OF_ACTIVITY", mActionBarViewTitle.getText());


        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_sub_level, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_all_sudoku) {
            // Each choice sets the title, filter code and animation flag before refreshing: played
            // maps to 0 and unplayed to SHOW_CAMING_ID (1), which the fragment turns into state=0
            // and state=1; completed maps to state=2; favorites use SHOW_MISSED_ID, turned into
            // StateFlag=1.
            mActionBarViewTitle.setText(R.string.all_sudoku);
            mSelectedFilter = 9;
            favUpdateFlag = "RequiredAnim";
            updatedata();
        } else if (id == R.id.action_unplayed_sudoku) {
            mActionBarViewTitle.setText(R.string.unplayed_sudoku);
            mSelectedFilter = AsyncSubLevelFragment.SHOW_CAMING_ID;
            favUpdateFlag = "RequiredAnim";
            updatedata();
        } else if (id == R.id.action_played_sudoku) {
            mActionBarViewTitle.setText(R.string.played_sudoku);
            mSelectedFilter = 0;
            favUpdateFlag = "RequiredAnim";
            updatedata();
        } else if (id == R.id.action_completed_sudoku) {
            mActionBarViewTitle.setText(R.string.completed_sudoku);
            mSelectedFilter = 2;
            favUpdateFlag = "RequiredAnim";
            updatedata();
        } else if (id == R.id.action_favorite_sudoku) {
            mActionBarViewTitle.setText(R.string.favorite_sudoku);
            mSelectedFilter = AsyncSubLevelFragment.SHOW_MISSED_ID;
            favUpdateFlag = "RequiredAnim";
            updatedata();
        } else {
            return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public void onPostExecute(Cursor mCursorupdate, HashMap<Integer, String> mDBColumns) {
        mCursor = mCursorupdate;
        mDBColumnsMap = mDBColumns;


        TranslateAnimation animation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 2f, TranslateAnimation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(150);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());

        mListViewAdapter = new SubLevelListViewAdapter(mContext, this, mDBColumnsMap);
        mListView.setAdapter(mListViewAdapter);
        mListView.setOnItemClickListener(onItemClickListener);


        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                mListView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });

        mListView.startAnimation(animation);
    }

    /**
     * Returns the most recent cursor delivered by the fragment, or null before the first delivery.
     */
    public Cursor getCursor() {
        return mCursor;
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("onActivityResult NotificationActivity " + requestCode);

        // Request code 5 is the one used when a puzzle is opened from the list, and on return the
        // list refreshes without animation whatever the result code; other codes are ignored.
        switch (requestCode) {
            case 5:
                System.out.println("onActivityResult NotificationActivity " + requestCode);
                favUpdateFlag = null;
                updatedata();
                break;
        }

    }

    /**
     * Maps fragment id 2 (SHOW_WATCHED_ID) to 3 (SHOW_MISSED_ID) and every other id to -1; the
     * result becomes the fragmentId extra of the play screen.
     */
    private int getNewFragmentId() {
        int newId = 0;
        switch (mFragmentId) {
            case AsyncSubLevelFragment.SHOW_WATCHED_ID:
                newId = AsyncSubLevelFragment.SHOW_MISSED_ID;
                break;
            default:
                newId = -1;
                break;
        }
        return newId;
    }

    public void setUpdatesFromAsyncTasks(int requestCode, String ISP) {
        favUpdateFlag = null;
        switch (requestCode) {

            // Both refresh without animation; other codes are ignored.
            case AsyncAddDeleteFavoritesTask.ADD_FAVORITE:
                updatedata();
                break;
            case AsyncAddDeleteFavoritesTask.DELETE_FAVORITE:
                updatedata();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPostExecuteUpdate(Cursor cursor) {
        mCursor = cursor;
        if (mListViewAdapter != null) {

            mListViewAdapter.swapCursor(mCursor);
            mListViewAdapter.notifyDataSetChanged();

            if (favUpdateFlag != null) {
                TranslateAnimation animation = new TranslateAnimation(
                        TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
                        TranslateAnimation.RELATIVE_TO_SELF, 2f, TranslateAnimation.RELATIVE_TO_SELF, 0f);
                // The same slide-in as the initial load but over 600 ms, used after a menu filter
                // change.
                animation.setDuration(600);
                animation.setInterpolator(new AccelerateDecelerateInterpolator());


                animation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        mListView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }
                });

                mListView.startAnimation(animation);
            } else {
                // The path without animation, after returning from play or a favorite change; the
                // list is simply made visible.
                mListView.setVisibility(View.VISIBLE);

            }

        }
    }

    /**
     * cancel() clears the fragment's running flag, so the start call always launches a fresh task
     * with the current group and filter. Without it, start would drop the request while an older
     * task runs.
     */
    public void updatedata() {
        if (mAsyncSubLevelFragment.isRunning()) {
            mAsyncSubLevelFragment.cancel();
        }
        mAsyncSubLevelFragment.start(mGID, mSelectedFilter);
    }

    private ListView.OnScrollListener onScrollListener = new ListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }

        private int getAlphaforActionBar(int offset) {
            int alpha = 0;
            int minDist = 0, maxDist = 350;
            if (offset > maxDist) {
                alpha = 255;
            } else if (offset < minDist) {
                alpha = 0;
            } else {

                alpha = (int) ((255.0 / maxDist) * offset);
            }
            return alpha;
        }
    };

    private ListView.OnItemClickListener onItemClickListener = new ListView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Values come from tags on the clicked row view, and each cast throws if a tag is
            // missing or of another type.
            Bundle bundle = new Bundle();
            bundle.putInt("fragmentId", getNewFragmentId());

            bundle.putString("ID", (String) view.getTag(R.string.ID));
            bundle.putString("SudokuSequence", (String) view.getTag(R.string.SudokuSequence));
            bundle.putFloat("Rating", (Float) view.getTag(R.string.Rating));
            bundle.putLong("FinishTime", (Long) view.getTag(R.string.FinishTime));
            bundle.putInt("StateFlag", (Integer) view.getTag(R.string.StateFlag));
            bundle.putString("GID", (String) view.getTag(R.string.GID));
            // The row's ID tag is parsed as a number for the puzzle id extra, so a null or
            // non-numeric ID throws NumberFormatException.
            bundle.putLong(SudokuPlayActivity.EXTRA_SUDOKU_ID, Long.valueOf((String) view.getTag(R.string.ID)));

            Intent intent = new Intent(mContext, SudokuPlayActivity.class);

            intent.putExtras(bundle);
            // Request code 5 makes onActivityResult refresh the list when the play screen returns.
            startActivityForResult(intent, 5);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

        }
    };

    public Runnable delayTaskRunnableForUpdateListView = new Runnable() {
        @Override
        public void run() {
        }
    };

    /**
     * Called from onDestroy, which also runs when the activity is recreated on a configuration
     * change, so the retained fragment's tasks are cancelled then too, and the new activity loads
     * again through initListView. Cancelled tasks close their own cursors in onCancelled; the
     * cursor already delivered is closed here.
     */
    public void onDestroyView() {
        mHandlerForUpdateListView = null;
        onItemClickListener = null;
        mListView = null;
        mListViewAdapter = null;
        mHandler = null;
        if (mCursor != null) {
            mCursor.close();
        }
        mAsyncSubLevelFragment.cancel();
        mAsyncSubLevelFragment.AsyncRunQueryTaskCancel();
        System.gc();
    }


    public void showError(String reason) {
        Toast.makeText(this, reason, Toast.LENGTH_LONG).show();
    }

    /**
     * Ad helper and app-event logging resume with the activity and pause in onPause; the helper
     * exists only when InitAD created it.
     */
    @Override
    public void onResume() {
        if (mAdViewHelper != null) {
            mAdViewHelper.resume();
        }
        super.onResume();
        AppEventsLogger.activateApp(this);
    }

    @Override
    public void onPause() {
        if (mAdViewHelper != null) {
            mAdViewHelper.pause();
        }
        super.onPause();
        AppEventsLogger.deactivateApp(this);

    }

    @Override
    public void onDestroy() {
        // The ad helper is released before super.onDestroy, and onDestroyView then releases the
        // list, cursor and query tasks.
        if (mAdViewHelper != null) {
            mAdViewHelper.destroy();
        }
        super.onDestroy();
        onDestroyView();
    }




    interface FriendsLoadedCallback {
        void afterFriendsLoaded();
    }


}
