/*
 * Package and display name of one watch application, filled from JSON by Gson.
 */
package com.calderio.wear.applauncher;

public class ApplicationDataSimple {
    public String packageName;
    public String applicationName;
}
