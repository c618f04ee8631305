// Stand-in for the mobile ads SDK (obfuscated name kept): ads are not rebuilt, no ad ever loads.
package com.google.android.gms.ads;

import android.content.Context;

/** The interstitial under the names the app calls. */
public class j extends InterstitialAd {

    public j(Context context) {
        super(context);
    }

    /** The ad unit id. */
    public void a(String adUnitId) {
    }

    /** Asks for an ad. */
    public void a(d_2 request) {
    }

    public void a(b_2 listener) {
    }
}
