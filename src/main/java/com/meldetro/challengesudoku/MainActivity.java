/*
 * Main menu that wires three buttons to their screens: play opens LevelActivity, scores opens
 * MainScoreActivity and settings opens GameSettingsActivity.
 */
package com.meldetro.challengesudoku;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.meldetro.challengesudoku.LevelActivity.LevelActivity;
import com.meldetro.challengesudoku.LevelMeasurementActivity.MainScoreActivity.MainScoreActivity;
import com.meldetro.challengesudoku.SettingActivity.GameSettingsActivity;

/**
 * The main menu: the groups of puzzles, the scores and the settings.
 */
public class MainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        open(R.id.button_play, LevelActivity.class);
        open(R.id.button_scores, MainScoreActivity.class);
        open(R.id.button_settings, GameSettingsActivity.class);
    }

    /**
     * Gives the button with this id a click listener that starts the given activity class from
     * this activity; the class is captured as a final local.
     */
    private void open(int buttonId, final Class<?> screen) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, screen));
            }
        });
    }
}
