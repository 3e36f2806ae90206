/*
 * Checks phone-side rules of the companion app under Robolectric: what the UI does when no watch
 * is paired, how the phone answers a watch that picks a launcher type that was not bought, and how
 * donations and ratings persist. Each test drives views by id and then checks stored preferences,
 * toasts, started activities or the last message the watch node received.
 */
package com.calderio.wear;

import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.widget.Spinner;
import android.widget.TextView;

import com.calderio.wear.applauncher.PreferenceActivitySettings;
import com.calderio.wear.applauncher.R;
import com.calderio.wear.applauncher.Storage;
import com.calderio.wear.applauncher.UserSettings;
import com.calderio.wear.settings.ActivityAppLauncher;
import com.calderio.wear.util.IabHelper;
import com.calderio.wear.wearcommunication.CommunicationEventService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PhoneRulesTest extends AppTest {

    @Test
    public void withoutAWatchEveryActionAsksToConnectOne() {
        // With the watch unpaired, five actions each show the connect toast: the watch face click,
        // the two buttons, the spinner pick and the slot click.
        node.unpair();
        ActivityAppLauncher activity = launch();
        activity.findViewById(R.id.watchface2).performClick();
        // The launcher type is not stored while no watch is connected.
        assertNull(preferences.getString("launcherType", null));
        activity.findViewById(R.id.buttonSettings).performClick();
        activity.findViewById(R.id.buttonApplicationBlackList).performClick();
        ((Spinner) activity.findViewById(R.id.spinner)).setSelection(5, true);
        idle();
        // Unlike the type, the touch field position is still stored locally with no watch.
        assertEquals("5", preferences.getString("launcherPosition", null));

        PreferenceFragment fragment = (PreferenceFragment) Robolectric.buildActivity(PreferenceActivitySettings.class)
                .setup().get().getFragmentManager().findFragmentById(android.R.id.content);
        Preference slot = fragment.findPreference("appSlot1");
        // The preference's click listener is called directly here instead of clicking a list row.
        slot.getOnPreferenceClickListener().onPreferenceClick(slot);
        assertEquals(5, ShadowToast.shownToastCount());
        assertEquals("Please connect your wear smartwatch", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void anUnpurchasedIWearOnTheWatchIsSetBackToGrid() {
        // The event service is started before the message is sent, so the message has a receiver.
        start(CommunicationEventService.class);
        ActivityAppLauncher activity = launch();
        UserSettings settings = UserSettings.loadUserSettings(null, new Storage(app));
        // Type 3 is not allowed without a purchase, so the phone shows Grid, stores 0 and sends 0
        // back to the watch.
        settings.launcherType = 3;
        send("SyncUserDataFromWear", UserSettings.serializedUserSettings(settings));
        assertEquals("Selected Launcher: Grid Launcher", ((TextView) activity.findViewById(R.id.textViewSelectedLauncher)).getText().toString());
        assertEquals("0", preferences.getString("launcherType", null));
        assertEquals(0, UserSettings.deserializeUserSettings(lastReceived("userSettingsUpdate").content).launcherType);
    }

    @Test
    public void ownedDonationsStayDisabledAndLowRatingsStayInTheApp() {
        // Billing is switched to selling mode before any activity starts.
        IabHelper.setSelling(true);
        ActivityAppLauncher first = launch();
        first.getActionBar().selectTab(first.getActionBar().getTabAt(2));
        idle();
        first.findViewById(R.id.buttonDonate2).performClick();
        idle();

        // A second launch checks that the owned donation is read back from storage and not only
        // kept by the first activity.
        ActivityAppLauncher activity = launch();
        activity.getActionBar().selectTab(activity.getActionBar().getTabAt(2));
        idle();
        assertTrue(activity.findViewById(R.id.buttonDonate0).isEnabled());
        assertFalse(activity.findViewById(R.id.buttonDonate2).isEnabled());

        // Earlier starts are cleared so the assert below sees only what the rating itself started.
        shadowOf(app).clearNextStartedActivities();
        ((android.widget.RatingBar) activity.findViewById(R.id.ratingBar)).setRating(2);
        // The two-star rating is stored as a float under StarRate, yet no activity is started for
        // it.
        assertEquals(2f, new Storage(app).loadFloat("StarRate"), 0);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNull(started);
    }
}
