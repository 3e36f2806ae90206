/*
 * Positions a launcher that slides up from the bottom edge. x stays centered, and y moves between
 * below the screen (hidden) and screen height minus view height (fully shown). actionDown records
 * where the view and the finger started. moveDrawer then follows the finger's vertical travel, and
 * actionUp snaps to hidden or shown depending on which side of a toggle line the release y falls.
 */
package com.calderio.wear.applauncher.launchers;

import android.graphics.Point;
import android.view.MotionEvent;

public class LauncherBehaviourBottom extends Behaviour {
    /**
     * Set by actionDown and read by moveDrawer.
     */
    float initialTouchX;
    float initialTouchY;
    int initialX;
    int initialY;

    public LauncherBehaviourBottom(int screenWidth, int screenHeight) {
        super(screenWidth, screenHeight);
    }

    @Override
    protected Point actionUp(MotionEvent event, int x, int y, Point delta, int defaultTogglePosition, Point startMovingPosition) {
        // A larger y is lower on screen: with toggle 250, a release at y = 260 hides and one at y
        // = 250 shows.
        if (y > defaultTogglePosition) {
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
        // Centers horizontally: a screen 320 wide with a view 280 wide gives 160 - 140 = 20.
        pointTemp.x = (int) (screenSize.x / (double)2 - viewWidth / (double)2);
        return pointTemp;
    }

    @Override
    public int maxWidthConstraints(int x, int maxWidthVisibility) {
        return x;
    }

    @Override
    public int maxHeightConstraints(int y, int maxHeightVisibility) {
        // Keeps the top edge from rising above screen height minus the visible limit: with screen
        // 320 and limit 280, y = 10 becomes 40.
        if (y < screenSize.y - maxHeightVisibility) {
            return screenSize.y - maxHeightVisibility;
        }
        return y;
    }

    @Override
    public Point hideDrawer(MotionEvent event, Point delta, Point startMovingPosition) {
        Point delta2 = new Point();
        // delta2 starts at 0, so += acts as assignment; with screen 320 and view 280 the hidden y
        // is 600.
        delta2.y += screenSize.y + viewHeight;
        delta2.x = startMovingPosition.x;
        return delta2;
    }

    @Override
    public Point showDrawer(MotionEvent event, Point delta, Point startMovingPosition) {
        Point delta2 = new Point();
        delta2.y += screenSize.y - viewHeight;
        delta2.x = startMovingPosition.x;
        return delta2;
    }

    @Override
    public Point moveDrawer(MotionEvent event, Point delta, Point startMovingPosition) {
        Point delta2 = new Point();
        // The drag offset is added to the starting y plus delta.y, so delta must be non-null here:
        // initialY 100, finger moved up 30 and delta.y 0 give 70.
        delta2.y = initialY + (int) (event.getRawY() - initialTouchY) + delta.y;
        delta2.x = startMovingPosition.x;
        return delta2;
    }
}
