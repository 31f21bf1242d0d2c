/*
 * Shows the list of sudoku groups and fetches more from a server when asked. onCreate finds or
 * adds the retained AsyncLeveFragment and posts a delayed first query. Its result arrives in
 * onPostExecute, which builds the adapter and slides the list in, and fetches from the server when
 * the list is empty. doRequest sends the newest local UpdateDate to the server; on success
 * updatedata reruns the query, and onPostExecuteUpdate swaps the new cursor into the adapter.
 * Tapping a row opens SubLevelActivity with values the adapter stored as view tags.
 */
package com.meldetro.challengesudoku.LevelActivity;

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
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.meldetro.challengesudoku.Helpers.AdViewHelper;
import com.meldetro.challengesudoku.Helpers.TypefaceHelper;
import com.meldetro.challengesudoku.R;
import com.meldetro.challengesudoku.Request.GetMoreRequest;
import com.meldetro.challengesudoku.SubLevelActivity.SubLevelActivity;
import com.meldetro.challengesudoku.Utils.Common;
import com.meldetro.challengesudoku.Utils.MySingleton;
import com.meldetro.challengesudoku.gui.Dialogs.DialogProgress;

import java.util.HashMap;
import java.util.Map;

import net.sqlcipher.Cursor;

public class LevelActivity extends AppCompatActivity implements AsyncLeveFragment.TaskCallbacks {
    /**
     * Lets onCreate find the retained fragment again after the activity is recreated.
     */
    private static final String TAG_UPDATE_FRAGMENT = "update_fragment_NotificationActivity";
    private HashMap<Integer, String> mDBColumnsMap;
    public LinearLayout mFooterLayoutToolbar;
    TextView mActionBarViewTitle;
    private ListView mListView;
    private LevelListViewAdapter mListViewAdapter;
    AsyncLeveFragment mAsyncLevelFragment;
    /**
     * Passed to the fragment and used by getNewFragmentId.
     */
    public int mFragmentId = AsyncLeveFragment.SHOW_CAMING_ID;
    private Context mContext;
    private Common mApp;
    private String mQuerySelection;
    private Cursor mCursor;
    private FrameLayout mDrawerParentLayout;
    private Handler mHandler;
    private Toolbar toolbar;
    public int mProgressId = 0;
    public Handler mHandlerForUpdateListView = new Handler();
    private ActionBar mActionBar;
    private ColorDrawable cd;
    public LinearLayout mToolbarContainer;
    ImageButton mFabButton;
    TextView mTextLabel;
    AdViewHelper mAdViewHelper;

    /**
     * Posted with a delay because the fragment is added with an asynchronous commit, and the task
     * uses mApp and mContext, which are set in the fragment's onAttach.
     */
    private Runnable initListView = new Runnable()
    {
        public void run()
        {
            mAsyncLevelFragment.AsyncRunQueryTaskStart();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mContext = this.getApplicationContext();
        mApp = (Common) mContext;
        mHandler = new Handler();
        mDBColumnsMap = new HashMap<Integer, String>();
        // The theme is set before super.onCreate so it applies to the window being created.
        setTheme(R.style.AppTheme);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level);
        mListView = findViewById(R.id.browser_sub_list_view);
        mFooterLayoutToolbar = findViewById(R.id.footer_layout_toolbar);
        mToolbarContainer = findViewById(R.id.header);
        mFabButton = findViewById(R.id.fabButton);
        mTextLabel = findViewById(R.id.label);
        initActionBar(savedInstanceState);


        Bundle args = new Bundle();
        args.putInt("mFragmentId", mFragmentId);
        FragmentManager fm = getFragmentManager();
        mListView.setDividerHeight(0);
        // After recreation the retained fragment is reused, including any task still in flight.
        mAsyncLevelFragment = (AsyncLeveFragment) fm.findFragmentByTag(TAG_UPDATE_FRAGMENT);
        if (mAsyncLevelFragment == null) {
            mAsyncLevelFragment = new AsyncLeveFragment();
            mAsyncLevelFragment.setArguments(args);
            fm.beginTransaction().add(mAsyncLevelFragment, TAG_UPDATE_FRAGMENT).commit();
        }
        mFabButton.setVisibility(View.VISIBLE);
        mFabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View queuedView) {
                doRequest();
            }
        });
        // AsyncRunQueryTaskStart ignores this if the first query is still running.
        mHandler.postDelayed(initListView,200);
        InitAD();
    }

    public void InitAD()
    {
        // Ads appear only when the TRIAL preference is true, which is also the default when it is
        // missing.
        if(mApp.getSharedPreferences().getBoolean("TRIAL",true))
        {
            mAdViewHelper = new AdViewHelper(this,findViewById(R.id.linearParent),1);
            mAdViewHelper.refresh();
        }
    }

    public void initActionBar(Bundle savedInstanceState)
    {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        // Set up ActionBar
        setSupportActionBar(toolbar);
        mActionBar = getSupportActionBar();
        if (mActionBar != null) {
            mActionBar.setDisplayHomeAsUpEnabled(true);
            mActionBar.setDisplayShowCustomEnabled(true);
            mActionBar.setDisplayShowTitleEnabled(false);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        View mActionBarView = LayoutInflater.from(this).inflate(R.layout.title_action_bar_view_normal, null);
        mActionBarViewTitle = mActionBarView.findViewById(R.id.title);
        mActionBarViewTitle.setTypeface(TypefaceHelper.getTypefaceLanguage(mContext, "Bold"));
        mActionBarViewTitle.setText(R.string.groups);
        getSupportActionBar().setCustomView(mActionBarView);
    }

    /**
     * On API 19 and later, pads the header by the status bar height and the list top by status
     * plus action bar height. For example, a 24 px status bar and a 56 px action bar give the list
     * 80 px of top padding. If actionBarSize does not resolve, only the status height is used.
     */
    private void applyPadding() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Translucent status bar: pad the toolbar by the status bar height
            int statusHeight = Common.getStatusBarHeight(mContext);
            mToolbarContainer.setPadding(0, statusHeight, 0, 0);

            // Calculating the action bar height
            int mActionBarSize=0;
            TypedValue tv = new TypedValue();

            if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {

                mActionBarSize = TypedValue.complexToDimensionPixelSize(tv.data,getResources().getDisplayMetrics());
            }

            Common.getNavigationBarHeight(mContext);

            // Applying paddings to the list view
            if (mListView!=null) {
                mListView.setPadding(mListView.getPaddingLeft(), mActionBarSize + statusHeight, mListView.getPaddingRight(), mListView.getPaddingBottom());
            }
        }
    }

    /**
     * Receives the first query's cursor and takes ownership of it. An empty result starts a server
     * fetch when online; otherwise it shows the empty label.
     */
    @Override
    public void onPostExecute(Cursor result, HashMap<Integer, String> mDBColumns) {
        mCursor = result;
        if (mCursor.getCount() == 0) {
            if (mApp.isDeviceOnline())
                doRequest();
            else
                mTextLabel.setVisibility(View.VISIBLE);
        }

        mDBColumnsMap = mDBColumns;
        // Starts the list two of its own heights below its final place and slides it up over 150
        // ms; the list becomes visible when the animation starts.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 2f,
                Animation.RELATIVE_TO_SELF, 0.0f);

        animation.setDuration(150);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        // The adapter reads its cursor through getCursor(), so mCursor must be assigned before
        // this line.
        mListViewAdapter = new LevelListViewAdapter(mContext, LevelActivity.this, mDBColumnsMap);
        mListView.setAdapter(mListViewAdapter);
        mListView.setOnItemClickListener(onItemClickListener);
        animation
                .setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation arg0) {
                        mListView.setVisibility(View.VISIBLE);

                    }

                    @Override
                    public void onAnimationRepeat(Animation arg0) {

                    }

                    @Override
                    public void onAnimationEnd(Animation arg0) {
                    }
                });

        mListView.startAnimation(animation);
    }

    public Cursor getCursor() {
        return mCursor;
    }


    /**
     * Picks the fragment id for SubLevelActivity: SHOW_CAMING_ID maps to SHOW_WATCHED_ID, and
     * SHOW_ALL_ID or any other id yields -1.
     */
    private int getNewFragmentId() {
        int newFragmentId = -1;
        switch (mFragmentId) {
            case AsyncLeveFragment.SHOW_ALL_ID:
                //not allow
                break;
            case AsyncLeveFragment.SHOW_CAMING_ID:
                newFragmentId = AsyncLeveFragment.SHOW_WATCHED_ID;
                break;
        }
        return newFragmentId;
    }

    private ListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView absListView, int i) {
        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
        }

        // Maps scroll distance linearly onto 0..255 and clamps outside 0..350. For example, 175
        // gives (255/350)*175 = 127.5, stored as 127.
        private int getAlphaforActionBar(int scrollY) {
            int minDist = 0, maxDist = 350;
            if (scrollY > maxDist) {
                return 255;
            } else if (scrollY < minDist) {
                return 0;
            } else {
                return (int) ((255.0 / maxDist) * scrollY);
            }

        }

    };
    /**
     * Reads the row values that the adapter's getView stored as tags. The casts must match what
     * was stored there: Rating is a Float and StateFlag an Integer. The activity is started with
     * request code 5.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> arg0, View view, int index,
                                long id) {
            Bundle bundle = new Bundle();
            bundle.putInt("fragmentId", getNewFragmentId());
            bundle.putString("GID", (String) view.getTag(R.string.GID));
            bundle.putString("GName", (String) view.getTag(R.string.GName));
            bundle.putFloat("Rating", (float) view.getTag(R.string.Rating));
            bundle.putString("SudokuTotal", (String) view.getTag(R.string.SudokuTotal));
            bundle.putInt("StateFlag",(int) view.getTag(R.string.StateFlag));
            Intent intent = new Intent(mContext, SubLevelActivity.class);
            intent.putExtras(bundle);
            LevelActivity.this.startActivityForResult(intent, 5);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

        }
    };



    /**
     * Replaces the adapter's cursor with the refreshed one and redraws the list.
     */
    @Override
    public void onPostExecuteUpdate(Cursor result) {
        mCursor = result;
        mListViewAdapter.swapCursor(mCursor);
        mListViewAdapter.notifyDataSetChanged();
    }

    /**
     * start does nothing while a refresh is running, so the running one is cancelled first. That
     * clears the flag, and start then launches a new task with the current mFragmentId.
     */
    public void updatedata() {
        if (mAsyncLevelFragment.isRunning()) {
            mAsyncLevelFragment.cancel();
        }

        mAsyncLevelFragment.start(mFragmentId);
    }


    /**
     * Shows a progress dialog that is dismissed on each exit path: a failed date query, a server
     * response, or a server error.
     */
    public void doRequest() {
        final DialogProgress mMaterialDialogProgress = new DialogProgress();
        mMaterialDialogProgress.show(LevelActivity.this.getSupportFragmentManager(), "tag");
        Cursor cr = null;

        try {
            // An aggregate query returns one row; its value is null when GTables has no rows.
            String dateQuery = "select max(UpdateDate) as UpdateDate from GTables";
            cr = mApp.getDBAccessHelper().getDatabase().rawQuery(dateQuery, null);
        } catch (Exception e) {
            Log.e("getLastUpdate", e.getMessage());
            mMaterialDialogProgress.dismiss();
            mApp.getDefaultTracker().send(new HitBuilders.ExceptionBuilder()
                    .setDescription(new StandardExceptionParser(mContext, null)
                            .getDescription(Thread.currentThread().getName(), e))
                    .setFatal(false).build());
            return;
        }
        // Moves to that single row, and a null value then falls back to a fixed default date
        // string.
        cr.moveToNext();
        Map<String, String> paramstemp = new HashMap<>();
        String lastUpdate;

        lastUpdate = cr.getString(cr.getColumnIndex("UpdateDate"));
        if (lastUpdate == null) {
            lastUpdate = "20160101";
        }
        cr.close();

        paramstemp.put("date", lastUpdate);

        String serverURL = "http://sudoku-server.example/sudokuV2/webservices/getMoreSudoku.php";
        // Posts the last update date to the server through the Volley request queue; the listeners
        // run on the main thread.
        GetMoreRequest stringRequest = new GetMoreRequest
                (Request.Method.POST, paramstemp, mApp,0,serverURL, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("MoreSudoku","Successfully Get Sudoku");
                        mMaterialDialogProgress.dismiss();
                        // On success, reloads the list from the database and hides the empty
                        // label.
                        updatedata();
                        mTextLabel.setVisibility(View.GONE);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.i("MoreSudoku","Fail Get Sudoku");
                        mMaterialDialogProgress.dismiss();
                    }
                });

            // Add the request to the RequestQueue.
            MySingleton.getInstance(mApp).addToRequestQueue(stringRequest);


    }

    /**
     * Also runs when the activity is recreated, so in-flight tasks are cancelled and their cursors
     * closed rather than delivered; the new activity starts its own first query.
     */
    protected void onDestroy() {
        if (mAdViewHelper != null) {
            mAdViewHelper.destroy();
        }
        super.onDestroy();
        onDestroyView();
    }


    public void onDestroyView() {
        mHandlerForUpdateListView = null;
        onItemClickListener = null;
        mListView = null;
        mListViewAdapter = null;
        mHandler = null;
        if (mCursor != null) {
            mCursor.close();
        }
        // Cancelling both tasks makes an unfinished query close its cursor in onCancelled instead
        // of delivering it to this activity.
        mAsyncLevelFragment.cancel();
        mAsyncLevelFragment.AsyncRunQueryTaskCancel();

        System.gc();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mAdViewHelper != null) {
            mAdViewHelper.resume();
        }

    }


    @Override
    protected void onPause() {
        if (mAdViewHelper != null) {
            mAdViewHelper.pause();
        }
        super.onPause();
        // Applies the fade transition when this activity is left as well as when it is entered.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

}
