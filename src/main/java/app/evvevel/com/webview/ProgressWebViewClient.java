/*
 * Drives the progress bar and the error layout from page events. Every page start shows the bar
 * and hides any earlier error, finishing hides the bar, and a load error reveals the error layout,
 * which stays until the next start. Links load in the same web view.
 */
package app.evvevel.com.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.google.android.gms.ads.InterstitialAd;

/**
 * Loads links inside the web view, shows the progress bar while a page loads and the error layout
 * when it fails.
 */
public class ProgressWebViewClient extends WebViewClient {
    private final ProgressBar progressBar;
    private final LinearLayout errorLayout;

    public ProgressWebViewClient(Context context, ProgressBar progressBar, InterstitialAd interstitialAd, LinearLayout errorLayout) {
        this.progressBar = progressBar;
        this.errorLayout = errorLayout;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        // Returning true tells the web view that the url was handled here, after loadUrl has
        // loaded it in this same view.
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        progressBar.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        errorLayout.setVisibility(View.VISIBLE);
    }
}
