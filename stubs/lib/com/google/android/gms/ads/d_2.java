// Stand-in for the mobile ads SDK (obfuscated name kept): ads are not rebuilt, no ad ever loads.
package com.google.android.gms.ads;

/** An ad request, made by its builder. */
public class d_2 {

    public static class a_2 {
        public d_2 a() {
            return new d_2();
        }
    }
}
