/*
 * Background service that keeps the launcher settings in step with the phone. On creation it loads
 * every setting from Storage, then listens on a local broadcast for a JSON copy of the whole
 * settings object. Each message replaces the settings, writes them back to Storage, updates the
 * filter type and removes the touch field and launcher views that addTouchField and addLauncher
 * handed in. It also opens a CommunicationManager connection, whose status callbacks do nothing
 * here.
 */
package com.calderio.wear.applauncher.launchers;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.calderio.wear.applauncher.Communication;
import com.calderio.wear.applauncher.Filter;
import com.calderio.wear.applauncher.Storage;
import com.calderio.wear.applauncher.UserSettings;
import com.calderio.wear.wearcommunication.CommunicationManager;
import com.calderio.wear.wearcommunication.OnConnectionStatus;
import com.google.android.gms.common.ConnectionResult;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class LauncherControlPanel extends Service implements OnConnectionStatus{

    /**
     * Storage keys, which loadUserSettings and saveUserSettings must both use with the same
     * spelling, or a saved value will not be read back.
     */
    private static final String SHOW_CIRCLES_SAVE_KEY = "showCircles";
    private static final String SHOW_NAMES_SAVE_KEY = "showNames";
    private static final String CONNECTION_STATUS_SAVE_KEY = "showConnectionStatus";
    private static final String DISABLE_OTHER_LAUNCHERS_SAVE_KEY = "disableOtherLaunchers";
    private static final String LAUNCHER_TYPE_SAVE_KEY = "launcherType";
    private static final String ZOOM_LEVEL_SAVE_KEY = "zoomLevel";
    private static final String APP_CLICK_SENSITIVITY_SAVE_KEY = "appClickSensitivity";
    private static final String OPEN_ON_WAKE_KEY = "openOnWake";
    private static final String STAY_OPENED_SAVE_KEY = "stayOpened";
    private static final String FILTER_SAVE_KEY = "filter";
    /**
     * APP_SLOT_1 maps to quickDrawerApplications index 0, APP_SLOT_2 to index 1 and APP_SLOT_3 to
     * index 2, matching the stored key suffixes 0 to 2.
     */
    public static final String APP_SLOT_1_SAVE_KEY = "appSlot0";
    public static final String APP_SLOT_2_SAVE_KEY = "appSlot1";
    public static final String APP_SLOT_3_SAVE_KEY = "appSlot2";


    private static final int GRID_LAUNCHER = 1;
    private static final int QUICK_LAUNCHER = 2;
    private static final int APPLE_WATCH_LAUNCHER = 0;



    /**
     * These views are owned elsewhere and are kept here only so they can be removed; each stays
     * null until its add method is called.
     */
    Launcher launcher;
    private static final int LAUNCHER_POSITION_LEFT = 0;
    private static final int LAUNCHER_POSITION_RIGHT = 1;
    CommunicationManager communicationManager = new CommunicationManager();
    private Storage storage;
    Touch touch;
    private UserSettings userSettings = new UserSettings();
    /**
     * Its filter type is reset from the settings on every received message.
     */
    Filter filter = new Filter();



    // Receives the user settings sent as JSON in the "OnMessageReceived" extra.
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getStringExtra("OnMessageReceived");
            // The message is handled before it is logged, so the log line appears only after the
            // settings are saved and the views removed.
            onMessageReceived(message);
            Log.d("ViewService - receiver", "Got message: " + message);
        }
    };

    /**
     * The message contains the complete userSettings class from the phone as JSON.
     * It is parsed with Gson, saved, and the views are removed.
     * @param message
     */
    private void onMessageReceived(String message) {
        Log.d("LauncherControlPanel - onMessageReceived", message);
        GsonBuilder gsonb = new GsonBuilder();
        Gson gson= gsonb.create();
        // The parsed object replaces the one that loadUserSettings filled, so any field absent
        // from the JSON gets the value a new UserSettings holds, not its stored value.
        userSettings =  gson.fromJson(message, UserSettings.class);

        saveUserSettings();
        filter.setFilterType(userSettings.filter);
        removeViews();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is unregistered before the views are removed, so no later message can reach
        // onMessageReceived after teardown.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        removeViews();
    }

    private void removeViews() {
        // touch and launcher stay null until addTouchField and addLauncher are called.
        if (touch != null) {
            touch.remove();
        }
        if (launcher != null) {
            launcher.remove();
        }
    }

    private void loadUserSettings() {
        // storage is assigned in onCreate, before this method and saveUserSettings can run.
        userSettings.launcherType = storage.loadInt(LAUNCHER_TYPE_SAVE_KEY);
        userSettings.disableOtherLaunchers = storage.loadBoolean(DISABLE_OTHER_LAUNCHERS_SAVE_KEY);
        userSettings.connectionStatus = storage.loadBoolean(CONNECTION_STATUS_SAVE_KEY);
        userSettings.zoomLevel = storage.loadInt(ZOOM_LEVEL_SAVE_KEY);
        // showCircles is not read from storage; every load sets it to true.
        userSettings.showCircles = true;
        userSettings.showNames = storage.loadBoolean(SHOW_NAMES_SAVE_KEY);
        userSettings.appClickSensitivity = storage.loadInt(APP_CLICK_SENSITIVITY_SAVE_KEY);
        userSettings.openOnWake  = storage.loadBoolean(OPEN_ON_WAKE_KEY);
        userSettings.stayOpened  = storage.loadBoolean(STAY_OPENED_SAVE_KEY);
        userSettings.filter = storage.loadInt(FILTER_SAVE_KEY);

        // Slots are filled by index, so the quickDrawerApplications array must already hold at
        // least three entries.
        userSettings.quickDrawerApplications[0] = storage.loadString(APP_SLOT_1_SAVE_KEY);
        userSettings.quickDrawerApplications[1] = storage.loadString(APP_SLOT_2_SAVE_KEY);
        userSettings.quickDrawerApplications[2] = storage.loadString(APP_SLOT_3_SAVE_KEY);
    }

    private void saveUserSettings() {
        // Writes each field under the key that loadUserSettings reads; showCircles is stored too,
        // although loading ignores it.
        storage.saveInt(userSettings.launcherType, LAUNCHER_TYPE_SAVE_KEY);
        storage.saveBoolean(userSettings.disableOtherLaunchers, DISABLE_OTHER_LAUNCHERS_SAVE_KEY);
        storage.saveBoolean(userSettings.connectionStatus, CONNECTION_STATUS_SAVE_KEY);
        storage.saveInt(userSettings.zoomLevel, ZOOM_LEVEL_SAVE_KEY);
        storage.saveBoolean(userSettings.showCircles, SHOW_CIRCLES_SAVE_KEY);
        storage.saveBoolean(userSettings.showNames, SHOW_NAMES_SAVE_KEY);
        storage.saveInt(userSettings.appClickSensitivity, APP_CLICK_SENSITIVITY_SAVE_KEY);
        storage.saveBoolean(userSettings.openOnWake, OPEN_ON_WAKE_KEY);
        storage.saveBoolean(userSettings.stayOpened, STAY_OPENED_SAVE_KEY);
        storage.saveInt(userSettings.filter, FILTER_SAVE_KEY);

        storage.saveString(userSettings.quickDrawerApplications[0], APP_SLOT_1_SAVE_KEY);
        storage.saveString(userSettings.quickDrawerApplications[1], APP_SLOT_2_SAVE_KEY);
        storage.saveString(userSettings.quickDrawerApplications[2], APP_SLOT_3_SAVE_KEY);
    }

    public void addTouchField(Touch touch){
        this.touch = touch;
    }

    public void addLauncher(Launcher launcher){
        this.launcher = launcher;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so this runs only as a started service.
        return null;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Storage is created first because loadUserSettings reads from it. The receiver is
        // registered after loading, so stored values cannot overwrite a message from the phone.
        storage = new Storage(this, Storage.InitializeFlag.Default);
        loadUserSettings();
        LocalBroadcastManager.getInstance(this).registerReceiver(
                mMessageReceiver, new IntentFilter(Communication.COMMUNICATION_BROADCAST));
        // This service acts as both the context and the OnConnectionStatus listener; its three
        // callbacks are empty.
        communicationManager.connect(this, this);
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
