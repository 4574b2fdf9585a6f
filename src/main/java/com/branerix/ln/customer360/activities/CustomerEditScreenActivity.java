/*
 * Lets the user change a customer's address code, primary contact and website, then save the
 * change to the server. updateUI reads the Customer parcel from the launching intent and fills the
 * views. Tapping the address code opens an address picker (request code 200). Tapping the contact
 * code opens a contact list (request code 100), fetching the contacts first if none are loaded.
 * Save builds a partial Customer, sends it through NetworkAdapter, and on success writes the view
 * values back into the original customer, broadcasts it locally and returns it as the result. A
 * 401-style callback refreshes the token and resends the request that matches the stored
 * requestType.
 */
package com.branerix.ln.customer360.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.branerix.ln.customer360.AnalyticsService;
import com.branerix.ln.customer360.R;
import com.branerix.ln.customer360.datamodels.Address;
import com.branerix.ln.customer360.datamodels.Contact;
import com.branerix.ln.customer360.datamodels.Customer;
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

public class CustomerEditScreenActivity extends BaseActivity implements View.OnClickListener, OnNetworkResponse, TextWatcher {

    /**
     * These fields are tapped to open pickers rather than typed into; their trimmed text is the
     * code sent in the change request and compared against picked values.
     */
    private EditText mAddressCode, mPrimaryContactCode;
    TextView mAddress;
    private EditText mWebsite;
    /**
     * Loaded from the intent extra in updateUI, updated in place after a successful save and
     * returned to the caller.
     */
    Customer customer;
    /**
     * Holds the last change request built on save so it can be sent again after a token refresh.
     */
    Customer newCustomer;
    /**
     * Stays empty until a primary-contact response or a contact-pick result fills it; a non-empty
     * list lets a tap open the contact list without fetching first.
     */
    List<Contact> contacts = new ArrayList<>();
    /**
     * Set when a picked address or contact code differs from the current one, or when the website
     * differs from the stored value at save or back. Nothing in this class resets it to false.
     */
    boolean isFormEdited = false;
    /**
     * Holds only the UI_MODE_NIGHT_MASK bits, so onConfigurationChanged can tell whether the night
     * setting itself changed.
     */
    private int currentNightMode = 0;
    private TextView mName, mPhone, mEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.trackLogThread("Customer Edit Screen Activity Created");
        setContentView(R.layout.activity_customer_edit_screen);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Configuration configuration = getResources().getConfiguration();
        currentNightMode = configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK;

        // initViews must run first, because updateUI writes into the views and attaches listeners
        // to them.
        initViews();
        updateUI();

        AnalyticsService.getInstance().trackPage("Customer edit screen - Android", getLifecycle());
        AnalyticsService.getInstance().trackPageEvent("Customer edit screen launch - Android");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.save_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any exception while handling an item falls through to the default handling instead of
        // crashing the screen.
        try {
            int id = item.getItemId();

            if (id == android.R.id.home) {
                onBackClick();
                return true;
            } else if (id == R.id.save) {
                // An empty website counts as valid; only non-empty text is checked with
                // Utils.isWebsiteValid.
                boolean validWebsite = true;
                if (!TextUtils.isEmpty(mWebsite.getText().toString().trim())) {
                    if (!Utils.isWebsiteValid(mWebsite.getText().toString().trim())) {
                        validWebsite = false;
                    }
                }
                // The website field is never flagged as edited while typing, so it is compared
                // here against the stored value. A null stored website is treated as empty.
                if (!mWebsite.getText().toString().trim().equals(customer.getCustomerWebsite() == null ? "" : customer.getCustomerWebsite())) {
                    isFormEdited = true;
                }
                if (isFormEdited) {
                    if (validWebsite) {
                        // Only the customer number, address code, primary contact code and website
                        // carry values; every other slot is null, empty or false.
                        newCustomer = new Customer(customer.getCustomerNumber(), null, "",
                                mAddressCode.getText().toString().trim(),
                                mPrimaryContactCode.getText().toString().trim(),
                                null, null, null, false, mWebsite.getText().toString().trim(), null, null, null, null, null, null, null,
                                null, null, null, null, null, false);

                        requestCustomerChange(newCustomer);
                    } else {
                        // The request is not sent here, and the website is shown in the error
                        // colour until the next keystroke resets it in onTextChanged.
                        Toast.makeText(this, getResources().getString(R.string.invalidDetails), Toast.LENGTH_SHORT).show();
                        mWebsite.setTextColor(ContextCompat.getColor(this, R.color.color_after_due));
                    }
                } else {
                    Toast.makeText(this, getResources().getString(R.string.dataNotModified), Toast.LENGTH_SHORT).show();
                }

                // Runs after each save outcome: sent, invalid, or unchanged.
                closeKeyboard();

                return true;
            } else {
                return super.onOptionsItemSelected(item);
            }
        } catch (Exception e) {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        onBackClick();
    }

    private void updateUI() {
        try {
            // If the intent has no extras, the exception is caught below and customer stays null.
            // The listeners at the end are still attached.
            customer = getIntent().getExtras().getParcelable("customer");
            if (customer != null) {
                getSupportActionBar().setTitle(customer.getCustomerName());

                mPrimaryContactCode.setText(customer.getPrimaryContactID());

                mAddress.setText(customer.getCustomerAddressLines());
                mAddressCode.setText(customer.getAddressCode());

                mWebsite.setText(customer.getCustomerWebsite());
                // Moves the cursor to the end of the prefilled website.
                mWebsite.setSelection(mWebsite.getText().length());

                // Empties the shared contact list; onActivityResult for code 100 later reads the
                // list back from the same place.
                LNApplicationData.getInstance().getPrimaryContactsForBP().clear();

                // Each primary-contact line is shown only when its value is non-empty and hidden
                // otherwise. The same rule is used in setContactData.
                if (!TextUtils.isEmpty(customer.getPrimaryContactFullName())) {
                    mName.setText(customer.getPrimaryContactFullName());
                    mName.setVisibility(View.VISIBLE);
                } else {
                    mName.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(customer.getPrimaryContactPhoneNumber())) {
                    mPhone.setText(customer.getPrimaryContactPhoneNumber());
                    mPhone.setVisibility(View.VISIBLE);
                } else {
                    mPhone.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(customer.getPrimaryContactEmail())) {
                    mEmail.setText(customer.getPrimaryContactEmail());
                    mEmail.setVisibility(View.VISIBLE);
                } else {
                    mEmail.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        mPrimaryContactCode.setOnClickListener(this);
        mAddressCode.setOnClickListener(this);

        // Attached after the website is prefilled, so the initial setText does not trigger
        // onTextChanged.
        mWebsite.addTextChangedListener(this);
    }

    private void initViews() {
        mAddressCode = findViewById(R.id.edit_customer_address_code);
        mPrimaryContactCode = findViewById(R.id.edit_customer_primaryContact);
        mAddress = findViewById(R.id.edit_customer_address);
        mWebsite = findViewById(R.id.edit_customer_website);
        mName = findViewById(R.id.edit_customer_primaryContact_name);
        mPhone = findViewById(R.id.edit_customer_primaryContact_phone);
        mEmail = findViewById(R.id.edit_customer_primaryContact_email);
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.edit_customer_address_code:
                    // Clears the shared address search results before opening the address screen.
                    // Its result comes back in onActivityResult with code 200.
                    if (LNApplicationData.getInstance().getSearchedAddressListHashMap() != null) {
                        LNApplicationData.getInstance().getSearchedAddressListHashMap().clear();
                    }
                    Intent intent = new Intent(this, AddressNewScreenActivity.class);
                    startActivityForResult(intent, 200);
                    break;
                case R.id.edit_customer_primaryContact:
                    // When contacts are already loaded, the list opens directly. Otherwise they
                    // are fetched first, and the success handler opens the same screen with code
                    // 100.
                    if (contacts.size() > 0) {
                        Intent contactIntent = new Intent(this, PrimaryContactsListActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("customer", customer.getCustomerNumber());
                        bundle.putString("customerName", customer.getCustomerName());
                        bundle.putString("contactId", mPrimaryContactCode.getText().toString().trim());
                        contactIntent.putExtras(bundle);
                        startActivityForResult(contactIntent, 100);
                    } else {
                        requestPrimaryContactsForBp(customer.getCustomerNumber());
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Tags the request with requestType so onSuccessResponse and the token-refresh retry can route
     * it. Progress is shown before the call; the success, error and certificate callbacks dismiss
     * it.
     */
    public void requestCustomerChange(Customer customer) {
        AnalyticsService.getInstance().trackPageEvent("Customer details save action - Android");

        Utils.trackLogThread("request customer change");
        BDERequest bdeRequest = new BDERequest();
        bdeRequest.requestBody = Utils.getAPIService().requestForCustomerChange(customer);
        bdeRequest.requestType = "customer_change_request";
        bdeRequest.reqURL = Utils.getURL(this);
        showProgress();
        NetworkAdapter networkAdapter = new NetworkAdapter(this);
        networkAdapter.apiRequest(bdeRequest, this);
    }

    /**
     * Uses the same request pattern as requestCustomerChange. The response opens the contact list,
     * from a tap or from a retry after token refresh.
     */
    public void requestPrimaryContactsForBp(String customerNumber) {
        Utils.trackLogThread("request primary contacts for BP " + customerNumber);
        BDERequest bdeRequest = new BDERequest();
        bdeRequest.requestBody = Utils.getAPIService().requestForPrimaryContactsForBP(customerNumber);
        bdeRequest.requestType = "primary_contact_request";
        bdeRequest.reqURL = Utils.getURL(this);
        showProgress();
        NetworkAdapter networkAdapter = new NetworkAdapter(this);
        networkAdapter.apiRequest(bdeRequest, this);
    }


    @Override
    public void onSuccessResponse(BDERequest bdeRequest, ResponseData response) {
        // Routes on the requestType string set by the two request builders; any other type is
        // ignored.
        switch (bdeRequest.requestType) {
            case "primary_contact_request":
                Utils.trackLogThread("success response primary contacts");
                dismissProgress();
                // Replaces the contacts list with the parsed result, so later taps on the contact
                // code skip the fetch.
                contacts = Utils.getAPIService().parsePrimaryContactsResponse(response.responseData);

                Intent contactIntent = new Intent(this, PrimaryContactsListActivity.class);
                Bundle primaryContactBundle = new Bundle();
                primaryContactBundle.putString("contactId", mPrimaryContactCode.getText().toString().trim());
                primaryContactBundle.putString("customer", customer.getCustomerNumber());
                primaryContactBundle.putString("customerName", customer.getCustomerName());
                contactIntent.putExtras(primaryContactBundle);
                startActivityForResult(contactIntent, 100);
                break;
            case "customer_change_request":
                Utils.trackLogThread("success response customer change");
                dismissProgress();

                // Copies the on-screen values into customer so the caller sees the saved state.
                // Address lines, name, phone and email are not part of the request but are still
                // copied.
                customer.setCustomerAddressLines(mAddress.getText().toString());
                customer.setPrimaryContactFullName(mName.getText().toString());
                customer.setPrimaryContactID(mPrimaryContactCode.getText().toString().trim());
                customer.setPrimaryContactPhoneNumber(mPhone.getText().toString());
                customer.setPrimaryContactEmail(mEmail.getText().toString());
                customer.setCustomerWebsite(mWebsite.getText().toString());
                customer.setAddressCode(mAddressCode.getText().toString());

                // Echoes the list position from the launching intent, with 0 if it is absent. The
                // same intent is both sent as a local "update_list" broadcast and set as the
                // activity result.
                Bundle b = new Bundle();
                b.putInt("list_pos", getIntent().getIntExtra("list_pos", 0));
                Intent intent = new Intent();
                b.putParcelable("customer", customer);
                intent.putExtra("bundle", b);
                intent.setAction("update_list");

                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

                setResult(RESULT_OK, intent);
                CustomerEditScreenActivity.this.finish();
                break;
        }
    }

    @Override
    public void onAuthorizationFailedCalback(final BDERequest bdeRequest) {
        // After a new token arrives, the request matching the failed requestType is sent again. A
        // change request is resent only if newCustomer was built; a failed refresh only dismisses
        // progress.
        refreshAccessToken(new OnTokenRefresh() {
            @Override
            public void onTokenReceived() {
                switch (bdeRequest.requestType) {
                    case "customer_change_request":
                        if (newCustomer != null) {
                            requestCustomerChange(newCustomer);
                        }
                        break;
                    case "primary_contact_request":
                        requestPrimaryContactsForBp(customer.getCustomerNumber());
                        break;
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
        // Delegates to the base class overload that takes a context.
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
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Code 100 is the contact pick and code 200 is the address pick, matching the
        // startActivityForResult calls above.
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case 100:
                try {
                    if (resultCode == Activity.RESULT_OK) {
                        // Takes the contact list from the shared app data; when it is non-empty,
                        // the next tap opens the list without a fetch.
                        contacts = LNApplicationData.getInstance().getPrimaryContactsForBP();
                        Contact contact = intent.getExtras().getParcelable("contact");
                        if (contact != null) {
                            setContactData(contact);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 200:
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        Address address = intent.getExtras().getParcelable("address");
                        // The form is marked edited only when the code actually changes. For
                        // example, current "A1" and picked "A1" leaves the flag alone, while
                        // picked "B2" sets it. A missing address throws and is caught below.
                        if (!mAddressCode.getText().toString().trim().equals(address.addressCode)) {
                            isFormEdited = true;
                        }
                        mAddress.setText(address.fullAddress);
                        mAddressCode.setText(address.addressCode);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    private void setContactData(Contact contact) {
        try {
            // Same rule as the address pick: the flag is set only when the picked id differs from
            // the current code.
            if (!mPrimaryContactCode.getText().toString().trim().equals(contact.getId())) {
                isFormEdited = true;
            }
            mPrimaryContactCode.setText(contact.getId());
            if (!TextUtils.isEmpty(contact.getFullName())) {
                mName.setText(contact.getFullName());
                mName.setVisibility(View.VISIBLE);
            } else {
                // Hidden lines are also cleared, because the success handler copies their text
                // into the customer even when they are not visible.
                mName.setVisibility(View.GONE);
                mName.setText("");
            }
            if (!TextUtils.isEmpty(contact.getPhoneNumber())) {
                mPhone.setText(contact.getPhoneNumber());
                mPhone.setVisibility(View.VISIBLE);
            } else {
                mPhone.setVisibility(View.GONE);
                mPhone.setText(contact.getPhoneNumber());
            }
            if (!TextUtils.isEmpty(contact.getEmail())) {
                mEmail.setText(contact.getEmail());
                mEmail.setVisibility(View.VISIBLE);
            } else {
                mEmail.setVisibility(View.GONE);
                mEmail.setText("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The debug setting is re-read on each resume, so changing it elsewhere takes effect on
        // return.
        if (SharedValues.getInstance(this).isDebugEnabled()) {
            showLogLayout(null);
        } else {
            dismissLogLayout();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any edit to the website restores the normal text colour that an invalid save replaced.
        mWebsite.setTextColor(ContextCompat.getColor(this, R.color.colorText));
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    private void onBackClick() {
        try {
            // Uses the same website comparison as save, treating a null stored website as empty.
            if (!mWebsite.getText().toString().trim().equals(customer.getCustomerWebsite() == null ? "" : customer.getCustomerWebsite())) {
                isFormEdited = true;
            }
            if (isFormEdited) {
                // The positive button discards the changes and closes with RESULT_CANCELED. The
                // negative button does nothing, so the user stays on the screen.
                showAlertForBackOrClearButton(this, getResources().getString(R.string.exitConfirmation), new AlertDialogClickListener() {
                    @Override
                    public void onDialogButtonClick(boolean okClicked) {
                        CustomerEditScreenActivity.this.setResult(Activity.RESULT_CANCELED, null);
                        CustomerEditScreenActivity.this.finish();
                    }

                    @Override
                    public void onDialogButtonNegativeClick(boolean yesClicked) {

                    }

                    @Override
                    public void OnDialogClick(int which) {

                    }
                });
            } else {
                setResult(Activity.RESULT_CANCELED, null);
                CustomerEditScreenActivity.this.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The activity is recreated only when the night bits change to a definite yes or no. An
        // undefined value is stored without a recreate. The super call runs in every case.
        int nightMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (currentNightMode != nightMode) {
            currentNightMode = nightMode;
            if (nightMode == Configuration.UI_MODE_NIGHT_NO || nightMode == Configuration.UI_MODE_NIGHT_YES) {
                recreate();
            }
        }
        super.onConfigurationChanged(newConfig);
    }
}
