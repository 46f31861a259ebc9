/*
 * Requests only the runtime permissions that are still missing, then reports one outcome to a
 * listener. The outcome comes at once when nothing is missing, or later when the activity passes
 * its permission result back through onRequestPermissionsResult.
 */
package com.solravex.controlpanel.notify;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the runtime permissions that are not granted yet and reports the outcome once.
 */
public class RequestPermissionHandler {
    /**
     * Only the latest request's code and listener are kept, so a second request replaces the
     * first.
     */
    private int requestCode;
    private RequestPermissionListener listener;

    /**
     * Reports onSuccess at once when every permission is already granted.
     */
    public void requestPermission(Activity activity, String[] permissions, int requestCode, RequestPermissionListener listener) {
        this.requestCode = requestCode;
        this.listener = listener;
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            listener.onSuccess();
        } else {
            // Only the missing permissions are asked for, so ones already granted bring up no
            // dialog.
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results that carry another request code are left for their own callers.
        if (requestCode != this.requestCode) {
            return;
        }
        // One refusal reports onFailed and stops; an empty results array passes the loop and
        // reports onSuccess.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                listener.onFailed();
                return;
            }
        }
        listener.onSuccess();
    }

    public interface RequestPermissionListener {
        void onSuccess();

        void onFailed();
    }
}
