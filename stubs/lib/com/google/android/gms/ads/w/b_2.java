// Stand-in for the mobile ads SDK (obfuscated name kept): ads are not rebuilt, no ad ever loads.
package com.google.android.gms.ads.w;

/** The SDK's start status. */
public interface b_2 {
}
