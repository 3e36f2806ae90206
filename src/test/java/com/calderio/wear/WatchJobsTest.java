/*
 * Exercises the watch side: the LauncherControl service's floating touch field and launcher
 * window, each launcher type (grid, list, quick drawer and iWear circles), the AppLauncher
 * settings activity and the message exchange with the phone. Tests write preferences as strings,
 * start services or activities and drive touches. They then check window layout params, started
 * activities and the messages the node received. The helpers read adapter rows as name and text
 * colour and confirm that starting an app hides the launcher.
 */
package com.calderio.wear;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Vibrator;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.calderio.wear.applauncher.AppLauncher;
import com.calderio.wear.applauncher.IWatchLauncher;
import com.calderio.wear.applauncher.LauncherControl;
import com.calderio.wear.applauncher.QuickDrawer;
import com.calderio.wear.applauncher.R;
import com.calderio.wear.applauncher.Storage;
import com.calderio.wear.applauncher.UserSettings;
import com.calderio.wear.wearcommunication.CommunicationEventService;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WatchJobsTest extends AppTest {

    @Test
    public void bootStartsLauncherControl() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        // A boot completed broadcast must start LauncherControl as a service.
        assertEquals(LauncherControl.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void releasePastTheToggleLineOpensTheLauncherAndBeforeItCloses() {
        // Position 0 with size 4 gives a 42 by 105 field in the top left corner, while the
        // launcher waits fully off screen at -320.
        preferences.edit().putString("launcherPosition", "0").putString("touchFieldSize", "4").commit();
        start(LauncherControl.class);
        View touch = touchField();
        assertEquals(0, params(touch).x);
        assertEquals(0, params(touch).y);
        assertEquals(42, params(touch).width);
        assertEquals(105, params(touch).height);
        assertEquals(-320, params(launcherWindow()).x);

        // Dragging from 10 to 200 and releasing ends past the toggle line, so the field jumps to
        // the right edge (320 - 42 = 278) and the launcher slides to 0.
        touch(touch, MotionEvent.ACTION_DOWN, 10, 50);
        touch(touch, MotionEvent.ACTION_MOVE, 200, 50);
        touch(touch, MotionEvent.ACTION_UP, 200, 50);
        assertEquals(320 - 42, params(touch).x);
        assertEquals(0, params(launcherWindow()).x);

        // Dragging back from 300 to 100 crosses the line the other way, which closes the launcher
        // and returns the field to 0.
        touch(touch, MotionEvent.ACTION_DOWN, 300, 50);
        touch(touch, MotionEvent.ACTION_MOVE, 100, 50);
        touch(touch, MotionEvent.ACTION_UP, 100, 50);
        assertEquals(0, params(touch).x);
        assertEquals(-320, params(launcherWindow()).x);
    }

    /**
     * Rows are built from the adapter rather than taken from on-screen children, so every item is
     * checked even when the list is not laid out. Each entry reads name/colour, for example
     * Mail/ff000000 for black text.
     */
    private static List<String> names(AdapterView<?> list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView name = list.getAdapter().getView(i, null, list).findViewById(R.id.txtViewApplicationNameListRow);
            names.add(name.getText() + "/" + Integer.toHexString(name.getCurrentTextColor()));
        }
        return names;
    }

    /**
     * Checks all three effects of a start: the activity's package, the launcher window moved fully
     * off the left edge (x equal to minus its width) and the touch field back at 0.
     */
    private void assertStartedAndHidden(String packageName) {
        assertEquals(packageName, shadowOf(app).getNextStartedActivity().getPackage());
        assertEquals(-params(launcherWindow()).width, params(launcherWindow()).x);
        assertEquals(0, params(touchField()).x);
    }

    @Test
    public void gridLauncherShowsFilteredAppsAndStartsTheTappedOne() {
        // Filter 1 drops Clock, which is installed with the flag set, and the blacklist drops
        // Hidden. That leaves the app's own entry and Mail, and theme 1 gives black text on a
        // white square.
        installApp("com.example.mail", "Mail", false);
        installApp("com.example.clock", "Clock", true);
        installApp("com.example.hidden", "Hidden", false);
        preferences.edit().putString("filter", "1").putString("launcherTheme", "1")
                .putString("blackListedApplications", "[\"com.example.hidden\"]").commit();
        start(LauncherControl.class);
        open();
        GridView grid = launcherWindow().findViewById(R.id.gridView);
        assertEquals(Arrays.asList("App Launcher/ff000000", "Mail/ff000000"), names(grid));
        assertEquals(Color.WHITE, ((ColorDrawable) launcherWindow().findViewById(R.id.color_square).getBackground()).getColor());

        // Mail is at position 1 because position 0 holds the App Launcher entry.
        grid.performItemClick(null, 1, 0);
        idle();
        assertStartedAndHidden("com.example.mail");

        // an app whose launcher activity was turned off since starts nothing
        app.getPackageManager().setComponentEnabledSetting(new ComponentName("com.example.mail", "com.example.mail.Main"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        // The launcher is reopened so the second click has a shown grid to act on.
        open();
        grid.performItemClick(null, 1, 0);
        idle();
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void listLauncherShowsThemedRowsAndStartsTheTappedOne() {
        installApp("com.example.mail", "Mail", false);
        // Type 2 is the list launcher, and theme 2 gives red text on a yellow background.
        preferences.edit().putString("launcherType", "2").putString("launcherTheme", "2").commit();
        start(LauncherControl.class);
        open();
        ListView list = launcherWindow().findViewById(R.id.listViewListLauncher);
        assertEquals(Arrays.asList("App Launcher/ffff0000", "Mail/ffff0000"), names(list));
        assertEquals(Color.YELLOW, ((ColorDrawable) launcherWindow().findViewById(R.id.linearLayoutListLauncher).getBackground()).getColor());

        list.performItemClick(null, 1, 0);
        idle();
        assertStartedAndHidden("com.example.mail");
    }

    @Test
    public void quickLauncherStartsTheSlotAppAndClosesOnACentreTap() {
        installApp("com.example.mail", "Mail", false);
        installApp("com.example.maps", "Maps", false);
        // Type 1 is the quick drawer, slot 0 names Maps and slot 1 stays empty. The default
        // position 1 applies, as the settings test in WatchRulesTest reads back.
        preferences.edit().putString("launcherType", "1").putString("appSlot0", "com.example.maps").commit();
        start(LauncherControl.class);
        open();
        QuickDrawer drawer = launcherWindow().findViewById(R.id.quickDrawer);
        // position 1 (left): the first sector is the lower right one
        tap(drawer, 96 + 40, 96 + 60);
        assertStartedAndHidden("com.example.maps");
        shadowOf(app).clearNextStartedActivities();

        open();
        // an empty slot holds the app at its index: slot 1 is the second app, in the middle sector
        tap(drawer, 96 + 70, 96);
        assertStartedAndHidden("com.example.mail");
        shadowOf(app).clearNextStartedActivities();

        open();
        // A tap on the centre starts nothing and only closes the launcher.
        tap(drawer, 96, 96);
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        assertEquals(-params(launcherWindow()).width, params(launcherWindow()).x);
    }

    @Test
    public void iWearLauncherPansAndStartsTheTappedCircle() {
        installApp("com.example.mail", "Mail", false);
        // Type 3 floats the iWear circles only after the purchase report, so the report is sent
        // once the service is running.
        preferences.edit().putString("launcherType", "3").commit();
        start(LauncherControl.class);
        phoneReportsIWearPurchased();
        open();
        IWatchLauncher iWatch = launcherWindow().findViewById(R.id.IWatchLauncher);
        assertNotNull(iWatch);
        // two apps: circle 0 at (49, 0), circle 1 (Mail) at (0, 72); a drag pans both
        touch(iWatch, MotionEvent.ACTION_DOWN, 100, 100);
        touch(iWatch, MotionEvent.ACTION_MOVE, 180, 150);
        touch(iWatch, MotionEvent.ACTION_UP, 180, 150);
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        // the floated window is drawn as the screen would draw it
        iWatch.draw(new Canvas(Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888)));
        // After the pan of (80, 50), Mail's circle moves from (0, 72) to (80, 122), which is where
        // this tap lands.
        tap(iWatch, 80, 122);
        assertStartedAndHidden("com.example.mail");

        // within the click sensitivity (100 ms by default) a tap may slip a little
        shadowOf(app).clearNextStartedActivities();
        open();
        // The finger moves 4 by 3 pixels before the release and still counts as a tap.
        touch(iWatch, MotionEvent.ACTION_DOWN, 80, 122);
        touch(iWatch, MotionEvent.ACTION_MOVE, 84, 125);
        touch(iWatch, MotionEvent.ACTION_UP, 84, 125);
        assertStartedAndHidden("com.example.mail");
    }

    @Test
    public void dozingHidesTheLauncherAndWakingOpensItAgain() {
        // With openOnWake set, the display turning back on reopens the launcher without a touch.
        preferences.edit().putString("launcherType", "1").putBoolean("openOnWake", true).commit();
        start(LauncherControl.class);
        open();
        android.view.Display display = ((android.hardware.display.DisplayManager) app.getSystemService(android.content.Context.DISPLAY_SERVICE)).getDisplay(0);
        shadowOf(display).setState(android.view.Display.STATE_DOZE);
        idle();
        // Dozing hides the launcher at minus its width.
        assertEquals(-params(launcherWindow()).width, params(launcherWindow()).x);
        shadowOf(display).setState(android.view.Display.STATE_ON);
        idle();
        assertEquals(-95, params(launcherWindow()).x);
    }

    @Test
    public void anInstalledAppRebuildsTheLauncher() {
        // The service is running before the install, so only the package-added broadcast can
        // rebuild it. Two windows and a grid now holding Mail show that it did, in the default
        // white text.
        start(LauncherControl.class);
        installApp("com.example.mail", "Mail", false);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.mail")));
        idle();
        assertEquals(2, windows().size());
        assertEquals(Arrays.asList("App Launcher/ffffffff", "Mail/ffffffff"), names((GridView) launcherWindow().findViewById(R.id.gridView)));
    }

    /**
     * Loads the stored settings, changes only the type and serializes them in the form the phone's
     * messages carry.
     */
    private static String settingsWith(Storage storage, int launcherType) {
        UserSettings settings = UserSettings.loadUserSettings(null, storage);
        settings.launcherType = launcherType;
        return UserSettings.serializedUserSettings(settings);
    }

    @Test
    public void appLauncherSavesThePickedTypeTellsThePhoneAndRebuilds() {
        start(LauncherControl.class);
        start(CommunicationEventService.class);
        AppLauncher activity = Robolectric.buildActivity(AppLauncher.class).setup().get();
        idle();
        // Setting up the activity sends nothing to the phone.
        assertEquals(0, node.getReceived().size());
        Spinner spinner = activity.findViewById(R.id.spinner);
        // Picking type 2 saves it, sends SyncUserDataFromWear with type 2 and rebuilds the
        // floating launcher as a list.
        spinner.setSelection(2, true);
        idle();
        assertEquals("2", preferences.getString("launcherType", null));
        assertEquals(2, UserSettings.deserializeUserSettings(lastReceived("SyncUserDataFromWear").content).launcherType);
        assertNotNull(launcherWindow().findViewById(R.id.listViewListLauncher));

        int sent = node.getReceived().size();
        // Type 3 is not saved without a purchase, and the button then resets the spinner to 0
        // while the stored type stays 2.
        spinner.setSelection(3, true);
        idle();
        assertEquals("2", preferences.getString("launcherType", null));
        activity.findViewById(R.id.button).performClick();
        idle();
        assertEquals(0, spinner.getSelectedItemPosition());
        assertEquals("2", preferences.getString("launcherType", null));

        // An update from the phone moves the spinner to 1 but sends nothing back, so the node's
        // count is unchanged.
        send("userSettingsUpdate", settingsWith(new Storage(app), 1));
        assertEquals(1, spinner.getSelectedItemPosition());
        assertEquals(sent, node.getReceived().size());
    }

    @Test
    public void launcherControlAnswersThePhone() {
        installApp("com.example.mail", "Mail", false);
        start(LauncherControl.class);
        start(CommunicationEventService.class);
        // A type 2 update from the phone is stored and rebuilds the floating launcher as a list.
        send("userSettingsUpdate", settingsWith(new Storage(app), 2));
        assertEquals("2", preferences.getString("launcherType", null));
        assertNotNull(launcherWindow().findViewById(R.id.listViewListLauncher));

        // Synch asks for the installed app list, which is answered as JSON with a package and a
        // name for each app.
        send("WearApplicationData", "Synch");
        assertTrue(lastReceived("WearApplicationData").content.contains("{\"packageName\":\"com.example.mail\",\"applicationName\":\"Mail\"}"));

        // Content asks for the current settings, which carry the type 2 set above.
        send("SyncUserDataFromWear", "Content");
        assertEquals(2, UserSettings.deserializeUserSettings(lastReceived("SyncUserDataFromWear").content).launcherType);

        send("iWearPurchaseStatus", "true");
        assertTrue(preferences.getBoolean("iWearPurchaseStatus", false));
    }

    /**
     * The phone, whose billing is the only way to buy it, tells the watch; the launcher rebuilds.
     */
    private void phoneReportsIWearPurchased() {
        start(CommunicationEventService.class);
        send("iWearPurchaseStatus", "true");
        // The local broadcast makes the running launcher rebuild with the stored purchase status.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("zaSilo"));
        idle();
    }

    @Test
    public void iWearLauncherFloatsOnlyWhenPurchased() {
        preferences.edit().putString("launcherType", "3").commit();
        start(LauncherControl.class);
        // Before the purchase, the type 3 setting still floats the grid.
        assertNotNull(launcherWindow().findViewById(R.id.gridView));
        phoneReportsIWearPurchased();
        assertNotNull(launcherWindow().findViewById(R.id.IWatchLauncher));
    }

    @Test
    public void touchFeedbackFollowsTheSettings() {
        // Feedback 1 vibrates on touch down.
        preferences.edit().putString("feedback", "1").commit();
        start(LauncherControl.class);
        touch(touchField(), MotionEvent.ACTION_DOWN, 10, 130);
        assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());

        // Feedback 2 shows a GradientDrawable on the cancel view while it is pressed and a
        // transparent colour after release. The broadcast rebuilds the field so it picks up the
        // new setting.
        preferences.edit().putString("feedback", "2").commit();
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("zaSilo"));
        idle();
        View field = touchField().findViewById(R.id.cancel);
        touch(touchField(), MotionEvent.ACTION_DOWN, 10, 130);
        assertTrue(field.getBackground() instanceof GradientDrawable);
        touch(touchField(), MotionEvent.ACTION_UP, 10, 130);
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) field.getBackground()).getColor());

        // Help mode keeps the highlight after release.
        preferences.edit().putBoolean("helpMode", true).commit();
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("zaSilo"));
        idle();
        touch(touchField(), MotionEvent.ACTION_DOWN, 10, 130);
        touch(touchField(), MotionEvent.ACTION_UP, 10, 130);
        assertTrue(touchField().findViewById(R.id.cancel).getBackground() instanceof GradientDrawable);
    }

    @Test
    public void appLauncherClosesWhenItsIWearViewStartsAnApp() {
        AppLauncher activity = Robolectric.buildActivity(AppLauncher.class).setup().get();
        // Here the activity holds an iWear view without any purchase report.
        IWatchLauncher iWatch = activity.findViewById(R.id.IWatchLauncher);
        iWatch.draw(new Canvas(Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888)));
        // With no pan, circle 0 sits at (49, 0), so this tap lands on it, starts the app itself
        // and finishes the activity.
        tap(iWatch, 49, 2);
        assertEquals(app.getPackageName(), shadowOf(app).getNextStartedActivity().getPackage());
        assertTrue(activity.isFinishing());
    }
}
