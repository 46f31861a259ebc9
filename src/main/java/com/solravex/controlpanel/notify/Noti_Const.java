/*
 * Holds two fixed ad settings, a string id and an on/off flag, as public constants.
 */
package com.solravex.controlpanel.notify;

/**
 * Ad settings. The ad SDKs are stand-ins here (see stubs/ and README): they never show an ad.
 */
public class Noti_Const {
    public static final String StartApp_id = "000000000";
    public static final boolean isActive_adMob = true;
}
