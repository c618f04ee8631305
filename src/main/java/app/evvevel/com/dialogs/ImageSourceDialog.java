/*
 * Builds a two-button dialog in code, camera first and gallery second. Each button launches its
 * picker on the host activity with the caller's request code. The callback learns which picker was
 * opened, and for the camera it gets the uri the photo will be written to, so the caller can pair
 * it with the later result. hasPermissions lets callers check the camera and storage permissions
 * before showing the dialog.
 */
package app.evvevel.com.dialogs;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.LinearLayout;

import app.hybrid.com.R;

/**
 * Offers the camera or the gallery as the source of a picture to upload.
 */
public class ImageSourceDialog extends Dialog {

    public interface ImageSourceCallback {
        void onGalleryOpened();

        void onCameraOpened(Uri imageUri);
    }

    /**
     * The context must be an Activity, because results come back through its
     * startActivityForResult; any other context fails the cast at once.
     */
    public ImageSourceDialog(final Context context, final int cameraRequest, final int galleryRequest, final ImageSourceCallback callback) {
        super(context);
        final Activity activity = (Activity) context;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);

        Button camera = new Button(context);
        camera.setText(R.string.camera);
        camera.setOnClickListener(v -> {
            // An empty media store entry is created first and passed as EXTRA_OUTPUT, so the
            // camera writes the full picture there.
            Uri imageUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
            Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            capture.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            activity.startActivityForResult(capture, cameraRequest);
            callback.onCameraOpened(imageUri);
            dismiss();
        });

        Button gallery = new Button(context);
        gallery.setText(R.string.gallery);
        gallery.setOnClickListener(v -> {
            activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), galleryRequest);
            callback.onGalleryOpened();
            dismiss();
        });

        layout.addView(camera);
        layout.addView(gallery);
        setContentView(layout);
    }

    /**
     * Returns false at the first of the three permissions not granted, and true only when all
     * three are granted.
     */
    public static boolean hasPermissions(Context context) {
        for (String permission : new String[]{Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
                return false;
        return true;
    }
}
