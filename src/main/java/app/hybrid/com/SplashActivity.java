/*
 * Shows the animated logo and seeds WebView cookies for MainActivity.siteUrl. After three seconds
 * it opens MainActivity and closes itself; onDestroy cancels that launch if the screen goes away
 * first.
 */
package app.hybrid.com;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.evvevel.com.activities.MainActivity;

import java.util.Locale;

public class SplashActivity extends AppCompatActivity {

    /**
     * Created while the activity is constructed, so the delayed Runnable runs on that thread's
     * looper.
     */
    private final Handler handler = new Handler();

    private void setCookies() {


        String deviceName = Build.MODEL;
        // Built as one semicolon-joined string and split again, so each of the four name=value
        // pairs, such as "app_version=2", is set by its own setCookie call.
        String cookie =
                "lang=" + Locale.getDefault().getLanguage() + ";" +
                        "app_version=" + 2 + ";" +
                        "pk=" + "app.webshell.example" + ";" +
                        "device=" + deviceName;

        String[] cookieArray = cookie.split(";");

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        for (String theCookie : cookieArray)
            cookieManager.setCookie(MainActivity.siteUrl, theCookie);


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ImageView logoApp = findViewById(R.id.logoApp);
        logoApp.setImageDrawable(getResources().getDrawable(R.mipmap.ic_launcher_foreground));
        TextView copyRights = findViewById(R.id.copyRight);

        Animation rightAnimation = AnimationUtils.loadAnimation(SplashActivity.this, R.anim.slide_in_right);
        Animation logoAnimation = AnimationUtils.loadAnimation(SplashActivity.this, R.anim.fad_logo);

        logoApp.setAnimation(logoAnimation);
        copyRights.setAnimation(rightAnimation);

        setCookies();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(i);
                finish();
            }
        }, 3000);


    }

    @Override
    protected void onDestroy() {
        // Removing all callbacks keeps MainActivity from opening if the splash is destroyed within
        // the three seconds.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


}
