package com.calderio.wear;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;

import com.calderio.wear.applauncher.AppLauncher;
import com.calderio.wear.applauncher.LauncherControl;
import com.calderio.wear.applauncher.R;
import com.calderio.wear.applauncher.Storage;
import com.calderio.wear.applauncher.UserSettings;
import com.calderio.wear.wearcommunication.CommunicationEventService;
import com.google.android.gms.wearable.Node;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WatchRulesTest extends AppTest {

    private void rebuild(int position, int size) {
        preferences.edit().putString("launcherPosition", Integer.toString(position))
                .putString("touchFieldSize", Integer.toString(size)).commit();
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("zaSilo"));
        idle();
    }

    private void assertWindow(View window, int x, int y, int width, int height) {
        assertEquals(x + "," + y + " " + width + "x" + height, params(window).x + "," + params(window).y
                + " " + params(window).width + "x" + params(window).height);
    }

    @Test
    public void touchFieldSitsAtEachPositionInEachSize() {
        start(LauncherControl.class);
        int[][] corners = {{0, 0}, {0, 122}, {0, 245}, {290, 0}, {290, 122}, {290, 245}, {0, 290}, {245, 290}};
        for (int position = 0; position < 8; position++) {
            rebuild(position, 2);
            boolean bottom = position >= 6;
            assertWindow(touchField(), corners[position][0], corners[position][1], bottom ? 75 : 30, bottom ? 30 : 75);
        }
        int[][] sizes = {{24, 60}, {27, 67}, {30, 75}, {36, 90}, {42, 105}};
        for (int size = 0; size < 5; size++) {
            rebuild(0, size);
            assertWindow(touchField(), 0, 0, sizes[size][0], sizes[size][1]);
        }
    }

    private void drag(float fromX, float fromY, float toX, float toY) {
        View touch = touchField();
        touch(touch, MotionEvent.ACTION_DOWN, fromX, fromY);
        touch(touch, MotionEvent.ACTION_MOVE, toX, toY);
        touch(touch, MotionEvent.ACTION_UP, toX, toY);
    }

    @Test
    public void rightAndBottomFieldsOpenPastTheToggleLineOnly() {
        start(LauncherControl.class);
        rebuild(3, 2);
        assertEquals(320, params(launcherWindow()).x);
        drag(300, 30, 250, 30);
        assertWindow(touchField(), 290, 0, 30, 75);
        assertEquals(320, params(launcherWindow()).x);
        drag(300, 30, 100, 30);
        assertWindow(touchField(), 0, 0, 30, 75);
        assertEquals(0, params(launcherWindow()).x);

        rebuild(6, 2);
        assertEquals(640, params(launcherWindow()).y);
        drag(30, 300, 30, 100);
        assertWindow(touchField(), 0, 0, 75, 30);
        assertEquals(0, params(launcherWindow()).y);
    }

    @Test
    public void quickDrawerSectorsTurnWithTheFieldPosition() {
        installApp("com.example.mail", "Mail", false);
        installApp("com.example.maps", "Maps", false);
        preferences.edit().putString("launcherType", "1").commit();
        start(LauncherControl.class);
        rebuild(3, 2);
        drag(300, 30, 100, 30);
        tap(launcherWindow(), 96 - 30, 96 - 60);
        assertEquals(app.getPackageName(), shadowOf(app).getNextStartedActivity().getPackage());
        shadowOf(app).clearNextStartedActivities();
        rebuild(6, 2);
        drag(30, 300, 30, 100);
        tap(launcherWindow(), 96 - 60, 96 - 30);
        assertEquals("com.example.maps", shadowOf(app).getNextStartedActivity().getPackage());
    }

    @Test
    public void launcherOffFloatsNothingUntilThePhoneTurnsItOn() {
        preferences.edit().putBoolean("launcherOn", false).commit();
        start(LauncherControl.class);
        start(CommunicationEventService.class);
        assertEquals(0, windows().size());
        UserSettings settings = UserSettings.loadUserSettings(null, new Storage(app));
        settings.launcherOn = true;
        send("userSettingsUpdate", UserSettings.serializedUserSettings(settings));
        assertEquals(2, windows().size());
    }

    @Test
    public void settingsLoadTheirDefaultsAndReadBackWhatWasSaved() {
        Storage storage = new Storage(app);
        UserSettings settings = UserSettings.loadUserSettings(app, storage);
        assertTrue(settings.launcherOn && settings.showCircles);
        assertEquals("1 0 2 1 0", settings.launcherPosition + " " + settings.launcherType + " "
                + settings.touchFieldSize + " " + settings.zoomLevel + " " + settings.blackListedApplicationsList.size());
        assertNull(settings.quickDrawerApplications[0]);

        settings.launcherType = 3;
        settings.feedback = 2;
        settings.quickDrawerApplications[1] = "com.example.maps";
        settings.blackListedApplicationsList.add("com.example.mail");
        UserSettings.saveUserSettings(app, settings, storage);
        assertEquals(UserSettings.serializedUserSettings(settings),
                UserSettings.serializedUserSettings(UserSettings.loadUserSettings(app, storage)));

        preferences.edit().putString("launcherPosition", "-1").commit();
        assertEquals(0, UserSettings.loadUserSettings(app, storage).launcherPosition);
    }

    @Test
    public void appLauncherSendsOnlyWhileThePhoneIsConnected() {
        node.unpair();
        start(CommunicationEventService.class);
        AppLauncher activity = Robolectric.buildActivity(AppLauncher.class).setup().get();
        idle();
        Spinner spinner = activity.findViewById(R.id.spinner);
        spinner.setSelection(1, true);
        idle();
        assertEquals("1", preferences.getString("launcherType", null));

        Node phone = Node.pair("phone");
        idle();
        // the phone's update to the type already shown leaves the next pick to go through
        send("userSettingsUpdate", UserSettings.serializedUserSettings(UserSettings.loadUserSettings(null, new Storage(app))));
        spinner.setSelection(2, true);
        idle();
        assertEquals(1, phone.getReceived().size());
        phone.unpair();
    }
}
