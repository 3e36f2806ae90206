/*
 * Boots ActivityAppLauncher under Robolectric with a node named watch paired, then prints every
 * action bar tab and marks the selected one. It switches to tab 1 and prints the selected launcher
 * text, the spinner's touch field position and what the watch received. It ends by drawing the
 * window to a PNG through Pictures. It asserts nothing and is used as a start command.
 */
package com.calderio.wear;

import android.app.ActionBar;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import com.calderio.wear.applauncher.R;
import com.calderio.wear.settings.ActivityAppLauncher;
import com.google.android.gms.wearable.Node;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the phone companion as Android would: ActivityAppLauncher with a watch paired. Prints
 * the tabs and the page shown and writes target/phone-settings.png.
 * Run: mvn -q test -Dtest=PhoneStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneStart {

    @Test
    public void start() throws Exception {
        // Pairing comes before the activity is built so that its setup sees a connected watch.
        Node watch = Node.pair("watch");
        ActivityAppLauncher activity = Robolectric.buildActivity(ActivityAppLauncher.class).setup().get();
        // Running posted main looper work first puts the tabs and any start-up messages in place
        // before they are printed.
        shadowOf(Looper.getMainLooper()).idle();
        ActionBar actionBar = activity.getActionBar();
        for (int i = 0; i < actionBar.getTabCount(); i++) {
            System.out.println("tab " + i + ": " + actionBar.getTabAt(i).getText()
                    + (actionBar.getSelectedNavigationIndex() == i ? " (selected)" : ""));
        }
        actionBar.selectTab(actionBar.getTabAt(1));
        // Idling again lets the tab switch lay out the settings page before its views are read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("settings page: " + ((TextView) activity.findViewById(R.id.textViewSelectedLauncher)).getText()
                + ", touch field position " + ((Spinner) activity.findViewById(R.id.spinner)).getSelectedItem());
        System.out.println("watch received: " + watch.getReceived());
        Pictures.write(activity.getWindow().getDecorView(), 320, 470, "phone-settings");
    }
}
