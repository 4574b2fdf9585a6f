/*
 * Checks the financial company picker end to end. MainActivity's menu item starts
 * CompanyListActivity with companyType financial. The list shows the ERP's two financial companies
 * with the stored one checked, and the tapped company comes back in the result intent. Feeding
 * that result back to MainActivity stores the pick in the shared preferences.
 */
package com.branerix.ln.customer360.activities;

import static com.branerix.ln.customer360.ErpSession.click;
import static com.branerix.ln.customer360.ErpSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.branerix.ln.customer360.ErpSession;
import com.branerix.ln.customer360.R;
import com.branerix.ln.customer360.datamodels.Company;
import com.branerix.ln.customer360.helpers.Utils;
import com.branerix.ln.customer360.sharedpreferences.SharedValues;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The financial company picker: the ERP's financial companies are listed with the user's current
 * one checked, and the picked one goes back to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CompanyListActivityTest {
    @Rule
    public final ErpSession erp = ErpSession.signedIn();

    @Test
    public void pickedFinancialCompanyIsReturnedAndKept() throws Exception {
        SharedValues prefs = erp.prefs;
        // The stored company is set before MainActivity starts, so the picker can mark it. The
        // first row is expected to be the checked one.
        prefs.setFinancialCompany("110");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        shadowOf(main).clickMenuItem(R.id.actionFinancialCompany);
        // The picker may be started asynchronously, so its intent is awaited rather than read
        // once.
        Intent picker = waitFor(() -> shadowOf(main).getNextStartedActivity());
        assertNotNull(picker);
        assertEquals("financial", picker.getStringExtra("companyType"));

        CompanyListActivity list = Robolectric.buildActivity(CompanyListActivity.class, picker).setup().get();
        ListView companies = list.findViewById(R.id.company_list);
        assertEquals(2, companies.getAdapter().getCount());
        assertTrue(((Company) companies.getItemAtPosition(0)).isChecked);
        assertEquals("210", ((Company) companies.getItemAtPosition(1)).companyNumber);

        click(companies, 1);
        // The list finishes right after the tap, with no wait needed.
        assertTrue(list.isFinishing());
        Intent result = shadowOf(list).getResultIntent();
        assertEquals("financial", result.getStringExtra("companyType"));
        Company picked = result.getParcelableExtra(Utils.EXTRA_FINANCIAL_COMPANY);
        assertEquals("210", picked.companyNumber);

        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, result);
        // The kept value is 0210, not the picked 210, so the number is reformatted when
        // MainActivity stores it.
        assertEquals("0210", prefs.getFinancialCompany());
    }
}
