/*
 * Positions a launcher that slides in from the right edge and is centered vertically. The hidden x
 * is the screen width, just past the right edge, and showDrawer returns x = 0. actionDown records
 * the starting view position and touch point. moveDrawer follows the horizontal finger travel plus
 * delta.x, and actionUp hides when the release x is above the toggle value.
 */
package com.calderio.wear.applauncher.launchers;

import android.graphics.Point;
import android.view.MotionEvent;

public class LauncherBehaviourTopRight extends Behaviour {
    /**
     * Set by actionDown and read by moveDrawer.
     */
    float initialTouchX;
    float initialTouchY;
    int initialX;
    int initialY;

    public LauncherBehaviourTopRight(int screenWidth, int screenHeight) {
        super(screenWidth, screenHeight);
    }

    @Override
    protected Point actionUp(MotionEvent event, int x, int y, Point delta, int defaultTogglePosition, Point startMovingPosition) {
        // A larger x is further right: with toggle 200, a release at x = 250 hides and one at x =
        // 200 shows.
        if (x > defaultTogglePosition) {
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
        // Centers vertically the same way as the left variant: screen 320 and view 200 give 60.
        pointTemp.y = (int) (screenSize.y / (double)2 - viewHeight / (double)2);
        return pointTemp;
    }

    @Override
    public int maxWidthConstraints(int x, int maxWidthVisibility) {
        // Stops the left edge from moving left of screen width minus the limit: with screen 320
        // and limit 280, x = 10 becomes 40.
        if (x < screenSize.x - maxWidthVisibility) {
            return screenSize.x - maxWidthVisibility;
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
        // delta2.x starts at 0, so += acts as assignment and the hidden x equals the screen width.
        delta2.x += getScreenSize().x;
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
        // delta must be non-null: with delta.x 0, initialX 320 and the finger moved 100 left, the
        // result is 220.
        delta2.x = delta.x + initialX + (int) (event.getRawX() - initialTouchX);
        return delta2;
    }
}
