/*
 * Robolectric tests of the settings activity's nested preference screens. Each step finds the
 * fragment in the content frame, looks up a preference by key and calls its click listener
 * directly, then checks which fragment is shown or which intent was started. Each back press is
 * expected to step up one screen until the activity finishes, and recreating the activity must
 * keep the current screen.
 */
package com.meldetro.challengesudoku.SettingActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.meldetro.challengesudoku.Dialogs.DialogAboutActivity;
import com.meldetro.challengesudoku.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GameSettingsActivityTest {
    private ActivityController<GameSettingsActivity> mController;

    @Before
    public void setUp() {
        mController = Robolectric.buildActivity(GameSettingsActivity.class).setup();
    }

    private Fragment screen() {
        // Runs posted work and pending fragment transactions first, so the lookup finds the screen
        // just switched to rather than the one before it.
        shadowOf(Looper.getMainLooper()).idle();
        mController.get().getFragmentManager().executePendingTransactions();
        return mController.get().getFragmentManager().findFragmentById(R.id.content_frame);
    }

    private Preference preference(String key) {
        return ((PreferenceFragment) screen()).findPreference(key);
    }

    private void click(String key) {
        Preference preference = preference(key);
        // Calls the key's click listener directly; a preference without a listener makes this line
        // throw a NullPointerException.
        preference.getOnPreferenceClickListener().onPreferenceClick(preference);
    }

    private void back(Class<?> expected) {
        mController.get().onBackPressed();
        assertEquals(expected, screen().getClass());
    }

    @Test
    public void aboutInfoContentAndCreditsOpenAndBackStepsUp() {
        assertEquals(GameSettingsFragment.class, screen().getClass());
        for (String key : new String[]{"fill_in_notes_enabled", "highlight_wrong_values", "highlight_touched_cell",
                "highlight_selected_values", "show_time", "im_numpad", "im_numpad_move_right",
                "highlight_completed_values", "show_number_totals"}) {
            assertNotNull(key, preference(key));
        }
        click("preference_key_about");
        assertEquals(SettingsAboutFragment.class, screen().getClass());
        assertEquals("1.0 (1)", preference("preference_key_version").getSummary());
        click("preference_key_info");
        assertEquals(SettingsInfoFragment.class, screen().getClass());
        click("preference_key_credits");
        assertEquals(SettingsCreditsFragment.class, screen().getClass());
        // Back from credits is expected to return to info, the screen credits was opened from,
        // rather than to the main screen.
        back(SettingsInfoFragment.class);
        click("preference_key_content");
        assertEquals(SettingsContentFragment.class, screen().getClass());
        back(SettingsInfoFragment.class);
        back(SettingsAboutFragment.class);
        back(GameSettingsFragment.class);
        // With the main screen showing, one more back press finishes the activity.
        mController.get().onBackPressed();
        assertTrue(mController.get().isFinishing());
    }

    private Intent started() {
        return shadowOf(mController.get()).getNextStartedActivity();
    }

    @Test
    public void aboutLinksFeedbackAndDeveloperPageOpen() {
        click("preference_key_about");
        click("preference_key_help");
        assertEquals(Intent.ACTION_VIEW, started().getAction());
        click("preference_key_update");
        // The update link is checked only through its id query parameter, which must be the app's
        // package name.
        assertEquals("com.meldetro.challengesudoku", started().getData().getQueryParameter("id"));
        click("preference_key_feedback");
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the email intent in EXTRA_INTENT, so its type and body are checked
        // there.
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", email.getType());
        // The body must carry the same version values, 1.0 and 1, that the about screen's summary
        // shows.
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains("Device Info v1.0(1)"));
        click("preference_key_info");
        click("preference_key_developer");
        assertEquals(DialogAboutActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void recreatingKeepsTheInfoScreen() {
        click("preference_key_about");
        click("preference_key_info");
        mController.recreate();
        assertEquals(SettingsInfoFragment.class, screen().getClass());
    }
}
