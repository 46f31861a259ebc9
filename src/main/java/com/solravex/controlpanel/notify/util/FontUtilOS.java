/*
 * Loads four typefaces from assets into static constants the first time the class is used.
 */
package com.solravex.controlpanel.notify.util;

import android.graphics.Typeface;

import com.solravex.controlpanel.notify.App;

/**
 * The app's four typefaces, loaded once from assets/fonts when first used.
 */
public class FontUtilOS {
    /**
     * App.getContext() must already be set by then, so this class must not be touched before
     * App.onCreate runs.
     */
    public static final Typeface MEDIUM_FONT = load("Medium.ttf");
    public static final Typeface REGULAR_FONT = load("Regular.ttf");
    public static final Typeface SEMI_FONT = load("Semibold.ttf");
    public static final Typeface THIN_FONT = load("Thin.ttf");

    private static Typeface load(String name) {
        return Typeface.createFromAsset(App.getContext().getAssets(), "fonts/" + name);
    }
}
