/*
 * Base class for the Robolectric tests. Each test gets the application, its default preferences
 * and one paired node, and helpers start services, launch the launcher activity, install packages,
 * find overlay windows and send touches. Before each test the LocalBroadcastManager singleton and
 * two static API-client fields are cleared; after it, started services are destroyed, the node is
 * unpaired and selling is switched off. Messages are read from and written to the node as
 * serialized Message paths, and each helper that triggers work idles the main looper so its
 * effects are visible when it returns.
 */
package com.calderio.wear;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.calderio.wear.applauncher.LauncherControl;
import com.calderio.wear.applauncher.R;
import com.calderio.wear.settings.ActivityAppLauncher;
import com.calderio.wear.settings.FragmentSettings;
import com.calderio.wear.util.IabHelper;
import com.calderio.wear.wearcommunication.Message;
import com.google.android.gms.wearable.Node;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test on a 320x320 screen with one device paired over the stand-in link. Static state
 * that outlives a test in Robolectric's sandbox is reset here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h320dp")
public abstract class AppTest {
    protected Application app;
    protected SharedPreferences preferences;
    protected Node node;
    /**
     * Every controller made by start, so tearDownLink can destroy each service the test started.
     */
    private final List<ServiceController<?>> services = new ArrayList<>();

    @Before
    public void setUpLink() throws Exception {
        app = RuntimeEnvironment.getApplication();
        preferences = PreferenceManager.getDefaultSharedPreferences(app);
        // LocalBroadcastManager keeps its instance in a private static field; nulling it through
        // reflection makes getInstance build a fresh one, dropping receivers registered in earlier
        // tests.
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        FragmentSettings.googleApiClient = null;
        LauncherControl.googleApiClient = null;
        // lastReceived and send read and write through this node; a test that wants no device
        // unpairs it first.
        node = Node.pair("paired");
    }

    @After
    public void tearDownLink() {
        for (ServiceController<?> service : services) {
            service.destroy();
        }
        node.unpair();
        // Selling is switched through a static method, so it is reset here or it would carry into
        // the next test.
        IabHelper.setSelling(false);
    }

    protected <T extends Service> T start(Class<T> serviceClass) {
        // create runs onCreate only; the idle afterwards lets work the service posted on the main
        // looper run before the instance is returned.
        ServiceController<T> service = Robolectric.buildService(serviceClass, new Intent(app, serviceClass)).create();
        services.add(service);
        idle();
        return service.get();
    }

    protected ActivityAppLauncher launch() {
        // setup drives the activity through create, start, postCreate, resume and visible; the
        // idle then runs what those steps posted.
        ActivityAppLauncher activity = Robolectric.buildActivity(ActivityAppLauncher.class).setup().get();
        idle();
        return activity;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The newest message of this type that the paired device got.
     */
    protected Message lastReceived(String type) {
        Message last = null;
        // Scans every received path in order and keeps overwriting, so the newest match wins;
        // paths that are not typed messages deserialize with a null type and never match, and null
        // is returned when none of this type arrived.
        for (String path : node.getReceived()) {
            Message message = Message.deserialize(path);
            if (type.equals(message.type)) {
                last = message;
            }
        }
        return last;
    }

    /**
     * The paired device sends a typed message to this app's listener service.
     */
    protected void send(String type, String content) {
        node.sendMessage(new Message(type, content).serialize());
        // Idles so the message and anything posted in response are handled before the caller
        // checks.
        idle();
    }

    protected void installApp(String packageName, String label, boolean system) {
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        packageInfo.applicationInfo = new ApplicationInfo();
        packageInfo.applicationInfo.packageName = packageName;
        packageInfo.applicationInfo.nonLocalizedLabel = label;
        // Only FLAG_SYSTEM is set for a system app; a non-system app gets flags 0.
        packageInfo.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        ShadowPackageManager packageManager = shadowOf(app.getPackageManager());
        packageManager.installPackage(packageInfo);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        packageManager.addActivityIfNotPresent(main);
        // A MAIN and LAUNCHER filter on the package's Main activity makes it show up in queries
        // for launchable apps.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(main, filter);
    }

    protected List<View> windows() {
        WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // Robolectric's window manager shadow lists each view added to it, which here are the
        // app's overlay windows.
        return ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews();
    }

    protected static WindowManager.LayoutParams params(View window) {
        return (WindowManager.LayoutParams) window.getLayoutParams();
    }

    protected static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Both down time and event time are now, and meta state is 0.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // dispatchTouchEvent is synchronous, so the event can go back to the pool right after.
        event.recycle();
        idle();
    }

    protected static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    protected View touchField() {
        for (View window : windows()) {
            // The touch field is told apart from other windows by holding a view with id cancel;
            // null means none is open.
            if (window.findViewById(R.id.cancel) != null) return window;
        }
        return null;
    }

    protected View launcherWindow() {
        for (View window : windows()) {
            // The launcher window is a TYPE_PHONE window without the cancel view.
            if (window.findViewById(R.id.cancel) == null && params(window).type == WindowManager.LayoutParams.TYPE_PHONE) return window;
        }
        return null;
    }

    protected void open() {
        View touch = touchField();
        // A horizontal drag at y 130 from x 10 to x 250, sent as down, move and up.
        touch(touch, MotionEvent.ACTION_DOWN, 10, 130);
        touch(touch, MotionEvent.ACTION_MOVE, 250, 130);
        touch(touch, MotionEvent.ACTION_UP, 250, 130);
        // The launcher counts as open once its x is greater than minus its width, so some of it is
        // on screen: with width 320, x -320 is still hidden and x -319 is open.
        assertTrue(params(launcherWindow()).x > -params(launcherWindow()).width);
    }
}
