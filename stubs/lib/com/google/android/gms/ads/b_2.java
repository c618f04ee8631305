// Stand-in for the mobile ads SDK (obfuscated name kept): ads are not rebuilt, no ad ever loads.
package com.google.android.gms.ads;

/** An ad's listener: a() when the ad is closed. */
public abstract class b_2 {

    public void a() {
    }
}
