package com.branerix.ln.customer360.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.branerix.ln.customer360.AnalyticsService;
import com.branerix.ln.customer360.R;
import com.branerix.ln.customer360.datamodels.Activity;
import com.branerix.ln.customer360.datamodels.Contact;
import com.branerix.ln.customer360.datamodels.Customer;
import com.branerix.ln.customer360.datamodels.LNApplicationData;
import com.branerix.ln.customer360.datamodels.Notes;
import com.branerix.ln.customer360.helpers.AppConstants;
import com.branerix.ln.customer360.helpers.Utils;
import com.branerix.ln.customer360.httphelper.BDERequest;
import com.branerix.ln.customer360.httphelper.NetworkAdapter;
import com.branerix.ln.customer360.httphelper.OnNetworkResponse;
import com.branerix.ln.customer360.httphelper.ResponseData;
import com.branerix.ln.customer360.sharedpreferences.SharedValues;

import java.security.cert.X509Certificate;
import java.util.Objects;

/**
 * Creates a note on an opportunity ("noteType" "OpportunityNoteType", with "opportunityId" and
 * "opportunityDesc") or on an activity ("ActivityNoteType", with "activityID" and "activitySub").
 * The created note goes back under "opportunityNotes" or "activityNotes" with RESULT_OK. Business
 * partner, contact and activity references are picked as in NotesDetailsFragment.
 */
public class NotesDetailsScreen extends BaseActivity implements View.OnClickListener, OnNetworkResponse {

    EditText mSubject, mInformation;
    TextView mHeaderLabel, mHeader, mSubjectLabel, mSoldToBp, mContact, mActivityLabel, mActivity;

    String oppId, oppDesc, actId, actSub, noteType;
    Customer mSelectedSoldToBP;
    Contact mSelectedContact;
    Activity mSelectedActivity;
    boolean isFormEdited = false;
    // the note sent with the last create request, sent again after a token refresh
    Notes notes;
    private int currentNightMode = Configuration.UI_MODE_NIGHT_UNDEFINED;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.trackLogThread("Notes details screen created");
        AnalyticsService.getInstance().trackPage("New notes screen - Android", getLifecycle());
        AnalyticsService.getInstance().trackPageEvent("New notes screen launch - Android");
        setContentView(R.layout.activity_notes_details_screen);
        currentNightMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.screens_new_note));

        Intent intent = getIntent();
        oppId = intent.getStringExtra("opportunityId");
        oppDesc = intent.getStringExtra("opportunityDesc");
        actId = intent.getStringExtra("activityID");
        actSub = intent.getStringExtra("activitySub");
        noteType = intent.getStringExtra("noteType");
        initViews();
    }

    /**
     * An opportunity note may reference an activity; an activity note hides that picker because
     * the header already names the activity.
     */
    private void initViews() {
        mHeaderLabel = findViewById(R.id.newNoteHeaderLabel);
        mHeader = findViewById(R.id.newNoteHeader);
        mSubjectLabel = findViewById(R.id.newNoteSubjectLabel);
        mSubject = findViewById(R.id.newNoteSubject);
        mInformation = findViewById(R.id.newNoteInformation);
        mSoldToBp = findViewById(R.id.newNoteBP);
        mContact = findViewById(R.id.newNoteContact);
        mActivityLabel = findViewById(R.id.newNoteActivityLabel);
        mActivity = findViewById(R.id.newNoteActivity);

        mSubjectLabel.setText(getResources().getString(R.string.subject) + " *");
        if (Objects.equals(noteType, AppConstants.NOTE_TYPE_OPPORTUNITY)) {
            mHeaderLabel.setText(getResources().getString(R.string.opportunity));
            mHeader.setText(Utils.getText(oppId, oppDesc));
            mActivityLabel.setVisibility(View.VISIBLE);
            mActivity.setVisibility(View.VISIBLE);
        } else {
            mHeaderLabel.setText(getResources().getString(R.string.activity));
            mHeader.setText(Utils.getText(actId, actSub));
            mActivityLabel.setVisibility(View.GONE);
            mActivity.setVisibility(View.GONE);
        }

        mSoldToBp.setOnClickListener(this);
        mContact.setOnClickListener(this);
        mActivity.setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.save_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            int id = item.getItemId();
            if (id == android.R.id.home) {
                onBackClick();
                return true;
            } else if (id == R.id.save) {
                closeKeyboard();
                if (validateForm()) {
                    AnalyticsService.getInstance().trackPageEvent("New notes save action - Android");
                    String cusCode = "";
                    String cusName = "";
                    if (mSelectedSoldToBP != null) {
                        cusCode = mSelectedSoldToBP.getCustomerNumber();
                        cusName = mSelectedSoldToBP.getCustomerName();
                    }
                    String contactCode = "";
                    String contactName = "";
                    if (mSelectedContact != null) {
                        contactCode = mSelectedContact.getId();
                        contactName = mSelectedContact.getFullName();
                    }
                    String activityId = "";
                    String activitySub = "";
                    if (mSelectedActivity != null) {
                        activityId = mSelectedActivity.getActivityID();
                        activitySub = mSelectedActivity.getSubject();
                    }
                    boolean isOpportunityNote = Objects.equals(noteType, AppConstants.NOTE_TYPE_OPPORTUNITY);
                    notes = new Notes(isOpportunityNote ? oppId : actId, isOpportunityNote ? oppDesc : actSub, "", "",
                            mSubject.getText().toString().trim(), mInformation.getText().toString().trim(),
                            contactCode, contactName, activityId, activitySub, cusCode, cusName,
                            "", "", "", "", "", "");
                    Utils.trackLogThread("new Notes " + notes.toString());
                    requestNewNote(notes);
                } else {
                    showAlert(this, getString(R.string.alert), getString(R.string.saveAlertMessage), getString(R.string.ok), null, null);
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onOptionsItemSelected(item);
    }

    public boolean validateForm() {
        return !TextUtils.isEmpty(mSubject.getText().toString().trim());
    }

    /**
     * Opportunity notes go to the Opportunity service, activity notes to CommonActivities.
     */
    private void requestNewNote(Notes notes) {
        BDERequest bdeRequest = new BDERequest();
        if (Objects.equals(noteType, AppConstants.NOTE_TYPE_OPPORTUNITY)) {
            Utils.trackLogThread("request for new opportunity notes");
            bdeRequest.requestBody = Utils.getAPIService().requestForNewOpportunityNotes(notes, oppId);
            bdeRequest.requestType = Utils.REQUEST_TYPE_API_CREATE_OPPORTUNITY_NOTES;
            bdeRequest.reqURL = Utils.getURLForOpportunity(this);
        } else {
            Utils.trackLogThread("request for new activity notes");
            bdeRequest.requestBody = Utils.getAPIService().requestForNewActivityNotes(notes, actId);
            bdeRequest.requestType = Utils.REQUEST_TYPE_API_CREATE_ACTIVITY_NOTES;
            bdeRequest.reqURL = Utils.getURLForStatusChange(this);
        }
        showProgress();
        new NetworkAdapter(this).apiRequest(bdeRequest, this);
    }

    private void getActivitiesFromLN() {
        Utils.trackLogThread("request to fetch activities");
        BDERequest bdeRequest = new BDERequest();
        bdeRequest.requestBody = Utils.getAPIService().requestForActivitiesList();
        bdeRequest.requestType = Utils.REQUEST_TYPE_ACTIVITY_LIST;
        bdeRequest.reqURL = Utils.getURLForActivities(this);
        showProgress();
        new NetworkAdapter(this).apiRequest(bdeRequest, this);
    }

    private void getContactsListFromLN() {
        Utils.trackLogThread("request to fetch contacts");
        BDERequest bdeRequest = new BDERequest();
        bdeRequest.requestBody = Utils.getAPIService().requestForContactsListForNotes();
        bdeRequest.requestType = Utils.REQUEST_TYPE_CONTACT_LIST;
        bdeRequest.reqURL = Utils.getURLForContacts(this);
        showProgress();
        new NetworkAdapter(this).apiRequest(bdeRequest, this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.newNoteBP: {
                Intent intent = new Intent(this, ListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("listType", "bp");
                bundle.putString("title", getResources().getString(R.string.businessPartners));
                bundle.putString("ID", mSelectedSoldToBP != null ? mSelectedSoldToBP.getCustomerNumber() : "");
                intent.putExtras(bundle);
                startActivityForResult(intent, 400);
                break;
            }
            case R.id.newNoteActivity:
                if (LNApplicationData.getInstance().getActivityArrayList().size() > 0) {
                    activityListScreen();
                } else {
                    getActivitiesFromLN();
                }
                break;
            case R.id.newNoteContact:
                if (LNApplicationData.getInstance().getContactsForAttendees().size() > 0) {
                    contactsListScreen();
                } else {
                    getContactsListFromLN();
                }
                break;
        }
    }

    private void activityListScreen() {
        Intent intent = new Intent(this, ListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("listType", "activity");
        bundle.putString("title", getResources().getString(R.string.activities));
        bundle.putString("ID", mSelectedActivity != null ? mSelectedActivity.getActivityID() : "");
        intent.putExtras(bundle);
        startActivityForResult(intent, 401);
    }

    private void contactsListScreen() {
        Intent intent = new Intent(this, ListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("listType", "contact");
        bundle.putString("title", getResources().getString(R.string.contacts));
        bundle.putString("ID", mSelectedContact != null ? mSelectedContact.getId() : "");
        intent.putExtras(bundle);
        startActivityForResult(intent, 402);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        try {
            switch (requestCode) {
                case 400:
                    mSelectedSoldToBP = data.getExtras().getParcelable("customer");
                    mSoldToBp.setText(Utils.getText(mSelectedSoldToBP.getCustomerNumber(), mSelectedSoldToBP.getCustomerName()));
                    isFormEdited = true;
                    break;
                case 401:
                    mSelectedActivity = data.getExtras().getParcelable("activity");
                    mActivity.setText(Utils.getText(mSelectedActivity.getActivityID(), mSelectedActivity.getSubject()));
                    isFormEdited = true;
                    break;
                case 402:
                    mSelectedContact = data.getExtras().getParcelable("contact");
                    mContact.setText(Utils.getText(mSelectedContact.getId(), mSelectedContact.getFullName()));
                    isFormEdited = true;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccessResponse(BDERequest bdeRequest, ResponseData response) {
        try {
            switch (bdeRequest.requestType) {
                case Utils.REQUEST_TYPE_API_CREATE_OPPORTUNITY_NOTES: {
                    Utils.trackLogThread("success response of new opportunity notes");
                    Notes opportunityNotes = Utils.getAPIService().parseNewOpportunityNotesResponseData(response.responseData);
                    dismissProgress();
                    if (opportunityNotes != null) {
                        LNApplicationData.getInstance().setActivityOpportunityDirty(true);
                        LNApplicationData.getInstance().setContactOpportunityDirty(true);
                        LNApplicationData.getInstance().setCustomerOpportunityDirty(true);
                        LNApplicationData.getInstance().setOpportunityDirty(true);
                        Toast.makeText(this, R.string.saved, Toast.LENGTH_SHORT).show();
                        Intent intent = getIntent();
                        intent.putExtra("opportunityNotes", opportunityNotes);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                    break;
                }
                case Utils.REQUEST_TYPE_API_CREATE_ACTIVITY_NOTES: {
                    Utils.trackLogThread("success response of new activity notes");
                    Notes activityNotes = Utils.getAPIService().parseNewActivityNotesResponseData(response.responseData);
                    dismissProgress();
                    if (activityNotes != null) {
                        LNApplicationData.getInstance().setOpportunityActivityDirty(true);
                        LNApplicationData.getInstance().setContactActivityDirty(true);
                        LNApplicationData.getInstance().setActivityDirty(true);
                        LNApplicationData.getInstance().setCustomerOpportunityActivityDirty(true);
                        Toast.makeText(this, R.string.saved, Toast.LENGTH_SHORT).show();
                        Intent intent = getIntent();
                        intent.putExtra("activityNotes", activityNotes);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                    break;
                }
                case Utils.REQUEST_TYPE_ACTIVITY_LIST:
                    Utils.trackLogThread("success response of activities list");
                    Utils.getAPIService().parseActivityListResponseData(response.responseData);
                    dismissProgress();
                    activityListScreen();
                    break;
                case Utils.REQUEST_TYPE_CONTACT_LIST:
                    Utils.trackLogThread("success response of contacts list");
                    Utils.getAPIService().parseContactListResponseData(response.responseData);
                    dismissProgress();
                    contactsListScreen();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            dismissProgress();
        }
    }

    @Override
    public void onAuthorizationFailedCalback(final BDERequest bdeRequest) {
        refreshAccessToken(new OnTokenRefresh() {
            @Override
            public void onTokenReceived() {
                switch (bdeRequest.requestType) {
                    case Utils.REQUEST_TYPE_API_CREATE_OPPORTUNITY_NOTES:
                    case Utils.REQUEST_TYPE_API_CREATE_ACTIVITY_NOTES:
                        if (notes != null) {
                            requestNewNote(notes);
                        }
                        break;
                    case Utils.REQUEST_TYPE_ACTIVITY_LIST:
                        getActivitiesFromLN();
                        break;
                    case Utils.REQUEST_TYPE_CONTACT_LIST:
                        getContactsListFromLN();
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

    private void onBackClick() {
        try {
            if (!TextUtils.isEmpty(mSubject.getText().toString().trim())) {
                isFormEdited = true;
            }
            if (isFormEdited) {
                showAlertForBackOrClearButton(this, getResources().getString(R.string.exitConfirmation), new AlertDialogClickListener() {
                    @Override
                    public void onDialogButtonClick(boolean triggerAction) {
                        setResult(RESULT_CANCELED);
                        finish();
                    }

                    @Override
                    public void OnDialogClick(int pos) {
                    }

                    @Override
                    public void onDialogButtonNegativeClick(boolean triggerAction) {
                    }
                });
            } else {
                setResult(RESULT_CANCELED);
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (SharedValues.getInstance(this).isDebugEnabled()) {
            showLogLayout(null);
        } else {
            dismissLogLayout();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        int newNightMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (currentNightMode != newNightMode) {
            currentNightMode = newNightMode;
            if (newNightMode == Configuration.UI_MODE_NIGHT_YES || newNightMode == Configuration.UI_MODE_NIGHT_NO) {
                recreate();
            }
        }
        super.onConfigurationChanged(newConfig);
    }
}
