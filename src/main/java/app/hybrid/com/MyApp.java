package app.hybrid.com;

import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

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

public class MyApp extends b.q.b_2 {
    public native static String MainAppKey();

    public static String appKey;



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
            appKey = new String(Base64.decode(MainAppKey(), Base64.DEFAULT), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }


    public interface UrlOpenListener {
        void onUrlOpened(String title, String content, String URL , String message);
    }

    private UrlOpenListener urlListener;

    public void setUrlListener(UrlOpenListener listener) {
        if (listener != null)
            this.urlListener = listener;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        b.q.a_2.c(this);
        l1.q onesignal_instance = l1.o(this);
        onesignal_instance.a(new NotificationReceivedHandler());
        onesignal_instance.a(new NotificationOpenedHandler());
        onesignal_instance.a(l1.c0.None);
        onesignal_instance.a(true);
       onesignal_instance.a();

    }

    private class NotificationReceivedHandler implements l1.b0 {

        @Override
        public void a(u0 notification) {
            if (urlListener != null) {

                /** Handle Notification based on Data sent particularly with the given structure  */
                String uRl = "";
                if (notification.a.f != null) {
                    if (notification.a.f.has("openURL"))
                        uRl = notification.a.f.optString("openURL");
                    else if (notification.a.f.has("url"))
                        uRl = notification.a.f.optString("url");
                }

                String message = notification.a.g;

                urlListener.onUrlOpened(notification.a.e, notification.a.d,
                        uRl,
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
            if (actionData.h != null)
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(actionData.h)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            else {
                if (actionData.f != null) {

                    String launchUrl = MyApp.appKey;
                    if (actionData.f.has("openURL"))
                        launchUrl = result.a.a.f.optString("openURL");

                    else if (result.a.a.f.has("url"))
                        launchUrl = result.a.a.f.optString("url");

                    intent = new Intent(MyApp.this, MainActivity.class);

                    if (launchUrl.contains("noBack+ad"))
                        intent = new Intent(MyApp.this, NoBackActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("openURL", launchUrl);

                } else {
                    intent = new Intent(MyApp.this, SplashActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                }
            }

            startActivity(intent);
        }
    }

}
