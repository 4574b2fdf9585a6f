/*
 * Checks MainActivity after sign-in and a sync. The customers list is the first section, and a
 * company picked through CompanyListActivity is stored and starts a fresh customer load. An answer
 * that cannot be parsed still ends the loading, and sign-out clears the access token and opens
 * SplashActivity. The ErpSession rule and startMain in @Before give each test a synced main
 * screen.
 */
package com.branerix.ln.customer360.activities;

import static com.branerix.ln.customer360.ErpSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.branerix.ln.customer360.ErpSession;
import com.branerix.ln.customer360.R;
import com.branerix.ln.customer360.datamodels.Company;
import com.branerix.ln.customer360.datamodels.LNApplicationData;
import com.branerix.ln.customer360.helpers.Utils;
import com.branerix.ln.customer360.httphelper.BDERequest;
import com.branerix.ln.customer360.httphelper.ResponseData;
import com.branerix.ln.customer360.sharedpreferences.SharedValues;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * MainActivity signed in against the local ERP stand-in: it syncs the sections and shows them.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public final ErpSession erp = ErpSession.signedIn();
    private MainActivity activity;

    @Before
    public void signIn() throws Exception {
        activity = erp.startMain();
    }

    @Test
    public void showsTheCustomersAfterTheSync() {
        // After the sync, the container frame holds the customers list and the list has rows.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container_frame) instanceof CustomersListFragment);
        assertTrue(erp.sectionList().getAdapter().getCount() > 0);
        // The stored company and the account manager's name both come from the synced data.
        assertEquals("0100", SharedValues.getInstance(activity).getCompany());
        assertEquals("Alex Morgan", LNApplicationData.getInstance().getAccountManagerName());
    }

    @Test
    public void pickedCompanyIsSyncedAgain() throws Exception {
        shadowOf(activity).clickMenuItem(R.id.actionCompany);
        // waitFor returns the started intent once one has been recorded.
        Intent picker = waitFor(() -> shadowOf(activity).getNextStartedActivity());
        assertEquals(CompanyListActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals("logistic", picker.getStringExtra("companyType"));
        // Index 1 picks a different entry than the first in the loaded company list.
        Company company = LNApplicationData.getInstance().getCompanies().get(1);

        Intent result = new Intent().putExtra("companyType", "logistic").putExtra(Utils.EXTRA_COMPANY, company);
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, result);
        // The new sync sets isResponseFinished when it ends.
        waitFor(() -> activity.isResponseFinished);

        // The stored company is the form Utils.getCompany gives for the picked company number.
        assertEquals(Utils.getCompany(company.companyNumber), SharedValues.getInstance(activity).getCompany());
        // Changing the company sets the customers initial-load flag again.
        assertTrue(LNApplicationData.getInstance().isCustomersInitialLoad());
    }

    @Test
    public void aSyncAnswerThatCannotBeReadStillEndsTheLoading() {
        // A sync is started, so a response is outstanding when the answer arrives.
        activity.getDataFromLN(true);
        BDERequest show = new BDERequest();
        show.requestType = Utils.REQUEST_TYPE_API_SHOW_REQUEST;
        ResponseData answer = new ResponseData();
        // A version with a patch number is no decimal number, so the answer's parse stops there.
        answer.responseData = "<Customer360_WT><Company>0100</Company><VersionID>10.7.1</VersionID></Customer360_WT>";
        // The answer goes straight into the success callback, as the request helper would deliver
        // it.
        activity.onSuccessResponse(show, answer);

        assertTrue(activity.isResponseFinished);
    }

    @Test
    public void signOutReturnsToSignIn() {
        shadowOf(activity).clickMenuItem(R.id.actionSignOut);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        // Sign-out leaves an empty access token behind.
        assertEquals("", SharedValues.getInstance(activity).getAccessToken());
    }
}
