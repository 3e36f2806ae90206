/*
 * Turns a launcher type code into a new launcher for the given screen size: 0 grid, 1 quick, 2
 * list and 3 Apple Watch style. Any other code returns null, which callers must handle.
 */
package com.calderio.wear.applauncher.launchers;

import android.content.Context;
import android.graphics.Point;

public class LauncherFactory {
    public static final int GRID_LAUNCHER = 0;
    public static final int QUICK_LAUNCHER = 1;
    public static final int LIST_LAUNCHER = 2;
    public static final int APPLE_WATCH_LAUNCHER = 3;

    public static Launcher getLauncher(Context context, int launcherType, Point screenSize) {
        return launcherType == QUICK_LAUNCHER ? new QuickLauncher(context, screenSize) :
        launcherType == GRID_LAUNCHER ? new GridLauncher(context, screenSize) :
        launcherType == APPLE_WATCH_LAUNCHER ? new AppleWatchLauncher(context, screenSize) :
        launcherType == LIST_LAUNCHER ? new ListLauncher(context, screenSize) : null;
    }
}
