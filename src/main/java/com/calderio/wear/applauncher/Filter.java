/*
 * Filters a list of ApplicationData held in the instance. setApplicationDataSource supplies the
 * list, setUserSettings the blacklist and setFilterType the mode. getFilteredApplicationList first
 * drops blacklisted packages, then returns either the rest or a copy without system apps.
 */
package com.calderio.wear.applauncher;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.calderio.wear.appmanager.ApplicationData;

import java.util.ArrayList;

public class Filter {

    public static int ALL_APPS = 0;
    public static int INSTALLED_APPS = 1;
    public static int NAME_ASCENDING = 2;
    public static int NAME_DESCENDING = 3;
    public static int SIZE_DESCENDING = 4;
    public static int SIZE_ASCENDING = 5;

    UserSettings userSettings;
    /**
     * Defaults to ALL_APPS, so without setFilterType only blacklisted packages are removed.
     */
    int filterType = ALL_APPS;
    /**
     * Replaced by the blacklist-filtered result each time getFilteredApplicationList runs, so
     * later calls start from that reduced list.
     */
    ArrayList<ApplicationData> applicationList  = new ArrayList<ApplicationData>();
    Context context;

    public Filter(Context context){

        this.context = context;
    }

    public Filter(){

    }
    public void setUserSettings(UserSettings userSettings){

        this.userSettings = userSettings;
    }

    private void precompileLists(){

    }

    public void setFilterType(int filterType){

        this.filterType = filterType;
    }

    public void setApplicationDataSource(ArrayList<ApplicationData> applicationList){

        this.applicationList = applicationList;

    }

    /**
     * Blacklist removal always runs first; ALL_APPS returns that result, and INSTALLED_APPS
     * returns a further copy without system apps.
     */
    public ArrayList<ApplicationData> getFilteredApplicationList(){

        applicationList = removeItemsOnBlackList(applicationList);

        if(filterType == ALL_APPS){

            return applicationList;
        }else if(filterType == INSTALLED_APPS){

            return getInstalledApps(applicationList);
        }



        return null;

    }

    private ArrayList<ApplicationData> removeItemsOnBlackList(ArrayList<ApplicationData> applicationList){

        ArrayList<ApplicationData> result ;
        // Without settings there is no blacklist, and the same list object is returned uncopied.
        if(userSettings != null) {

            result = new ArrayList<ApplicationData>();
            for (int i = 0; i < applicationList.size(); i++) {
                ApplicationData p = applicationList.get(i);
                boolean isBlackListed= false;
                // Matches by exact, case-sensitive package name; one match is enough to drop the
                // app.
                for(String stringTemp: userSettings.blackListedApplicationsList){

                    if(stringTemp.compareTo(p.packageName)== 0){

                        isBlackListed = true;
                        break;
                    }
                }

                if(isBlackListed == false) {

                    // Copies keep the flags, so the result can still be filtered for system apps.
                    ApplicationData tempApplicationData = new ApplicationData();
                    tempApplicationData.name = p.name;
                    tempApplicationData.packageName = p.packageName;
                    tempApplicationData.versionCode = p.versionCode;
                    tempApplicationData.versionName = p.versionName;
                    tempApplicationData.icon = p.icon;
                    tempApplicationData.flags = p.flags;
                    result.add(tempApplicationData);
                }
            }

        }else{

            result = applicationList;
        }
        return result;
    }



    private ArrayList<ApplicationData> getInstalledApps(ArrayList<ApplicationData> applicationList){

        ArrayList<ApplicationData> result = new ArrayList<ApplicationData>();
        for (int i = 0; i < applicationList.size(); i++) {

            ApplicationData p = applicationList.get(i);
            // skip system apps
            if ((p.flags & ApplicationInfo.FLAG_SYSTEM) != 1) {
                ApplicationData tempApplicationData = new ApplicationData();
                tempApplicationData.name = p.name;
                tempApplicationData.packageName = p.packageName;
                tempApplicationData.versionCode = p.versionCode;
                tempApplicationData.versionName = p.versionName;
                tempApplicationData.icon = p.icon;
                result.add(tempApplicationData);
            }
        }

        return result;

    }
}
