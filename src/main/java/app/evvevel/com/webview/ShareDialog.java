/*
 * A Builder collects the context, style, url and text and hands them to the private constructor.
 * showDialog displays the text with Share and Close buttons, and the share intent is built only
 * when Share is pressed. Any style other than 1 or 2, including the Builder's default of 0, takes
 * the chooser path.
 */
package app.evvevel.com.webview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.hybrid.com.R;

/**
 * Shows a text to share with a Share button: style 1 shares the url on Facebook, 2 tweets the text
 * and url, 0 hands both to the system share sheet.
 */
public class ShareDialog {
    private final Context context;
    private final int style;
    private final String url;
    private final String text;

    private ShareDialog(Builder builder) {
        context = builder.context;
        style = builder.style;
        url = builder.url;
        text = builder.text;
    }

    public void showDialog() {
        new AlertDialog.Builder(context)
                .setMessage(text)
                .setPositiveButton(R.string.share, (dialog, which) -> context.startActivity(shareIntent()))
                .setNegativeButton(R.string.close, null)
                .show();
    }

    private Intent shareIntent() {
        if (style == 1)
            return new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/sharer/sharer.php?u=" + Uri.encode(url)));
        if (style == 2)
            return new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/intent/tweet?text=" + Uri.encode(text) + "&url=" + Uri.encode(url)));
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        // Unset values default to "" rather than null, so text "look" with no url is shared as
        // "look " with a trailing space.
        share.putExtra(Intent.EXTRA_TEXT, text + " " + url);
        return Intent.createChooser(share, context.getString(R.string.share));
    }

    public static class Builder {
        private final Context context;
        private int style;
        private String url = "";
        private String text = "";

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setStyle(int style) {
            this.style = style;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public ShareDialog build() {
            return new ShareDialog(this);
        }
    }
}
