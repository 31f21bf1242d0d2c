/*
 * Application subclass that every screen reaches through getApplicationContext(). onCreate records
 * the database folder and starts the Facebook SDK. Preferences, the analytics tracker, the
 * database helper and Picasso are each created on first request and then reused. Static helpers
 * give system bar sizes, the language suffix and debug logging, and instance methods check
 * connectivity and screen layout.
 */
package com.meldetro.challengesudoku.Utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.meldetro.challengesudoku.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;

import java.util.Locale;

/**
 * Application class: app preferences, analytics tracker, database helper, Picasso and the screen
 * helpers that every screen uses.
 */
public class Common extends Application {
    private static final String TAG = "Common";
    private static final String PREFERENCES_NAME = "com.meldetro.challengesudoku";
    private static final String DB_NAME = "challengesudoku.db";

    /**
     * Folder of the database; the play screen writes its share screenshots here too.
     */
    public String DB_PATH;

    private SharedPreferences mSharedPreferences;
    private Tracker mTracker;
    private DBAccessHelper mDBAccessHelper;
    private Picasso mPicasso;

    @Override
    public void onCreate() {
        super.onCreate();
        // getDatabasePath gives the full file path and its parent is the folder; the file need not
        // exist yet.
        DB_PATH = getDatabasePath(DB_NAME).getParent();
        FacebookSdk.sdkInitialize(this);
    }

    /**
     * This overload takes no arguments; the call inside goes to Context's two-argument
     * getSharedPreferences with the app's own file name.
     */
    public SharedPreferences getSharedPreferences() {
        if (mSharedPreferences == null) {
            mSharedPreferences = getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        }
        return mSharedPreferences;
    }

    /**
     * Synchronized so that two threads asking at once cannot each build a tracker.
     */
    public synchronized Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(getString(R.string.ga_tracking_id));
        }
        return mTracker;
    }

    public boolean isGoogleAnalyticsEnabled() {
        // Analytics counts as on until a false value is stored under GOOGLE_ANALYTICS.
        return getSharedPreferences().getBoolean("GOOGLE_ANALYTICS", true);
    }

    public static void logDebug(String tag, String message) {
        // String.valueOf turns a null message into the text "null" before logging.
        Log.d(tag, String.valueOf(message));
    }

    public synchronized DBAccessHelper getDBAccessHelper() {
        if (mDBAccessHelper == null) {
            // Opening the helper creates the database folder and both tables if they are missing.
            mDBAccessHelper = new DBAccessHelper(getDatabasePath(DB_NAME));
        }
        return mDBAccessHelper;
    }

    public static int getStatusBarHeight(Context context) {
        return getDimension(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return getDimension(context, "navigation_bar_height");
    }

    private static int getDimension(Context context, String name) {
        // getIdentifier returns 0 when the platform has no dimension of that name, and the height
        // is then 0.
        int resourceId = context.getResources().getIdentifier(name, "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public boolean isDeviceOnline() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The suffix of the language-dependent fields that the score server sends, e.g. "NameAr".
     */
    public static String getLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        // Only Arabic gives "Ar"; every other language, French for example, gives "En".
        return "ar".equals(locale.getLanguage()) ? "Ar" : "En";
    }

    /**
     * Picasso whose image URLs go to the server that the app preferences name, like the Volley
     * queue's.
     */
    public synchronized Picasso getPicasso() {
        if (mPicasso == null) {
            mPicasso = new Picasso.Builder(this).requestTransformer(new Picasso.RequestTransformer() {
                @Override
                public Request transformRequest(Request request) {
                    // Requests made from a resource id carry no URI and pass through unchanged.
                    if (request.uri == null) {
                        return request;
                    }
                    String url = MySingleton.rewriteUrl(Common.this, request.uri.toString());
                    return request.buildUpon().setUri(android.net.Uri.parse(url)).build();
                }
            }).build();
        }
        return mPicasso;
    }

    private boolean isTablet() {
        // The mask keeps only the size bits, so both SIZE_LARGE and SIZE_XLARGE count as a tablet.
        return (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    private boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * A phone in portrait has no helper of its own, and any orientation other than landscape
     * counts as portrait here.
     */
    public boolean isTabletInPortrait() {
        return isTablet() && !isLandscape();
    }

    public boolean isPhoneInLandscape() {
        return !isTablet() && isLandscape();
    }

    public boolean isTabletInLandscape() {
        return isTablet() && isLandscape();
    }
}
