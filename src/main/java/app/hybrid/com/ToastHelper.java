/*
 * Shows short custom toasts: each method inflates its own layout (toast_error or toast_success),
 * puts the message in that layout's text view and displays it.
 */
package app.hybrid.com;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class ToastHelper {

    public static void showError(Context context, String message) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent, so the whole layout becomes the toast's view.
        View view = inflater.inflate(R.layout.toast_error, null);
        TextView messageView = view.findViewById(R.id.textToast2);
        messageView.setText(message);

        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);

        toast.show();
    }

    public static void showSuccess(Context context, String message) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.toast_success, null);
        TextView messageView = view.findViewById(R.id.textToast3);
        messageView.setText(message);

        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);

        toast.show();
    }

}
