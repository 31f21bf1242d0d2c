/*
 * Binds a JSON array of ranking rows to a score-only row layout. Each row shows the plain "Name"
 * field, the 1-based rank, a medal for the first three positions, two integer stats, and the
 * country name with its flag image. The profile picture is always shown and set from UserID.
 * getView inflates and caches child views in a holder stored as the view's tag, then fills that
 * holder from the JSON object at the row's position. The flag is stored at construction and
 * setDataset swaps the rows array.
 */
package com.meldetro.challengesudoku.LevelMeasurementActivity.ScoreActivity;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldetro.challengesudoku.Helpers.TypefaceHelper;
import com.meldetro.challengesudoku.R;
import com.meldetro.challengesudoku.Utils.Common;
import com.meldetro.challengesudoku.Views.ProfilePictureView;

import java.util.HashMap;
import java.util.Random;

import net.sqlcipher.Cursor;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScoreOnlyListViewAdapter extends BaseAdapter {
    private static final String TAG = "ScoreListViewAdapter";
    private Handler mHandler = new Handler();

    private Context mContext;
    private ScoreActivity mActivity;
    private Common mApp;
    String mFlag;
    /**
     * Rows in display order, so list position i binds element i; getCount reads its length on each
     * call.
     */
    JSONArray mJSONArray;

    public static final int SID = 0;
    public static final int SName = 1;
    public static final int NOAQ = 2;
    public static final int FirstShot = 3;
    public static final int SecondShot = 4;
    public static final int ThirdShot = 5;
    public static final int ForthShot = 6;



    /**
     * Static, so every instance shares it; each getView call overwrites it with the holder of the
     * row being bound, so it only describes that row during that call.
     */
    public static ListViewHolder mHolder = null;

    private HashMap<Integer, String> mDBColumnsMap;
    private String[] mDateTimeArray;
    private String[] mDateEndTimeArray;
    private String[] mDateArray;
    private int[] mSectionIndices;
    private Character[] mSectionLetters;
    private String mName = "";

    Random rn = new Random();

    //------------------------------------------------------------------------------------------------------------------
    // Constructor
    //------------------------------------------------------------------------------------------------------------------


    public ScoreOnlyListViewAdapter(final Context context, final ScoreActivity activity, JSONArray dataset, String flag) {
        mContext = context;
        mActivity = activity;
        // The cast requires the application object to be a Common, which supplies the Picasso
        // instance used for the medal and flag loads.
        mApp = (Common)mContext.getApplicationContext();
        mJSONArray= dataset;
        mFlag = flag;
    }

    /**
     * Only replaces the array reference; the list shows the new rows once it is told the data
     * changed and asks for views again.
     */
    public void setDataset(JSONArray dataset) {
        mJSONArray = dataset;
    }

    public int getCount() {
        return mJSONArray.length();
    }

    public Object getItem(final int i) {

        return null;
    }

    public long getItemId(final int i) {
        return 0;
    }

    /**
     * Binds one row: it reuses or inflates the view, reads the fields at position from the JSON
     * array, then sets the texts, the medal, the profile id and the flag.
     */
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final Cursor item = (Cursor) getItem(position);

        // Without a recycled view the score-only layout is inflated and its children are looked up
        // once, including the flag image used as the fourth column.
        if (convertView == null) {

            final LayoutInflater mInflater = LayoutInflater.from(mContext);
            convertView = mInflater.inflate(R.layout.list_view_item_score_only, parent, false);
            mHolder = new ListViewHolder();

            mHolder.nameText = convertView.findViewById(R.id.listViewStartTimeText);
            mHolder.subTitleText = convertView.findViewById(R.id.listViewSubTitleText);
            mHolder.profilePictureView = convertView.findViewById(R.id.listViewFacebookPic);
            mHolder.medalImageView = convertView.findViewById(R.id.medal_icon);
            mHolder.secondTitleText = convertView.findViewById(R.id.listViewTitleTextSecond);
            mHolder.secondSubTitleText = convertView.findViewById(R.id.listViewSubTitleTextSecond);
            mHolder.thirdTitleText = convertView.findViewById(R.id.listViewTitleTextThird);
            mHolder.thirdSubTitleText = convertView.findViewById(R.id.listViewSubTitleTextThird);
            mHolder.forthImage = convertView.findViewById(R.id.listViewCountryPicFlag);
            mHolder.forthSubTitleText = convertView.findViewById(R.id.listViewSubTitleTextForth);

            // Typefaces are set only on a freshly inflated view because they do not vary by row.
            mHolder.nameText.setTypeface(TypefaceHelper.getTypeface(mContext, "NotoKufiArabic-Bold"));
            mHolder.subTitleText.setTypeface(TypefaceHelper.getTypeface(mContext, "NotoKufiArabic-Regular"));
            mHolder.secondTitleText.setTypeface(TypefaceHelper.getTypeface(mContext, "NotoKufiArabic-Regular"));
            mHolder.thirdTitleText.setTypeface(TypefaceHelper.getTypeface(mContext, "NotoKufiArabic-Regular"));
            mHolder.secondSubTitleText.setTypeface(TypefaceHelper.getTypeface(mContext, "RobotoCondensed-Italic"));
            mHolder.thirdSubTitleText.setTypeface(TypefaceHelper.getTypeface(mContext, "RobotoCondensed-Italic"));
            mHolder.forthSubTitleText.setTypeface(TypefaceHelper.getTypeface(mContext, "RobotoCondensed-Italic"));

            // The tag carries the holder so reused views skip the lookups in the branch above.
            convertView.setTag(mHolder);
        } else {
            mHolder = (ListViewHolder) convertView.getTag();
        }

        // These defaults remain if reading the JSON fails, so such a row shows empty text and
        // zeros.
        String id = "",name = "",userRate = "", cID = "", cName = "";
        int secondTitle = 0, thirdTitle = 0;
        try {

            // getJSONObject throws for a missing or non-object element, which the catch logs. The
            // opt* calls return "" or 0 for absent keys.
            JSONObject jsonChildNode = mJSONArray.getJSONObject(position);
            id = jsonChildNode.optString("SID");
            // id ends up holding UserID, which is passed to the profile picture view below.
            id = jsonChildNode.optString("UserID");
            // Unlike a localized name key, this reads the fixed "Name" key regardless of app
            // language.
            name = jsonChildNode.optString("Name");
            secondTitle = jsonChildNode.optInt("NOAQ");
            thirdTitle = jsonChildNode.optInt("TotalPoints");
            userRate = jsonChildNode.optString("UserRate");
            // CountryID names the flag image file, and CountryName fills the fourth text column.
            cID = jsonChildNode.optString("CountryID");
            cName = jsonChildNode.optString("CountryName");
        } catch (Exception e) {
            Common.logDebug(TAG, e.getMessage());
        }
        mHolder.nameText.setText(name);
        // Rank is 1-based, so position 0 shows "1".
        mHolder.subTitleText.setText(((position+1)) + "");

        /////////  Medals ////////
        switch (position) {
            case 0:
                mApp.getPicasso().load(R.drawable.gold_medal).error(R.drawable.empty_color_patch_circular)
                        .into(mHolder.medalImageView);
                mHolder.medalImageView.setVisibility(View.VISIBLE);
                break;
            case 1:
                mApp.getPicasso().load(R.drawable.silver_medal).error(R.drawable.empty_color_patch_circular)
                        .into(mHolder.medalImageView);
                mHolder.medalImageView.setVisibility(View.VISIBLE);
                break;
            case 2:
                mApp.getPicasso().load(R.drawable.bronze_medal).error(R.drawable.empty_color_patch_circular)
                        .into(mHolder.medalImageView);
                mHolder.medalImageView.setVisibility(View.VISIBLE);
                break;
            default:
                mHolder.medalImageView.setVisibility(View.INVISIBLE);
                break;
        }

        mHolder.secondSubTitleText.setText(secondTitle + "");
        mHolder.forthSubTitleText.setText(cName + "");
        mHolder.thirdSubTitleText.setText(thirdTitle + "");
        // Set visible on every bind, so each row shows a profile picture.
        mHolder.profilePictureView.setVisibility(View.VISIBLE);
        mHolder.profilePictureView.setProfileId(id);

        // The URL ends in cID plus ".png"; when the load fails, Picasso shows the empty circular
        // patch in the flag view.
        mApp.getPicasso().load("http://images.example/sudoku/logo/Country/"+cID+".png")
                .error(R.drawable.empty_color_patch_circular)
                .into(mHolder.forthImage);

        return convertView;
    }

    /**
     * Holds one row's child views; forthImage is the flag view that fills the fourth column next
     * to its country-name text.
     */
    static class ListViewHolder {
        public TextView nameText;
        public TextView subTitleText;
        public ProfilePictureView profilePictureView;
        public ImageView forthImage;
        public ImageView medalImageView;

        public TextView firstTitleText;
        public TextView secondTitleText;
        public TextView thirdTitleText;
        public TextView firstSubTitleText;
        public TextView secondSubTitleText;
        public TextView thirdSubTitleText;
        public TextView forthSubTitleText;

    }

}
