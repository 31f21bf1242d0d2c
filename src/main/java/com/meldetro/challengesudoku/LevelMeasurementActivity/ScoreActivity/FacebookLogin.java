/*
 * Wraps the Facebook SDK for a score screen whose activity is also the LoginListener. init creates
 * a callback manager plus access-token and profile trackers. setUpLoginButton asks for
 * public_profile and user_friends and registers the login callback. activate and deactivate start
 * and stop the trackers and app-event logging. The host must call init before the others and must
 * forward onActivityResult to getCallbackManager().
 */
package com.meldetro.challengesudoku.LevelMeasurementActivity.ScoreActivity;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.meldetro.challengesudoku.Utils.Common;

import java.util.Arrays;

/**
 * Facebook login for the score screens: sets up their login buttons and tells the host when the
 * player logs in, logs out or the profile changes.
 */
public class FacebookLogin {
    private static final String TAG = "FacebookLogin";

    public interface LoginListener {
        void onLoginSuccess();

        void onLoginStateChanged();

        void onProfileChanged();
    }

    private final Activity mActivity;
    private final LoginListener mListener;
    private CallbackManager mCallbackManager;
    private AccessTokenTracker mAccessTokenTracker;
    private ProfileTracker mProfileTracker;

    /**
     * The intersection bound makes the compiler accept only an activity that also implements
     * LoginListener, so one object serves as both fields.
     */
    public <A extends Activity & LoginListener> FacebookLogin(A activity) {
        mActivity = activity;
        mListener = activity;
    }

    public void init() {
        // Created here, not in the constructor, so getCallbackManager returns null and
        // setUpLoginButton has no manager until init has run.
        mCallbackManager = CallbackManager.Factory.create();
        mAccessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                // Fires on login and logout alike, so the listener only learns that the state
                // changed and must check it itself.
                mListener.onLoginStateChanged();
            }
        };
        mProfileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                mListener.onProfileChanged();
            }
        };
    }

    public void setUpLoginButton(LoginButton loginButton) {
        loginButton.setReadPermissions(Arrays.asList(FacebookLoginPermission.PUBLIC_PROFILE.toString(),
                FacebookLoginPermission.USER_FRIENDS.toString()));
        loginButton.registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Only a successful login reaches the listener; cancel and error are just logged.
                mListener.onLoginSuccess();
            }

            @Override
            public void onCancel() {
                Common.logDebug(TAG, "Login cancelled");
            }

            @Override
            public void onError(FacebookException error) {
                Common.logDebug(TAG, "Login failed: " + error);
            }
        });
    }

    public static boolean isAccessTokenValid() {
        AccessToken token = AccessToken.getCurrentAccessToken();
        // A null token means nobody is logged in, and an expired token counts as logged out too.
        return token != null && !token.isExpired();
    }

    public static boolean isPermissionGranted(FacebookLoginPermission permission) {
        AccessToken token = AccessToken.getCurrentAccessToken();
        // Matches the granted permission names against the enum's text, for example
        // "user_friends". Expiry is not checked here.
        return token != null && token.getPermissions().contains(permission.toString());
    }

    public CallbackManager getCallbackManager() {
        return mCallbackManager;
    }

    public void activate() {
        AppEventsLogger.activateApp(mActivity);
        // Both trackers start here and stop in deactivate, so the listener hears of changes only
        // between these two calls.
        mAccessTokenTracker.startTracking();
        mProfileTracker.startTracking();
    }

    public void deactivate() {
        AppEventsLogger.deactivateApp(mActivity);
        mAccessTokenTracker.stopTracking();
        mProfileTracker.stopTracking();
    }
}
