/*
 * Pins the watch launcher's geometry and rules. It covers touch field placement for 8 positions
 * and 5 sizes, which drags open the right and bottom fields, quick drawer sectors turning with the
 * position and the launcherOn switch. It also covers settings defaults and round trips, the
 * control panel storing phone JSON, the drag handle listeners and sending only while a phone is
 * paired. rebuild writes the position and size and then broadcasts the rebuild signal, and
 * assertWindow checks one window's params.
 */
package com.calderio.wear;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.calderio.wear.applauncher.AppLauncher;
import com.calderio.wear.applauncher.Communication;
import com.calderio.wear.applauncher.LauncherControl;
import com.calderio.wear.applauncher.R;
import com.calderio.wear.applauncher.Storage;
import com.calderio.wear.applauncher.UserSettings;
import com.calderio.wear.applauncher.UserSettingsLegacy;
import com.calderio.wear.applauncher.launchers.LauncherControlPanel;
import com.calderio.wear.applauncher.touchlisteners.GirdViewListenerLeft;
import com.calderio.wear.applauncher.touchlisteners.QuickDrawerListener;
import com.calderio.wear.wearcommunication.CommunicationEventService;
import com.google.android.gms.wearable.Node;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WatchRulesTest extends AppTest {

    /**
     * Preferences hold these values as strings. The broadcast makes the running service rebuild,
     * and idling lets it finish before any params are read.
     */
    private void rebuild(int position, int size) {
        preferences.edit().putString("launcherPosition", Integer.toString(position))
                .putString("touchFieldSize", Integer.toString(size)).commit();
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("zaSilo"));
        idle();
    }

    private void assertWindow(View window, int x, int y, int width, int height) {
        // Joining x, y, width and height into one string makes a failure show all four values at
        // once.
        assertEquals(x + "," + y + " " + width + "x" + height, params(window).x + "," + params(window).y
                + " " + params(window).width + "x" + params(window).height);
    }

    @Test
    public void touchFieldSitsAtEachPositionInEachSize() {
        start(LauncherControl.class);
        // On a 320 screen with size 2 (30 by 75), position 1 centres at (320 - 75) / 2 = 122 after
        // truncation and position 2 sits at 320 - 75 = 245. Right positions 3 to 5 sit at 320 - 30
        // = 290, and bottom positions 6 and 7 turn the field to 75 by 30.
        int[][] corners = {{0, 0}, {0, 122}, {0, 245}, {290, 0}, {290, 122}, {290, 245}, {0, 290}, {245, 290}};
        for (int position = 0; position < 8; position++) {
            rebuild(position, 2);
            boolean bottom = position >= 6;
            assertWindow(touchField(), corners[position][0], corners[position][1], bottom ? 75 : 30, bottom ? 30 : 75);
        }
        // The long side is 2.5 times the short one, truncated, so size 1 gives 27 by 67 and size 4
        // gives 42 by 105.
        int[][] sizes = {{24, 60}, {27, 67}, {30, 75}, {36, 90}, {42, 105}};
        for (int size = 0; size < 5; size++) {
            rebuild(0, size);
            assertWindow(touchField(), 0, 0, sizes[size][0], sizes[size][1]);
        }
    }

    /**
     * Only one move sits between down and up, so the release sees the whole distance.
     */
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
        // Moving 50 pixels left falls short of the toggle line, so the field snaps back to 290 and
        // the launcher stays at 320.
        drag(300, 30, 250, 30);
        assertWindow(touchField(), 290, 0, 30, 75);
        assertEquals(320, params(launcherWindow()).x);
        // Moving to 100 crosses the line, so the field lands at the left edge and the launcher at
        // 0.
        drag(300, 30, 100, 30);
        assertWindow(touchField(), 0, 0, 30, 75);
        assertEquals(0, params(launcherWindow()).x);

        rebuild(6, 2);
        // While closed, the bottom field keeps its launcher below the screen at y 640.
        assertEquals(640, params(launcherWindow()).y);
        View touch = touchField();
        // The finger grabs the field 10 pixels below its top (300 - 290), so moving to 100 puts
        // the field at 90 and the launcher at 90 + 30 = 120.
        touch(touch, MotionEvent.ACTION_DOWN, 30, 300);
        touch(touch, MotionEvent.ACTION_MOVE, 30, 100);
        // the field follows the finger and the launcher hangs right below it
        assertEquals(90, params(touch).y);
        assertEquals(120, params(launcherWindow()).y);
        touch(touch, MotionEvent.ACTION_UP, 30, 100);
        assertWindow(touchField(), 0, 0, 75, 30);
        assertEquals(0, params(launcherWindow()).y);
    }

    @Test
    public void quickDrawerSectorsTurnWithTheFieldPosition() {
        installApp("com.example.mail", "Mail", false);
        installApp("com.example.maps", "Maps", false);
        preferences.edit().putString("launcherType", "1").commit();
        start(LauncherControl.class);
        // Each field is first dragged open, and then a tap offset from the drawer centre (96, 96)
        // picks a sector whose layout turns with the field position.
        rebuild(3, 2);
        drag(300, 30, 100, 30);
        // At position 3, the up-left offset starts the app's own entry.
        tap(launcherWindow(), 96 - 30, 96 - 60);
        assertEquals(app.getPackageName(), shadowOf(app).getNextStartedActivity().getPackage());
        shadowOf(app).clearNextStartedActivities();
        rebuild(6, 2);
        drag(30, 300, 30, 100);
        // At position 6, the offset (-60, -30) hits the sector holding Maps.
        tap(launcherWindow(), 96 - 60, 96 - 30);
        assertEquals("com.example.maps", shadowOf(app).getNextStartedActivity().getPackage());
    }

    @Test
    public void launcherOffFloatsNothingUntilThePhoneTurnsItOn() {
        // With launcherOn false, neither the start nor the package-added broadcast floats any
        // window.
        preferences.edit().putBoolean("launcherOn", false).commit();
        start(LauncherControl.class);
        start(CommunicationEventService.class);
        installApp("com.example.mail", "Mail", false);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.mail")));
        idle();
        assertEquals(0, windows().size());
        UserSettings settings = UserSettings.loadUserSettings(null, new Storage(app));
        settings.launcherOn = true;
        // The phone turning the launcher on through userSettingsUpdate floats two windows.
        send("userSettingsUpdate", UserSettings.serializedUserSettings(settings));
        assertEquals(2, windows().size());
    }

    @Test
    public void settingsLoadTheirDefaultsAndReadBackWhatWasSaved() {
        Storage storage = new Storage(app);
        UserSettings settings = UserSettings.loadUserSettings(app, storage);
        assertTrue(settings.launcherOn && settings.showCircles);
        // The defaults are position 1, type 0, size 2, zoom 1 and an empty blacklist.
        assertEquals("1 0 2 1 0", settings.launcherPosition + " " + settings.launcherType + " "
                + settings.touchFieldSize + " " + settings.zoomLevel + " " + settings.blackListedApplicationsList.size());
        assertNull(settings.quickDrawerApplications[0]);

        settings.launcherType = 3;
        settings.feedback = 2;
        settings.quickDrawerApplications[1] = "com.example.maps";
        settings.blackListedApplicationsList.add("com.example.mail");
        // Saving and then loading must give the same serialized form, including the changed type,
        // feedback, slot and blacklist.
        UserSettings.saveUserSettings(app, settings, storage);
        assertEquals(UserSettings.serializedUserSettings(settings),
                UserSettings.serializedUserSettings(UserSettings.loadUserSettings(app, storage)));

        // An out-of-range stored position of -1 loads as 0.
        preferences.edit().putString("launcherPosition", "-1").commit();
        assertEquals(0, UserSettings.loadUserSettings(app, storage).launcherPosition);

        UserSettingsLegacy legacy = new UserSettingsLegacy();
        legacy.touchFieldWidth = 40;
        legacy.touchFieldHeight = 90;
        // The legacy settings store width and height directly, and both round trip.
        UserSettingsLegacy.saveUserSettings(app, legacy, storage);
        legacy = UserSettingsLegacy.loadUserSettings(app, storage);
        assertEquals("40x90", legacy.touchFieldWidth + "x" + legacy.touchFieldHeight);
    }

    @Test
    public void controlPanelStoresTheSettingsThePhoneSends() {
        // Communication runs first so the node's message reaches the panel.
        start(Communication.class);
        // destroyed after the test with no views added
        start(LauncherControlPanel.class);
        // The values arrive as JSON numbers and are stored as ints, so they are read with getInt,
        // unlike the string preferences elsewhere.
        node.sendMessage("{\"filter\":1,\"launcherType\":2}");
        idle();
        assertEquals(1, preferences.getInt("filter", -1));
        assertEquals(2, preferences.getInt("launcherType", -1));
    }

    /**
     * Sets the listener, presses at 300 and moves to 290 without releasing, then returns where the
     * handle sits after moving 10 left.
     */
    private static int dragTenLeft(View.OnTouchListener listener, View handle, WindowManager.LayoutParams handleParams) {
        handle.setOnTouchListener(listener);
        touch(handle, MotionEvent.ACTION_DOWN, 300, 100);
        touch(handle, MotionEvent.ACTION_MOVE, 290, 100);
        return handleParams.x;
    }

    @Test
    public void dragHandlesStartFromTheHandleNotTheGrid() {
        WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        View grid = new View(app);
        RelativeLayout handle = new RelativeLayout(app);
        WindowManager.LayoutParams gridParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_PHONE);
        WindowManager.LayoutParams handleParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_PHONE);
        windowManager.addView(grid, gridParams);
        windowManager.addView(handle, handleParams);

        // closed: handle at 290, grid further right
        QuickDrawerListener right = new QuickDrawerListener();
        right.initialize(gridParams, handleParams, windowManager, grid, handle, app);
        right.hideDrawer();
        // The handle follows the finger's delta, so it moves from 290 to 280.
        assertEquals(280, dragTenLeft(right, handle, handleParams));

        // the left variant shows its drawer at the right edge: handle at 290, grid at 320
        LauncherControl.width = 320;
        GirdViewListenerLeft left = new GirdViewListenerLeft();
        left.initialize(gridParams, handleParams, windowManager, grid, handle, app);
        left.showDrawer();
        assertEquals(280, dragTenLeft(left, handle, handleParams));
    }

    @Test
    public void appLauncherSendsOnlyWhileThePhoneIsConnected() {
        // While unpaired, a pick is only saved locally.
        node.unpair();
        start(CommunicationEventService.class);
        AppLauncher activity = Robolectric.buildActivity(AppLauncher.class).setup().get();
        idle();
        Spinner spinner = activity.findViewById(R.id.spinner);
        spinner.setSelection(1, true);
        idle();
        assertEquals("1", preferences.getString("launcherType", null));

        // Pairing a phone node and idling lets the app see the connection.
        Node phone = Node.pair("phone");
        idle();
        // the phone's update to the type already shown leaves the next pick to go through
        send("userSettingsUpdate", UserSettings.serializedUserSettings(UserSettings.loadUserSettings(null, new Storage(app))));
        spinner.setSelection(2, true);
        idle();
        // Exactly one message arrives after pairing, the pick of type 2.
        assertEquals(1, phone.getReceived().size());
        phone.unpair();
    }
}
