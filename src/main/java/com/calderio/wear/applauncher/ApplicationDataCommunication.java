/*
 * Sends the application list from AppManager as a Gson JSON array, typed WEAR_APPLICATION_DATA,
 * through the GoogleApiClient held statically by LauncherControl.
 */
package com.calderio.wear.applauncher;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.calderio.wear.appmanager.AppManager;
import com.calderio.wear.wearcommunication.Sender;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

public class ApplicationDataCommunication {

    public static final String WEAR_APPLICATION_DATA = "WearApplicationData";
    /**
     * Given to AppManager and, in getApplicationListNew, used to reach the package manager.
     */
    Context context;


    public ApplicationDataCommunication(Context context){

        this.context = context;

    }

    AppManager appManager = new AppManager();

    private String applicationDataListToGSONString(List<ApplicationDataSimple> applicationList){

        GsonBuilder gsonb = new GsonBuilder();
        Gson gson = gsonb.create();
        return gson.toJson(applicationList);
    }

    /**
     * Sends with whatever client LauncherControl holds at call time; this class does no connection
     * handling of its own.
     */
    public void sendApplicationList(){

        List<ApplicationDataSimple>  packages = appManager.getApplicationListSimple(context);
        String message = applicationDataListToGSONString(packages);
        Sender.sendTypeMessage(LauncherControl.googleApiClient, message, WEAR_APPLICATION_DATA);
    }


    /**
     * Builds one entry per installed package with its display label from loadLabel and its package
     * name; no other package data is copied.
     */
    private List<ApplicationDataSimple> getApplicationListNew() {

        PackageManager pm = context.getPackageManager();

        pm.getInstalledApplications(PackageManager.GET_META_DATA);
        List<PackageInfo> packs = context.getPackageManager().getInstalledPackages(0);

        ArrayList<ApplicationDataSimple> applicationDataList = new ArrayList<ApplicationDataSimple>();
        for (PackageInfo tempInfo : packs) {

            ApplicationDataSimple tempApplicationData = new ApplicationDataSimple();
            tempApplicationData.applicationName = tempInfo.applicationInfo.loadLabel(pm).toString();
            tempApplicationData.packageName = tempInfo.packageName;
            applicationDataList.add(tempApplicationData);
        }

        return applicationDataList;

    }


}
