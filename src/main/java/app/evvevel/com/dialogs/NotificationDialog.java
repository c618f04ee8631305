/*
 * Builds an alert with the notification's title, its text and a Close button, and adds an open
 * button only when a url is given. The last dialog built is kept so isShowing can report on it.
 */
package app.evvevel.com.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.webkit.WebView;

import app.hybrid.com.R;

/**
 * Shows a push notification received while a web screen is open; its button opens the notification's
 * url in the page.
 */
public class NotificationDialog {
    private final Context context;
    /**
     * Replaced on every showNotification call, so an earlier dialog still on screen is no longer
     * tracked.
     */
    private AlertDialog dialog;

    public NotificationDialog(Context context) {
        this.context = context;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void showNotification(String title, String content, final String url, String buttons, final WebView webView) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(content)
                .setNegativeButton(R.string.close, null);
        if (url != null && !url.isEmpty()) {
            // Null or empty buttons text falls back to the open string.
            String label = buttons != null && !buttons.isEmpty() ? buttons : context.getString(R.string.open);
            builder.setPositiveButton(label, (d, which) -> webView.loadUrl(url));
        }
        dialog = builder.show();
    }
}
