/*
 * Holds the launcher's user settings and moves them between a Storage instance and JSON.
 * saveUserSettings writes each field under its key constant, with ints as decimal strings and the
 * black-list as a JSON array. loadUserSettings reads them back into a new object, using per-key
 * defaults. serializedUserSettings and deserializeUserSettings convert the whole object with Gson,
 * which covers instance fields only.
 */
package com.calderio.wear.applauncher;

import android.content.Context;

import com.calderio.wear.GsonSerializer.GsonSerializer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;

public class UserSettings {

    /**
     * Storage keys, one per field. The three slot keys are "appSlot0" to "appSlot2", which match
     * the "appSlot" plus slot-index keys that ActivityAppSlotSelection writes.
     */
    public static final String IWEAR_LAUNCHER_OWNED = "iWearLauncherOwned";

    public static final String FEEDBACK = "feedback";
    public static final String LAUNCHER_ON = "launcherOn";

    public static final String LAUNCHER_THEME = "launcherTheme";
    public static final String LAUNCHER_POSIION = "launcherPosition";
    public static final String LAUNCHER_TYPE_SAVE_KEY = "launcherType";
    public static final String DISABLE_OTHER_LAUNCHERS_SAVE_KEY = "disableOtherLaunchers";
    public static final String CONNECTION_STATUS_SAVE_KEY = "showConnectionStatus";
    public static final String ZOOM_LEVEL_SAVE_KEY = "zoomLevel";
    public static final String SHOW_CIRCLES_SAVE_KEY = "showCircles";
    public static final String SHOW_NAMES_SAVE_KEY = "showNames";
    public static final String APP_CLICK_SENSITIVITY_SAVE_KEY = "appClickSensitivity";
    public static final String OPEN_ON_WAKE_KEY = "openOnWake";
    public static final String STAY_OPENED_SAVE_KEY = "stayOpened";
    public static final String APP_SLOT_1_SAVE_KEY = "appSlot0";
    public static final String APP_SLOT_2_SAVE_KEY = "appSlot1";
    public static final String APP_SLOT_3_SAVE_KEY = "appSlot2";

    public static final String FILTER_SAVE_KEY = "filter";

    public static final String BLACK_LISTED_APPLICATIONS_SAVE_KEY= "blackListedApplications";

    public static final String TOUCH_FIELD_SIZE ="touchFieldSize";

    public static final String HELP_MODE = "helpMode";

    public boolean iWearLauncherOwned;
    public int feedback;

    public boolean launcherOn;
    public int launcherTheme;
    public int launcherPosition;
    public int launcherType;
    public boolean disableOtherLaunchers;
    public boolean connectionStatus;
    public int zoomLevel;
    public boolean showCircles;
    public boolean showNames;
    public int appClickSensitivity;
    public boolean openOnWake;
    public boolean stayOpened;
    public int defaultLauncher =0;
    /**
     * Three quick drawer slots indexed 0 to 2, whose entries start as null.
     */
    public String quickDrawerApplications[]  =new String[3];
    public int filter;
    /**
     * Starts empty. readUsetSettingsString substitutes an empty list when decoding gives null, so
     * a loaded object never holds null here.
     */
    public ArrayList<String> blackListedApplicationsList = new ArrayList<>();
    public int touchFieldSize;
    public boolean helpMode;

    public UserSettings() {

    }

    /**
     * Builds a new UserSettings from storage on every call, so callers never share one instance.
     */
    public static UserSettings loadUserSettings(Context context, Storage storage) {
        return readUsetSettingsString(storage);
    }

    public static boolean saveUserSettings(Context context, UserSettings userSettings, Storage storage) {
        return saveUserSettingsString(context , userSettings, storage);
    }

    /**
     * Writes every field in turn and always returns true. Int fields are saved as strings so that
     * they come back through loadString and toInt; for example, touchFieldSize 2 is saved as "2".
     */
    private static boolean saveUserSettingsString(Context context, UserSettings userSettings, Storage storage) {

        storage.saveBoolean(userSettings.iWearLauncherOwned , IWEAR_LAUNCHER_OWNED);
        storage.saveString(Integer.toString(userSettings.feedback) , FEEDBACK);
        storage.saveBoolean(userSettings.launcherOn , LAUNCHER_ON);
        storage.saveString(Integer.toString(userSettings.launcherTheme),LAUNCHER_THEME);
        storage.saveString(Integer.toString(userSettings.launcherPosition) , LAUNCHER_POSIION);
        storage.saveString(Integer.toString(userSettings.launcherType), LAUNCHER_TYPE_SAVE_KEY);
        storage.saveBoolean(userSettings.disableOtherLaunchers , DISABLE_OTHER_LAUNCHERS_SAVE_KEY);
        storage.saveBoolean(userSettings.connectionStatus,CONNECTION_STATUS_SAVE_KEY);
        storage.saveString(Integer.toString(userSettings.zoomLevel) , ZOOM_LEVEL_SAVE_KEY);
        storage.saveBoolean(userSettings.showCircles, SHOW_CIRCLES_SAVE_KEY);
        storage.saveBoolean(userSettings.showNames, SHOW_NAMES_SAVE_KEY);
        storage.saveString(Integer.toString(userSettings.appClickSensitivity) , APP_CLICK_SENSITIVITY_SAVE_KEY);
        storage.saveBoolean(userSettings.openOnWake, OPEN_ON_WAKE_KEY);
        storage.saveBoolean(userSettings.stayOpened, STAY_OPENED_SAVE_KEY);

        storage.saveString( userSettings.quickDrawerApplications[0] ,  APP_SLOT_1_SAVE_KEY);
        storage.saveString(  userSettings.quickDrawerApplications[1] ,  APP_SLOT_2_SAVE_KEY);
        storage.saveString(   userSettings.quickDrawerApplications[2],  APP_SLOT_3_SAVE_KEY );

        storage.saveString(Integer.toString(userSettings.filter),FILTER_SAVE_KEY);
        // The black-list is stored as a JSON array string such as ["a","b"], and
        // deserializeStringCollection decodes it on load.
        storage.saveString(GsonSerializer.serialize(userSettings.blackListedApplicationsList),BLACK_LISTED_APPLICATIONS_SAVE_KEY);

        storage.saveBoolean(userSettings.helpMode, HELP_MODE);
        storage.saveString(Integer.toString(userSettings.touchFieldSize), TOUCH_FIELD_SIZE);

        return  true;
    }

    /**
     * Fills a new object key by key. Most reads pass a default as their second argument, and
     * several of these differ from the field's Java default, for example zoomLevel "1" and
     * touchFieldSize "2".
     */
    private static UserSettings readUsetSettingsString(Storage storage) {
        UserSettings userSettings = new UserSettings();

        userSettings.iWearLauncherOwned = storage.loadBoolean(IWEAR_LAUNCHER_OWNED ,false);
        userSettings.feedback = toInt(storage.loadString( FEEDBACK, "0"));
        userSettings.launcherOn= storage.loadBoolean( LAUNCHER_ON, true);
        userSettings.launcherTheme = toInt(storage.loadString( LAUNCHER_THEME, "0"));

        // A stored -1 is turned into 0 for launcherPosition and launcherType, so neither field
        // comes back as -1.
        userSettings.launcherPosition = toInt(storage.loadString(LAUNCHER_POSIION, "1"));
        if(userSettings.launcherPosition==-1)userSettings.launcherPosition=0;

        userSettings.launcherType= toInt(storage.loadString( LAUNCHER_TYPE_SAVE_KEY, "0"));
        if(userSettings.launcherType==-1)userSettings.launcherType=0;

        userSettings.disableOtherLaunchers= storage.loadBoolean(DISABLE_OTHER_LAUNCHERS_SAVE_KEY);
        userSettings.connectionStatus= storage.loadBoolean( CONNECTION_STATUS_SAVE_KEY );
        userSettings.zoomLevel = toInt(storage.loadString( ZOOM_LEVEL_SAVE_KEY, "1") );

        userSettings.showCircles= storage.loadBoolean( SHOW_CIRCLES_SAVE_KEY, true );
        userSettings.showNames= storage.loadBoolean( SHOW_NAMES_SAVE_KEY);
        userSettings.appClickSensitivity= toInt(storage.loadString( APP_CLICK_SENSITIVITY_SAVE_KEY , "0"));
        userSettings.openOnWake= storage.loadBoolean(OPEN_ON_WAKE_KEY);
        userSettings.stayOpened= storage.loadBoolean( STAY_OPENED_SAVE_KEY );

        userSettings.quickDrawerApplications[0] =  storage.loadString( APP_SLOT_1_SAVE_KEY );
        userSettings.quickDrawerApplications[1] =  storage.loadString( APP_SLOT_2_SAVE_KEY );
        userSettings.quickDrawerApplications[2] =  storage.loadString( APP_SLOT_3_SAVE_KEY);


        userSettings.filter = toInt(storage.loadString(FILTER_SAVE_KEY , "0"));

        // Gson returns null for null or empty input, so the next line replaces a null result with
        // an empty list.
        userSettings.blackListedApplicationsList  = GsonSerializer.deserializeStringCollection(storage.loadString(BLACK_LISTED_APPLICATIONS_SAVE_KEY));

        if(userSettings.blackListedApplicationsList==null) userSettings.blackListedApplicationsList =new ArrayList<>();

        userSettings.touchFieldSize =toInt(storage.loadString(TOUCH_FIELD_SIZE , "2"));
        userSettings.helpMode= storage.loadBoolean(HELP_MODE);

        return userSettings;
    }

    /**
     * Integer.parseInt throws NumberFormatException for null or non-decimal text, so one malformed
     * stored int aborts the whole load.
     */
    private static int toInt(String input) {

        return Integer.parseInt(input);
    }

    /**
     * Gson skips static fields, so the JSON holds only the instance settings and none of the key
     * constants.
     */
    public static String serializedUserSettings(UserSettings userSettings) {
        GsonBuilder gsonb = new GsonBuilder();
        Gson gson = gsonb.create();
        return gson.toJson(userSettings);
    }

    /**
     * Returns null when data is null or empty. Gson builds the object with the no-arg constructor,
     * so fields missing from the JSON keep their initial values, for example defaultLauncher 0 and
     * an empty blackListedApplicationsList.
     */
    public static UserSettings deserializeUserSettings(String data) {

        GsonBuilder gsonb = new GsonBuilder();
        Gson gson = gsonb.create();
        return gson.fromJson(data,UserSettings.class);
    }
}
