/*
 * Opens the carrier-name and time-format dialogs over the main screen and checks what each button
 * stores and which broadcast it sends. A local receiver records the custom_name and
 * custom_type_time actions. click() taps, idles, checks that the dialog is gone and that exactly
 * the expected broadcasts were sent, then clears the record for the next step.
 */
package com.solravex.controlpanel.notify.view.dialog;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;

import com.solravex.controlpanel.notify.R;
import com.solravex.controlpanel.notify.TestSupport;
import com.solravex.controlpanel.notify.activity.Noti_MainOSActivity;
import com.solravex.controlpanel.notify.util.AppPrefOS;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class SettingDialogsTest {
    private final List<String> sent = new ArrayList<>();
    private Noti_MainOSActivity activity;
    private AppPrefOS pref;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        Application app = RuntimeEnvironment.getApplication();
        pref = AppPrefOS.getPref(app);
        IntentFilter filter = new IntentFilter("custom_name");
        filter.addAction("custom_type_time");
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sent.add(intent.getAction());
            }
        }, filter);
        activity = Robolectric.buildActivity(Noti_MainOSActivity.class).setup().get();
    }

    /**
     * The fixed tag "dialog" is what click uses to confirm dismissal. Idling first lets the dialog
     * be created before its view is looked up.
     */
    private View show(DialogFragment dialog, int id) {
        dialog.show(activity.getSupportFragmentManager(), "dialog");
        ShadowLooper.idleMainLooper();
        return dialog.getDialog().findViewById(id);
    }

    private void click(View view, String... expected) {
        view.performClick();
        ShadowLooper.idleMainLooper();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("dialog"));
        assertEquals(Arrays.asList(expected), sent);
        sent.clear();
    }

    @Test
    public void carrierNameOkStoresTrimmedNameCancelStoresNothing() {
        pref.putString("MOBINAME", "Old");
        NameCarrierOSDialog dialog = NameCarrierOSDialog.newInstance();
        EditText name = (EditText) show(dialog, R.id.edt_name);
        assertEquals("Old", name.getText().toString());
        name.setText("  New  ");
        // Cancel dismisses without storing the edited name and without broadcasting.
        click(dialog.getDialog().findViewById(R.id.txt_cannel));
        assertEquals("Old", pref.getString("MOBINAME", ""));

        dialog = NameCarrierOSDialog.newInstance();
        name = (EditText) show(dialog, R.id.edt_name);
        // The field caps input at 15 characters, so 20 digits become 15.
        name.setText("12345678901234567890");
        assertEquals("123456789012345", name.getText().toString());
        name.setText("  My Carrier  ");
        // OK trims surrounding spaces before storing and then announces custom_name.
        click(dialog.getDialog().findViewById(R.id.txt_ok), "custom_name");
        assertEquals("My Carrier", pref.getString("MOBINAME", ""));
    }

    @Test
    public void eachTimeFormatIsStoredAndAnnounced() {
        int[] choices = {R.id.txt_time_1, R.id.txt_time_2, R.id.txt_time_3, R.id.txt_time_4};
        // Each pass opens a new dialog. Option i stores i + 1, so the values run from 1 to 4.
        for (int i = 0; i < choices.length; i++) {
            click(show(TimeFormatOSDialog.newInstance(), choices[i]), "custom_type_time");
            assertEquals(i + 1, pref.getInt("TYPE_TIME", 0));
        }
    }
}
