// Stand-in for the mobile ads SDK (obfuscated name kept): ads are not rebuilt, no ad ever loads.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** A banner view, which stays empty. */
public class g_2 extends View {

    public g_2(Context context) {
        super(context);
    }

    public void setAdSize(e_2 size) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void a(d_2 request) {
    }
}
