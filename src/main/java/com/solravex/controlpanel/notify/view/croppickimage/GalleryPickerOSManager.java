/*
 * Picks an existing image as the gallery variant of the pick steps; its only own step is starting
 * the external app.
 */
package com.solravex.controlpanel.notify.view.croppickimage;

import android.app.Activity;
import android.content.Intent;

public class GalleryPickerOSManager extends PickerOSManager {

    public GalleryPickerOSManager(Activity activity) {
        super(activity);
    }

    /**
     * Asks a gallery app for one image; TempOSActivity gets it back under request code 200.
     */
    @Override
    protected void sendToExternalApp() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // Any image MIME type is accepted, so the user can choose from any app that serves images.
        intent.setType("image/*");
        activity.startActivityForResult(intent, 200);
    }
}
