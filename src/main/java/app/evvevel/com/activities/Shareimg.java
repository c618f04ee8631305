/*
 * Downloads the "mainurl" picture with Volley and writes it into the media store so that it gets a
 * content uri. It then shares that uri as an image through the system chooser. Every outcome ends
 * in finish(): after the chooser opens, or through showError when the download fails or the store
 * refuses the picture.
 */
package app.evvevel.com.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.hybrid.com.R;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;

import e.a.a.e_2;

/**
 * Fetches the picture given as the "mainurl" extra and shares the picture itself through the system
 * share sheet, then closes.
 */
public class Shareimg extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A max width and height of 0 leave the decoded bitmap at its full size, and ARGB_8888
        // keeps full colour.
        ImageRequest request = new ImageRequest(getIntent().getStringExtra("mainurl"),
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap picture) {
                        // insertImage returns the new entry's content uri as a string, or null
                        // when the picture could not be stored.
                        String saved = MediaStore.Images.Media.insertImage(getContentResolver(), picture, "share", null);
                        if (saved == null) {
                            showError();
                            return;
                        }
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("image/*");
                        share.putExtra(Intent.EXTRA_STREAM, Uri.parse(saved));
                        startActivity(Intent.createChooser(share, getString(R.string.share)));
                        finish();
                    }
                }, 0, 0, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showError();
            }
        });
        Volley.newRequestQueue(this).add(request);
    }

    /**
     * Both failure paths end here, so the screen never stays open after an error.
     */
    private void showError() {
        e_2.a(this, R.string.errorFetchingPic, Toast.LENGTH_SHORT, true).show();
        finish();
    }
}
