/*
 * Builds an analytics event from category, action and label and sends it on the given tracker; the
 * second overload also sets a numeric value before building.
 */
package com.calderio.wear.settings;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Sends one analytics event per call.
 */
public class TrackerHelper {

    public static void sendEvent(Tracker tracker, String category, String action, String label) {
        tracker.send(event(category, action, label).build());
    }

    public static void sendEvent(Tracker tracker, String category, String action, String label, long value) {
        tracker.send(event(category, action, label).setValue(value).build());
    }

    /**
     * Both overloads share this so the three fields are set the same way; the caller adds the
     * value if any, then builds.
     */
    private static HitBuilders.EventBuilder event(String category, String action, String label) {
        return new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label);
    }
}
