// Stand-in for Google Mobile Ads' AdRequest, written for this project; no ad is ever shown.
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {}

    public static class Builder {
        public AdRequest build() { return new AdRequest(); }
    }
}
