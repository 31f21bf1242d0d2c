package com.meldetro.challengesudoku.Dialogs;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.meldetro.challengesudoku.R;

/**
 * The developer's page, opened from the settings' Info screen.
 */
public class DialogAboutActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog_about);
    }
}
