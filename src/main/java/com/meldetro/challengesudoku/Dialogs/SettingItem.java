package com.meldetro.challengesudoku.Dialogs;

/**
 * One entry of the play screen's settings sheet: its menu id, title and icon.
 */
public class SettingItem {
    public final int id;
    public final String title;
    public final int icon;

    public SettingItem(int id, String title, int icon) {
        this.id = id;
        this.title = title;
        this.icon = icon;
    }
}
