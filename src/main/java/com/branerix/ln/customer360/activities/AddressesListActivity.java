/*
 * Shows a list of addresses that match a search string passed in the launching intent, and returns
 * the tapped one to the caller. On create the string is looked up in the shared application-data
 * map: a hit is shown at once, and a miss sends a network request whose success callback parses
 * the reply, shows the list and stores it under that string. The filter dialog repeats the same
 * lookup-or-request for a new string of at least three characters. The toolbar search box appears
 * only when more than eight addresses are loaded, and it filters the adapter built by
 * addViewForUIScreen.
 */
package com.branerix.ln.customer360.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;

import com.branerix.authentication.AuthenticationManager;
import com.branerix.ln.customer360.AnalyticsService;
import com.branerix.ln.customer360.R;
import com.branerix.ln.customer360.adapters.CustomSpinnerAdapter;
import com.branerix.ln.customer360.datamodels.Address;
import com.branerix.ln.customer360.datamodels.LNApplicationData;
import com.branerix.ln.customer360.helpers.Utils;
import com.branerix.ln.customer360.httphelper.BDERequest;
import com.branerix.ln.customer360.httphelper.NetworkAdapter;
import com.branerix.ln.customer360.httphelper.OnNetworkResponse;
import com.branerix.ln.customer360.httphelper.ResponseData;
import com.branerix.ln.customer360.sharedpreferences.SharedValues;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AddressesListActivity extends BaseActivity implements AdapterView.OnItemClickListener, OnNetworkResponse, SearchView.OnQueryTextListener {

    ListView listView;
    /**
     * Holds the list on screen. Cache hits and parsed responses replace it, and
     * onPrepareOptionsMenu reads its size.
     */
    List<Address> addresses = new ArrayList<>();
    LNApplicationData lnApplicationData = LNApplicationData.getInstance();
    /**
     * Stays null until addViewForUIScreen gets a non-empty list, so onQueryTextChange does no
     * filtering before then.
     */
    CustomSpinnerAdapter arrayAdapter;
    SearchView searchView;

    /**
     * Holds the night-mode bits seen at creation so that onConfigurationChanged can detect a
     * switch.
     */
    private int currentNightMode = Configuration.UI_MODE_NIGHT_UNDEFINED;

    Menu menu;

    private TextView noDataText;
    private AuthenticationManager mAuthenticationManagerInstance;
    /**
     * The string that the current list or pending request belongs to. The success callback caches
     * under it, and a token-refresh retry resends it.
     */
    String searchAddressString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Utils.trackLogThread("Addresses List Activity created");
        AnalyticsService.getInstance().trackPage("Addresses screen - Android", getLifecycle());
        AnalyticsService.getInstance().trackPageEvent("Addresses screen launch - Android");
        setContentView(R.layout.activity_primary_contacts_list);

        // Masking keeps only the night-mode bits of uiMode and drops the other UI-mode flags.
        currentNightMode = getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK;
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.addresses);

        listView = (ListView) findViewById(R.id.primaryContactsListView);
        noDataText = (TextView) findViewById(R.id.noDataText);
        searchAddressString = getIntent().getExtras().getString("searchString");

        // A cached result for the same string skips the network call. The progress indicator is
        // shown only on the request path.
        if (lnApplicationData.getSearchedAddressListHashMap().containsKey(searchAddressString)) {
            addresses = lnApplicationData.getSearchedAddressListHashMap().get(searchAddressString);
            addViewForUIScreen();
        } else {
            requestAddressesFromLN(searchAddressString);
        }
        listView.setOnItemClickListener(this);
        // Makes onPrepareOptionsMenu run again, so the search item's visibility matches the list
        // loaded so far.
        invalidateOptionsMenu();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.address_search_filter_menu, menu);
        this.menu = menu;
        searchView = (SearchView) menu.findItem(R.id.actionAddressSearch).getActionView();
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setOnQueryTextListener(this);
        return true;

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        if (menu != null) {
            // More than eight entries shows the search item. For example, 9 addresses show it and
            // 8 hide it. A null list also hides it.
            if (addresses != null && addresses.size() > 8) {
                menu.findItem(R.id.actionAddressSearch).setVisible(true);
            } else {
                menu.findItem(R.id.actionAddressSearch).setVisible(false);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // Up navigation ends with RESULT_CANCELED and no data intent, so the caller gets no
        // address.
        if (id == android.R.id.home) {
            setResult(RESULT_CANCELED, null);
            finish();
            return true;
        }

        switch (id) {
            case R.id.actionFilter:
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(R.string.address);

                    // The dialog body is built in code: one EditText inside a LinearLayout, with
                    // 40-pixel margins on every side.
                    final EditText input = new EditText(this);
                    input.setHint(R.string.threeCharacters);


                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    lp.setMargins(40, 40, 40, 40);

                    LinearLayout linearLayout = new LinearLayout(this);
                    linearLayout.setLayoutParams(lp);
                    input.setLayoutParams(lp);
                    input.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);


                    linearLayout.addView(input);
                    linearLayout.setLayoutParams(lp);
                    builder.setView(linearLayout);

                    builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Sets the field before any request is sent, so a later success
                            // response is cached under this new string.
                            searchAddressString = input.getText().toString();
                            boolean shouldSendRequest = true;
                            // Scans the cache for a key equal to the typed text. A Map holds each
                            // key once, so at most one entry can match and supply the list.
                            for (Map.Entry<String, List<Address>> searchProductEntry : lnApplicationData.getSearchedAddressListHashMap().entrySet()) {
                                if (searchProductEntry.getKey().equals(searchAddressString)) {
                                    addresses = searchProductEntry.getValue();
                                    shouldSendRequest = false;
                                }
                            }
                            if (shouldSendRequest) {
                                requestAddressesFromLN(searchAddressString);

                            } else {
                                addViewForUIScreen();
                            }
                        }
                    });

                    builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });

                    // The positive button exists only after show(), which is why it is looked up
                    // here. It starts disabled until three characters are typed.
                    final AlertDialog alertDialog = builder.show();
                    alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                    input.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // Enables OK only at three or more characters. For example, "ab" keeps
                            // it disabled and "abc" enables it.
                            if (s.length() >= 3) {
                                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                            } else {
                                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });
                } catch (Exception e) {
                    // Any failure while building the dialog is printed, and the item still counts
                    // as handled.
                    e.printStackTrace();
                }
                return true;
            case R.id.actionSearch:
                // Consumes the tap without doing anything. Searching goes through the SearchView
                // query listener instead.
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED, null);
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reuses the launching intent, so its original extras, such as "searchString", go back
        // together with the chosen "address" parcelable.
        Intent intent = getIntent();
        Bundle bundle = new Bundle();
        Address address = (Address) parent.getItemAtPosition(position);
        bundle.putParcelable("address", address);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Tags the request "address_List_request" so that onSuccessResponse can route the reply, and
     * shows progress that every callback path dismisses. The parameter shadows the field of the
     * same name.
     */
    private void requestAddressesFromLN(String searchAddressString) {
        Utils.trackLogThread("Address List request to LN");
        BDERequest bdeRequest = new BDERequest();
        bdeRequest.requestType = "address_List_request";
        bdeRequest.reqURL = Utils.getURLForAddresses(this);
        bdeRequest.requestBody = Utils.getAPIService().requestForAddressesFromLN(searchAddressString);
        showProgress();
        new NetworkAdapter(this).apiRequest(bdeRequest, this);
    }

    @Override
    public void onSuccessResponse(BDERequest bdeRequest, ResponseData response) {
        // Only the address request type is handled. Any other tag falls through with progress
        // still shown.
        switch (bdeRequest.requestType) {
            case "address_List_request":
                Utils.trackLogThread("Success response of address List");
                dismissProgress();
                // The parsed list is shown first and then cached, so a later dialog entry or
                // relaunch with the same string reuses it without a request.
                addresses = Utils.getAPIService().parseAddressListFromLN(response.responseData);
                addViewForUIScreen();
                lnApplicationData.getSearchedAddressListHashMap().put(searchAddressString, addresses);
                break;
        }

    }
    @Override
    public void onAuthorizationFailedCalback(BDERequest bdeRequest) {
        // Refreshes the access token, then resends the request for the current field value. If the
        // refresh fails, only the progress indicator is dismissed.
        refreshAccessToken(new BaseActivity.OnTokenRefresh() {
            @Override
            public void onTokenReceived() {
                requestAddressesFromLN(searchAddressString);
            }

            @Override
            public void onTokenReceiveFailed() {
                dismissProgress();
            }
        });
    }
    @Override
    public void onErrorCallback(BDERequest bdeRequest, ResponseData response) {
        // Errors, untrusted servers and certificate prompts all just dismiss progress and leave
        // the previous list on screen.
        dismissProgress();
    }
    @Override
    public void onNullResponse(BDERequest bdeRequest, ResponseData response) {
        // Hands off to the BaseActivity overload that takes the activity.
        onNullResponse(this);
    }
    @Override
    public void onServerNotTrusted(BDERequest bdeRequest, ResponseData response, X509Certificate certificate) {
        dismissProgress();
    }
    @Override
    public void onCertAllow(BDERequest bdeRequest, ResponseData response, X509Certificate certificate) {
        dismissProgress();
    }
    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to the SearchView default, because filtering
        // already happens as the text changes.
        return false;
    }
    @Override
    public boolean onQueryTextChange(String newText) {
        if (arrayAdapter != null && newText != "") {
            // Filters the adapter's rows on each keystroke. This only has an effect once
            // addViewForUIScreen has built the adapter.
            arrayAdapter.getFilter().filter(newText);
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows or hides the debug log overlay on every resume, following the shared debug flag.
        if (SharedValues.getInstance(this).isDebugEnabled()) {
            showLogLayout(null);
        } else
            dismissLogLayout();
    }
    /**
     * A non-empty list gets a new CustomSpinnerAdapter and hides the no-data text. A null or empty
     * list hides the ListView and shows the text instead. The menu is invalidated in both cases so
     * search visibility follows the new size.
     */
    public void addViewForUIScreen() {
        try {
            if (addresses!=null && addresses.size() > 0) {
                listView.setVisibility(View.VISIBLE);
                listView.setDivider(null);
                listView.setDividerHeight(0);
                arrayAdapter = new CustomSpinnerAdapter(this, addresses,"address");
                listView.setAdapter(arrayAdapter);
                noDataText.setVisibility(View.GONE);
            } else {
                listView.setVisibility(View.GONE);
                noDataText.setVisibility(View.VISIBLE);
            }
            invalidateOptionsMenu();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Recreates the activity only when the night bits change to NO or YES. A change to
        // UNDEFINED is stored without recreating.
        int nightMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (currentNightMode != nightMode) {
            currentNightMode = nightMode;
            switch (nightMode) {
                case Configuration.UI_MODE_NIGHT_NO:
                case Configuration.UI_MODE_NIGHT_YES:
                    recreate();
                    break;
            }
        }
        super.onConfigurationChanged(newConfig);
    }
}
