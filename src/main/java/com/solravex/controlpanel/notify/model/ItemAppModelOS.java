/*
 * Holds an app's label, package name and icon. They are set once in the constructor and only read
 * afterwards through three getters, since the class has no setters.
 */
package com.solravex.controlpanel.notify.model;

import android.graphics.drawable.Drawable;

/**
 * A launchable app as the search grid shows it.
 */
public class ItemAppModelOS {
    private String name;
    private String packageName;
    private Drawable icon;

    public ItemAppModelOS(String name, String packageName, Drawable icon) {
        this.name = name;
        this.packageName = packageName;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public Drawable getIcon() {
        return icon;
    }
}
