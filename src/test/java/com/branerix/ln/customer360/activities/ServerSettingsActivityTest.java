/*
 * Drives the server settings screen under Robolectric against the ERP of the ErpSession rule. A
 * server parsed from that ERP's QR text is seeded as current under the tenant FIRST. A second copy
 * then arrives through the scan screen's result and the naming dialog, and a click on the first
 * list row switches back to the seeded server. SharedValues preferences hold the state checked
 * after each step, so the steps must run in this order: each one relies on the list and
 * preferences the step before left.
 */
package com.branerix.ln.customer360.activities;

import static android.os.Looper.getMainLooper;
import static com.branerix.ln.customer360.ErpSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.branerix.ln.customer360.ErpSession;
import com.branerix.ln.customer360.R;
import com.branerix.ln.customer360.datamodels.Server;
import com.branerix.ln.customer360.helpers.SettingsUtil;
import com.branerix.ln.customer360.sharedpreferences.SharedValues;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;


/**
 * A server added from its QR code (after the connection test against the local ERP) becomes the
 * current server, and a click on another server of the list makes that one current.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerSettingsActivityTest {
    @Rule
    public final ErpSession erp = ErpSession.signedOut();

    @Test
    public void addServerFromQrCodeThenSelectTheFirst() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Server first = SettingsUtil.parseJSONServerData(erp.server.qrText());
        // The scanned server comes from the same QR text, so changing the tenant keeps the seeded
        // server distinguishable from it; the final assertions tell the two apart by tenant and
        // server id.
        first.tenantId = "FIRST";
        SettingsUtil.setServerDataInPreferences(app, first);
        SharedValues prefs = SharedValues.getInstance(app);

        ServerSettingsActivity activity = Robolectric.buildActivity(ServerSettingsActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.cui_server_list);
        // The list fills asynchronously, so it is polled until the one seeded server shows.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 1));

        activity.findViewById(R.id.add_server).performClick();
        // The add button starts the scan screen for a result; that intent is reused both to build
        // the scan screen and to route its answer back.
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        Activity scanActivity = Robolectric.buildActivity(ServerSettingsScanQRCodeActivity.class, scan.intent).setup().get();
        ((EditText) scanActivity.findViewById(R.id.cui_qr_code_text)).setText(erp.server.qrText());
        scanActivity.findViewById(R.id.cui_qr_code_use).performClick();
        // Pressing use must finish the scan screen with a result intent, which is then delivered
        // to the settings screen as the system would deliver it.
        assertTrue(scanActivity.isFinishing());
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, shadowOf(scanActivity).getResultIntent());
        // Right after the result the list still holds one entry; the test expects the new server
        // to appear only after the dialog below is confirmed.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 1));

        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.cui_server_dialog_name)).setText("Local ERP");
        ((androidx.appcompat.app.AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Once the dialog closes, the list must hold two servers and the scanned one must be
        // current: its tenant is in the preferences and the server id is no longer the seeded
        // one's.
        assertTrue(waitFor(() -> !dialog.isShowing()));
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(erp.server.tenant(), prefs.getTenantId());
        assertFalse(first.serverId.equals(prefs.getServerId()));

        // The list gets an explicit measure and layout so that it creates view holders; without
        // this there would be no holder at position 0 to click.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Idling the main looper runs the work the click posted before the preferences are read.
        shadowOf(getMainLooper()).idle();
        assertEquals(first.serverId, prefs.getServerId());
        assertEquals("FIRST", prefs.getTenantId());
    }
}
