/*
 * Picker variant that takes a photo with the camera: it creates a target URI with getImageFile,
 * keeps it in mProcessingPhotoUri and launches an image-capture intent.
 */
package com.solravex.controlpanel.notify.view.croppickimage;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

public class CameraPickerOSManager extends PickerOSManager {

    public CameraPickerOSManager(Activity activity) {
        super(activity);
    }

    @Override
    protected void sendToExternalApp() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        mProcessingPhotoUri = getImageFile();
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mProcessingPhotoUri);
        // Request code 200 is the case TempOSActivity matches in onActivityResult.
        activity.startActivityForResult(takePictureIntent, 200);
    }
}
