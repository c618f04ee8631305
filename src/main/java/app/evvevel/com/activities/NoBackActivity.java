/*
 * Hosts a WebView page with a toolbar, pull-to-refresh, a banner and the interstitialAd, and
 * returns to MainActivity when the page history runs out. onCreate runs setupToolbar, setupAds and
 * setupWebView in that order, so interstitialAd already exists when setupWebView passes it to
 * JsBridge and the WebView clients. Page script reaches the activity through JsBridge under the
 * name "Android". startUpload stores the size, upload URL, image id and crop mode, and
 * onFileSelected stores a file Uri. onActivityResult later reads that shared state to scale and
 * POST the chosen picture, and uploadImage then calls loadImage in the page. While the activity is
 * resumed, notifications forwarded by MyApp appear in a single NotificationDialog.
 */
package app.evvevel.com.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.hybrid.com.MyApp;
import app.hybrid.com.R;
import app.evvevel.com.dialogs.ImageSourceDialog;
import app.evvevel.com.dialogs.LoadingDialog;
import app.evvevel.com.dialogs.NotificationDialog;
import app.evvevel.com.webview.CustomWebView;
import app.evvevel.com.webview.JsBridge;
import app.evvevel.com.webview.ProgressWebViewClient;

import com.google.android.gms.ads.d_2;
import com.google.android.gms.ads.g_2;
import com.google.android.gms.ads.j;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import e.a.a.e_2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NoBackActivity extends AppCompatActivity {


    /**
     * Assigned in onCreate after setupWebView; PageFinishWebViewClient reads it each time a page
     * finishes.
     */
    SwipeRefreshLayout swipeRefresh;
    private ProgressBar progressBar;
    private LinearLayout errorLayout;
    private FrameLayout bannerContainer;
    private View reloadButton;
    private NotificationDialog webDialog;
    private CustomWebView webView;
    private Toolbar toolbar;
    /**
     * Null until setupAds runs, then shared by reference with JsBridge, both WebView clients and
     * the swipe handler.
     */
    private j interstitialAd;

    /**
     * Starts as the decoded MyApp.appKey and is replaced in setupWebView by a non-empty "openURL"
     * extra.
     */
    private String url = MyApp.appKey;
    /**
     * Counts pulls to refresh for the life of the activity; only every third pull (3, 6, 9...) can
     * show the interstitial.
     */
    private int refreshCount = 0;

    /**
     * Set by onFileSelected and read by onActivityResult for request code 100; null there is
     * reported as a fetch error.
     */
    private Uri pendingFileUri;
    /**
     * Filled by startUpload: uploadImage posts to uploadUrl and echoes imageId back to the page,
     * so startUpload must run before a picture result arrives.
     */
    private String uploadUrl, imageId;
    /**
     * Target size handed to the JsBridge scaling helpers; both stay 0 if startUpload has not run.
     */
    private int imageWidth, imageHeight;

    /**
     * True selects JsBridge.scaleBitmapToFit, false selects JsBridge.scaleBitmap, in
     * onActivityResult.
     */
    private boolean useAltCrop = false;
    private LoadingDialog loadingDialog;
    private g_2 bannerAdView;

    /**
     * Adds URL routing on top of ProgressWebViewClient, which also receives the outer activity's
     * errorLayout.
     */
    class ExternalLinkWebViewClient extends ProgressWebViewClient {
        public ExternalLinkWebViewClient(Context context, ProgressBar pb, j interstitialAd) {
            super(context, pb, interstitialAd, errorLayout);
        }

        @Override
        public boolean shouldOverrideUrlLoading(final WebView wv, final String url) {

            // Checked first, so a URL containing both "mainActivity" and "+ad" goes to
            // MainActivity without the ad. Returning true keeps this WebView from loading it, and
            // MainActivity gets the full URL as the "openURL" extra.
            if (url.contains("mainActivity")) {
                Intent mainActivity = new Intent(NoBackActivity.this, MainActivity.class);
                mainActivity.putExtra("openURL", url);
                startActivity(mainActivity);
                finish();
                return true;
            }

            // A url that contains "+ad" shows the interstitial ad if one is loaded
            else if (url.contains("+ad") && NoBackActivity.this.interstitialAd != null) {
                if (NoBackActivity.this.interstitialAd.isLoaded())
                    NoBackActivity.this.interstitialAd.show();
            }

            // The "+ad" case also falls through here, so after the ad is shown the parent client
            // still decides how that URL loads.
            return super.shouldOverrideUrlLoading(wv, url);
        }

    }


    /**
     * Extends the routing client so the refresh spinner is cleared after every finished page,
     * including loads that no pull started.
     */
    class PageFinishWebViewClient extends ExternalLinkWebViewClient {

        PageFinishWebViewClient(Context context, ProgressBar pb, j interstitialAd) {
            super(context, pb, interstitialAd);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Without this the spinner started by a pull would keep turning after the reload
            // completes.
            swipeRefresh.setRefreshing(false);

        }
    }


    /**
     * Replaces the app-name title from setupToolbar with each page's own title as it arrives.
     */
    private class TitleChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            toolbar.setTitle(title);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_back);

        loadingDialog = new LoadingDialog(NoBackActivity.this);

        progressBar = findViewById(R.id.NoBack_progressbar);
        errorLayout = findViewById(R.id.errorLoadingLayout);
        reloadButton = findViewById(R.id.reloadBtn);

        // Order matters: setupAds must create interstitialAd before setupWebView hands it on, or
        // JsBridge and the clients would receive null.
        setupToolbar();
        setupAds();
        setupWebView();

        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.reload();

            }
        });

        swipeRefresh = findViewById(R.id.NoBack_SwipeContainer);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // For example, pulls 1 and 2 only reload; pull 3 shows the ad if it is loaded and
                // then reloads.
                refreshCount++;

                if (refreshCount % 3 == 0 && interstitialAd != null)
                    if (interstitialAd.isLoaded())
                        interstitialAd.show();

                // With no current URL, reload() is used; otherwise the current URL is requested
                // again with loadUrl.
                if (webView.getUrl() == null || webView.getUrl().isEmpty()) {
                    webView.reload();
                } else
                    webView.loadUrl(webView.getUrl());

            }
        });

    }

    /**
     * Sets the app name as the first title and makes the back arrow behave like onBackPressed:
     * step back in WebView history, or open MainActivity and finish when there is none.
     */
    private void setupToolbar() {

        /** Toolbar */
        toolbar = findViewById(R.id.NoBack_toolbar);

        /** Getting the App name and applying it as a title on toolbar */
        String appName = getResources().getString(R.string.app_name);

        /** Setting Title */
        toolbar.setTitle(appName);
        toolbar.setTitleTextColor(getResources().getColor(R.color.toolbarColor));

        /** Getting Back Arrow Drawable */
        Drawable backArrow = ContextCompat.getDrawable(NoBackActivity.this, R.drawable.ic_back_arrow);

        /** Setting Back Arrow and the Toolbar as Action Bar */
        toolbar.setNavigationIcon(backArrow);
        setSupportActionBar(toolbar);

        //Back Button Action On Toolbar
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack())
                    webView.goBack();
                else {
                    Intent mainActivity = new Intent(NoBackActivity.this, MainActivity.class);
                    startActivity(mainActivity);
                    finish();
                }
            }
        });
    }

    /**
     * Configures the WebView, registers JsBridge, picks the start URL, then installs the chrome
     * client, the routing client and the download handler.
     */
    private void setupWebView() {
        webView = findViewById(R.id.NoBack_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setVerticalScrollBarEnabled(false);
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setAllowContentAccess(true);
        // Every page request carries this fixed user agent instead of the WebView default.
        webView.getSettings().setUserAgentString("app.webshell.example");

        // The listener only writes activity fields; nothing is uploaded until onActivityResult
        // reads them back.
        webView.addJavascriptInterface(new JsBridge(this, webView, loadingDialog, interstitialAd, new JsBridge.UploadListener() {
            @Override
            public void startUpload(int width, int height, String uploadUrl, String imageId, boolean altCrop) {
                imageWidth = width;
                imageHeight = height;
                NoBackActivity.this.uploadUrl = uploadUrl;
                NoBackActivity.this.imageId = imageId;
                useAltCrop = altCrop;
            }

            @Override
            public void onFileSelected(Uri imageUri) {
                pendingFileUri = imageUri;
            }
        }), "Android");

        //Getting Url From Intent Extra
        Intent receivedIntent = getIntent();
        String receivedUrl = receivedIntent.getStringExtra("openURL");

        // An absent or empty extra keeps the default url.
        if (receivedUrl != null && !receivedUrl.isEmpty())
            url = receivedUrl;

        /** Load Specified Url With WebView */
        webView.loadUrl(url);

        //Setting Name As WebView Title
        String appName = getResources().getString(R.string.app_name);
        setTitle(appName);
        //Setting View Client (& chrome) to our webview so it opens up inside our webview
        //Rather than opening up on external browsers
        webView.setWebChromeClient(new TitleChromeClient());
        webView.setWebViewClient(new PageFinishWebViewClient(NoBackActivity.this, progressBar, interstitialAd));

        //Overriding Default DownloadListener
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                // The file is queued only when ImageSourceDialog.hasPermissions passes; otherwise
                // the permissions are requested with code 1050 and this download is not queued.
                if (ImageSourceDialog.hasPermissions(NoBackActivity.this)) {
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    // The saved name is the text after the last "/": a URL ending in
                    // /docs/report.pdf is saved as report.pdf in the public Downloads folder.
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, url.substring(url.lastIndexOf("/") + 1));
                    DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);

                    // getSystemService may return null; then nothing is queued and no message is
                    // shown.
                    if (dm != null) {
                        dm.enqueue(request);
                        e_2.c(NoBackActivity.this, NoBackActivity.this.getResources().getString(R.string.downloadBegin), Toast.LENGTH_SHORT, true).show();
                    }
                } else {
                    String[] perms = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

                    ActivityCompat.requestPermissions(NoBackActivity.this, perms, 1050);

                }
            }


        });

    }


    /**
     * Builds a fresh request from d_2.a_2, sizes bannerAdView with computeAdSize and passes the
     * request to bannerAdView.a; bannerAdView must already exist, which setupAds ensures.
     */
    private void loadBannerAd() {
        d_2 request = new d_2.a_2().a();
        com.google.android.gms.ads.e_2 adSize = computeAdSize();
        bannerAdView.setAdSize(adSize);
        bannerAdView.a(request);
    }

    /**
     * Creates interstitialAd with the fullAd unit id and requests it at once; its b_2 callback a
     * issues a new request each time it fires. Then bannerAdView is created with the banner unit
     * id, added to the container and loaded.
     */
    private void setupAds() {
        com.google.android.gms.ads.l.a(this, new com.google.android.gms.ads.w.c_2() {
            @Override
            public void a(com.google.android.gms.ads.w.b_2 status) {

            }
        });

        interstitialAd = new j(NoBackActivity.this);
        interstitialAd.a(getString(R.string.fullAd));
        interstitialAd.a(new d_2.a_2().a());
        interstitialAd.a(new com.google.android.gms.ads.b_2() {
            @Override
            public void a() {
                interstitialAd.a(new d_2.a_2().a());
            }
        });


        bannerContainer = findViewById(R.id.NoBack_bannerContiner);
        bannerAdView = new g_2(this);
        bannerAdView.setAdUnitId(getString(R.string.BannerAdmobId));
        bannerContainer.addView(bannerAdView);
        loadBannerAd();
    }

    /**
     * Turns the screen width in pixels into dp by dividing by density and truncating: 1080 px at
     * density 2.75 gives 392.7, cast to 392.
     */
    private com.google.android.gms.ads.e_2 computeAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return com.google.android.gms.ads.e_2.a(this, adWidth);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        ((MyApp) getApplicationContext()).setUrlListener(new MyApp.UrlOpenListener() {
            @Override
            public void onUrlOpened(final String notificationTitle, final String notificationContent,
                                    final String notificationUrl, final String notificationButtons) {
                // The dialog is built on the UI thread, since this class does not control which
                // thread the callback arrives on.
                NoBackActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showDialog(notificationTitle, notificationContent, notificationUrl, notificationButtons);
                    }
                });
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.no_back_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The close item always returns to MainActivity, whatever the WebView history holds.
            case R.id.NoBack_menuCloseBtn:
                Intent main = new Intent(NoBackActivity.this, MainActivity.class);
                startActivity(main);
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish, including those from back navigation, the toolbar arrow and the close
        // item, plays the slide animation.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onBackPressed() {
        // Same rule as the toolbar arrow: WebView history first, then MainActivity.
        if (webView.canGoBack())
            webView.goBack();
        else {
            Intent mainActivity = new Intent(NoBackActivity.this, MainActivity.class);
            startActivity(mainActivity);
            finish();
        }
    }

    /**
     * One dialog is created lazily and reused; a notification that arrives while it is showing is
     * dropped, not queued.
     */
    private void showDialog(String notificationTitle, String notificationContent, String notificationUrl, String notificationButtons) {
        if (webDialog == null)
            webDialog = new NotificationDialog(NoBackActivity.this);
        if (!webDialog.isShowing()) {
            webDialog.showNotification(notificationTitle, notificationContent, notificationUrl, notificationButtons, webView);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 100 reads the picture from pendingFileUri, which onFileSelected recorded
        // earlier.
        if (requestCode == 100) {
            try {
                if (pendingFileUri == null) {
                    e_2.a(this, getResources().getString(R.string.errorFetchingPic), Toast.LENGTH_SHORT, true).show();
                    return;
                }
                Bitmap imageBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), pendingFileUri);
                if (imageBitmap != null) {
                    // A decoded bitmap with no pixels on either side is reported as a fetch error;
                    // a null bitmap is ignored without a message.
                    if (imageBitmap.getWidth() <= 0 || imageBitmap.getHeight() <= 0)
                        e_2.a(this, getResources().getString(R.string.errorFetchingPic), Toast.LENGTH_SHORT, true).show();
                    else {
                        if (useAltCrop)
                            uploadImage(JsBridge.scaleBitmapToFit(imageBitmap, imageWidth, imageHeight));
                        else
                            uploadImage(JsBridge.scaleBitmap(imageBitmap, imageWidth, imageHeight));

                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                e_2.a(this, getResources().getString(R.string.errorFetchingPic), Toast.LENGTH_SHORT, true).show();
            }
        } else if (requestCode == 101) {
            // Request 101 takes the image Uri from the returned Intent; a missing Intent or Uri
            // ends without any message.
            if (data == null)
                return;

            if (data.getData() == null)
                return;

            try {
                Bitmap imageBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
                if (imageBitmap != null) {
                    if (imageBitmap.getWidth() <= 0 || imageBitmap.getHeight() <= 0)
                        e_2.a(this, getResources().getString(R.string.errorFetchingPic), Toast.LENGTH_SHORT, true).show();
                    else {
                        if (useAltCrop)
                            uploadImage(JsBridge.scaleBitmapToFit(imageBitmap, imageWidth, imageHeight));
                        else
                            uploadImage(JsBridge.scaleBitmap(imageBitmap, imageWidth, imageHeight));
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                e_2.a(this, getResources().getString(R.string.errorFetchingPic), Toast.LENGTH_SHORT, true).show();
            }
        }
    }

    /**
     * Shows the loading dialog, compresses the bitmap to JPEG at quality 50, Base64-encodes it and
     * posts it to uploadUrl. A response with "success" true passes its "data" URL to the page;
     * "success" false shows the "msg" text. The dialog is dismissed in every outcome, including a
     * malformed response or a network error.
     */
    private void uploadImage(Bitmap imageBitmap) {
        loadingDialog.showWithMessage(getResources().getText(R.string.loadingImage).toString());
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        imageBitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        final String b64Image = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);

        // POST the image as a string request to the upload URL.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, uploadUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsObj = new JSONObject(response);
                            if (jsObj.getBoolean("success")) {
                                String imageUrl = jsObj.getString("data");
                                JSONObject json = new JSONObject();
                                json.put("id", imageId);
                                json.put("url", imageUrl);
                                // The JSON object's text is inlined as the argument, so loadImage
                                // receives an object with id and url, not a string.
                                String jsString = "Javascript:loadImage(" + json + ")";
                                webView.loadUrl(jsString);
                            } else {
                                String msg = jsObj.getString("msg");
                                e_2.a(NoBackActivity.this, msg, Toast.LENGTH_SHORT, true).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        loadingDialog.dismissSafely();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                loadingDialog.dismissSafely();
                e_2.a(NoBackActivity.this, R.string.loadingImageError, Toast.LENGTH_SHORT, true).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> postParam = new HashMap<String, String>();
                postParam.put("img", b64Image);

                return postParam;
            }

        };

        Volley.newRequestQueue(this).add(stringRequest);

    }

}
