/*
 * Lets the user pick which watch application fills one quick drawer slot. onCreate reads the slot
 * index from the intent and asks the watch for its application list, and onStart connects the
 * CommunicationManager and registers this activity for typed messages. A WEAR_APPLICATION_DATA
 * message is parsed into ApplicationDataSimple items, and their names fill the ListView. A tap
 * saves the chosen package name under "appSlot" plus the slot index and closes the activity.
 * onStop disconnects and unregisters.
 */
package com.calderio.wear.applauncher;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.calderio.wear.settings.FragmentSettings;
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

public class ActivityAppSlotSelection extends Activity implements OnConnectionStatus,AdapterView.OnItemClickListener ,OnMessageTypeListener {

    /**
     * Message type used both to send the list request and to recognise its reply in onMessageType.
     */
    public static final String WEAR_APPLICATION_DATA ="WearApplicationData";
    public static String LOADING = "Loading...";
    public static String NO_CONNECTION = "No connection with Wear smartwatch...";

    /**
     * applicationList and applicationNames stay index-aligned, so a ListView position also selects
     * the matching package in applicationList.
     */
    ArrayList<ApplicationDataSimple> applicationList = new ArrayList<>();
    ArrayList<String> applicationNames =new ArrayList<>();
    int applicationListSize;

    ArrayAdapter<String>arrayAdapter;

    CommunicationManager communicationManager = new CommunicationManager();
    UserSettings userSettings =new UserSettings();
    Storage storage;

    ListView listView;

    GsonBuilder gsonb = new GsonBuilder();
    Gson gson;

    /**
     * Slot index 0, 1 or 2 as passed by PreferenceActivitySettings, or -1 when the intent carries
     * no "key" extra.
     */
    int appSlot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        gson = gsonb.create();
        setContentView(R.layout.activity_test);

        storage=new Storage(this, Storage.InitializeFlag.Default);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(this);

        appSlot = getIntent().getIntExtra("key", -1);

        getApplicationList();
    }

    /**
     * Fills userSettings from the default SharedPreferences. Numeric settings are kept there as
     * strings, so they are read with getString and parsed, and a non-numeric value makes
     * Integer.parseInt throw NumberFormatException.
     */
    public void setUserSettings() {

        userSettings.launcherType = Integer.parseInt(sharedPreferences.getString(UserSettings.LAUNCHER_TYPE_SAVE_KEY ,"0"));
        userSettings.disableOtherLaunchers = sharedPreferences.getBoolean(UserSettings.DISABLE_OTHER_LAUNCHERS_SAVE_KEY ,false);
        userSettings.connectionStatus=sharedPreferences.getBoolean(UserSettings.CONNECTION_STATUS_SAVE_KEY,true);
        userSettings.zoomLevel = Integer.parseInt(sharedPreferences.getString(UserSettings.ZOOM_LEVEL_SAVE_KEY , "0"));
        userSettings.showCircles =sharedPreferences.getBoolean(UserSettings.SHOW_CIRCLES_SAVE_KEY ,true);
        userSettings.showNames = sharedPreferences.getBoolean(UserSettings.SHOW_NAMES_SAVE_KEY, false);
        userSettings.appClickSensitivity = Integer.parseInt(sharedPreferences.getString(UserSettings.APP_CLICK_SENSITIVITY_SAVE_KEY , "1"));
        userSettings.openOnWake = sharedPreferences.getBoolean(UserSettings.OPEN_ON_WAKE_KEY , false);
        userSettings.stayOpened = sharedPreferences.getBoolean(UserSettings.STAY_OPENED_SAVE_KEY , false);
        userSettings.filter = Integer.parseInt(sharedPreferences.getString(UserSettings.FILTER_SAVE_KEY , "0"));

        // Slot entries are read from keys "appSlot1" to "appSlot3" and are null when those keys
        // are absent.
        userSettings.quickDrawerApplications[0]=sharedPreferences.getString("appSlot1", null);
        userSettings.quickDrawerApplications[1]=sharedPreferences.getString("appSlot2", null);
        userSettings.quickDrawerApplications[2]=sharedPreferences.getString("appSlot3", null);
    }


    SharedPreferences sharedPreferences;

    public final String USER_SETTINGS_UPDATE = "userSettingsUpdate";


    private void onMessageReceived(String message) {
        GsonBuilder gsonb = new GsonBuilder();
        gsonb.create();
    }

    /**
     * When FragmentSettings has no Google API client, no request is sent and the ListView stays
     * empty.
     */
    public void getApplicationList() {
        if (FragmentSettings.googleApiClient != null)
            Sender.sendTypeMessage(FragmentSettings.googleApiClient, "Synch", WEAR_APPLICATION_DATA);
    }

    /**
     * Converts userSettings to Gson JSON, logs it under tag "AppLauncher" and returns it.
     */
    public String serializedUserSettings() {
        GsonBuilder gsonb = new GsonBuilder();
        Gson gson = gsonb.create();
        String value = gson.toJson(userSettings);
        Log.d("AppLauncher" , value);
        return  value;
    }

    /**
     * A null list, which Gson produces for null or empty message content, shows the NO_CONNECTION
     * toast and leaves the current list untouched.
     */
    public void onApplicationListDownloaded(ArrayList<ApplicationDataSimple> applicationList) {
        if(applicationList == null) {
            Toast.makeText(this, NO_CONNECTION, Toast.LENGTH_LONG).show();
        }
        else {
            this.applicationList = applicationList;
            // Names are appended in list order, which keeps both lists index-aligned for
            // onItemClick.
            for(ApplicationDataSimple applicationDataSimpleTemp : applicationList) {
                applicationNames.add(applicationDataSimpleTemp.applicationName);
            }

            refreshList();
        }
    }

    private void refreshList() {

        // Each refresh builds a new adapter over applicationNames and attaches it to the ListView.
        arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, applicationNames);
        listView.setAdapter(arrayAdapter);
        arrayAdapter.notifyDataSetChanged();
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

    @Override
    protected void onStart() {
        super.onStart();
        // Connecting here and disconnecting in onStop ties the watch link and the listener
        // registration to the activity's visible lifetime.
        communicationManager.connect(this, this);
        communicationManager.registerOnMessageTypeListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        communicationManager.disconect();
        communicationManager.unregisterOnMessageTypeListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The tapped position indexes applicationList directly. The package name is kept in
        // userSettings and stored under "appSlot" plus the slot, so slot 0 gives "appSlot0", the
        // key UserSettings reads as APP_SLOT_1_SAVE_KEY.
        userSettings.quickDrawerApplications[appSlot] = applicationList.get(position).packageName;
        storage.saveString(applicationList.get(position).packageName , "appSlot"+appSlot);
        finish();
    }

    @Override
    public void onMessageType(String type, String content) {
        // compareTo returns 0 only when the type equals WEAR_APPLICATION_DATA, and every other
        // message type is ignored.
        if(type.compareTo(WEAR_APPLICATION_DATA)==0) {
            // The TypeToken keeps the element type, so Gson builds ApplicationDataSimple objects
            // rather than generic maps.
            Type collectionType = new TypeToken<ArrayList<ApplicationDataSimple>>(){}.getType();
            ArrayList<ApplicationDataSimple> applicationList = gson.fromJson(content, collectionType);
            onApplicationListDownloaded(applicationList);
        }
    }
}
