// Stand-in for the multidex Application base (obfuscated name kept).
package b.q;

import android.app.Application;

public class b_2 extends Application {
}
