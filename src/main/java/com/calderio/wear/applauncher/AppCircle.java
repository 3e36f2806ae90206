/*
 * Plain data holder for one app entry: bitmap, package name, position, offsets, radii and color.
 */
package com.calderio.wear.applauncher;

import android.graphics.Bitmap;

public class AppCircle {
    Bitmap bitmap;
    String packageName;
    int x;
    int y;
    double xOffset;
    double yOffset;

    int radius;
    int visibleRadius;

    int color;
}
