package com.branerix.ln.customer360.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.branerix.ln.customer360.R;
import com.branerix.ln.customer360.sharedpreferences.SharedValues;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * First-run set-up: the text of a server QR code saves and selects that server.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkConfigurationActivityTest {

    @Test
    public void serverQrTextSavesTheServerAndReturnsOk() {
        SdkConfigurationActivity activity = Robolectric.buildActivity(SdkConfigurationActivity.class).setup().get();
        assertFalse(SharedValues.getInstance(activity).isSharedPreferencesSaved());

        ((EditText) activity.findViewById(R.id.sdkConfigurationServerData)).setText("{\"ci\":\"client\",\"cs\":\"secret\","
                + "\"iu\":\"https://localhost:8443\",\"pu\":\"https://localhost:8443/sso\",\"oa\":\"authorize\","
                + "\"ot\":\"token\",\"or\":\"revoke\",\"ru\":\"com.branerix.ln.customer360://oidc_callback\","
                + "\"ti\":\"TENANT_TST\",\"ev\":\"TST\",\"v\":\"2\"}");
        shadowOf(activity).clickMenuItem(R.id.save);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(SharedValues.getInstance(activity).isSharedPreferencesSaved());
        assertEquals("TENANT_TST", SharedValues.getInstance(activity).getTenantId());
    }
}
