/*
 * Walks the first-run path across the splash, server set-up and QR scan screens. Each intent one
 * screen starts is used to build the next screen, and each result is handed back with
 * receiveResult. The scan helper types QR text into the scan screen and returns that screen's
 * result to the set-up screen. The test checks that two altered QR texts are refused with nothing
 * saved to prefs. The valid text from erp.server is then saved, named in the dialog and selected,
 * which stores the tenant. After that, the splash screen starts a redirect to the app's OIDC
 * callback with a code.
 */
package com.branerix.ln.customer360.activities;

import static com.branerix.ln.customer360.ErpSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.branerix.ln.customer360.ErpSession;
import com.branerix.ln.customer360.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * First run: login opens the server set-up, which takes only a server QR code of this Android app;
 * once that server is saved and selected, sign-in follows.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkConfigurationActivityTest {
    /**
     * The session starts signed out, so the set-up flow begins without saved preferences, which
     * the check after each refused scan depends on.
     */
    @Rule
    public final ErpSession erp = ErpSession.signedOut();

    /** Adds a server from the text of its QR code; returns the QR screen. */
    private Activity scan(Activity setup, String text) {
        setup.findViewById(R.id.add_server).performClick();
        // Pressing add server starts the scan screen for a result, and the intent of that request
        // is used to build the scan screen here.
        ShadowActivity.IntentForResult request = shadowOf(setup).getNextStartedActivityForResult();
        Activity scan = Robolectric.buildActivity(ServerSettingsScanQRCodeActivity.class, request.intent).setup().get();
        ((EditText) scan.findViewById(R.id.cui_qr_code_text)).setText(text);
        scan.findViewById(R.id.cui_qr_code_use).performClick();
        // Whatever result code and intent the scan screen set, including none for a refused code,
        // go back under the original request, as they would on a device.
        shadowOf(setup).receiveResult(request.intent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        return scan;
    }

    @Test
    public void onlyThisAppsServerQrIsSavedThenSignInFollows() throws Exception {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        splash.get().findViewById(R.id.splash_login_button).performClick();
        ShadowActivity.IntentForResult setupRequest = shadowOf(splash.get()).getNextStartedActivityForResult();
        assertEquals(SdkConfigurationActivity.class.getName(), setupRequest.intent.getComponent().getClassName());
        // The login press also starts another activity. It is taken off the queue here, so the
        // assertNull below sees only what the cancelled result starts.
        shadowOf(splash.get()).getNextStartedActivity();
        // Cancelled: nothing happens until login is pressed again.
        shadowOf(splash.get()).receiveResult(setupRequest.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());

        SdkConfigurationActivity setup = Robolectric.buildActivity(SdkConfigurationActivity.class, setupRequest.intent).setup().get();
        String valid = erp.server.qrText();
        // Another app's callback, and an iOS client: refused, nothing saved.
        for (String refused : new String[]{valid.replace("com.branerix.ln.customer360:", "com.other.app:"), valid.replace("Android", "iOS")}) {
            assertFalse(scan(setup, refused).isFinishing());
            assertFalse(erp.prefs.isSharedPreferencesSaved());
        }

        assertTrue(scan(setup, valid).isFinishing());
        // Saving reloads the server list asynchronously. Waiting for the LiveData value to be
        // non-null makes the naming dialog the latest dialog before it is read.
        waitFor(() -> setup.getServerRepository().getServers().getValue());  // the list reloaded
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.cui_server_dialog_name)).setText("Local ERP");
        ((AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // The positive button names and selects the server. The set-up screen must then finish
        // with RESULT_OK and have stored the tenant of erp.server.
        assertTrue(waitFor(setup::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(setup).getResultCode());
        assertEquals(erp.server.tenant(), erp.prefs.getTenantId());

        // The set-up result is handed back to the splash screen under the original request, which
        // makes it start sign-in. The started intent's data must be the callback URI carrying a
        // code.
        shadowOf(splash.get()).receiveResult(setupRequest.intent, Activity.RESULT_OK, shadowOf(setup).getResultIntent());
        Intent redirect = shadowOf(splash.get()).getNextStartedActivity();
        assertTrue(redirect.getDataString().startsWith("com.branerix.ln.customer360://oidc_callback?code="));
    }
}
