/*
 * Screens scanned server QR codes before the shared scan flow accepts them. A code passes only
 * when its first barcode text is JSON whose "ru" equals this app's OIDC callback URI, ignoring
 * case, and whose "cn" contains "Android". Any other case shows the invalid_qr toast and returns
 * false. As in the settings activity, a switch between night and day mode recreates the screen.
 */
package com.branerix.ln.customer360.activities;

import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.branerix.android.commonui.barcodescanner.core.CUIBarcode;
import com.branerix.android.commonui.barcodescanner.core.CUIBarcodeDecodingResult;
import com.branerix.android.commonui.serversettings.CUIServerSettingsScanQRCodeActivity;
import com.branerix.android.commonui.tooltip.CUITooltipConfig;
import com.branerix.ln.customer360.R;
import com.branerix.ln.customer360.helpers.Utils;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerSettingsScanQRCodeActivity extends CUIServerSettingsScanQRCodeActivity {
    private int mNightMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNightMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
    }

    @Override
    public boolean validateServerQRCode(CUIBarcodeDecodingResult result, Function4<? super CUITooltipConfig.Type, ? super String, ? super Integer, ? super Integer, Unit> function4) {
        // Stays false unless both fields match, so each path that shows the toast returns false.
        boolean isValid = false;
        CUIBarcode[] barcodes = result.getDetectedBarcodes();
        if (barcodes != null) {
            try {
                JSONObject qrData = new JSONObject(barcodes[0].getText());
                Utils.trackLogThread("QR data is " + qrData);
                // getString throws JSONException when a key is missing. The catch below turns that
                // into the same toast and a false result.
                String redirectUri = qrData.getString("ru");
                String clientName = qrData.getString("cn");
                // The URI is compared case-insensitively, but the name check is case-sensitive.
                // "Field Android" passes, while "field android" fails.
                if (redirectUri.equalsIgnoreCase("com.branerix.ln.customer360://oidc_callback") && clientName.contains("Android")) {
                    isValid = true;
                } else {
                    Toast.makeText(ServerSettingsScanQRCodeActivity.this, getString(R.string.invalid_qr), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(ServerSettingsScanQRCodeActivity.this, getString(R.string.invalid_qr), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(ServerSettingsScanQRCodeActivity.this, getString(R.string.invalid_qr), Toast.LENGTH_SHORT).show();

        }
        return isValid;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Same rule as the settings activity: recreate only when the night bits change from their
        // value at creation, and only for YES or NO.
        if ((newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK) == mNightMode) {
            return;
        }
        switch (newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK) {
            case Configuration.UI_MODE_NIGHT_YES:
                recreate();
                break;

            case Configuration.UI_MODE_NIGHT_NO:
                recreate();
                break;
        }
    }
}
