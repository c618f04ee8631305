/*
 * Keeps Back inside the root web screen's page history: each press steps one page back, and the
 * activity finishes only once the web view has nothing left to go back to.
 */
package app.evvevel.com.activities;

import android.webkit.WebView;

import app.hybrid.com.MyApp;
import app.hybrid.com.R;

/**
 * The app's home screen: the NoBack screen at the root, where Back with no page history closes the app.
 */
public class MainActivity extends NoBackActivity {

    public static String siteUrl = MyApp.appKey;

    @Override
    public void onBackPressed() {
        WebView webView = findViewById(R.id.NoBack_webview);
        if (webView.canGoBack())
            webView.goBack();
        else
            finish();
    }
}
