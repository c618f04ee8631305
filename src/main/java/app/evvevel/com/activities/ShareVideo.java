/*
 * Wraps the "url" extra in a plain-text send intent, opens the system chooser for it and finishes
 * straight away, so no screen of its own stays visible.
 */
package app.evvevel.com.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.hybrid.com.R;

/**
 * Shares the link of the video given as the "url" extra through the system share sheet, then closes.
 */
public class ShareVideo extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        // A missing extra gives the share null text.
        share.putExtra(Intent.EXTRA_TEXT, getIntent().getStringExtra("url"));
        startActivity(Intent.createChooser(share, getString(R.string.share)));
        finish();
    }
}
