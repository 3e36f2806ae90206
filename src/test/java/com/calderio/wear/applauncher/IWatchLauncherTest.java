/*
 * Tests the launcher view laid out at 320x320. It checks that the settings pick the zoom and how
 * many app circles are shown, that a one-finger drag moves the offsets by the finger's delta and
 * stops at fixed bounds, and that a pinch changes the zoom but not below 0.5. The app field,
 * installApp and touch come from AppTest.
 */
package com.calderio.wear.applauncher;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.calderio.wear.AppTest;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class IWatchLauncherTest extends AppTest {

    /**
     * Loads the stored settings and overrides the zoom level and the filter. It then measures and
     * lays out the view at exactly 320x320, so the view has its full size before a test reads it
     * or touches it.
     */
    private IWatchLauncher launcher(int zoomLevel, int filter) {
        UserSettings settings = UserSettings.loadUserSettings(app, new Storage(app));
        settings.zoomLevel = zoomLevel;
        settings.filter = filter;
        IWatchLauncher launcher = new IWatchLauncher(app);
        launcher.setUserSettings(settings);
        launcher.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY));
        launcher.layout(0, 0, 320, 320);
        return launcher;
    }

    @Test
    public void settingsChooseTheZoomAndTheApps() {
        installApp("com.example.clock", "Clock", true);
        assertEquals(0.5, launcher(0, 0).zoom, 0);
        assertEquals(1.0, launcher(1, 0).zoom, 0);
        assertEquals(1.5, launcher(2, 0).zoom, 0);
        // With one app installed, filter 0 gives two circles and filter 1 gives one.
        assertEquals(2, launcher(1, 0).appCircleList.size());
        assertEquals(1, launcher(1, 1).appCircleList.size());
    }

    @Test
    public void dragPansWithinTheBounds() {
        installApp("com.example.mail", "Mail", false);
        IWatchLauncher launcher = launcher(1, 0);
        touch(launcher, MotionEvent.ACTION_DOWN, 100, 100);
        // A move of +30, -10 from the down point gives offsets of 30 and -10.
        touch(launcher, MotionEvent.ACTION_MOVE, 130, 90);
        assertEquals(30, launcher.offsetHorizontal, 0);
        assertEquals(-10, launcher.offsetVertical, 0);
        // A delta of 1900 on each axis is clamped to 310; going as far the other way clamps at 10
        // minus the full grid width or height.
        touch(launcher, MotionEvent.ACTION_MOVE, 2000, 2000);
        assertEquals(310, launcher.offsetHorizontal, 0);
        assertEquals(310, launcher.offsetVertical, 0);
        touch(launcher, MotionEvent.ACTION_MOVE, -2000, -2000);
        assertEquals(10 - launcher.completeGridWidth, launcher.offsetHorizontal, 0);
        assertEquals(10 - launcher.completeGridHeight, launcher.offsetVertical, 0);
    }

    private static void pinch(View view, long downTime, int action, float spread) {
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        for (int i = 0; i < 2; i++) {
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            // The fingers sit symmetric about x 160: a spread of 300 puts them at 10 and 310, and
            // a spread of 180 puts them at 70 and 250.
            coords[i].x = 160 + (i == 0 ? -spread : spread) / 2;
            coords[i].y = 160;
        }
        // Down and up carry only the first finger; pointer-down and move carry both fingers.
        int pointers = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP ? 1 : 2;
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, pointers,
                properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void pinchZoomsButNotBelowHalf() {
        IWatchLauncher launcher = launcher(0, 0);
        long downTime = SystemClock.uptimeMillis();
        pinch(launcher, downTime, MotionEvent.ACTION_DOWN, 300);
        // The second finger goes down, with its index 1 shifted into the action.
        pinch(launcher, downTime, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 300);
        // Squeezing the fingers from 300 to 180 apart leaves the zoom at its 0.5 floor.
        for (int spread = 280; spread >= 180; spread -= 20) {
            pinch(launcher, downTime, MotionEvent.ACTION_MOVE, spread);
        }
        assertEquals(0.5, launcher.zoom, 0);
        // Spreading them back to 300 raises the zoom above 0.9, while the horizontal offset stays
        // 0.
        for (int spread = 200; spread <= 300; spread += 20) {
            pinch(launcher, downTime, MotionEvent.ACTION_MOVE, spread);
        }
        assertTrue(launcher.zoom > 0.9);
        assertEquals(0, launcher.offsetHorizontal, 0);
    }
}
