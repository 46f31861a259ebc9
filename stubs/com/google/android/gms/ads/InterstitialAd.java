// Stand-in for Google Mobile Ads' InterstitialAd, written for this project; it never shows an
// ad: every load fails with error 3 (no fill), reported on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private static final int ERROR_CODE_NO_FILL = 3;
    private AdListener listener;

    public InterstitialAd(Context context) {}

    public void setAdUnitId(String adUnitId) {}

    public void setAdListener(AdListener listener) { this.listener = listener; }

    public void loadAd(AdRequest request) {
        // Posted, because the app sets its listener only after calling loadAd.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override public void run() { if (listener != null) listener.onAdFailedToLoad(ERROR_CODE_NO_FILL); }
        });
    }

    /**
     * Does nothing here, whereas the real InterstitialAd.show displays the loaded ad.
     */
    public void show() {}
}
