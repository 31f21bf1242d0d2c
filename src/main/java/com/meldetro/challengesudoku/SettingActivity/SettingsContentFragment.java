/*
 * Shows a web page inside the settings screen by placing an HTML5WebView in the frame of the
 * settings_content layout. On a fresh start it loads a fixed privacy page. When the fragment is
 * recreated, it restores the view's saved state instead, which onSaveInstanceState wrote into the
 * same bundle.
 */
package com.meldetro.challengesudoku.SettingActivity;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.meldetro.challengesudoku.R;
import com.meldetro.challengesudoku.Utils.Common;

public class SettingsContentFragment extends Fragment 
{
	private Context mContext;
	private View mRootView;
	private TextView mHeaderText;
	private TextView mContentText1;
	private TextView mContentText2;
	private TextView mContentText3;
	private TextView mContentText4;
	private TextView mContentText5;
	private Common mApp;
	HTML5WebView mWebView;
	GameSettingsActivity mActivity;
	
	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
		 	Bundle savedInstanceState) 
	 {
	    // Inflate the layout for this fragment
			
		mRootView = inflater.inflate(R.layout.settings_content, container, false);
		
		if (mRootView != null) 
		{
			mRootView.setBackgroundColor(getResources().getColor(R.color.White));
		}
		
		mContext = getActivity().getApplicationContext();
		
		mActivity	= (GameSettingsActivity) getActivity();
		
		mApp 	= (Common) mContext;

		// A new view is built on each onCreateView, so an earlier page and history come back only
		// through the bundle below.
		mWebView = new HTML5WebView(mActivity);
		
		// If the activity stopped and restarted, the browser must be restored to its state:
		 
		if (savedInstanceState != null) 
		{
			mWebView.restoreState(savedInstanceState);
		} 
		else 
		{
			
			mWebView.loadUrl("http://studio.example/app/privacy/challengesudoku");
		}

		FrameLayout mFrameLayout = mRootView.findViewById(R.id.fullscreen_custom_content2);
		
		// The frame receives the container returned by getLayout, not the web view itself.
		mFrameLayout.addView(mWebView.getLayout());
                
		// Reports this screen to the host.
		mActivity.setCurrentFragment(GameSettingsActivity.SETTING_CONTENT_FRAGMENT);
		
	    return mRootView;
	 }

	@Override public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Writes the web view's state into the bundle that onCreateView later passes to
		// restoreState.
		mWebView.saveState(outState);
	}
}
