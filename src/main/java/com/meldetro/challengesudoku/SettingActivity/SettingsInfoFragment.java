/*
 * Builds the info settings screen from a preference resource with three entries. One entry starts
 * DialogAboutActivity, and the other two ask the host GameSettingsActivity to switch to another
 * fragment by number. As on the About screen, onCreate loads the preferences, and onCreateView
 * pads the list, reports this screen, looks the entries up by key and attaches the listeners. The
 * listeners are created with the fragment but read mActivity only when clicked, after onCreateView
 * has set it.
 */
package com.meldetro.challengesudoku.SettingActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.meldetro.challengesudoku.Dialogs.DialogAboutActivity;
import com.meldetro.challengesudoku.R;
import com.meldetro.challengesudoku.Utils.Common;

public class SettingsInfoFragment extends PreferenceFragment 
{
	private Context mContext;
	private View mRootView;
	private ListView mListView;
	private Preference mAboutDeveloperPreference;
	private Preference mAboutContentPreference;
	private Preference mAboutCreditsPreference;
	private Common mApp;

	private String mReport = "Empty";
	       private String mAppName = "Device info";
	private static final String[] SEND_TO_EMAIL = {"help@broadcast.example"};
	private static final String[] PACKAGES = {"com.mobilesoft.tvsguidelive"};
	
    GameSettingsActivity mActivity;

    /**
     * The anonymous listener reads mActivity when clicked, not when created, so it is still null
     * here without harm.
     */
    private Preference.OnPreferenceClickListener developerClickListener = new Preference.OnPreferenceClickListener() {

		@Override
		public boolean onPreferenceClick(Preference preference)	{
			
			// An explicit intent, with the host activity as its context, opens
			// DialogAboutActivity.
			startActivity(new Intent(mActivity, DialogAboutActivity.class));
			
			return false;
		}
	};
	private Preference.OnPreferenceClickListener contentClickListener = new Preference.OnPreferenceClickListener() {

		@Override
		public boolean onPreferenceClick(Preference preference)	{
			// The host's switchFragment decides what this number selects. Returning false leaves
			// the click unconsumed.
			mActivity.switchFragment(7);
		
			return false;
		}
	};
	
	private Preference.OnPreferenceClickListener creditsClickListener = new Preference.OnPreferenceClickListener() {

		@Override
		public boolean onPreferenceClick(Preference preference)	{
			mActivity.switchFragment(8);
		
			return false;
		}
	};
	@Override
    public void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);
     	// Must come before the findPreference calls in onCreateView; a key missing from this
     	// resource gives null there.
     	addPreferencesFromResource(R.xml.settings_info);
     	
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
		
		mListView = mRootView.findViewById(android.R.id.list);
		
		TypedValue tv = new TypedValue();
		int actionBarHeight = 0;
	
		if(getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) 
		{
		    // Converts the theme's action bar size to pixels. If the attribute is not resolved,
		    // the height stays 0.
		    actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
		}
		
		// Only the bottom padding changes, to three action bar heights; for example, 112px becomes
		// 336px.
		mListView.setPadding(mListView.getPaddingLeft(), mListView.getPaddingTop(), mListView.getPaddingRight(), actionBarHeight*3);
		                       
		// Reports this screen to the host.
		mActivity.setCurrentFragment(GameSettingsActivity.SETTING_INFO_FRAGMENT);
		
		// Instantiate About Informations 
		mAboutDeveloperPreference = (Preference)getPreferenceManager().findPreference("preference_key_developer");
		mAboutContentPreference = (Preference)getPreferenceManager().findPreference("preference_key_content");
		mAboutCreditsPreference = (Preference)getPreferenceManager().findPreference("preference_key_credits");
		
		// The listeners can only be attached after the lookups above, which need the preferences
		// loaded in onCreate.
		mAboutDeveloperPreference.setOnPreferenceClickListener(developerClickListener);
    	
		mAboutContentPreference.setOnPreferenceClickListener(contentClickListener);
    	
		mAboutCreditsPreference.setOnPreferenceClickListener(creditsClickListener);
	    return mRootView;
	 }
}
