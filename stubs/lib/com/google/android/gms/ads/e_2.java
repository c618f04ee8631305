// Stand-in for the mobile ads SDK (obfuscated name kept): ads are not rebuilt, no ad ever loads.
package com.google.android.gms.ads;

import android.content.Context;

/** An adaptive banner size for a width in dp. */
public class e_2 {

    public static e_2 a(Context context, int width) {
        return new e_2();
    }
}
