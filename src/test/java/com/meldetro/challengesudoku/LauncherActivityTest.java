/*
 * Robolectric tests of start-up and the main menu. The launcher is run through its lifecycle and
 * its delayed work is allowed to run. The test then reads back the app's shared preferences and
 * the activity the launcher started. The menu test clicks three buttons and matches each started
 * activity against a parallel array of screens.
 */
package com.meldetro.challengesudoku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.content.SharedPreferences;

import com.meldetro.challengesudoku.LauncherActivity.LauncherActivity;
import com.meldetro.challengesudoku.LevelActivity.LevelActivity;
import com.meldetro.challengesudoku.LevelMeasurementActivity.MainScoreActivity.MainScoreActivity;
import com.meldetro.challengesudoku.SettingActivity.GameSettingsActivity;
import com.meldetro.challengesudoku.Utils.Common;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {
    @Test
    public void firstStartSetsTrialAndOpensMainMenu() {
        ActivityController<LauncherActivity> controller = Robolectric.buildActivity(LauncherActivity.class).setup();
        LauncherActivity launcher = controller.get();
        // Advances the main looper's clock by two seconds so that delayed work posted by the
        // launcher runs before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        SharedPreferences prefs = ((Common) RuntimeEnvironment.getApplication()).getSharedPreferences();
        // Each default is the opposite of the expected value, so a key that was never written
        // fails its check instead of passing by default.
        assertFalse(prefs.getBoolean("FirstRun", true));
        assertTrue(prefs.getBoolean("TRIAL", false));
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void mainMenuOpensGroupsScoresAndSettings() {
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        // buttons and screens are parallel arrays: entry i of one is the button clicked, and entry
        // i of the other is the activity it must start.
        int[] buttons = {R.id.button_play, R.id.button_scores, R.id.button_settings};
        Class<?>[] screens = {LevelActivity.class, MainScoreActivity.class, GameSettingsActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            menu.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
