package com.meldetro.challengesudoku.LevelMeasurementActivity.ScoreActivity;

/**
 * The Facebook permissions the score screens ask for.
 */
public enum FacebookLoginPermission {
    PUBLIC_PROFILE("public_profile"),
    USER_FRIENDS("user_friends");

    private final String mName;

    FacebookLoginPermission(String name) {
        mName = name;
    }

    @Override
    public String toString() {
        return mName;
    }
}
