/*
 * Exposes app actions to page scripts through @JavascriptInterface methods. The web view calls
 * these on its own background thread, so most of them post their work to the activity's UI thread
 * with runOnUiThread. State shared across calls is the web view, the loading dialog, an optional
 * interstitial ad, and two helpers, the speech helper and the image source dialog, which are built
 * on first use and then reused. Links to external apps try that app's package first and fall back
 * to a Custom Tab or a browser intent. Results go back to the page by loading javascript: URLs
 * into the same web view.
 */
package app.evvevel.com.webview;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsIntent;

import app.hybrid.com.FileNameTask;
import app.hybrid.com.LinkOpener;
import app.hybrid.com.MyApp;
import app.hybrid.com.R;
import app.hybrid.com.TextToSpeechHelper;
import app.evvevel.com.activities.ShareVideo;
import app.evvevel.com.activities.Shareimg;
import app.evvevel.com.dialogs.ImageSourceDialog;
import app.evvevel.com.dialogs.LoadingDialog;

import com.google.android.gms.ads.InterstitialAd;
import com.onesignal.OneSignal;

import java.io.File;
import java.text.DecimalFormat;
import java.util.concurrent.ExecutionException;

// JavaScript interface exposed to the web view; UI work is posted to the activity's UI thread.
public class JsBridge {
    private Context context;
    private AppCompatActivity activity;
    private LoadingDialog loadingDialog;
    private CustomWebView webView;
    /**
     * Null until the first spk call creates it.
     */
    private TextToSpeechHelper speechHelper;
    private UploadListener uploadListener;
    /**
     * Null until the first upfile call creates it; the same dialog is reused after that.
     */
    private ImageSourceDialog fileChooser;
    /**
     * May be null; showad checks for that before using it.
     */
    private InterstitialAd interstitialAd;

    public JsBridge(Context context, CustomWebView webView, LoadingDialog loadingDialog, InterstitialAd interstitialAd, UploadListener uploadListener) {
        this.context = context;
        // The cast throws ClassCastException unless the context is an AppCompatActivity, so the
        // bridge can only be built by such an activity.
        this.activity = (AppCompatActivity) context;
        this.loadingDialog = loadingDialog;
        this.webView = webView;
        this.uploadListener = uploadListener;
        this.interstitialAd = interstitialAd;
    }

    /**
     * Measures both cache directories before deleting them, so the toast reports the size that was
     * freed; measuring afterwards would count only what deletion left behind. deleteRecursive
     * removes the cache directories themselves as well as their contents. A null external cache
     * directory adds 0 to the size and is skipped by deleteRecursive.
     */
    private void clearAppCache() {
        long sizeOfCacheDeleted = directorySize(context.getCacheDir()) + directorySize(context.getExternalCacheDir());
        e.a.a.e_2.c(context, String.format(context.getResources().getString(R.string.ClearCachSuccess), formatSize(sizeOfCacheDeleted)), Toast.LENGTH_SHORT, true).show();
        deleteRecursive(context.getCacheDir());
        deleteRecursive(context.getExternalCacheDir());
    }


    /**
     * Builds a Custom Tab styled with the primary color and slide animations, then hands it to
     * LinkOpener with a fallback that opens the URI through a plain ACTION_VIEW intent. The
     * context must be an Activity because of the cast below.
     */
    public static void openCustomTab(Context context, String url) {
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        builder.setToolbarColor(androidx.core.content.ContextCompat.getColor(context, R.color.colorPrimary));
        builder.setStartAnimations(context, R.anim.slide_in_right, R.anim.slide_out_left);
        builder.setExitAnimations(context, R.anim.slide_in_left, R.anim.slide_out_right);
        builder.setShowTitle(true);
        CustomTabsIntent customTabsIntent = builder.build();


        LinkOpener.openCustomTab((Activity) context, customTabsIntent, Uri.parse(url),
                new LinkOpener.FallbackListener() {
                    @Override
                    public void onFallback(Activity activity, Uri uri) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    }
                });

    }

    /**
     * Returns the largest size that fits inside maxWidth by maxHeight while keeping the aspect
     * ratio. Example: a 400x200 bitmap (ratio 2.0) into 300x300 gives 1.0, which is not greater
     * than 2.0, so width stays 300 and height becomes 300/2.0 = 150. A zero or negative bound
     * returns the input bitmap unchanged.
     */
    public static Bitmap scaleBitmapToFit(Bitmap bitmap, int maxWidth, int maxHeight) {
        if (maxHeight > 0 && maxWidth > 0) {
            float aspectRatioWH = (float) bitmap.getWidth() / bitmap.getHeight();
            // True when the box is relatively wider than the image, which makes height the
            // limiting side.
            boolean fitHeight = (float) maxWidth / maxHeight > aspectRatioWH;

            int width = fitHeight ? (int) (maxHeight * aspectRatioWH) : maxWidth;
            int height = fitHeight ? maxHeight : (int) (maxWidth / aspectRatioWH);

            return Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        return bitmap;
    }

    /**
     * Stretches the bitmap to exactly newWidth by newHeight with a scale matrix, ignoring the
     * aspect ratio. Example: 200x100 to 100x100 uses scales 0.5 and 1.0. On success the input
     * bitmap is recycled and must not be used again. When either target is zero or negative, its
     * scale is not positive and the original bitmap is returned.
     */
    public static Bitmap scaleBitmap(Bitmap bm, int newWidth, int newHeight) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        if (scaleHeight > 0 && scaleWidth > 0) {
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
            bm.recycle();
            return resizedBitmap;
        } else
            return bm;
    }


    /**
     * Deletes depth-first and stops at the first child that fails, returning false and leaving the
     * remaining entries in place. Returns false for null, or for a path that is neither a
     * directory nor a file, such as a missing one.
     */
    public static boolean deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory != null && fileOrDirectory.isDirectory()) {
            for (String child : fileOrDirectory.list()) {
                boolean success = deleteRecursive(new File(fileOrDirectory, child));
                if (!success) {
                    return false;
                }
            }
            // The directory is now empty so delete it
            return fileOrDirectory.delete();
        } else if (fileOrDirectory != null && fileOrDirectory.isFile()) {
            return fileOrDirectory.delete();
        }
        return false;
    }

    /**
     * Keeps only the last path segment of a suggested name, treating backslashes as separators.
     * For example, "a/b\c.pdf" becomes "c.pdf", so the name carries no directory parts. A null,
     * empty, "." or ".." result falls back to the name URLUtil guesses from the URL and its
     * extension.
     */
    private static String downloadFileName(String name, String url) {
        String fallback = URLUtil.guessFileName(url, null, MimeTypeMap.getFileExtensionFromUrl(url));
        if (name == null) return fallback;
        String base = new File(name.replace('\\', '/')).getName();
        if (base.isEmpty() || base.equals(".") || base.equals("..")) return fallback;
        return base;
    }

    /**
     * Unlike most methods here, this is not posted to the UI thread.
     */
    @JavascriptInterface
    public void CustomTab(final String url) {
        openCustomTab(context, url);
    }

    /**
     * Sums file lengths recursively through subdirectories.
     */
    public long directorySize(File folder) {
        long length = 0;
        // The external cache dir may be missing and listing may fail
        if (folder == null) {
            return length;
        }
        File[] files = folder.listFiles();
        if (files == null) {
            return length;
        }

        // Entries that are neither a file nor a directory add nothing.
        for (File file : files) {
            if (file != null && file.isDirectory()) {
                length += directorySize(file);
            } else if (file != null && file.isFile()) {
                length += file.length();
            }
        }
        return length;
    }

    /**
     * Picks the unit from the base-1024 logarithm: digitGroups = floor(log10(size) / log10(1024)).
     * Example: 1536 gives about 1.06, so group 1, and 1536/1024 = 1.5 is printed with at most one
     * decimal, followed by the label at index 1. Zero or a negative size returns the fixed
     * zero-bytes string.
     */
    public String formatSize(long size) {
        if (size <= 0) return " 0 بايت ";
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + new String[]{"بايت", "كيلوبايت", "ميغابايت", "جيغابايت", "تيرابايت"}[digitGroups];
    }


    @JavascriptInterface
    public void clearHistory() {
        // WebView methods must run on the UI thread, hence the post.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.clearHistory();
            }
        });
    }

    /**
     * Clears the web view cache including disk files, then its back history, and then the app
     * cache directories, with a toast showing the freed size.
     */
    @JavascriptInterface
    public void clearappcilent() {
        activity.runOnUiThread(() -> {
            webView.clearCache(true);
            webView.clearHistory();
            clearAppCache();
        });
    }

    @JavascriptInterface
    public void closeApp() {
        activity.runOnUiThread(() -> {
            activity.finish();
        });
    }

    /**
     * Finishes the activity. It first sets result code 103 with the URL in the "url" extra, unless
     * the script passed an empty string or the literal "undefined"; in that case no result is set.
     */
    @JavascriptInterface
    public void closex(final String url) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!url.isEmpty() && !url.equals("undefined")) {
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("url", url);
                    activity.setResult(103, resultIntent);
                }
                activity.finish();
            }
        });
    }


    @JavascriptInterface
    public void copyy(final String text) {
        // Puts the text on the clipboard under the label "Copied Text", then shows a confirmation
        // toast.
        activity.runOnUiThread(() -> {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("Copied Text", text));
            e.a.a.e_2.c(context, context.getResources().getString(R.string.copyOk), Toast.LENGTH_SHORT, true).show();
        });
    }


    @JavascriptInterface
    public void dismaseLoadingDialog() {
        activity.runOnUiThread(() -> {
            loadingDialog.dismissSafely();
        });
    }

    /**
     * Queues a DownloadManager request that saves into the public Downloads directory. From API 23
     * on, it first checks permissions through ImageSourceDialog.hasPermissions. Without them it
     * requests camera and storage permissions with request code 1050 and returns without
     * downloading, so the page has to call again after the grant. Below API 23 the download goes
     * ahead directly.
     */
    @JavascriptInterface
    public void dw(String url) {
        String fileName;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ImageSourceDialog.hasPermissions(context)) {
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                try {
                    // get() waits for FileNameTask's result. If the wait is interrupted or the
                    // task throws, the name is guessed from the URL instead.
                    fileName = new FileNameTask().execute(url).get();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    fileName = URLUtil.guessFileName(url, null, MimeTypeMap.getFileExtensionFromUrl(url));
                } catch (ExecutionException e) {
                    e.printStackTrace();
                    fileName = URLUtil.guessFileName(url, null, MimeTypeMap.getFileExtensionFromUrl(url));
                }
                // Strips directory parts from whichever name was found; a null name also falls
                // back to the guessed one here.
                fileName = downloadFileName(fileName, url);

                request.setTitle(fileName);
                request.setDescription("Downloading...");
                request.allowScanningByMediaScanner();
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                File file = new File(context.getApplicationContext().getFilesDir().getPath() + "dwonload");
                if (!file.exists()) {
                    file.mkdirs();
                }
                // The cleaned name places the file directly in the public Downloads directory.
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
                DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                manager.enqueue(request);
                // The toast confirms only that the download was queued, not that it finished.
                e.a.a.e_2.c(context, context.getResources().getString(R.string.downloadBegin), Toast.LENGTH_SHORT, true).show();
            } else {
                androidx.core.app.ActivityCompat.requestPermissions((Activity) (context), new String[]{Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1050);
            }
        } else {
            // Same steps as the API 23 branch, because earlier versions need no runtime permission
            // check.
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            try {
                fileName = new FileNameTask().execute(url).get();
            } catch (InterruptedException e) {
                e.printStackTrace();
                fileName = URLUtil.guessFileName(url, null, MimeTypeMap.getFileExtensionFromUrl(url));
            } catch (ExecutionException e) {
                e.printStackTrace();
                fileName = URLUtil.guessFileName(url, null, MimeTypeMap.getFileExtensionFromUrl(url));
            }
            fileName = downloadFileName(fileName, url);
            request.setTitle(fileName);
            request.setDescription("Downloading...");
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

            File file = new File(context.getApplicationContext().getFilesDir().getPath() + "dwonload");
            if (!file.exists()) {
                file.mkdirs();
            }
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
            DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            manager.enqueue(request);
            e.a.a.e_2.c(context, context.getResources().getString(R.string.downloadBegin), Toast.LENGTH_SHORT, true).show();
        }
    }


    @JavascriptInterface
    public void facebook(String id) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + id));
                    activity.startActivity(intent);
                } catch (Exception e) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/" + id)));
                }
            }
        });
    }

    /**
     * Waits for the OneSignal user id, then calls the page's setOnesignalId function by loading a
     * javascript: URL, with the id inside single quotes. The page must define that function; the
     * callback's second id is ignored.
     */
    @JavascriptInterface
    public void getOnesignalId() {
        activity.runOnUiThread(() -> {
            OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
                @Override
                public void idsAvailable(String userId, String ignore) {
                    webView.loadUrl("javascript:setOnesignalId('" + userId + "');");
                }
            });
        });
    }

    /**
     * Goes back when the history allows. Otherwise it loads the start URL in MyApp.appKey, so
     * going back from the first page returns home instead of doing nothing.
     */
    @JavascriptInterface
    public void goBack() {
        activity.runOnUiThread(() -> {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                webView.loadUrl(MyApp.appKey);
            }
        });
    }

    /**
     * Restricts the intent to one package. If that app is missing, startActivity throws
     * ActivityNotFoundException and the URL opens in a Custom Tab.
     */
    @JavascriptInterface
    public void googleplus(final String url) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent googlePlusIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    googlePlusIntent.setPackage("com.google.android.apps.plus");
                    activity.startActivity(googlePlusIntent);
                } catch (ActivityNotFoundException e) {
                    openCustomTab(context, url);
                }
            }
        });
    }

    @JavascriptInterface
    public void insta(final String url) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Restricted to the Instagram package; when that app is absent, the catch below
                // opens the URL in a Custom Tab.
                Intent instagramIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                instagramIntent.setPackage("com.instagram.android");
                try {
                    activity.startActivity(instagramIntent);
                } catch (ActivityNotFoundException e) {
                    openCustomTab(context, url);
                }
            }
        });
    }


    /**
     * getPackageInfo throws NameNotFoundException when the app is not installed, which sends the
     * profile URL to a Custom Tab instead. The argument is sent as the user_id extra. This method
     * runs on the bridge thread rather than being posted.
     */
    @JavascriptInterface
    public void opentwt(String username) {
        try {
            activity.getPackageManager().getPackageInfo("com.twitter.android", 0);
            Intent twitterIntent = new Intent(Intent.ACTION_VIEW);
            twitterIntent.setClassName("com.twitter.android", "com.twitter.android.ProfileActivity");
            twitterIntent.putExtra("user_id", username);
            activity.startActivity(twitterIntent);

        } catch (PackageManager.NameNotFoundException e) {
            openCustomTab(context, "http://twitter.com/" + username);
        }
    }


    /**
     * Any exception from starting the app, including a missing handler, falls back to a Custom
     * Tab.
     */
    @JavascriptInterface
    public void openyoutube(String url) {
        try {
            Intent appIntent = new Intent(Intent.ACTION_VIEW);
            appIntent.setData(Uri.parse(url));
            appIntent.setPackage("com.google.android.youtube");
            activity.startActivity(appIntent);
        } catch (Exception e) {
            openCustomTab(context, url);
        }
    }

    @JavascriptInterface
    public void reloadpage() {
        // Reloads the start URL rather than the current page.
        activity.runOnUiThread(() -> webView.loadUrl(MyApp.appKey));
    }

    /**
     * Waits for the OneSignal user id, logs it, and passes it to the page's init function through
     * a javascript: URL.
     */
    @JavascriptInterface
    public void runp(final String url) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
                    @Override
                    public void idsAvailable(String userId, String ignore) {
                        Log.i("onesignal:", userId);
                        webView.loadUrl("javascript:init('" + userId + "')");
                    }
                });
            }
        });
    }

    /**
     * Shares the drawable named cover through an android.resource URI. It builds a chooser over an
     * ACTION_SEND image intent for the Instagram package and adds a story intent as an extra first
     * choice. Read permission on the URI is granted to that package before the chooser starts.
     * This method is not posted to the UI thread.
     */
    @JavascriptInterface
    public void shareInstagram() {
        Uri backgroundAssetUri = Uri.parse("android.resource://" + this.context.getPackageName() + "/drawable/" + "cover");
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_STREAM, backgroundAssetUri);
        share.setPackage("com.instagram.android");
        share.putExtra("content_url", "https://google.com");
        Intent storiesIntent = new Intent("com.instagram.share.ADD_TO_STORY");
        storiesIntent.setDataAndType(backgroundAssetUri, "jpg");
        storiesIntent.putExtra("content_url", "https://google.com");
        storiesIntent.setPackage("com.instagram.android");
        this.context.grantUriPermission("com.instagram.android", backgroundAssetUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(share, "instagram share");
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{storiesIntent});
        this.context.startActivity(chooser);
    }

    /**
     * Maps type to a ShareDialog style: "facebook" gives 1, "twitter" gives 2 after toasting the
     * text, and anything else gives 0. The dialog is then given nameOrUrl and text. type must not
     * be null, since equals is called on it.
     */
    @JavascriptInterface
    public void shareSocial(final String type, final String text, final String nameOrUrl) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ShareDialog.Builder shareDialogBuilder;
                int style;

                if (type.equals("facebook")) {
                    shareDialogBuilder = new ShareDialog.Builder(context);
                    style = 1;
                } else if (type.equals("twitter")) {
                    Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
                    shareDialogBuilder = new ShareDialog.Builder(context);
                    style = 2;
                } else {
                    shareDialogBuilder = new ShareDialog.Builder(context);
                    style = 0;
                }

                shareDialogBuilder.setStyle(style);
                shareDialogBuilder.setUrl(nameOrUrl);
                shareDialogBuilder.setText(text);
                ShareDialog shareDialog = shareDialogBuilder.build();
                shareDialog.showDialog();
            }
        });

    }

    @JavascriptInterface
    public void shareVideo(final String url) {
        activity.runOnUiThread(() -> {
            // Starts ShareVideo with the URL in the "url" extra.
            Intent shareVideoIntent = new Intent(context, ShareVideo.class);
            shareVideoIntent.putExtra("url", url);
            context.startActivity(shareVideoIntent);
        });
    }


    @JavascriptInterface
    public void shareimg(final String url) {
        activity.runOnUiThread(() -> {
            // The extra key here is "mainurl", not the "url" key used by shareVideo. The slide
            // transition matches the Custom Tab start animation.
            Intent shareImageIntent = new Intent(context, Shareimg.class);
            shareImageIntent.putExtra("mainurl", url);
            activity.startActivity(shareImageIntent);
            activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        });
    }


    /**
     * Opens a share chooser for plain text; a failure to start it is only printed.
     */
    @JavascriptInterface
    public void sharetext(final String text) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, text);
                    activity.startActivity(Intent.createChooser(shareIntent, "Share This ! "));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Does nothing for empty text. Types 0, 1 and 2 each pick a different toast builder, and any
     * other value picks a fourth one, called with false as its last argument.
     */
    @JavascriptInterface
    public void showToast(final String text, final int type) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!text.isEmpty()) {
                    Toast toast;
                    switch (type) {
                        case 0:
                            toast = e.a.a.e_2.d(context, text, Toast.LENGTH_SHORT, true);
                            break;
                        case 1:
                            toast = e.a.a.e_2.a(context, text, Toast.LENGTH_SHORT, true);
                            break;
                        case 2:
                            toast = e.a.a.e_2.c(context, text, Toast.LENGTH_SHORT, true);
                            break;
                        default:
                            toast = e.a.a.e_2.b(context, text, Toast.LENGTH_SHORT, false);
                            break;
                    }

                    toast.show();
                }
            }
        });
    }

    @JavascriptInterface
    public void showad() {
        // Shows the ad only when it exists and has finished loading; otherwise it only logs.
        activity.runOnUiThread(() -> {
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else Log.d("TAG", "The interstitial wasn't loaded yet.");
        });
    }


    @JavascriptInterface
    public void showloadingDialog() {
        activity.runOnUiThread(() -> loadingDialog.showLoading());
    }


    /**
     * Creates and initializes the speech helper on the first call, then reuses it. Creation and
     * speaking both run on the UI thread, so two calls cannot build two helpers.
     */
    @JavascriptInterface
    public void spk(final String text) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (speechHelper == null) {
                    speechHelper = new TextToSpeechHelper();
                    speechHelper.init(context);
                }
                speechHelper.speak(text);
            }
        });
    }


    /**
     * Builds the image source dialog once, with request codes 100 and 101, and reuses it after
     * that. A camera capture reports its URI through onFileSelected, while the gallery callback
     * does nothing here.
     */
    @JavascriptInterface
    public void upfile(final int width, final int height, final String uploadUrl, final String imageId, final boolean altCrop) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (fileChooser == null)
                    fileChooser = new ImageSourceDialog(context, 100, 101, new ImageSourceDialog.ImageSourceCallback() {
                        @Override
                        public void onGalleryOpened() {
                        }

                        @Override
                        public void onCameraOpened(Uri imageUri) {
                            uploadListener.onFileSelected(imageUri);
                        }
                    });


                // When the dialog is already open, the call is ignored, so a second request cannot
                // overwrite the pending upload parameters. Otherwise the listener gets the target
                // size, URL, image id and crop flag before the dialog appears.
                if (!fileChooser.isShowing()) {
                    uploadListener.startUpload(width, height, uploadUrl, imageId, altCrop);
                    fileChooser.show();
                }
            }
        });
    }


    /**
     * Implemented by the host: startUpload receives the upload settings before a picture is
     * chosen, and onFileSelected receives a camera image URI.
     */
    public interface UploadListener {
        void startUpload(int width, int height, String uploadUrl, String imageId, boolean altCrop);

        void onFileSelected(Uri imageUri);
    }

}
