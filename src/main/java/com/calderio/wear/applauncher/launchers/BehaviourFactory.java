/*
 * Maps an integer drawer or launcher position code to a Behaviour instance. The eight codes fall
 * into three groups, the three left codes, the three right codes and the two bottom codes. Each
 * group maps to one class per factory method, so top, center and bottom variants on the same side
 * behave the same.
 */
package com.calderio.wear.applauncher.launchers;

import android.graphics.Point;

public class BehaviourFactory {

    /**
     * These values are the codes both factory methods accept; any other int yields null.
     */
    public final static int POSITION_TOP_LEFT = 0;
    public final static int POSITION_BOTTOM_LEFT = 1;
    public final static int POSITION_CENTER_LEFT = 2;
    public final static int POSITION_TOP_RIGHT = 3;
    public final static int POSITION_BOTTOM_RIGHT = 4;
    public final static int POSITION_CENTER_RIGHT = 5;
    public final static int POSITION_LEFT_BOTTOM = 6;
    public final static int POSITION_RIGHT_BOTTOM = 7;

    public static Behaviour createBehaviour(int drawerPosition, Point screenSize) {
        // For example POSITION_CENTER_LEFT (2) yields the same TouchBehaviourTopLeft as
        // POSITION_TOP_LEFT (0).
        if (drawerPosition == POSITION_TOP_LEFT || drawerPosition == POSITION_BOTTOM_LEFT || drawerPosition == POSITION_CENTER_LEFT) {
            return new TouchBehaviourTopLeft(screenSize.x, screenSize.y);

        } else if (drawerPosition == POSITION_TOP_RIGHT || drawerPosition == POSITION_BOTTOM_RIGHT || drawerPosition == POSITION_CENTER_RIGHT) {
            return new TouchBehaviourTopRight(screenSize.x, screenSize.y);

        } else if (drawerPosition == POSITION_LEFT_BOTTOM || drawerPosition == POSITION_RIGHT_BOTTOM) {
            return new TouchBehaviourBottom(screenSize.x, screenSize.y);

        }
        // A code outside 0 to 7, such as -1 or 8, matches no group and returns null, so a caller
        // must pass one of the constants above or handle null.
        return null;
    }

    /**
     * Creates the launcher behaviour matching the given launcher position, or null for an unknown position.
     */
    public static Behaviour createLauncherBehaviour(int launcherPosition, Point screenSize) {
        // Same grouping as createBehaviour, but returns the Launcher* behaviours;
        // POSITION_RIGHT_BOTTOM (7) gives LauncherBehaviourBottom.
        if (launcherPosition == POSITION_TOP_LEFT || launcherPosition == POSITION_BOTTOM_LEFT || launcherPosition == POSITION_CENTER_LEFT) {
            return new LauncherBehaviourTopLeft(screenSize.x, screenSize.y);

        } else if (launcherPosition == POSITION_TOP_RIGHT || launcherPosition == POSITION_BOTTOM_RIGHT || launcherPosition == POSITION_CENTER_RIGHT) {
            return new LauncherBehaviourTopRight(screenSize.x, screenSize.y);

        } else if (launcherPosition == POSITION_LEFT_BOTTOM || launcherPosition == POSITION_RIGHT_BOTTOM) {
            return new LauncherBehaviourBottom(screenSize.x, screenSize.y);

        }
        return null;
    }
}
