package com.branerix.ln.customer360.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.branerix.ln.customer360.R;
import com.branerix.ln.customer360.datamodels.Company;
import com.branerix.ln.customer360.datamodels.LNApplicationData;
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

import erpstub.ErpServer;

/**
 * MainActivity signed in against the local ERP stand-in: it syncs the sections and shows them.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ErpServer server;
    private MainActivity activity;

    @Before
    public void signIn() throws Exception {
        server = ErpServer.start(0);
        Application app = RuntimeEnvironment.getApplication();
        Utils.clearPreferences(app);
        SharedValues sharedValues = SharedValues.getInstance(app);
        sharedValues.setBaseURLIONGateWay(server.url());
        sharedValues.setTenantId(server.tenant());
        sharedValues.saveToken("access", "id", "refresh");
        Utils.setCloudSuiteMTEnv(false);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForSync();
    }

    @After
    public void stop() {
        server.stop();
    }

    private void waitForSync() throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        do {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        } while (!activity.isResponseFinished && System.currentTimeMillis() < end);
    }

    private ListView sectionList() {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.container_frame);
        return fragment.getView().findViewById(R.id.listView);
    }

    @Test
    public void showsTheCustomersAfterTheSync() {
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container_frame) instanceof CustomersListFragment);
        assertTrue(sectionList().getAdapter().getCount() > 0);
        assertTrue(SharedValues.getInstance(activity).getUserGUID().length() > 0);
    }

    @Test
    public void quotesSectionListsQuotesAndOpensOne() throws Exception {
        shadowOf(activity).clickMenuItem(R.id.actionSections);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView sections = dialog.getListView();
        int quotes = -1;
        for (int i = 0; i < sections.getCount(); i++) {
            if (activity.getString(R.string.quotes).equals(sections.getItemAtPosition(i))) quotes = i;
        }
        sections.performItemClick(sections.getChildAt(quotes), quotes, quotes);
        waitForSync();

        assertTrue(Utils.IS_SALES_QUOTE);
        ListView list = sectionList();
        assertTrue(list.getAdapter().getCount() > 0);
        list.performItemClick(list.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container_frame) instanceof SalesQuoteInfoFragment);
    }

    @Test
    public void pickedCompanyIsSyncedAgain() throws Exception {
        shadowOf(activity).clickMenuItem(R.id.actionCompany);
        Intent picker = null;
        for (int i = 0; i < 200 && picker == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            picker = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(CompanyListActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals("logistic", picker.getStringExtra("companyType"));
        Company company = LNApplicationData.getInstance().getCompanies().get(1);

        Intent result = new Intent().putExtra("companyType", "logistic").putExtra(Utils.EXTRA_COMPANY, company);
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, result);
        waitForSync();

        assertEquals(Utils.getCompany(company.companyNumber), SharedValues.getInstance(activity).getCompany());
        assertTrue(LNApplicationData.getInstance().isCustomersInitialLoad());
    }

    @Test
    public void signOutReturnsToSignIn() {
        shadowOf(activity).clickMenuItem(R.id.actionSignOut);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("", SharedValues.getInstance(activity).getAccessToken());
    }
}
