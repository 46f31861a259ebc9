/*
 * Shows a splash screen while initialising the ad SDK and showing an ad. After
 * SPLASH_DISPLAY_LENGTH milliseconds it opens either the introduction screen or the main screen,
 * depending on the stored "first_log" flag. It then finishes itself, so Back from the next screen
 * does not return here.
 */
package com.solravex.controlpanel.notify.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.solravex.controlpanel.notify.Noti_Const;
import com.solravex.controlpanel.notify.R;
import com.solravex.controlpanel.notify.util.AppPrefOS;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

public class Noti_SplashOSActivity extends AppCompatActivity {
    /**
     * Delay in milliseconds before the splash moves on.
     */
    private final int SPLASH_DISPLAY_LENGTH = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK is initialised before the showAd call below uses it.
        StartAppSDK.init(this, Noti_Const.StartApp_id, true);
        setContentView(R.layout.noti_activity_splash_os);
        StartAppAd.showAd(this);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A splash the user has left opens nothing.
                if (isFinishing())
                    return;
                // "first_log" defaults to true, so a launch with no stored flag goes to the
                // introduction. This screen only reads the flag and never changes it.
                if (AppPrefOS.getPref(Noti_SplashOSActivity.this).getBoolean("first_log", true)){
                    startActivity(new Intent(Noti_SplashOSActivity.this,Noti_IntroductionOSActivity.class));
                    overridePendingTransition(R.anim.right1_os12n, R.anim.right2_os12n);
                }else {
                    startActivity(new Intent(Noti_SplashOSActivity.this,Noti_MainOSActivity.class));
                    overridePendingTransition(R.anim.right1_os12n, R.anim.right2_os12n);
                }
                // Finishing removes the splash from the back stack, whichever screen was opened.
                finish();

            }
        }, SPLASH_DISPLAY_LENGTH);
    }
}
