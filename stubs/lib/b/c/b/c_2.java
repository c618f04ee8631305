// Stand-in for the Custom Tabs intent and its builder (obfuscated names kept). The extras are the
// Custom Tabs protocol's, which a supporting browser reads.
package b.c.b;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class c_2 {
    /** The VIEW intent that opens the tab. */
    public final Intent a;
    private final Bundle startAnimation;

    c_2(Intent intent, Bundle startAnimation) {
        this.a = intent;
        this.startAnimation = startAnimation;
    }

    /** Opens the Uri in the tab. */
    public void a(Context context, Uri url) {
        a.setData(url);
        context.startActivity(a, startAnimation);
    }

    public static class a_2 {
        private final Intent intent = new Intent(Intent.ACTION_VIEW);
        private Bundle startAnimation;

        public a_2() {
            Bundle session = new Bundle();
            session.putBinder("android.support.customtabs.extra.SESSION", null);
            intent.putExtras(session);
        }

        /** Toolbar colour. */
        public a_2 a(int color) {
            intent.putExtra("android.support.customtabs.extra.TOOLBAR_COLOR", color);
            return this;
        }

        /** Animations when the tab opens. */
        public a_2 b(Context context, int enterAnim, int exitAnim) {
            startAnimation = ActivityOptions.makeCustomAnimation(context, enterAnim, exitAnim).toBundle();
            return this;
        }

        /** Animations when the tab closes. */
        public a_2 a(Context context, int enterAnim, int exitAnim) {
            intent.putExtra("android.support.customtabs.extra.EXIT_ANIMATION_BUNDLE",
                    ActivityOptions.makeCustomAnimation(context, enterAnim, exitAnim).toBundle());
            return this;
        }

        /** Whether the tab shows the page title. */
        public a_2 a(boolean showTitle) {
            intent.putExtra("android.support.customtabs.extra.TITLE_VISIBILITY", showTitle ? 1 : 0);
            return this;
        }

        public c_2 a() {
            return new c_2(intent, startAnimation);
        }
    }
}
