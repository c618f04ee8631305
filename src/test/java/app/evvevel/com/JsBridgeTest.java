/*
 * Robolectric tests that open MainActivity, take the JavaScript bridge the screen registered as
 * "Android" and call its methods directly. They check what follows: started intents, dialogs,
 * toasts, the clipboard, cache files, web view calls, activity results, speech and the ad. Package
 * manager shadows install fake browsers and social apps, so the same call can be checked with and
 * without them.
 */
package app.evvevel.com;

import static app.evvevel.com.WebScreensTest.idleUntil;
import static app.evvevel.com.WebScreensTest.loadedAd;
import static app.evvevel.com.WebScreensTest.open;
import static app.evvevel.com.WebScreensTest.toastText;
import static app.evvevel.com.WebScreensTest.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.webkit.WebView;

import app.evvevel.com.activities.MainActivity;
import app.evvevel.com.activities.ShareVideo;
import app.evvevel.com.activities.Shareimg;
import app.evvevel.com.webview.JsBridge;
import app.hybrid.com.MyApp;
import app.hybrid.com.R;

import com.google.android.gms.ads.InterstitialAd;
import com.onesignal.OneSignal;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import site.SiteServer;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {
    MainActivity screen;
    WebView webView;
    JsBridge bridge;

    @Before
    public void openScreen() {
        screen = open(MainActivity.class, null);
        webView = webView(screen);
        bridge = (JsBridge) shadowOf(webView).getJavascriptInterface("Android");
    }

    /**
     * Takes the next intent the screen started, so each check uses up one.
     */
    Intent started() {
        return shadowOf(screen).getNextStartedActivity();
    }

    /** Installs an activity that views links of the scheme. */
    void install(String packageName, String activity, String scheme) {
        ShadowPackageManager pm = shadowOf(screen.getPackageManager());
        ComponentName component = new ComponentName(packageName, activity);
        pm.addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if (scheme != null)
            filter.addDataScheme(scheme);
        pm.addIntentFilterForActivity(component, filter);
    }

    void installCustomTabsBrowser() {
        install("org.browser", "org.browser.Main", "http");
        // A service in the same package that answers the Custom Tabs action makes org.browser
        // count as a supporting browser.
        ComponentName service = new ComponentName("org.browser", "org.browser.TabsService");
        shadowOf(screen.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(screen.getPackageManager()).addIntentFilterForService(service,
                new IntentFilter("android.support.customtabs.action.CustomTabsService"));
    }

    @Test
    public void customTabOpensInASupportingBrowserElseInTheBrowser() {
        bridge.CustomTab("http://localhost:8080/tab");
        Intent browser = started();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://localhost:8080/tab", browser.getDataString());
        // Without a supporting browser the tab falls back to a plain view intent with no package,
        // which any browser can handle.
        assertNull(browser.getPackage());

        installCustomTabsBrowser();
        bridge.CustomTab("http://localhost:8080/tab");
        Intent tab = started();
        assertEquals("org.browser", tab.getPackage());
        assertEquals("http://localhost:8080/tab", tab.getDataString());
        // With a supporting browser, the intent is pinned to that browser and carries the Custom
        // Tabs session extra.
        assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"));
    }

    @Test
    public void socialLinksOpenTheirAppElseTheWeb() throws Exception {
        // checkActivities(true) makes startActivity throw when no installed activity matches, so
        // every call must target something installed.
        shadowOf(screen.getApplication()).checkActivities(true);
        installCustomTabsBrowser();
        bridge.facebook("42");
        // With no Facebook or Twitter app installed, those links open as web urls, and the other
        // three go to the Custom Tabs browser.
        assertEquals("http://www.facebook.com/42", started().getDataString());
        bridge.opentwt("someone");
        assertEquals("http://twitter.com/someone", started().getDataString());
        bridge.insta("http://instagram.com/p");
        bridge.googleplus("http://plus.google.com/p");
        bridge.openyoutube("http://youtube.com/v");
        for (String url : new String[]{"http://youtube.com/v", "http://plus.google.com/p", "http://instagram.com/p"}) { // latest first
            Intent tab = started();
            assertEquals(url, tab.getDataString());
            assertEquals("org.browser", tab.getPackage());
        }

        install("com.facebook.katana", "com.facebook.katana.Main", "fb");
        install("com.instagram.android", "com.instagram.android.Main", "http");
        install("com.twitter.android", "com.twitter.android.ProfileActivity", null);
        bridge.facebook("42");
        // Once the apps are installed, Facebook opens an fb page link and Instagram goes to its
        // own package. Twitter goes straight to the profile activity with the user_id extra.
        assertEquals("fb://page/42", started().getDataString());
        bridge.insta("http://instagram.com/p");
        assertEquals("com.instagram.android", started().getPackage());
        bridge.opentwt("someone");
        Intent twitter = started();
        assertEquals("com.twitter.android.ProfileActivity", twitter.getComponent().getClassName());
        assertEquals("someone", twitter.getStringExtra("user_id"));
    }

    /**
     * Checks that the intent is a chooser and returns the intent wrapped inside it.
     */
    static Intent shared(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void shareCallsOpenTheShareSheetTheDialogOrTheShareScreens() throws Exception {
        bridge.sharetext("hello");
        assertEquals("hello", shared(started()).getStringExtra(Intent.EXTRA_TEXT));

        // Each case pairs a platform name with what the Share button must produce: the sharer or
        // tweet address for facebook and twitter, and the chooser's joined text for anything else.
        String[][] cases = {
                {"facebook", "https://www.facebook.com/sharer/sharer.php?u=http%3A%2F%2Fs%2F1"},
                {"twitter", "https://twitter.com/intent/tweet?text=look&url=http%3A%2F%2Fs%2F1"},
                {"other", "look http://s/1"}};
        for (String[] c : cases) {
            bridge.shareSocial(c[0], "look", "http://s/1");
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("look", shadowOf(dialog).getMessage().toString());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The button click reaches its listener through a message on the main looper, so the
            // looper is idled before looking for the started intent.
            shadowOf(Looper.getMainLooper()).idle();
            Intent share = started();
            assertEquals(c[1], c[0].equals("other") ? shared(share).getStringExtra(Intent.EXTRA_TEXT) : share.getDataString());
        }

        bridge.shareInstagram();
        Intent instagram = shared(started());
        assertEquals("com.instagram.android", instagram.getPackage());
        Uri cover = instagram.getParcelableExtra(Intent.EXTRA_STREAM);
        // The cover picture handed to Instagram must be readable through the content resolver.
        assertTrue(screen.getContentResolver().openInputStream(cover).read() >= 0);

        bridge.shareVideo("http://localhost:8080/v.mp4");
        // The started intent is replayed into a real ShareVideo so that its own chooser and finish
        // can be checked.
        ShareVideo video = Robolectric.buildActivity(ShareVideo.class, started()).setup().get();
        assertEquals("http://localhost:8080/v.mp4", shared(shadowOf(video).getNextStartedActivity()).getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(video.isFinishing());

        SiteServer site = new SiteServer(0);
        try {
            bridge.shareimg(site.put("cat.jpg", DownloadUploadTest.jpeg(40, 30)));
            Shareimg image = Robolectric.buildActivity(Shareimg.class, started()).setup().get();
            // The picture arrives asynchronously through Volley, so the test waits until the
            // screen finishes.
            idleUntil(image::isFinishing);
            Intent picture = shadowOf(image).getNextStartedActivity();
            assertEquals("image/*", shared(picture).getType());
            assertTrue(screen.getContentResolver().openInputStream(shared(picture).getParcelableExtra(Intent.EXTRA_STREAM)).read() >= 0);

            bridge.shareimg(site.url("/files/404"));
            // A fetch that fails must also finish the screen, with the errorFetchingPic toast.
            idleUntil(Robolectric.buildActivity(Shareimg.class, started()).setup().get()::isFinishing);
            assertEquals(screen.getString(R.string.errorFetchingPic), toastText());
        } finally {
            site.stop();
        }
    }

    @Test
    public void copyAndClearCache() throws Exception {
        bridge.copyy("copied text");
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("copied text", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(screen.getString(R.string.copyOk), toastText());

        // A 2048 byte file under the cache dir must be gone after clearappcilent, and the toast
        // must report that size through formatSize.
        File cached = new File(screen.getCacheDir(), "pages/page.bin");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2048]);
        }
        bridge.clearappcilent();
        assertTrue(shadowOf(webView).wasClearCacheCalled());
        assertTrue(shadowOf(webView).wasClearHistoryCalled());
        assertFalse(cached.exists());
        assertEquals(String.format(screen.getString(R.string.ClearCachSuccess), bridge.formatSize(2048)), toastText());
        assertEquals("2 كيلوبايت", bridge.formatSize(2048));
    }

    @Test
    public void historyReloadAndClosingCalls() {
        bridge.clearHistory();
        assertTrue(shadowOf(webView).wasClearHistoryCalled());
        shadowOf(webView).setCanGoBack(true);
        bridge.goBack();
        // With history, goBack must call the web view's goBack exactly once.
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        shadowOf(webView).setCanGoBack(false);
        // Loading another page first means the following call can be seen to load MyApp.appKey.
        webView.loadUrl("http://localhost:8080/elsewhere");
        bridge.goBack();
        // Without history, goBack and reloadpage must both load MyApp.appKey instead of the
        // current page.
        assertEquals(MyApp.appKey, shadowOf(webView).getLastLoadedUrl());
        webView.loadUrl("http://localhost:8080/elsewhere");
        bridge.reloadpage();
        assertEquals(MyApp.appKey, shadowOf(webView).getLastLoadedUrl());

        bridge.closex("http://localhost:8080/back");
        // closex must set result code 103 with the given url as the "url" extra, and finish the
        // screen.
        assertEquals(103, shadowOf(screen).getResultCode());
        assertEquals("http://localhost:8080/back", shadowOf(screen).getResultIntent().getStringExtra("url"));
        assertTrue(screen.isFinishing());

        // A second screen is opened because the first is already finishing after closex.
        MainActivity other = open(MainActivity.class, null);
        ((JsBridge) shadowOf(webView(other)).getJavascriptInterface("Android")).closeApp();
        assertTrue(other.isFinishing());
    }

    @Test
    public void toastsLoadingDialogPushIdSpeechAndAd() throws Exception {
        // The expected toast background colours for types 0 to 3, in that order.
        int[] colors = {0xFF1565C0, 0xFFC62828, 0xFF2E7D32, 0xFF424242};
        for (int type = 0; type < 4; type++) {
            bridge.showToast("note " + type, type);
            assertEquals("note " + type, toastText());
            assertEquals(colors[type], ((ColorDrawable) ShadowToast.getLatestToast().getView().getBackground()).getColor());
        }
        bridge.showToast("", 0);
        // The empty message adds no toast, so the count stays at the four shown above.
        assertEquals(4, ShadowToast.shownToastCount());

        bridge.showloadingDialog();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        bridge.dismaseLoadingDialog();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        String[] pushId = new String[1];
        // The id is read through OneSignal itself and held in an array so that the lambda can set
        // it.
        OneSignal.idsAvailable((userId, ignore) -> pushId[0] = userId);
        bridge.getOnesignalId();
        assertEquals("javascript:setOnesignalId('" + pushId[0] + "');", shadowOf(webView).getLastLoadedUrl());
        bridge.runp("http://localhost:8080/");
        assertEquals("javascript:init('" + pushId[0] + "')", shadowOf(webView).getLastLoadedUrl());

        bridge.spk("too early");
        ShadowTextToSpeech speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // Text asked for before the engine reports success is not spoken; after onInit(SUCCESS)
        // the text is spoken.
        assertNull(speech.getLastSpokenText());
        speech.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        bridge.spk("hello");
        assertEquals("hello", speech.getLastSpokenText());

        bridge.showad();
        InterstitialAd ad = loadedAd(screen);
        // The first showad call must not show the ad, and the second must show it once.
        assertEquals(0, ad.shown);
        bridge.showad();
        assertEquals(1, ad.shown);
    }
}
