// Stand-in for the server-settings library (commonui): the server list screen that apps subclass.
package com.branerix.android.commonui.serversettings;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.branerix.android.commonui.barcodescanner.core.CUIBarcode;
import com.branerix.android.commonui.barcodescanner.core.CUIBarcodeDecodingResult;
import com.branerix.android.commonui.serversettings.data.CUIIServer;
import com.branerix.android.commonui.serversettings.data.CUIIServerSettingsRepository;
import com.branerix.android.commonui.serversettings.data.CUIServerData;
import com.branerix.android.commonui.serversettings.data.CUIServerSettingsConfiguration;
import com.branerix.ln.customer360.R;
import com.google.android.material.snackbar.Snackbar;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Shows the servers of getServerRepository() and lets the user add (button R.id.add_server, from
 * a QR code), edit, select and delete (with undo) them. The list lives in a
 * CUIServerSettingsMainFragment, the child of the fragment that fills this screen.
 * <p>
 * The repository is read only once the fragments' views exist, after the subclass's onCreate.
 */
public abstract class CUIServerSettingsActivity extends AppCompatActivity {
    private static final int REQUEST_SCAN_QR_CODE = 7301;

    /** Stops a running testConnectionOfServerWithModifications; its callback will not be awaited. */
    public abstract void cancelConnectionTesting();

    /** Builds a server from a QR code that the scan screen accepted, or returns null. */
    public abstract CUIIServer createServerFromQRCode(CUIBarcodeDecodingResult result);

    public abstract CUIIServerSettingsRepository getServerRepository();

    public abstract CUIServerSettingsConfiguration getSeverSettingsConfiguration();

    /**
     * Tests server with the name and URL of modifications. The callback takes null on success and
     * an error message otherwise.
     */
    public abstract void testConnectionOfServerWithModifications(CUIIServer server, CUIServerData modifications,
                                                                 Function1<? super String, Unit> onResult);

    public abstract void clearData(CUIIServer server);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cui_server_settings_activity);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.cui_server_settings_container, new CUIServerSettingsFragment())
                    .commit();
        }
        findViewById(R.id.add_server).setOnClickListener(v -> startActivityForResult(
                new Intent(this, getSeverSettingsConfiguration().getScanActivity()), REQUEST_SCAN_QR_CODE));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SCAN_QR_CODE && resultCode == RESULT_OK && data != null) {
            String text = data.getStringExtra(CUIServerSettingsScanQRCodeActivity.EXTRA_QR_CODE_TEXT);
            CUIIServer server = text == null ? null
                    : createServerFromQRCode(new CUIBarcodeDecodingResult(new CUIBarcode[]{new CUIBarcode(text)}));
            if (server == null) {
                showMessage(getString(R.string.cui_qr_code_without_server));
            } else {
                showServerDialog(server, true);
            }
        }
    }

    /** Opens the editor for a server of the list. */
    void editServer(CUIIServer server) {
        showServerDialog(server, false);
    }

    void showMessage(String message) {
        Snackbar.make(findViewById(R.id.cui_server_settings_root), message, Snackbar.LENGTH_LONG).show();
    }

    /**
     * The name and URL dialog for the scanned server when isNew, and otherwise for the server
     * being edited. Saving runs the connection test first; the dialog stays open until it
     * succeeds, and closing it cancels a running test.
     */
    private void showServerDialog(CUIIServer server, boolean isNew) {
        View view = getLayoutInflater().inflate(R.layout.cui_server_dialog, null);
        EditText nameView = view.findViewById(R.id.cui_server_dialog_name);
        EditText urlView = view.findViewById(R.id.cui_server_dialog_url);
        TextView statusView = view.findViewById(R.id.cui_server_dialog_status);
        nameView.setText(server.getName());
        urlView.setText(server.getURL());
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(isNew ? R.string.cui_add_server : R.string.cui_edit_server)
                .setView(view)
                .setPositiveButton(R.string.cui_save, null)
                .setNegativeButton(R.string.cui_cancel, null)
                .create();
        boolean[] testing = {false};
        dialog.setOnDismissListener(d -> {
            if (testing[0]) {
                testing[0] = false;
                cancelConnectionTesting();
            }
        });
        dialog.setOnShowListener(d -> {
            Button save = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            save.setOnClickListener(v -> {
                String name = nameView.getText().toString().trim();
                String url = urlView.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    nameView.setError(getString(R.string.cui_required));
                    return;
                }
                if (TextUtils.isEmpty(url)) {
                    urlView.setError(getString(R.string.cui_required));
                    return;
                }
                CUIServerData data = new CUIServerData(name, url);
                save.setEnabled(false);
                testing[0] = true;
                statusView.setText(R.string.cui_testing_connection);
                statusView.setVisibility(View.VISIBLE);
                testConnectionOfServerWithModifications(server, data, error -> {
                    runOnUiThread(() -> {
                        if (!testing[0]) {
                            return;
                        }
                        testing[0] = false;
                        if (error == null) {
                            if (isNew) {
                                getServerRepository().addCloudServer(server, data);
                            } else {
                                getServerRepository().updateServer(server, data);
                            }
                            dialog.dismiss();
                        } else {
                            statusView.setText(error);
                            save.setEnabled(true);
                        }
                    });
                    return Unit.INSTANCE;
                });
            });
        });
        dialog.show();
    }
}
