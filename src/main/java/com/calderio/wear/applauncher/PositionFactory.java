/*
 * Maps a position code to the top-left point where a touch field of the given size is placed on
 * the screen, so that the field sits flush against the screen edges that the code names.
 */
package com.calderio.wear.applauncher;

import android.graphics.Point;

public class PositionFactory {

    /**
     * Codes 0 to 3 are corners, and codes 4 and 5 compute the same points as BOTTOM_LEFT and
     * BOTTOM_RIGHT.
     */
    public static final int POSITION_TOP_LEFT = 0;
    public static final int POSITION_BOTTOM_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_BOTTOM_RIGHT = 3;

    public static final int POSITION_LEFT_BOTTOM = 4;
    public static final int POSITION_RIGHT_BOTTOM = 5;

    /**
     * A code outside 0 to 5 yields null. Example: a 320x320 screen and a 40x80 field with
     * POSITION_BOTTOM_RIGHT give (320-40, 320-80) = (280, 240).
     */
    public static Point getPosition(int pos , Point screenSize,Point touchFieldSize) {
        return  pos == POSITION_TOP_LEFT ? topLeft(screenSize ,touchFieldSize) :
                pos == POSITION_BOTTOM_LEFT ? bottomLeft(screenSize,touchFieldSize) :
                pos == POSITION_TOP_RIGHT ? topRight(screenSize,touchFieldSize) :
                pos == POSITION_BOTTOM_RIGHT ? bottomRight(screenSize,touchFieldSize) :
                pos == POSITION_LEFT_BOTTOM ? leftBottom(screenSize,touchFieldSize) :
                pos == POSITION_RIGHT_BOTTOM ? rightBottom(screenSize,touchFieldSize) :null ;
    }

    private static  Point topLeft(Point screenSize,Point touchFieldSize) {
        return new Point(0, 0);
    }

    private static  Point bottomLeft(Point screenSize,Point touchFieldSize) {
        // y is the screen height minus the field height, so the field's bottom edge meets the
        // screen's bottom edge.
        return new Point(0, screenSize.y-touchFieldSize.y);
    }
    private static  Point topRight(Point screenSize,Point touchFieldSize) {
        return new Point(screenSize.x-touchFieldSize.x,0);
    }

    private static  Point bottomRight(Point screenSize,Point touchFieldSize) {
        return new Point(screenSize.x-touchFieldSize.x, screenSize.y-touchFieldSize.y);
    }
    private static  Point leftBottom(Point screenSize,Point touchFieldSize) {
        return new Point(0, screenSize.y-touchFieldSize.y);
    }
    private static  Point rightBottom(Point screenSize,Point touchFieldSize) {
        return new Point(screenSize.x-touchFieldSize.x, screenSize.y-touchFieldSize.y);
    }
}
