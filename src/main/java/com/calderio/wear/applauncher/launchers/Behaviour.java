/*
 * Abstract positioning strategy for a sliding view: subclasses turn touch events into target
 * top-left positions for the hidden, shown and dragged states, and clamp coordinates to limits on
 * how much of the view may show. The screen size is fixed at construction and the view size is set
 * later through setViewSize. Launcher.addBehaviour calls setViewSize before getDefaultPosition
 * because the subclasses' position math reads viewWidth and viewHeight.
 */
package com.calderio.wear.applauncher.launchers;

import android.graphics.Point;
import android.view.MotionEvent;

public abstract class Behaviour {
    Point screenSize = new Point();
    int viewWidth;
    int viewHeight;

    public Behaviour(int screenWidth, int screenHeight) {
        this.screenSize.x = screenWidth;
        this.screenSize.y = screenHeight;
    }

    protected Point getScreenSize() {
        return screenSize;
    }

    public void setViewSize(int viewWidth, int viewHeight) {
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
    }

    /**
     * actionDown must come before moveDrawer: in the subclasses it records the starting view
     * position and raw touch point, and moveDrawer measures the drag from those values.
     */
    public abstract void actionDown(int startViewPositionX, int startViewPositionY, MotionEvent event);

    protected abstract Point actionUp(MotionEvent event, int x, int y, Point delta, int defaultTogglePosition, Point startMovingPosition);

    public abstract Point getDefaultPosition(Point delta, Point startMovingPosition);

    public abstract Point hideDrawer(MotionEvent event, Point delta, Point startMovingPosition);

    public abstract Point showDrawer(MotionEvent event, Point delta, Point startMovingPosition);

    public abstract Point moveDrawer(MotionEvent event, Point delta, Point startMovingPosition);

    public abstract int maxWidthConstraints(int x, int maxWidthVisibility);

    public abstract int maxHeightConstraints(int y, int maxHeightVisibility);
}
