/*
 * Maps a theme id to a pair of text and background colors: 0 gives white text on black, 1 black on
 * white and 2 red on yellow.
 */
package com.calderio.wear.applauncher.launchers;

import android.graphics.Color;

public class LauncherTheme {
    public static final int LAUNCHER_THEME_BLACK = 0;
    public static final int LAUNCHER_THEME_WHITE = 1;
    public static final int LAUNCHER_THEME_RAINBOW = 2;

    public static final int THEME_BLACK_TEXT_COLOR = Color.WHITE;
    public static final int THEME_WHITE_TEXT_COLOR = Color.BLACK;
    public static final int THEME_BLACK_BACKGROUND_COLOR = Color.BLACK;
    public static final int THEME_WHITE_BACKGROUND_COLOR = Color.WHITE;
    public static final int THEME_RAINBOW_TEXT_COLOR = Color.RED;
    public static final int THEME_RAINBOW_BACKGROUND_COLOR = Color.YELLOW;
    /**
     * Packed ARGB ints, as used by android.graphics.Color.
     */
    public int textColor;
    public int backgroundColor;

    public LauncherTheme(int textColor, int backgroundColor) {
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
    }

    /**
     * Builds a new instance on each call, so a caller can change its public fields without
     * affecting others. Any id other than 0 to 2 returns null.
     */
    public static LauncherTheme getLauncherTheme(int launcherThemeId) {
        return launcherThemeId == LAUNCHER_THEME_BLACK ? new LauncherTheme(THEME_BLACK_TEXT_COLOR, THEME_BLACK_BACKGROUND_COLOR) :
        launcherThemeId == LAUNCHER_THEME_WHITE ? new LauncherTheme(THEME_WHITE_TEXT_COLOR, THEME_WHITE_BACKGROUND_COLOR) :
        launcherThemeId == LAUNCHER_THEME_RAINBOW ? new LauncherTheme(THEME_RAINBOW_TEXT_COLOR, THEME_RAINBOW_BACKGROUND_COLOR) : null;
    }
}
