/*
 * Vertical drag behaviour: x is always kept from the given position and only y changes. actionDown
 * records the start point, and moveDrawer follows the finger. actionUp snaps either to the hidden
 * y (screen height minus viewHeight) or to y 0, depending on where the field is released.
 */
package com.calderio.wear.applauncher.launchers;

import android.graphics.Point;
import android.view.MotionEvent;

public class TouchBehaviourBottom extends Behaviour {

    float initialTouchX;
    int initialX;
    float initialTouchY;
    int initialY;



    public TouchBehaviourBottom(int screenWidth, int screenHeight){
        super(screenWidth, screenHeight);
    }

    @Override
    protected Point actionUp(MotionEvent motionEvent, int x, int y, Point touchFieldSize, int defaultTogglePosition, Point position){
        // Example: with a toggle of 160 and a hidden y of 245, a release at y 145 shows (y 0) and
        // a release at y 200 hides (y 245). Here y is the touch field's y, even for the launcher's
        // behaviour.
        return y > defaultTogglePosition ?
                hideDrawer(motionEvent, touchFieldSize, position) :
                showDrawer(motionEvent, touchFieldSize, position);
    }

    @Override
    public Point hideDrawer(MotionEvent motionEvent, Point touchFieldSize, Point position) {
        Point delta = new Point();
        // touchFieldSize is not read; the result uses this behaviour's own viewHeight, e.g. 320 -
        // 75 = 245.
        delta.y = screenSize.y - viewHeight;
        delta.x = position.x;
        return delta;
    }

    @Override
    public Point showDrawer(MotionEvent motionEvent, Point touchFieldSize, Point position) {
        Point delta = new Point();
        delta.y = 0;
        delta.x = position.x;
        return delta;
    }

    @Override
    public Point moveDrawer(MotionEvent motionEvent, Point touchFieldSize, Point position) {
        Point delta = new Point();
        // This is the start y plus the finger travel. For example, 245 + (-100) gives 145.
        delta.y = initialY + (int)(motionEvent.getRawY()
                - initialTouchY);
        delta.x = position.x;
        return delta;
    }

    @Override
    public void actionDown(int x, int y,  MotionEvent event) {
            initialX = x;
            // Must run before moveDrawer, which measures how far the finger moved from these raw
            // coordinates.
            initialY = y;
            initialTouchX = event.getRawX();
            initialTouchY = event.getRawY();
    }

    @Override
    public Point getDefaultPosition(Point touchFieldSize, Point position) {
        Point pointTemp;
        pointTemp = hideDrawer(null, touchFieldSize, position);
        pointTemp.x = position.x;
        return pointTemp;
    }

    @Override
    public int maxWidthConstraints(int currentPositionX, int maxWidthVisibility) {
        return 0;
    }

    @Override
    public int maxHeightConstraints(int currentPositionY, int maxHeightVisibility) {
        return 0;
    }
}
