/*
 * Tests the main settings screen. Each row opens its own activity, system settings page or dialog.
 * The notification-access label is refreshed on resume. The control switch starts or stops
 * ControlOSService, saving STATUS_CONTROL, or sends the user to the overlay-permission page when
 * overlays are not allowed.
 */
package com.solravex.controlpanel.notify.activity;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.widget.Switch;
import android.widget.TextView;

import com.solravex.controlpanel.notify.R;
import com.solravex.controlpanel.notify.TestSupport;
import com.solravex.controlpanel.notify.util.AppPrefOS;
import com.solravex.controlpanel.notify.view.service.ControlOSService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import company.librate.InviteFriendDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Noti_MainOSActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void eachRowOpensItsScreenOrDialog() {
        ActivityController<Noti_MainOSActivity> controller = Robolectric.buildActivity(Noti_MainOSActivity.class).setup();
        Noti_MainOSActivity activity = controller.get();
        int[] rows = {R.id.layoutAppOS, R.id.layoutBackgroundOS, R.id.layoutFontOS, R.id.layoutHelpOS, R.id.layoutNotificationOS};
        // Each entry is the component's short class name and the intent action, joined by a space.
        // The notification row starts an intent with no component, so its entry is an empty name
        // followed by the settings action.
        String[] opens = {".activity.Noti_AppOSActivity null", ".activity.Noti_BackgroundOSActivity null",
                ".activity.Noti_SetFontStatusbarOSActivity null", ".activity.Noti_IntroductionOSActivity help",
                " android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"};
        for (int i = 0; i < rows.length; i++) {
            activity.findViewById(rows[i]).performClick();
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(opens[i], (started.getComponent() == null ? "" : started.getComponent().getShortClassName()) + " " + started.getAction());
        }
        activity.findViewById(R.id.layoutCarrierOS).performClick();
        activity.findViewById(R.id.layoutTimeOS).performClick();
        // Idling commits the pending fragment transactions so both dialogs can be found by tag.
        ShadowLooper.idleMainLooper();
        for (String tag : new String[]{"NameCarrierOSDialog", "TimeFormatOSDialog"}) {
            DialogFragment shown = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
            // Each dialog fragment is tagged with its own simple class name.
            assertEquals(tag, shown.getClass().getSimpleName());
            assertTrue(shown.getDialog().isShowing());
        }
        activity.findViewById(R.id.layoutInviteOS).performClick();
        // Invite shows a plain dialog, not a fragment, so it is found through ShadowDialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof InviteFriendDialog && ShadowDialog.getLatestDialog().isShowing());

        TextView access = activity.findViewById(R.id.txtNotificationOS);
        assertEquals("Off", access.getText().toString());
        // Listing this app's NotificationOSService as an enabled listener, then pausing and
        // resuming, shows that the label is re-read on resume.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/" + app.getPackageName() + ".view.service.NotificationOSService");
        controller.pause().resume();
        assertEquals("On", access.getText().toString());
    }

    @Test
    public void controlSwitchStartsAndStopsTheServiceOrAsksForOverlays() {
        // Stored before the activity is created so the switch starts checked.
        AppPrefOS.getPref(app).putBoolean("STATUS_CONTROL", true);
        Switch control = Robolectric.buildActivity(Noti_MainOSActivity.class).setup().get().findViewById(R.id.swControlOS);
        assertTrue(control.isChecked());
        // Unchecking stops the service and saves false.
        control.performClick();
        assertEquals(ControlOSService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(AppPrefOS.getPref(app).getBoolean("STATUS_CONTROL", true));

        ShadowSettings.setCanDrawOverlays(true);
        control.performClick();
        assertEquals(ControlOSService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Resets the switch to off so the next click checks it again.
        control.setChecked(false);

        ShadowSettings.setCanDrawOverlays(false);
        // When overlays are refused, the switch is turned back off, the overlay settings page for
        // this package is opened, and no service is started.
        control.performClick();
        assertFalse(control.isChecked());
        Intent asked = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.getAction());
        assertEquals("package:" + app.getPackageName(), asked.getDataString());
        assertNull(shadowOf(app).getNextStartedService());
    }
}
