package com.calderio.wear.applauncher.display;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

public class Display {

    /**
     * The size of the default display in pixels, x the width and y the height.
     */
    public static Point getScreenSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        // getSize leaves out system decoration such as a navigation bar, so it can be smaller than
        // the physical panel.
        windowManager.getDefaultDisplay().getSize(size);
        return size;
    }
}
