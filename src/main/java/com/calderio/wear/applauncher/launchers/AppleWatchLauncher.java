/*
 * Hosts a full-screen layout whose IWatchLauncher child shows the apps, and passes user settings
 * straight to that child. The launcher registers itself as the child's OnAppStartListener, so
 * starting an app or closing the drawer in the child comes back here as a hide request. Screen-off
 * also leads to a hide.
 */
package com.calderio.wear.applauncher.launchers;

import android.content.Context;
import android.graphics.Point;

import com.calderio.wear.applauncher.IWatchLauncher;
import com.calderio.wear.applauncher.OnAppStartListener;
import com.calderio.wear.applauncher.R;
import com.calderio.wear.applauncher.UserSettings;

/**
 * Launcher that hosts an IWatchLauncher view from /layout/iwatch_layout_new.xml and hides itself
 * when an app is started or the drawer is closed.
 */
public class AppleWatchLauncher extends Launcher implements OnAppStartListener {

    IWatchLauncher iWatchLauncher;

    /**
     * setView runs first so that getView() has an inflated layout to search, and
     * setMaxVisibility(100, 100) turns the current view size into whole-pixel limits.
     */
    public AppleWatchLauncher(Context context, Point screenSize) {
        super(context, screenSize);

        setView(R.layout.iwatch_layout_new);
        setViewSizeRelative(100, 100);
        setMaxVisibility(100, 100);

        iWatchLauncher = (IWatchLauncher) getView().findViewById(R.id.IWatchLauncher);
        iWatchLauncher.setOnAppStartListener(this);

    }

    @Override
    public void setUserSettings(UserSettings userSettings) {
        iWatchLauncher.setUserSettings(userSettings);
    }

    @Override
    public void onScreenOff() {
        // The base hook runs first, then hide() asks the OnHideRequest listener, if one is set, to
        // take the launcher off screen.
        super.onScreenOff();
        super.hide();
    }

    @Override
    public void onAppStart() {
        super.hide();
    }

    @Override
    public void onDrawerClose() {
        super.hide();
    }
}
