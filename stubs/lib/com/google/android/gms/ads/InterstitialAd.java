// Stand-in for the mobile ads SDK's interstitial: ads are not rebuilt, no ad ever loads.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    /** Never set by the stand-in: only a test sets it, to play a loaded ad. */
    public boolean loaded;
    /** How many times the ad was shown. */
    public int shown;

    public InterstitialAd(Context context) {
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        // Counts every call, even with no ad loaded; the SDK's show displays nothing until an ad
        // has loaded.
        shown++;
    }
}
