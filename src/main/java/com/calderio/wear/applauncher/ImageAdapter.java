package com.calderio.wear.applauncher;

import android.content.Context;

import com.calderio.wear.applauncher.launchers.LauncherTheme;
import com.calderio.wear.applauncher.launchers.ListLauncherListAdapter;
import com.calderio.wear.appmanager.ApplicationData;

import java.util.ArrayList;

/**
 * The grid launcher's adapter: one cell per app with its icon and its name in the theme's text
 * color, drawn as the list launcher draws its rows.
 */
public class ImageAdapter extends ListLauncherListAdapter {

    /**
     * Adds nothing to the list adapter, so any change to how list rows are drawn shows in the grid
     * cells too.
     */
    public ImageAdapter(Context context, ArrayList<ApplicationData> applicationList, LauncherTheme launcherTheme) {
        super(context, applicationList, launcherTheme);
    }
}
