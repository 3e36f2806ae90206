/*
 * Computes the top-left position of a touch field placed against a screen edge, for eight position
 * codes; unknown codes return null. Left positions use x 0 and right ones use screen width minus
 * field width. Top uses y 0, bottom uses screen height minus field height, and center halves both.
 * The two edge-bottom codes give the same points as bottom-left and bottom-right, but expect a
 * size already swapped by rotateTouchFieldFromBaseOrientation.
 */
package com.calderio.wear.applauncher.launchers;

import android.graphics.Point;

public class PositionFactory {
    /**
     * Codes are not in the order they are declared: center-left is 1 and bottom-left is 2.
     */
    public static final int POSITION_TOP_LEFT = 0;
    public static final int POSITION_BOTTOM_LEFT = 2;
    public static final int POSITION_CENTER_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 3;
    public static final int POSITION_CENTER_RIGHT = 4;
    public static final int POSITION_BOTTOM_RIGHT = 5;
    public static final int POSITION_LEFT_BOTTOM = 6;
    public static final int POSITION_RIGHT_BOTTOM = 7;

    public static Point getPosition(int position, Point screenSize, Point touchFieldSize){
        return position == POSITION_TOP_LEFT ? topLeft(screenSize, touchFieldSize) :
        position == POSITION_BOTTOM_LEFT ? bottomLeft(screenSize, touchFieldSize) :
        position == POSITION_CENTER_LEFT ? centerLeft(screenSize, touchFieldSize) :
        position == POSITION_CENTER_RIGHT ? centerRight(screenSize, touchFieldSize) :
        position == POSITION_TOP_RIGHT ? topRight(screenSize, touchFieldSize) :
        position == POSITION_BOTTOM_RIGHT ? bottomRight(screenSize, touchFieldSize) :
        position == POSITION_LEFT_BOTTOM ? leftBottom(screenSize, touchFieldSize) :
        position == POSITION_RIGHT_BOTTOM ? rightBottom(screenSize, touchFieldSize) : null;
    }

    private static Point topLeft(Point screenSize, Point touchFieldSize) {
        int positionX = 0;
        int positionY = 0;
        return new Point(positionX, positionY);
    }

    private static Point bottomLeft(Point screenSize, Point touchFieldSize) {
        int positionX = 0;
        // For a 320 high screen and a 75 high field, y = 245, so the bottom of the field sits on
        // the bottom of the screen.
        int positionY = screenSize.y - touchFieldSize.y;
        return new Point(positionX, positionY);
    }

    private static Point centerRight(Point screenSize, Point touchFieldSize) {
        int positionX = screenSize.x - touchFieldSize.x;
        // Example: a 320x320 screen and a 30x75 field give y = 160 - 37.5 = 122.5, which the cast
        // cuts to 122, and x = 290.
        int positionY = (int)((screenSize.y / 2.0 ) - (touchFieldSize.y / 2.0));
        return new Point(positionX, positionY);
    }

    private static Point centerLeft(Point screenSize, Point touchFieldSize) {
        int positionX = 0;
        int positionY = (int)((screenSize.y / 2.0 ) - (touchFieldSize.y / 2.0));
        return new Point(positionX, positionY);
    }

    private static Point topRight(Point screenSize, Point touchFieldSize) {
        int positionX = screenSize.x - touchFieldSize.x;
        int positionY = 0;
        return new Point(positionX, positionY);
    }

    private static Point bottomRight(Point screenSize, Point touchFieldSize) {
        int positionX = screenSize.x - touchFieldSize.x;
        int positionY = screenSize.y - touchFieldSize.y;
        return new Point(positionX, positionY);
    }

    private static Point leftBottom(Point screenSize, Point touchFieldSize) {
        int positionX = 0;
        int positionY = screenSize.y - touchFieldSize.y;
        return new Point(positionX, positionY);
    }

    private static Point rightBottom(Point screenSize, Point touchFieldSize) {
        int positionX = screenSize.x - touchFieldSize.x ;
        int positionY = screenSize.y - touchFieldSize.y;
        return new Point(positionX, positionY);
    }

    /**
     * Swaps width and height only for the two edge-bottom codes, so a 30x75 field becomes 75x30
     * and lies along the bottom. With a 320x320 screen, leftBottom then places it at (0, 290).
     * Always returns a new Point and leaves the input unchanged.
     */
    public static Point rotateTouchFieldFromBaseOrientation(int position, Point touchFieldOriginal) {
        Point touchSizeRotated;
        if (position == POSITION_LEFT_BOTTOM || position == POSITION_RIGHT_BOTTOM)
            touchSizeRotated =  new Point(touchFieldOriginal.y, touchFieldOriginal.x);
        else
            touchSizeRotated =  new Point(touchFieldOriginal.x, touchFieldOriginal.y);
        return touchSizeRotated;
    }
}
