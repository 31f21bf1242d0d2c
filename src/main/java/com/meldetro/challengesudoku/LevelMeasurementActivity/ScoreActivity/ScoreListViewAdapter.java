/*
 * Binds a JSON array of ranking rows to list items on a score screen. Each row shows a name chosen
 * by the app language, the 1-based rank, two integer stats, a rate string and a medal for the
 * first three positions. The flag picks whether the row image is a country picture or a profile
 * picture. getView inflates a row view only when no recycled one is given and caches its child
 * views in a holder kept as the view's tag. It then fills that holder from the JSON object at the
 * row's position.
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

import com.facebook.login.widget.ProfilePictureView;
import com.meldetro.challengesudoku.Helpers.TypefaceHelper;
import com.meldetro.challengesudoku.R;
import com.meldetro.challengesudoku.Utils.Common;

import java.util.HashMap;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScoreListViewAdapter extends BaseAdapter {
    private static final String TAG = "ScoreListViewAdapter";
    private Handler mHandler = new Handler();

    private Context mContext;
    private ScoreActivity mActivity;
    private Common mApp;
    /**
     * Picks the image mode in getView: "SC" or "SCS" show a country image, and any other value
     * shows a profile picture; it must not be null because getView calls equals on it.
     */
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
     * Suffix appended to "Name" to pick the row's name key, so a suffix X reads the key "NameX".
     */
    String lang;


    /**
     * Static, so every instance of this adapter shares it; each getView call overwrites it with
     * the holder of the row being bound, so it only describes that row during that call.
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


    public ScoreListViewAdapter(final Context context, final ScoreActivity activity,JSONArray dataset,String flag) {
        mContext = context;
        mActivity = activity;
        // The cast requires the application object to be a Common, which supplies the shared
        // Picasso instance used for every image load below.
        mApp = (Common)mContext.getApplicationContext();
        mJSONArray= dataset;
        mFlag = flag;
        // The language is read once here, so a later language change reaches the rows only through
        // a new adapter.
        lang = Common.getLanguage(mContext);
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
     * Binds one row: it reuses or inflates the view, reads the fields from the JSON object at
     * position, then sets the texts, the medal and the image.
     */
    public View getView(final int position, View convertView, final ViewGroup parent) {

        // A null convertView means no recycled row exists, so the layout is inflated and its
        // children are looked up once.
        if (convertView == null) {

            final LayoutInflater mInflater = LayoutInflater.from(mContext);
            convertView = mInflater.inflate(R.layout.list_view_item_score, parent, false);
            mHolder = new ListViewHolder();

            mHolder.nameText = convertView.findViewById(R.id.listViewStartTimeText);
            mHolder.subTitleText = convertView.findViewById(R.id.listViewSubTitleText);
            mHolder.profilePictureView = convertView.findViewById(R.id.listViewFacebookPic);
            mHolder.countryImageView = convertView.findViewById(R.id.listViewCountryPic);
            mHolder.medalImageView = convertView.findViewById(R.id.medal_icon);
            mHolder.secondTitleText = convertView.findViewById(R.id.listViewTitleTextSecond);
            mHolder.secondSubTitleText = convertView.findViewById(R.id.listViewSubTitleTextSecond);
            mHolder.thirdTitleText = convertView.findViewById(R.id.listViewTitleTextThird);
            mHolder.thirdSubTitleText = convertView.findViewById(R.id.listViewSubTitleTextThird);
            mHolder.forthTitleText = convertView.findViewById(R.id.listViewTitleTextForth);
            mHolder.forthSubTitleText = convertView.findViewById(R.id.listViewSubTitleTextForth);

            // Typefaces are set only on a freshly inflated view because they do not vary by row,
            // and a recycled view keeps them.
            mHolder.nameText.setTypeface(TypefaceHelper.getTypeface(mContext, "NotoKufiArabic-Bold"));
            mHolder.subTitleText.setTypeface(TypefaceHelper.getTypeface(mContext, "NotoKufiArabic-Regular"));
            mHolder.secondTitleText.setTypeface(TypefaceHelper.getTypeface(mContext, "NotoKufiArabic-Regular"));
            mHolder.thirdTitleText.setTypeface(TypefaceHelper.getTypeface(mContext, "NotoKufiArabic-Regular"));
            mHolder.forthTitleText.setTypeface(TypefaceHelper.getTypeface(mContext, "NotoKufiArabic-Regular"));
            mHolder.secondSubTitleText.setTypeface(TypefaceHelper.getTypeface(mContext, "RobotoCondensed-Italic"));
            mHolder.thirdSubTitleText.setTypeface(TypefaceHelper.getTypeface(mContext, "RobotoCondensed-Italic"));
            mHolder.forthSubTitleText.setTypeface(TypefaceHelper.getTypeface(mContext, "RobotoCondensed-Italic"));

            // Storing the holder as the tag lets the else branch skip the findViewById lookups on
            // reuse.
            convertView.setTag(mHolder);
        } else {
            mHolder = (ListViewHolder) convertView.getTag();
        }

        // These defaults remain if reading the JSON fails, so such a row shows empty text and
        // zeros.
        String id = "",name = "",userRate = "";
        int secondTitle = 0, thirdTitle = 0;
        try {

            // getJSONObject throws if the element is missing or is not an object, and the catch
            // below then logs the error. The opt* calls return "" or 0 for absent keys instead of
            // throwing.
            JSONObject jsonChildNode = mJSONArray.getJSONObject(position);
            id = jsonChildNode.optString("SID");
            // id ends up holding UserID, which names the country image file or sets the profile id
            // below.
            id = jsonChildNode.optString("UserID");
            name = jsonChildNode.optString("Name"+lang);
            secondTitle = jsonChildNode.optInt("NOAQ");
            thirdTitle = jsonChildNode.optInt("TotalPoints");
            userRate = jsonChildNode.optString("UserRate");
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
        mHolder.thirdSubTitleText.setText(thirdTitle + "");
        mHolder.forthSubTitleText.setText(userRate + "");

        // Each branch sets both image views' visibility, so a reused row never shows both images.
        // The country image URL ends in id plus ".png", and any load error shows the empty
        // circular patch.
        if(mFlag.equals("SC") || mFlag.equals("SCS")) {
            mHolder.countryImageView.setVisibility(View.VISIBLE);
            mHolder.profilePictureView.setVisibility(View.GONE);
            mApp.getPicasso().load("http://images.example/sudoku/logo/Country/"+id+".png")
                    .error(R.drawable.empty_color_patch_circular)
                    .into(mHolder.countryImageView);
        }else {
            mHolder.countryImageView.setVisibility(View.GONE);
            mHolder.profilePictureView.setVisibility(View.VISIBLE);
            mHolder.profilePictureView.setProfileId(id);
        }


        return convertView;
    }

    /**
     * Caches a row's child views so binding avoids repeated lookups; it is created once per
     * inflated view and kept in its tag.
     */
    static class ListViewHolder {
        public TextView nameText;
        public TextView subTitleText;
        public ProfilePictureView profilePictureView;
        public ImageView countryImageView;
        public ImageView medalImageView;

        public TextView firstTitleText;
        public TextView secondTitleText;
        public TextView thirdTitleText;
        public TextView forthTitleText;
        public TextView firstSubTitleText;
        public TextView secondSubTitleText;
        public TextView thirdSubTitleText;
        public TextView forthSubTitleText;

    }

}
