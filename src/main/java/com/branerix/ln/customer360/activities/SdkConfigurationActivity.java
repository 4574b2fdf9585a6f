package com.branerix.ln.customer360.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.branerix.ln.customer360.AnalyticsService;
import com.branerix.ln.customer360.R;
import com.branerix.ln.customer360.database.C360DBOperations;
import com.branerix.ln.customer360.datamodels.Server;
import com.branerix.ln.customer360.helpers.SettingsUtil;
import com.branerix.ln.customer360.helpers.Utils;
import com.branerix.ln.customer360.sharedpreferences.SharedValues;

/**
 * First-run server set-up, started by SplashActivity while no server is saved. The server comes
 * from the text of a server QR code (the JSON ServerSettingsActivity reads from a scan), or is
 * added and selected in ServerSettingsActivity. The screen returns RESULT_OK as soon as a server
 * is saved and selected.
 */
public class SdkConfigurationActivity extends ScreenActivity implements View.OnClickListener {

    private static final int REQUEST_CODE_SERVER_SETTINGS = 100;

    EditText mServerData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.trackLogThread("Sdk configuration activity created");
        AnalyticsService.getInstance().trackPage("Server set-up screen - Android", getLifecycle());
        AnalyticsService.getInstance().trackPageEvent("Server set-up screen launch - Android");
        setContentView(R.layout.activity_sdk_configuration);
        setUpActionBar(getString(R.string.screens_server_setup));

        mServerData = findViewById(R.id.sdkConfigurationServerData);
        findViewById(R.id.sdkConfigurationServerSettings).setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.save_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            setResult(RESULT_CANCELED);
            finish();
            return true;
        } else if (id == R.id.save) {
            closeKeyboard();
            saveServer();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Parses the QR text with SettingsUtil, stores the server and makes it the current one.
     */
    private void saveServer() {
        String serverData = mServerData.getText().toString().trim();
        Server server = TextUtils.isEmpty(serverData) ? null : SettingsUtil.parseJSONServerData(serverData);
        if (server == null) {
            Toast.makeText(this, getString(R.string.invalid_qr), Toast.LENGTH_SHORT).show();
            return;
        }
        AnalyticsService.getInstance().trackPageEvent("Server set-up save action - Android");
        Utils.trackLogThread("new server details : name - " + server.serverName + " URL - " + server.serverURL);
        server.setSelected(true);
        C360DBOperations.getInstance(this).saveServerDetails(server);
        SettingsUtil.setServerDataInPreferences(this, server);
        finishIfServerSaved();
    }

    private void finishIfServerSaved() {
        if (SharedValues.getInstance(this).isSharedPreferencesSaved()) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.sdkConfigurationServerSettings) {
            startActivityForResult(new Intent(this, ServerSettingsActivity.class), REQUEST_CODE_SERVER_SETTINGS);
        }
    }

    /**
     * ServerSettingsActivity stores the server it adds or selects in the preferences itself.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SERVER_SETTINGS) {
            finishIfServerSaved();
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
