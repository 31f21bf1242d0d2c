/*
 * Inflates a static credits layout with a white background and tells the host GameSettingsActivity
 * that the credits screen is showing. It has no listeners and keeps no state beyond the references
 * it stores.
 */
package com.meldetro.challengesudoku.SettingActivity;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldetro.challengesudoku.R;
import com.meldetro.challengesudoku.Utils.Common;

public class SettingsCreditsFragment extends Fragment 
{
	private Context mContext;
	private View mRootView;
	private Common mApp;
	
	GameSettingsActivity mActivity;
	
	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
		 	Bundle savedInstanceState) 
	 {
	    // Inflate the layout for this fragment
			
		mRootView = inflater.inflate(R.layout.settings_credits, container, false);
		
		if (mRootView != null) 
		{
			mRootView.setBackgroundColor(getResources().getColor(R.color.White));
		}
		
		mContext = getActivity().getApplicationContext();
		
		mActivity	= (GameSettingsActivity) getActivity();
		
		// The application object must be a Common, or this cast throws.
		mApp 	= (Common) mContext;
	
		// Reports this screen to the host. The cast above throws unless the host is
		// GameSettingsActivity.
		mActivity.setCurrentFragment(GameSettingsActivity.SETTING_CREDITS_FRAGMENT);
		
	    return mRootView;
	 }
}
