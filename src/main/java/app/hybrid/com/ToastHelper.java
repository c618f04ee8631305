package app.hybrid.com;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class ToastHelper {
    private static Toast toast;
    private static LayoutInflater inflater;
    private static View view;
    private static TextView messageView;

    public static void showError(Context context, String message) {
        inflater = LayoutInflater.from(context);
        view = inflater.inflate(R.layout.toast_error, null);
        messageView = view.findViewById(R.id.textToast2);
        messageView.setText(message);

        toast = new Toast(context);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);

        toast.show();
    }

    public static void showSuccess(Context context, String message) {
        inflater = LayoutInflater.from(context);
        view = inflater.inflate(R.layout.toast_success, null);
        messageView = view.findViewById(R.id.textToast3);
        messageView.setText(message);

        toast = new Toast(context);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);

        toast.show();
    }

}
