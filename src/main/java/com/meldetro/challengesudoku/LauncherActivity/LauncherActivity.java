/*
 * Starts the app: it logs a first-run or startup analytics event, then after one second checks for
 * an in-app billing purchase and stores the result as the TRIAL preference before opening
 * MainActivity and finishing. The billing helper lives in a static field shared by the setup
 * callback, the inventory listener, onActivityResult and the pause and destroy handlers. Those
 * handlers dispose it and set it to null, so each callback checks for null first. Every failure
 * path sets TRIAL to true and still opens MainActivity, so startup never stalls on billing.
 */
package com.meldetro.challengesudoku.LauncherActivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.meldetro.challengesudoku.MainActivity;
import com.meldetro.challengesudoku.R;
import com.meldetro.challengesudoku.Utils.Common;
import com.meldetro.challengesudoku.Utils.License.IabHelper;
import com.meldetro.challengesudoku.Utils.License.IabResult;
import com.meldetro.challengesudoku.Utils.License.Inventory;

/**
 * Entry point activity to the application.
 */
public class LauncherActivity extends FragmentActivity {
	private static final String TAG = "LauncherActivity";

	public Activity mActivity;

	public Context mContext; // app-level Context

	private Common mApp;

	private Handler mHandler;

	public static String mAccountName;

	/**
	 * Campaign URL parameter naming the source of a download.
	 */
	private static final String CAMPAIGN_SOURCE_PARAM = "utm_source";

	private Tracker mTracker; // Google analytic tracker for fine-grained, app-generated events

	static final int REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR = 1002;

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		mActivity 		= this;
		mContext 		= getApplicationContext();
		// The application object must be a Common subclass; otherwise this cast throws
		// ClassCastException.
		mApp 			= (Common) mContext.getApplicationContext();

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_launcher);

		mHandler = new Handler();
 		mTracker = mApp.getDefaultTracker();

		// FirstRun reads as true when the key is absent, so only the first launch after install or
		// a data clear takes this branch; TRIAL is set to true here, and the billing check may
		// then change it.
		if (mApp.getSharedPreferences().getBoolean("FirstRun", true)) {
			reportingToGAnalytic("Challenge Sudoku Instelled.",  "User First Run Challenge Sudoku.");
			mApp.getSharedPreferences().edit().putBoolean("FirstRun", false).commit();
			mApp.getSharedPreferences().edit().putBoolean("TRIAL", true).commit();
		} else {
			reportingToGAnalytic("Challenge Sudoku Startup.",  "User started Challenge Sudoku.");
		}

        // The one-second delay runs on the main thread through this Handler; onDestroy removes the
        // pending runnable, so billing is not started for a destroyed activity.
        mHandler.postDelayed(scanFinishedCheckerRunnable, 1000);
	}
	/**
	 * Report A Hit To The Google Analytic.
	 * @param action
	 * @param OnScreen
	 */
	private void reportingToGAnalytic(String action, String OnScreen) {
		// Analytics errors are caught and only printed, so reporting can never block the launch.
		try{
			if (mApp.isGoogleAnalyticsEnabled()) {
				mTracker.send(new HitBuilders.EventBuilder()
				.setCategory(action)
				.setAction(OnScreen)
				.build());			
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Runnable scanFinishedCheckerRunnable = new Runnable() {
		@Override
		public void run() {
       		initInAppBilling();
		 }
	};

	/**
	 * Manages all conditions and In-App Purchase request from play store.
	 */
	private void initInAppBilling() {
		String base64EncodedPublicKey = 
				"YOUR_BASE64_ENCODED_PUBLIC_KEY";
		// The helper is kept in the static mHelper so that the listeners and lifecycle methods can
		// reach and dispose it.
		mHelper = new IabHelper(LauncherActivity.this, base64EncodedPublicKey);
		try{
				// Setup finishes asynchronously. Each result reaches launchMainActivity, either
				// directly or through mGotInventoryListener.
				mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
					public void onIabSetupFinished(IabResult result) {
						try{
							if (!result.isSuccess()) {
								mApp.getSharedPreferences().edit().putBoolean("TRIAL", true).commit();
								launchMainActivity();
							} else {
								// mHelper can already be null if onPause or onDestroy disposed it
								// while setup was running.
								if (mHelper == null) { 
									mApp.getSharedPreferences().edit().putBoolean("TRIAL", true).commit();
									launchMainActivity();
								}
								else
									mHelper.queryInventoryAsync(mGotInventoryListener);	
							}
							
						} catch (Exception e) {
							e.printStackTrace();
							mApp.getDefaultTracker().send(new HitBuilders.ExceptionBuilder().setDescription(
									new StandardExceptionParser(mApp, null)
									.getDescription(Thread.currentThread().getName(), e))
									.setFatal(false).build());
							mApp.getSharedPreferences().edit().putBoolean("TRIAL", true).commit();
							launchMainActivity();
						}
					}
				});
			
		} catch (Exception e) {
			e.printStackTrace();
			mApp.getDefaultTracker().send(new HitBuilders.ExceptionBuilder().setDescription(
					new StandardExceptionParser(mApp, null)
					.getDescription(Thread.currentThread().getName(), e))
					.setFatal(false).build());
			mApp.getSharedPreferences().edit().putBoolean("TRIAL", true).commit();
			launchMainActivity();
		}
	}
	
	protected boolean mPurchased = false;
	/**
	 * Set only from the inventory query, and true only when the full-version product has been
	 * purchased.
	 */
	protected boolean mPurchasedPromo = false;

	protected static final String ITEM_SKU_FULL_SUB = "com.meldetro.challengesudoku.managedproduct.full";
	
	public static IabHelper mHelper;
	
	/**
	 * TRIAL becomes false only when the inventory holds ITEM_SKU_FULL_SUB. For example, a failed
	 * query leaves mPurchasedPromo false, which leads to TRIAL true. A successful query with that
	 * purchase sets it true, which leads to TRIAL false. Either way MainActivity is launched.
	 */
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
			public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
				if (mHelper == null) {
					mApp.getSharedPreferences().edit().putBoolean("TRIAL", true).commit();
					launchMainActivity();
				} else {
					// A failed query does not return early; it falls through to the decision below
					// and the launch.
					if (result.isFailure()) {
						mApp.getSharedPreferences().edit().putBoolean("TRIAL", true).commit();
						Common.logDebug(TAG,"QueryInventoryFinishedListener Failure");
					} else if (inventory != null) {
						mPurchasedPromo = (inventory.hasPurchase(ITEM_SKU_FULL_SUB));
						Common.logDebug(TAG,"hasPurchase(ITEM_SKU_FULL_SUB) " + mPurchasedPromo);
					}
					boolean isDeveloper = false;
					if (isDeveloper) {
						mApp.getSharedPreferences().edit().putBoolean("TRIAL", false).commit();
						Common.logDebug(TAG,"You are a developer");
					}  else if (!mPurchased && !mPurchasedPromo){
	    			 	mApp.getSharedPreferences().edit().putBoolean("TRIAL", true).commit();
					} else {
						mApp.getSharedPreferences().edit().putBoolean("TRIAL", false).commit();
						Common.logDebug(TAG,"You Purchased the app.");
					}
					launchMainActivity();
				}
			}
		};
		
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Common.logDebug(TAG,"onActivityResult(" + requestCode + "," + resultCode + "," + data);
		
		// Once the helper has been disposed, results are dropped without being passed to super.
		if (mHelper == null) {
			return;
		}
		
		// The helper gets the first chance at each result; anything it does not recognise goes to
		// the default handling.
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			Common.logDebug(TAG,"onActivityResult handled by IABUtil.");
		}
	}

	private void launchMainActivity() {
		Intent mainIntent = new Intent(mContext, MainActivity.class);
		startActivity(mainIntent);
		// The transition must be set right after startActivity. finish removes the launcher, so
		// Back does not return to it.
		overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
		finish();
	}

	/**
	 * Can be called from any thread because the dialog is shown through runOnUiThread; its result
	 * comes back with request code 1002.
	 */
	public void showErrorDialog(final int code) {
		runOnUiThread(new Runnable() {
		 @Override
		 public void run() {
		     Dialog d = GooglePlayServicesUtil.getErrorDialog(code, LauncherActivity.this, 
	                REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR);
		     d.show();
		 	}
		});
	}
	
	@Override
	public void onPause() {
		super.onPause();
		try {
			// The helper is disposed only when the activity is really finishing, so a pause caused
			// by an overlay such as a purchase flow keeps billing alive.
			if(isFinishing())
				if(mHelper  != null) {
					mHelper.dispose();
					mHelper = null;
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
    public void onDestroy() {
		super.onDestroy();
		mHandler.removeCallbacks(scanFinishedCheckerRunnable);
        try {
    		// onPause may have already disposed and cleared the helper; the null check prevents a
    		// second dispose.
    		if(mHelper  != null) {
    			mHelper.dispose();
    			mHelper = null;
    		}
        } catch (Exception e) {
			e.printStackTrace();
		}
    }

	@Override
	public void onStart() {
		super.onStart();
		try {
			mApp.isGoogleAnalyticsEnabled();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		try {
			mApp.isGoogleAnalyticsEnabled();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private BroadcastReceiver mDeepLinkReceiver = null;
}
