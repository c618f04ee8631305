/*
 * Robolectric tests for downloads and picture uploads on a NoBackActivity. They call its
 * JavaScript bridge directly and play the user's part in the permission prompt and the image
 * source dialog. They then check the queued downloads, the bytes that a local SiteServer received
 * and the toasts shown.
 */
package app.evvevel.com;

import static app.evvevel.com.WebScreensTest.idleUntil;
import static app.evvevel.com.WebScreensTest.open;
import static app.evvevel.com.WebScreensTest.toastText;
import static app.evvevel.com.WebScreensTest.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.webkit.WebView;

import app.evvevel.com.activities.NoBackActivity;
import app.evvevel.com.webview.JsBridge;
import app.hybrid.com.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import site.SiteServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadUploadTest {
    /**
     * The order matters, because assertPermissionsRequested compares the requested list joined in
     * exactly this order.
     */
    static final String[] PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    SiteServer site;
    NoBackActivity screen;
    WebView webView;
    JsBridge bridge;

    @Before
    public void openScreen() throws Exception {
        site = new SiteServer(0);
        screen = open(NoBackActivity.class, null);
        webView = webView(screen);
        // The bridge is the object the screen registered for the page under the name "Android".
        bridge = (JsBridge) shadowOf(webView).getJavascriptInterface("Android");
    }

    @After
    public void stopSite() {
        site.stop();
    }

    ShadowDownloadManager.ShadowRequest lastDownload() {
        ShadowDownloadManager downloads = shadowOf((DownloadManager) screen.getSystemService(Context.DOWNLOAD_SERVICE));
        return shadowOf(downloads.getRequest(downloads.getRequestCount() - 1));
    }

    /**
     * Expects the screen's last permission request to use code 1050 and to list the three
     * permissions in PERMISSIONS order.
     */
    void assertPermissionsRequested() {
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertEquals(1050, request.requestCode);
        assertEquals(String.join(",", PERMISSIONS), String.join(",", request.requestedPermissions));
    }

    @Test
    public void pageDownloadGoesToDownloadsOnceAllowed() {
        // The first attempt, made before any permission is granted, must only raise the permission
        // request.
        shadowOf(webView).getDownloadListener().onDownloadStart("http://localhost:8080/doc/report.pdf", "", "", "application/pdf", 10);
        assertPermissionsRequested();

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        // Once the permissions are granted, the same attempt must queue the url for the Download
        // folder under the url's file name and show the downloadBegin toast.
        shadowOf(webView).getDownloadListener().onDownloadStart("http://localhost:8080/doc/report.pdf", "", "", "application/pdf", 10);
        assertEquals("http://localhost:8080/doc/report.pdf", lastDownload().getUri().toString());
        assertTrue(lastDownload().getDestination().getPath().endsWith("/Download/report.pdf"));
        assertEquals(screen.getString(R.string.downloadBegin), toastText());
    }

    @Test
    public void dwNamesTheFileFromTheServerElseFromTheUrl() {
        bridge.dw(site.put("report.pdf", new byte[]{1}));
        assertPermissionsRequested();

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        // Each case pairs a url with the title and file name the last queued download must carry.
        // The second case expects the directory parts of the path to be dropped. The third expects
        // the extension to follow the content type of the server's answer.
        String[][] cases = {
                {site.put("report.pdf", new byte[]{1}), "report.pdf"},
                {site.put("../../etc/notes.txt", new byte[]{1}), "notes.txt"},
                {site.url("/elsewhere/archive.zip"), "archive.html"}}; // the server answers 404 as text/html
        for (String[] c : cases) {
            bridge.dw(c[0]);
            assertEquals(c[1], lastDownload().getTitle().toString());
            assertTrue(lastDownload().getDestination().getPath().endsWith("/Download/" + c[1]));
        }
    }

    /**
     * A blank bitmap compressed as JPEG at quality 90; only its size matters to the upload tests.
     */
    static byte[] jpeg(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    void choose(int button, Uri picture) {
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertTrue(chooser.isShowing());
        ((ViewGroup) ((ViewGroup) chooser.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(button).performClick();
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        // The camera writes to the uri it was given as EXTRA_OUTPUT, while the gallery returns the
        // picked uri, so the JPEG bytes are registered where the screen will read them.
        Uri target = button == 0 ? started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT) : picture;
        shadowOf(screen.getContentResolver()).registerInputStream(target, new ByteArrayInputStream(jpeg(400, 400)));
        shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(picture));
    }

    void awaitUpload() throws Exception {
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The loading dialog must be up right after the choice, and the test then waits until the
        // upload has closed it.
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    Bitmap uploaded() throws Exception {
        String page = shadowOf(webView).getLastLoadedUrl();
        assertTrue(page, page.startsWith("Javascript:loadImage("));
        // The last loaded url has the form Javascript:loadImage({...}), and the JSON between the
        // prefix and the final ')' must carry id "photo" and the stored file's url.
        JSONObject loaded = new JSONObject(page.substring("Javascript:loadImage(".length(), page.length() - 1));
        assertEquals("photo", loaded.getString("id"));
        // The url ends with the file's number on the site, which returns the uploaded bytes to
        // decode.
        int number = Integer.parseInt(loaded.getString("url").substring(site.url("/files/").length()));
        byte[] stored = site.content(number);
        return BitmapFactory.decodeByteArray(stored, 0, stored.length);
    }

    @Test
    public void galleryAndCameraPicturesAreScaledUploadedAndHandedToThePage() throws Exception {
        bridge.upfile(200, 100, site.url("/upload"), "photo", false);
        choose(1, Uri.parse("content://media/external/images/media/7"));
        awaitUpload();
        Bitmap picture = uploaded();
        // With the last argument false, the 400 by 400 gallery picture comes back as 200 by 100,
        // the requested width and height.
        assertEquals(200, picture.getWidth());
        assertEquals(100, picture.getHeight());

        bridge.upfile(200, 100, site.url("/upload"), "photo", true);
        choose(0, null);
        awaitUpload();
        picture = uploaded();
        // With true, the same 400 by 400 source taken from the camera comes back as 100 by 100 for
        // the same 200 by 100 request.
        assertEquals(100, picture.getWidth());
        assertEquals(100, picture.getHeight());
    }

    @Test
    public void uploadFailuresAreShown() throws Exception {
        // A result for request code 100 with no data must end in the errorFetchingPic toast.
        screen.onActivityResult(100, Activity.RESULT_OK, null);
        assertEquals(screen.getString(R.string.errorFetchingPic), toastText());

        String refusal = site.put("answer.json", "{\"success\":false,\"msg\":\"Too big\"}".getBytes(StandardCharsets.UTF_8));
        bridge.upfile(200, 100, refusal, "photo", false);
        choose(1, Uri.parse("content://media/external/images/media/8"));
        awaitUpload();
        assertEquals("Too big", toastText());

        bridge.upfile(200, 100, site.url("/missing"), "photo", false);
        choose(1, Uri.parse("content://media/external/images/media/9"));
        awaitUpload();
        assertEquals(screen.getString(R.string.loadingImageError), toastText());
    }
}
