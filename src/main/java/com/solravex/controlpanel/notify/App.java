/*
 * Keeps the application context in a static field from the moment the process starts, so classes
 * without a context of their own can reach it.
 */
package com.solravex.controlpanel.notify;

import android.app.Application;
import android.content.Context;

/**
 * The application; hands its context to code that has none of its own (managers, services,
 * fonts).
 */
public class App extends Application {
    /**
     * Null until onCreate has run.
     */
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
