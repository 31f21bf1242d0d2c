/*
 * Keeps the views of a promotion row so that configureViewHolderMore can set the icon, the texts
 * and the link tag without looking them up again. The title gets the bold Noto Kufi Arabic face
 * and the subtitle the regular one. Container is the view that takes the link tag and the click
 * listener.
 */
package com.meldetro.challengesudoku.LevelMeasurementActivity.MainScoreActivity;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldetro.challengesudoku.Helpers.TypefaceHelper;
import com.meldetro.challengesudoku.R;
import com.meldetro.challengesudoku.Utils.Common;

public class ViewHolderMore extends RecyclerView.ViewHolder {
    public TextView titleText;
    public TextView subTitleText;
    public ImageView leftImage;
    public LinearLayout Container;
    public LinearLayout parentContainer;
    Common mApp;

    public ViewHolderMore(Context c, View v) {
        super(v);
        mApp = ((Common) c.getApplicationContext());
        Container = v.findViewById(R.id.llContainer);
        leftImage = v.findViewById(R.id.listViewLeftIcon);
        titleText=v.findViewById(R.id.listViewTitleText);
        subTitleText=v.findViewById(R.id.listViewSubTitleText);
        titleText.setTypeface(TypefaceHelper.getTypeface(c, "NotoKufiArabic-Bold"));
        subTitleText.setTypeface(TypefaceHelper.getTypeface(c, "NotoKufiArabic-Regular"));

    }

}
