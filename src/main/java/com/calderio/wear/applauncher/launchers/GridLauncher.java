/*
 * Shows installed applications in a themed grid and launches the one tapped. The constructor loads
 * the stored user settings, inflates the layout, sets the filter type and theme, then gives the
 * AppManager app list to the Filter and builds the grid adapter from the filtered list.
 * setUserSettings repeats the theme and grid steps with new settings. Each refreshGrid builds a
 * fresh ImageAdapter from the Filter's current filtered list, which is also the list the click
 * handler indexes into.
 */
package com.calderio.wear.applauncher.launchers;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.calderio.wear.applauncher.Filter;
import com.calderio.wear.applauncher.ImageAdapter;
import com.calderio.wear.applauncher.R;
import com.calderio.wear.applauncher.Storage;
import com.calderio.wear.applauncher.UserSettings;
import com.calderio.wear.appmanager.AppManager;
import com.calderio.wear.appmanager.ApplicationData;

import java.util.ArrayList;

public class GridLauncher extends Launcher {
    public static final int THEME_BLACK = 0;
    public static final int THEME_WHITE = 1;

    GridView gridView;
    LinearLayout linearLayout;
    ImageAdapter imageAdapter;
    /**
     * The filtered list from this object feeds both the adapter contents and the click-position
     * lookup.
     */
    Filter filter = new Filter();
    AppManager appManager = new AppManager();
    LauncherTheme launcherTheme;
    /**
     * This default instance is replaced by the stored settings in the constructor.
     */
    UserSettings userSettings = new UserSettings();
    Storage storage;

    public GridLauncher(Context context, Point screenSize) {
        super(context, screenSize);

        storage = new Storage(context, Storage.InitializeFlag.Default);
        userSettings = UserSettings.loadUserSettings(this.context, storage);

        setView(R.layout.rect_activity_app_launcher_new_new);
        linearLayout = (LinearLayout) super.getView().findViewById(R.id.color_square);
        filter.setFilterType(userSettings.filter);

        // loadLauncherTheme must run before applyTheme and refreshGrid, since both read
        // launcherTheme; linearLayout is looked up just above for applyTheme.
        loadLauncherTheme();
        applyTheme();

        setViewSizeRelative(100,100);
        setMaxVisibility(100, 100);

        gridView = (GridView) getView().findViewById(R.id.gridView);

        // The Filter holds this list as its source; later setUserSettings calls only change
        // filtering, they do not reload the apps.
        final ArrayList<ApplicationData> applicationDataList = appManager.getApplicationListNew(context);
        filter.setApplicationDataSource(applicationDataList);
        refreshGrid();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // position is an index into the filtered list, the same list the adapter was built
                // from in the last refreshGrid.
                startApplication(filter.getFilteredApplicationList().get(position).packageName);
            }
            private void startApplication(String packageName) {
                Intent LaunchIntent = GridLauncher.this.context.getPackageManager().getLaunchIntentForPackage(packageName);
                // getLaunchIntentForPackage returns null for a package with no launchable
                // activity; then nothing starts and the launcher stays visible.
                if (LaunchIntent == null) {
                    return;
                }
                GridLauncher.this.context.startActivity(LaunchIntent);
                // Hiding happens only after a successful startActivity, through the OnHideRequest
                // listener if one is set.
                hide();
            }
        });
    }

    private void onAppStart()
    {
    }

    public void loadLauncherTheme()
    {
        launcherTheme = LauncherTheme.getLauncherTheme(userSettings.launcherTheme);
    }

    @Override
    public void setUserSettings(UserSettings userSettings) {
        // The base Launcher version does nothing; the stored settings are replaced and pushed into
        // the filter before the theme and grid are rebuilt from them.
        super.setUserSettings(userSettings);
        this.userSettings = userSettings;
        filter.setUserSettings(this.userSettings);

        loadLauncherTheme();
        applyTheme();
        refreshGrid();
    }
    public void applyTheme()
    {
        linearLayout.setBackgroundColor(launcherTheme.backgroundColor);
    }
    public void refreshGrid()
    {
        // A new adapter gets the current theme and filtered list each time instead of the old
        // adapter being mutated, so theme changes reach every cell.
        imageAdapter = new ImageAdapter(context, filter.getFilteredApplicationList(), launcherTheme);
        gridView.setAdapter(imageAdapter);
        imageAdapter.notifyDataSetChanged();
    }
    @Override
    public void onScreenOff() {
        // Screen-off runs the base hook, then requests a hide.
        super.onScreenOff();
        super.hide();
    }
}
