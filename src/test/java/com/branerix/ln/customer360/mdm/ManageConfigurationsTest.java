/*
 * Hands managed configuration bundles to ManageConfigurations by setting them on the shadow
 * RestrictionsManager, then checks the Servers table, SharedValues and the latest alert dialog.
 * Each test starts from cleared preferences and no stored server. saveCustomServer seeds a
 * non-managed server, apply opens a screen before passing the bundle on, and change passes a new
 * bundle without opening another screen. Table reads come back through a Handler that
 * storedServers pumps on the main looper, and the database is closed after each test. The
 * analytics test also signs in and opens sections through the ErpSession rule, then reads what was
 * sent from the Analytics log tag.
 */
package com.branerix.ln.customer360.mdm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.RestrictionsManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.branerix.ln.customer360.ErpSession;
import com.branerix.ln.customer360.R;
import com.branerix.ln.customer360.activities.AboutActivity;
import com.branerix.ln.customer360.activities.SplashActivity;
import com.branerix.ln.customer360.database.C360DBOperations;
import com.branerix.ln.customer360.database.TableQuery;
import com.branerix.ln.customer360.datamodels.Server;
import com.branerix.ln.customer360.helpers.SettingsUtil;
import com.branerix.ln.customer360.helpers.Utils;
import com.branerix.ln.customer360.sharedpreferences.SharedValues;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Managed configuration pushed by the device management: managed servers are stored and one is
 * selected, a custom server is dropped when custom servers are not allowed, a broken list is
 * reported, sign-in without any allowed server is refused, and analytics forced off collects nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class ManageConfigurationsTest {
    @Rule
    public final ErpSession erp = ErpSession.signedOut();
    private Application app;
    private SharedValues prefs;

    @Before
    public void start() {
        app = RuntimeEnvironment.getApplication();
        // Preferences and the stored server are cleared so that values left by an earlier test in
        // the same process cannot decide the outcome.
        Utils.clearPreferences(app);
        SettingsUtil.clearServerFromPrefs(app);
        prefs = SharedValues.getInstance(app);
    }

    @After
    public void closeDatabase() {
        // The database singleton is closed after each test so it is not left open into the next
        // one.
        C360DBOperations.getInstance(app).close();
    }

    /**
     * Builds the short-keyed server JSON the parsers read. The tenant drives the id and the URLs,
     * and the callback is the field the first test varies to get an entry the test expects to be
     * dropped.
     */
    private static String serverJson(String tenant, String callback) {
        return "{\"ci\":\"client\",\"cs\":\"secret\",\"iu\":\"https://" + tenant + ".example\",\"pu\":\"https://" + tenant
                + ".example/sso\",\"oa\":\"authorize\",\"ot\":\"token\",\"or\":\"revoke\",\"ru\":\"" + callback
                + "\",\"ti\":\"" + tenant + "\",\"ev\":\"PRD\",\"v\":\"2\"}";
    }

    private static final String CALLBACK = "com.branerix.ln.customer360://oidc_callback";

    /** A custom (non-managed) server, saved and selected as the QR screens do. */
    private void saveCustomServer() {
        // The server is saved both to the preferences and to the table, so it is the current
        // server and also a row the configuration must reconcile.
        Server custom = SettingsUtil.parseJSONServerData(serverJson("CUSTOM", CALLBACK));
        SettingsUtil.setServerDataInPreferences(app, custom);
        C360DBOperations.getInstance(app).saveServerDetails(custom);
    }

    /** Applies the configuration with a screen in front, then lets the database work finish. */
    private void apply(Bundle restrictions) throws InterruptedException {
        Robolectric.buildActivity(AboutActivity.class).setup();
        shadowOf((RestrictionsManager) app.getSystemService(Context.RESTRICTIONS_SERVICE)).setApplicationRestrictions(restrictions);
        new ManageConfigurations().manageConfigurations(app);
        // The result is discarded; the round trip through the database and the main looper gives
        // the configuration's background work time to finish before the assertions run.
        storedServers();
    }

    /** The Servers table, keyed by tenant. */
    private Map<String, Server> storedServers() throws InterruptedException {
        Map<String, Server> servers = new HashMap<>();
        // A one-element array, because the anonymous Handler can only write through an effectively
        // final local.
        boolean[] done = {false};
        TableQuery query = new TableQuery();
        query.tableName = "Servers";
        // The rows come back as a Message on the main looper whose obj is the list of Server
        // objects.
        query.optionalObject = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                // Keyed by tenant id, so two rows with the same tenant would collapse into a
                // single entry.
                for (Server s : (ArrayList<Server>) msg.obj) servers.put(s.tenantId, s);
                done[0] = true;
            }
        };
        C360DBOperations.getInstance(app).getResults(query);
        // Polls up to 400 times at 25 ms, about ten seconds, idling the main looper each round so
        // the posted message is handled; a timeout fails at the assertion below.
        for (int i = 0; i < 400 && !done[0]; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done[0]);
        return servers;
    }

    private static String latestAlertText() {
        Dialog alert = ShadowDialog.getLatestDialog();
        // Returns null when no dialog was shown, which lets tests assert that no alert appeared.
        return alert == null ? null : ((TextView) alert.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * With custom servers barred, three managed entries are offered but only MDM1 is expected to
     * remain, and the custom server must be gone. MDM1 becomes selected and current, and the
     * configuration change alert is shown.
     */
    @Test
    public void managedServerReplacesTheCustomServerWhenCustomServersAreBarred() throws Exception {
        saveCustomServer();
        prefs.saveToken("access", "refresh", "id");
        Bundle restrictions = new Bundle();
        restrictions.putString("Managed Server 1", serverJson("MDM1", CALLBACK));
        restrictions.putString("Managed Server 2", serverJson("FOREIGN", "other.app://oidc_callback"));
        restrictions.putString("Managed Server List", "[" + serverJson("LISTED", CALLBACK) + "]");
        restrictions.putBoolean("Allow Custom Server List", false);

        apply(restrictions);

        Map<String, Server> stored = storedServers();
        // The key set serves as the failure message, so a wrong count shows which tenants were
        // actually stored.
        assertEquals(stored.keySet().toString(), 1, stored.size());
        assertTrue(stored.get("MDM1").isMDMServer());
        assertTrue(stored.get("MDM1").isSelected());
        assertEquals("MDM1", prefs.getTenantId());
        assertTrue(prefs.isMDMServer());
        assertFalse(prefs.isAllowCustomServerList());
        assertEquals(app.getString(R.string.mdm_config_change), latestAlertText());
    }

    /**
     * When custom servers are allowed, both listed managed servers are stored beside CUSTOM, for
     * three rows. MDM1 is not selected, CUSTOM stays current with the MDM flag off, and no alert
     * is expected.
     */
    @Test
    public void allowedCustomServerStaysSelectedBesideTheManagedList() throws Exception {
        saveCustomServer();
        Bundle restrictions = new Bundle();
        restrictions.putString("Managed Server List", "[" + serverJson("MDM1", CALLBACK) + "," + serverJson("MDM2", CALLBACK) + "]");
        restrictions.putBoolean("Allow Custom Server List", true);

        apply(restrictions);

        Map<String, Server> stored = storedServers();
        assertEquals(stored.keySet().toString(), 3, stored.size());
        assertFalse(stored.get("MDM1").isSelected());
        assertTrue(stored.get("MDM2").isMDMServer());
        assertEquals("CUSTOM", prefs.getTenantId());
        assertFalse(prefs.isMDMServer());
        assertTrue(prefs.isAllowCustomServerList());
        assertNull(latestAlertText());
    }

    @Test
    public void changedDetailsOfTheSelectedManagedServerAreTakenOver() throws Exception {
        // Seeded through MDMUtils and marked selected in both the preferences and the table, with
        // a token saved as well.
        Server old = MDMUtils.parseJSONServerData(serverJson("MDM1", CALLBACK));
        old.selected = true;
        SettingsUtil.setServerDataInPreferences(app, old);
        C360DBOperations.getInstance(app).saveServerDetails(old);
        prefs.saveToken("access", "refresh", "id");
        Bundle restrictions = new Bundle();
        // Only the client secret differs, so the test isolates that changed details of the
        // selected managed server reach both the row and the preferences.
        restrictions.putString("Managed Server 1", serverJson("MDM1", CALLBACK).replace("\"secret\"", "\"secret2\""));
        restrictions.putBoolean("Allow Custom Server List", false);

        apply(restrictions);

        Map<String, Server> stored = storedServers();
        assertEquals(1, stored.size());
        assertEquals("secret2", stored.get("MDM1").clientSecret);
        assertTrue(stored.get("MDM1").isSelected());
        assertEquals("secret2", prefs.getClientSecret());
        assertTrue(prefs.isSharedPreferencesSaved());
        assertEquals(app.getString(R.string.mdm_config_change), latestAlertText());
    }

    /**
     * Text that is not a JSON array makes the alert start with the JSON error string, and nothing
     * reaches the table or the saved preferences.
     */
    @Test
    public void brokenServerListIsReported() throws Exception {
        Bundle restrictions = new Bundle();
        restrictions.putString("Managed Server List", "{not a list");
        restrictions.putBoolean("Allow Custom Server List", true);

        apply(restrictions);

        assertTrue(latestAlertText().startsWith(app.getString(R.string.json_exception)));
        assertTrue(storedServers().isEmpty());
        assertFalse(prefs.isSharedPreferencesSaved());
    }

    @Test
    public void workProfileWithoutAServerRefusesSignIn() {
        // Making the app profile owner puts it in a work profile as the device policy sees it.
        // With custom servers barred and no managed server, login must show the unavailable-server
        // alert and start no activity.
        ComponentName admin = new ComponentName(app, SplashActivity.class);
        DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        shadowOf(dpm).setActiveAdmin(admin);
        shadowOf(dpm).setProfileOwner(admin);
        Bundle restrictions = new Bundle();
        restrictions.putBoolean("Allow Custom Server List", false);
        shadowOf((RestrictionsManager) app.getSystemService(Context.RESTRICTIONS_SERVICE)).setApplicationRestrictions(restrictions);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.splash_login_button).performClick();

        assertEquals(app.getString(R.string.server_config_unavailable), latestAlertText());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    /** What the analytics client sent (its stand-in logs it), since the last clear. */
    private static List<String> analyticsSent() {
        // Collects, in order, the messages logged under the tag; ShadowLog.clear() empties them.
        return ShadowLog.getLogsForTag("Analytics").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    /** The device management changes the configuration while the screen on top stays. */
    private void change(Bundle restrictions) throws InterruptedException {
        // Unlike apply, no activity is built here, so the screen the session opened stays on top.
        shadowOf((RestrictionsManager) app.getSystemService(Context.RESTRICTIONS_SERVICE)).setApplicationRestrictions(restrictions);
        new ManageConfigurations().manageConfigurations(app);
        storedServers();
    }

    /**
     * With analytics forced off, signing in, starting main, waiting for the user GUID and opening
     * a section must send nothing. Forcing it on mid-session must start a session for that user,
     * and forcing it off again must send only a session end.
     */
    @Test
    public void analyticsForcedOffCollectsNothing() throws Exception {
        Bundle restrictions = new Bundle();
        restrictions.putBoolean("Allow Custom Server List", true);
        restrictions.putBoolean("Force Analytics", false);
        apply(restrictions);
        erp.signIn();
        // Logs from setup and sign-in are dropped, so only the steps on the main screen count.
        ShadowLog.clear();

        erp.startMain();
        // The GUID must be known before the session start message is checked, since that message
        // carries it.
        ErpSession.waitFor(() -> !prefs.getUserGUID().isEmpty());
        erp.openSection(R.string.contacts);
        assertEquals(List.of(), analyticsSent());

        restrictions.putBoolean("Force Analytics", true);
        change(restrictions);
        assertTrue(analyticsSent().get(0).startsWith("session started for " + prefs.getUserGUID()));

        // The log is cleared first so the list holds only what follows the second change.
        ShadowLog.clear();
        restrictions.putBoolean("Force Analytics", false);
        change(restrictions);
        erp.openSection(R.string.activities);
        assertEquals(List.of("session ended"), analyticsSent());
    }
}
