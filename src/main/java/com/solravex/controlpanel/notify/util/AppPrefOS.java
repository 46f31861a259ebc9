/*
 * Wraps one SharedPreferences file, "AppPrefOS", behind a singleton created lazily, with typed get
 * and put helpers. It also manages the control-centre app list. getAppControls loads the list once
 * and then returns the same object, addApp appends to it and saves it, and remove rewrites the
 * stored copy after callers have edited the list themselves. Writes use apply, so they show in
 * memory at once and reach disk later.
 */
package com.solravex.controlpanel.notify.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * One preferences store for the process. The chosen control-centre apps are kept as one shared
 * list of package names, loaded once and saved comma-separated under APP_CONTROLS.
 */
public class AppPrefOS {
    private static final String APP_CONTROLS = "APP_CONTROLS";
    private static AppPrefOS instance;
    private Context context;
    private SharedPreferences preferences;
    private ArrayList<String> appControls;

    private AppPrefOS(Context context) {
        // The singleton lives for the whole process, so it keeps the application context; the
        // context passed by the first caller is the one used.
        this.context = context.getApplicationContext();
        preferences = this.context.getSharedPreferences("AppPrefOS", Context.MODE_PRIVATE);
    }

    public static AppPrefOS getPref(Context context) {
        if (instance == null)
            instance = new AppPrefOS(context);
        return instance;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /**
     * The same list on every call, so every adapter over it sees additions and removals.
     */
    public ArrayList<String> getAppControls() {
        if (appControls == null)
            appControls = loadSaved();
        return appControls;
    }


    public void addApp(String pkg) {
        getAppControls().add(pkg);
        save(getAppControls());
    }

    /**
     * Drops the saved entry at this position; callers have already removed it from the list.
     */
    public void remove(int position) {
        ArrayList<String> saved = loadSaved();
        // For example, with "a,b,c" stored, remove(1) saves "a,c".
        saved.remove(position);
        save(saved);
    }

    /**
     * True while the package is installed and has a launcher activity.
     */
    public boolean checkAppUn(String pkg) {
        return context.getPackageManager().getLaunchIntentForPackage(pkg) != null;
    }

    private ArrayList<String> loadSaved() {
        String saved = getString(APP_CONTROLS, "");
        ArrayList<String> list = new ArrayList<>();
        // The check is needed because splitting an empty string gives one empty entry. For
        // example, "" loads as an empty list and "a,b" loads as [a, b].
        if (saved.length() > 0)
            list.addAll(Arrays.asList(saved.split(",")));
        return list;
    }

    private void save(ArrayList<String> list) {
        // Package names contain no commas, so joining and then splitting gives the same list back.
        putString(APP_CONTROLS, TextUtils.join(",", list));
    }
}
