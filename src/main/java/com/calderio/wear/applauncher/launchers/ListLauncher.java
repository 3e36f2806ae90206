/*
 * Full-screen list launcher. It loads the user settings, applies the background of the chosen
 * theme, passes the installed applications through a Filter and shows the filtered list with
 * ListLauncherListAdapter. Tapping a row launches that app and hides the launcher, and turning the
 * screen off hides it as well.
 */
package com.calderio.wear.applauncher.launchers;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.calderio.wear.applauncher.Filter;
import com.calderio.wear.applauncher.R;
import com.calderio.wear.applauncher.Storage;
import com.calderio.wear.applauncher.UserSettings;
import com.calderio.wear.appmanager.AppManager;
import com.calderio.wear.appmanager.ApplicationData;

import java.util.ArrayList;

public class ListLauncher extends Launcher implements AdapterView.OnItemClickListener{

    ArrayAdapter <String> arrayAdapter;
    ArrayList<String> appNames = new ArrayList<String>();
    Filter filter = new Filter();
    LinearLayout linearLayout;
    AppManager appManager = new AppManager();
    Context context;
    LauncherTheme launcherTheme;
    ListView listView;
    ListLauncherListAdapter listLauncherListAdapter;
    UserSettings userSettings;
    Storage storage;


    public ListLauncher(Context context, final Point screenSize) {
        super(context, screenSize);
        this.context = context;
        setView(R.layout.list_launcher);
        linearLayout = (LinearLayout) getView().findViewById(R.id.linearLayoutListLauncher);
        storage = new Storage(context, Storage.InitializeFlag.Default);
        userSettings = UserSettings.loadUserSettings(context, storage);
        // The theme must be resolved before applyTheme and the adapter use it; an unknown theme id
        // yields null here.
        launcherTheme = LauncherTheme.getLauncherTheme(userSettings.launcherTheme);
        applyTheme();
        // The filter needs its type, its settings and its data source before
        // getFilteredApplicationList is first called below.
        filter.setFilterType(userSettings.filter);
        filter.setUserSettings(userSettings);
        filter.setApplicationDataSource(appManager.getApplicationListNew(context));

        listView = (ListView) getView().findViewById(R.id.listViewListLauncher);
        addAppNamesToList();
        listLauncherListAdapter = new ListLauncherListAdapter(context, filter.getFilteredApplicationList(), launcherTheme);
        listView.setAdapter(listLauncherListAdapter);
        listView.setOnItemClickListener(this);
        setViewSizeRelative(100, 100);
        setMaxVisibility(100, 100);
    }

    private void applyTheme() {
        linearLayout.setBackgroundColor(launcherTheme.backgroundColor);
    }

    private void addAppNamesToList() {
        for (ApplicationData applicationDataTemp : filter.getFilteredApplicationList())
        {
            appNames.add(applicationDataTemp.name);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view,
                            int position, long id) {

        // The position is looked up in a fresh call to the filtered list. It matches the tapped
        // row only while the filter returns entries in the same order as when the adapter was
        // built.
        startApplication(filter.getFilteredApplicationList().get(position).packageName);
    }

    private void startApplication(String packageName) {
        Intent LaunchIntent = context.getPackageManager()
                .getLaunchIntentForPackage(packageName);
        // Packages without a launcher activity have no launch intent; the tap is then ignored and
        // the launcher stays visible.
        if (LaunchIntent == null) {
            return;
        }
        context.startActivity(LaunchIntent);
        hide();
    }

    @Override
    public void onScreenOff() {
        super.onScreenOff();
        hide();
    }
}
