// Stand-in for the server-settings library (commonui): the QR code screen, without a camera.
package com.branerix.android.commonui.serversettings;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.branerix.android.commonui.barcodescanner.core.CUIBarcode;
import com.branerix.android.commonui.barcodescanner.core.CUIBarcodeDecodingResult;
import com.branerix.android.commonui.tooltip.CUITooltipConfig;
import com.branerix.ln.customer360.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;

/**
 * Takes the text of a server QR code, typed or pasted in place of a camera scan, and hands it to
 * validateServerQRCode. An accepted code finishes the screen with RESULT_OK and the text in
 * EXTRA_QR_CODE_TEXT; a rejected one leaves the screen open.
 */
public abstract class CUIServerSettingsScanQRCodeActivity extends AppCompatActivity {
    static final String EXTRA_QR_CODE_TEXT = "com.branerix.android.commonui.serversettings.QR_CODE_TEXT";

    /**
     * Shows a message from validateServerQRCode as a toast; the two Integer arguments are not used
     * by this stand-in.
     */
    private final Function4<CUITooltipConfig.Type, String, Integer, Integer, Unit> mShowMessage = (type, message, first, second) -> {
        if (message != null) {
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        }
        return Unit.INSTANCE;
    };

    /** Returns whether the scanned code is a server of this app; it may show a message through showMessage. */
    public abstract boolean validateServerQRCode(CUIBarcodeDecodingResult result,
                                                 Function4<? super CUITooltipConfig.Type, ? super String, ? super Integer, ? super Integer, Unit> showMessage);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cui_scan_qr_code_activity);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        EditText codeView = findViewById(R.id.cui_qr_code_text);
        findViewById(R.id.cui_qr_code_use).setOnClickListener(v -> {
            String text = codeView.getText().toString().trim();
            if (validateServerQRCode(new CUIBarcodeDecodingResult(new CUIBarcode[]{new CUIBarcode(text)}), mShowMessage)) {
                setResult(RESULT_OK, new Intent().putExtra(EXTRA_QR_CODE_TEXT, text));
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
