/*
 * Covers the start-up screens: the splash's two-second routing, the three-page introduction with
 * its Next button, the first_log flag, and the permission and write-settings requests. Every test
 * resets the singletons, so first_log starts from its default. next() pops one started intent from
 * the application's shadow, so each assertion consumes exactly one launch.
 */
package com.solravex.controlpanel.notify.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.solravex.controlpanel.notify.R;
import com.solravex.controlpanel.notify.TestSupport;
import com.solravex.controlpanel.notify.util.AppPrefOS;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Returns null when nothing has been started since the previous call.
     */
    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Every introduction first starts the permission request. This helper consumes that intent, so
     * a later next() sees only the launches that follow it.
     */
    private Noti_IntroductionOSActivity intro(String action) {
        Intent intent = new Intent(app, Noti_IntroductionOSActivity.class).setAction(action);
        Noti_IntroductionOSActivity activity = Robolectric.buildActivity(Noti_IntroductionOSActivity.class, intent).setup().get();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, next().getAction());
        return activity;
    }

    @Test
    public void splashOpensIntroductionOnFirstRunElseMainAfterTwoSeconds() {
        for (Class<?> expected : new Class<?>[]{Noti_IntroductionOSActivity.class, Noti_MainOSActivity.class}) {
            Activity splash = Robolectric.buildActivity(Noti_SplashOSActivity.class).setup().get();
            // Idling 1900 ms and then 100 ms shows that nothing starts before the 2 s mark and the
            // launch happens exactly at it.
            ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
            assertNull(next());
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            assertEquals(expected.getName(), next().getComponent().getClassName());
            assertTrue(splash.isFinishing());
            // Clearing first_log after the first pass is what makes the second pass expect the
            // main screen instead of the introduction.
            AppPrefOS.getPref(app).putBoolean("first_log", false);
        }
    }

    @Test
    public void nextShowsOnlyOnLastPageAndOnFirstRunOpensMain() {
        Noti_IntroductionOSActivity activity = intro(null);
        ViewPager pager = activity.findViewById(R.id.vpIntroOS);
        View nextButton = activity.findViewById(R.id.txtNextOS);
        assertEquals(3, pager.getAdapter().getCount());
        int[] images = {R.drawable.intro1_os, R.drawable.intro2_os, R.drawable.intro3_os};
        // The order 0, 2, 1, 2 checks that the button appears on the last page, hides again on the
        // way back, and returns on the next visit.
        for (int page : new int[]{0, 2, 1, 2}) {
            pager.setCurrentItem(page);
            ShadowLooper.idleMainLooper();
            assertEquals(page == 2, nextButton.getVisibility() == View.VISIBLE);
            // The tag follows the support FragmentPagerAdapter naming, android:switcher:<pager
            // id>:<position>.
            View shown = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vpIntroOS + ":" + page).getView();
            assertEquals(images[page], TestSupport.drawableRes((ImageView) shown.findViewById(R.id.image_bg)));
        }
        nextButton.performClick();
        assertEquals(Noti_MainOSActivity.class.getName(), next().getComponent().getClassName());
        assertFalse(AppPrefOS.getPref(app).getBoolean("first_log", true));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void nextWithAnActionOnlyFinishes() {
        // Given any action, here "help", Next only finishes. It neither launches the main screen
        // nor clears first_log.
        Noti_IntroductionOSActivity activity = intro("help");
        ((ViewPager) activity.findViewById(R.id.vpIntroOS)).setCurrentItem(2);
        activity.findViewById(R.id.txtNextOS).performClick();
        assertTrue(activity.isFinishing());
        assertNull(next());
        assertTrue(AppPrefOS.getPref(app).getBoolean("first_log", true));
    }

    @Test
    public void asksOnlyMissingPermissionsAndOpensWriteSettingsWhenNotAllowed() {
        // Camera is granted in advance, so the request carries code 123 and 10 permissions, with
        // camera absent from them.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ShadowActivity.PermissionsRequest request = shadowOf(intro(null)).getLastRequestedPermission();
        assertEquals(123, request.requestCode);
        assertEquals(10, request.requestedPermissions.length);
        assertFalse(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.CAMERA));

        AppOpsManager ops = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // MODE_ERRORED for OP_WRITE_SETTINGS reports that the app may not change system settings.
        // A fresh introduction then opens the write-settings screen as its first launch.
        shadowOf(ops).setMode(AppOpsManager.OP_WRITE_SETTINGS, android.os.Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        Robolectric.buildActivity(Noti_IntroductionOSActivity.class).setup();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, next().getAction());
    }
}
