package com.meldetro.challengesudoku.Views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The Facebook SDK's profile picture under the app's own name.
 */
public class ProfilePictureView extends com.facebook.login.widget.ProfilePictureView {
    public ProfilePictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
