/*
 * Shows puzzle rows from a database cursor as list items, each with a read-only board preview, a
 * title, a rating, a finish time, a last-played text and a favorite heart. Column names are not
 * fixed: the constructor takes a map from the integer keys below to cursor column names, and
 * getView reads every field through it. The row's ID and favorite flag are stored as tags on the
 * heart view, so its click listener knows which puzzle to add to or remove from favorites. That
 * listener builds a task and posts a runnable that executes it.
 */
package com.meldetro.challengesudoku.SubLevelActivity;

import android.content.Context;
import android.os.Handler;
import android.support.v4.widget.SimpleCursorAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mikepenz.iconics.view.IconicsTextView;
import com.meldetro.challengesudoku.AsyncTasks.AsyncAddDeleteFavoritesTask;
import com.meldetro.challengesudoku.Helpers.TypefaceHelper;
import com.meldetro.challengesudoku.R;
import com.meldetro.challengesudoku.Utils.Common;
import com.meldetro.challengesudoku.game.CellCollection;
import com.meldetro.challengesudoku.game.SudokuGame;
import com.meldetro.challengesudoku.gui.GameTimeFormat;
import com.meldetro.challengesudoku.gui.SudokuBoardView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

import net.sqlcipher.Cursor;

public class SubLevelListViewAdapter extends SimpleCursorAdapter {
	private static final String TAG = "SubLevelListViewAdapter";
	/**
	 * Keys 0 to 9 into mDBColumnsMap; each names one logical puzzle field whose real column name
	 * the caller supplies.
	 */
	public static final int ID = 0;
	public static final int GID = 1;
	public static final int CREATED = 2;
	public static final int STATE = 3;
	public static final int FinishTime = 4;
	public static final int LastPlayed = 5;
	public static final int SudokuSequence = 6;
	public static final int PuzzleNote = 7;
	public static final int Rating = 8;
	public static final int StateFlag = 9;
	

	private Context mContext;
	private SubLevelActivity mActivity;

	/**
	 * Static and reassigned on every getView call, so it refers to the holder of whichever row was
	 * bound most recently.
	 */
	public static ListViewHolder mHolder = null;

	private Handler mHandler = new Handler();

	private String mName = "";
	Random rn = new Random();

	private Common mApp;

	private GameTimeFormat mGameTimeFormatter = new GameTimeFormat();
	private DateFormat mTimeFormatter =
			DateFormat.getTimeInstance(DateFormat.SHORT);
	private DateFormat mDateTimeFormatter =
			DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);

	AsyncAddDeleteFavoritesTask mAsyncAddDeleteFavoritesTask;
	
	private HashMap<Integer, String> mDBColumnsMap;

	public SubLevelListViewAdapter(Context context, SubLevelActivity subLevelActivity, HashMap<Integer, String> DBColumnsMap) {
		// Layout -1 and empty from/to arrays give the base class nothing to bind, since getView
		// inflates and fills every row itself.
		super(context, -1, subLevelActivity.getCursor(), new String[] {}, new int[] {}, 0);
		this.mContext = context;
		this.mActivity = subLevelActivity;
		this.mApp = (Common) mContext.getApplicationContext();
		mDBColumnsMap = DBColumnsMap;
		if (getCursor() != null && getCount() != 0) {
		}
        
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Cursor cursor = (Cursor) getItem(position);
		
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_view_item_sub_level, parent, false);

			// Views are looked up only when a row is first inflated; recycled rows reuse this
			// holder through the view tag.
			mHolder = new ListViewHolder();
			mHolder.leftImage = convertView
					.findViewById(R.id.listViewLeftIcon);
			mHolder.titleText = convertView
					.findViewById(R.id.listViewTitleText);
			mHolder.FinishTimeText = convertView
					.findViewById(R.id.listViewStartTimeText);
			mHolder.StateImage = convertView
					.findViewById(R.id.listViewStateImage);
			mHolder.StateText = convertView
					.findViewById(R.id.listViewStateText);
			mHolder.sudokuState = convertView
					.findViewById(R.id.sudokuState);

			mHolder.parentTimeItem = convertView
					.findViewById(R.id.listViewTimeItem);
			mHolder.RatingBar = convertView
					.findViewById(R.id.rating_bar_2);
			mHolder.NumberText = convertView
					.findViewById(R.id.numberText);
			
			mHolder.ChallengeImage = convertView
					.findViewById(R.id.challengeButton);
			
			mHolder.board = convertView.findViewById(R.id.sudoku_board);
			mHolder.board.setReadOnly(true);
			mHolder.board.setFocusable(false);

			// These colours are the defaults for a new row; the state switch below replaces the
			// background for the three known game states.
			mHolder.FinishTimeText.setTextColor(mContext.getResources().getColor(R.color.White));
			mHolder.FinishTimeText.setBackgroundColor(mContext.getResources().getColor(R.color.cat_yellow));
			
			mHolder.titleText.setTypeface(TypefaceHelper.getTypefaceLanguage(mContext, "Regular"));
			mHolder.FinishTimeText.setTypeface(TypefaceHelper.getTypeface(mContext, "RobotoCondensed-Italic"));
			mHolder.StateText.setTypeface(TypefaceHelper.getTypefaceLanguage(mContext, "Regular"));
			mHolder.ChallengeImage.setVisibility(View.GONE);
			mHolder.sudokuState.setOnClickListener(favoriteClickListener);
			mHolder.ChallengeImage.setOnClickListener(challengeClickListener);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ListViewHolder) convertView.getTag();
		}
		
		String ID="";
		String GID="";
	    int Created=0;
	    int State=0;
	    long FinishTime=0;
	    long LastPlayed=0;
	    String SudokuSequence = "";
	    String PuzzleNote = "";
	    float Rating = 0;
	    int StateFlag = 0;
	    
	    // Fields are read in order, so a NullPointerException keeps the values already read and
	    // leaves the rest at the defaults above (empty strings, zeros).
	    try {
			ID = cursor.getString(cursor.getColumnIndex(mDBColumnsMap.get(SubLevelListViewAdapter.ID)));
			GID = cursor.getString(cursor.getColumnIndex(mDBColumnsMap.get(SubLevelListViewAdapter.GID)));
			Created = cursor.getInt(cursor.getColumnIndex(mDBColumnsMap.get(SubLevelListViewAdapter.CREATED)));
			State = cursor.getInt(cursor.getColumnIndex(mDBColumnsMap.get(SubLevelListViewAdapter.STATE)));
			FinishTime = cursor.getLong(cursor.getColumnIndex(mDBColumnsMap.get(SubLevelListViewAdapter.FinishTime)));
			LastPlayed = cursor.getLong(cursor.getColumnIndex(mDBColumnsMap.get(SubLevelListViewAdapter.LastPlayed)));
			SudokuSequence = cursor.getString(cursor.getColumnIndex(mDBColumnsMap.get(SubLevelListViewAdapter.SudokuSequence)));
			PuzzleNote = cursor.getString(cursor.getColumnIndex(mDBColumnsMap.get(SubLevelListViewAdapter.PuzzleNote)));
			Rating = cursor.getFloat(cursor.getColumnIndex(mDBColumnsMap.get(SubLevelListViewAdapter.Rating)));
			StateFlag = cursor.getInt(cursor.getColumnIndex(mDBColumnsMap.get(SubLevelListViewAdapter.StateFlag)));
		} catch (NullPointerException e) {
			
		}
        
		// The row's values are stored on the row view under resource-id keys, with no holder
		// fields for them.
		convertView.setTag(R.string.ID, ID);
		convertView.setTag(R.string.GID, GID);
		convertView.setTag(R.string.Created, Created);
		convertView.setTag(R.string.State, State);
		convertView.setTag(R.string.FinishTime, FinishTime);
		convertView.setTag(R.string.LastPlayed, LastPlayed);
		convertView.setTag(R.string.SudokuSequence, SudokuSequence);
		convertView.setTag(R.string.PuzzleNote, PuzzleNote);
		convertView.setTag(R.string.Rating, Rating);
		convertView.setTag(R.string.StateFlag, StateFlag);
		
        // The heart view carries its own ID and flag because favoriteClickListener receives only
        // that view.
        mHolder.sudokuState.setTag(R.string.ID, ID);
        mHolder.sudokuState.setTag(R.string.StateFlag, StateFlag);
		
		CellCollection cells = null;
		try {
			// If deserialization throws, the error is logged with the puzzle id and cells stays
			// null when passed to the board.
			cells = CellCollection.deserialize(SudokuSequence);
		} catch (Exception e) {
			Log.e(TAG, String.format(
					"Exception occurred when deserializing puzzle with id %s.",
					ID), e);
		}
		
		mHolder.board.setCells(cells);

		mHolder.titleText.setText(mContext.getText(R.string.Sudoku) + " " + ID);
		mHolder.RatingBar.setRating(Rating);
		// Only the three game states set the icon and colour. Any other value keeps what the recycled
		// row last showed.
		switch (State) {
		case SudokuGame.GAME_STATE_PLAYING:
			mHolder.StateImage.setVisibility(View.INVISIBLE);
			mHolder.FinishTimeText.setBackgroundColor(mContext.getResources().getColor(R.color.blue_transparent));
			break;
		case SudokuGame.GAME_STATE_NOT_STARTED:
			mHolder.StateImage.setVisibility(View.INVISIBLE);
			mHolder.FinishTimeText.setBackgroundColor(mContext.getResources().getColor(R.color.holo_red_light_transparent));
			break;
		case SudokuGame.GAME_STATE_COMPLETED:
			mHolder.StateImage.setVisibility(View.VISIBLE);
			mHolder.FinishTimeText.setBackgroundColor(mContext.getResources().getColor(R.color.green_transparent));
			break;
		default:
			break;
		}
		// A zero finish time means none was recorded and shows as "00:00" rather than a formatted
		// duration.
		if (FinishTime!=0) {
			mHolder.FinishTimeText.setText(mGameTimeFormatter.format(FinishTime));
		} else {
			mHolder.FinishTimeText.setText("00:00");
		}
		if (LastPlayed!=0) {
			
			mHolder.StateText.setText(mContext.getString(R.string.last_played_at, getDateAndTimeForHumans(LastPlayed)));
		} else {
			mHolder.StateText.setText("");
		}
		// State flag 0 means the puzzle is not a favorite
		if (StateFlag==0) {
			// The row shows an outlined heart in the secondary colour for flag 0 and a filled red
			// heart for any other value.
			mHolder.sudokuState.setText("{faw-heart-o}");
			mHolder.sudokuState.setTextColor(mContext.getResources().getColor(R.color.secondary));
		} else {
			mHolder.sudokuState.setText("{faw-heart}");
			mHolder.sudokuState.setTextColor(mContext.getResources().getColor(R.color.md_red_300));
		}
		
		// Numbers are 1-based: position 0 shows "1".
		mHolder.NumberText.setText(String.valueOf(position+1));
		return convertView;
	}

	
	/**
	 * Parses text in the pattern day.month.year hour:minute with English locale; on a parse
	 * failure it prints the trace and returns null instead of the current date.
	 */
	public Date getdate(String dateText) {
		SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.ENGLISH);
		Date returnDate = new Date();
	      try
	      {
	        returnDate = sdf.parse(dateText);
	        
	      }
	      catch (ParseException e)
	      {
	        e.printStackTrace();
	        returnDate = null;
	      }
	      return returnDate;
	}

	/**
	 * Picks one of three phrasings by comparing the timestamp with local midnight today and with
	 * exactly 24 hours before now.
	 */
	private String getDateAndTimeForHumans(long unixtime) {
		Date currentDate = new Date(unixtime);
		Date todayDate = new Date(System.currentTimeMillis());
		// The deprecated year/month/day constructor drops the time of day, giving midnight today
		// in the default time zone.
		todayDate = new Date(todayDate.getYear(), todayDate.getMonth(), todayDate.getDate());
		// Not midnight yesterday: at 10:00 now, a time yesterday at 11:00 is after this cut-off
		// and reads "yesterday at", while yesterday at 09:00 falls through to the full date.
		Date yesterdayDate = new Date(System.currentTimeMillis()-86400*1000L);
		// after() is strict, so a timestamp exactly at midnight today is handled by the yesterday
		// branch.
		if(currentDate.after(todayDate)) {
			return mContext.getString(R.string.at_time, mTimeFormatter.format(currentDate));
		}
		else if(currentDate.after(yesterdayDate)) {
			return mContext.getString(R.string.yesterday_at_time, mTimeFormatter.format(currentDate));
		}
		else {
			return mContext.getString(R.string.on_date, mDateTimeFormatter.format(currentDate));
		}
	}

	/**
	 * Holds each row's looked-up child views so recycled rows skip findViewById.
	 */
	static class ListViewHolder {
		public ImageView leftImage;
		public TextView FinishTimeText;
		public TextView StateText;
		public IconicsTextView StateImage;
		public TextView NumberText;
		public TextView titleText;
		public LinearLayout parentTimeItem;
		public RelativeLayout subTextParent;
		public RatingBar RatingBar;
		public ImageView ChallengeImage;
		public IconicsTextView sudokuState;
		
		
		SudokuBoardView board;
		
	}

	private View.OnClickListener favoriteClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag was stored as an int and boxed to Integer, so this cast matches; a flag of 1
			// removes the favorite and any other value adds it.
			if (((Integer) v.getTag(R.string.StateFlag)).intValue() == 1) {
				// The task gets the tapped view's id along with the puzzle ID and the add or
				// delete mode.
				mAsyncAddDeleteFavoritesTask = new AsyncAddDeleteFavoritesTask(mActivity, mContext ,AsyncAddDeleteFavoritesTask.DELETE_FAVORITE, (String)v.getTag(R.string.ID), v.getId());
			} else { 
				mAsyncAddDeleteFavoritesTask = new AsyncAddDeleteFavoritesTask(mActivity, mContext ,AsyncAddDeleteFavoritesTask.ADD_FAVORITE, (String)v.getTag(R.string.ID), v.getId());
			} 
			// The task goes into a shared field and is started from the handler, so the runnable
			// executes whichever task the field holds when it runs.
			mHandler.post(AsyncAddDeleteFavoritesTaskRunnable);
		}
	};
	
	
	private Runnable AsyncAddDeleteFavoritesTaskRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				// An IllegalStateException from execute is caught and ignored, so the tap then has
				// no effect.
				mAsyncAddDeleteFavoritesTask.execute();
			} catch (IllegalStateException e) {

			}
		}
	};
	
	private View.OnClickListener challengeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};
	
}
