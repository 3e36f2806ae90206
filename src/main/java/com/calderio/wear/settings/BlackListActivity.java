/*
 * Lets the user choose which apps, from a list received from the watch, are blacklisted. On start
 * it connects the CommunicationManager, registers for typed messages and, when FragmentSettings
 * holds a Google API client, asks the watch for its app list. The reply arrives as JSON under the
 * type WearApplicationData, is parsed with Gson, sorted by name and turned into rows marked from
 * the saved blacklist. The Save button writes the packages of marked rows into UserSettings and to
 * Storage as a serialized list. onStop disconnects and unregisters.
 */
package com.calderio.wear.settings;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.calderio.wear.GsonSerializer.GsonSerializer;
import com.calderio.wear.applauncher.ApplicationDataSimple;
import com.calderio.wear.applauncher.R;
import com.calderio.wear.applauncher.Storage;
import com.calderio.wear.applauncher.UserSettings;
import com.calderio.wear.wearcommunication.CommunicationManager;
import com.calderio.wear.wearcommunication.OnConnectionStatus;
import com.calderio.wear.wearcommunication.OnMessageTypeListener;
import com.calderio.wear.wearcommunication.Sender;
import com.google.android.gms.common.ConnectionResult;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class BlackListActivity extends Activity implements View.OnClickListener,OnMessageTypeListener,OnConnectionStatus {

    public static final String WEAR_APPLICATION_DATA = "WearApplicationData";
    /**
     * Shown as a toast when a received app list parses to null.
     */
    public static String NO_CONNECTION = "No connection with Wear smartwatch...";

    ArrayList<ApplicationDataSimple> applicationList = new ArrayList<ApplicationDataSimple>();
    CommunicationManager communicationManager = new CommunicationManager();
    /**
     * The rows shared by the download handler, which rebuilds them, and the save handler, which
     * reads them.
     */
    ArrayList<ApplicationBlackListing> applicationBlackListingList = new ArrayList<ApplicationBlackListing>();
    UserSettings userSettings = new UserSettings();
    Storage storage;
    Gson gson;

    GsonBuilder gsonb = new GsonBuilder();

    Button buttonSave;
    RecyclerView recyclerViewBlackList;
    RecyclerView.LayoutManager layoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_black_list);

        // Built here so the parser exists before any message can arrive after onStart.
        gson = gsonb.create();
        storage = new Storage(this, Storage.InitializeFlag.Default);
        // The saved blacklist is loaded before any reply, so incoming rows can be marked against
        // it.
        userSettings = UserSettings.loadUserSettings(this, storage);

        recyclerViewBlackList = (RecyclerView) findViewById(R.id.recyclerViewBlackList);
        buttonSave = (Button) findViewById(R.id.buttonSave);
        buttonSave.setOnClickListener(this);
        layoutManager = new LinearLayoutManager(this);
        recyclerViewBlackList.setLayoutManager(layoutManager);

        ArrayList<ApplicationBlackListing> list = new ArrayList<ApplicationBlackListing>();
        list.add(new ApplicationBlackListing("test01", "dddd", false));
        list.add(new ApplicationBlackListing("test02", "dddd", false));
        list.add(new ApplicationBlackListing("test03", "dddd", true));
        list.add(new ApplicationBlackListing("test04", "dddd", false));
        list.add(new ApplicationBlackListing("test05", "dddd", true));
        list.add(new ApplicationBlackListing("test06", "dddd", false));
        list.add(new ApplicationBlackListing("test07", "dddd", false));
        list.add(new ApplicationBlackListing("test08", "dddd", true));
        list.add(new ApplicationBlackListing("test09", "dddd", false));
        list.add(new ApplicationBlackListing("test10", "dddd", false));
        list.add(new ApplicationBlackListing("test11", "dddd", false));
        list.add(new ApplicationBlackListing("test12", "dddd", false));
        list.add(new ApplicationBlackListing("test13", "dddd", true));
        list.add(new ApplicationBlackListing("test14", "dddd", false));
        list.add(new ApplicationBlackListing("test15", "dddd", true));
        list.add(new ApplicationBlackListing("test16", "dddd", false));
        list.add(new ApplicationBlackListing("test17", "dddd", false));
        list.add(new ApplicationBlackListing("test18", "dddd", true));
        list.add(new ApplicationBlackListing("test19", "dddd", false));
        list.add(new ApplicationBlackListing("test20", "dddd", false));
    }

    public void getApplicationList() {
        // The client is a static field of FragmentSettings; when it is null no request is sent and
        // the rows stay as they are.
        if (FragmentSettings.googleApiClient != null) {
            Sender.sendTypeMessage(FragmentSettings.googleApiClient, "Synch", WEAR_APPLICATION_DATA);
        }
    }

    @Override
    public void onClick(View v) {
        saveBlacklistToUserSettings();
    }

    private void saveBlacklistToUserSettings() {
        // Until the watch's list has arrived there are no rows, and the saved list is kept.
        if (applicationBlackListingList.isEmpty()) {
            return;
        }
        // Cleared and rebuilt so unmarked rows drop out; example: rows A marked and B unmarked
        // leave only A's package in the list.
        userSettings.blackListedApplicationsList.clear();
        for (ApplicationBlackListing applicationBlackListingTemp : applicationBlackListingList) {
            if (applicationBlackListingTemp.isOnBlackList) {
                userSettings.blackListedApplicationsList.add(applicationBlackListingTemp.applicationPackage);
            }
        }

        // Stored under "blackListedApplications", so the in-memory list and the saved string match
        // after each save.
        storage.saveString(GsonSerializer.serialize(userSettings.blackListedApplicationsList), "blackListedApplications");
    }


    public void onApplicationListDownloaded(ArrayList<ApplicationDataSimple> applicationList) {
        {
            // Gson returns null for null or empty content, which is reported here as no
            // connection.
            if (applicationList == null) {
                Toast.makeText(this, NO_CONNECTION, Toast.LENGTH_LONG).show();
            } else {
                // Sorts the received list in place with String.compareTo, so ordering is
                // case-sensitive: "Zoo" sorts before "alarm".
                Collections.sort(applicationList, new Comparator<ApplicationDataSimple>() {
                    @Override
                    public int compare(ApplicationDataSimple lhs, ApplicationDataSimple rhs) {
                        return lhs.applicationName.compareTo(rhs.applicationName);
                    }
                });

                this.applicationList = applicationList;
                applicationBlackListingList.clear();
                for (ApplicationDataSimple applicationDataSimpleTemp : applicationList) {
                    boolean isOnBlackList = false;
                    // Scans every saved package for each app and marks the row on an exact match;
                    // a package saved twice still gives one mark.
                    for (String stringTemp : userSettings.blackListedApplicationsList) {
                        if (stringTemp.compareTo(applicationDataSimpleTemp.packageName) == 0) {
                            isOnBlackList = true;
                        }
                    }
                    // The rows were cleared above, so a second download replaces them.
                    applicationBlackListingList.add(new ApplicationBlackListing(applicationDataSimpleTemp.applicationName, applicationDataSimpleTemp.packageName, isOnBlackList));
                }
                // Runs only after all rows are built, so the view never shows a half-filled list.
                refreshList();
            }
        }
    }

    private void refreshList() {
        // Builds a fresh adapter on each call and swaps it in, so the view redraws from the
        // current rows.
        BlackListAdapter blackListAdapter = new BlackListAdapter();
        blackListAdapter.setData(applicationBlackListingList);
        recyclerViewBlackList.setAdapter(blackListAdapter);
    }


    @Override
    public void onMessageType(String type, String content) {
        // Messages of any other type are ignored.
        if (type.compareTo(WEAR_APPLICATION_DATA) == 0) {
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // ApplicationDataSimple objects rather than plain maps.
            Type collectionType = new TypeToken<ArrayList<ApplicationDataSimple>>() {
            }.getType();
            ArrayList<ApplicationDataSimple> applicationList = gson.fromJson(content, collectionType);
            onApplicationListDownloaded(applicationList);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Connects and registers before sending the request, so a reply can reach onMessageType.
        communicationManager.connect(this,this);
        communicationManager.registerOnMessageTypeListener(this);
        // The request goes out on each start, so the list is fetched again every time the screen
        // becomes visible.
        getApplicationList();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Mirrors onStart, so no messages are delivered to this activity while it is stopped.
        communicationManager.disconect();
        communicationManager.unregisterOnMessageTypeListener(this);
    }

    @Override
    public void onConnected(int nodes) {

    }

    @Override
    public void onDisconnected() {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }
}
