/*
 * Checks RequestPermissionHandler with this test as its listener. If the permission is already
 * granted, the handler reports success at once and asks for nothing. If not, only the missing
 * permissions are requested under the caller's code, and a later result is reported as success or
 * failure only when its code matches.
 */
package com.solravex.controlpanel.notify;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RequestPermissionHandlerTest implements RequestPermissionHandler.RequestPermissionListener {
    /**
     * Callback outcomes in the order they arrived, so the assertions check both count and
     * sequence.
     */
    private final List<String> results = new ArrayList<>();

    @Override
    public void onSuccess() {
        results.add("ok");
    }

    @Override
    public void onFailed() {
        results.add("failed");
    }

    @Test
    public void grantedSucceedsAtOnceOtherwiseRequestsMissingAndReportsResults() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With CAMERA granted beforehand, the first request succeeds synchronously and no
        // permission dialog is recorded.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        RequestPermissionHandler handler = new RequestPermissionHandler();
        handler.requestPermission(activity, new String[]{Manifest.permission.CAMERA}, 7, this);
        assertEquals(Arrays.asList("ok"), results);
        assertNull(shadowOf(activity).getLastRequestedPermission());

        // CAMERA is already held, so only READ_CALENDAR is requested, still under code 7.
        handler.requestPermission(activity, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_CALENDAR}, 7, this);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(7, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_CALENDAR}, request.requestedPermissions);
        int granted = PackageManager.PERMISSION_GRANTED, denied = PackageManager.PERMISSION_DENIED;
        // A result under code 8 does not match the pending 7 and adds nothing.
        handler.onRequestPermissionsResult(8, request.requestedPermissions, new int[]{granted});
        assertEquals(1, results.size());
        // The names here differ from those requested, yet a single denied entry still yields
        // "failed", so the outcome follows the grant array.
        handler.onRequestPermissionsResult(7, new String[]{"a", "b"}, new int[]{granted, denied});
        handler.onRequestPermissionsResult(7, request.requestedPermissions, new int[]{granted});
        assertEquals(Arrays.asList("ok", "failed", "ok"), results);
    }
}
