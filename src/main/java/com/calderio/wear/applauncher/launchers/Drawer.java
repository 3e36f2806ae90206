/*
 * Declares an empty class with no fields, methods or state.
 */
package com.calderio.wear.applauncher.launchers;

public class Drawer {

}
