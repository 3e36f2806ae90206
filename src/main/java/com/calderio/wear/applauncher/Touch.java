/*
 * Empty class with no members; LauncherControl uses the Touch type from the launchers package.
 */
package com.calderio.wear.applauncher;

public class Touch {
}
