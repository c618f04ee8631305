// Stand-in for the mobile ads SDK (obfuscated name kept): ads are not rebuilt, no ad ever loads.
package com.google.android.gms.ads;

import android.content.Context;

/** The SDK's start. */
public class l {

    public static void a(Context context, com.google.android.gms.ads.w.c_2 listener) {
    }
}
