/*
 * Builds the About settings screen from a preference resource, shows the installed version in one
 * entry's summary and gives four entries click handlers. onCreate loads the preferences, and
 * onCreateView then pads the list, tells the host activity which screen is showing, looks the
 * entries up by key and attaches the listeners. The feedback handler builds a plain-text device
 * report in mReport through setTextOfLabel and getPkgVersion, then offers it to a mail app. The
 * other handlers open a web page or ask the host to switch fragment.
 */
package com.meldetro.challengesudoku.SettingActivity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.meldetro.challengesudoku.R;
import com.meldetro.challengesudoku.Utils.Common;

public class SettingsAboutFragment extends PreferenceFragment 
{	
	private Context mContext;
	private View mRootView;
	private ListView mListView;
	private Preference mAboutInfoPreference;
	private Preference mAboutHelpPreference;
	private Preference mAboutFeedbackPreference;
	private Preference mAboutUpdatePreference;
	private Preference mAboutVersionPreference;
	
	private Common mApp;

	/**
	 * Overwritten at the start of every feedback click, so one report never carries over into the
	 * next.
	 */
	private String mReport = "Empty";
	       private String mAppName = "Device info";
	private static final String[] SEND_TO_EMAIL = {"support@studio.example"};
	private static final String[] PACKAGES = {"com.meldetro.challengesudoku"};
	
    GameSettingsActivity mActivity;

	@Override
    public void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);
     	// Must run before onCreateView, whose findPreference lookups return null for any key
     	// missing from this resource; the listener wiring there would then throw.
     	addPreferencesFromResource(R.xml.settings_about);
     	
    }
	
	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
		 	Bundle savedInstanceState) 
	 {
	    // Inflate the layout for this fragment
		mRootView = super.onCreateView(inflater, container, savedInstanceState);
		
		if (mRootView != null) 
		{
			mRootView.setBackgroundColor(getResources().getColor(R.color.White));
		}
		
		mContext = getActivity().getApplicationContext();
		
		mActivity	= (GameSettingsActivity) getActivity();
	
		// The application object must be a Common, or this cast throws.
		mApp 	= (Common) mContext;
		
		// The list is found by the platform list id inside the preference layout from the
		// superclass.
		mListView = mRootView.findViewById(android.R.id.list);
		
		TypedValue tv = new TypedValue();
		int actionBarHeight = 0;
	
		if(getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) 
		{
		    // Converts the theme's action bar size to pixels for this display; if the theme has no
		    // such attribute, the height stays 0 and no bottom padding is added.
		    actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
		}
		
		// Only the bottom padding changes. For example, a 56dp action bar at density 2 gives
		// 112px, so the list gets 336px below its last entry.
		mListView.setPadding(mListView.getPaddingLeft(), mListView.getPaddingTop(), mListView.getPaddingRight(), actionBarHeight*3);
		      
		// Reports this screen to the host, which saves it for recreation.
		mActivity.setCurrentFragment(GameSettingsActivity.SETTING_ABOUT_FRAGMENT);
		
		// Instantiate About Informations 
		mAboutInfoPreference = (Preference)getPreferenceManager().findPreference("preference_key_info");
		mAboutHelpPreference = (Preference)getPreferenceManager().findPreference("preference_key_help");
		mAboutFeedbackPreference = (Preference)getPreferenceManager().findPreference("preference_key_feedback");
		mAboutUpdatePreference = (Preference)getPreferenceManager().findPreference("preference_key_update");
		mAboutVersionPreference = (Preference)getPreferenceManager().findPreference("preference_key_version");
		
		// Set application Version
		try {
			PackageInfo info;
			info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			// Builds a summary such as "1.2 (5)" from versionName 1.2 and versionCode 5.
			String mAppVersion = info.versionName + " (" + info.versionCode + ")";
			mAboutVersionPreference.setSummary(mAppVersion);
		} catch (PackageManager.NameNotFoundException e) {
			// If the lookup fails, the summary keeps its value from the resource, and the
			// listeners below are still attached.
			e.printStackTrace();
		}
		
		mAboutInfoPreference.setOnPreferenceClickListener(infoClickListener);
    	
		mAboutHelpPreference.setOnPreferenceClickListener(helpClickListener);
    	
		mAboutFeedbackPreference.setOnPreferenceClickListener(feedbackClickListener);
    	
		mAboutUpdatePreference.setOnPreferenceClickListener(updateClickListener);
		
	    return mRootView;
	 }
	
	private Preference.OnPreferenceClickListener infoClickListener = new Preference.OnPreferenceClickListener() {

		@Override
		public boolean onPreferenceClick(Preference preference)	{
			mActivity.switchFragment(6);
		
			// Returning false marks the click as not consumed, so the preference's default
			// handling still runs.
			return false;
		}
	};

	 private Preference.OnPreferenceClickListener feedbackClickListener = new Preference.OnPreferenceClickListener() {

		@Override
		public boolean onPreferenceClick(Preference preference)	{
			
			// Starts a new report on each click; the lines that follow are appended to it.
			mReport = "Device information report:\n";

		    try {
		        PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
		        mAppName = "Device Info v" + info.versionName + "(" + info.versionCode + ")";
		        setTextOfLabel(true, mAppName);

		        // Adds one line per listed package. A missing package gives a failure line rather
		        // than an exception.
		        for(String pkg : PACKAGES) 
		        	setTextOfLabel(false, getPkgVersion(pkg));
		                      
		        setTextOfLabel(false, "Brand: " + Build.BRAND);
		        setTextOfLabel(false, "Manufacturer: " + Build.MANUFACTURER);
		        setTextOfLabel(false, "Model: " + Build.MODEL);
		        setTextOfLabel(false, "Build release: " + Build.VERSION.RELEASE + ", Inc: '" + Build.VERSION.INCREMENTAL + "'");
		        setTextOfLabel(false, "OS Version: " + Build.VERSION.SDK_INT);
		        setTextOfLabel(false, "Locale: " + getResources().getConfiguration().locale.toString());

		     
		    } catch (Exception e) {
		        e.printStackTrace();
		        // Any exception stops the report at that point and adds the exception text; the
		        // mail below is still sent with the lines gathered so far.
		        setTextOfLabel(true, "Exception: " + e.toString());
		    } 
		        
		    Intent emailIntent = new Intent(Intent.ACTION_SEND);
		          
		    // The message MIME type makes the chooser offer apps that handle mail.
		    emailIntent.setType("message/rfc822");
		    emailIntent.putExtra(Intent.EXTRA_EMAIL, SEND_TO_EMAIL);
		    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Cultural Android App Feedback");
		    emailIntent.putExtra(Intent.EXTRA_TEXT, mReport);

		    // The chooser lets the user pick the mail app on every click instead of using a saved
		    // default.
		    startActivity(Intent.createChooser(emailIntent, "Send mail..."));
			return false;
		}
	};
	
	private Preference.OnPreferenceClickListener updateClickListener = new Preference.OnPreferenceClickListener() {

		@Override
		public boolean onPreferenceClick(Preference preference)	{
			
			// Opens the app's store listing in any app that handles ACTION_VIEW for this address.
			Uri webpage = Uri.parse("https://play.google.com/store/apps/details?id=com.meldetro.challengesudoku");
				 
			Intent sharingIntent = new Intent(Intent.ACTION_VIEW, webpage);
		         
			startActivity(sharingIntent);
			return false;
		}
	};
	
	private Preference.OnPreferenceClickListener helpClickListener = new Preference.OnPreferenceClickListener() {

		@Override
		public boolean onPreferenceClick(Preference preference)	{
			// Help opens a web page in the same way, using ACTION_VIEW.
			Uri webpage = Uri.parse("http://studio.example/");
			
			Intent webIntent = new Intent(Intent.ACTION_VIEW, webpage);
			
			startActivity(webIntent);
			return false;
		}
	};
	
	/**
	 * Puts a newline before each text. Because the heading already ends in "\n", the report reads:
	 * heading, a blank line, then "Device Info v…" and each following line.
	 */
	private void setTextOfLabel(boolean bold, String text) 
	{
		mReport = mReport +	'\n' + text;
	}
	
	/**
	 * Returns "name versionName (versionCode)", for example "pkg 1.2 (5)", or a line giving the
	 * failure message if the package is not installed; NameNotFoundException never escapes.
	 */
	private String getPkgVersion(String packageName) 
	{
		String pkgInfo;
	        try {
	            PackageInfo info = mContext.getPackageManager().getPackageInfo(packageName,
	                    PackageManager.GET_ACTIVITIES);
	            pkgInfo = packageName + " " + info.versionName + " ("  + info.versionCode + ")";
	      
	        } catch (PackageManager.NameNotFoundException e) {
	        	pkgInfo = "Failed to get '" + packageName + "' info: " + e.getMessage();
	        }
	        return pkgInfo;

	    }
}
