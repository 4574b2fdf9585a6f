package com.branerix.ln.customer360;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.branerix.ln.customer360.activities.MainActivity;
import com.branerix.ln.customer360.helpers.Utils;
import com.branerix.ln.customer360.sharedpreferences.SharedValues;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.function.Supplier;

import erpstub.ErpServer;

/**
 * The local ERP stand-in for each test, as a rule: started with the preferences cleared, stopped
 * afterwards with the main screen (if started) destroyed and the synced data dropped. Signed in, the
 * app points at it with a token and a filter period that holds every sample record on any weekday.
 */
public class ErpSession extends ExternalResource {
    private final boolean signedIn;
    public ErpServer server;
    public SharedValues prefs;
    /** The day the sample records are dated from (${today} of stubs/erp/erp-data.xml). */
    public LocalDate today;
    public ActivityController<MainActivity> controller;
    public MainActivity main;

    private ErpSession(boolean signedIn) {
        this.signedIn = signedIn;
    }

    public static ErpSession signedIn() {
        return new ErpSession(true);
    }

    public static ErpSession signedOut() {
        return new ErpSession(false);
    }

    @Override
    protected void before() throws Exception {
        // Started again when the day turns meanwhile, so the tests' dates are the server's.
        do {
            if (server != null) server.stop();
            today = LocalDate.now();
            server = ErpServer.start(0);
        } while (!today.equals(LocalDate.now()));
        Application app = RuntimeEnvironment.getApplication();
        Utils.clearPreferences(app);
        prefs = SharedValues.getInstance(app);
        if (signedIn) signIn();
    }

    /** Points the app at the ERP stand-in as signed in. */
    public void signIn() {
        prefs.setBaseURLIONGateWay(server.url());
        prefs.setTenantId(server.tenant());
        prefs.saveToken("access", "refresh", "id");
        // The filter period kept from an earlier session, not the week the preferences start with.
        prefs.setFilterFromDate(today.minusDays(60).toString());
        prefs.setFilterToDate(today.plusDays(60).toString());
        Utils.setCloudSuiteMTEnv(false);
    }

    @Override
    protected void after() {
        // Its lists leave the shared update_list broadcasts, so none reaches the next test.
        if (controller != null) controller.pause().stop().destroy();
        server.stop();
        Utils.clearLNData();
    }

    /** Starts the main screen and waits for its first sync. */
    public MainActivity startMain() throws InterruptedException {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        waitFor(() -> main.isResponseFinished);
        return main;
    }

    /** Picks a section in the sections dialog and waits for its sync. */
    public void openSection(int title) throws InterruptedException {
        shadowOf(main).clickMenuItem(R.id.actionSections);
        pick(main.getString(title));
        waitFor(() -> main.isResponseFinished);
    }

    /** The list of the section on screen. */
    public ListView sectionList() {
        return main.getSupportFragmentManager().findFragmentById(R.id.container_frame).getView().findViewById(R.id.listView);
    }

    /**
     * Runs the main looper until the condition gives a value other than null or false, 20 s at
     * most (network answers arrive there); returns its last value.
     */
    public static <T> T waitFor(Supplier<T> condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        T value;
        do {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            value = condition.get();
        } while ((value == null || Boolean.FALSE.equals(value)) && System.currentTimeMillis() < end);
        return value;
    }

    /** Taps the row at the given position. */
    public static void click(ListView list, int position) {
        list.performItemClick(list.getChildAt(position), position, position);
    }

    /** All texts of a view tree, "|"-separated. */
    public static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + "|";
        StringBuilder all = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i)));
        return all.toString();
    }

    /** The first view of the given type in a view tree. */
    public static <T extends View> T find(View view, Class<T> type) {
        return find(view, type, null);
    }

    /** The first view of the given type in a view tree that shows the given text. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) return (T) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type, text);
            if (found != null) return found;
        }
        return null;
    }

    /** Picks the entry with the given text in the list dialog on screen. */
    public static void pick(String text) {
        AlertDialog dialog = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof AlertDialog && shown.isShowing()) dialog = (AlertDialog) shown;
        }
        ListView choices = dialog.getListView();
        for (int i = 0; i < choices.getCount(); i++) {
            if (text.equals(String.valueOf(choices.getItemAtPosition(i)))) {
                click(choices, i);
                return;
            }
        }
        throw new AssertionError(text + " not offered");
    }
}
