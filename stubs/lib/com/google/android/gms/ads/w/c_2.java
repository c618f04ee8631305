// Stand-in for the mobile ads SDK (obfuscated name kept): ads are not rebuilt, no ad ever loads.
package com.google.android.gms.ads.w;

/** Told when the SDK has started. */
public interface c_2 {
    void a(b_2 status);
}
