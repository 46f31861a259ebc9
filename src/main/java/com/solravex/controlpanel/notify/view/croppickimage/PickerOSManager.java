/*
 * Runs one image pick as a chain driven by the activity's results. pickPhotoWithPermission checks
 * permissions, sendToExternalApp opens the picker, and setUri records the image that comes back.
 * startCropActivity then sends that image to uCrop with a target file, and handleCropResult passes
 * the cropped Uri to the listener and finishes the activity. A refusal at the permission step also
 * finishes it.
 */
package com.solravex.controlpanel.notify.view.croppickimage;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The steps of one pick, run by TempOSActivity: permissions (request code 201), the external app
 * (200, in the subclass), then the crop (uCrop, 69). File Uris are kept throughout.
 */
public abstract class PickerOSManager {
    /**
     * Both permissions are required whichever source is used.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    protected Activity activity;
    /**
     * Must be set through setUri before startCropActivity runs.
     */
    protected Uri mProcessingPhotoUri;
    PickerBuilderOS.onImageReceivedListener imageReceivedListener;
    PickerBuilderOS.onPermissionRefusedListener permissionRefusedListener;
    String imageName;
    String folderName;
    boolean withTimeStamp = true;
    int cropColor = Color.BLACK;

    public PickerOSManager(Activity activity) {
        this.activity = activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    protected abstract void sendToExternalApp();

    public void pickPhotoWithPermission() {
        // One missing permission is enough to ask for both. For example, if the camera is granted
        // and storage is not, the pair is still requested.
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, PERMISSIONS, 201);
                return;
            }
        }
        sendToExternalApp();
    }

    public void handlePermissionResult(int[] grantResults) {
        // An empty results array passes this check and goes on to the external app.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                // The camera path sets no refusal listener.
                if (permissionRefusedListener != null)
                    permissionRefusedListener.onPermissionRefused();
                // Finishing ends the pick without reporting any image.
                activity.finish();
                return;
            }
        }
        sendToExternalApp();
    }

    /**
     * Pictures/folderName/imageName[_timestamp].jpg as a file Uri; the folder is made if missing.
     */
    public Uri getImageFile() {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folderName);
        folder.mkdirs();
        String name = imageName;
        // The timestamp goes down to the second, so with the default on, each crop gets its own
        // file, such as imageName, an underscore, then the date and time.
        if (withTimeStamp)
            name += "_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        return Uri.fromFile(new File(folder, name + ".jpg"));
    }

    public void setUri(Uri uri) {
        mProcessingPhotoUri = uri;
    }

    public void startCropActivity() {
        UCrop.Options options = new UCrop.Options();
        options.setToolbarColor(cropColor);
        options.setStatusBarColor(cropColor);
        options.setActiveWidgetColor(cropColor);
        // getImageFile is called for each crop target, and it creates the folder when it is
        // missing.
        UCrop.of(mProcessingPhotoUri, getImageFile()).withOptions(options).start(activity);
    }

    public void handleCropResult(Intent data) {
        imageReceivedListener.onImageReceived(UCrop.getOutput(data));
        activity.finish();
    }
}
