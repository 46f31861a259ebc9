/*
 * Tests the background picker. A bundled image from the "background" assets folder is stored as
 * type 1 with its name in bg_default. Gallery and camera choices open TempOSActivity, which asks
 * for permissions (code 201), then picks or shoots (code 200), then crops with UCrop (code 69). A
 * cropped result is stored as type 2 with the output URI in bg_gallery, announced by a broadcast
 * and a toast, and closes the activity; a refusal or cancel closes it with nothing stored.
 */
package com.solravex.controlpanel.notify.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import com.solravex.controlpanel.notify.R;
import com.solravex.controlpanel.notify.TestSupport;
import com.solravex.controlpanel.notify.util.AppPrefOS;
import com.solravex.controlpanel.notify.view.croppickimage.TempOSActivity;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Noti_BackgroundOSActivityTest {
    /**
     * Action of the broadcast sent when a background is stored, looked for by broadcast().
     */
    private static final String LISTENER = "com.solravex.controlpanel.notify.BACKGROUND_LISTENER";
    /**
     * Order matters: the permission request is compared element by element against this array.
     */
    private static final String[] PERMS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private Application app;
    private Noti_BackgroundOSActivity activity;
    private AppPrefOS pref;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        app = RuntimeEnvironment.getApplication();
        // The preference singleton is fetched after the reset, so the test and the activity share
        // one instance.
        activity = Robolectric.setupActivity(Noti_BackgroundOSActivity.class);
        pref = AppPrefOS.getPref(app);
    }

    /**
     * Looks through every broadcast the application has sent in this test for the listener action.
     */
    private boolean broadcast() {
        for (Intent intent : shadowOf(app).getBroadcastIntents())
            if (LISTENER.equals(intent.getAction()))
                return true;
        return false;
    }

    /**
     * Clicks a source button, asserts that TempOSActivity was started, and builds it from that
     * same intent so it sees the extras the screen set.
     */
    private TempOSActivity open(int button) {
        activity.findViewById(button).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(TempOSActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(TempOSActivity.class, intent).setup().get();
    }

    /**
     * Takes the next activity TempOSActivity started for a result and fails if its request code
     * differs.
     */
    private ShadowActivity.IntentForResult next(TempOSActivity temp, int code) {
        ShadowActivity.IntentForResult request = shadowOf(temp).getNextStartedActivityForResult();
        assertEquals(code, request.requestCode);
        return request;
    }

    /**
     * Drains every remaining for-result start; the loop stops when none is left.
     */
    private List<Integer> requestCodes(TempOSActivity temp) {
        List<Integer> codes = new ArrayList<>();
        for (ShadowActivity.IntentForResult r; (r = shadowOf(temp).getNextStartedActivityForResult()) != null; )
            codes.add(r.requestCode);
        return codes;
    }

    /**
     * Checks the crop step: UCrop gets the picked URI as input and a file URI under
     * Pictures/<package>/BG_ as output. Nothing is broadcast until the crop returns OK, and then
     * the type, URI, broadcast, toast and finish all follow.
     */
    private void cropAndCheck(TempOSActivity temp, Uri picked) {
        Intent crop = next(temp, 69).intent;
        assertEquals(UCropActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(picked, crop.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        Uri out = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        assertEquals("file", out.getScheme());
        assertTrue(out.getPath().contains("/Pictures/" + app.getPackageName() + "/BG_"));
        assertFalse(broadcast());
        shadowOf(temp).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out));
        assertEquals(2, pref.getInt("type_bg_noti", 0));
        assertEquals(out.toString(), pref.getString("bg_gallery", null));
        assertTrue(broadcast());
        assertEquals("Set up successful", ShadowToast.getTextOfLatestToast());
        assertTrue(temp.isFinishing());
    }

    @Test
    public void tappingABundledBackgroundStoresItsNameAndBroadcasts() throws Exception {
        GridView grid = activity.findViewById(R.id.gvBackgroundOS);
        // One grid cell per file in the bundled "background" assets folder.
        assertEquals(app.getAssets().list("background").length, grid.getAdapter().getCount());
        String name = (String) grid.getAdapter().getItem(2);
        // The click passes position 2 and id 2 with a freshly built view for that position.
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
        assertEquals(1, pref.getInt("type_bg_noti", 0));
        assertEquals(name, pref.getString("bg_default", null));
        assertTrue(broadcast());
        // Rows rebuilt without a recycled view show the check mark only on the stored choice.
        assertEquals(View.VISIBLE, grid.getAdapter().getView(2, null, grid).findViewById(R.id.image_check).getVisibility());
        assertEquals(View.GONE, grid.getAdapter().getView(1, null, grid).findViewById(R.id.image_check).getVisibility());
    }

    @Test
    public void galleryPickIsCroppedAndStored() {
        // Granting both permissions first lets TempOSActivity skip the request and go straight to
        // the pick under code 200.
        shadowOf(app).grantPermissions(PERMS);
        TempOSActivity temp = open(R.id.layoutGalleryOS);
        Intent pick = next(temp, 200).intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(temp).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        cropAndCheck(temp, picked);
    }

    @Test
    public void cameraShotIsCroppedFromItsOutputFileAndStored() {
        shadowOf(app).grantPermissions(PERMS);
        TempOSActivity temp = open(R.id.layoutCameraOS);
        Intent shot = next(temp, 200).intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        // The camera intent carries the file URI the shot is written to; the result comes back
        // with no data, so the crop input has to be that file.
        Uri file = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertNotNull(file);
        shadowOf(temp).receiveResult(shot, Activity.RESULT_OK, null);
        cropAndCheck(temp, file);
    }

    @Test
    public void refusedPermissionOrCancelledPickClosesWithoutStoring() {
        // Without permissions, both are requested under 201, and one denial closes the activity
        // before any pick is started.
        TempOSActivity temp = open(R.id.layoutCameraOS);
        ShadowActivity.PermissionsRequest asked = shadowOf(temp).getLastRequestedPermission();
        assertEquals(201, asked.requestCode);
        assertArrayEquals(PERMS, asked.requestedPermissions);
        temp.onRequestPermissionsResult(201, PERMS, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertTrue(temp.isFinishing());
        assertFalse(requestCodes(temp).contains(200));

        shadowOf(app).grantPermissions(PERMS);
        temp = open(R.id.layoutCameraOS);
        // A cancelled shot closes the activity without starting a crop.
        shadowOf(temp).receiveResult(next(temp, 200).intent, Activity.RESULT_CANCELED, null);
        assertTrue(temp.isFinishing());
        assertFalse(requestCodes(temp).contains(69));

        temp = open(R.id.layoutGalleryOS);
        shadowOf(temp).receiveResult(next(temp, 200).intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        // A cancelled crop leaves the preferences untouched, as shown by the defaults surviving,
        // and sends no broadcast or toast.
        shadowOf(temp).receiveResult(next(temp, 69).intent, Activity.RESULT_CANCELED, null);
        assertTrue(temp.isFinishing());
        assertEquals(-1, pref.getInt("type_bg_noti", -1));
        assertNull(pref.getString("bg_gallery", null));
        assertFalse(broadcast());
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
