/*
 * A screen for writing one note on the opportunity or activity named in the launching intent.
 * onCreate reads the ids and noteType, and initViews shapes the header and pickers for that type.
 * The business partner, activity and contact pickers use request codes 400, 401 and 402, and
 * onActivityResult stores the chosen item. When the shared LNApplicationData cache has no
 * activities or contacts, the list is fetched first, and onSuccessResponse opens the list screen.
 * save builds a Notes from the form and sends it. requestAgain resends the kept note or list
 * request after a token refresh.
 */
package com.branerix.ln.customer360.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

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
import com.branerix.ln.customer360.httphelper.ResponseData;

import java.util.Objects;

/**
 * Creates a note on an opportunity ("noteType" "OpportunityNoteType", with "opportunityId" and
 * "opportunityDesc") or on an activity ("ActivityNoteType", with "activityID" and "activitySub").
 * The created note goes back under "opportunityNotes" or "activityNotes" with RESULT_OK. Business
 * partner, contact and activity references are picked as in NotesDetailsFragment.
 */
public class NotesDetailsScreen extends NewEntryScreenActivity implements View.OnClickListener {

    EditText mSubject, mInformation;
    TextView mHeaderLabel, mHeader, mSubjectLabel, mSoldToBp, mContact, mActivityLabel, mActivity;

    /**
     * These come from the intent and any of them may be null. Only the pair that matches noteType
     * is used. A noteType other than the opportunity constant, null included, is handled as an
     * activity note.
     */
    String oppId, oppDesc, actId, actSub, noteType;
    /**
     * Each stays null until picked. save sends empty code and name strings for any that is still
     * null.
     */
    Customer mSelectedSoldToBP;
    Contact mSelectedContact;
    Activity mSelectedActivity;
    // the note sent with the last create request, sent again after a token refresh
    Notes notes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.trackLogThread("Notes details screen created");
        AnalyticsService.getInstance().trackPage("New notes screen - Android", getLifecycle());
        AnalyticsService.getInstance().trackPageEvent("New notes screen launch - Android");
        setContentView(R.layout.activity_notes_details_screen);
        setUpActionBar(getString(R.string.screens_new_note));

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

        // The asterisk marks subject as required; it is the only field validateForm checks.
        mSubjectLabel.setText(getResources().getString(R.string.subject) + " *");
        // Objects.equals tolerates a null noteType, which falls into the activity branch.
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
    void save() {
        AnalyticsService.getInstance().trackPageEvent("New notes save action - Android");
        // Empty strings stand for "no business partner picked" in the request.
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
        // The first id and text are the parent record's pair chosen by noteType. The arguments are
        // positional, so their order must match the Notes constructor. The trailing empty strings
        // are left unset by this screen.
        notes = new Notes(isOpportunityNote ? oppId : actId, isOpportunityNote ? oppDesc : actSub, "", "",
                mSubject.getText().toString().trim(), mInformation.getText().toString().trim(),
                contactCode, contactName, activityId, activitySub, cusCode, cusName,
                "", "", "", "", "", "");
        Utils.trackLogThread("new Notes " + notes.toString());
        // The note is kept in a field so requestAgain can resend exactly this object.
        requestNewNote(notes);
    }

    @Override
    public boolean validateForm() {
        // The text is trimmed, so a subject of only spaces fails.
        return !TextUtils.isEmpty(mSubject.getText().toString().trim());
    }

    /**
     * Opportunity notes go to the Opportunity service, activity notes to CommonActivities.
     */
    private void requestNewNote(Notes notes) {
        // This uses the same noteType test as initViews, so the layout shown and the endpoint used
        // agree.
        if (Objects.equals(noteType, AppConstants.NOTE_TYPE_OPPORTUNITY)) {
            Utils.trackLogThread("request for new opportunity notes");
            // The parent id is passed beside the note: oppId here and actId in the activity
            // branch.
            sendRequest(Utils.REQUEST_TYPE_API_CREATE_OPPORTUNITY_NOTES, Utils.getAPIService().requestForNewOpportunityNotes(notes, oppId), Utils.getURLForOpportunity(this));
        } else {
            Utils.trackLogThread("request for new activity notes");
            sendRequest(Utils.REQUEST_TYPE_API_CREATE_ACTIVITY_NOTES, Utils.getAPIService().requestForNewActivityNotes(notes, actId), Utils.getURLForStatusChange(this));
        }
    }

    /**
     * The answer is handled in onSuccessResponse, which then opens the activity list screen.
     */
    private void getActivitiesFromLN() {
        Utils.trackLogThread("request to fetch activities");
        sendRequest(Utils.REQUEST_TYPE_ACTIVITY_LIST, Utils.getAPIService().requestForActivitiesList(), Utils.getURLForActivities(this));
    }

    private void getContactsListFromLN() {
        Utils.trackLogThread("request to fetch contacts");
        sendRequest(Utils.REQUEST_TYPE_CONTACT_LIST, Utils.getAPIService().requestForContactsListForNotes(), Utils.getURLForContacts(this));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.newNoteBP:
                // The current customer number is passed so the list can mark it, or an empty
                // string when none is picked. The result comes back under code 400.
                businessPartnersListScreen(mSelectedSoldToBP != null ? mSelectedSoldToBP.getCustomerNumber() : "", 400);
                break;
            case R.id.newNoteActivity:
                // A non-empty cache opens the list directly. An empty cache starts a fetch, and
                // the list opens when the fetch succeeds.
                if (LNApplicationData.getInstance().getActivityArrayList().size() > 0) {
                    activityListScreen();
                } else {
                    getActivitiesFromLN();
                }
                break;
            case R.id.newNoteContact:
                // Contacts are checked in the attendees contact cache, not in a separate notes
                // cache.
                if (LNApplicationData.getInstance().getContactsForAttendees().size() > 0) {
                    contactsListScreen();
                } else {
                    getContactsListFromLN();
                }
                break;
        }
    }

    private void activityListScreen() {
        // The "activity" key and code 401 are paired with the 401 case in onActivityResult.
        listScreen("activity", getResources().getString(R.string.activities), mSelectedActivity != null ? mSelectedActivity.getActivityID() : "", 401);
    }

    private void contactsListScreen() {
        listScreen("contact", getResources().getString(R.string.contacts), mSelectedContact != null ? mSelectedContact.getId() : "", 402);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the earlier selection and its text as they were.
        if (resultCode != RESULT_OK) {
            return;
        }
        // A result without extras or without the expected parcelable throws and is caught here, so
        // the screen stays open.
        try {
            switch (requestCode) {
                case 400:
                    mSelectedSoldToBP = data.getExtras().getParcelable("customer");
                    mSoldToBp.setText(Utils.getText(mSelectedSoldToBP.getCustomerNumber(), mSelectedSoldToBP.getCustomerName()));
                    // isFormEdited is set only after a pick has been stored and shown.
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
                    // Progress is closed before the null check, so a response that parses to null
                    // leaves the screen open without a spinner, ready for another save.
                    dismissProgress();
                    if (opportunityNotes != null) {
                        setOpportunitiesDirty();
                        Toast.makeText(this, R.string.saved, Toast.LENGTH_SHORT).show();
                        // The created note from the server is returned, not the local one built in
                        // save.
                        finishWithResult("opportunityNotes", opportunityNotes);
                    }
                    break;
                }
                case Utils.REQUEST_TYPE_API_CREATE_ACTIVITY_NOTES: {
                    Utils.trackLogThread("success response of new activity notes");
                    Notes activityNotes = Utils.getAPIService().parseNewActivityNotesResponseData(response.responseData);
                    dismissProgress();
                    if (activityNotes != null) {
                        setActivitiesDirty();
                        Toast.makeText(this, R.string.saved, Toast.LENGTH_SHORT).show();
                        finishWithResult("activityNotes", activityNotes);
                    }
                    break;
                }
                case Utils.REQUEST_TYPE_ACTIVITY_LIST:
                    Utils.trackLogThread("success response of activities list");
                    Utils.getAPIService().parseActivityListResponseData(response.responseData);
                    dismissProgress();
                    // After a successful fetch the list opens without another tap.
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
    void requestAgain(BDERequest bdeRequest) {
        // The failed request's type decides what is resent. For notes, the kept object is sent
        // again, so edits made after save are not included.
        switch (bdeRequest.requestType) {
            case Utils.REQUEST_TYPE_API_CREATE_OPPORTUNITY_NOTES:
            case Utils.REQUEST_TYPE_API_CREATE_ACTIVITY_NOTES:
                // notes is null until save has run once.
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
    EditText nameField() {
        return mSubject;
    }
}
