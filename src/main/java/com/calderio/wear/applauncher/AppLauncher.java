/*
 * Settings screen of the launcher: it restarts the LauncherControl service and shows a spinner of
 * four launcher types, whose positions 0 to 3 are stored as UserSettings.launcherType. A choice
 * made in the spinner is saved through Storage. When a GoogleApiClient has been cached from the
 * CommunicationManager connection, the serialized settings are also sent to the other device. A
 * USER_SETTINGS_UPDATE message only moves the spinner. The connection exists only between onStart
 * and onStop, and googleApiClient is non-null only after onConnected.
 */
package com.calderio.wear.applauncher;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.calderio.wear.superview.SuperSpinner;
import com.calderio.wear.wearcommunication.CommunicationManager;
import com.calderio.wear.wearcommunication.OnConnectionStatus;
import com.calderio.wear.wearcommunication.OnMessageTypeListener;
import com.calderio.wear.wearcommunication.Sender;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

public class AppLauncher extends Activity implements  OnConnectionStatus,
        AdapterView.OnItemSelectedListener,
        OnMessageTypeListener {
    private TextView mTextView;
    private IWatchLauncher iWatchLauncher;

    public static final String SYNC_USER_DATA_FROM_WEAR = "SyncUserDataFromWear";
    public static final String IWEAR_PURCHASE_STATUS = "iWearPurchaseStatus";


    SharedPreferences sharedPreferences;
    Button button;
    Spinner spinner;
    SuperSpinner superSpinner = new SuperSpinner();
    boolean firstIndexChange = true;
    /**
     * Reads the text in the "OnMessageReceived" extra, the same key
     * Communication.ON_MESSAGE_RECEIVED writes, and hands it to onMessageReceived to be parsed as
     * JSON settings.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getStringExtra("OnMessageReceived");
            onMessageReceived(message);
        }
    };


    private static final String CONNECTION_STATUS_SAVE_KEY = "showConnectionStatus";
    private static final String ZOOM_LEVEL_SAVE_KEY = "zoomLevel";
    private static final String FILTER_SAVE_KEY = "filter";

    private CommunicationManager communicationManager;
    private GoogleApiClient googleApiClient;
    private UserSettings userSettings = new UserSettings();
    Storage storage;
    public final String USER_SETTINGS_UPDATE = "userSettingsUpdate";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Storage must exist before the settings load here and before addItemsOnSpinner, which
        // reloads settings from it.
        storage = new Storage(this, Storage.InitializeFlag.Default);
        userSettings = UserSettings.loadUserSettings(this, storage);
        // restart the launcher service
        Intent serviceIntent = new Intent(this, LauncherControl.class);
        stopService(serviceIntent);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        startService(serviceIntent);
        setContentView(R.layout.app_launcher_start);

        button = (Button)findViewById(R.id.button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the spinner to position 0, the Grid Launcher entry.
                superSpinner.setIndexNoCallback(0);
            }
        });

        // addItemsOnSpinner assigns the spinner field, so it has to run before
        // superSpinner.setSpinner receives it.
        addItemsOnSpinner();
        superSpinner.setSpinner(spinner);
        superSpinner.setOnItemSelectedListener(this);
        iWatchLauncher = (IWatchLauncher) findViewById(R.id.IWatchLauncher);
        // Starting an app from the launcher view closes this activity.
        iWatchLauncher.setOnAppStartListener(new OnAppStartListener() {
            @Override
            public void onAppStart() {
                finish();
            }

            @Override
            public void onDrawerClose() {
            }
        });

        communicationManager = new CommunicationManager();
    }

    public void addItemsOnSpinner() {

        spinner = (Spinner) findViewById(R.id.spinner);
        // The order of these entries is the launcherType value: 0 Grid, 1 Quick, 2 List, 3 iWear,
        // which is why onItemSelected checks index 3.
        List<String> list = new ArrayList<String>();
        list.add("Grid Launcher");
        list.add("Quick Launcher");
        list.add("List Launcher");
        list.add("iWear Launcher");
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, list);
        spinner.setAdapter(dataAdapter);

        selectCurrentLauncher();
    }
    private void selectCurrentLauncher() {

        // Reloads from storage so the spinner shows the stored launcherType, not a value held in
        // memory.
        userSettings = UserSettings.loadUserSettings(getApplication(), storage);
        spinner.setSelection(userSettings.launcherType);
    }

    /**
     * Replaces the whole in-memory settings object with the parsed JSON, then persists only
     * connectionStatus, zoomLevel and filter; the launcherType from the message is not written
     * here.
     */
    private void onMessageReceived(String message) {

        GsonBuilder gsonb = new GsonBuilder();
        Gson gson = gsonb.create();
        userSettings = gson.fromJson(message, UserSettings.class);
        saveUserSettings();
    }

    private void saveUserSettings() {
        storage.saveBoolean(userSettings.connectionStatus, CONNECTION_STATUS_SAVE_KEY);
        storage.saveInt(userSettings.zoomLevel, ZOOM_LEVEL_SAVE_KEY);
        storage.saveInt(userSettings.filter, FILTER_SAVE_KEY);

    }

    /**
     * Reads back the three values saveUserSettings writes, under the same keys.
     */
    private void loadUserSettings() {
        userSettings.connectionStatus = storage.loadBoolean(CONNECTION_STATUS_SAVE_KEY);
        userSettings.zoomLevel = storage.loadInt(ZOOM_LEVEL_SAVE_KEY);
        userSettings.filter = storage.loadInt(FILTER_SAVE_KEY);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This activity is the status listener, so onConnected is where the client gets cached.
        communicationManager.connect(this, this);
        communicationManager.registerOnMessageTypeListener(this);
    }
    @Override
    protected void onStop() {

        super.onStop();
        // Unregisters before disconnecting, the reverse of the order in onStart.
        communicationManager.unregisterOnMessageTypeListener(this);
        communicationManager.disconect();

    }



    @Override
    public void onConnected(int nodes) {
        // Caches the client so onItemSelected can send; the nodes count is not used.
        googleApiClient = communicationManager.getGoogleApiClient();
    }

    @Override
    public void onDisconnected() {
        // Clearing the client makes onItemSelected skip sending while disconnected.
        googleApiClient = null;
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        googleApiClient = null;
    }


    /**
     * Saves the chosen position as launcherType and shares it. Example: position 3 with no stored
     * purchase gives iWearPurchaseStatus true, and nothing is saved or sent. Position 1 gives
     * false, so the settings are reloaded, launcherType becomes 1 and is saved, and a fresh load
     * is serialized and sent with type SYNC_USER_DATA_FROM_WEAR.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        storage.loadBoolean(IWEAR_PURCHASE_STATUS);
        // the iWear launcher (index 3) can only be selected once purchased
        boolean iWearPurchaseStatus = (position == 3 &&  !storage.loadBoolean(IWEAR_PURCHASE_STATUS));
        if(!iWearPurchaseStatus){

            // Reloading first keeps the other stored fields, so only launcherType changes.
            userSettings = UserSettings.loadUserSettings(this, storage);
            userSettings.launcherType = position;
            UserSettings.saveUserSettings(this, userSettings, storage);
            UserSettings.serializedUserSettings(userSettings);
            // Serializing a fresh load means the message carries exactly what storage now holds.
            String serializedSettings = UserSettings.serializedUserSettings(UserSettings.loadUserSettings(getApplication(), storage)) ;
            if (googleApiClient != null) {
                Sender.sendTypeMessage(googleApiClient, serializedSettings, SYNC_USER_DATA_FROM_WEAR);

            }

            // Local broadcast with action "zaSilo" and no extras, sent whether or not the settings
            // went out to the other device.
            Intent intent = new Intent("zaSilo");

            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }

    private void sendMessage(String message) {
        if (googleApiClient == null) {
            Toast.makeText(this, "No connection with phone", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Only USER_SETTINGS_UPDATE messages are handled; of the decoded settings only launcherType is
     * applied, to the spinner, and nothing is saved.
     */
    @Override
    public void onMessageType(String type, String message) {

        if(type.compareTo(USER_SETTINGS_UPDATE) == 0){
            UserSettings tempUserSettings = UserSettings.deserializeUserSettings(message);
            superSpinner.setIndexNoCallback(tempUserSettings.launcherType);
        }

    }
}
