// Stand-in for the StartApp SDK's StartAppAd, written for this project; it never shows an ad.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public final class StartAppAd {
    private StartAppAd() {}

    public static void showAd(Context context) {}
}
