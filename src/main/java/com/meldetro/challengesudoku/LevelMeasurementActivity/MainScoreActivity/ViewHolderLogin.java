/*
 * Holds the login row's views: the title text, the login button and the profile picture. They are
 * looked up once when the holder is made, so configureViewHolderLogin only fills them on each
 * bind. The title gets the regular Noto Kufi Arabic typeface through TypefaceHelper.
 */
package com.meldetro.challengesudoku.LevelMeasurementActivity.MainScoreActivity;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.login.widget.LoginButton;
import com.facebook.login.widget.ProfilePictureView;
import com.meldetro.challengesudoku.Helpers.TypefaceHelper;
import com.meldetro.challengesudoku.R;
import com.meldetro.challengesudoku.Utils.Common;

public class ViewHolderLogin extends RecyclerView.ViewHolder {

    public TextView mLoginPanelTitle;
    public LoginButton loginButton;
    ProfilePictureView profilePictureView;

    Common mApp;
    public ViewHolderLogin(Context c, View v) {
        super(v);
        mApp = ((Common) c.getApplicationContext());
        mLoginPanelTitle = v.findViewById(R.id.loginTitle);
        mLoginPanelTitle.setTypeface(TypefaceHelper.getTypeface(c, "NotoKufiArabic-Regular"));
        loginButton = v.findViewById(R.id.loginButton);
        profilePictureView=v.findViewById(R.id.listViewFacebookPic);

    }

}
