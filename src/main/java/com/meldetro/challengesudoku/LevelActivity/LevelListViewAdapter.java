/*
 * Binds each database row of the group list to a list item view. getView reads five columns, whose
 * names it looks up through the map from the fragment, using the index constants as keys. It fills
 * the row through a holder kept on recycled views, and stores each value as a view tag that
 * LevelActivity's click listener reads back. The cursor comes from the activity at construction
 * and is replaced later through swapCursor.
 */
package com.meldetro.challengesudoku.LevelActivity;

import android.content.Context;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mikepenz.iconics.view.IconicsTextView;
import com.meldetro.challengesudoku.Helpers.TypefaceHelper;
import com.meldetro.challengesudoku.R;
import com.meldetro.challengesudoku.Utils.Common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import net.sqlcipher.Cursor;

public class LevelListViewAdapter extends SimpleCursorAdapter {
    /**
     * These are keys into mDBColumnsMap, not cursor column positions.
     */
    public static final int GID = 0;
    public static final int GName = 1;
    public static final int Rating = 2;
    public static final int SudokuTotal = 3;
    public static final int StateFlag = 4;
    private String[] mDateTimeArray;
    private String[] mDateEndTimeArray;
    private String[] mDateArray;
    private Context mContext;
    private Common mApp;
    private LevelActivity mActivity;
    private HashMap<Integer, String> mDBColumnsMap;
    /**
     * Static and reassigned on every getView call, so it always refers to the holder of the row
     * bound most recently.
     */
    public static ListViewHolder mHolder = null;
    private int[] mSectionIndices;
    private Character[] mSectionLetters;
    private String mName = "";

    public LevelListViewAdapter(Context context, LevelActivity activity, HashMap<Integer, String> dbColumnsMap) {
        // getView is overridden and inflates its own layout, so the base class layout id and empty
        // column bindings are never used.
        super(context, -1, activity.getCursor(), new String[] {}, new int[] {}, 0);
        mContext = context;
        mActivity = activity;
        mApp = (Common) mContext.getApplicationContext();
        mDBColumnsMap = dbColumnsMap;
        if (getCursor() != null && getCount() != 0) {
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // getItem moves the shared cursor to this position and returns it, so c must be read
        // before any other row is bound.
        Cursor c = (Cursor) getItem(position);
        // A holder is built only for new views; recycled views carry theirs in the plain tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_view_item_notification, parent, false);
            mHolder = new ListViewHolder();
            mHolder.leftImage = convertView.findViewById(R.id.listViewLeftIcon);
            mHolder.titleText = convertView.findViewById(R.id.notification_expanded_base_line_one);
            mHolder.numberText = convertView.findViewById(R.id.numberText);
            mHolder.RatingBar = convertView.findViewById(R.id.rating_bar);
            mHolder.sudokuTotal = convertView.findViewById(R.id.sudokuTotal);
            mHolder.mParentView = convertView.findViewById(R.id.parent_continer);
            mHolder.sudokuState = convertView.findViewById(R.id.sudokuState);
            mHolder.titleText.setTypeface(TypefaceHelper.getTypefaceLanguage(mContext, "Bold"));
            mHolder.sudokuTotal.setFocusable(false);
            mHolder.sudokuTotal.setFocusableInTouchMode(false);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ListViewHolder) convertView.getTag();
        }

        String gID = "";
        String gName = "";
        float rating = 0;
        String sudokuTotal = "";
        int stateFlag = 0;
        // A NullPointerException, for example from a null mDBColumnsMap, stops the reads. Fields
        // not yet read keep their defaults, an empty string or 0.
        try {
            gID = c.getString(c.getColumnIndex(mDBColumnsMap.get(GID)));
            gName = c.getString(c.getColumnIndex(mDBColumnsMap.get(GName)));
            rating = c.getFloat(c.getColumnIndex(mDBColumnsMap.get(Rating)));
            sudokuTotal = c.getString(c.getColumnIndex(mDBColumnsMap.get(SudokuTotal)));
            stateFlag = c.getInt(c.getColumnIndex(mDBColumnsMap.get(StateFlag)));
        } catch(NullPointerException e) {
        }

        // Tags are keyed by string resource ids, and LevelActivity's click listener casts them
        // back. Rating is boxed as Float and StateFlag as Integer.
        convertView.setTag(R.string.GID, gID);
        convertView.setTag(R.string.GName, gName);
        convertView.setTag(R.string.Rating, rating);
        convertView.setTag(R.string.SudokuTotal, sudokuTotal);
        convertView.setTag(R.string.StateFlag,stateFlag);

        // For example, gID "7" gives the group string followed by " 7".
        mHolder.titleText.setText(mActivity.getResources().getText(R.string.group) + " " + gID);
        mHolder.RatingBar.setRating(rating);
        mHolder.sudokuTotal.setText(sudokuTotal);
        mHolder.numberText.setText(gID);
        return convertView;
    }
    /**
     * Parses text in "dd.MM.yyyy HH:mm" form with an English locale and returns null if parsing
     * fails.
     */
    public Date getdate(String dateText)
    {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.ENGLISH);
        Date convertedDate = new Date();
        try {
            convertedDate = dateFormat.parse(dateText);
        } catch (ParseException e) {
            e.printStackTrace();
            convertedDate = null;
        }
        return convertedDate;
    }

    /**
     * Caches the item's child views so recycled rows skip findViewById.
     */
    static class ListViewHolder {
        public ImageView leftImage;
        public TextView titleText;
        public TextView sudokuTotal;
        public TextView numberText;
        public RatingBar RatingBar;
        LinearLayout mParentView;
        IconicsTextView sudokuState;
    }


}
