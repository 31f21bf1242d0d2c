/*
 * Settings screen built from the game_settings preference XML, shown on a white background.
 * Tapping About asks the host GameSettingsActivity to switch to fragment 5. Each time the view is
 * created, the fragment reports itself to the host as the current fragment. The host must
 * therefore be a GameSettingsActivity, or both casts fail.
 */
package com.meldetro.challengesudoku.SettingActivity;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldetro.challengesudoku.R;

/**
 * The main settings screen: the game preferences that the play screen reads, and the entry to
 * About.
 */
public class GameSettingsFragment extends PreferenceFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.game_settings);
        findPreference("preference_key_about").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                ((GameSettingsActivity) getActivity()).switchFragment(5);
                // Returning true tells the preference framework that the click is handled.
                return true;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list view comes from PreferenceFragment; only its background and the host's record
        // of the current fragment change here.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        view.setBackgroundColor(getResources().getColor(R.color.White));
        ((GameSettingsActivity) getActivity()).setCurrentFragment(GameSettingsActivity.SETTING_FRAGMENT);
        return view;
    }
}
