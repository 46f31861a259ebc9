/*
 * Activity with no content view that runs the pick-and-crop flow of the PickerOSManager stored in
 * GlobalHolderOS. In onCreate it binds itself to the manager and starts picking, with a permission
 * check first. A camera result (code 200) sets the image URI and starts cropping; a UCrop result
 * goes back to the manager. Permission code 201 goes to the manager, and any other permission code
 * or any non-OK activity result closes the activity.
 */
package com.solravex.controlpanel.notify.view.croppickimage;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;

import com.solravex.controlpanel.notify.R;
import com.yalantis.ucrop.UCrop;

public class TempOSActivity extends AppCompatActivity {


    PickerOSManager pickerOSManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The field is null until setPickerOSManager is called, and the next line then throws a
        // NullPointerException.
        pickerOSManager = GlobalHolderOS.getInstance().getPickerOSManager();
        pickerOSManager.setActivity(this);
        pickerOSManager.pickPhotoWithPermission();

    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result with an unknown request code matches no case and leaves the activity open.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 200:

                    // The camera may return an intent without data when the output file was given
                    Uri selectedImage = data != null && data.getData() != null ? data.getData() : pickerOSManager.getImageFile();
                    pickerOSManager.setUri(selectedImage);

                    pickerOSManager.startCropActivity();
                    overridePendingTransition(R.anim.right1_os12n, R.anim.right2_os12n);

                    break;
                // The crop result goes to handleCropResult. Without data there is nothing to pass, so
                // the activity closes.
                case UCrop.REQUEST_CROP:
                    if(data!=null)  pickerOSManager.handleCropResult(data);
                    else this.finish();
                    break;
            }
        } else {
           finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 201 is the permission request code that the picker flow handles.
        if(requestCode == 201){
            pickerOSManager.handlePermissionResult(grantResults);
        }else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applies the left-side transition when leaving, matching the right-side one used when
        // cropping starts.
        overridePendingTransition(R.anim.left1_os12n, R.anim.left2_os12n);
    }
}
