/*
 * Vibrates the device once for 40 milliseconds through the system vibrator service; the app needs
 * the VIBRATE permission.
 */
package com.solravex.controlpanel.notify.util;

import android.content.Context;
import android.os.Vibrator;

public class VibratorMethorOS {

    public static void runVibrate(Context context) {
        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(40) ;
    }
}
