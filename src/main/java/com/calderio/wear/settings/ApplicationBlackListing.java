/*
 * Plain holder for one row of the blacklist screen: an app's display name, its package and whether
 * it is blacklisted.
 */
package com.calderio.wear.settings;

public class ApplicationBlackListing {
    public String applicationName;
    public String applicationPackage;
    public boolean isOnBlackList;

    public ApplicationBlackListing(String applicationName, String applicationPackage, boolean isOnBlackList)
    {
        this.applicationName=applicationName;
        this.applicationPackage=applicationPackage;
        this.isOnBlackList=isOnBlackList;
    }
}
