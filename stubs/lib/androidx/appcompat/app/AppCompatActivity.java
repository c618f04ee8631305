// Stand-in for androidx.appcompat's AppCompatActivity: the framework Activity, whose action bar is the given Toolbar.
package androidx.appcompat.app;

import android.app.Activity;

import androidx.appcompat.widget.Toolbar;

public class AppCompatActivity extends Activity {

    /**
     * Hands the toolbar to the framework's setActionBar. This stub has no getSupportActionBar,
     * unlike AppCompat's activity.
     */
    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }
}
