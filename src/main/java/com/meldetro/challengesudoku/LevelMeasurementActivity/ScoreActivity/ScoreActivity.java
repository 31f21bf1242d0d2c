/*
 * Shows a score leaderboard in one of three modes chosen by the launching intent's "Flag" extra:
 * friends, country, or a plain top list. A runnable posted from onCreate creates the matching list
 * adapter and starts the matching load. Friends mode first gathers the user's Facebook friend ids
 * through the Graph API, then fetches scores filtered by them. Country mode reads a JSON object
 * whose "Score" field holds the rows. When a Facebook login succeeds, the locally stored score
 * rows are uploaded first and the list is then reloaded in the same mode, while the shared
 * progress panel and empty-text view report each step.
 */
package com.meldetro.challengesudoku.LevelMeasurementActivity.ScoreActivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.meldetro.challengesudoku.Helpers.AdViewHelper;
import com.meldetro.challengesudoku.Helpers.TypefaceHelper;
import com.meldetro.challengesudoku.R;
import com.meldetro.challengesudoku.Request.GetScoreCountryRequest;
import com.meldetro.challengesudoku.Request.GetScoreRequest;
import com.meldetro.challengesudoku.Request.SaveScoreRequest;
import com.meldetro.challengesudoku.Utils.Common;
import com.meldetro.challengesudoku.Utils.MySingleton;

import java.util.HashMap;
import java.util.Map;

import net.sqlcipher.Cursor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the login listener handed to FacebookLogin in onCreate, so login and logout changes
 * arrive in the callbacks near the end of the class.
 */
public class ScoreActivity extends AppCompatActivity implements FacebookLogin.LoginListener {
    private static final String TAG = "ScoreActivity";


    private ColorDrawable cd;
    TextView mTextTitle;
    TextView mLoginPanelTitle;
    View mLoginPanel;
    public LinearLayout mToolbarContainer;
    public LinearLayout mFooterLayoutToolbar;
    private ScoreListViewAdapter mListViewAdapter;
    private ScoreOnlyListViewAdapter mScoreOnlyListViewAdapter;
    LinearLayout mLinlaHeaderProgress;
    TextView mEmptyTextView;
    FacebookLogin facebookLogin;
    MaterialSpinner mCountrySpinner;
    private Tracker mTracker;
    AdViewHelper mAdViewHelper;
    ImageButton mFabButton;

    /**
     * Stays empty until callGraph fills it with comma-joined ids; for example, own id "A" and
     * friends "B" and "C" give "A,B,C". doRequest sends it as the uid parameter.
     */
    String uID = "";


    private Context mContext;
    private Common mApp;

    /**
     * Passed to each adapter as its starting dataset; responses reach the adapters through
     * setDataset, not through this field.
     */
    JSONArray mJSONArray = new JSONArray();
    int mSelected = 0;
    private Handler mHandler;


    /**
     * Picks the adapter and loader from mFlag. Only fragment id 8 is handled, so for any other id
     * nothing is loaded and the progress panel shown in onCreate stays up.
     */
    private Runnable initListView = new Runnable() {
        @Override
        public void run() {

            switch (mFragmentId) {
                case 8:
              /*
              init List View ScoreBoard
               */
                    if (mFlag.equals("SF") || mFlag.equals("SFS")) {
                        mScoreOnlyListViewAdapter = new ScoreOnlyListViewAdapter(mContext, ScoreActivity.this, mJSONArray, mFlag);
                        mListView.setAdapter(mScoreOnlyListViewAdapter);
                        sendScreenTracker("الاصدقاء");
                        callGraph();
                    } else if (mFlag.equals("SC") || mFlag.equals("SCS")) {
                        mListViewAdapter = new ScoreListViewAdapter(mContext, ScoreActivity.this, mJSONArray, mFlag);
                        mListView.setAdapter(mListViewAdapter);
                        sendScreenTracker("الدول");
                        doRequestCountry();
                    } else {
                        mScoreOnlyListViewAdapter = new ScoreOnlyListViewAdapter(mContext, ScoreActivity.this, mJSONArray, mFlag);
                        mListView.setAdapter(mScoreOnlyListViewAdapter);
                        sendScreenTracker("الاوائل");
                        doRequest();
                    }
                    mListView.setVisibility(View.VISIBLE);
                    break;

            }

        }
    };

    private ActionBar mActionBar;
    private Toolbar toolbar;
    TextView mActionBarViewTitle;
    /**
     * The default is replaced in onCreate by the "fragmentId" extra, which getInt reads as 0 when
     * it is absent.
     */
    public int mFragmentId = 2;
    private ListView mListView;
    String mFlag;
    String mID;
    String mSName;
    String mTitle;
    JSONArray mJSONArrayCountry;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mContext = getApplicationContext();
        // Requires the application class to be Common; any other application class makes this cast
        // throw ClassCastException.
        mApp = ((Common) mContext);
        mHandler = new Handler();


        // Runs before super.onCreate and before FacebookLogin is constructed, so the SDK is ready
        // when the login helper and login button are set up.
        FacebookSdk.sdkInitialize(mContext);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score);

        facebookLogin = new FacebookLogin(this);
        facebookLogin.init();


        // getExtras() must not be null. A missing "Flag" leaves mFlag null, and the equals calls
        // in initListView would then throw NullPointerException.
        mFragmentId = getIntent().getExtras().getInt("fragmentId");
        mID = getIntent().getExtras().getString("ID");
        mFlag = getIntent().getExtras().getString("Flag");
        mTitle = getIntent().getExtras().getString("Title");

        // the top toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        ActionBar mActionBar = getSupportActionBar();
        if (mActionBar != null) {
            mActionBar.setDisplayHomeAsUpEnabled(true);
            mActionBar.setDisplayShowCustomEnabled(true);
            mActionBar.setDisplayShowTitleEnabled(false);

        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScoreActivity.this.onBackPressed();
            }
        });


        mListView = findViewById(R.id.browser_sub_list_view);

        mFooterLayoutToolbar = findViewById(R.id.footer_layout_toolbar);
        mToolbarContainer = findViewById(R.id.header);
        mFabButton = findViewById(R.id.fabButton);
        mTextTitle = findViewById(R.id.titleHeader);
        mEmptyTextView = findViewById(R.id.empty_view_text);
        mCountrySpinner = findViewById(R.id.country_list);


        InitAD();


        mListView.setDividerHeight(0);
        mTextTitle.setTypeface(TypefaceHelper.getTypeface(mContext, "NotoKufiArabic-Bold"));
        mTextTitle.setText(mTitle);
        mEmptyTextView.setTypeface(TypefaceHelper.getTypeface(mContext, "NotoKufiArabic-Bold"));


        mFabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });


        mLinlaHeaderProgress = findViewById(R.id.linlaHeaderProgress);
        // Stays visible until a load finishes, fails, or callGraph finds no usable login.
        mLinlaHeaderProgress.setVisibility(View.VISIBLE);

        mLoginPanel = findViewById(R.id.loginContiner);
        mLoginPanelTitle = findViewById(R.id.loginTitle);
        mLoginPanelTitle.setTypeface(TypefaceHelper.getTypeface(mContext, "NotoKufiArabic-Regular"));
        LoginButton loginButton = findViewById(R.id.loginButton);
        facebookLogin.setUpLoginButton(loginButton);

        // The panel is shown only when the friends permission is missing and the token is also
        // invalid; in every other case it keeps its layout visibility.
        if (!FacebookLogin.isPermissionGranted(FacebookLoginPermission.USER_FRIENDS) && !FacebookLogin.isAccessTokenValid()) {
            mLoginPanel.setVisibility(View.VISIBLE);
        }

        // The 200 ms delay postpones loading until after setup; onDestroyView removes this
        // callback so it cannot run after the activity is destroyed.
        mHandler.postDelayed(initListView, 200);

    }

    /**
     * Sends one screen-view hit per call, named "Score~" plus the given name; a name "X" is
     * reported as "Score~X".
     */
    public void sendScreenTracker(String Name) {
        mTracker = mApp.getDefaultTracker();
        mTracker.setScreenName("Score~" + Name);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

    }

    /**
     * The "TRIAL" preference defaults to true, so a device with no stored value also gets the ad
     * view.
     */
    public void InitAD() {
        // AD IF THIS UER IS TRIAL
        if (mApp.getSharedPreferences().getBoolean("TRIAL", true)) {
            mAdViewHelper = new AdViewHelper(ScoreActivity.this, findViewById(R.id.linearParent), 2);
            mAdViewHelper.refresh();
        }

    }

    /**
     * Builds the same toolbar as onCreate and adds a custom title view showing mSName; its back
     * arrow calls the superclass onBackPressed, not the override below.
     */
    public void initActionBar(Bundle savedInstanceState) {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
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
                ScoreActivity.super.onBackPressed();
            }
        });

        /* creating the cutom view for the action bar */
        LayoutInflater mInflater = LayoutInflater.from(this);
        // Inflated with no parent, so the layout's root parameters are not applied until the
        // action bar takes it as its custom view.
        View mActionBarView = mInflater.inflate(R.layout.title_action_bar_view_normal, null);

        mActionBarViewTitle = mActionBarView.findViewById(R.id.title);
        mActionBarViewTitle.setTypeface(TypefaceHelper.getTypefaceLanguage(mContext, "Bold"));
        mActionBarViewTitle.setText(mSName);
        getSupportActionBar().setCustomView(mActionBarView);
    }


    @Override
    public void onBackPressed() {
        // Closes the screen directly; onPause then applies the fade transition.
        this.finish();

    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);


    }

    /**
     * Sends flag, id and uid as query parameters; uid is filled only in friends mode. Results are
     * shown only through the score-only adapter, so in country mode this response would be
     * ignored.
     */
    public void doRequest() {
        mEmptyTextView.setVisibility(View.GONE);
        String serverURL = "https://sudoku-scores.example/sudokuV2/webservices/getStoryBoard.php?" + "flag=" + mFlag + "&id=" + mID + "&uid=" + uID;
        GetScoreRequest<JSONArray> stringRequest = new GetScoreRequest(Request.Method.GET, null, true, mApp, serverURL,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            if (mScoreOnlyListViewAdapter != null) {
                                if (response != null) {

                                    // The retry message is set in advance so that an empty array
                                    // shows it, while a non-empty array hides it.
                                    mEmptyTextView.setText(R.string.try_again_later);
                                    if (response.length() != 0) {
                                        mEmptyTextView.setVisibility(View.GONE);
                                    } else {
                                        mEmptyTextView.setVisibility(View.VISIBLE);
                                    }

                                    mScoreOnlyListViewAdapter.setDataset(response);
                                    mScoreOnlyListViewAdapter.notifyDataSetChanged();
                                }
                                // Runs even for a null response, which keeps the old rows but ends
                                // the loading state; an exception from setDataset skips it and
                                // leaves the progress panel up.
                                mLinlaHeaderProgress.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            Common.logDebug(TAG, e.getMessage());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The offline message appears only when the device is offline and
                        // mJSONArray is empty; otherwise the empty text stays hidden, as set at
                        // the start of the request.
                        if (!mApp.isDeviceOnline() && mJSONArray.length() == 0) {
                            mEmptyTextView.setText(R.string.no_internet_connection_available);
                            mEmptyTextView.setVisibility(View.VISIBLE);
                        }
                        mLinlaHeaderProgress.setVisibility(View.GONE);
                    }
                });
        MySingleton.getInstance(mApp).addToRequestQueue(stringRequest);

    }

    /**
     * Expects a JSON object whose "Score" field holds a JSON array in text form. A missing or
     * malformed field throws JSONException, which is logged and leaves the progress panel visible,
     * since hiding it sits inside the try.
     */
    public void doRequestCountry() {
        mEmptyTextView.setVisibility(View.GONE);

        String serverURL = "http://sudoku-scores.example/sudokuV2/webservices/getStoryBoardWithCountryList.php?" + "flag=" + mFlag + "&id=" + mID;
        GetScoreCountryRequest<JSONObject> stringRequest = new GetScoreCountryRequest(Request.Method.GET, null, true, mApp, serverURL,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (mListViewAdapter != null) {

                                mEmptyTextView.setText(R.string.try_again_later);
                                // "Score" is parsed twice, once to test for emptiness and once
                                // more below to build the dataset.
                                if (new JSONArray(response.getString("Score")).length() != 0) {
                                    mEmptyTextView.setVisibility(View.GONE);
                                } else {
                                    mEmptyTextView.setVisibility(View.VISIBLE);
                                }

                                mListViewAdapter.setDataset(new JSONArray(response.getString("Score")));
                                mListViewAdapter.notifyDataSetChanged();
                                mLinlaHeaderProgress.setVisibility(View.GONE);
                            }

                        } catch (Exception e) {
                            Common.logDebug(TAG, e.getMessage());
                        }


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (!mApp.isDeviceOnline() && mJSONArray.length() == 0) {
                            mEmptyTextView.setText(R.string.no_internet_connection_available);
                            mEmptyTextView.setVisibility(View.VISIBLE);
                        }
                        mLinlaHeaderProgress.setVisibility(View.GONE);

                    }
                });
        MySingleton.getInstance(mApp).addToRequestQueue(stringRequest);

    }


    /**
     * Needs both a valid token and a loaded profile; otherwise it shows the login prompt and ends
     * the loading state without any request.
     */
    public void callGraph() {

        if (FacebookLogin.isAccessTokenValid() && Profile.getCurrentProfile() != null) {

            GraphRequest request = GraphRequest.newMyFriendsRequest(AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONArrayCallback() {
                @Override
                public void onCompleted(JSONArray array, GraphResponse response) {
                    try {
                        // The user's own id comes first, so a null friends array still sends one
                        // id and the user's own score can appear.
                        String uids = Profile.getCurrentProfile().getId();
                        if (array != null) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                String userID = object.optString("id");
                                uids += "," + userID;
                            }
                        }
                        uID = uids;
                        doRequest();
                    } catch (Exception e) {
                        Common.logDebug(TAG, e.getMessage());
                    }
                }
            });
            Bundle parameters = new Bundle();
            // Limits each returned friend object to its id, which is the only field read.
            parameters.putString("fields", "id");
            request.setParameters(parameters);
            request.executeAsync();
        } else {
            mEmptyTextView.setText(R.string.for_participate_please_login);
            mEmptyTextView.setVisibility(View.VISIBLE);
            mLinlaHeaderProgress.setVisibility(View.GONE);
        }

    }


    /**
     * The result code 100 is returned to the caller. Only a logout, meaning the token is no longer
     * valid, is handled here: friends mode clears its rows, and every mode shows the login panel
     * again.
     */
    public void onLoginStateChanged() {
        setResult(100);
        if (!FacebookLogin.isAccessTokenValid()) {
            // Set visible and then hidden a few lines later, so the net effect is a hidden
            // progress panel.
            mLinlaHeaderProgress.setVisibility(View.VISIBLE);

            if (mFlag.equals("SF") || mFlag.equals("SFS")) {
                mJSONArray = new JSONArray();
                mScoreOnlyListViewAdapter.setDataset(mJSONArray);
                mScoreOnlyListViewAdapter.notifyDataSetChanged();
            }

            mLoginPanel.setVisibility(View.VISIBLE);
            mLinlaHeaderProgress.setVisibility(View.GONE);
        }
    }

    public void onProfileChanged() {
    }

    /**
     * Uploads the local scores before reloading, so the refreshed board already includes them; the
     * profile check protects the getId and getName calls in doRequestSaveScore.
     */
    public void onLoginSuccess() {
        setResult(100);
        if (FacebookLogin.isAccessTokenValid() && Profile.getCurrentProfile() != null) {
            mLoginPanel.setVisibility(View.GONE);
            mLinlaHeaderProgress.setVisibility(View.VISIBLE);

            saveScore();
        }
    }

    /**
     * Turns each row from getScoreMeasurement into an object with NOAQ, TotalPoints and UserRate.
     * No rows means no upload, and the progress panel is hidden.
     */
    private void saveScore() {
        Cursor mCursor = null;
        try {

            mCursor = mApp.getDBAccessHelper().getScoreMeasurement();

            JSONArray jsonMainArray = new JSONArray();
            for (int i = 0; i < mCursor.getCount(); i++) {
                // A cursor starts before its first row, so it must be moved before each read, the
                // first included.
                mCursor.moveToNext();
                JSONObject inputJsonObj = new JSONObject();
                inputJsonObj.put("NOAQ", mCursor.getInt(mCursor.getColumnIndex("NOAQ")));
                inputJsonObj.put("TotalPoints", mCursor.getInt(mCursor.getColumnIndex("TotalPoints")));
                inputJsonObj.put("UserRate", mCursor.getString(mCursor.getColumnIndex("UserRate")));
                jsonMainArray.put(i, inputJsonObj);
            }
            if (jsonMainArray.length() != 0) {
                doRequestSaveScore(jsonMainArray);
            } else {
                mLinlaHeaderProgress.setVisibility(View.GONE);
            }

        } catch (JSONException e) {
            // A JSON failure skips the upload and leaves the progress panel visible; the finally
            // block still closes the cursor.
            e.printStackTrace();
        } finally {
            if (mCursor != null)
                mCursor.close();
        }
    }

    /**
     * Posts userid, name, the optional cid and "sync", the score array as text, for example
     * [{"NOAQ":3,"TotalPoints":120,"UserRate":"…"}]. Profile.getCurrentProfile() must not be null
     * here.
     */
    public void doRequestSaveScore(final JSONArray jsonMainArray) {

        Map<String, String> paramstemp = new HashMap<>();
        paramstemp.put("userid", Profile.getCurrentProfile().getId());
        paramstemp.put("name", Profile.getCurrentProfile().getName());
        // cid is sent only when a country is stored; the stored "0" and a missing value, which
        // reads as "0", both leave it out.
        if (!mApp.getSharedPreferences().getString("SelectedCountry", "0").equals("0"))
            paramstemp.put("cid", mApp.getSharedPreferences().getString("SelectedCountry", "0"));
        paramstemp.put("sync", jsonMainArray.toString());

        String serverURL = "https://sudoku-scores.example/sudokuV2/webservices/saveScore.php";
        SaveScoreRequest<String> stringRequest = new SaveScoreRequest(Request.Method.POST, paramstemp, mApp, 0, serverURL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        if (response != null) {

                            // Only the exact body "Success" triggers a reload; any other text just
                            // ends the loading state, while a null body leaves the progress panel
                            // visible.
                            if (response.equals("Success")) {
                                Log.i(TAG, "Successfully Save Score");
                                // Repeats initListView's mode choice without new adapters or
                                // tracking, so the adapters created earlier receive the new rows.
                                // For any id other than 8 nothing reloads and the progress panel
                                // stays up.
                                switch (mFragmentId) {
                                    case 8:
                                          /*
                                          init List View ScoreBoard
                                           */
                                        if (mFlag.equals("SF") || mFlag.equals("SFS")) {
                                            callGraph();
                                        } else if (mFlag.equals("SC") || mFlag.equals("SCS")) {
                                            doRequestCountry();
                                        } else
                                            doRequest();
                                        break;

                                }
                            } else {
                                mLinlaHeaderProgress.setVisibility(View.GONE);
                            }
                        }


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.i(TAG, "Fail Save Score");
                        mLinlaHeaderProgress.setVisibility(View.GONE);

                    }
                });
        MySingleton.getInstance(mApp).addToRequestQueue(stringRequest);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the activity result to the callback manager so that the outcome of the login
        // screen reaches FacebookLogin.
        facebookLogin.getCallbackManager().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // The ad view exists only when InitAD created it for a trial user, hence the null check.
        if (mAdViewHelper != null)
            mAdViewHelper.destroy();


        super.onDestroy();
        // Runs after super.onDestroy to drop the pending initListView callback and release the
        // list and handler.
        onDestroyView();

    }

    public void onDestroyView() {
        // Must come before mHandler is set to null; otherwise the posted runnable could no longer
        // be removed.
        mHandler.removeCallbacks(initListView);
        mListView = null;
        mHandler = null;
        System.gc();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdViewHelper != null)
            mAdViewHelper.resume();
        // Pairs with deactivate in onPause, so login tracking is active only while the screen is
        // in the foreground.
        facebookLogin.activate();

    }

    @Override
    protected void onPause() {
        if (mAdViewHelper != null)
            mAdViewHelper.pause();
        facebookLogin.deactivate();
        super.onPause();
        // Applies the same fade as onCreate when the screen leaves the foreground.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);


    }


}
