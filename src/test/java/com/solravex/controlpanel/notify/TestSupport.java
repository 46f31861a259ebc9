/*
 * Static helpers shared by the Robolectric tests: clearing app singletons, reading windows added
 * through the window manager, installing fake launchable packages, and reading the resource behind
 * an image.
 */
package com.solravex.controlpanel.notify;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.WindowManager;

import com.solravex.controlpanel.notify.manager.NotiOSManager;
import com.solravex.controlpanel.notify.manager.SongOSManager;
import com.solravex.controlpanel.notify.util.AppPrefOS;
import com.solravex.controlpanel.notify.util.MusicPlayerOS;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared set-up for the tests: each test starts as a new process would.
 */
public final class TestSupport {
    private TestSupport() {
    }

    /**
     * Clears the process-wide instances, which Robolectric keeps between tests.
     */
    public static void resetSingletons() throws Exception {
        // Each listed class must declare a static field named exactly "instance", or
        // getDeclaredField throws NoSuchFieldException and the calling setUp fails. Setting it to
        // null lets the next getter build a fresh object against the current test's application.
        for (Class<?> type : new Class<?>[]{AppPrefOS.class, NotiOSManager.class, SongOSManager.class, MusicPlayerOS.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /**
     * Returns the views added directly to the window manager, such as overlays a service places on
     * screen, which no activity hierarchy contains.
     */
    public static List<View> windows() {
        WindowManager windowManager = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews();
    }

    /**
     * Installs an app with a launcher activity.
     */
    public static void installLaunchable(String pkg) {
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // The launcher component is the package plus ".Main", e.g. "a.one" gives a.one/a.one.Main.
        ComponentName component = new ComponentName(pkg, pkg + ".Main");
        // Calling this twice for one package does not add the activity a second time.
        packageManager.addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        try {
            packageManager.addIntentFilterForActivity(component, filter);
        } catch (Exception e) {
            // The checked exception from registering the filter is turned into an AssertionError
            // so it fails the calling test.
            throw new AssertionError(e);
        }
    }

    /**
     * Gives the resource id the ImageView's current drawable was inflated from, so a test can
     * compare icons by id.
     */
    public static int drawableRes(android.widget.ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }
}
