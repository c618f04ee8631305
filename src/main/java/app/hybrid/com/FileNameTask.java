/*
 * Runs off the main thread as an AsyncTask. It sends a HEAD request for the first url, reads the
 * Content-Disposition and content type headers, and passes them with the url to
 * URLUtil.guessFileName.
 */
package app.hybrid.com;

import android.os.AsyncTask;
import android.webkit.URLUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the server for the name of the file at a URL: the one its Content-Disposition gives, else the
 * one guessed from the URL and its content type.
 */
public class FileNameTask extends AsyncTask<String, Void, String> {

    @Override
    protected String doInBackground(String... urls) {
        String url = urls[0];
        String contentDisposition = null;
        String contentType = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("HEAD");
            contentDisposition = connection.getHeaderField("Content-Disposition");
            contentType = connection.getContentType();
            connection.disconnect();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return URLUtil.guessFileName(url, contentDisposition, contentType);
    }
}
