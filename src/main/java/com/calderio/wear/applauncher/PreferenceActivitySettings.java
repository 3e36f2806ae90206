/*
 * Shows the general preference screen by placing MyPreferenceFragment into this
 * PreferenceActivity's content view. The fragment loads pref_general and wires the three "appSlot"
 * preferences. Tapping one opens ActivityAppSlotSelection with the matching slot index, or shows a
 * toast when FragmentSettings has no Google API client.
 */
package com.calderio.wear.applauncher;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.view.View;
import android.widget.Toast;

import com.calderio.wear.settings.FragmentSettings;

public class PreferenceActivitySettings extends PreferenceActivity {
    private static final boolean ALWAYS_SIMPLE_PREFS = false;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // replace puts the fragment into android.R.id.content, the activity's root view, so no
        // layout of its own is needed.
        getFragmentManager().beginTransaction()
                .replace(android.R.id.content, new MyPreferenceFragment())
                .commit();
    }



    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        setupSimplePreferencesScreen();
    }

    private void setupSimplePreferencesScreen() {

    }


    /**
     * Shows the general preferences and lets the user pick the applications
     * for the three quick drawer slots.
     */
    public static class MyPreferenceFragment extends PreferenceFragment {

        View view;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Loads the preference hierarchy from XML. onActivityCreated looks preferences up in
            // it, so this call must come first.
            addPreferencesFromResource(R.xml.pref_general);
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            // findPreference returns null if pref_general has no such key, and the
            // setOnPreferenceClickListener call would then fail.
            Preference appSlot1 =  findPreference("appSlot1");
            appSlot1.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // The shared static client is checked when the click happens, so a connection
                    // made after the screen opened still counts.
                    if(FragmentSettings.googleApiClient != null) {
                        Intent myIntent = new Intent(getActivity(), ActivityAppSlotSelection.class);
                        // "appSlot1" passes slot 0, and "appSlot2" and "appSlot3" pass 1 and 2.
                        // ActivityAppSlotSelection saves these under "appSlot0" to "appSlot2".
                        myIntent.putExtra("key", 0);
                        getActivity().startActivity(myIntent);
                    }
                    else showWearNotConnectedWarning();
                    // Returning true marks the click as handled in both branches.
                    return true;
                }
            });

            Preference appSlot2 =  findPreference("appSlot2");
            appSlot2.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    if(FragmentSettings.googleApiClient != null) {
                        Intent myIntent = new Intent(getActivity(), ActivityAppSlotSelection.class);
                        myIntent.putExtra("key", 1);
                        getActivity().startActivity(myIntent);
                    }
                    else showWearNotConnectedWarning();
                    return true;
                }
            });

            Preference appSlot3 =  findPreference("appSlot3");
            appSlot3.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    if(FragmentSettings.googleApiClient != null) {
                        Intent myIntent = new Intent(getActivity(), ActivityAppSlotSelection.class);
                        myIntent.putExtra("key", 2);
                        getActivity().startActivity(myIntent);
                    }
                    else showWearNotConnectedWarning();
                    return true;
                }
            });
        }

        private void showWearNotConnectedWarning() {
            Toast.makeText(getActivity() ,"Please connect your wear smartwatch", Toast.LENGTH_SHORT).show();
        }
    }
}
