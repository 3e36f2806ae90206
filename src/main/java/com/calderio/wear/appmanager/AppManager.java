/*
 * Builds the list of installed apps that can be launched. It asks the PackageManager for every
 * installed package, copies each one's details into a new holder object, and keeps only packages
 * for which getLaunchIntentForPackage returns an intent. getApplicationListNew fills full records
 * with version, flags and icon. getApplicationListSimple fills only the label and package name. No
 * state is kept, so each call queries the system afresh.
 */
package com.calderio.wear.appmanager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.calderio.wear.applauncher.ApplicationDataSimple;

import java.util.ArrayList;
import java.util.List;

public class AppManager {
    public ArrayList<ApplicationData> getApplicationListNew(Context context) {
        PackageManager pm = context.getPackageManager();

        pm.getInstalledApplications(PackageManager.GET_META_DATA);
        // Flags 0 requests no optional sections, and only basic fields such as packageName,
        // versionName and applicationInfo are read below.
        List<PackageInfo> packs = context.getPackageManager().getInstalledPackages(0);
        ArrayList<ApplicationData> applicationDataList = new ArrayList<ApplicationData>();

        for (PackageInfo tempInfo : packs) {
            ApplicationData tempApplicationData = new ApplicationData();

            tempApplicationData.name = tempInfo.applicationInfo.loadLabel(pm).toString();
            tempApplicationData.packageName = tempInfo.packageName;
            tempApplicationData.versionName = tempInfo.versionName;
            tempApplicationData.versionCode = tempInfo.versionCode;
            tempApplicationData.flags = tempInfo.applicationInfo.flags;
            tempApplicationData.icon = pm.getApplicationIcon(tempInfo.applicationInfo);
            // Packages without a launcher activity get null here and are dropped, so
            // background-only packages never appear in the result.
            if (pm.getLaunchIntentForPackage(tempApplicationData.packageName) != null) {
                applicationDataList.add(tempApplicationData);
            }
        }

        return applicationDataList;

    }

    /**
     * Runs the same scan and launch filter as getApplicationListNew, but loads no icon or version
     * data for each package.
     */
    public ArrayList<ApplicationDataSimple> getApplicationListSimple(Context context) {
        PackageManager pm = context.getPackageManager();

        pm.getInstalledApplications(PackageManager.GET_META_DATA);
        List<PackageInfo> packs = context.getPackageManager().getInstalledPackages(0);
        ArrayList<ApplicationDataSimple> applicationDataList = new ArrayList<ApplicationDataSimple>();

        for (PackageInfo tempInfo : packs) {
            ApplicationDataSimple tempApplicationData = new ApplicationDataSimple();
            tempApplicationData.applicationName = tempInfo.applicationInfo.loadLabel(pm).toString();
            tempApplicationData.packageName = tempInfo.packageName;

            if (pm.getLaunchIntentForPackage(tempApplicationData.packageName) != null) {
                applicationDataList.add(tempApplicationData);
            }
        }

        return applicationDataList;

    }

}
