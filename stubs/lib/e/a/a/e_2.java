// Stand-in for the styled-toast library (obfuscated names kept): a toast that shows the text on the
// style's colour: a error (red), b normal (grey), c success (green), d info (blue).
package e.a.a;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;
import android.widget.Toast;

public class e_2 {

    /**
     * withIcon is ignored and the view is a bare TextView, so callers can cast getView() to
     * TextView. The library's toasts inflate their own layout holding an icon and the text.
     */
    public static Toast a(Context context, CharSequence text, int duration, boolean withIcon) {
        return styled(context, text, duration, 0xFFC62828);
    }

    public static Toast a(Context context, int textId, int duration, boolean withIcon) {
        return a(context, context.getString(textId), duration, withIcon);
    }

    public static Toast b(Context context, CharSequence text, int duration, boolean withIcon) {
        return styled(context, text, duration, 0xFF424242);
    }

    public static Toast c(Context context, CharSequence text, int duration, boolean withIcon) {
        return styled(context, text, duration, 0xFF2E7D32);
    }

    public static Toast d(Context context, CharSequence text, int duration, boolean withIcon) {
        return styled(context, text, duration, 0xFF1565C0);
    }

    private static Toast styled(Context context, CharSequence text, int duration, int color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(color);
        view.setPadding(32, 16, 32, 16);
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setDuration(duration);
        return toast;
    }
}
