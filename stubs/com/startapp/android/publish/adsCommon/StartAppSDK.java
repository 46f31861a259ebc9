// Stand-in for the StartApp SDK, written for this project; it never shows an ad.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public final class StartAppSDK {
    private StartAppSDK() {}

    /**
     * Ignores its arguments here, whereas the real init sets up the SDK with the given app ID.
     */
    public static void init(Context context, String appId, boolean returnAds) {}
}
