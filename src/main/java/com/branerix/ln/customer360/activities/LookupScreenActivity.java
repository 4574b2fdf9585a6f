package com.branerix.ln.customer360.activities;

import android.content.Intent;
import android.os.Bundle;

import com.branerix.ln.customer360.R;
import com.branerix.ln.customer360.helpers.Utils;
import com.branerix.ln.customer360.httphelper.BDERequest;
import com.branerix.ln.customer360.httphelper.NetworkAdapter;
import com.branerix.ln.customer360.httphelper.OnNetworkResponse;
import com.branerix.ln.customer360.httphelper.ResponseData;

import java.security.cert.X509Certificate;

/**
 * A screen that sends its own requests to LN and has values picked in ListActivity. A failed
 * request only takes the progress away; one that failed for an expired token is sent again once
 * the token is refreshed. Employees are looked up in LN by at least three characters of a name.
 */
abstract class LookupScreenActivity extends ScreenActivity implements OnNetworkResponse {

    // the text of the last employee search, searched again after a token refresh
    String employeeSearchText;

    /**
     * Sends again the request that failed for an expired token, after the token is refreshed.
     * Employee searches are sent again here.
     */
    abstract void requestAgain(BDERequest bdeRequest);

    /**
     * Back and up in the action bar.
     */
    abstract void onBackClick();

    /**
     * Opens ListActivity on the list of listType with the entry of code id marked.
     */
    void listScreen(String listType, String title, String id, int requestCode) {
        Intent intent = new Intent(this, ListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("listType", listType);
        bundle.putString("title", title);
        bundle.putString("ID", id);
        intent.putExtras(bundle);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Sends a request to LN with the progress shown; the answer comes to this screen.
     */
    void sendRequest(String requestType, String requestBody, String reqURL) {
        BDERequest bdeRequest = new BDERequest();
        bdeRequest.requestBody = requestBody;
        bdeRequest.requestType = requestType;
        bdeRequest.reqURL = reqURL;
        showProgress();
        new NetworkAdapter(this).apiRequest(bdeRequest, this);
    }

    void searchEmployees() {
        SearchTextDialog.show(this, getString(R.string.screens_employees), new SearchTextDialog.OnSearchText() {
            @Override
            public void onSearchText(String text) {
                requestEmployees(text);
            }
        });
    }

    void requestEmployees(String searchText) {
        Utils.trackLogThread("request employees");
        employeeSearchText = searchText;
        sendRequest(Utils.REQUEST_TYPE_API_EMPLOYEE_LIST, Utils.getAPIService().requestEmployeesDataFromLN(searchText), Utils.getURLForEmployees(this));
    }

    /**
     * Keeps the employees LN found and lists them, the one of code id marked.
     */
    void employeesListScreen(ResponseData response, String id, int requestCode) {
        Utils.trackLogThread("success response of employees list");
        Utils.getAPIService().getEmployeeDataFromLN(response.responseData);
        dismissProgress();
        listScreen("employee", getString(R.string.screens_employees), id, requestCode);
    }

    @Override
    public void onAuthorizationFailedCalback(final BDERequest bdeRequest) {
        refreshAccessToken(new OnTokenRefresh() {
            @Override
            public void onTokenReceived() {
                if (Utils.REQUEST_TYPE_API_EMPLOYEE_LIST.equals(bdeRequest.requestType)) {
                    requestEmployees(employeeSearchText);
                } else {
                    requestAgain(bdeRequest);
                }
            }

            @Override
            public void onTokenReceiveFailed() {
                dismissProgress();
            }
        });
    }

    @Override
    public void onErrorCallback(BDERequest bdeRequest, ResponseData response) {
        dismissProgress();
    }

    @Override
    public void onNullResponse(BDERequest bdeRequest, ResponseData response) {
        onNullResponse(this);
    }

    @Override
    public void onServerNotTrusted(BDERequest bdeRequest, ResponseData response, X509Certificate cert) {
        dismissProgress();
    }

    @Override
    public void onCertAllow(BDERequest bdeRequest, ResponseData response, X509Certificate cert) {
        dismissProgress();
    }

    @Override
    public void onBackPressed() {
        onBackClick();
    }
}
