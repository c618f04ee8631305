// Stand-in for the multidex installer (obfuscated name kept): API 21 and later load every dex file themselves.
package b.q;

import android.content.Context;

public class a_2 {

    public static void c(Context context) {
    }
}
