package com.branerix.ln.customer360.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.branerix.ln.customer360.AnalyticsService;
import com.branerix.ln.customer360.R;
import com.branerix.ln.customer360.datamodels.Address;
import com.branerix.ln.customer360.datamodels.City;
import com.branerix.ln.customer360.datamodels.Country;
import com.branerix.ln.customer360.datamodels.LNApplicationData;
import com.branerix.ln.customer360.datamodels.State;
import com.branerix.ln.customer360.helpers.Utils;
import com.branerix.ln.customer360.httphelper.BDERequest;
import com.branerix.ln.customer360.httphelper.ResponseData;

/**
 * Gives the caller an address under "address" with RESULT_OK: either one found through
 * AddressesListActivity, or a new one created in LN from the form. Country, state and city are
 * picked in ListActivity; the states and cities of a country are loaded once it is picked.
 */
public class AddressNewScreenActivity extends NewEntryScreenActivity implements View.OnClickListener, TextWatcher {

    private static final int REQUEST_CODE_SEARCH = 100;
    private static final int REQUEST_CODE_COUNTRY = 300;
    private static final int REQUEST_CODE_STATE = 301;
    private static final int REQUEST_CODE_CITY = 302;

    EditText mSearchText, mName, mStreet, mHouseNumber, mBuilding, mFloor, mUnit, mPostalCode;
    Button mSearchButton;
    TextView mNameLabel, mCountryLabel, mCountry, mState, mCity;

    Country mSelectedCountry;
    State mSelectedState;
    City mSelectedCity;
    // the address sent with the last create request, sent again after a token refresh
    Address newAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.trackLogThread("Address new screen created");
        AnalyticsService.getInstance().trackPage("New address screen - Android", getLifecycle());
        AnalyticsService.getInstance().trackPageEvent("New address screen launch - Android");
        setContentView(R.layout.activity_address_new_screen);
        setUpActionBar(getString(R.string.address));

        mSearchText = findViewById(R.id.newAddressSearchText);
        mSearchButton = findViewById(R.id.newAddressSearchButton);
        mNameLabel = findViewById(R.id.newAddressNameLabel);
        mName = findViewById(R.id.newAddressName);
        mStreet = findViewById(R.id.newAddressStreet);
        mHouseNumber = findViewById(R.id.newAddressHouseNumber);
        mBuilding = findViewById(R.id.newAddressBuilding);
        mFloor = findViewById(R.id.newAddressFloor);
        mUnit = findViewById(R.id.newAddressUnit);
        mPostalCode = findViewById(R.id.newAddressPostalCode);
        mCountryLabel = findViewById(R.id.newAddressCountryLabel);
        mCountry = findViewById(R.id.newAddressCountry);
        mState = findViewById(R.id.newAddressState);
        mCity = findViewById(R.id.newAddressCity);

        mNameLabel.setText(getResources().getString(R.string.screens_name) + " *");
        mCountryLabel.setText(getResources().getString(R.string.screens_country) + " *");

        // Like the filter of AddressesListActivity, a search needs at least 3 characters.
        mSearchText.addTextChangedListener(this);
        mSearchButton.setOnClickListener(this);
        mCountry.setOnClickListener(this);
        mState.setOnClickListener(this);
        mCity.setOnClickListener(this);
    }

    @Override
    void save() {
        AnalyticsService.getInstance().trackPageEvent("New address save action - Android");
        newAddress = new Address("", "",
                mSelectedCity != null ? mSelectedCity.ID : "",
                mSelectedCity != null ? mSelectedCity.description : "",
                mSelectedCountry.countryCode, mSelectedCountry.countyDescription,
                mSelectedState != null ? mSelectedState.ID : "",
                mSelectedState != null ? mSelectedState.description : "",
                mStreet.getText().toString().trim(), mHouseNumber.getText().toString().trim(), "",
                mName.getText().toString().trim(), mPostalCode.getText().toString().trim(),
                mBuilding.getText().toString().trim(), mFloor.getText().toString().trim(),
                mUnit.getText().toString().trim());
        requestNewAddress(newAddress);
    }

    /**
     * Name and country are required, as the " *" on their labels says.
     */
    @Override
    public boolean validateForm() {
        return !TextUtils.isEmpty(mName.getText().toString().trim()) && mSelectedCountry != null;
    }

    private void requestNewAddress(Address address) {
        Utils.trackLogThread("request for new address");
        sendRequest(Utils.REQUEST_TYPE_API_ADDRESS_REQUEST, Utils.getAPIService().requestNewAddressCreationToLN(address), Utils.getURLForAddresses(this));
    }

    private void requestCountries() {
        Utils.trackLogThread("request countries");
        sendRequest(Utils.REQUEST_TYPE_API_COUNTRY_LIST, Utils.getAPIService().requestForCountryData(), Utils.getURLForCountry(this));
    }

    private void requestCities(String countryCode) {
        Utils.trackLogThread("request states and cities of " + countryCode);
        sendRequest(Utils.REQUEST_TYPE_API_CITY_LIST, Utils.getAPIService().requestForCitiesData(countryCode), Utils.getURL(this));
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.newAddressSearchButton: {
                    AnalyticsService.getInstance().trackPageEvent("Address search action - Android");
                    closeKeyboard();
                    Intent intent = new Intent(this, AddressesListActivity.class);
                    intent.putExtra("searchString", mSearchText.getText().toString().trim());
                    startActivityForResult(intent, REQUEST_CODE_SEARCH);
                    break;
                }
                case R.id.newAddressCountry:
                    if (LNApplicationData.getInstance().getCountryListFromLN() != null
                            && LNApplicationData.getInstance().getCountryListFromLN().size() > 0) {
                        countryListScreen();
                    } else {
                        requestCountries();
                    }
                    break;
                case R.id.newAddressState:
                    if (mSelectedCountry != null) {
                        listScreen("state", getString(R.string.screens_state), mSelectedState != null ? mSelectedState.ID : "", REQUEST_CODE_STATE);
                    }
                    break;
                case R.id.newAddressCity:
                    if (mSelectedCountry != null) {
                        Intent intent = new Intent(this, ListActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("listType", "city");
                        bundle.putString("title", getString(R.string.screens_city));
                        bundle.putString("ID", mSelectedCity != null ? mSelectedCity.ID : "");
                        // Without a state the cities of every state of the country are listed.
                        bundle.putParcelable("state", mSelectedState);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, REQUEST_CODE_CITY);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void countryListScreen() {
        listScreen("country", getString(R.string.screens_country), mSelectedCountry != null ? mSelectedCountry.countryCode : "", REQUEST_CODE_COUNTRY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        try {
            switch (requestCode) {
                case REQUEST_CODE_SEARCH: {
                    // A found address goes straight back to the caller.
                    Address address = data.getExtras().getParcelable("address");
                    if (address != null) {
                        finishWithResult("address", address);
                    }
                    break;
                }
                case REQUEST_CODE_COUNTRY: {
                    Country country = data.getExtras().getParcelable("country");
                    boolean changed = mSelectedCountry == null || !mSelectedCountry.countryCode.equals(country.countryCode);
                    mSelectedCountry = country;
                    mCountry.setText(Utils.getText(country.countryCode, country.countyDescription));
                    if (changed) {
                        // States and cities belong to the previous country.
                        mSelectedState = null;
                        mSelectedCity = null;
                        mState.setText("");
                        mCity.setText("");
                        requestCities(country.countryCode);
                    }
                    break;
                }
                case REQUEST_CODE_STATE: {
                    State state = data.getExtras().getParcelable("state");
                    if (mSelectedState == null || !TextUtils.equals(mSelectedState.ID, state.ID)) {
                        mSelectedCity = null;
                        mCity.setText("");
                    }
                    mSelectedState = state;
                    mState.setText(Utils.getText(state.ID, state.description));
                    break;
                }
                case REQUEST_CODE_CITY: {
                    mSelectedCity = data.getExtras().getParcelable("city");
                    mCity.setText(Utils.getText(mSelectedCity.ID, mSelectedCity.description));
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccessResponse(BDERequest bdeRequest, ResponseData response) {
        try {
            switch (bdeRequest.requestType) {
                case Utils.REQUEST_TYPE_API_COUNTRY_LIST:
                    Utils.trackLogThread("success response of countries");
                    Utils.getAPIService().parseCountryData(response.responseData);
                    dismissProgress();
                    countryListScreen();
                    break;
                case Utils.REQUEST_TYPE_API_CITY_LIST:
                    Utils.trackLogThread("success response of states and cities");
                    // The parsed states land in LNApplicationData, where ListActivity reads them.
                    Utils.getAPIService().parseCitiesData(response.responseData);
                    dismissProgress();
                    break;
                case Utils.REQUEST_TYPE_API_ADDRESS_REQUEST: {
                    Utils.trackLogThread("success response of new address");
                    Address address = Utils.getAPIService().ParseAddressFromLn(response.responseData);
                    dismissProgress();
                    if (address != null) {
                        finishWithResult("address", address);
                    }
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            dismissProgress();
        }
    }

    @Override
    void requestAgain(BDERequest bdeRequest) {
        switch (bdeRequest.requestType) {
            case Utils.REQUEST_TYPE_API_COUNTRY_LIST:
                requestCountries();
                break;
            case Utils.REQUEST_TYPE_API_CITY_LIST:
                if (mSelectedCountry != null) {
                    requestCities(mSelectedCountry.countryCode);
                }
                break;
            case Utils.REQUEST_TYPE_API_ADDRESS_REQUEST:
                if (newAddress != null) {
                    requestNewAddress(newAddress);
                }
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        mSearchButton.setEnabled(s.toString().trim().length() >= 3);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * A name or a country is asked about before leaving.
     */
    @Override
    boolean hasChanges() {
        return !TextUtils.isEmpty(mName.getText().toString().trim()) || mSelectedCountry != null;
    }
}
