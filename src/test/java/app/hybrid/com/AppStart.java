/*
 * Takes the launch intent that the package manager gives for the app's package, and builds the
 * activity it names. It advances the main looper three seconds so the splash can queue its next
 * start, then builds the screen that intent names. The main looper is paused, so nothing delayed
 * runs until it is idled.
 */
package app.hybrid.com;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start (README: mvn test -Dtest=AppStart): Robolectric plays the phone. It starts the app from its
 * launcher, lets the splash pass and prints the screen then showing and the address its web view loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("app.hybrid.com");
        Activity splash = Robolectric.buildActivity(activityClass(launch), launch).setup().get();
        System.out.println("Launcher screen: " + splash.getClass().getSimpleName());

        // Three seconds covers the splash delay, which AppTest pins at 3000 ms. If nothing has
        // started by then, next is null and activityClass throws.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(activityClass(next), next).setup().get();
        // The NoBack_webview id is looked up on whichever screen came up; a screen without it
        // gives null here.
        WebView webView = screen.findViewById(R.id.NoBack_webview);
        System.out.println("Screen after the splash: " + screen.getClass().getSimpleName() + ", titled " + screen.getTitle());
        System.out.println("Its web view loaded: " + shadowOf(webView).getLastLoadedUrl());
    }

    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        // Turns the intent's component name into a class. asSubclass throws ClassCastException if
        // the class is not an Activity.
        return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    }
}
