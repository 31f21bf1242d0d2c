package com.meldetro.challengesudoku.Helpers;

import android.app.Activity;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.meldetro.challengesudoku.R;

/**
 * Puts a banner at the end of a screen's layout. place picks the screen's ad unit: 0 play,
 * 1 groups, 2 puzzles and scores.
 */
public class AdViewHelper {
    private final AdView mAdView;

    public AdViewHelper(Activity activity, LinearLayout parent, int place) {
        mAdView = new AdView(activity);
        mAdView.setAdSize(AdSize.SMART_BANNER);
        mAdView.setAdUnitId(activity.getResources().getStringArray(R.array.ad_unit_ids)[place]);
        parent.addView(mAdView);
    }

    public void refresh() {
        mAdView.loadAd(new AdRequest.Builder().build());
    }

    public void resume() {
        mAdView.resume();
    }

    public void pause() {
        mAdView.pause();
    }

    public void destroy() {
        mAdView.destroy();
    }
}
