/*
 * Gives a pick a fluent set-up: each setter writes straight into the chosen manager's
 * package-private fields and returns the builder for chaining.
 */
package com.solravex.controlpanel.notify.view.croppickimage;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Sets up an image pick, 0 from the gallery or 1 from the camera, followed by a crop. start()
 * hands the manager to TempOSActivity, which runs the steps.
 */
public class PickerBuilderOS {
    private Activity activity;
    private PickerOSManager pickerOSManager;

    public PickerBuilderOS(Activity activity, int type) {
        this.activity = activity;
        // Any type other than 0 picks the camera.
        pickerOSManager = type == 0 ? new GalleryPickerOSManager(activity) : new CameraPickerOSManager(activity);
    }

    public PickerBuilderOS setOnImageReceivedListener(onImageReceivedListener listener) {
        // handleCropResult always calls this listener, so it has to be set.
        pickerOSManager.imageReceivedListener = listener;
        return this;
    }

    public PickerBuilderOS setOnPermissionRefusedListener(onPermissionRefusedListener listener) {
        pickerOSManager.permissionRefusedListener = listener;
        return this;
    }

    public PickerBuilderOS setImageName(String imageName) {
        pickerOSManager.imageName = imageName;
        return this;
    }

    public PickerBuilderOS setImageFolderName(String folderName) {
        pickerOSManager.folderName = folderName;
        return this;
    }

    /**
     * The manager adds timestamps by default.
     */
    public PickerBuilderOS withTimeStamp(boolean withTimeStamp) {
        pickerOSManager.withTimeStamp = withTimeStamp;
        return this;
    }

    public PickerBuilderOS setCropScreenColor(int cropColor) {
        pickerOSManager.cropColor = cropColor;
        return this;
    }

    /**
     * The manager reaches the next activity through the GlobalHolderOS singleton, since an Intent
     * cannot carry its listeners. All setters must therefore be called before start.
     */
    public void start() {
        GlobalHolderOS.getInstance().setPickerOSManager(pickerOSManager);
        activity.startActivity(new Intent(activity, TempOSActivity.class));
    }

    public interface onImageReceivedListener {
        void onImageReceived(Uri imageUri);
    }

    public interface onPermissionRefusedListener {
        void onPermissionRefused();
    }
}
