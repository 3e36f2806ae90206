/*
 * Phone-side settings screen for a wear app launcher: the user picks one of four launcher images
 * and one of eight screen positions, and can open the blacklist and preference screens, with
 * changes sent to the watch as Gson JSON of UserSettings under the userSettingsUpdate type. A
 * CommunicationManager connection opened in onStart and closed in onStop sets or clears the static
 * googleApiClient, and each action checks it and shows a toast when it is null. On connect the
 * fragment asks the watch for its settings and adopts the reply. The iWear launcher is unlocked
 * through billing setup, an inventory query and a purchase flow, or through an activation code,
 * and the resulting flag is sent to the watch.
 */
package com.calderio.wear.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.calderio.wear.applauncher.PreferenceActivitySettings;
import com.calderio.wear.applauncher.R;
import com.calderio.wear.applauncher.Storage;
import com.calderio.wear.applauncher.UserSettings;
import com.calderio.wear.superview.SuperSpinner;
import com.calderio.wear.util.IabHelper;
import com.calderio.wear.util.IabResult;
import com.calderio.wear.util.Inventory;
import com.calderio.wear.util.Purchase;
import com.calderio.wear.wearcommunication.CommunicationManager;
import com.calderio.wear.wearcommunication.OnConnectionStatus;
import com.calderio.wear.wearcommunication.OnMessageTypeListener;
import com.calderio.wear.wearcommunication.Sender;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

public class FragmentSettings extends Fragment implements View.OnClickListener , OnConnectionStatus,
        OnMessageTypeListener, OnIabHelperListener, IabHelper.QueryInventoryFinishedListener,
        IabHelper.OnIabPurchaseFinishedListener, IabHelper.OnIabSetupFinishedListener {

    ImageView launcher1;
    ImageView launcher2;
    ImageView launcher3;
    ImageView launcher4;
    Button buttonSettings;
    Button buttonApplicationBlackList;
    Button buttonActivationCode;
    TextView textViewSelectedLauncher;
    ActivityAppLauncher activityAppLauncher;
    Spinner spinner;
    /**
     * Holds spinner after setSpinner; the position listener and the restored index both go through
     * this wrapper rather than the Spinner directly.
     */
    SuperSpinner superSpinner = new SuperSpinner();
    /**
     * Read only by setSpinnerItemSelected: the first selection callback after that listener is
     * attached is skipped, and later ones are handled.
     */
    boolean ignoreFirstTimeSelection = true;
    int spinnerPosition = 0;
    /**
     * Billing SKU of the iWear launcher; clicking launcher1 buys it, and inventory and purchase
     * results are checked against it.
     */
    static final String BUY_TEST = "launcher.iwear";
    Tracker tracker;
    SharedPreferences sharedPreferences;
    SharedPreferences.OnSharedPreferenceChangeListener listener;
    Storage storage;
    MyApplication mApplication;
    /**
     * Static, so every instance shares it; null means no watch connection. onConnected sets it,
     * onDisconnected and onConnectionFailed clear it.
     */
    public static GoogleApiClient googleApiClient;
    CommunicationManager communicationManager = new CommunicationManager();
    public static final String SYNC_USER_DATA_FROM_WEAR = "SyncUserDataFromWear";
    UserSettings userSettings = new UserSettings();
    /**
     * Spinner labels; an item's index is the launcherPosition value that is saved and sent, so
     * their order matters.
     */
    List<String> list = new ArrayList<>();
    /**
     * Static billing helper, created in onActivityCreated, disposed and set to null in onDestroy.
     */
    public static IabHelper mHelper;
    /**
     * In-memory unlock flag, set from the inventory query, a purchase or an activation code; it is
     * never read back from storage.
     */
    boolean iWearLauncherPurchaseStatus = false;
    /**
     * Serves both as the storage key for the activation-code unlock and as the message type that
     * carries the unlock flag to the watch.
     */
    public final String IWEAR_PURCHASE_STATUS = "iWearPurchaseStatus";
    public final String USER_SETTINGS_UPDATE = "userSettingsUpdate";
    /**
     * Set when an unlock sync finds no connection; onConnected sends the flag on every connect
     * anyway.
     */
    boolean syncOfLauncherPurchaseStatusPending = false;
    /**
     * Persisted under IWEAR_PURCHASE_STATUS; when true it keeps the launcher unlocked even if
     * inventory lacks BUY_TEST.
     */
    private boolean userEnteredActivationCode  = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Only inflates the layout; views are looked up through the activity in onActivityCreated.
        return inflater.inflate(R.layout.fragment_timer, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        communicationManager.connect(this, getActivity());
        communicationManager.registerOnMessageTypeListener(this);
        // Relies on onActivityCreated having assigned sharedPreferences first. Dropping the
        // listener here means preference edits are relayed only while a screen opened by the
        // blacklist or settings button was showing.
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(listener);
    }

    @Override
    public void onStop() {
        super.onStop();
        communicationManager.disconect();
        communicationManager.unregisterOnMessageTypeListener(this);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        mApplication = (MyApplication)getActivity().getApplicationContext();
        tracker = mApplication.getTracker();
        storage = new Storage(getActivity(), Storage.InitializeFlag.Default);
        // Restores the activation-code unlock; updateLauncherPurchaseStatus later turns it into
        // iWearLauncherPurchaseStatus.
        userEnteredActivationCode = storage.loadBoolean(IWEAR_PURCHASE_STATUS,false);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());


        mHelper = new IabHelper(getActivity(), mApplication.mGooglePubkey);
        // Setup ends in onIabSetupFinished, which queries inventory; onQueryInventoryFinished then
        // sets the unlock flag and launcher1's image.
        mHelper.startSetup(this);

        // With a connection it reloads settings and sends them, and unlocks the iWear launcher
        // when the stored code matches; without one it saves the in-memory settings and warns.
        listener = new SharedPreferences.OnSharedPreferenceChangeListener()
        {
            public void onSharedPreferenceChanged(SharedPreferences prefs, String key)
            {
                if( googleApiClient != null )
                {
                    loadUserSettings();
                    Sender.sendTypeMessage(googleApiClient,serializedUserSettings(),USER_SETTINGS_UPDATE);

                    // compareTo returning 0 means the two strings are exactly equal, case
                    // included.
                    if (mApplication.getActivationCode().compareTo(storage.loadString("activationCodePreference", "")) == 0 )
                    {
                        // Guard makes the unlock happen once; later edits that keep the same code
                        // change nothing more.
                        if ( userEnteredActivationCode == false) {
                            iWearLauncherPurchaseStatus = true;
                            userEnteredActivationCode = true;
                            storage.saveBoolean(iWearLauncherPurchaseStatus, IWEAR_PURCHASE_STATUS);
                            tryTosyncLauncherPurchaseState();
                            updateLaunchers();
                        }

                    }
                }

                else
                {
                    UserSettings.saveUserSettings( getActivity(), userSettings, storage);
                    showWearNotConnectedWarning();
                }
            }
        };

        // Must load before the spinner is set up, since setSelectedLauncherPosition reads
        // launcherPosition.
        userSettings = UserSettings.loadUserSettings(getActivity(), storage);
        spinner = (Spinner)getActivity().findViewById(R.id.spinner);
        superSpinner.setSpinner(spinner);
        setSuperSpinnewrItemSelectedListener();
        addItemsOnSpinner();
        setSelectedLauncherPosition();

        buttonSettings = (Button) getActivity().findViewById(R.id.buttonSettings);
        buttonApplicationBlackList = (Button) getActivity().findViewById(R.id.buttonApplicationBlackList);
        buttonActivationCode = (Button) getActivity().findViewById(R.id.buttonActivationCode);
        launcher1 = (ImageView) getActivity().findViewById(R.id.watchface1);
        launcher2 = (ImageView) getActivity().findViewById(R.id.watchface2);
        launcher3 = (ImageView) getActivity().findViewById(R.id.watchface3);
        launcher4 = (ImageView) getActivity().findViewById(R.id.watchface4);

        buttonApplicationBlackList.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (googleApiClient != null) {
                    Intent intent1 = new Intent(getActivity(), BlackListActivity.class);
                    startActivity(intent1);
                    // Registered after launching so edits made in the opened screen reach
                    // listener; onStart unregisters it when this fragment is shown again.
                    sharedPreferences.registerOnSharedPreferenceChangeListener(listener);
                } else {
                    showWearNotConnectedWarning();
                }
            }
        });

        buttonSettings.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (googleApiClient != null) {
                    Intent intent = new Intent(getActivity(), PreferenceActivitySettings.class);
                    startActivity(intent);
                    sharedPreferences.registerOnSharedPreferenceChangeListener(listener);
                } else {
                    showWearNotConnectedWarning();
                }
            }
        });

        buttonActivationCode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // A matching code unlocks the launcher the same way as the preference path; a
                // wrong code just closes the dialog without a message.
                final Dialog dialog = new Dialog(getActivity());
                dialog.setContentView(R.layout.custom_dialog);
                dialog.setTitle("Title...");

                // set the custom dialog components - text and button
                final EditText editText = (EditText) dialog.findViewById(R.id.editTextActivationCode);


                Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonOK);
                // if button is clicked, close the custom dialog
                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (editText.getText().toString().compareTo(mApplication.getActivationCode()) == 0) {

                            Toast.makeText(getActivity(), "Activation code accepted! iWear Launcher activated", Toast.LENGTH_LONG).show();
                            iWearLauncherPurchaseStatus = true;
                            userEnteredActivationCode = true;
                            // saveBoolean takes the value first and the key second.
                            storage.saveBoolean(iWearLauncherPurchaseStatus, IWEAR_PURCHASE_STATUS);
                            // Sends the flag now if connected, otherwise only marks it pending.
                            tryTosyncLauncherPurchaseState();
                            updateLaunchers();
                        }
                        dialog.dismiss();
                    }

                });

                dialog.show();

            }

        });
        // All four images share onClick, which tells them apart by reference.
        launcher1.setOnClickListener(this);
        launcher2.setOnClickListener(this);
        launcher3.setOnClickListener(this);
        launcher4.setOnClickListener(this);

        textViewSelectedLauncher = (TextView) getActivity().findViewById(R.id.textViewSelectedLauncher);

    }


    public void addItemsOnSpinner()
    {
        // Clearing first keeps repeated calls from duplicating labels.
        list.clear();

        list.add("Left Top");
        list.add("Left Center");
        list.add("Left Bottom");
        list.add("Right Top");
        list.add("Right Center");
        list.add("Right Bottom");
        list.add("Bottom Left");
        list.add("Bottom Right");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner.setAdapter(dataAdapter);
    }

    private void setSuperSpinnewrItemSelectedListener(){

        superSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View view, int position, long id) {

                // Reports to analytics and saves locally before sending. Without a connection the
                // position is still saved but not sent, and a later sync from the watch replaces
                // it.
                registerLauncherPositionSelection(list.get(position));

                userSettings.launcherPosition = position;

                UserSettings.saveUserSettings( getActivity(), userSettings, storage);

                if( googleApiClient != null ) {
                    Sender.sendTypeMessage(googleApiClient, serializedUserSettings(), USER_SETTINGS_UPDATE);
                }
                else
                {
                    showWearNotConnectedWarning();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    /**
     * Attaches a listener directly to spinner: after skipping the first callback it stores the
     * position as a string under launcherPosition in the default preferences, reloads settings and
     * sends them.
     */
    public void setSpinnerItemSelected() {
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


                if( ignoreFirstTimeSelection == true) {
                    ignoreFirstTimeSelection = false;
                }
                else {
                    if (googleApiClient != null) {
                        spinnerPosition = position;

                        // commit() returns after the write, so the reload below runs after it.
                        sharedPreferences.edit().putString("launcherPosition", Integer.toString(position)).commit();
                        loadUserSettings();
                        Sender.sendTypeMessage(googleApiClient, serializedUserSettings(), USER_SETTINGS_UPDATE);
                    } else {
                        showWearNotConnectedWarning();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Gson with default options turns userSettings into JSON, logged under tag AppLauncher; this
     * string is the payload of each USER_SETTINGS_UPDATE message.
     */
    public String serializedUserSettings() {
        GsonBuilder gsonb = new GsonBuilder();
        Gson gson = gsonb.create();


        String value =  gson.toJson(userSettings);

        Log.d("AppLauncher", value);

        return value;
    }

    public void loadUserSettings()
    {
        userSettings = UserSettings.loadUserSettings(getActivity(), storage);
    }

    private void setSelectedLauncherPosition()
    {
        // Restores the saved index; positions chosen on this screen range from 0 to 7.
        superSpinner.setIndexNoCallback(userSettings.launcherPosition);
    }

    /**
     * Maps launcherType codes to labels: 0 Grid, 1 Quick, 2 List, 3 iWear; any other value leaves
     * the text as it was.
     */
    private void setLauncherSelectedText()
    {
        if (userSettings.launcherType == 3) {
            textViewSelectedLauncher.setText("Selected Launcher: iWear Launcher");
        } else if (userSettings.launcherType == 0) {
            textViewSelectedLauncher.setText("Selected Launcher: Grid Launcher");
        } else if (userSettings.launcherType == 1) {
            textViewSelectedLauncher.setText("Selected Launcher: Quick Launcher");
        } else if (userSettings.launcherType == 2) {
            textViewSelectedLauncher.setText("Selected Launcher: List Launcher");
        }
    }


    private void registerLauncherSelection(String launcher)
    {
        TrackerHelper.sendEvent(tracker, "AppLauncher", "AppLauncherSelection", launcher);
    }

    private void registerLauncherPositionSelection(String position)
    {
        TrackerHelper.sendEvent(tracker, "AppLauncher", "AppLauncherPosition", position);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onClick(View v) {

        if( googleApiClient != null ) {

            if (v == launcher1) {

                if (iWearLauncherPurchaseStatus == false) {
                    try {
                        // Uses request code 124 and this fragment as the purchase callback.
                        mHelper.launchPurchaseFlow(getActivity(), BUY_TEST, 124, this);
                    } catch (IllegalStateException e) {
                        // An IllegalStateException from the helper gets a retry toast, and
                        // flagEndAsync is called if the helper still exists.
                        Toast.makeText(getActivity(), "Please retry in a few seconds.", Toast.LENGTH_SHORT).show();

                        if (mHelper != null) {
                            mHelper.flagEndAsync();
                        }
                    }
                } else {
                    registerLauncherSelection("iWear Launcher");
                    textViewSelectedLauncher.setText("Selected Launcher: iWear Launcher");
                    // The type is stored as a string code; 3 is the iWear launcher in
                    // setLauncherSelectedText.
                    sharedPreferences.edit().putString("launcherType", "3").commit();
                }
            }

            if (v == launcher2) {
                registerLauncherSelection("Grid Launcher");
                textViewSelectedLauncher.setText("Selected Launcher: Grid Launcher");
                sharedPreferences.edit().putString("launcherType", "0").commit();
            }

            if (v == launcher3) {
                registerLauncherSelection("Quick Launcher");
                textViewSelectedLauncher.setText("Selected Launcher: Quick Launcher");
                sharedPreferences.edit().putString("launcherType", "1").commit();
            }

            if (v == launcher4) {
                registerLauncherSelection("List Launcher");
                textViewSelectedLauncher.setText("Selected Launcher: List Launcher");
                sharedPreferences.edit().putString("launcherType", "2").commit();
            }

            // Reloaded after the commit so the JSON sent carries the new type.
            loadUserSettings();

            Sender.sendTypeMessage(googleApiClient, serializedUserSettings(), USER_SETTINGS_UPDATE);

        }
        else {
            showWearNotConnectedWarning();
        }
    }

    private void showWearNotConnectedWarning()
    {
        Toast.makeText(getActivity(), "Please connect your wear smartwatch", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onConnected(int nodes) {
        // Takes the client from the manager, asks the watch for its settings, and sends the unlock
        // flag on every connect, which also delivers a flag left pending.
        googleApiClient = communicationManager.getGoogleApiClient();
        Sender.sendTypeMessage(googleApiClient, "Content", SYNC_USER_DATA_FROM_WEAR );

        syncLauncherPurchaseState();
    }

    @Override
    public void onDisconnected() {
        googleApiClient = null;
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        googleApiClient = null;
    }

    @Override
    public void onMessageType(String type, String content)
    {
        // The literal equals SYNC_USER_DATA_FROM_WEAR, the type requested in onConnected.
        if ( type.compareTo("SyncUserDataFromWear")== 0 )
        {
            // Watch settings replace the local ones and are saved and shown.
            userSettings = UserSettings.deserializeUserSettings(content);
            UserSettings.saveUserSettings(getActivity(), userSettings, storage);
            applyUserSettingsToGui();
            // Example: the watch reports type 3 while the flag is false, so the text shows Grid,
            // type 0 is committed, and the corrected settings are sent back.
            if ( (userSettings.launcherType == 3) &&
                    (iWearLauncherPurchaseStatus == false) ) {
                textViewSelectedLauncher.setText("Selected Launcher: Grid Launcher");
                sharedPreferences.edit().putString("launcherType", "0").commit();
                loadUserSettings();
                Sender.sendTypeMessage(googleApiClient, serializedUserSettings(), USER_SETTINGS_UPDATE);
            }
        }
    }

    private void applyUserSettingsToGui()
    {
        setLauncherSelectedText();
        setSelectedLauncherPosition();
    }

    @Override
    public void onIabHelperListener(IabHelper iabHelper) {

    }

    /**
     * Uses inv to set the unlock flag, then refreshes launcher1's image.
     */
    public void onQueryInventoryFinished(IabResult result,
                                         Inventory inv) {

        updateLauncherPurchaseStatus(inv);
        updateLaunchers();
    }


    private void setLauncherOwnedStatus(Inventory inventory)
    {
    }


    /**
     * Sends the flag as the text true or false under IWEAR_PURCHASE_STATUS, or warns when not
     * connected.
     */
    private void syncLauncherPurchaseState()
    {
        if( googleApiClient != null ) {
            Sender.sendTypeMessage(googleApiClient, Boolean.toString(iWearLauncherPurchaseStatus), IWEAR_PURCHASE_STATUS);
        }
        else
        {
            showWearNotConnectedWarning();
        }
    }

    /**
     * Unlike syncLauncherPurchaseState, it shows no warning when disconnected; it sets the pending
     * flag instead.
     */
    private void tryTosyncLauncherPurchaseState()
    {
        if( googleApiClient != null ) {
            syncLauncherPurchaseState();
        }
        else {
            syncOfLauncherPurchaseStatusPending = true;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // mHelper is static, so disposing and clearing it affects every instance that shares it.
        if (mHelper != null) mHelper.dispose();
        mHelper = null;
    }


    /**
     * Unlocked when inventory holds BUY_TEST or an activation code was accepted, otherwise false;
     * the result is then sent or marked pending.
     */
    private void updateLauncherPurchaseStatus( Inventory inv ) {

        if ( inv.hasPurchase(BUY_TEST) || (userEnteredActivationCode == true) )
        {
            iWearLauncherPurchaseStatus = true;
        }
        else
        {
            iWearLauncherPurchaseStatus = false;
        }

        tryTosyncLauncherPurchaseState();

    }


    /**
     * Shows launcher1 unlocked or locked according to the in-memory flag.
     */
    private void updateLaunchers()
    {
        if( iWearLauncherPurchaseStatus )
        {
            launcher1.setImageResource(R.drawable.watchface4);
        }
        else
        {
            launcher1.setImageResource(R.drawable.iwear_launcher_locked);
        }
    }


    /**
     * On failure an error dialog appears: codes -1008 and -1005 get fixed text, others append the
     * helper's message. On success only BUY_TEST sets the flag, and the image refreshes either
     * way. A purchase is not written to storage; the next inventory query finds it again.
     */
    public void onIabPurchaseFinished(IabResult result, Purchase info) {

        if ( result.isFailure())
        {

            int resultCode = result.getResponse();

            switch (resultCode) {
                case -1008:
                    complain("Sorry transaction was cancaled");
                    break;
                case -1005:
                    complain("Sorry transaction was canceled");
                    break;

                default:
                    complain("Sorry transaction was canceled"+result.getMessage());
            }
        }
        else
        {
            if (info.getSku().equals(BUY_TEST))
            {
                iWearLauncherPurchaseStatus = true;
                tryTosyncLauncherPurchaseState();
            }
            updateLaunchers();
        }
    }

    /**
     * Plain message dialog whose OK button only closes it.
     */
    void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(getActivity());
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        bld.create().show();
    }

    void complain(String message) {
        // Prefixes every purchase error with the words Error purchasing.
        alert("Error purchasing"+" "+ message);
    }

    @Override
    public void onIabSetupFinished(IabResult result) {
        // Queries inventory once setup reports back; the answer arrives in
        // onQueryInventoryFinished.
        mHelper.queryInventoryAsync(false, this);
    }
}
