/*
 * Application object that decodes appKey when the class loads, configures the com.onesignal
 * builder and routes notification events. Received notifications go to whichever UrlOpenListener
 * an activity registered last. Opened notifications start an activity directly, chosen from the
 * payload: an external view Intent, NoBackActivity or MainActivity with an "openURL" extra, or
 * SplashActivity.
 */
package app.hybrid.com;

import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import app.evvevel.com.activities.MainActivity;
import app.evvevel.com.activities.NoBackActivity;

import com.onesignal.l1;
import com.onesignal.u0;
import com.onesignal.w0;
import com.onesignal.x0;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class MyApp extends MultiDexApplication {
    public native static String MainAppKey();

    /**
     * Stays null if decoding fails; NoBackActivity and the opened-notification handler use it as
     * the fallback URL.
     */
    public static String appKey;



    /**
     * Returns a new map on each call, holding the device language, a fixed package name and
     * version "2".
     */
    public static HashMap<String, String> getAnalyticsParams() {
        HashMap<String, String> analyticsParams = new HashMap<>();
        analyticsParams.put("lang", Locale.getDefault().getLanguage());
        analyticsParams.put("pkg", "app.webshell.example");
        analyticsParams.put("version", String.valueOf(2));
        
        return analyticsParams;
    }

        static {
      System.loadLibrary("native-lib");
        // Base64 value from the native library, used as the default URL
        try {
            // The native value is decoded and read as UTF-8; if an exception is thrown, appKey
            // stays null.
            appKey = new String(Base64.decode(MainAppKey(), Base64.DEFAULT), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }


    public interface UrlOpenListener {
        void onUrlOpened(String title, String content, String url, String message);
    }

    private UrlOpenListener urlListener;

    /**
     * Null is ignored, so a listener can be replaced but never cleared, and only the latest one
     * receives notifications.
     */
    public void setUrlListener(UrlOpenListener listener) {
        if (listener != null)
            this.urlListener = listener;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MultiDex.install(this);
        l1.q oneSignalBuilder = l1.o(this);
        oneSignalBuilder.a(new NotificationReceivedHandler());
        oneSignalBuilder.a(new NotificationOpenedHandler());
        oneSignalBuilder.a(l1.c0.None);
        oneSignalBuilder.a(true);
        oneSignalBuilder.a();

    }

    private class NotificationReceivedHandler implements l1.b0 {

        @Override
        public void a(u0 notification) {
            // Nothing happens when no activity has registered a listener. The URL prefers the
            // "openURL" key over "url" and stays empty when neither is present.
            if (urlListener != null) {

                /** Handle Notification based on Data sent particularly with the given structure  */
                String url = "";
                if (notification.a.f != null) {
                    if (notification.a.f.has("openURL"))
                        url = notification.a.f.optString("openURL");
                    else if (notification.a.f.has("url"))
                        url = notification.a.f.optString("url");
                }

                String message = notification.a.g;

                urlListener.onUrlOpened(notification.a.e, notification.a.d,
                        url,
                        message);

            }
        }
    }

    //f  includes custom key value pairs where g contains the message
    //h = url
    private class NotificationOpenedHandler implements l1.a0 {
        @Override
        public void a(w0 result) {
            Intent intent;
            x0 actionData = result.a.a;
            // A non-null h goes straight to ACTION_VIEW; FLAG_ACTIVITY_NEW_TASK is required
            // because an Application context, not an Activity, starts it.
            if (actionData.h != null)
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(actionData.h)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            else {
                if (actionData.f != null) {

                    String launchUrl = MyApp.appKey;
                    if (actionData.f.has("openURL"))
                        launchUrl = actionData.f.optString("openURL");

                    else if (actionData.f.has("url"))
                        launchUrl = actionData.f.optString("url");

                    intent = new Intent(MyApp.this, MainActivity.class);

                    // For example, a launch URL containing "noBack+ad" opens NoBackActivity; any
                    // other URL, including appKey when neither key is present, opens MainActivity.
                    if (launchUrl.contains("noBack+ad"))
                        intent = new Intent(MyApp.this, NoBackActivity.class);
                    // Clearing the task makes the opened screen the only one in its new task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("openURL", launchUrl);

                } else {
                    // With neither h nor f, the app starts again from SplashActivity.
                    intent = new Intent(MyApp.this, SplashActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                }
            }

            startActivity(intent);
        }
    }

}
