/*
 * Robolectric records a started service's intent but does not run the service, so the test builds
 * each service itself and idles the main looper after every step; the broadcast and the stubs'
 * callbacks and message sends all wait on that looper. Nothing is asserted: results go to standard
 * out and to pictures.
 */
package com.calderio.wear;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;

import com.calderio.wear.applauncher.AppLauncher;
import com.calderio.wear.applauncher.LauncherControl;
import com.calderio.wear.wearcommunication.CommunicationEventService;
import com.google.android.gms.wearable.Node;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the watch app as Android would: the boot broadcast reaches AutoStart, which starts
 * LauncherControl; then AppLauncher opens. Prints the floated windows and writes PNGs under
 * target/. Run: mvn -q test -Dtest=WatchStart
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h320dp-round")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Node.pair notifies only the WearableListenerServices already running, so the service
        // created two lines down gets no peer-connected event for this phone.
        Node phone = Node.pair("phone");
        // commit() writes synchronously, so the setting is stored before any service starts.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("helpMode", true).commit();
        Robolectric.buildService(CommunicationEventService.class).create();

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // This is the intent that AutoStart passed to startService; if no service was started it
        // is null and the next line throws.
        Intent service = shadowOf(app).getNextStartedService();
        System.out.println("AutoStart started: " + service.getComponent().getClassName());
        // startCommand(0, 1) passes no flags and start id 1, as a first start would.
        Robolectric.buildService(LauncherControl.class, service).create().startCommand(0, 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        int i = 0;
        // The shadow lists every view added through this window manager, in the order they were
        // added.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();
            System.out.println("floated window: " + view.getClass().getSimpleName() + " at " + params.x + "," + params.y
                    + " size " + params.width + "x" + params.height);
            // i++ names the pictures watch-window-0, watch-window-1 and so on.
            Pictures.write(view, params.width, params.height, "watch-window-" + i++);
        }
        AppLauncher appLauncher = Robolectric.buildActivity(AppLauncher.class).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Pictures.write(appLauncher.getWindow().getDecorView(), 320, 320, "watch-applauncher");
        // The MessageApi stub records a path only when its posted send runs, so this lists the
        // sends that the idles above completed.
        System.out.println("phone received: " + phone.getReceived());
    }
}
