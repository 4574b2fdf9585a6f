package com.branerix.ln.customer360.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.branerix.ln.customer360.R;
import com.branerix.ln.customer360.datamodels.Company;
import com.branerix.ln.customer360.helpers.Utils;
import com.branerix.ln.customer360.sharedpreferences.SharedValues;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import erpstub.ErpServer;

/**
 * The financial company picker: the ERP's financial companies are listed with the user's current
 * one checked, and the picked one goes back to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CompanyListActivityTest {
    private ErpServer erp;

    @After
    public void stop() {
        erp.stop();
    }

    @Test
    public void pickedFinancialCompanyIsReturnedAndKept() throws Exception {
        erp = ErpServer.start(0);
        Application app = RuntimeEnvironment.getApplication();
        Utils.clearPreferences(app);
        SharedValues prefs = SharedValues.getInstance(app);
        prefs.setBaseURLIONGateWay(erp.url());
        prefs.setTenantId(erp.tenant());
        prefs.saveToken("access", "refresh", "id");
        prefs.setFinancialCompany("110");
        Utils.setCloudSuiteMTEnv(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        shadowOf(main).clickMenuItem(R.id.actionFinancialCompany);
        Intent picker = null;
        for (long end = System.currentTimeMillis() + 20000; picker == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            picker = shadowOf(main).getNextStartedActivity();
        }
        assertNotNull(picker);
        assertEquals("financial", picker.getStringExtra("companyType"));

        CompanyListActivity list = Robolectric.buildActivity(CompanyListActivity.class, picker).setup().get();
        ListView companies = list.findViewById(R.id.company_list);
        assertEquals(2, companies.getAdapter().getCount());
        assertTrue(((Company) companies.getItemAtPosition(0)).isChecked);
        assertEquals("210", ((Company) companies.getItemAtPosition(1)).companyNumber);

        companies.performItemClick(companies.getChildAt(1), 1, 1);
        assertTrue(list.isFinishing());
        Intent result = shadowOf(list).getResultIntent();
        assertEquals("financial", result.getStringExtra("companyType"));
        Company picked = result.getParcelableExtra(Utils.EXTRA_FINANCIAL_COMPANY);
        assertEquals("210", picked.companyNumber);

        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, result);
        assertEquals("0210", prefs.getFinancialCompany());
    }
}
