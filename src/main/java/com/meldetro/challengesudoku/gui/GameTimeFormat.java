package com.meldetro.challengesudoku.gui;

/**
 * Formats a play time in milliseconds as mm:ss, or h:mm:ss once it reaches an hour.
 */
public class GameTimeFormat {
    public String format(long time) {
        long seconds = time / 1000;
        long hours = seconds / 3600;
        if (hours > 0) {
            return String.format("%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }
}
