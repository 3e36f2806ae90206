/*
 * Mirrors the top-left behaviour for a drawer anchored at the top right: hidden means
 * right-aligned at screen width minus view width, and shown means x = 0. The y coordinate is
 * always carried over unchanged. Dragging follows the horizontal delta from the touch recorded in
 * actionDown, so that call must come first. On release the drawer hides when the threshold is
 * above the toggle limit.
 */
package com.calderio.wear.applauncher.launchers;

import android.graphics.Point;
import android.view.MotionEvent;

public class TouchBehaviourTopRight extends Behaviour
{
    float initialTouchX;
    float initialTouchY;
    int initialX;
    int initialY;

    public TouchBehaviourTopRight(int screenWidth, int screenHeight)
    {
        super(screenWidth, screenHeight);
    }

    @Override
    protected Point actionUp(MotionEvent event, int threshold, int coordinate, Point viewSize, int maxiumTogglePosition, Point currentPosition)
    {
        Point
            pointTemp;

        // The test is the reverse of the top-left side: threshold 60 with limit 50 hides, and an
        // equal value shows.
        if (threshold > maxiumTogglePosition)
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

        // For example, a 320 wide screen and a 24 wide view give x = 296.
        pointTemp.x = getScreenSize().x - viewSize.x;
        pointTemp.y = currentPosition.y;
        return pointTemp;
    }

    @Override
    public Point showDrawer(MotionEvent event, Point viewSize, Point currentPosition)
    {
        Point
            pointTemp = new Point();

        pointTemp.y = currentPosition.y;
        pointTemp.x = 0;//drawer position at this case is the position of the view from the left
        return pointTemp;
    }

    @Override
    public Point moveDrawer(MotionEvent event, Point viewSize, Point currentPosition)
    {
        Point
            pointTemp = new Point();

        // initialX 296 with a drag from raw 300 to raw 250 gives x = 246. The value is not
        // clamped.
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
        // The default is the hidden, right-aligned position. The event argument is unused, so null
        // is passed.
        return hideDrawer(null, touchObjectSize, currentPosition);
    }

	@Override
	public int maxWidthConstraints(int threshold, int coordinate)
	{
		return 0;
	}

	@Override
	public int maxHeightConstraints(int threshold, int coordinate)
	{
		return 0;
	}
}
