package com.branerix.ln.customer360.activities;

import android.os.Bundle;

import com.branerix.ln.customer360.sharedpreferences.SharedValues;

/**
 * First-run server set-up, started by SplashActivity while no server is saved: the server
 * settings screen, whose add button takes a server QR code through ServerSettingsScanQRCodeActivity.
 * The screen returns RESULT_OK as soon as a server is saved and selected.
 */
public class SdkConfigurationActivity extends ServerSettingsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The repository publishes an added server before it stores it in the preferences, so the
        // check runs once the change is done.
        getServerRepository().getServers().observe(this, servers -> getWindow().getDecorView().post(() -> {
            if (SharedValues.getInstance(this).isSharedPreferencesSaved()) {
                setResult(RESULT_OK);
                finish();
            }
        }));
    }
}
