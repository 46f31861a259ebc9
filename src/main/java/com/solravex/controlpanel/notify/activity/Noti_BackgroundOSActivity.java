/*
 * Sets the notification background either from images bundled in the "background" assets folder or
 * from a gallery or camera image, recording the choice through AppPrefOS. Every selection writes
 * type_bg_noti (1 for an asset, 2 for a picked image) plus the matching file name or URI string.
 * It then broadcasts BACKGROUND_LISTENER. When Noti_Const.isActive_adMob is set, an interstitial
 * is requested on creation and shown one second after it loads, behind a progress overlay.
 */
package com.solravex.controlpanel.notify.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.solravex.controlpanel.notify.Noti_Const;
import com.solravex.controlpanel.notify.R;
import com.solravex.controlpanel.notify.adapter.BackgroundOSAdapter;
import com.solravex.controlpanel.notify.util.AppPrefOS;
import com.solravex.controlpanel.notify.view.croppickimage.PickerBuilderOS;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.io.File;
import java.io.IOException;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

public class Noti_BackgroundOSActivity extends AppCompatActivity {
    private GridView gvBackgroundOS;
    private BackgroundOSAdapter bgAdapterOS;
    /**
     * Asset file names from the "background" folder. Grid positions index straight into this
     * array, so a click on cell i stores bgListOS[i].
     */
    private String[] bgListOS;

    private AppPrefOS mAppPrefOS;
    private InterstitialAd mInterstitialAd;
    private KProgressHUD hud;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.noti_activity_background_os);
        mAppPrefOS = AppPrefOS.getPref(Noti_BackgroundOSActivity.this);
        // Installs a VM policy built with no detections enabled, replacing whatever VM policy the
        // process had.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .build());
        // The ad object is always created, but an ad unit is set and a load requested only when
        // isActive_adMob is true.
        mInterstitialAd = new InterstitialAd(this);
        if (Noti_Const.isActive_adMob) {
            mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial));
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
            mInterstitialAd.setAdListener(new AdListener() {
                public void onAdClosed() {
                }

                public void onAdFailedToLoad(int errorCode) {
                    //fire when there is an error while receiving ads
                }

                public void onAdLeftApplication() {
                    //fire once user clicks on Ad and taken to another aplication
                }

                public void onAdOpened() {
                    //fire when a full-screen view is opened. This will occur when a user clicks on an ad
                }

                public void onAdLoaded() {
                    // Shows a non-cancellable spinner for 1000 ms, then dismisses it and shows the
                    // ad. hud is a field so the delayed runnable can reach it.
                    hud = KProgressHUD.create(Noti_BackgroundOSActivity.this)
                            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                            .setLabel("Showing Ad")
                            .setCancellable(false);
                    hud.show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hud.dismiss();
                            mInterstitialAd.show();
                        }
                    }, 1000);
                }
            });
        }
        initCOntrolsOS12N();
    }

    private void initCOntrolsOS12N() {
        gvBackgroundOS = findViewById(R.id.gvBackgroundOS);
        // If the folder can't be listed, an empty array comes back and the grid stays empty.
        bgListOS = getListImageOS12N("background");
        bgAdapterOS = new BackgroundOSAdapter(this, bgListOS);
        gvBackgroundOS.setAdapter(bgAdapterOS);
        gvBackgroundOS.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Marks the chosen cell in the adapter before the preferences are written and the
                // broadcast goes out.
                bgAdapterOS.setPositionCheck(i);
                // Type 1 goes with bg_default, the asset file name written next. An earlier
                // bg_gallery value is left in place.
                mAppPrefOS.putInt("type_bg_noti", 1);
                mAppPrefOS.putString("bg_default", bgListOS[i]);

                sendImageBackgroundOS12N();
            }
        });
        OverScrollDecoratorHelper.setUpOverScroll(gvBackgroundOS);
        findViewById(R.id.layoutGalleryOS).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new PickerBuilderOS(Noti_BackgroundOSActivity.this, 0)
                        .setOnImageReceivedListener(new PickerBuilderOS.onImageReceivedListener() {
                            @Override
                            public void onImageReceived(final Uri imageUri) {
                                // Type 2 goes with bg_gallery, which holds the full URI string.
                                // Both values are written before the broadcast is sent.
                                mAppPrefOS.putInt("type_bg_noti", 2);
                                mAppPrefOS.putString("bg_gallery", imageUri.toString());
                                sendImageBackgroundOS12N();
                                // Passes the URI's path as a file path, so the media scanner is
                                // pointed at the picked image file.
                                refreshGalleryOS12N(imageUri.getPath());

                                Toast.makeText(Noti_BackgroundOSActivity.this, "Set up successful", Toast.LENGTH_SHORT).show();
                            }
                        })
                        //Select the image name
                        .setImageName("BG_" + System.currentTimeMillis())
                        //Select the image folder name
                        .setImageFolderName(getPackageName())
                        //Select the crop color
                        .setCropScreenColor(Color.CYAN)
                        //Set a callback when the permission is refused
                        .setOnPermissionRefusedListener(new PickerBuilderOS.onPermissionRefusedListener() {
                            // The refusal callback does nothing in this activity.
                            @Override
                            public void onPermissionRefused() {
                            }
                        })
                        .start();
            }
        });
        findViewById(R.id.layoutCameraOS).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same flow as the gallery button but with argument 1, withTimeStamp(false) and no
                // permission-refused listener. The result goes to the same keys, so the two
                // sources overwrite each other.
                new PickerBuilderOS(Noti_BackgroundOSActivity.this, 1)
                        .setOnImageReceivedListener(new PickerBuilderOS.onImageReceivedListener() {
                            @Override
                            public void onImageReceived(final Uri imageUri) {
                                mAppPrefOS.putInt("type_bg_noti", 2);
                                mAppPrefOS.putString("bg_gallery", imageUri.toString());
                                sendImageBackgroundOS12N();
                                refreshGalleryOS12N(imageUri.getPath());

                                Toast.makeText(Noti_BackgroundOSActivity.this, "Set up successful", Toast.LENGTH_SHORT).show();
                            }
                        })
                        //Select the image name
                        .setImageName("BG_" + System.currentTimeMillis())
                        //Select the image folder name
                        .setImageFolderName(getPackageName())
                        .withTimeStamp(false)
                        //Select the crop color
                        .setCropScreenColor(Color.CYAN)
                        .start();
            }
        });
    }

    /**
     * Returns the file names in the given assets folder. On an IOException the stack trace is
     * logged and the initial empty array is returned, never null.
     */
    public String[] getListImageOS12N(String folder) {
        String[] list = {};
        try {
            list = getAssets().list(folder);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }

    private void sendImageBackgroundOS12N() {
        // The intent carries only the action and no extras. The new choice sits in the preferences
        // written just before.
        sendBroadcast(new Intent("com.solravex.controlpanel.notify.BACKGROUND_LISTENER"));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super so that the slide-out animation applies to the closing screen.
        overridePendingTransition(R.anim.left1_os12n, R.anim.left2_os12n);
    }

    private void refreshGalleryOS12N(String stringUrl) {
        // ACTION_MEDIA_SCANNER_SCAN_FILE asks the system media scanner to index the given file so
        // gallery apps can list it.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(new File(stringUrl));
        intent.setData(contentUri);
        sendBroadcast(intent);
    }
}
