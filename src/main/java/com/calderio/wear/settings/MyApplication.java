package com.calderio.wear.settings;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.UUID;

public class MyApplication extends Application {

    /**
     * The maker's billing key is not in this source and none is made, so it stays empty.
     */
    public String mGooglePubkey = "";

    /**
     * The maker's analytics property id is not in this source either.
     */
    private static final String TRACKING_ID = "";

    /**
     * The maker's activation code is not in this source and none is made: a value drawn at start
     * that no typed code can be expected to equal, so the activation check refuses.
     */
    private final String activationCode = UUID.randomUUID().toString();

    private Tracker tracker;

    /**
     * Synchronized so that concurrent first calls build only one tracker; every later call returns
     * that same one.
     */
    public synchronized Tracker getTracker() {
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(this).newTracker(TRACKING_ID);
        }
        return tracker;
    }

    /**
     * Fixed for the life of the process; a new value is drawn each time the application starts.
     */
    public String getActivationCode() {
        return activationCode;
    }
}
