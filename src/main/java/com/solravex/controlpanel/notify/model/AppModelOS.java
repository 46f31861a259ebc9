/*
 * Describes one app entry in one of two shapes. One is built from a package name, a list position
 * and a label. The other is built from an ApplicationInfo and a checked flag, which can be toggled
 * later through setCheck.
 */
package com.solravex.controlpanel.notify.model;

import android.content.pm.ApplicationInfo;

public class AppModelOS {
    private  String packname;
    private  String name;
    private  int location;/* position in the list */
    private ApplicationInfo applicationInfo;
    private boolean  isCheck;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackname() {
        return packname;
    }

    public int getLocation() {
        return location;
    }

    public AppModelOS(String packname, int location, String name) {
        this.packname = packname;
        this.location = location;
        this.name= name;
    }

    /**
     * Fills in only the package name from the ApplicationInfo, so name stays null and location
     * stays 0 until setName is called. applicationInfo must not be null.
     */
    public AppModelOS(ApplicationInfo applicationInfo, boolean isCheck) {
        this.applicationInfo = applicationInfo;
        this.isCheck = isCheck;
        packname = applicationInfo.packageName;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public ApplicationInfo getApplicationInfo() {
        return applicationInfo;
    }

    public boolean isCheck() {
        return isCheck;
    }
}
