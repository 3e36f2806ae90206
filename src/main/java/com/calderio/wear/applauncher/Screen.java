/*
 * Declares an empty class with no fields or methods.
 */
package com.calderio.wear.applauncher;

public class Screen {
}
