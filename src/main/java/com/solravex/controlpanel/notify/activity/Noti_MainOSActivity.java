/*
 * Shows the settings hub and wires each row to its screen or dialog. The control-centre switch
 * starts or stops ControlOSService. On API 23 and up, when drawing over other apps is not allowed,
 * it first sends the user to the overlay permission screen. The notification row shows whether
 * this package holds notification listener access, checked again each time the activity resumes.
 * Settings come from the shared AppPrefOS store.
 */
package com.solravex.controlpanel.notify.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.solravex.controlpanel.notify.R;
import com.solravex.controlpanel.notify.util.AppPrefOS;
import com.solravex.controlpanel.notify.view.dialog.NameCarrierOSDialog;
import com.solravex.controlpanel.notify.view.dialog.TimeFormatOSDialog;
import com.solravex.controlpanel.notify.view.service.ControlOSService;

import company.librate.InviteFriendDialog;

/**
 * The hub: switches the control centre, opens notification access for the notification centre,
 * and starts each set-up screen and dialog.
 */
public class Noti_MainOSActivity extends AppCompatActivity implements View.OnClickListener {
    private Switch swControlOS;
    private TextView txtNotificationOS;
    private AppPrefOS mAppPrefOS;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.noti_activity_main_os);
        mAppPrefOS = AppPrefOS.getPref(this);
        swControlOS = findViewById(R.id.swControlOS);
        txtNotificationOS = findViewById(R.id.txtNotificationOS);
        // The stored state is applied before the listener is attached, so restoring it at start
        // neither starts nor stops anything.
        swControlOS.setChecked(mAppPrefOS.getBoolean("STATUS_CONTROL", false));
        swControlOS.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Intent control = new Intent(Noti_MainOSActivity.this, ControlOSService.class);
                if (!isChecked) {
                    stopService(control);
                    // Turning the switch off records false here, so the switch comes back off the
                    // next time the screen opens.
                    mAppPrefOS.putBoolean("STATUS_CONTROL", false);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(Noti_MainOSActivity.this)) {
                    // The overlay is granted on the system screen; the switch is turned on again
                    // once it is.
                    swControlOS.setChecked(false);
                    // The setChecked(false) above re-enters this listener with false, which stops
                    // the service and stores false before the settings screen opens. Switching on
                    // without the overlay therefore leaves STATUS_CONTROL false.
                    startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())));
                } else {
                    // ControlOSService stores STATUS_CONTROL=true when it starts.
                    startService(control);
                }
            }
        });
        // Every row uses this activity as its click listener, and onClick tells the rows apart by
        // view id.
        int[] rows = {R.id.layoutNotificationOS, R.id.layoutAppOS, R.id.layoutBackgroundOS, R.id.layoutFontOS,
                R.id.layoutCarrierOS, R.id.layoutTimeOS, R.id.layoutHelpOS, R.id.layoutInviteOS};
        for (int row : rows) {
            findViewById(row).setOnClickListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Access is granted by the user on the settings screen, so it is read again on return.
        boolean granted = NotificationManagerCompat.getEnabledListenerPackages(this).contains(getPackageName());
        txtNotificationOS.setText(granted ? "On" : "Off");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layoutNotificationOS:
                // Opens the system list of notification listeners; nothing comes back from it, and
                // onResume reads the new state.
                startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
                break;
            case R.id.layoutAppOS:
                openScreen(Noti_AppOSActivity.class);
                break;
            case R.id.layoutBackgroundOS:
                openScreen(Noti_BackgroundOSActivity.class);
                break;
            case R.id.layoutFontOS:
                openScreen(Noti_SetFontStatusbarOSActivity.class);
                break;
            case R.id.layoutCarrierOS:
                // The tag names the dialog fragment in the fragment manager.
                NameCarrierOSDialog.newInstance().show(getSupportFragmentManager(), "NameCarrierOSDialog");
                break;
            case R.id.layoutTimeOS:
                TimeFormatOSDialog.newInstance().show(getSupportFragmentManager(), "TimeFormatOSDialog");
                break;
            case R.id.layoutHelpOS:
                // With an action the introduction only closes when done.
                startActivity(new Intent(this, Noti_IntroductionOSActivity.class).setAction("help"));
                break;
            case R.id.layoutInviteOS:
                new InviteFriendDialog(this, getString(R.string.app_name)).show();
                break;
        }
    }

    private void openScreen(Class<?> screen) {
        startActivity(new Intent(this, screen));
        // The two animations apply to the screen just started, which is why this call comes
        // straight after startActivity.
        overridePendingTransition(R.anim.right1_os12n, R.anim.right2_os12n);
    }
}
