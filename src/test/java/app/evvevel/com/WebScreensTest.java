/*
 * Drives the app's two web screens, MainActivity and NoBackActivity, under Robolectric. It checks
 * what they load, where back presses and links lead, how the loading, error and pull-to-refresh
 * states show, and how push notifications reach them. Each test builds a fresh screen with open,
 * which passes an address as the openURL extra. It then reads the outcome from shadows: the web
 * view's last loaded address and its go-back or reload counts, the next started intent, and the
 * latest dialog. loadedAd marks the screen's interstitial as loaded so that shows can be counted,
 * and OneSignal.notificationReceived and notificationOpened call the handlers the app registered
 * at start.
 */
package app.evvevel.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.evvevel.com.activities.MainActivity;
import app.evvevel.com.activities.NoBackActivity;
import app.hybrid.com.MyApp;
import app.hybrid.com.R;
import app.hybrid.com.SplashActivity;

import com.google.android.gms.ads.InterstitialAd;
import com.onesignal.OneSignal;
import com.onesignal.u0;
import com.onesignal.w0;
import com.onesignal.x0;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {

    /**
     * setup runs create, start, resume and visible. A null address leaves openURL out, so the
     * screen uses its own default page, which the first test checks for MainActivity.
     */
    static <T extends Activity> T open(Class<T> screen, String openUrl) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        if (openUrl != null)
            intent.putExtra("openURL", openUrl);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Both screens are looked up by the NoBack_webview id, so this helper only serves screens
     * whose layout has a web view with that id.
     */
    static WebView webView(Activity screen) {
        return screen.findViewById(R.id.NoBack_webview);
    }

    /** Lets the main looper run until the condition holds (network answers come through it). */
    static void idleUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The text of the latest styled toast. */
    static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    /**
     * Reads the private interstitialAd field by reflection and sets its public loaded flag, which
     * isLoaded returns. The screen then takes the ad as ready, and each show call raises ad.shown.
     * If the field is renamed, this throws NoSuchFieldException.
     */
    static InterstitialAd loadedAd(Activity screen) throws Exception {
        java.lang.reflect.Field field = NoBackActivity.class.getDeclaredField("interstitialAd");
        field.setAccessible(true);
        InterstitialAd ad = (InterstitialAd) field.get(screen);
        ad.loaded = true;
        return ad;
    }

    /**
     * getNextStartedActivity removes the intent it returns, so a second call sees the following
     * start. If nothing started, describe throws on the null intent.
     */
    static String started(Activity screen) {
        return describe(shadowOf(screen).getNextStartedActivity());
    }

    /** The screen an intent opens, and its openURL when it has one. */
    static String describe(Intent next) {
        return next.getComponent().getClassName() + (next.hasExtra("openURL") ? " " + next.getStringExtra("openURL") : "");
    }

    @Test
    public void mainScreenOpensTheSiteOrOpenUrlAndBackAtTheRootCloses() {
        assertEquals(MyApp.appKey, shadowOf(webView(open(MainActivity.class, null))).getLastLoadedUrl());

        MainActivity main = open(MainActivity.class, "http://localhost:8080/page");
        ShadowWebView web = shadowOf(webView(main));
        assertEquals("http://localhost:8080/page", web.getLastLoadedUrl());
        // While the web view has history, back must call goBack. Once it has none, the screen
        // finishes and starts nothing else.
        web.setCanGoBack(true);
        main.onBackPressed();
        assertEquals(1, web.getGoBackInvocations());
        web.setCanGoBack(false);
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void noBackScreenTitlesBackArrowBackMenuAndLinks() throws Exception {
        NoBackActivity screen = open(NoBackActivity.class, "http://localhost:8080/nb");
        WebView webView = webView(screen);
        assertEquals("http://localhost:8080/nb", shadowOf(webView).getLastLoadedUrl());
        Toolbar toolbar = screen.findViewById(R.id.NoBack_toolbar);
        assertEquals("Hybrid App", toolbar.getTitle().toString());
        // Calls the chrome client directly, as a loading page would, so the page title must
        // replace the default toolbar title.
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "Page title");
        assertEquals("Page title", toolbar.getTitle().toString());

        // The navigation arrow has no id, so it is taken as the last ImageButton among the
        // toolbar's children. If there is none, backArrow stays null and the click throws.
        View backArrow = null;
        for (int i = 0; i < toolbar.getChildCount(); i++)
            if (toolbar.getChildAt(i) instanceof ImageButton)
                backArrow = toolbar.getChildAt(i);
        // With history, the arrow and system back each call goBack once, hence the count of 2.
        // Without history, the arrow, back and the close menu item each start MainActivity, and
        // the screen finishes.
        shadowOf(webView).setCanGoBack(true);
        backArrow.performClick();
        screen.onBackPressed();
        assertEquals(2, shadowOf(webView).getGoBackInvocations());
        shadowOf(webView).setCanGoBack(false);
        backArrow.performClick();
        assertEquals(MainActivity.class.getName(), started(screen));
        assertTrue(screen.isFinishing());
        screen.onBackPressed();
        assertEquals(MainActivity.class.getName(), started(screen));
        shadowOf(screen).clickMenuItem(R.id.NoBack_menuCloseBtn);
        assertEquals(MainActivity.class.getName(), started(screen));

        // A fresh screen, so that the link checks run with a newly made ad set as loaded.
        screen = open(NoBackActivity.class, null);
        webView = webView(screen);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        InterstitialAd ad = loadedAd(screen);
        // For an address with +ad, the override must return true, show the loaded ad once and load
        // the same address in this web view.
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://localhost:8080/next+ad"));
        assertEquals(1, ad.shown);
        assertEquals("http://localhost:8080/next+ad", shadowOf(webView).getLastLoadedUrl());
        // An address with /mainActivity/ in its path must go to MainActivity as its openURL, and
        // this screen must finish.
        client.shouldOverrideUrlLoading(webView, "http://localhost:8080/mainActivity/x");
        assertEquals(MainActivity.class.getName() + " http://localhost:8080/mainActivity/x", started(screen));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void loadingStatesShowProgressAndErrorWithReload() {
        NoBackActivity screen = open(NoBackActivity.class, null);
        WebView webView = webView(screen);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        View progress = screen.findViewById(R.id.NoBack_progressbar);
        View error = screen.findViewById(R.id.errorLoadingLayout);

        // The client callbacks are called in the order a failed load gives them: started, error,
        // finished. The error layout must stay visible after onPageFinished hides the progress
        // bar.
        client.onPageStarted(webView, MyApp.appKey, null);
        assertEquals(View.VISIBLE, progress.getVisibility());
        client.onReceivedError(webView, WebViewClient.ERROR_CONNECT, "refused", MyApp.appKey);
        client.onPageFinished(webView, MyApp.appKey);
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals(View.VISIBLE, error.getVisibility());

        // The reload button reloads the web view, and the next onPageStarted hides the error
        // layout again.
        screen.findViewById(R.id.reloadBtn).performClick();
        assertEquals(1, shadowOf(webView).getReloadInvocations());
        client.onPageStarted(webView, MyApp.appKey, null);
        assertEquals(View.GONE, error.getVisibility());
    }

    static void pull(View view) {
        long now = SystemClock.uptimeMillis();
        // Sends a down at y 10, then a move and an up at y 600, all at x 100 with one timestamp.
        // The action codes ride in the float array and are cast back to int. The 590 px drag is
        // past SwipeRefreshLayout's pull distance of 64 dp times density, for example 64 px at
        // density 1 or 192 px at density 3.
        for (float[] step : new float[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 600}, {MotionEvent.ACTION_UP, 600}})
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, (int) step[0], 100, step[1], 0));
    }

    @Test
    public void pullToRefreshReloadsAndEveryThirdPullShowsTheAd() throws Exception {
        NoBackActivity screen = open(NoBackActivity.class, null);
        WebView webView = webView(screen);
        SwipeRefreshLayout swipe = screen.findViewById(R.id.NoBack_SwipeContainer);
        InterstitialAd ad = loadedAd(screen);

        // With no committed page, the pull is expected to call reload. setRefreshing(false) is
        // needed afterwards because a new pull is ignored while still refreshing.
        ReflectionHelpers.setField(shadowOf(webView), "originalUrl", null); // no page committed yet
        pull(swipe);
        assertEquals(1, shadowOf(webView).getReloadInvocations());
        swipe.setRefreshing(false);

        // With an address in history, the pull must load that address instead of reloading, and
        // onPageFinished must end the spinner.
        shadowOf(webView).pushEntryToHistory("http://localhost:8080/b");
        pull(swipe);
        assertTrue(swipe.isRefreshing());
        assertEquals("http://localhost:8080/b", shadowOf(webView).getLastLoadedUrl());
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "http://localhost:8080/b");
        assertFalse(swipe.isRefreshing());
        // No ad shows on the first two pulls; the third shows it once, so pulls are counted across
        // both cases.
        assertEquals(0, ad.shown);
        pull(swipe);
        assertEquals(1, ad.shown);
    }

    /**
     * Builds a notification with a fixed title, content and button text. customData is parsed as
     * JSON, and null leaves the custom data null.
     */
    static u0 notification(String customData, String launchUrl) throws Exception {
        u0 notification = new u0();
        notification.a = new x0();
        notification.a.e = "News";
        notification.a.d = "Something happened";
        notification.a.g = "Read";
        notification.a.f = customData == null ? null : new JSONObject(customData);
        notification.a.h = launchUrl;
        return notification;
    }

    @Test
    public void pushReceivedOnAWebScreenShowsTheDialogWhoseButtonOpensTheUrl() throws Exception {
        MainActivity main = open(MainActivity.class, null);
        // The shown dialog must take its title, message and positive-button text from the payload.
        // Its button must load the openURL in the web view of the screen in front.
        OneSignal.notificationReceived(notification("{\"openURL\":\"http://localhost:8080/news\"}", null));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("News", shadowOf(dialog).getTitle().toString());
        assertEquals("Something happened", shadowOf(dialog).getMessage().toString());
        assertEquals("Read", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the click posted to the main looper before the loaded address is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://localhost:8080/news", shadowOf(webView(main)).getLastLoadedUrl());
    }

    @Test
    public void pushOpenedRoutesToTheRightScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Each case pairs custom data with the expected describe output: url leads to
        // MainActivity, openURL to NoBackActivity, and no custom data to SplashActivity. These
        // starts come from the application, so they are read from its shadow.
        String[][] cases = {
                {"{\"url\":\"http://localhost:8080/a\"}", MainActivity.class.getName() + " http://localhost:8080/a"},
                {"{\"openURL\":\"http://localhost:8080/noBack+ad\"}", NoBackActivity.class.getName() + " http://localhost:8080/noBack+ad"},
                {null, SplashActivity.class.getName()}};
        for (String[] c : cases) {
            w0 opened = new w0();
            opened.a = notification(c[0], null);
            OneSignal.notificationOpened(opened);
            assertEquals(c[1], describe(shadowOf(app).getNextStartedActivity()));
        }
    }
}
