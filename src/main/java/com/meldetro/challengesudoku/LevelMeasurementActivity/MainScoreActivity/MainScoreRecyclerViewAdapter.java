/*
 * Shows a mixed list on the score screen where the class of each element picks its row: a TextItem
 * becomes a score row, a String becomes the login panel and an Integer becomes a promotion card.
 * getItemViewType maps the class to a type constant, onCreateViewHolder inflates the matching
 * layout and holder, and onBindViewHolder casts the holder and passes it to the matching configure
 * method. Clicks go back to MainScoreActivity through onClickButton and onClickMoreButton, which
 * read the values stored as tags on the clicked view. The constructor also works out a tile width
 * and height from the screen width and the orientation flags in Common.
 */
package com.meldetro.challengesudoku.LevelMeasurementActivity.MainScoreActivity;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.Profile;
import com.meldetro.challengesudoku.LevelMeasurementActivity.ScoreActivity.FacebookLogin;
import com.meldetro.challengesudoku.R;
import com.meldetro.challengesudoku.Utils.Common;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;

public class MainScoreRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row type constants switched on in onCreateViewHolder and onBindViewHolder; getItemViewType
     * yields only USER, HEADER, MORE or -1.
     */
    private final int USER = 0;
    private final int HEADER = 1;
    private final int MORE = 2;
    private final int ADHeader = 3;
    private final int CARDITEM = 4;
    private final int LISTITEM = 5;
    private final int CARDBANNERITEM = 6;
    private final int BOXOFFICEITEM = 7;
    private final int NEWCHANNELITEM = 8;
    private final int RAMADANLITEM = 9;

    MainScoreActivity mActivity;
    HashMap mBookListAdapterMap = new HashMap();
    /**
     * The class of each element, not its position, decides which row type it gets.
     */
    private List<Object> items;
    Context mContext;
    private int lastPosition = -1;
    Common mApp;
    private int mWidth,mHeight;

    public MainScoreRecyclerViewAdapter(Context c, List<Object> items,MainScoreActivity at){
        this.items = items;
        this.mContext=c;
        this.mActivity=at;
        // The cast requires the application context to be a Common instance, or it throws
        // ClassCastException.
        mApp = ((Common) mContext.getApplicationContext());
        // System resources give the whole display's pixels, not the width of this list.
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        // Tablet portrait and the default case both use a third of the width, with a height a
        // quarter larger; for example, 1080 px gives 360 by 450.
        if(mApp.isTabletInPortrait()) {
            mWidth=(dm.widthPixels/3);
            mHeight=mWidth+(mWidth/4);
        }
        else if(mApp.isPhoneInLandscape()||mApp.isTabletInLandscape()) {
            mWidth=(dm.widthPixels/4);
            mHeight=mWidth+(mWidth/5);
        }
        else {
            mWidth=(dm.widthPixels/3);
            mHeight=mWidth+(mWidth/4);
        }
    }
    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The checks run in the order TextItem, String, Integer, and an element of any other class
        // yields -1.
        return (items.get(position) instanceof TextItem) ? USER :
                (items.get(position) instanceof String) ? HEADER :
                        (items.get(position) instanceof Integer) ? MORE :-1;

    }
    /**
     * This only swaps the list reference, so the caller must notify the adapter before the list
     * redraws.
     */
    public void setDataset(List<Object> dataset) {
        items=dataset;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v;

        // Each case inflates without attaching to the parent, because RecyclerView attaches the
        // row itself.
        switch (viewType) {
            case USER:
                //inflate your layout and pass it to view holder
                v = inflater.inflate(R.layout.layout_viewholder_text, parent, false);
                viewHolder = new ViewHolderText(mContext,v);
                break;
            case HEADER:
                //inflate your layout and pass it to view holder
                v = inflater.inflate(R.layout.layout_viewholder_login, parent, false);
                viewHolder = new ViewHolderLogin(mContext,v);
                break;
            case MORE:
                //inflate your layout and pass it to view holder
                v = inflater.inflate(R.layout.layout_viewholder_more, parent, false);
                viewHolder = new ViewHolderMore(mContext,v);
                break;


            default:
                viewHolder = null;
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Switching on the holder's own type keeps each cast matched to the holder class that
        // onCreateViewHolder made for that type.
        switch (holder.getItemViewType()){
            case USER:

                ViewHolderText vh1 = (ViewHolderText) holder;

                configureViewHolderText(vh1, position);
                break;
            case HEADER:
                ViewHolderLogin vh2 = (ViewHolderLogin) holder;
                configureViewHolderLogin(vh2, position);
                break;
            case MORE:
                ViewHolderMore vh3 = (ViewHolderMore) holder;
                configureViewHolderMore(vh3, position);
                break;
        }
    }

    private void configureViewHolderText(ViewHolderText vh1, int position) {
        TextItem vItem= (TextItem) items.get(position);
        if(vItem!=null){
            vh1.getTitle().setText(vItem.titleMain);
            // Image strings longer than 50 characters load as a remote image in RGB_565, which
            // uses half the memory per pixel of ARGB_8888. Shorter strings show the placeholder
            // drawable, which is also the error image.
            if(vItem.image.length()>50)Picasso.with(mContext).load(vItem.image).config(Bitmap.Config.RGB_565).error(R.drawable.empty_color_patch).into(vh1.getImage1());
            else Picasso.with(mContext).load(R.drawable.empty_color_patch).config(Bitmap.Config.RGB_565).into(vh1.getImage1());
            // The first id, title and flag are stored as tags keyed by string resource ids, so
            // onClickButton can read them from the clicked view; the second set is not bound here.
            vh1.scoreButton.setTag(R.string.id,vItem.fid1);
            vh1.scoreButton.setTag(R.string.title,vItem.title1);
            vh1.scoreButton.setTag(R.string.flag,vItem.flag1);
            // A new listener is set on each bind and replaces the one from the holder's previous
            // row.
            vh1.scoreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActivity.onClickButton(v);
                }
            });
        }
    }

    private void configureViewHolderLogin(ViewHolderLogin vh2, int position) {
        // This runs on each bind, so whichever LoginButton this holder carries is set up by the
        // activity's login helper.
        mActivity.facebookLogin.setUpLoginButton(vh2.loginButton);
        // The profile shows only when the token is valid and a current profile exists. Otherwise
        // the picture is cleared and the login prompt is shown, so a recycled row keeps no earlier
        // user.
        if(FacebookLogin.isAccessTokenValid() &&Profile.getCurrentProfile()!=null){
            vh2.profilePictureView.setProfileId(Profile.getCurrentProfile().getId());
            vh2.mLoginPanelTitle.setText(Profile.getCurrentProfile().getName());
        }else{
            vh2.profilePictureView.setProfileId(null);
            vh2.mLoginPanelTitle.setText(mActivity.getText(R.string.for_participate_please_login));
        }
    }
    private void configureViewHolderMore(ViewHolderMore vh3, int position) {
        // The Integer picks one of four promotions, 0 to 3, and each sets the icon, the title, the
        // shared description and the link tag that onClickMoreButton reads.
        int moreIndex= (Integer) items.get(position);
        if(moreIndex==0){
            Picasso.with(mContext).load(R.drawable.geo).config(Bitmap.Config.RGB_565).error(R.drawable.empty_color_patch).into(vh3.leftImage);
            vh3.titleText.setText(mContext.getResources().getText(R.string.geo_title));
            vh3.subTitleText.setText(mContext.getResources().getText(R.string.ads_desc));
            vh3.Container.setTag(R.string.link,"https://play.google.com/store/apps/details?id=com.example.geocontest");

        }else if(moreIndex==1){
            Picasso.with(mContext).load(R.drawable.sport).config(Bitmap.Config.RGB_565).error(R.drawable.empty_color_patch).into(vh3.leftImage);
            vh3.titleText.setText(mContext.getResources().getText(R.string.sport_title));
            vh3.subTitleText.setText(mContext.getResources().getText(R.string.ads_desc));
            vh3.Container.setTag(R.string.link,"https://play.google.com/store/apps/details?id=com.example.sportcontest");

        }else if(moreIndex==2){
            Picasso.with(mContext).load(R.drawable.geo_arab).config(Bitmap.Config.RGB_565).error(R.drawable.empty_color_patch).into(vh3.leftImage);
            vh3.titleText.setText(mContext.getResources().getText(R.string.geo_arab_title));
            vh3.subTitleText.setText(mContext.getResources().getText(R.string.ads_desc));
            vh3.Container.setTag(R.string.link,"https://play.google.com/store/apps/details?id=com.example.geoarabcontest");

        }else if(moreIndex==3){
            Picasso.with(mContext).load(R.drawable.sport_arab).config(Bitmap.Config.RGB_565).error(R.drawable.empty_color_patch).into(vh3.leftImage);
            vh3.titleText.setText(mContext.getResources().getText(R.string.sport_arab_title));
            vh3.subTitleText.setText(mContext.getResources().getText(R.string.ads_desc));
            vh3.Container.setTag(R.string.link,"https://play.google.com/store/apps/details?id=com.example.sportarabcontest");
        }
        // The listener is set whatever the index, so the whole container forwards clicks to the
        // activity.
        vh3.Container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.onClickMoreButton(v);
            }
        });
    }
}
