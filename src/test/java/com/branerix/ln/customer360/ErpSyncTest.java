/*
 * Drives the app's SOAP request builders and response parsers through NetworkAdapter against the
 * local ERP server, and checks that a newly created opportunity appears in a later sync. The
 * private call helper sends one request and hands back the response text. The test syncs first,
 * then creates an opportunity, then syncs again with defaults marked as loaded. Shared state lives
 * in the LNApplicationData singleton and the static Utils flags, which connect resets before each
 * test.
 */
package com.branerix.ln.customer360;

import static com.branerix.ln.customer360.ErpSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import com.branerix.ln.customer360.datamodels.Activity;
import com.branerix.ln.customer360.datamodels.Item;
import com.branerix.ln.customer360.datamodels.LNApplicationData;
import com.branerix.ln.customer360.datamodels.Notes;
import com.branerix.ln.customer360.datamodels.Opportunity;
import com.branerix.ln.customer360.helpers.Utils;
import com.branerix.ln.customer360.httphelper.BDERequest;
import com.branerix.ln.customer360.httphelper.NetworkAdapter;
import com.branerix.ln.customer360.httphelper.OnNetworkResponse;
import com.branerix.ln.customer360.httphelper.ResponseData;
import com.branerix.ln.customer360.httphelper.SoapAPIService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.cert.X509Certificate;
import java.util.ArrayList;

/**
 * The app's own requests and parsers against the local ERP stand-in: an opportunity created
 * through the Opportunity service is in the next sync.
 */
@RunWith(RobolectricTestRunner.class)
public class ErpSyncTest {

    /**
     * The rule gives each test a signed-in session, and its today date sets the new opportunity's
     * dates.
     */
    @Rule
    public final ErpSession erp = ErpSession.signedIn();
    private Context context;

    @Before
    public void connect() {
        context = RuntimeEnvironment.getApplication();
        // LNApplicationData and the Utils flags are static and outlive a test. They are reset here
        // so the first sync in the test runs with defaults not yet loaded, whatever an earlier
        // test left.
        LNApplicationData.getInstance().setDefaultsLoaded(false);
        Utils.IS_CUSTOMER = false;
        Utils.IS_OPPORTUNITY = true;
    }

    /** Sends the request through NetworkAdapter and returns the answer of a successful call. */
    private String call(String url, String body) throws InterruptedException {
        BDERequest request = new BDERequest();
        request.reqURL = url;
        request.requestBody = body;
        // A one-element array lets the anonymous callback pass its result out, because a local
        // captured by it must be effectively final.
        final ResponseData[] answer = new ResponseData[1];
        new NetworkAdapter(context).apiRequest(request, new OnNetworkResponse() {
            @Override
            public void onSuccessResponse(BDERequest r, ResponseData response) {
                answer[0] = response;
            }

            @Override
            public void onErrorCallback(BDERequest r, ResponseData response) {
                // Each failure path still stores a non-null answer, so the wait below is satisfied
                // and the failure shows up in the parsing or assertions that follow.
                answer[0] = new ResponseData();
            }

            @Override
            public void onNullResponse(BDERequest r, ResponseData response) {
                answer[0] = new ResponseData();
            }

            @Override
            public void onAuthorizationFailedCalback(BDERequest r) {
                answer[0] = new ResponseData();
            }

            @Override
            public void onServerNotTrusted(BDERequest r, ResponseData response, X509Certificate certificate) {
                answer[0] = new ResponseData();
            }

            @Override
            public void onCertAllow(BDERequest r, ResponseData response, X509Certificate certificate) {
                answer[0] = new ResponseData();
            }
        });
        // This only asserts that some callback fired. The answer may still be an empty
        // ResponseData from a failure path.
        assertNotNull(waitFor(() -> answer[0]));
        return answer[0].responseData;
    }

    @Test
    public void createdOpportunityIsInTheNextSync() throws Exception {
        SoapAPIService api = SoapAPIService.getInstance(context);
        LNApplicationData data = LNApplicationData.getInstance();
        // The creation needs what a first sync stores.
        api.parseResponse(call(Utils.getURL(context), api.getDataFromLN(false)));

        // The opportunity is built with the positional constructor, for customer C10000002, with
        // dates running from the session's today to 30 days later.
        Opportunity newOpportunity = new Opportunity(null, "Spare pumps", "C10000002", "", "E0001", "", "preliminary", "",
                "", "", "PH01", "", "", "", "2500", "EUR", "", "", "", "", erp.today.toString(),
                erp.today.plusDays(30).toString(), true, "Two spare pumps", new ArrayList<Activity>(),
                new ArrayList<Notes>(), new ArrayList<Item>());
        Opportunity created = api.parseResponseOnOpportunityCreation(
                call(Utils.getURLForOpportunity(context), api.requestForNewOpportunity(newOpportunity)));
        // The expected number and sold-to description come from the local server's data for the
        // new record.
        assertEquals("OPP000005", created.getNumber());
        assertEquals("Kessler Maschinenbau GmbH", created.getSoldToBPDescription());

        // The first sync's defaults are marked as stored, so the second getDataFromLN request is
        // built with defaults already loaded.
        data.setDefaultsLoaded(true);
        api.parseResponse(call(Utils.getURL(context), api.getDataFromLN(false)));
        assertEquals(4, data.getOpportunities().size());
        // The new opportunity is expected last, at index 3 of the four.
        assertEquals("Spare pumps", data.getOpportunities().get(3).getDesc());
    }
}
