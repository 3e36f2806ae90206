/*
 * Builds touch fields and sizes them from five preset levels, each a percentage of a 30 by 75
 * base. createTouch makes a TouchTransparent with the unrotated size. It then asks PositionFactory
 * to rotate that size for the given position, and uses the rotated size for both the view size and
 * the closed position.
 */
package com.calderio.wear.applauncher.launchers;

import android.content.Context;
import android.graphics.Point;

public class TouchFactory
{
    //Touch field size enumeration.
    public static final int TOUCH_FIELD_VERY_SMALL = 0;
    public static final int TOUCH_FIELD_SMALL = 1;
    public static final int TOUCH_FIELD_MEDIUM = 2;
    public static final int TOUCH_FIELD_LARGE = 3;
    public static final int TOUCH_FIELD_VERY_LARGE = 4;

    /**
     * Base size in the unrotated orientation, before percentage scaling or rotation.
     */
    public static final int TOUCH_FIELD_BASE_WIDTH = 30;
    public static final int TOUCH_FIELD_BASE_HEIGHT = 75;

    public static final int
        VERY_SMALL_PERCENT = 80,
        SMALL_PERCENT = 90,
        MEDIUM_PERCENT = 100,
        LARGE_PERCENT = 120,
        VERY_LARGE_PERCENT = 140;

    /**
     * Computes percent of baseValue, for example 80 percent of 75 gives 60.0.
     */
    private static double toPercent(double baseValue, double percent)
    {
        return (percent * baseValue) / 100;
    }

    public static Touch createTouch(Context context, int position, Point screenSize, Point touchFieldSize)
    {
        Touch
            touch;
        Point
            dimensions;

        touch = new TouchTransparent(context, touchFieldSize, screenSize);

        // The rotated dimensions must be computed first, because both the view size and the closed
        // position below depend on them.
        dimensions = PositionFactory.rotateTouchFieldFromBaseOrientation(position, touchFieldSize);

        touch.setViewSize(dimensions.x, dimensions.y);
        touch.setClosedPosition(PositionFactory.getPosition(position, screenSize, dimensions));

        return touch;
    }

    /**
     * Touch field size is defined as a percent of the touch field base size:
     * TOUCH_FIELD_BASE_WIDTH = 30;
     * TOUCH_FIELD_BASE_HEIGHT = 75;
     * Returns null for an unknown size value.
     * */
    public static Point getTouchFieldSize(int touchFieldEnum)
    {
        // Stays null unless one of the five constants matches.
        Point
                touchFieldSize = null;

        if (touchFieldEnum == TOUCH_FIELD_VERY_SMALL)
        {
            touchFieldSize = new Point(
                    (int) toPercent(TOUCH_FIELD_BASE_WIDTH, VERY_SMALL_PERCENT),
                    (int) toPercent(TOUCH_FIELD_BASE_HEIGHT, VERY_SMALL_PERCENT)

            );
        }
        else if (touchFieldEnum == TOUCH_FIELD_SMALL)
        {
            // The int cast truncates: 90 percent of 75 is 67.5, which becomes 67, and the width is
            // 27.
            touchFieldSize = new Point(
                    (int) toPercent(TOUCH_FIELD_BASE_WIDTH, SMALL_PERCENT),
                    (int) toPercent(TOUCH_FIELD_BASE_HEIGHT, SMALL_PERCENT)

            );
        }
        else if (touchFieldEnum == TOUCH_FIELD_MEDIUM)
        {
            touchFieldSize = new Point(
                    (int) toPercent(TOUCH_FIELD_BASE_WIDTH, MEDIUM_PERCENT),
                    (int) toPercent(TOUCH_FIELD_BASE_HEIGHT, MEDIUM_PERCENT)

            );
        }
        else if (touchFieldEnum == TOUCH_FIELD_LARGE)
        {
            // Large gives 36 by 90, and very large below gives 42 by 105.
            touchFieldSize = new Point(
                    (int) toPercent(TOUCH_FIELD_BASE_WIDTH, LARGE_PERCENT),
                    (int) toPercent(TOUCH_FIELD_BASE_HEIGHT, LARGE_PERCENT)

            );
        }
        else if (touchFieldEnum == TOUCH_FIELD_VERY_LARGE)
        {
            touchFieldSize = new Point(
                    (int) toPercent(TOUCH_FIELD_BASE_WIDTH, VERY_LARGE_PERCENT),
                    (int) toPercent(TOUCH_FIELD_BASE_HEIGHT, VERY_LARGE_PERCENT)

            );
        }

        return touchFieldSize;
    }
}
