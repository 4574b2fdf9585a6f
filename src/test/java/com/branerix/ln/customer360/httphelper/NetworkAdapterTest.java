package com.branerix.ln.customer360.httphelper;

import static com.branerix.ln.customer360.ErpSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.branerix.ln.customer360.ErpSession;
import com.branerix.ln.customer360.activities.MainActivity;
import com.branerix.ln.customer360.activities.SplashActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Error answers of the ERP as the user meets them on the main screen's sync: a SOAP fault shows
 * the server's own text; a rejected token that cannot be refreshed sends the user to sign in.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkAdapterTest {
    @Rule
    public final ErpSession erp = ErpSession.signedIn();

    @Test
    public void soapFaultShowsTheServerMessage() throws Exception {
        erp.prefs.setCompany("0999");  // a company the ERP does not have
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(waitFor(() -> main.isResponseFinished));

        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        TextView message = alert.findViewById(android.R.id.message);
        assertEquals("Company 0999 does not exist", message.getText().toString());
    }

    @Test
    public void rejectedTokenThatCannotBeRefreshedReturnsToSignIn() throws Exception {
        erp.prefs.saveToken("", "unknown-refresh-token", "id");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(waitFor(main::isFinishing));

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
    }
}
