/*
 * A WebView subclass with only the constructor that layout inflation calls, taking the context and
 * XML attributes.
 */
package app.evvevel.com.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The web view of the app's screens (activity_no_back).
 */
public class CustomWebView extends WebView {

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
