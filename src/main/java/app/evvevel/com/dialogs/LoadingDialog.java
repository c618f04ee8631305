/*
 * Wraps a non-cancellable progress dialog with helpers that show a message and that close it
 * without error when it is already hidden.
 */
package app.evvevel.com.dialogs;

import android.app.ProgressDialog;
import android.content.Context;

import app.hybrid.com.R;

/**
 * The dialog shown while the page or an upload is busy.
 */
public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context) {
        super(context);
        // The dialog stays up until code dismisses it.
        setCancelable(false);
    }

    public void showLoading() {
        showWithMessage(getContext().getString(R.string.loading));
    }

    public void showWithMessage(String message) {
        setMessage(message);
        show();
    }

    public void dismissSafely() {
        if (isShowing())
            dismiss();
    }
}
