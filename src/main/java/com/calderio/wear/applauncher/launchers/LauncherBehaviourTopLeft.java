/*
 * Positions a launcher that slides in from the left edge and is centered vertically. The hidden x
 * is minus the view width, just off the left edge, and the shown x is 0. actionDown records the
 * starting view position and touch point. moveDrawer follows the horizontal finger travel from
 * them, and actionUp hides when the release x is below the toggle value.
 */
package com.calderio.wear.applauncher.launchers;

import android.graphics.Point;
import android.view.MotionEvent;

public class LauncherBehaviourTopLeft extends Behaviour {
    /**
     * Set by actionDown and read by moveDrawer.
     */
    float initialTouchX;
    float initialTouchY;
    int initialX;
    int initialY;

    public LauncherBehaviourTopLeft(int screenWidth, int screenHeight) {
        super(screenWidth, screenHeight);
    }

    @Override
    protected Point actionUp(MotionEvent event, int x, int y, Point delta, int defaultTogglePosition, Point startMovingPosition) {
        // For example, with toggle -140 a release at x = -200 hides and one at x = -100 shows.
        if (x < defaultTogglePosition) {
            return hideDrawer(event, delta, startMovingPosition);
        } else {
            return showDrawer(event, delta, startMovingPosition);
        }
    }

    @Override
    public void actionDown(int startViewPositionX, int startViewPositionY, MotionEvent event) {
        initialX = startViewPositionX;
        initialY = startViewPositionY;
        initialTouchX = event.getRawX();
        initialTouchY = event.getRawY();
    }

    @Override
    public Point getDefaultPosition(Point delta, Point startMovingPosition) {
        Point pointTemp = hideDrawer(null, null, startMovingPosition);
        // Centers vertically: a screen 320 high with a view 200 high gives 160 - 100 = 60.
        pointTemp.y = (int) (screenSize.y / (double)2 - viewHeight / (double)2);
        return pointTemp;
    }

    @Override
    public int maxWidthConstraints(int x, int maxWidthVisibility) {
        // Keeps the right edge x + viewWidth at or below the limit by returning limit - viewWidth:
        // with viewWidth 280 and limit 280, x = 10 becomes 0.
        if (x + viewWidth > maxWidthVisibility) {
            return ((viewWidth - maxWidthVisibility) * -1);
        }
        return x;
    }

    @Override
    public int maxHeightConstraints(int y, int maxHeightVisibility) {
        return y;
    }

    @Override
    public Point hideDrawer(MotionEvent event, Point delta, Point startMovingPosition) {
        Point delta2 = new Point();
        delta2.y = startMovingPosition.y;
        // delta2.x starts at 0, so the hidden x is -viewWidth, for example -280.
        delta2.x += 0 - viewWidth;
        return delta2;
    }

    @Override
    public Point showDrawer(MotionEvent event, Point delta, Point startMovingPosition) {
        Point delta2 = new Point();
        delta2.y = startMovingPosition.y;
        delta2.x = 0;
        return delta2;
    }

    @Override
    public Point moveDrawer(MotionEvent event, Point delta, Point startMovingPosition) {
        Point delta2 = new Point();
        delta2.y = startMovingPosition.y;
        // viewWidth is subtracted from the start plus the drag and delta is not read: initialX 280
        // with a 50-pixel drag right gives 280 + 50 - 280 = 50.
        delta2.x = (initialX + (int) (event.getRawX() - initialTouchX)) - viewWidth;
        return delta2;
    }
}
