/*
 * Lets the user edit a contact's phone number, job title and department, then sends the change to
 * the server. The contact arrives as a parcelable inside the launching intent's "contactBundle"
 * extra, and onCreate copies its three values into the fields. The save menu item checks whether
 * anything changed and whether the phone is valid, then passes a new Contact holding only the id
 * and edited values to requestContactChange. The network adapter answers through the
 * OnNetworkResponse callbacks. On success the edits are written into the original contact and
 * returned both as a local "update_list" broadcast and as the activity result. An authorization
 * failure refreshes the token and resends the stored request.
 */
package com.branerix.ln.customer360.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.branerix.ln.customer360.AnalyticsService;
import com.branerix.ln.customer360.R;
import com.branerix.ln.customer360.datamodels.Contact;
import com.branerix.ln.customer360.helpers.Utils;
import com.branerix.ln.customer360.httphelper.BDERequest;
import com.branerix.ln.customer360.httphelper.NetworkAdapter;
import com.branerix.ln.customer360.httphelper.OnNetworkResponse;
import com.branerix.ln.customer360.httphelper.ResponseData;
import com.branerix.ln.customer360.sharedpreferences.SharedValues;

import java.security.cert.X509Certificate;

/**
 * Acts as its own network callback and as the text watcher for the phone field, so both kinds of
 * events arrive at this instance.
 */
public class ContactEditScreenActivity extends BaseActivity implements OnNetworkResponse, TextWatcher {
    /**
     * Bound in onCreate; only phoneNumber gets this activity as a TextWatcher.
     */
    EditText phoneNumber, jobTitle,department;
    /**
     * Original values from the intent: isFormEdited compares against them and onSuccessResponse
     * writes the saved edits into this object.
     */
    Contact contact;
    boolean isFormEdited=false;

    /**
     * Night-mode bits at creation, compared against each new configuration in
     * onConfigurationChanged.
     */
    private int currentNightMode;

    // the contact sent with the last change request, reused when the request is retried
    private Contact requestedContact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.trackLogThread("Contact Edit Screen Activity Created");
        AnalyticsService.getInstance().trackPage("Contact edit screen - Android",this.getLifecycle());
        AnalyticsService.getInstance().trackPageEvent("Contact edit screen launch - Android");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setContentView(R.layout.activity_contact_edit_screen);

        // The mask keeps only the night bits of uiMode, so changes to other uiMode bits never
        // count as a theme switch.
        currentNightMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
         phoneNumber = findViewById(R.id.edit_contact_phone);
        jobTitle = findViewById(R.id.edit_contact_jobTitle);
        department = findViewById(R.id.edit_contact_department);
        // Lets onTextChanged restore the normal colour after an invalid phone was marked on save.
        phoneNumber.addTextChangedListener(this);



        // The bundle must also hold "list_pos", which onSuccessResponse copies into its reply so
        // the list can patch the right row.
        Bundle bundle = getIntent().getBundleExtra("contactBundle");
        if (bundle != null) {

            contact = bundle.getParcelable("contact");

            getSupportActionBar().setTitle(contact.getFullName());
            phoneNumber.setText(contact.getPhoneNumber());
            jobTitle.setText(contact.getJobTitle());
            department.setText(contact.getDepartment());
        }

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.save_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {

            switch (item.getItemId()) {
                case android.R.id.home:
                    onBackClick();
                    return true;
                case R.id.save:
                    AnalyticsService.getInstance().trackPageEvent("Contact save action - Android");
                    boolean isValidPhone = true;
                    // The phone is only validated when its trimmed text is non-empty, so a blank
                    // or all-space phone counts as valid; the check itself runs on the untrimmed
                    // text.
                    if (!TextUtils.isEmpty(phoneNumber.getText().toString().trim())) {
                        isValidPhone = Utils.isPhoneValid(phoneNumber.getText().toString());
                    }

                        // Unchanged forms never reach the server; the user only gets the
                        // dataNotModified message.
                        if (isFormEdited()) {
                            if (isValidPhone) {
                                // The request contact carries just the id and the three edited
                                // values, nothing else from the original.
                                Contact c = new Contact();
                                c.setId(contact.getId());
                                c.setPhoneNumber(phoneNumber.getText().toString());
                                c.setJobTitle(jobTitle.getText().toString());
                                c.setDepartment(department.getText().toString());

                                requestContactChange(c);
                            } else {
                                Toast.makeText(ContactEditScreenActivity.this, getResources().getString(R.string.invalidDetails), Toast.LENGTH_SHORT).show();

                                // The marking lasts until the next edit of the phone text, when
                                // onTextChanged resets the colour.
                                phoneNumber.setTextColor(ContextCompat.getColor(ContactEditScreenActivity.this, R.color.color_after_due));
                            }
                        } else {
                            Toast.makeText(ContactEditScreenActivity.this, getResources().getString(R.string.dataNotModified), Toast.LENGTH_SHORT).show();
                        }
                        // Runs on every save outcome: sent, invalid or unchanged.
                        closeKeyboard();
                        return true;
            default:
                return super.onOptionsItemSelected(item);
        }
        } catch (Exception e){
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
       onBackClick();

    }

    /**
     * Shows progress before dispatching; the progress is dismissed by the error callbacks, or the
     * screen closes in onSuccessResponse. The body comes from the API service and the URL from
     * Utils, with "contact_request" as the request type.
     */
    public void requestContactChange(Contact contact) {
        Utils.trackLogThread( "request contact change");
        // Kept so a retry after a token refresh resends exactly these values.
        requestedContact = contact;
        BDERequest bdeRequest = new BDERequest();
        bdeRequest.requestBody = Utils.getAPIService().requestForContactChange(contact);
        bdeRequest.requestType = "contact_request";
        bdeRequest.reqURL = Utils.getURLForContacts(this);

        showProgress();
        new NetworkAdapter(this).apiRequest(bdeRequest, this);
    }

   

    @Override
    public void onSuccessResponse(BDERequest bdeRequest, ResponseData response) {
        Utils.trackLogThread( "Success contact change request");
        Intent intent = getIntent();
        Bundle bundle = new Bundle();
        // Bundle.getInt returns 0 when the key is absent, so a missing position would target the
        // first row.
        bundle.putInt("list_pos", getIntent().getBundleExtra("contactBundle").getInt("list_pos"));
        contact.setPhoneNumber(phoneNumber.getText().toString());
        contact.setJobTitle(jobTitle.getText().toString());
        contact.setDepartment(department.getText().toString());
        bundle.putParcelable("contact",contact);
        intent.putExtra("bundle", bundle); intent.setAction("update_list");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        // The same intent serves as the result for a caller waiting on this activity.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onAuthorizationFailedCalback(BDERequest bdeRequest) {
        refreshAccessToken(new OnTokenRefresh() {
            @Override
            public void onTokenReceived() {
                requestContactChange(requestedContact != null ? requestedContact : contact);
            }
            @Override
            public void onTokenReceiveFailed() {
                // A failed refresh only stops the progress indicator; the screen stays open with
                // the edits.
                dismissProgress();
            }});
    }

    @Override
    public void onErrorCallback(BDERequest bdeRequest, ResponseData response) {
       // The form keeps its edits, so the user can save again.
       dismissProgress();
    }

    @Override
    public void onNullResponse(BDERequest bdeRequest, ResponseData response) {
        // Delegates to the inherited handler that takes a context.
        onNullResponse(this);
    }

    @Override
    public void onServerNotTrusted(BDERequest bdeRequest, ResponseData responseData, X509Certificate X509Certificate) {
        dismissProgress();
    }

    @Override
    public void onCertAllow(BDERequest bdeRequest, ResponseData responseData, X509Certificate X509Certificate) {
        dismissProgress();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Checked on every resume, so toggling debug elsewhere takes effect when returning here.
        if (SharedValues.getInstance(this).isDebugEnabled()) {
            showLogLayout(null);
        } else {
            dismissLogLayout();
        }
    }
    /**
     * Compares trimmed text against the trimmed original and stops at the first difference: for
     * example, "555 " against "555" is not an edit. Calls trim on the contact's three values, so
     * the contact and those values must be non-null.
     */
    public boolean isFormEdited() {
        if (!phoneNumber.getText().toString().trim().equals(contact.getPhoneNumber().trim())) {
            return true;
        }
        if (!jobTitle.getText().toString().trim().equals(contact.getJobTitle().trim())) {
            return true;
        }
        if (!department.getText().toString().trim().equals(contact.getDepartment().trim())) {
            return true;
        }

        return false;
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    /**
     * Edited forms need confirmation: the positive button finishes with RESULT_CANCELED, and the
     * negative button leaves the user on the form. Unedited forms finish at once. Exceptions are
     * printed and the screen stays.
     */
    private void onBackClick(){
        try {
            if (isFormEdited()) {
                showAlertForBackOrClearButton(ContactEditScreenActivity.this, getResources().getString(R.string.exitConfirmation), new AlertDialogClickListener() {
                    @Override
                    public void onDialogButtonClick(boolean isPositiveButtonClicked) {
                        setResult(RESULT_CANCELED, null);
                        finish();
                    }
                    @Override
                    public void OnDialogClick(int clickedPosition) {

                    }

                    @Override
                    public void onDialogButtonNegativeClick(boolean isPositiveButtonClicked) {

                    }
                });
            } else {
                setResult(RESULT_CANCELED, null);
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any change to the phone text undoes the invalid marking set on save.
        phoneNumber.setTextColor(ContextCompat.getColor(ContactEditScreenActivity.this, R.color.colorText));

    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // Recreates only for an explicit switch to night yes or no. An undefined value is stored
        // but does not recreate. super still runs afterwards, as Activity requires.
        int newNightMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (currentNightMode != newNightMode) {
            currentNightMode = newNightMode;

            // UI needs to be recreated
            if (newNightMode == Configuration.UI_MODE_NIGHT_YES || newNightMode == Configuration.UI_MODE_NIGHT_NO) {
                recreate();
            }
        }
        super.onConfigurationChanged(newConfig);
    }
    @Override
    public void afterTextChanged(Editable s) {}
}
