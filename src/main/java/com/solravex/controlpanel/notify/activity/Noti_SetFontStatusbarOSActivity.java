/*
 * Lets the user choose the status bar text colour, font and size. Each choice is written to
 * AppPrefOS and then announced with a local broadcast, so anything listening can reload the new
 * value. When ads are enabled, onCreate requests an interstitial ad. Once it loads, a
 * non-cancellable progress dialog is shown, and the ad appears one second later. findUI then binds
 * the controls to the stored values and attaches their listeners. The preference keys and
 * broadcast action strings here must match whatever reads them on the other side.
 */
package com.solravex.controlpanel.notify.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.solravex.controlpanel.notify.Noti_Const;
import com.solravex.controlpanel.notify.R;
import com.solravex.controlpanel.notify.adapter.ListFontTextOSAdapter;
import com.solravex.controlpanel.notify.model.FontObjectModelOS;
import com.solravex.controlpanel.notify.util.AppPrefOS;
import com.solravex.controlpanel.notify.util.UtilityiNotyPro;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.List;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

import uz.shift.colorpicker.LineColorPicker;
import uz.shift.colorpicker.OnColorChangedListener;

public class Noti_SetFontStatusbarOSActivity extends AppCompatActivity {
    private List<FontObjectModelOS> listFont;
    private AppPrefOS mAppPrefOS;
    private InterstitialAd mInterstitialAd;
    /**
     * Kept as a field so the delayed runnable can dismiss the dialog that onAdLoaded created.
     */
    private KProgressHUD hud;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_set_text_statusbar_os);
        // The ad object is created even when ads are off, but in that case it is never given an ad
        // unit and never loaded.
        mInterstitialAd = new InterstitialAd(this);
        if (Noti_Const.isActive_adMob) {
            mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial));
            AdRequest adRequestInterstitial = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequestInterstitial);
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    hud = KProgressHUD.create(Noti_SetFontStatusbarOSActivity.this)
                            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                            .setLabel("Showing Ad")
                            .setCancellable(false);
                    hud.show();
                    // This Handler is bound to the looper of the thread that runs onAdLoaded. The
                    // one-second delay keeps the "Showing Ad" dialog on screen before the ad
                    // covers it.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // A screen the user has left shows no ad.
                            if (isFinishing())
                                return;
                            // Dismiss the progress dialog
                            hud.dismiss();
                            mInterstitialAd.show();
                        }
                    }, 1000);
                }

                @Override
                public void onAdFailedToLoad(int i) {
                }

                @Override
                public void onAdOpened() {

                }

                @Override
                public void onAdLeftApplication() {
                }

                @Override
                public void onAdClosed() {
                }
            });
        }
        findUI();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed, so this animation replaces the default exit transition
        // of the finishing activity.
        overridePendingTransition(R.anim.left1_os12n, R.anim.left2_os12n);
    }

    private void findUI() {
        // This needs the layout from setContentView, since every findViewById below looks up views
        // in it.
        mAppPrefOS = AppPrefOS.getPref(this);

        LineColorPicker picker = findViewById(R.id.linePickerColorTextOS);
        ListView lvFontOS = findViewById(R.id.lvFontStatusBarOS);
        DiscreteSeekBar seeBarSize = findViewById(R.id.skbSetFontSizeOS);
        // The stored size is restored before the listener is attached, so the restore neither
        // rewrites the preference nor broadcasts. It falls back to 16 when nothing has been saved.
        seeBarSize.setProgress(mAppPrefOS.getInt("FONT_SIZE", 16));
        // This one list backs both the adapter and the click handler, so a clicked position maps
        // to the font shown in that row.
        listFont = UtilityiNotyPro.prepareFontOS12N(this, "font_stt");
        lvFontOS.setAdapter(new ListFontTextOSAdapter(listFont, this));
        // Like the size, the colour is restored before its listener exists. It defaults to white
        // when never set.
        picker.setSelectedColor(mAppPrefOS.getInt("SET_COLOR_TEXT_STATUSBAR", Color.WHITE));
        picker.setOnColorChangedListener(new OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                // The value is stored before the broadcast is sent, so a component that reacts to
                // the broadcast reads the new colour.
                mAppPrefOS.putInt("SET_COLOR_TEXT_STATUSBAR", color);
                LocalBroadcastManager.getInstance(Noti_SetFontStatusbarOSActivity.this).sendBroadcast(new Intent("setColorTextStatusBar"));
            }
        });
        lvFontOS.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stores the font's asset file name, the same name the adapter appends to
                // "font_stt/" to build the row preview.
                mAppPrefOS.putString("SET_FONT_TEXT_STATUSBAR", listFont.get(position).getNameTypeLeft());
                LocalBroadcastManager.getInstance(Noti_SetFontStatusbarOSActivity.this).sendBroadcast(new Intent("setFontTextStatusBar"));

            }
        });
        seeBarSize.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                // Every progress change, including each step while dragging, writes the size and
                // broadcasts, because the start and stop tracking callbacks do nothing.
                mAppPrefOS.putInt("FONT_SIZE", value);
                LocalBroadcastManager.getInstance(Noti_SetFontStatusbarOSActivity.this).sendBroadcast(new Intent("setFontSize"));

            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

            }
        });

    }
}
