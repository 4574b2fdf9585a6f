/*
 * Plugs this app's behaviour into the shared server-settings screen: it hands over the server list
 * held by ServerSettingsViewModel, turns a scanned QR code into a server, and tests a server by
 * sending a GET to its gateway URL. onCreate must run first, because it creates the view model and
 * starts the first database load. fetchServers clears and reloads the list, and onActivityResult
 * calls it after every result. Connection tests share mFunction and mTestId: each test takes a
 * fresh id, and a callback reports only while its id is still the latest and mFunction has not
 * been cleared. The add-server button's visibility is checked again on create, resume, menu
 * preparation, end of action mode and on request.
 */
package com.branerix.ln.customer360.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.branerix.android.commonui.barcodescanner.core.CUIBarcodeDecodingResult;
import com.branerix.android.commonui.serversettings.CUIServerSettingsActivity;
import com.branerix.android.commonui.serversettings.CUIServerSettingsMainFragment;
import com.branerix.android.commonui.serversettings.data.CUIIServer;
import com.branerix.android.commonui.serversettings.data.CUIIServerSettingsRepository;
import com.branerix.android.commonui.serversettings.data.CUIServerData;
import com.branerix.android.commonui.serversettings.data.CUIServerSettingsConfiguration;
import com.branerix.ln.customer360.R;
import com.branerix.ln.customer360.datamodels.Server;
import com.branerix.ln.customer360.helpers.SettingsUtil;
import com.branerix.ln.customer360.helpers.Utils;
import com.branerix.ln.customer360.httphelper.BDERequest;
import com.branerix.ln.customer360.httphelper.NetworkAdapter;
import com.branerix.ln.customer360.httphelper.OnNetworkResponse;
import com.branerix.ln.customer360.httphelper.ResponseData;
import com.branerix.ln.customer360.mdm.MDMUtils;
import com.branerix.ln.customer360.mdm.ManageConfigurations;
import com.branerix.ln.customer360.sharedpreferences.SharedValues;

import java.security.cert.X509Certificate;
import java.util.Collection;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerSettingsActivity extends CUIServerSettingsActivity implements ManageConfigurations.OnFetchServer {
    /**
     * Set only in onCreate. getServerRepository reads it without a check, so the repository is
     * available only after onCreate; fetchServers skips its work while it is null.
     */
    private ServerSettingsViewModel mServerSettingsViewModel;
    /**
     * Reporter for the pending connection test: null reports success and a message string reports
     * failure. When it is null, no test result is waiting.
     */
    private Function1<? super String, Unit> mFunction;
    /**
     * Incremented once per test, and each callback keeps its own copy. For example, test 1 sets it
     * to 1 and test 2 to 2; a late reply for test 1 carries 1 ≠ 2 and is dropped.
     */
    private int mTestId;
    /**
     * Night-mode bits captured at creation. onConfigurationChanged compares against them, and
     * recreate() runs onCreate again, which refreshes them.
     */
    private int mNightMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNightMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        Utils.trackLogThread("Server Settings Activity created");
        setAddButtonVisibility();
        // The provider returns the same view model for this activity scope across recreate(). Its
        // loaded list therefore survives, and fetchServersFromDB skips the query while a list is
        // present.
        mServerSettingsViewModel = ViewModelProviders.of(this).get(ServerSettingsViewModel.class);
        mServerSettingsViewModel.fetchServersFromDB();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setAddButtonVisibility();
    }

    /**
     * Acts only in work-profile apps; elsewhere the button is left as the base class set it. It
     * looks one level deep, through each top-level fragment's children, for the main settings
     * fragment. When that fragment is found, the allow-custom-server-list preference decides
     * between hide and show. If it isn't found, nothing changes.
     */
    public void setAddButtonVisibility() {
        SharedValues sharedPref = SharedValues.getInstance(ServerSettingsActivity.this);
        if (MDMUtils.isWorkProfileApp(this)) {
            FloatingActionButton addServer = findViewById(R.id.add_server);
            FragmentManager fragmentManager = getSupportFragmentManager();
            Collection<Fragment> fragments = fragmentManager.getFragments();
            for (Fragment fragment : fragments) {
                FragmentManager childFragmentManager = fragment.getChildFragmentManager();
                Collection<Fragment> childFragments = childFragmentManager.getFragments();
                for (Fragment childfragment : childFragments) {
                    if (childfragment instanceof CUIServerSettingsMainFragment) {
                        if (!sharedPref.isAllowCustomServerList()) {
                            addServer.hide();
                        } else {
                            addServer.show();
                        }
                    }
                }
            }

        }
    }

    @Override
    public void onActionModeFinished(ActionMode mode) {
        super.onActionModeFinished(mode);
        setAddButtonVisibility();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        setAddButtonVisibility();

        // The reorder action is hidden each time the menu is prepared, and the result of super is
        // returned.
        MenuItem reorderItem = menu.findItem(R.id.reorder_mode);
        if (reorderItem != null) {
            reorderItem.setVisible(false);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Home finishes the activity and still falls through to super, whose result is returned.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void cancelConnectionTesting() {
        // Clearing the reporter makes the mFunction check fail in every pending callback, so a
        // late reply reports nothing. mTestId is left unchanged.
        mFunction = null;
    }

    @Override
    public CUIIServer createServerFromQRCode(CUIBarcodeDecodingResult result) {
        // Uses the text of the first element of the result's first component, and parsing it into
        // a server is left to SettingsUtil.
        return SettingsUtil.parseJSONServerData(result.component1()[0].getText());
    }

    @Override
    public CUIIServerSettingsRepository getServerRepository() {
        return mServerSettingsViewModel.getServerSettingsRepository();
    }


    @Override
    public CUIServerSettingsConfiguration getSeverSettingsConfiguration() {
        return new CUIServerSettingsConfiguration(ServerSettingsScanQRCodeActivity.class, false, false, true, true);
    }

    @Override
    public void testConnectionOfServerWithModifications(CUIIServer cuiiServer, CUIServerData cuiServerData, Function1<? super String, Unit> function1) {
        // A non-Server argument throws ClassCastException. A null argument goes to the else
        // branch, which reports serverError at once through function1 and leaves mFunction and
        // mTestId untouched.
        Server server = (Server) cuiiServer;
        if (server != null) {
            this.mFunction = function1;
            final int testId = ++mTestId;
            // The test targets baseUrlIonGateway, not the URL the user edits in cuiServerData.
            BDERequest versionRequest = getTestConnectionRequest(server.baseUrlIonGateway);
            NetworkAdapter networkAdapter = new NetworkAdapter(this);
            networkAdapter.apiRequest(versionRequest, new OnNetworkResponse() {
                @Override
                public void onSuccessResponse(BDERequest request, ResponseData response) {
                    // Success needs a JSON body with "versionNumber" and is reported as null.
                    // Every failure path passes a message string. A body that is not such JSON
                    // reports serverError.
                    if (response != null && response.responseData != null) {
                        try {
                            JSONObject object = new JSONObject(response.responseData);
                            String versionNumber = object.getString("versionNumber");
                            // The stale-or-cancelled check runs only after parsing succeeds. A
                            // success reply whose response or body is null reports nothing at all.
                            if (mFunction != null && testId == mTestId) {
                                if (versionNumber != null) {
                                    Utils.trackLogThread("Test connection success response");
                                    mFunction.invoke((null));
                                } else {
                                    mFunction.invoke(getString(R.string.serverError));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (mFunction != null && testId == mTestId) {
                                mFunction.invoke(getString(R.string.serverError));
                            }
                        }

                    }


                }

                @Override
                public void onAuthorizationFailedCalback(BDERequest request) {
                    // A failed authorization counts as a generic server error.
                    if (mFunction != null && testId == mTestId) {
                        mFunction.invoke(getString(R.string.serverError));
                    }
                }

                @Override
                public void onErrorCallback(BDERequest request, ResponseData rd) {
                    if (mFunction != null && testId == mTestId) {
                        // A missing network connection is reported as such. Other
                        // errors report serverError.
                        if (!Utils.isNetworkAvailable(ServerSettingsActivity.this)) {
                            mFunction.invoke(getString(R.string.networkConnectionError));
                        } else {
                            mFunction.invoke(getString(R.string.serverError));
                        }
                    }
                }

                @Override
                public void onNullResponse(BDERequest request, ResponseData response) {
                    // A null response is the only case that reports serverNotFound.
                    if (mFunction != null && testId == mTestId) {
                        mFunction.invoke(getString(R.string.serverNotFound));
                    }
                }

                @Override
                public void onServerNotTrusted(BDERequest request, ResponseData response, X509Certificate x509Certificate) {
                    // Untrusted certificates are not offered to the user; they fail the test with
                    // serverError.
                    if (mFunction != null && testId == mTestId) {
                        mFunction.invoke(getString(R.string.serverError));
                    }
                }

                @Override
                public void onCertAllow(BDERequest request, ResponseData response, X509Certificate x509Certificate) {
                    // An allowed certificate also ends the test with serverError, so a success can
                    // only come from onSuccessResponse.
                    if (mFunction != null && testId == mTestId) {
                        mFunction.invoke(getString(R.string.serverError));
                    }
                }
            });

        } else {
            function1.invoke(getString(R.string.serverError));
        }

    }

    /**
     * Builds a bare GET tagged "test_connection_request" for reqURL, with no body or headers set
     * here.
     */
    public BDERequest getTestConnectionRequest(String reqURL) {
        Utils.trackLogThread("Test connection request");
        BDERequest apiRequest = new BDERequest();
        apiRequest.requestType = "test_connection_request";
        apiRequest.reqURL = reqURL;
        apiRequest.requestMethod = "GET";
        return apiRequest;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recreates only when the night bits differ from those seen at creation. For example, a
        // change from NO to YES recreates, while a font or orientation change returns here. An
        // UNDEFINED value matches neither case and is ignored.
        if ((newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK) == mNightMode) {
            return;
        }
        switch (newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK) {
            case Configuration.UI_MODE_NIGHT_YES:
                recreate();
                break;

            case Configuration.UI_MODE_NIGHT_NO:
                recreate();
                break;
        }
    }

    @Override
    public void fetchServers() {
        // resetServersData must come first, because fetchServersFromDB queries only while the
        // LiveData value is null.
        if (mServerSettingsViewModel != null) {
            mServerSettingsViewModel.resetServersData();
            mServerSettingsViewModel.fetchServersFromDB();
        }
    }

    @Override
    public void checkAddButtonVisibility() {
        setAddButtonVisibility();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads the list from the database for any request or result code, including a cancelled
        // scan.
        fetchServers();
    }

    @Override
    public void clearData(CUIIServer cuiiServer) {

    }
}
