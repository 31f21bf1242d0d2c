/*
 * Keeps the views of a score row: the title, the image, the score button and the container, each
 * found once per holder. The adapter fills the title and image through the getters and tags the
 * score button with the row's id, title and flag. The setters only replace the stored reference,
 * not the view inside the layout.
 */
package com.meldetro.challengesudoku.LevelMeasurementActivity.MainScoreActivity;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldetro.challengesudoku.R;
import com.meldetro.challengesudoku.Utils.Common;

public class ViewHolderText extends RecyclerView.ViewHolder  {

    public TextView title;
    public LinearLayout scoreButton;
    public LinearLayout Container;
    private ImageView Image1;

    Common mApp;

    public ViewHolderText(Context c, View v) {
        super(v);
        mApp = ((Common) c.getApplicationContext());
        title = v.findViewById(R.id.title);
        scoreButton = v.findViewById(R.id.score_button);
        Image1    = v.findViewById(R.id.imageView);
        Container = v.findViewById(R.id.llContainer);
    }

    public TextView getTitle() {
        return title;
    }

    public void setTitle(TextView title) {
        this.title = title;
    }

    public ImageView getImage1() {
        return Image1;
    }

    public void setImage1(ImageView Image1) {
        this.Image1 = Image1;
    }
}
