/*
 * Runs the launcher sign-in flow under Robolectric against the ERP of the ErpSession rule. A
 * server from the rule's QR text is saved, and the splash login button yields a redirect that is
 * fed back to the splash. The activity the splash then starts is checked together with the tokens
 * in SharedValues. The second test repeats that flow, drops the access token, and starts
 * MainActivity with the returned intent to check that its sync renews the tokens and still loads
 * customers.
 */
package com.branerix.ln.customer360.activities;

import static com.branerix.ln.customer360.ErpSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.branerix.ln.customer360.ErpSession;
import com.branerix.ln.customer360.datamodels.LNApplicationData;
import com.branerix.ln.customer360.helpers.SettingsUtil;
import com.branerix.ln.customer360.sharedpreferences.SharedValues;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Sign-in from the launcher: the login button, the sign-in redirect, the saved tokens and the
 * start of MainActivity; a rejected token refreshed (first run: SdkConfigurationActivityTest).
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    @Rule
    public final ErpSession erp = ErpSession.signedOut();
    private Application app;
    private SharedValues prefs;

    @Before
    public void start() {
        app = RuntimeEnvironment.getApplication();
        // Each test starts with no stored server, so the splash sees only the server the test
        // saves itself.
        SettingsUtil.clearServerFromPrefs(app);
        prefs = erp.prefs;
    }

    /** Presses login on the splash screen and hands it the redirect the sign-in service sends. */
    private Intent signIn(ActivityController<SplashActivity> splash) {
        splash.get().findViewById(com.branerix.ln.customer360.R.id.splash_login_button).performClick();
        Intent redirect = shadowOf(splash.get()).getNextStartedActivity();
        // The next started activity must carry the app's callback URI with an authorization code,
        // the form the splash expects to receive back.
        assertTrue(redirect.getDataString().startsWith("com.branerix.ln.customer360://oidc_callback?code="));
        // newIntent hands the redirect to the existing splash instance; the activity the splash
        // starts after handling it is returned to the caller.
        splash.newIntent(redirect);
        return shadowOf(splash.get()).getNextStartedActivity();
    }

    @Test
    public void savedServerSignsInAndStartsMain() {
        SettingsUtil.setServerDataInPreferences(app, SettingsUtil.parseJSONServerData(erp.server.qrText()));
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();

        Intent main = signIn(splash);

        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Both flags together start MainActivity in a fresh task, so the splash and anything
        // behind it leave the back stack.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, main.getFlags());
        assertTrue(splash.get().isFinishing());
        assertFalse(prefs.getAccessToken().isEmpty());
        assertFalse(prefs.getRefreshToken().isEmpty());
    }

    @Test
    public void rejectedTokenIsRefreshedAndTheSyncRetried() throws Exception {
        SettingsUtil.setServerDataInPreferences(app, SettingsUtil.parseJSONServerData(erp.server.qrText()));
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        Intent mainIntent = signIn(splash);
        // The old refresh token is kept so the test can later prove that the refresh issued a new
        // one.
        String refreshToken = prefs.getRefreshToken();
        // With only the refresh token left, the first sync call is rejected and must go through
        // the refresh path.
        prefs.removeAccessToken();  // the gateway now answers 401

        // Built with the intent the splash produced, so MainActivity starts exactly as it does
        // after sign-in.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, mainIntent).setup().get();
        // The wait's result is not asserted here; the next line checks the flag directly, so a
        // timeout fails at that assertion.
        waitFor(() -> main.isResponseFinished);

        assertTrue(main.isResponseFinished);
        assertFalse(main.isFinishing());
        assertFalse(prefs.getAccessToken().isEmpty());
        assertNotEquals(refreshToken, prefs.getRefreshToken());
        // Customers in LNApplicationData show that the retried sync returned data; the user GUID
        // can arrive later, hence its own wait.
        assertTrue(LNApplicationData.getInstance().getCustomers().size() > 0);
        assertTrue(waitFor(() -> prefs.getUserGUID().length() > 0));
    }
}
