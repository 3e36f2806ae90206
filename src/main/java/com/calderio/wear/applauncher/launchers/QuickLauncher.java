/*
 * Launcher backed by a QuickDrawer view. It loads the user settings when built and passes position
 * and settings changes on to the drawer. It hides itself when an app starts (unless stayOpened is
 * set), when the drawer closes and when the screen turns off. When the screen turns on it shows
 * itself only if openOnWake is set.
 */
package com.calderio.wear.applauncher.launchers;

import android.content.Context;
import android.graphics.Point;

import com.calderio.wear.applauncher.OnAppStartListener;
import com.calderio.wear.applauncher.QuickDrawer;
import com.calderio.wear.applauncher.R;
import com.calderio.wear.applauncher.Storage;
import com.calderio.wear.applauncher.UserSettings;

public class QuickLauncher extends Launcher implements OnAppStartListener {
    QuickDrawer quickDrawer;
    Storage storage;
    boolean launcherOpened;
    UserSettings userSettings = new UserSettings();

    public QuickLauncher(Context context, Point screenSize) {
        super(context, screenSize);
        setView(R.layout.quick_drawer_layout);
        storage = new Storage(context, Storage.InitializeFlag.Default);
        quickDrawer = (QuickDrawer) getView().findViewById(R.id.quickDrawer);
        quickDrawer.setOnAppStartListener(this);
        setViewSizeRelative(60, 60);
        setMaxVisibility(51, 51);
        // Must run after storage is created. The loaded settings stay in this class and reach the
        // drawer only through setUserSettings.
        loadUserSettings();

    }

    private void loadUserSettings() {
        userSettings =  UserSettings.loadUserSettings(context, storage);
    }

    @Override
    public void setPosition(int launcherPosition) {
        // The int code is passed straight to the drawer.
        quickDrawer.setPosition(launcherPosition);
    }

    @Override
    public void onAppStart() {
        if (userSettings.stayOpened)
            ;
        else
            hide();
    }

    @Override
    public void onDrawerClose() {
        hide();
    }

    @Override
    public void setUserSettings(UserSettings userSettings) {
        this.userSettings = userSettings;
        quickDrawer.setUserSettings(userSettings);
    }

    @Override
    public void onScreenOff() {
        super.onScreenOff();
        hide();
    }

    @Override
    public void onScreenOn() {
        super.onScreenOn();
        if (userSettings.openOnWake)
            show();
    }
}
