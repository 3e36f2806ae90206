/*
 * Works out where a drawer anchored at the top left sits when hidden, shown, dragged or released,
 * always keeping the y coordinate it is given. The hidden state is x = 0 and the shown state puts
 * the view flush against the right screen edge. actionDown stores the view position and raw touch
 * point, and moveDrawer offsets from those stored values, so actionDown must run before any
 * moveDrawer call in a gesture. actionUp then snaps to one of the two end states by comparing the
 * threshold with the toggle limit.
 */
package com.calderio.wear.applauncher.launchers;

import android.graphics.Point;
import android.view.MotionEvent;

public class TouchBehaviourTopLeft extends Behaviour
{
    float initialTouchX;
    float initialTouchY;
    int initialX;
    int initialY;


    public TouchBehaviourTopLeft(int screenWidth, int screenHeight)
    {
        super(screenWidth, screenHeight);
    }

    @Override
    protected Point actionUp(MotionEvent event, int threshold, int coordinate, Point viewSize, int maxiumTogglePosition, Point currentPosition)
    {
        Point
            pointTemp;

        // Strictly below the limit hides, so threshold 40 with limit 50 hides, while threshold 50
        // with limit 50 shows.
        if (threshold < maxiumTogglePosition)
            pointTemp = hideDrawer(event, viewSize, currentPosition);
        else
            pointTemp = showDrawer(event, viewSize, currentPosition);
        return pointTemp;
    }

    @Override
    public Point hideDrawer(MotionEvent event, Point viewSize, Point currentPosition)
    {
        Point
            pointTemp = new Point();

        pointTemp.y = currentPosition.y;
        pointTemp.x = 0;//drawer position at this case is the position of the view from the left
        return pointTemp;
    }

    @Override
    public Point showDrawer(MotionEvent event, Point viewSize, Point currentPosition)
    {
        Point
            pointTemp = new Point();

        pointTemp.y = currentPosition.y;
        // Right-aligns the view: a 320 wide screen and a 24 wide view give x = 296.
        pointTemp.x = getScreenSize().x - viewSize.x;
        return pointTemp;
    }

    @Override
    public Point moveDrawer(MotionEvent event, Point viewSize, Point currentPosition)
    {
        Point
            pointTemp = new Point();

        // Only the horizontal drag delta is applied. If actionDown stored x 0 with raw touch 10
        // and the finger is now at raw 60, x becomes 50. The result is not clamped to the screen.
        pointTemp.x = initialX + ((int) (event.getRawX() - initialTouchX));
        pointTemp.y = currentPosition.y;
        return pointTemp;
    }

    @Override
    public void actionDown(int x, int y, MotionEvent event)
    {
        initialX = x;
        initialY = y;

        initialTouchX = event.getRawX();
        initialTouchY = event.getRawY();
    }

    @Override
    public Point getDefaultPosition(Point touchObjectSize, Point currentPosition)
    {
        Point
            pointTemp;

        // hideDrawer never reads the event, so null is accepted here.
        pointTemp = hideDrawer(null, touchObjectSize, currentPosition);
        pointTemp.y = currentPosition.y;
        return pointTemp;
    }

    @Override
    public int maxWidthConstraints(int threshold, int coordinate)
    {
        // Both constraint methods return 0 whatever the threshold or coordinate.
        return 0;
    }

    @Override
    public int maxHeightConstraints(int threshold, int coordinate)
    {
        return 0;
    }
}
