/*
 * Shows one image full screen and closes when the image is tapped. The "is_local" extra picks the
 * source: true loads the "image_uri" string as a Uri, and false passes "image_url" and "PID" to
 * BaseActivity.loadImage. The activity recreates itself when the night-mode setting switches.
 */
package com.branerix.ln.customer360.activities;

import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.branerix.ln.customer360.helpers.Utils;

public class AttachmentPreview extends BaseActivity {

    /**
     * Holds the night-mode bits read in onCreate so that onConfigurationChanged can tell whether
     * they changed.
     */
    private int currentNightMode = Configuration.UI_MODE_NIGHT_UNDEFINED;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentNightMode = getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK;
        Utils.trackLogThread("Attachment Preview Activity Created");
        ImageView imageView = new ImageView(this);
        setContentView(imageView);
        try {
            // A missing "is_local" extra defaults to false, which takes the remote loadImage path.
            if (getIntent().getBooleanExtra("is_local", false)) {
                imageView.setImageURI(Uri.parse(getIntent().getStringExtra("image_uri")));
            } else {
                super.loadImage(imageView, getIntent().getStringExtra("image_url"), getIntent().getStringExtra("PID"));
            }
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } catch (Exception e) {
            // A failure while loading is printed, and the activity stays open.
            e.printStackTrace();
        }
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        int nightMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        // Recreates only on a switch to NO or YES night mode. Other values are recorded without
        // recreating.
        if (currentNightMode != nightMode) {
            currentNightMode = nightMode;
            switch (nightMode) {
                case Configuration.UI_MODE_NIGHT_NO:
                case Configuration.UI_MODE_NIGHT_YES:
                    recreate();
                    break;
            }
        }
        super.onConfigurationChanged(newConfig);
    }
}
