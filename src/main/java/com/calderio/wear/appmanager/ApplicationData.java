/*
 * Mutable holder for one installed app's label, package name, version, icon and raw
 * ApplicationInfo flag bits. The constructors set only name, packageName and optionally icon, so
 * the remaining fields stay null or 0.
 */
package com.calderio.wear.appmanager;

import android.graphics.drawable.Drawable;

public class ApplicationData {
    public String name;
    public String packageName;
    public String versionName;
    public int versionCode;
    public Drawable icon;
    public int flags;

    public ApplicationData() {
    }

    public ApplicationData(String name, String packageName) {
        this.name = name;
        this.packageName = packageName;
    }

    public ApplicationData(String name, String packageName, Drawable icon) {
        this.icon = icon;
        this.name = name;
        this.packageName = packageName;
    }
}
