/*
 * Runs one Sudoku puzzle on screen. It loads the game from the database by the id in the launching
 * intent, or restores it from the saved Bundle, and starts or resumes it. It wires the game to the
 * board view and the numpad input panel, and keeps a one-second timer refreshing the time label.
 * Preferences are read again on every onResume. The game is written back to the database on every
 * onPause. A popup menu and a bottom sheet both switch on the shared MENU_ITEM ids to restart,
 * skip, undo, manage notes and checkpoints, or open settings. When the puzzle is solved, a dialog
 * shows a star rating and moves on to the next id, optionally through an interstitial ad. A share
 * flow captures the header and board into a JPEG and sends it with a text to a chosen app.
 */
package com.meldetro.challengesudoku.gui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fuzzproductions.ratingbar.RatingBar;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.meldetro.challengesudoku.Dialogs.BottomSheetDialogView;
import com.meldetro.challengesudoku.Dialogs.OnSingleClickListener;
import com.meldetro.challengesudoku.Dialogs.SettingBottomSheetDialogView;
import com.meldetro.challengesudoku.Dialogs.SettingItem;
import com.meldetro.challengesudoku.Helpers.AdViewHelper;
import com.meldetro.challengesudoku.Helpers.TypefaceHelper;
import com.meldetro.challengesudoku.R;
import com.meldetro.challengesudoku.SettingActivity.GameSettingsActivity;
import com.meldetro.challengesudoku.Utils.Common;
import com.meldetro.challengesudoku.game.SudokuGame;
import com.meldetro.challengesudoku.gui.Dialogs.DialogRestore;
import com.meldetro.challengesudoku.gui.inputmethod.IMControlPanel;
import com.meldetro.challengesudoku.gui.inputmethod.IMControlPanelStatePersister;
import com.meldetro.challengesudoku.gui.inputmethod.IMNumpad;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Handles the restore dialog's share and cancel buttons and the numpad's setting and share
 * buttons. It also owns the popup menu, the legacy dialogs and the ad and share logic.
 */
public class SudokuPlayActivity extends AppCompatActivity
        implements DialogRestore.DialogButtonListener, IMNumpad.onSettingClickListener
{

    /**
     * Key into the intent extras Bundle that provides the puzzle ID.
     */
    public static final String EXTRA_SUDOKU_ID = "sudoku_id";

    /**
     * Request code for GameSettingsActivity. onActivityResult restarts the activity whenever this
     * code comes back, whatever the result code.
     */
    private static final int REQUEST_SETTINGS = 1;

    /**
     * Ids passed to showDialog and matched in onCreateDialog. DIALOG_WELL_DONE is removed before
     * each showing, so it is rebuilt every time; the others are built once and then reused.
     */
    private static final int DIALOG_RESTART = 1;
    private static final int DIALOG_WELL_DONE = 2;
    private static final int DIALOG_CLEAR_NOTES = 3;
    private static final int DIALOG_UNDO_TO_CHECKPOINT = 4;

    /**
     * Item ids shared by the popup menu (overflowClickListener), its click listener and the bottom
     * sheet built in onSettingClick. Each of those switches on these values, so changing one
     * changes all three.
     */
    public static final int MENU_ITEM_RESTART = 1;
    public static final int MENU_ITEM_CLEAR_ALL_NOTES = 2;
    public static final int MENU_ITEM_FILL_IN_NOTES = 3;
    public static final int MENU_ITEM_UNDO = 4;
    public static final int MENU_ITEM_HELP = 5;
    public static final int MENU_ITEM_SET_CHECKPOINT = 6;
    public static final int MENU_ITEM_UNDO_TO_CHECKPOINT = 7;
    public static final int MENU_ITEM_SKIP = 8;
    public static final int MENU_ITEM_SETTINGS = 9;

    /**
     * Set to the newest instance in onCreate and returned by getInstance. The solved dialog's
     * Cancel button finishes the activity through it.
     */
    private static SudokuPlayActivity mInstance = null;

    private SudokuGame mSudokuGame;
    /**
     * Database id of the current puzzle. Skip and Next both launch the activity again with this
     * value plus one.
     */
    private long mSudokuGameID;

    private TextView mTimeLabel;
    private TextView mPointsLabel;

    /**
     * Refreshed from the show_time preference in onResume. When false, updateTime leaves the label
     * alone and the timer is never started.
     */
    private boolean mShowTime = true;

    /**
     * Created in onCreate before any restore, so the saved timer state can be applied to it. It is
     * started in onResume while playing and stopped in onPause and onSaveInstanceState.
     */
    private GameTimer mGameTimer;
    private GameTimeFormat mGameTimeFormatter = new GameTimeFormat();

    private IMControlPanel mIMControlPanel;
    private IMControlPanelStatePersister mIMControlPanelStatePersister;

    private Handler mGuiHandler;
    /**
     * Built in InitAD. An ad is only loaded when the TRIAL preference is true, so isLoaded stays
     * false in the full version and Next then skips the ad.
     */
    InterstitialAd mInterstitialAd;
    AdViewHelper mAdViewHelper;
    /**
     * Intent for the next puzzle. It is set by the solved dialog's Next button just before the ad
     * is shown, so onAdClosed can start it afterwards.
     */
    Intent mIntent;
    private IMNumpad mIMNumpad;

    private ViewGroup mRootLayout;

    private SudokuBoardView mSudokuBoard;
    private boolean mFullScreen;
    /**
     * Read from fill_in_notes_enabled in onResume. It decides whether the fill-in-notes entry is
     * added to the popup and the bottom sheet, and whether prepareOptionsMenu touches that item.
     */
    private boolean mFillInNotesEnabled = false;
    LinearLayout mHeaderLinearLayout, mPuzzleLinearLayout, mToolbarContainer;
    RelativeLayout mPuzzleControlLayout;

    /**
     * The application object cast to Common. It supplies the database helper, the shared
     * preferences and DB_PATH, where screenshots are written.
     */
    private Common mApp;

    // Cap'n'share
    String imageURL;


    private Context mContext;

    /**
     * The order matters: the views are looked up first, then the game is loaded or restored, then
     * it is started or resumed, and only then given to the board and the input panel, which need a
     * live game.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The cast only succeeds when the manifest's application class is Common or a subclass of
        // it.
        mContext = getApplicationContext();
        mApp = (Common)mContext;
        setTheme(R.style.AppThemeNoActionBar);
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);

        setContentView(R.layout.sudoku_play);

        mInstance = this;


        // Cap'n'share
        sID = getIntent().getStringExtra("ID");


        mPuzzleLinearLayout = findViewById(R.id.puzzle);
        mPuzzleControlLayout = findViewById(R.id.puzzle_control);
        mToolbarContainer = findViewById(R.id.header);
        mRootLayout = findViewById(R.id.root_layout);
        mSudokuBoard = findViewById(R.id.sudoku_board);

        mHeaderLinearLayout = findViewById(R.id.footer_layout_toolbar);
        mTimeLabel = findViewById(R.id.time_label);
        mPointsLabel = findViewById(R.id.points_label);
        findViewById(R.id.overflow_button).setOnClickListener(overflowClickListener);

        mGameTimer = new GameTimer();
        mGuiHandler = new Handler();

        // Initialize the board contents
        if (savedInstanceState == null) {
            // We are being created fresh (i.e. not restoring
            // from a previous instance of this activity.  Get
            // the puzzle based on the ID passed in the intent
            // that created us.
            mSudokuGameID = getIntent().getLongExtra(EXTRA_SUDOKU_ID, 0);
            // A fresh launch reads the puzzle from the database. When the extra is missing the id
            // defaults to 0.
            mSudokuGame = mApp.getDBAccessHelper().getSudoku(mSudokuGameID);
        } else {
            // Restore from previous state
            mSudokuGame = new SudokuGame();
            // Recreation after a configuration change restores both the game and the timer from
            // the Bundle written in onSaveInstanceState, then takes the id from the restored game.
            mSudokuGame.restoreState(savedInstanceState);
            mGameTimer.restoreState(savedInstanceState);
            mSudokuGameID = mSudokuGame.getId();
        }

        // A new puzzle is started, a puzzle in progress is resumed, and a completed one is left as
        // it is.
        if (mSudokuGame.getState() == SudokuGame.GAME_STATE_NOT_STARTED) {
            // Start a new game
            mSudokuGame.start();
        } else if (mSudokuGame.getState() == SudokuGame.GAME_STATE_PLAYING) {
            mSudokuGame.resume();
        }

        // If the board is already solved, don't let
        // the player edit the numbers.
        if (mSudokuGame.getState() == SudokuGame.GAME_STATE_COMPLETED)
            mSudokuBoard.setReadOnly(true);

        // The board gets the game before the solved listener is attached, so the board can draw it
        // even if the listener is never called.
        mSudokuBoard.setGame(mSudokuGame);
        mSudokuGame.setOnPuzzleSolvedListener(onSolvedListener);

        mPointsLabel.setText(getString(R.string.points, mSudokuGame.getPoints()));

        mIMControlPanel = findViewById(R.id.input_methods);
        // The panel is given the board and the game so that numpad presses edit the selected cell.
        mIMControlPanel.initialize(mSudokuBoard, mSudokuGame, null, this);
        mIMControlPanel.activateInputMethod(IMControlPanel.INPUT_METHOD_NUMPAD);
        // The persister is used by onResume to restore and by onPause to save the panel's state.
        mIMControlPanelStatePersister = new IMControlPanelStatePersister(this);
        // The cast relies on the numpad being the input method at that index, as activated above.
        mIMNumpad = (IMNumpad) mIMControlPanel.getInputMethod(IMControlPanel.INPUT_METHOD_NUMPAD);

        // Ad setup runs last, after every view it looks up exists.
        InitAD();
    }

    /**
     * Creates the interstitial and its close listener in every case. Banner and interstitial
     * loading only happen when TRIAL is true, which is its default when the key is absent.
     */
    public void InitAD() {
        mInterstitialAd = new InterstitialAd(this);
        // set the ad unit ID
        mInterstitialAd.setAdUnitId(mContext.getResources().getString(R.string.ad_unit_id_between_game));

        // Prepare an Interstitial Ad Listener
        mInterstitialAd.setAdListener(new AdListener() {
            // The ad is only shown from the solved dialog's Next button, so closing it continues
            // to the next puzzle held in mIntent. A new ad is requested first so one is ready for
            // the following puzzle.
            @Override
            public void onAdClosed() {
                // Load the interstitial ad
                requestNewInterstitial();

                // update Intent and go to another activity
                startActivity(mIntent);
                finish();

            }
        });


        SharedPreferences mPref = mApp.getSharedPreferences();
        // True is the default, so a device that has never stored TRIAL gets ads.
        boolean showAD = mPref.getBoolean("TRIAL", true); // false means full version.
        if (showAD) {
            // The banner is attached inside the view with id linearParent and is paused, resumed
            // and destroyed together with the activity.
            mAdViewHelper = new AdViewHelper(this,findViewById(R.id.linearParent), 0);
            mAdViewHelper.refresh();

            // load the interstitial ad
            requestNewInterstitial();
        }
    }

    /**
     * Builds a request marked for one test device and loads it into the interstitial. Completion
     * arrives asynchronously, and isLoaded reports it.
     */
    private void requestNewInterstitial() {

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("1D2E84CCE11A8548C00DA07E592B62A5")
                .build();

        // call load the ad method
        mInterstitialAd.loadAd(adRequest);

    }



    /**
     * On KitKat and later it pushes the toolbar container below the status bar and adds the same
     * height to the puzzle layout's top padding. Because it adds to the current padding, each call
     * grows the puzzle padding by another status bar height.
     */
    private void applyPadding() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int heightStatusBar = Common.getStatusBarHeight(mContext);

            mToolbarContainer.setPadding(0, heightStatusBar, 0, 0);

            TypedValue tv = new TypedValue();
            int actionBarHeight = 0;
            // actionBarHeight stays 0 unless the theme defines actionBarSize, which is then
            // converted to pixels for the current display.
            if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
                actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());

            int heightNavigation = Common.getNavigationBarHeight(mContext);
            if (mPuzzleLinearLayout != null) {
                mPuzzleLinearLayout.setPadding(mPuzzleLinearLayout.getPaddingLeft(),
                        mPuzzleLinearLayout.getPaddingTop() + heightStatusBar,
                        mPuzzleLinearLayout.getPaddingRight(),
                        mPuzzleLinearLayout.getPaddingBottom());
            }
        }
    }


    /**
     * Every preference is read here, not in onCreate, so changes made in settings, or anywhere
     * else while paused, take effect on return.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        if(mAdViewHelper != null)
            mAdViewHelper.resume();

        SharedPreferences gameSettings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // The value is used directly as pixel padding on all four sides; 0 when unset.
        int padding = gameSettings.getInt("screen_border_size", 0);
        // Setup extra padding around the root layout.
        mRootLayout.setPadding(padding, padding, padding, padding);

        mFillInNotesEnabled = gameSettings.getBoolean("fill_in_notes_enabled", false);

        mSudokuBoard.setHighlightWrongVals(
                gameSettings.getBoolean("highlight_wrong_values", true));

        mSudokuBoard.setHighlightTouchedCell(
                gameSettings.getBoolean("highlight_touched_cell", false));

        mSudokuBoard.setHighlightSelectedVals(
                gameSettings.getBoolean("highlight_selected_values", true));

        mShowTime = gameSettings.getBoolean("show_time", true);

        // In case the game is still in progress, resume it
        // and the GUI timer.
        if (mSudokuGame.getState() == SudokuGame.GAME_STATE_PLAYING) {
            // Only a game in PLAYING state is resumed. A completed game keeps its final time and
            // its timer stays stopped.
            mSudokuGame.resume();
            if (mShowTime)
                mGameTimer.start();
        }

        // Set the input method enabled states.
        mIMNumpad.setEnabled(
                gameSettings.getBoolean("im_numpad", true));
        mIMNumpad.setMoveCellSelectionOnPress(
                gameSettings.getBoolean("im_numpad_move_right", false));
        mIMNumpad.setHighlightCompletedValues(
                gameSettings.getBoolean("highlight_completed_values", true));
        mIMNumpad.setShowNumberTotals(
                gameSettings.getBoolean("show_number_totals", false));

        // The numpad is activated again because onPause paused the input methods.
        mIMControlPanel.activateInputMethod(IMControlPanel.INPUT_METHOD_NUMPAD);

        // Runs after activating the numpad so the persisted panel state overrides the default
        // selection.
        mIMControlPanelStatePersister.restoreState(mIMControlPanel);

        // Refreshes the label at once instead of waiting up to a second for the first timer step.
        updateTime();
    }


    /**
     * Every pause writes the game to the database, including when finishing for restart, skip or
     * Next. A later launch by id therefore reads the latest board and time.
     */
    @Override
    protected void onPause()
    {
        if(mAdViewHelper != null)
            mAdViewHelper.pause();
        super.onPause();

        // lastPlayed is only stamped while the game is still being played, so a finished puzzle
        // keeps its earlier stamp.
        if (mSudokuGame.getState() == SudokuGame.GAME_STATE_PLAYING)
            mSudokuGame.setLastPlayed(System.currentTimeMillis());
        if(mApp.getDBAccessHelper().updateSudoku(mSudokuGame)){

        }
        // But pause the GUI update timer to save
        // processor cycles.
        mGameTimer.stop();

        // Pauses the input methods
        mIMControlPanel.pause();

        // Persist the state of the input methods.
        mIMControlPanelStatePersister.saveState(mIMControlPanel);
    }

    /**
     * Releases the banner before the activity goes away; there is none when ads are off.
     */
    @Override
    protected void onDestroy() {
        if (mAdViewHelper != null)
            mAdViewHelper.destroy();

        super.onDestroy();
    }

    /* package */ void updateTime()
    {
        // Formats the game's time with GameTimeFormat. Skipped when show_time is off, so the label
        // keeps whatever it last showed.
        if (mShowTime)
            mTimeLabel.setText(mGameTimeFormatter.format(mSudokuGame.getTime()));
    }


    /**
     * A Timer built with 1000 that calls updateTime on each step and always returns false from
     * step.
     */
    private final class GameTimer extends Timer
    {
        GameTimer()
        {
            super(1000);
        }


        @Override
        protected boolean step(int count, long time)
        {
            updateTime();
            return false;
        }
    }


    /**
     * The timer is stopped and a playing game is paused before both are written into outState.
     * onCreate reads them back in its restore branch.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        mGameTimer.stop();

        if (mSudokuGame.getState() == SudokuGame.GAME_STATE_PLAYING)
            mSudokuGame.pause();

        // Save the current puzzle
        mSudokuGame.saveState(outState);
        mGameTimer.saveState(outState);
    }

    /**
     * Called on each popup opening to set enabled states from the game. The fill-in-notes item is
     * touched only when mFillInNotesEnabled is true, because only then was it added and findItem
     * can return it.
     */
    public void prepareOptionsMenu(Menu menu)
    {
        // Only when the game is running.
        if (mSudokuGame.getState() == SudokuGame.GAME_STATE_PLAYING)
        {
            menu.findItem(MENU_ITEM_CLEAR_ALL_NOTES).setEnabled(true);
            if (mFillInNotesEnabled)
                menu.findItem(MENU_ITEM_FILL_IN_NOTES).setEnabled(true);
            // Undo and undo-to-checkpoint follow the game's history even while playing, so they
            // are disabled when there is nothing to undo.
            menu.findItem(MENU_ITEM_UNDO).setEnabled(mSudokuGame.hasSomethingToUndo());
            menu.findItem(MENU_ITEM_UNDO_TO_CHECKPOINT).setEnabled(
                    mSudokuGame.hasUndoCheckpoint());
        }
        else
        {
            menu.findItem(MENU_ITEM_CLEAR_ALL_NOTES).setEnabled(false);
            if (mFillInNotesEnabled)
                menu.findItem(MENU_ITEM_FILL_IN_NOTES).setEnabled(false);
            menu.findItem(MENU_ITEM_UNDO).setEnabled(false);
            menu.findItem(MENU_ITEM_UNDO_TO_CHECKPOINT).setEnabled(false);
        }
    }

    /**
     * Only the settings request is handled. Other request codes are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode)
        {
            case REQUEST_SETTINGS:
                // Restart the activity to pick up the updated settings.
                restartActivity();

                break;

        }
    }

    /**
     * Restarts the activity.
     */
    private void restartActivity()
    {
        // Relaunches with the same intent. The new instance has no saved Bundle, so it reloads the
        // puzzle from the database, which onPause of this instance has just updated.
        startActivity(getIntent());
        finish();
    }

    /**
     * Dialogs shown through showDialog are created once per id and then reused. The solved dialog
     * is removed before each showing, so its time and rating are built anew.
     */
    @Override
    protected Dialog onCreateDialog(int id)
    {
        // Returns null for an id that is not listed.
        Dialog dialog = null;

        switch (id)
        {
            case DIALOG_RESTART:

                dialog = new AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_menu_rotate)
                        .setTitle(R.string.app_name)
                        .setMessage(R.string.restart_confirm)
                        // Yes, restart it.
                        .setPositiveButton(
                                android.R.string.yes,
                                new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int whichButton)
                                    {
                                        // Reset followed by start begins the same puzzle from
                                        // scratch. The board is unlocked again because solving
                                        // made it read-only.
                                        mSudokuGame.reset();
                                        mSudokuGame.start();
                                        mSudokuBoard.setReadOnly(false);
                                        if (mShowTime)
                                            mGameTimer.start();
                                    }
                                })
                        // Do nothing - continue the current game.
                        .setNegativeButton(android.R.string.no, null).create();

                break;

            case DIALOG_WELL_DONE:
                // This view is inflated anew each time, because onPuzzleSolved removes the cached
                // dialog first, so the time and rating always match the current game.
                final View v = LayoutInflater.from(this).inflate(R.layout.activity_dialog_sudoku_solved, null);
                TextView descTextView = v.findViewById(R.id.desc_text);
                descTextView.setText(getString(R.string.you_have_solved_the_puzzle_in)
                        + " "
                        + mGameTimeFormatter.format(mSudokuGame.getTime()));

                RatingBar ratingBar = v.findViewById(R.id.rating_bar);
                Log.d("getTime: ", String.valueOf(mSudokuGame.getTime()));
                // One star per 4 minutes under 20 minutes, plus one, and never fewer than one.
                float rate = Math.max(1L, (1200000L - mSudokuGame.getTime()) / 240000L + 1L);

                Log.d("Rating: ", String.valueOf(rate));
                ratingBar.setRating(rate);

                dialog = new MaterialDialog.Builder(this)
                        .title(R.string.congratulations)
                        .customView(v, false)
                        .typeface(TypefaceHelper.getTypefaceLanguage(mContext, "Bold"), TypefaceHelper.getTypefaceLanguage(mContext, "Regular"))
                        .positiveText(R.string.next)
                        .negativeText(R.string.cancel)
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                // The next puzzle reuses the launching intent with the id raised
                                // by one, both as the string ID that feeds sID and as the long
                                // extra that onCreate reads. For example, id 12 becomes 13 and
                                // "13".
                                mIntent = getIntent();
                                final Bundle bundle = mIntent.getExtras();
                                bundle.putString("ID", String.valueOf(mSudokuGameID + 1));
                                bundle.putLong(SudokuPlayActivity.EXTRA_SUDOKU_ID, mSudokuGameID + 1);
                                mIntent.putExtras(bundle);

                                // With an ad loaded, navigation waits for onAdClosed; otherwise
                                // the next puzzle starts at once and this activity finishes.
                                if (mInterstitialAd.isLoaded()) {
                                    mInterstitialAd.show();
                                } else {
                                    startActivity(mIntent);
                                    finish();
                                }
                            }

                            @Override
                            public void onNegative(MaterialDialog dialog) {
                                // Finishes the instance stored in mInstance, which is the most
                                // recently created one.
                                getInstance().finish();
                            }
                        })
                        .build();

                break;
            case DIALOG_CLEAR_NOTES:
                dialog = new AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_menu_delete)
                        .setTitle(R.string.app_name)
                        .setMessage(R.string.clear_all_notes_confirm)
                        // Yes, clear all notes.
                        .setPositiveButton(
                                android.R.string.yes,
                                new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int whichButton)
                                    {
                                        mSudokuGame.clearAllNotes();
                                    }
                                })
                        // Do nothing
                        .setNegativeButton(android.R.string.no, null).create();
                break;
            case DIALOG_UNDO_TO_CHECKPOINT:
                dialog = new AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_menu_delete)
                        .setTitle(R.string.app_name)
                        .setMessage(R.string.undo_to_checkpoint_confirm)
                        // Yes, undo to the checkpoint.
                        .setPositiveButton(
                                android.R.string.yes,
                                new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int whichButton)
                                    {
                                        mSudokuGame.undoToCheckpoint();
                                    }
                                })
                        // Do nothing
                        .setNegativeButton(android.R.string.no, null).create();
                break;
        }

        return dialog;
    }


    /**
     * Listens to the solved event for the puzzle in progress.
     */
    private SudokuGame.OnPuzzleSolvedListener onSolvedListener = new SudokuGame.OnPuzzleSolvedListener()
    {
        // Locks the board and shows the solved dialog. removeDialog discards the dialog cached
        // from an earlier solve, so onCreateDialog builds it again with the new time.
        @Override
        public void onPuzzleSolved()
        {
            //Disable user change
            mSudokuBoard.setReadOnly(true);

            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                }
            }, 0);

            removeDialog(DIALOG_WELL_DONE);
            showDialog(DIALOG_WELL_DONE);
        }
    };

    /**
     * Locks the board, then posts the move to the next id with no delay. The move runs after the
     * current event returns. The current game is saved by onPause when this activity finishes.
     */
    public void skipSudoku() {
        //Disable user change
        mSudokuBoard.setReadOnly(true);

        // Next activity
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Move to next puzzle
                Intent intent =  getIntent();
                final Bundle bundle = intent.getExtras();
                // Same id step as the solved dialog's Next button: 12 becomes 13, written as both
                // the string and the long extra.
                bundle.putString("ID", String.valueOf(mSudokuGameID + 1));
                bundle.putLong(SudokuPlayActivity.EXTRA_SUDOKU_ID, mSudokuGameID + 1);
                intent.putExtras(bundle);
                startActivity(intent);

                finish();
            }
            // Delay is 0
        }, 0);
    }

    //
    // Beginning of Bottom Dialog SettingListener Control
    //

    public void startSocial(String shareDescription, int kind)
    {
        // Passes only the text on to shareDialog.
        shareDialog(shareDescription);
    }

    /**
     * Restore dialog share button: closes the dialog, then shares a message with the solved time.
     */
    @Override
    public void onShare(MaterialDialog dialog) {
        dialog.dismiss();
        shareDialog(getResources().getString(R.string.i_beat_the_challenge_i_solved_it_in)
                + " "
                + mGameTimeFormatter.format(mSudokuGame.getTime()));
    }

    @Override
    public void onCancel(MaterialDialog dialog) {
        dialog.dismiss();
    }

    /**
     * Builds the bottom-sheet entries in display order. Because fill-in-notes is only present when
     * enabled, positions shift, so the click handler looks up the item at position i and switches
     * on its id, not on the position.
     */
    @Override
    public void onSettingClick(View view) {
        final List<SettingItem> mItems = new ArrayList<>();

        mItems.add(new SettingItem(MENU_ITEM_RESTART, getString(R.string.restart), android.R.drawable.ic_menu_rotate));
        mItems.add(new SettingItem(MENU_ITEM_SKIP, getString(R.string.skip), android.R.drawable.ic_media_next));
        mItems.add(new SettingItem(MENU_ITEM_CLEAR_ALL_NOTES, getString(R.string.clear_all_notes), android.R.drawable.ic_menu_delete));
        if (mFillInNotesEnabled)
            mItems.add(new SettingItem(MENU_ITEM_FILL_IN_NOTES, getString(R.string.fill_in_notes), android.R.drawable.ic_menu_edit));
        mItems.add(new SettingItem(MENU_ITEM_SET_CHECKPOINT, getString(R.string.set_checkpoint), android.R.drawable.ic_menu_save));
        mItems.add(new SettingItem(MENU_ITEM_UNDO_TO_CHECKPOINT, getString(R.string.undo_to_checkpoint), android.R.drawable.ic_menu_revert));
        mItems.add(new SettingItem(MENU_ITEM_SETTINGS, getString(R.string.settings), android.R.drawable.ic_menu_preferences));

        SettingBottomSheetDialogView.show(this, mItems, new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {

            }

            @Override
            public void onSingleClick(View view, int i, BottomSheetDialog dialog  ) {
                // i is the clicked row, and it indexes the same mItems list the sheet was built
                // from.
                SettingItem settingItem = mItems.get(i);
                switch (settingItem.id) {
                    case MENU_ITEM_RESTART:
                        showDialog(DIALOG_RESTART);
                        dialog.dismiss();
                        break;
                    case MENU_ITEM_SKIP:
                        dialog.dismiss();
                        skipSudoku();
                        break;
                    case MENU_ITEM_CLEAR_ALL_NOTES:
                        showDialog(DIALOG_CLEAR_NOTES);
                        dialog.dismiss();
                        break;
                    case MENU_ITEM_FILL_IN_NOTES:
                        // Fill-in-notes and settings leave the sheet open; the other entries
                        // dismiss it.
                        mSudokuGame.fillInNotes();
                        break;
                    case MENU_ITEM_SET_CHECKPOINT:
                        mSudokuGame.setUndoCheckpoint();
                        dialog.dismiss();
                        break;
                    case MENU_ITEM_UNDO_TO_CHECKPOINT:
                        showDialog(DIALOG_UNDO_TO_CHECKPOINT);
                        dialog.dismiss();
                        break;
                    case MENU_ITEM_SETTINGS:
                        final Intent intent = new Intent();
                        intent.setClass(SudokuPlayActivity.this, GameSettingsActivity.class);
                        // The result comes back to onActivityResult, which restarts this activity
                        // to apply the new settings.
                        startActivityForResult(intent, REQUEST_SETTINGS);
                        break;
                }
            }
        });
    }

    /**
     * A completed puzzle shares its solve time; any other state shares a challenge text.
     */
    @Override
    public void onShareClick(View view) {
        if (mSudokuGame.getState() == SudokuGame.GAME_STATE_COMPLETED)
            startSocial(getResources().getString(R.string.i_beat_the_challenge_i_solved_it_in)
                    + " "
                    + mGameTimeFormatter.format(mSudokuGame.getTime()), 0);
        else
            startSocial(getResources().getString(R.string.i_challenge_you_to_solve_it), 0);
    }

    //
    // Ending of Bottom Dialog SettingListener Control
    //

    //
    // Cap'n'share
    //
    String sID;

    /**
     * Returns the instance set by the latest onCreate, or null before the first one.
     */
    public static synchronized SudokuPlayActivity getInstance() {
        return mInstance;
    }

    /**
     * Copies the header and the board from their drawing caches, stacks the header above the board
     * in one bitmap, and writes it as a JPEG at DB_PATH/sID.jpg. It returns the absolute path, or
     * "" if any step throws.
     */
    private String takeScreenshot() {
        Date now = new Date();
        DateFormat.format("yyyy-MM-dd_hh:mm:ss", now);

        String mPath = "";
        try {
            mPath = mApp.DB_PATH + "/" + sID + ".jpg";
            getWindow().getDecorView().getRootView();

            // create bitmap captures of the header and the board
            mHeaderLinearLayout.setDrawingCacheEnabled(true);
            // The cached bitmap is copied before the cache is disabled, because disabling the
            // drawing cache releases the cached bitmap.
            Bitmap bmHeader = Bitmap.createBitmap(mHeaderLinearLayout.getDrawingCache());
            mHeaderLinearLayout.setDrawingCacheEnabled(false);

            mSudokuBoard.setDrawingCacheEnabled(true);
            Bitmap bmBoard = Bitmap.createBitmap(mSudokuBoard.getDrawingCache());
            mSudokuBoard.setDrawingCacheEnabled(false);

            int width, height, boardMargin, headerMargin;
            boardMargin = headerMargin = 0;
            // Example: a 1080 px wide header and a 1000 px wide board give width 1080 and
            // boardMargin 80. The board is drawn at x 40 and the header at x 0. The height is always the sum
            // of both heights.
            if (bmHeader.getWidth() > bmBoard.getWidth()) {
                width = bmHeader.getWidth();
                height = bmHeader.getHeight() + bmBoard.getHeight();
                boardMargin = bmHeader.getWidth() - bmBoard.getWidth();
            } else {
                width = bmBoard.getWidth();
                height = bmHeader.getHeight() + bmBoard.getHeight();
                headerMargin = bmBoard.getWidth() - bmHeader.getWidth();
            }
            // The result is as wide as the wider capture and as tall as both together. Its
            // ARGB_8888 pixels start transparent, so the side margins of the narrower capture stay
            // empty.
            Bitmap bmOverlay = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            // Header above the board, the narrower one centered
            Canvas canvas = new Canvas(bmOverlay);
            canvas.drawBitmap(bmHeader, headerMargin / 2, 0, null);
            canvas.drawBitmap(bmBoard, boardMargin / 2, bmHeader.getHeight(), null);

            // Create Image
            File imageFile = new File(mPath);
            // createNewFile returns false when the file already exists; the stream below then
            // overwrites it, so sharing the same puzzle again replaces the old image.
            imageFile.createNewFile();
            FileOutputStream outputStream = new FileOutputStream(imageFile);
            int quality = 100;
            // Quality 100 is the highest JPEG quality that compress accepts.
            bmOverlay.compress(Bitmap.CompressFormat.JPEG, quality,  outputStream);
            outputStream.flush();
            outputStream.close();

            return imageFile.getAbsolutePath();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Opens the image with any app that can view images, addressed by a file URI.
     */
    private void openScreenshot(File imageFile) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.fromFile(imageFile);
        intent.setDataAndType(uri, "image/*");

        startActivity(intent);

    }

    /**
     * The screenshot is taken first, so imageURL is set before invokeApplication may attach it.
     * Every app that accepts text/plain ACTION_SEND is checked, and only those passing the name
     * tests below are kept. packages and resInfosNew are parallel lists, filled at the same index
     * for each match.
     */
    public void shareDialog(final String shareDescription) {
        imageURL = takeScreenshot();

        final List<ResolveInfo> resInfos;
        final List<String> packages = new ArrayList<>();
        final List<String> resInfosNew;

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");

        resInfosNew = new ArrayList<String>();
        resInfos = mContext.getPackageManager().queryIntentActivities(shareIntent, 0);

        if (!resInfos.isEmpty()) {
            for (ResolveInfo resInfo : resInfos) {
                String packageName = resInfo.activityInfo.packageName;
                // The first test needs an exact activity name. The others accept a lowercased
                // substring in either the package name or the activity name.
                if (resInfo.activityInfo.name.equals("com.twitter.android.composer.ComposerActivity")) {
                    packages.add(resInfo.activityInfo.packageName);
                    resInfosNew.add(resInfo.activityInfo.name);
                } else if (resInfo.activityInfo.packageName.toLowerCase().contains("com.instagram") || resInfo.activityInfo.name.toLowerCase().contains("com.instagram")) {
                    packages.add(resInfo.activityInfo.packageName);
                    resInfosNew.add(resInfo.activityInfo.name);
                }
                else if (resInfo.activityInfo.packageName.toLowerCase().contains("android.gm") || resInfo.activityInfo.name.toLowerCase().contains("android.gm"))
                {
                    packages.add(resInfo.activityInfo.packageName);
                    resInfosNew.add(resInfo.activityInfo.name);
                }
                else if (resInfo.activityInfo.packageName.toLowerCase().contains("com.whatsapp") || resInfo.activityInfo.name.toLowerCase().contains("com.whatsapp"))
                {
                    packages.add(resInfo.activityInfo.packageName);
                    resInfosNew.add(resInfo.activityInfo.name);

                }
            }
        }

        // Two or more matches open a chooser sheet whose positions index both lists; one match is
        // launched directly; with none, nothing is shown.
        if (packages.size() > 1) {
            BottomSheetDialogView.show(this, packages, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    invokeApplication(packages.get(position), resInfosNew.get(position), shareDescription);
                }
            });
        } else if (packages.size() == 1) {
            invokeApplication(packages.get(0), resInfosNew.get(0), shareDescription);
        }
    }

    /**
     * Packages containing com.facebook are only logged and never launched. The package matched on
     * the next check gets the screenshot and the text; every other package gets the text only.
     * Each intent names the exact component that was matched.
     */
    private void invokeApplication(final String packageName, final String resolveInfo, final String shareDescription) {

        if (packageName.contains("com.facebook") || packageName.contains("com.facebook.katana")) {
            Log.i("Facebook","Click");
        }

        if (!packageName.contains("com.facebook") && !packageName.contains("com.facebook.katana")) {

            if (packageName.contains("com.whatsapp")) {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(packageName, resolveInfo));

                Log.i("shareShow", imageURL);
                // The file is exposed through the FileProvider whose authority is this app's
                // package name plus ".fileprovider", so the receiver gets a content URI rather
                // than a file path.
                Uri imageUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(imageURL));

                intent.setAction(Intent.ACTION_SEND);
                intent.setType("image/jpeg");
                intent.putExtra(Intent.EXTRA_TEXT, shareDescription + "\n" + getResources().getString(R.string.shared_by));
                intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                intent.setPackage(packageName);
                // Grants the receiving app temporary read access to the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                startActivity(intent);
            }
            else {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(packageName, resolveInfo));
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, shareDescription + "\n" + getResources().getString(R.string.shared_by));
                intent.setPackage(packageName);
                startActivity(intent);
            }
        }
    }



    // Sets a custom background on the legacy icon menu items.
    private void setMenuBackground() {
        // Installs a factory that handles only the internal IconMenuItemView. It inflates it by
        // name and sets the menu_selector background on a later pass of the message loop.
        // Returning null for every other name, or after an exception, leaves inflation to the
        // default path.
        getLayoutInflater().setFactory(new LayoutInflater.Factory() {
            @Override
            public View onCreateView(String name, Context context, AttributeSet attrs) {
                if (name.equalsIgnoreCase("com.android.internal.view.menu.IconMenuItemView")) {
                    try {
                        LayoutInflater f = getLayoutInflater();
                        final View view = f.createView(name, null, attrs);

                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                view.setBackgroundResource(R.drawable.menu_selector);
                            }
                        });

                        return view;
                    } catch (Exception e) {
                        Log.e("##Menu##", "Could not create a custom view for menu: " + e.getMessage(), e);
                    }
                }
                return null;
            }
        });
    }

    /**
     * The popup menu is rebuilt on each click, so it always reflects mFillInNotesEnabled and the
     * game's current state through prepareOptionsMenu.
     */
    private View.OnClickListener overflowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Create PopupMenu
            PopupMenu popup = new PopupMenu(SudokuPlayActivity.this, v);
            popup.setOnMenuItemClickListener(popupMenuItemClickListener);
            Menu menu = popup.getMenu();

            // The third argument is the order: items with 0 come first, restart with 1 next, and
            // the items with 2 last.
            menu.add(0, MENU_ITEM_RESTART, 1, R.string.restart)
                    .setShortcut('7','r')
                    .setIcon(android.R.drawable.ic_menu_rotate);

            menu.add(0, MENU_ITEM_CLEAR_ALL_NOTES, 0, R.string.clear_all_notes)
                    .setShortcut('3','a')
                    .setIcon(android.R.drawable.ic_menu_delete);

            // Adding FillInNotes
            if (mFillInNotesEnabled)
                menu.add(0, MENU_ITEM_FILL_IN_NOTES, 0, R.string.fill_in_notes)
                        .setIcon(android.R.drawable.ic_menu_edit);

            menu.add(0, MENU_ITEM_UNDO, 0, R.string.undo);
            menu.add(0, MENU_ITEM_SET_CHECKPOINT, 2, R.string.set_checkpoint);
            menu.add(0, MENU_ITEM_UNDO_TO_CHECKPOINT, 2, R.string.undo_to_checkpoint);
            menu.add(0, MENU_ITEM_SKIP, 2, R.string.skip);

            menu.add(0, MENU_ITEM_SETTINGS, 2, R.string.settings)
                    .setShortcut('9','s')
                    .setIcon(android.R.drawable.ic_menu_preferences);

            Intent intent = new Intent(null, getIntent().getData());
            intent.addCategory(Intent.CATEGORY_ALTERNATIVE);

            // Runs after every item is added, because it looks items up by id and would not find
            // any that were not yet added.
            prepareOptionsMenu(menu);

            popup.show();


        }
    };

    /**
     * Returns true for each id it handles, including HELP, which does nothing, and false for any
     * other id.
     */
    private PopupMenu.OnMenuItemClickListener popupMenuItemClickListener = new PopupMenu.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            final Intent intent;

            switch (item.getItemId()) {
                case MENU_ITEM_UNDO:

                    // Undo acts at once without confirmation; clearing notes, undoing to the
                    // checkpoint and restarting go through dialogs.
                    mSudokuGame.undo();
                    return true;

                case MENU_ITEM_CLEAR_ALL_NOTES:

                    showDialog(DIALOG_CLEAR_NOTES);
                    return true;

                case MENU_ITEM_FILL_IN_NOTES:

                    mSudokuGame.fillInNotes();
                    return true;

                case MENU_ITEM_SET_CHECKPOINT:

                    mSudokuGame.setUndoCheckpoint();
                    return true;

                case MENU_ITEM_UNDO_TO_CHECKPOINT:
                    showDialog(DIALOG_UNDO_TO_CHECKPOINT);

                    return true;

                case MENU_ITEM_RESTART:

                    showDialog(DIALOG_RESTART);

                    return true;

                case MENU_ITEM_SKIP:
                    // Skip from the popup moves on at once, like the bottom-sheet entry.
                    skipSudoku();

                    return true;

                case MENU_ITEM_HELP:
                    return true;

                case MENU_ITEM_SETTINGS:

                    intent = new Intent();
                    intent.setClass(SudokuPlayActivity.this,
                            GameSettingsActivity.class);
                    startActivityForResult(intent, REQUEST_SETTINGS);

                    return true;
            }

            return false;
        }
    };

}
