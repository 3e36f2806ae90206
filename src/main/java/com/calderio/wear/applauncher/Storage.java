package com.calderio.wear.applauncher;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Key-value storage over the default SharedPreferences, the same file the preference screen
 * writes, so settings saved there are read back here.
 */
public class Storage {

    public enum InitializeFlag {
        Default
    }

    private SharedPreferences sharedPreferences;

    public Storage(Context context) {
        this(context, InitializeFlag.Default);
    }

    /**
     * The flag is never read; every instance opens the same default preferences file.
     */
    public Storage(Context context, InitializeFlag initializeFlag) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void saveBoolean(boolean value, String key) {
        // commit applies the change before returning, so a load right after, even through another
        // Storage instance, sees it.
        sharedPreferences.edit().putBoolean(key, value).commit();
    }

    public void saveInt(int value, String key) {
        sharedPreferences.edit().putInt(key, value).commit();
    }

    /**
     * A null value removes the key, so loadString gives null again.
     */
    public void saveString(String value, String key) {
        sharedPreferences.edit().putString(key, value).commit();
    }

    public void saveFloat(float value, String key) {
        sharedPreferences.edit().putFloat(key, value).commit();
    }

    /**
     * Gives -1 for a key never saved.
     */
    public int loadInt(String key) {
        return sharedPreferences.getInt(key, -1);
    }

    public String loadString(String key) {
        return sharedPreferences.getString(key, null);
    }

    public String loadString(String key, String defaultValue) {
        return sharedPreferences.getString(key, defaultValue);
    }

    public boolean loadBoolean(String key) {
        // Gives false for a key never saved, so an unsaved flag and a saved false look the same.
        return sharedPreferences.getBoolean(key, false);
    }

    public boolean loadBoolean(String key, boolean defaultValue) {
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    public float loadFloat(String key) {
        // Gives 0 for a key never saved, so an unsaved value and a saved zero cannot be told
        // apart.
        return sharedPreferences.getFloat(key, 0);
    }
}
