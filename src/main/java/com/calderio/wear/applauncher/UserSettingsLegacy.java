/*
 * Holds the launcher's user settings as public fields and moves them to and from a Storage under
 * fixed string keys, in two layouts. The int layout writes numbers with saveInt and loadInt. The
 * string layout writes the same numbers as decimal text with saveString and parses them back. Both
 * layouts write booleans with saveBoolean and the three quick-drawer slots with saveString.
 * loadUserSettings and saveUserSettings go only through the string layout.
 */
package com.calderio.wear.applauncher;

import android.content.Context;

public class UserSettingsLegacy {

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
    
    public static final String FILTER_SAVE_KEY = "filter";

    public static final String TOUCH_FIELD_WIDTH = "touchFieldWidth";
    public static final String TOUCH_FIELD_HEIGHT = "touchFieldHeight";

    /**
     * The slot constants are numbered from 1 but their keys from 0, so quickDrawerApplications[0]
     * is stored under "appSlot0", [1] under "appSlot1" and [2] under "appSlot2".
     */
    public static final String APP_SLOT_1_SAVE_KEY = "appSlot0";
    public static final String APP_SLOT_2_SAVE_KEY = "appSlot1";
    public static final String APP_SLOT_3_SAVE_KEY = "appSlot2";

    public int launcherTheme;
    public int launcherPosition;
    public int launcherType;
    public boolean disableOtherLaunchers, showCircles, showNames, openOnWake, stayOpened;
    public boolean connectionStatus;
    public int zoomLevel, appClickSensitivity;

    public int filter;

    public int touchFieldWidth;
    public int touchFieldHeight;

    /**
     * Fixed at three slots, indexed 0 to 2; each element is null until a loader fills it.
     */
    public String[] quickDrawerApplications = new String[3];


    /**
     * Builds a fresh instance through the string-layout reader; nothing read here is cached, so
     * each call goes back to storage.
     */
    public static UserSettingsLegacy loadUserSettings(Context contex, Storage storage) {
        return readUsetSettingsString(storage);
    }


    /**
     * Writes every field in the string layout; the result is true in every case, whatever the
     * Storage calls do.
     */
    public static boolean saveUserSettings(Context context, UserSettingsLegacy userSettings, Storage storage) {
        saveUserSettingsString(context, userSettings, storage);
        return true;
    }


    //OLD  FORMAT FOR SAVING/LOADING VALUES ***************************************************************************************************************
    public static boolean saveUserSettingsInt(Context context, UserSettingsLegacy userSettings, Storage storage) {
        // Numbers here go in with saveInt under the same keys the string layout uses, so the two
        // layouts share keys and differ only in how numbers are stored.
        storage.saveInt(userSettings.launcherTheme, LAUNCHER_THEME);
        storage.saveInt(userSettings.launcherPosition, LAUNCHER_POSIION);
        storage.saveInt(userSettings.launcherType, LAUNCHER_TYPE_SAVE_KEY);
        storage.saveBoolean(userSettings.disableOtherLaunchers, DISABLE_OTHER_LAUNCHERS_SAVE_KEY);
        storage.saveBoolean(userSettings.connectionStatus, CONNECTION_STATUS_SAVE_KEY);
        storage.saveInt(userSettings.zoomLevel, ZOOM_LEVEL_SAVE_KEY);
        storage.saveBoolean(userSettings.showCircles, SHOW_CIRCLES_SAVE_KEY);
        storage.saveBoolean(userSettings.showNames, SHOW_NAMES_SAVE_KEY);
        storage.saveInt(userSettings.appClickSensitivity, APP_CLICK_SENSITIVITY_SAVE_KEY);
        storage.saveBoolean(userSettings.openOnWake, OPEN_ON_WAKE_KEY);
        storage.saveBoolean(userSettings.stayOpened, STAY_OPENED_SAVE_KEY);
        // Each slot is written as it stands, so a null slot is handed to saveString unchanged.
        storage.saveString(userSettings.quickDrawerApplications[0], APP_SLOT_1_SAVE_KEY);
        storage.saveString(userSettings.quickDrawerApplications[1], APP_SLOT_2_SAVE_KEY);
        storage.saveString(userSettings.quickDrawerApplications[2], APP_SLOT_3_SAVE_KEY);
        storage.saveInt(userSettings.filter, FILTER_SAVE_KEY);
        storage.saveInt(userSettings.touchFieldWidth, TOUCH_FIELD_WIDTH);
        storage.saveInt(userSettings.touchFieldHeight, TOUCH_FIELD_HEIGHT);
        return true;
    }

    //NEW FORMAT FOR SAVING/LOADING VALUES: ***********************************************************************************************************************************************************************
    private static boolean saveUserSettingsString(Context context, UserSettingsLegacy userSettings, Storage storage) {
        // Each number is stored as its decimal text, for example a launcherTheme of 2 becomes "2"
        // and a launcherPosition of -1 becomes "-1".
        storage.saveString(Integer.toString(userSettings.launcherTheme), LAUNCHER_THEME);
        storage.saveString(Integer.toString(userSettings.launcherPosition), LAUNCHER_POSIION);
        storage.saveString(Integer.toString(userSettings.launcherType), LAUNCHER_TYPE_SAVE_KEY);
        // Booleans are written exactly as in the int layout.
        storage.saveBoolean(userSettings.disableOtherLaunchers, DISABLE_OTHER_LAUNCHERS_SAVE_KEY);
        storage.saveBoolean(userSettings.connectionStatus, CONNECTION_STATUS_SAVE_KEY);
        storage.saveString(Integer.toString(userSettings.zoomLevel), ZOOM_LEVEL_SAVE_KEY);
        storage.saveBoolean(userSettings.showCircles, SHOW_CIRCLES_SAVE_KEY);
        storage.saveBoolean(userSettings.showNames, SHOW_NAMES_SAVE_KEY);
        storage.saveString(Integer.toString(userSettings.appClickSensitivity), APP_CLICK_SENSITIVITY_SAVE_KEY);
        storage.saveBoolean(userSettings.openOnWake, OPEN_ON_WAKE_KEY);
        storage.saveBoolean(userSettings.stayOpened, STAY_OPENED_SAVE_KEY);
        storage.saveString(userSettings.quickDrawerApplications[0], APP_SLOT_1_SAVE_KEY);
        storage.saveString(userSettings.quickDrawerApplications[1], APP_SLOT_2_SAVE_KEY);
        storage.saveString(userSettings.quickDrawerApplications[2], APP_SLOT_3_SAVE_KEY);
        storage.saveString(Integer.toString(userSettings.filter), FILTER_SAVE_KEY);
        storage.saveString(Integer.toString(userSettings.touchFieldWidth), TOUCH_FIELD_WIDTH);
        storage.saveString(Integer.toString(userSettings.touchFieldHeight), TOUCH_FIELD_HEIGHT);
        return true;
    }

    //OLD FORMAT FOR SAVING/LOADING VALUES: **************************************************************************************************************************************************
    private static UserSettingsLegacy readUsetSettingsInt(Storage storage) {
        // Every field is overwritten from storage, so no value from a default-constructed instance
        // survives.
        UserSettingsLegacy userSettings = new UserSettingsLegacy();

        userSettings.launcherTheme = storage.loadInt(LAUNCHER_THEME);
        userSettings.launcherPosition = storage.loadInt(LAUNCHER_POSIION);
        // A stored -1 is replaced by 0 only for launcherPosition and launcherType; other numbers
        // such as zoomLevel keep a -1 as read.
        if (userSettings.launcherPosition == -1) userSettings.launcherPosition = 0;

        userSettings.launcherType = storage.loadInt(LAUNCHER_TYPE_SAVE_KEY);
        if (userSettings.launcherType == -1) userSettings.launcherType = 0;

        userSettings.disableOtherLaunchers = storage.loadBoolean(DISABLE_OTHER_LAUNCHERS_SAVE_KEY);
        userSettings.connectionStatus = storage.loadBoolean(CONNECTION_STATUS_SAVE_KEY);
        userSettings.zoomLevel = storage.loadInt(ZOOM_LEVEL_SAVE_KEY);
        userSettings.showCircles = storage.loadBoolean(SHOW_CIRCLES_SAVE_KEY);
        userSettings.showNames = storage.loadBoolean(SHOW_NAMES_SAVE_KEY);
        userSettings.appClickSensitivity = storage.loadInt(APP_CLICK_SENSITIVITY_SAVE_KEY);
        userSettings.openOnWake = storage.loadBoolean(OPEN_ON_WAKE_KEY);
        userSettings.stayOpened = storage.loadBoolean(STAY_OPENED_SAVE_KEY);
        userSettings.quickDrawerApplications[0] = storage.loadString(APP_SLOT_1_SAVE_KEY);
        userSettings.quickDrawerApplications[1] = storage.loadString(APP_SLOT_2_SAVE_KEY);
        userSettings.quickDrawerApplications[2] = storage.loadString(APP_SLOT_3_SAVE_KEY);
        userSettings.filter = storage.loadInt(FILTER_SAVE_KEY);
        userSettings.touchFieldWidth = storage.loadInt(TOUCH_FIELD_WIDTH);
        userSettings.touchFieldHeight = storage.loadInt(TOUCH_FIELD_HEIGHT);

        return userSettings;
    }


    //NEW FORMAT FOR SAVING/LOADING VALUES  ****************************************************************************************************************************************
    private static UserSettingsLegacy readUsetSettingsString(Storage storage) {
        UserSettingsLegacy userSettings = new UserSettingsLegacy();
        // Each number is read as text, with "0" passed alongside the key, and parsed by toInt, for
        // example "12" becomes 12; text that is not a decimal integer makes the load throw.
        userSettings.launcherTheme = toInt(storage.loadString(LAUNCHER_THEME, "0"));
        userSettings.launcherPosition = toInt(storage.loadString(LAUNCHER_POSIION, "0"));

        // Keeps the same rule as the int reader: a stored "-1" parses to -1 and is then reset to
        // 0.
        if (userSettings.launcherPosition == -1) userSettings.launcherPosition = 0;

        userSettings.launcherType = toInt(storage.loadString(LAUNCHER_TYPE_SAVE_KEY, "0"));
        if (userSettings.launcherType == -1) userSettings.launcherType = 0;

        userSettings.disableOtherLaunchers = storage.loadBoolean(DISABLE_OTHER_LAUNCHERS_SAVE_KEY);
        userSettings.connectionStatus = storage.loadBoolean(CONNECTION_STATUS_SAVE_KEY);
        userSettings.zoomLevel = toInt(storage.loadString(ZOOM_LEVEL_SAVE_KEY, "0"));
        userSettings.showCircles = storage.loadBoolean(SHOW_CIRCLES_SAVE_KEY);
        userSettings.showNames = storage.loadBoolean(SHOW_NAMES_SAVE_KEY);
        userSettings.appClickSensitivity = toInt(storage.loadString(APP_CLICK_SENSITIVITY_SAVE_KEY, "0"));
        userSettings.openOnWake = storage.loadBoolean(OPEN_ON_WAKE_KEY);
        userSettings.stayOpened = storage.loadBoolean(STAY_OPENED_SAVE_KEY);
        // Slots are read with the one-argument loadString and are not parsed, so whatever string
        // or null comes back lands in the array.
        userSettings.quickDrawerApplications[0] = storage.loadString(APP_SLOT_1_SAVE_KEY);
        userSettings.quickDrawerApplications[1] = storage.loadString(APP_SLOT_2_SAVE_KEY);
        userSettings.quickDrawerApplications[2] = storage.loadString(APP_SLOT_3_SAVE_KEY);
        userSettings.filter = toInt(storage.loadString(FILTER_SAVE_KEY, "0"));
        userSettings.touchFieldWidth = toInt(storage.loadString(TOUCH_FIELD_WIDTH, "0"));
        userSettings.touchFieldHeight = toInt(storage.loadString(TOUCH_FIELD_HEIGHT, "0"));
        return userSettings;
    }

    /**
     * Integer.parseInt accepts an optional sign and decimal digits only; null, empty text, "abc"
     * or a number beyond the int range such as "3000000000" throw NumberFormatException.
     */
    private static int toInt(String value) {
        return Integer.parseInt(value);
    }

}
