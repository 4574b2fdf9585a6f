package com.branerix.ln.customer360.httphelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.branerix.ln.customer360.activities.MainActivity;
import com.branerix.ln.customer360.activities.SplashActivity;
import com.branerix.ln.customer360.helpers.Utils;
import com.branerix.ln.customer360.sharedpreferences.SharedValues;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import erpstub.ErpServer;

/**
 * Error answers of the ERP as the user meets them on the main screen's sync: a SOAP fault shows
 * the server's own text; a rejected token that cannot be refreshed sends the user to sign in.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkAdapterTest {
    private ErpServer erp;
    private SharedValues prefs;

    @Before
    public void start() throws Exception {
        erp = ErpServer.start(0);
        Application app = RuntimeEnvironment.getApplication();
        Utils.clearPreferences(app);
        prefs = SharedValues.getInstance(app);
        prefs.setBaseURLIONGateWay(erp.url());
        prefs.setTenantId(erp.tenant());
        Utils.setCloudSuiteMTEnv(false);
    }

    @After
    public void stop() {
        erp.stop();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void soapFaultShowsTheServerMessage() throws Exception {
        prefs.saveToken("access", "refresh", "id");
        prefs.setCompany("0999");  // a company the ERP does not have
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.isResponseFinished);

        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        TextView message = alert.findViewById(android.R.id.message);
        assertEquals("Company 0999 does not exist", message.getText().toString());
    }

    @Test
    public void rejectedTokenThatCannotBeRefreshedReturnsToSignIn() throws Exception {
        prefs.saveToken("", "unknown-refresh-token", "id");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(main::isFinishing);

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
    }
}
