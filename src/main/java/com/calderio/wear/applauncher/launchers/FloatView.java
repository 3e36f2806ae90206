/*
 * Places a view as a floating window through the system WindowManager, reusing one LayoutParams
 * object for every add and update. The params are built once with top-left gravity, so x and y are
 * pixel offsets from the screen's top-left corner. addFloatingView and updateFloatedView both
 * write position and then size into that shared object before handing it to the window manager. A
 * view has to be added before it can be updated or removed.
 */
package com.calderio.wear.applauncher.launchers;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

public class FloatView {

    WindowManager windowManager;
    WindowManager.LayoutParams layoutParameters;
    Context context;

    public FloatView(Context context) {
        this.context = context;
        initialize();
    }

    private void initialize() {
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // TYPE_PHONE places the window above ordinary app windows and needs overlay permission.
        // NOT_FOCUSABLE keeps key focus away from it, NOT_TOUCH_MODAL lets touches outside it
        // reach the windows behind, and LAYOUT_NO_LIMITS lets it extend past the screen edges, for
        // example at a negative x.
        layoutParameters = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_LAYOUT_IN_OVERSCAN,
                PixelFormat.TRANSLUCENT);

        layoutParameters.gravity = Gravity.TOP | Gravity.LEFT;
    }

    public void removeFloatingView(View view) {
        windowManager.removeView(view);
    }

    /**
     * drawer carries the window size (x is width, y is height) and floatPosition carries the
     * top-left offset.
     */
    public void addFloatingView(View view, Point drawer, Point floatPosition) {
        setFloatingViewPosition(floatPosition);
        setFloatingViewSize(drawer);
        windowManager.addView(view, layoutParameters);
    }

    /**
     * Because the shared params are overwritten, the latest call decides the geometry of any view
     * updated afterwards.
     */
    public void updateFloatedView(View view, Point drawer, Point floatPosition) {
        setFloatingViewPosition(floatPosition);
        setFloatingViewSize(drawer);
        windowManager.updateViewLayout(view, layoutParameters);
    }

    private void setFloatingViewPosition(Point floatPosition) {
        layoutParameters.x = floatPosition.x;
        layoutParameters.y = floatPosition.y;
    }

    private void setFloatingViewSize(Point drawer) {
        layoutParameters.width = drawer.x;
        layoutParameters.height = drawer.y;
    }
}
