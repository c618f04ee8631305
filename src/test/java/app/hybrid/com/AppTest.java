/*
 * Checks the app's start-up pieces under Robolectric. These are the application object's site
 * address and push setup, the splash screen's logo, cookies and timed hand-off to MainActivity,
 * and the toast helper's layouts. Push goes through the OneSignal class here. Its idsAvailable
 * answers only once the app has started the service, and notificationReceived and
 * notificationOpened reach the handlers the app registered. Results are read from shadows: the
 * next started intent, the looper clock and the latest toast.
 */
package app.hybrid.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.CookieManager;
import android.widget.ImageView;
import android.widget.TextView;

import app.evvevel.com.activities.MainActivity;

import com.onesignal.OneSignal;
import com.onesignal.u0;
import com.onesignal.w0;
import com.onesignal.x0;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void appStartReadsTheSiteAndStartsThePushServiceWithBothHandlers() {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        // appKey is the site root that the web screens load when no openURL is given.
        assertEquals("http://localhost:8080/", MyApp.appKey);

        String[] pushId = new String[1];
        // The handler runs at once or never, so a non-null id right after this call shows that the
        // app started the push service while the application was created.
        OneSignal.idsAvailable((userId, ignore) -> pushId[0] = userId);
        assertNotNull(pushId[0]);

        String[] shown = new String[4];
        // The listener must receive the title, the content, the url from custom data and the
        // message, in that order.
        app.setUrlListener((title, content, url, message) -> {
            shown[0] = title;
            shown[1] = content;
            shown[2] = url;
            shown[3] = message;
        });
        x0 payload = new x0();
        payload.e = "Title";
        payload.d = "Content";
        payload.g = "Message";
        payload.f = new org.json.JSONObject(java.util.Map.of("url", "http://localhost:8080/news"));
        u0 notification = new u0();
        notification.a = payload;
        OneSignal.notificationReceived(notification);
        assertEquals("Title,Content,http://localhost:8080/news,Message", String.join(",", shown));

        // A launch URL opens in the browser, started from the application context.
        payload.h = "http://localhost:8080/launch";
        w0 opened = new w0();
        opened.a = notification;
        OneSignal.notificationOpened(opened);
        Intent browser = shadowOf((Application) app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://localhost:8080/launch", browser.getDataString());
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not an
        // activity.
        assertTrue((browser.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void splashShowsLogoSetsCookiesThenOpensMain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        ImageView logo = splash.findViewById(R.id.logoApp);
        TextView copyRight = splash.findViewById(R.id.copyRight);
        assertNotNull(logo.getDrawable());
        assertNotNull(logo.getAnimation());
        assertNotNull(copyRight.getAnimation());

        // Each entry is checked as a name or a name=value prefix inside the cookie string. The
        // whole string serves as the failure message.
        String cookies = CookieManager.getInstance().getCookie(MainActivity.siteUrl);
        for (String name : new String[]{"lang=", "app_version=2", "pk=app.webshell.example", "device="})
            assertTrue(cookies, cookies.contains(name));

        // Idling 2900 ms and then 100 ms pins the hand-off to 3000 ms: nothing may start before
        // then, and afterwards MainActivity is started and the splash finishes.
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        assertTrue(shadowOf(splash).peekNextStartedActivity() == null);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void toastHelperShowsMessagesInTheirOwnLayouts() {
        Application app = RuntimeEnvironment.getApplication();
        ToastHelper.showError(app, "failed");
        // Error and success toasts use different layouts, found through textToast2 and textToast3.
        // A missing id gives null, and the cast call throws.
        assertEquals("failed", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.textToast2)).getText().toString());
        ToastHelper.showSuccess(app, "done");
        assertEquals("done", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.textToast3)).getText().toString());
    }
}
