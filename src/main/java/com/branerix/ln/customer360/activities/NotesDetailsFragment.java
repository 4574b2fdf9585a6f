/*
 * Shows one note that belongs to either an opportunity or an activity and lets the user edit its
 * subject, its information text and three references (business partner, activity, contact), then
 * saves the change to the server. Arguments read in onViewCreated pick the note and its noteType,
 * which decides both the header label and which change request a save sends. onActivityCreated
 * then binds to the hosting MainActivity and fills the form through updateView. Each reference
 * field opens ListActivity for a result; the activity and contact pickers first fetch their list
 * when the shared LNApplicationData cache is empty, and the success callback opens the picker
 * afterward. Every request reports back through this fragment's OnNetworkResponse callbacks, which
 * dispatch on the request type string and dismiss the progress shown when the request was sent.
 */
package com.branerix.ln.customer360.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.branerix.ln.customer360.AnalyticsService;
import com.branerix.ln.customer360.R;
import com.branerix.ln.customer360.datamodels.Activity;
import com.branerix.ln.customer360.datamodels.AttachmentsList;
import com.branerix.ln.customer360.datamodels.Contact;
import com.branerix.ln.customer360.datamodels.Customer;
import com.branerix.ln.customer360.datamodels.LNApplicationData;
import com.branerix.ln.customer360.datamodels.Notes;
import com.branerix.ln.customer360.helpers.Utils;
import com.branerix.ln.customer360.httphelper.BDERequest;
import com.branerix.ln.customer360.httphelper.NetworkAdapter;
import com.branerix.ln.customer360.httphelper.OnNetworkResponse;
import com.branerix.ln.customer360.httphelper.ResponseData;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The fragment plays three roles. It is the click listener for the three reference fields and the
 * network callback for all four request types. It is also the UpdateUIListener registered on
 * MainActivity, and of those hooks only updateNotesDetailsUI does anything.
 */
public class NotesDetailsFragment extends Fragment implements View.OnClickListener, OnNetworkResponse, UpdateUIListener {

    /**
     * Bound in initViews. mSoldToBp, mContact and mActivity get click listeners that open a
     * picker, and their text is set from the picker's result or from the loaded note.
     */
    EditText mContact, mActivity, mSoldToBp, mDescription, mInformation,
            mLastModifiedBy, mCreatedBy, mExpectedRevenueCurrency;
    /**
     * mOpportunityNumber is the header line: "oppId - oppDesc" for opportunity notes, or the
     * note's activity reference for activity notes.
     */
    TextView mActivityLabel, mOpportunityNumber;
    /**
     * Title shown on large screens in onResume, read from the "fromFragment" argument.
     */
    private String fromFragment;
    int mResult = -1;
    /**
     * Lists from the last successful fetch in this fragment. They stay null until one succeeds,
     * which onAuthorizationFailedCalback uses as one of its retry conditions.
     */
    List<Contact> contactList;
    List<Activity> activityList;
    /**
     * The note on screen. Save replaces it with a rebuilt copy, and a successful save replaces it
     * again with the note parsed from the server reply.
     */
    Notes notes;
    /**
     * Filled from arguments. oppId and actId are the parent ids passed to the opportunity and
     * activity change requests.
     */
    String oppId, oppDesc, actId, actSub, noteType, endDateString;
    /**
     * Current selections. updateView seeds them from the note, picker results replace them, and
     * save reads them, sending empty strings for any that is null.
     */
    Contact mSelectedContact;
    Customer mSelectedSoldToBP;
    Activity mSelectedActivity;
    LNApplicationData lnApplicationDataInstance = LNApplicationData.getInstance();
    /**
     * Set true by every accepted picker result, and by onBackClick when the subject or pending
     * attachments count as edits. Nothing in this fragment sets it back to false.
     */
    boolean isFormEdited = false;
    /**
     * currentOrientation is recorded in onViewCreated and compared in onConfigurationChanged, so
     * only a real orientation change triggers a rebuild.
     */
    private int currentNightMode = Configuration.UI_MODE_NIGHT_UNDEFINED, currentOrientation;
    /**
     * Replaced by the real host in onActivityCreated when the host is a MainActivity. The request
     * and dialog code below all go through this field.
     */
    MainActivity mainActivity = new MainActivity();


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching; the fragment framework adds the returned view to the
        // container.
        return inflater.inflate(R.layout.fragment_opportunity_notes_details, container, false);
    }

    /**
     * Large screens show the title passed in as fromFragment; smaller screens show the generic
     * note title. Any exception is only printed, so a failing title update does not interrupt
     * resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            if (mainActivity != null) {
                if (mainActivity.isLargeScreen()) {
                    mainActivity.setActionBarTitle(fromFragment);
                } else {
                    mainActivity.setActionBarTitle(getString(R.string.note));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        currentOrientation = getResources().getConfiguration().orientation;
        // Without arguments these fields all stay null, and updateView then leaves every form
        // field untouched.
        if (getArguments() != null) {
            fromFragment = getArguments().getString("fromFragment");
            notes = getArguments().getParcelable("note");
            oppId = getArguments().getString("opportunityId");
            oppDesc = getArguments().getString("opportunityDesc");
            actId = getArguments().getString("activityID");
            actSub = getArguments().getString("activitySub");
            noteType = getArguments().getString("noteType");
        }
        // initViews must run after noteType is read, because it picks the labels and the
        // visibility of the activity field from it.
        initViews(view);
    }

    /**
     * The host is bound here and this fragment is registered as its listener, so the host can
     * later call updateNotesDetailsUI. Large screens show the search menu and smaller ones hide
     * it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Utils.trackLogThread("Opportunity notes details Fragment created");
        AnalyticsService.getInstance().trackPage("Opportunity notes details screen - Android", getLifecycle());
        AnalyticsService.getInstance().trackPageEvent("Opportunity notes details screen launch - Android");
        if (getActivity() instanceof MainActivity) {
            mainActivity = (MainActivity) getActivity();
            mainActivity.setListener(this);

            if (mainActivity.isLargeScreen()) {
                mainActivity.showSearchMenu(true);
            } else {
                mainActivity.showSearchMenu(false);
            }
        }
        // Runs only now, after both the views (onViewCreated) and the host are set.
        updateView();
    }

    // api calls
    private void changeOpportunityNotes(Notes notesList, String oppId) {
        Utils.trackLogThread("request for change Opportunity notes details");
        BDERequest bdeRequest = new BDERequest();
        bdeRequest.requestBody = Utils.getAPIService().requestForChangeOpportunityNotes(notesList, oppId);
        bdeRequest.requestType = "change_opportunity_notes_request";
        bdeRequest.reqURL = Utils.getURLForOpportunity(mainActivity);
        mainActivity.showProgress();
        NetworkAdapter networkAdapter = new NetworkAdapter(mainActivity);
        networkAdapter.apiRequest(bdeRequest, this);
    }

    /**
     * Same flow as the opportunity change, but it uses the activity request body and the
     * status-change URL, and it sends the activity id instead of the opportunity id.
     */
    private void changeActivityNotes(Notes notesList, String activityId) {
        Utils.trackLogThread("request for change Opportunity notes details");
        BDERequest bdeRequest = new BDERequest();
        bdeRequest.requestBody = Utils.getAPIService().requestForChangeActivityNotes(notesList, activityId);
        bdeRequest.requestType = "change_activity_notes_request";
        bdeRequest.reqURL = Utils.getURLForStatusChange(mainActivity);
        mainActivity.showProgress();
        NetworkAdapter networkAdapter = new NetworkAdapter(mainActivity);
        networkAdapter.apiRequest(bdeRequest, this);
    }

    private void initViews(View view) {
        mOpportunityNumber = view.findViewById(R.id.detailsOpportunityNotesOppNumber);

        mDescription = view.findViewById(R.id.detailsOpportunityNotesDescription);
        TextView description_label = view.findViewById(R.id.detailsOpportunityNotesDescriptionLabel);
        // The asterisk marks the subject as the one required field, matching what validateForm
        // checks before saving.
        description_label.setText(getResources().getString(R.string.subject) + " *");

        mInformation = view.findViewById(R.id.detailsOpportunityNotesInformation);

        mSoldToBp = view.findViewById(R.id.detailsOpportunityNotesBP);
        mContact = view.findViewById(R.id.detailsOpportunityNotesContact);
        mActivity = view.findViewById(R.id.detailsOpportunityNotesActivity);
        mCreatedBy = view.findViewById(R.id.detailsOpportunityCreatedBy);
        mLastModifiedBy = view.findViewById(R.id.detailsOpportunityLastModifiedBy);
        mActivityLabel = view.findViewById(R.id.detailsOpportunityNotesActivityLabel);


        // Opportunity notes show the activity reference field. Activity notes hide it and relabel
        // the header as the activity. Any other noteType, including null, leaves the layout's own
        // labels and visibility.
        if (Objects.equals(noteType, "OpportunityNoteType")) {
            TextView opportunity_label = view.findViewById(R.id.detailsOpportunityNotesOppIdLabel);
            opportunity_label.setText(getResources().getString(R.string.opportunity));
            mActivityLabel.setVisibility(View.VISIBLE);
            mActivity.setVisibility(View.VISIBLE);
        } else if (Objects.equals(noteType, "ActivityNoteType")) {
            TextView opportunity_label = view.findViewById(R.id.detailsOpportunityNotesOppIdLabel);
            opportunity_label.setText(getResources().getString(R.string.activity));
            mActivityLabel.setVisibility(View.GONE);
            mActivity.setVisibility(View.GONE);
        }


        // Only these three fields react to clicks, and onClick dispatches on their view ids.
        mSoldToBp.setOnClickListener(this);
        mActivity.setOnClickListener(this);
        mContact.setOnClickListener(this);

        // Needed so that onCreateOptionsMenu is called and the save item appears.
        setHasOptionsMenu(true);
    }

    /**
     * Rebuilds all three selections from the note's stored references. Saving without touching a
     * picker therefore sends the existing references back unchanged.
     */
    private void updateView() {
        if (notes != null) {

            mSelectedActivity = new Activity(notes.referenceActivity, notes.referenceActivityDesc);

            mSelectedContact = new Contact();
            mSelectedContact.setId(notes.referenceContact);
            mSelectedContact.setFullName(notes.referenceContactDesc);

            mSelectedSoldToBP = new Customer();
            mSelectedSoldToBP.setCustomerNumber(notes.referenceBusinessPartner);
            mSelectedSoldToBP.setCustomerName(notes.referenceBusinessPartnerDesc);

            // Opportunity notes use the oppId and oppDesc arguments. Activity notes use the note's
            // own activity reference, for example "A1 - Call", or just "A1" when the description
            // is null.
            if (Objects.equals(noteType, "OpportunityNoteType")) {
                mOpportunityNumber.setText(String.format("%s - %s", oppId, oppDesc));
            } else if (Objects.equals(noteType, "ActivityNoteType")) {
                if (notes.referenceActivityDesc != null) {
                    mOpportunityNumber.setText(String.format("%s - %s", notes.referenceActivity, notes.referenceActivityDesc));
                } else {
                    mOpportunityNumber.setText(notes.referenceActivity);
                }
            }


            // A null subject or information is shown as empty text, so validateForm sees an empty
            // string rather than failing.
            mDescription.setText(notes.getSubject() != null ? notes.getSubject() : "");
            mInformation.setText(notes.getInformation() != null ? notes.getInformation() : "");
            mContact.setText(Utils.getText(notes.getReferenceContact(), notes.getReferenceContactDesc()));
            mSoldToBp.setText(Utils.getText(notes.getReferenceBusinessPartner(), notes.getReferenceBusinessPartnerDesc()));

            mActivity.setText(Utils.getText(notes.getReferenceActivity(), notes.getReferenceActivityDesc()));
            mLastModifiedBy.setText(Utils.getText(notes.getLastModifiedBy(), notes.getLastModifiedByDesc()));
            mCreatedBy.setText(Utils.getText(notes.getCreatedBy(), notes.getCreatedByDesc()));
            Utils.trackLogThread("UI updated");
        }
    }

    /**
     * The business partner picker always opens at once. The activity and contact pickers open at
     * once only when the shared cache already has entries; otherwise a fetch runs first and
     * onSuccessResponse opens the picker. Request codes 400, 401 and 402 tell onActivityResult
     * which field the result belongs to.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.detailsOpportunityNotesBP:
                Intent intentB = new Intent(this.mainActivity, ListActivity.class);
                Bundle bundleB = new Bundle();
                bundleB.putString("listType", "bp");
                bundleB.putString("title", getResources().getString(R.string.businessPartners));
                // Passes the current selection's id as "ID", or an empty string when nothing is
                // selected.
                bundleB.putString("ID", mSelectedSoldToBP != null ? mSelectedSoldToBP.getCustomerNumber() : "");
                intentB.putExtras(bundleB);
                startActivityForResult(intentB, 400);
                break;
            case R.id.detailsOpportunityNotesActivity:
                if (LNApplicationData.getInstance().getActivityArrayList().size() > 0) {
                    activityListScreen();
                } else {
                    getActivitiesFromLN();
                }
                break;
            case R.id.detailsOpportunityNotesContact:
                if (LNApplicationData.getInstance().getContactsForAttendees().size() > 0) {
                    contactsListScreen();
                } else {
                    getContactsListFromLN();
                }
                break;
        }
    }

    /**
     * Called both from onClick and after a successful activity fetch. The code 401 routes the
     * result to the activity branch of onActivityResult.
     */
    public void activityListScreen() {
        Intent intent = new Intent(this.mainActivity, ListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("listType", "activity");
        bundle.putString("title", getResources().getString(R.string.activities));
        bundle.putString("ID", mSelectedActivity != null ? mSelectedActivity.getActivityID() : "");
        intent.putExtras(bundle);
        startActivityForResult(intent, 401);
    }

    /**
     * Called both from onClick and after a successful contact fetch. The code 402 routes the
     * result to the contact branch of onActivityResult.
     */
    public void contactsListScreen() {
        Intent intent = new Intent(this.mainActivity, ListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("listType", "contact");
        bundle.putString("title", getResources().getString(R.string.contacts));
        bundle.putString("ID", mSelectedContact != null ? mSelectedContact.getId() : "");
        intent.putExtras(bundle);
        startActivityForResult(intent, 402);
    }

    /**
     * onSuccessResponse stores the reply in LNApplicationData, so later clicks on the activity
     * field skip this fetch.
     */
    private void getActivitiesFromLN() {
        Utils.trackLogThread("request to fetch activities");
        BDERequest bdeRequest = new BDERequest();
        bdeRequest.requestBody = Utils.getAPIService().requestForActivitiesList();
        bdeRequest.requestType = "activity_list";
        bdeRequest.reqURL = Utils.getURLForActivities(mainActivity);
        mainActivity.showProgress();
        NetworkAdapter networkAdapter = new NetworkAdapter(mainActivity);
        networkAdapter.apiRequest(bdeRequest, this);
    }

    /**
     * onSuccessResponse stores the reply as the shared attendee contact list, so later clicks on
     * the contact field skip this fetch.
     */
    private void getContactsListFromLN() {
        Utils.trackLogThread("request to fetch contacts");
        BDERequest bdeRequest = new BDERequest();
        bdeRequest.requestBody = Utils.getAPIService().requestForContactsListForNotes();
        bdeRequest.requestType = "contact_list";
        bdeRequest.reqURL = Utils.getURLForContacts(mainActivity);
        mainActivity.showProgress();
        NetworkAdapter networkAdapter = new NetworkAdapter(mainActivity);
        networkAdapter.apiRequest(bdeRequest, this);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Only a fixed marker goes into the bundle; no field values or selections are saved here.
        outState.putInt("INT", 1);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        onCreate(savedInstanceState);
    }

    /**
     * Acts only when the orientation really changed and the screen is large. Detaching and
     * attaching this fragment recreates its view, so onCreateView and onViewCreated run again and
     * reread the arguments. Other configuration changes, and small screens, keep the current view.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        if (this.currentOrientation != newConfig.orientation) {
            this.currentOrientation = newConfig.orientation;
            if (mainActivity != null) {
                if (mainActivity.isLargeScreen()) {
                    mainActivity.getSupportFragmentManager().beginTransaction().detach(NotesDetailsFragment.this).attach(NotesDetailsFragment.this).commit();
                }
            }
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * The check is true when the subject has any text. It is not trimmed, so "  " passes here even
     * though isFormEdited treats it as empty.
     */
    public boolean validateForm() {
        return !mDescription.getText().toString().equalsIgnoreCase("");
    }

    /**
     * Results other than RESULT_OK leave the selection unchanged. The picked item is read from the
     * extras under "customer", "activity" or "contact", and the field shows "id - name", or just
     * the id when the name is null. Exceptions, such as missing extras, are only printed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Activity temporaryActivity;
        Contact temporaryContact;
        Customer temporarySoldToBP;
        switch (requestCode) {
            case 400:
                try {
                    if (resultCode == android.app.Activity.RESULT_OK) {
                        Bundle extras = data.getExtras();
                        temporarySoldToBP = extras.getParcelable("customer");
                        mSelectedSoldToBP = temporarySoldToBP;
                        if (mSelectedSoldToBP.getCustomerName() != null) {
                            mSoldToBp.setText(mSelectedSoldToBP.getCustomerNumber() + " - " + mSelectedSoldToBP.getCustomerName());
                        } else {
                            mSoldToBp.setText(mSelectedSoldToBP.getCustomerNumber());
                        }
                        // Marks the form as changed, so leaving through onBackClick asks for
                        // confirmation.
                        isFormEdited = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 401:
                try {
                    if (resultCode == android.app.Activity.RESULT_OK) {
                        Bundle extras = data.getExtras();
                        temporaryActivity = extras.getParcelable("activity");
                        mSelectedActivity = temporaryActivity;
                        if (mSelectedActivity.getSubject() != null) {
                            mActivity.setText(mSelectedActivity.getActivityID() + " - " + mSelectedActivity.getSubject());
                        } else {
                            mActivity.setText(mSelectedActivity.getActivityID());
                        }
                        isFormEdited = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 402:
                if (resultCode == android.app.Activity.RESULT_OK) {
                    try {
                        Bundle extras = data.getExtras();
                        temporaryContact = extras.getParcelable("contact");
                        mSelectedContact = temporaryContact;
                        if (mSelectedContact.getFullName() != null) {
                            mContact.setText(mSelectedContact.getId() + " - " + mSelectedContact.getFullName());
                        } else {
                            mContact.setText(mSelectedContact.getId());
                        }
                        isFormEdited = true;


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * Returns true whenever the trimmed subject is non-empty. That includes a loaded note that
     * already has a subject, even if the user changed nothing.
     */
    public boolean isFormEdited() {
        return !TextUtils.isEmpty((mDescription.getText().toString().trim()));
    }

    /**
     * Confirmation is asked when the flag is set by a picker, when the subject is non-empty, or
     * when the shared AttachmentsList holds attachments. The negative button's handler does
     * nothing, so the screen stays open. Without the flag, the host closes at once with
     * RESULT_CANCELED.
     */
    private void onBackClick() {
        try {
            if (isFormEdited()) {
                isFormEdited = true;
            }
            if (AttachmentsList.getInstance().getAttachments().size() > 0) {
                isFormEdited = true;
            }

            if (isFormEdited) {
                mainActivity.showAlertForBackOrClearButton(mainActivity, getResources().getString(R.string.exitConfirmation), new BaseActivity.AlertDialogClickListener() {
                    @Override
                    public void OnDialogClick(int buttonID) {

                    }

                    @Override
                    public void onDialogButtonClick(boolean okBtn) {
                        // The caller sees this exit as a cancel, with or without confirmation.
                        mainActivity.setResult(android.app.Activity.RESULT_CANCELED);
                        mainActivity.finish();
                    }

                    @Override
                    public void onDialogButtonNegativeClick(boolean okBtn) {

                    }
                });
            } else {
                mainActivity.setResult(android.app.Activity.RESULT_CANCELED);
                mainActivity.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Adds the save item that onOptionsItemSelected handles.
        inflater.inflate(R.menu.save_menu, menu);
    }

    /**
     * Home goes to onBackClick. Save validates the form, rebuilds the note and sends the change
     * request. Both return true; any other item, or an exception, falls through to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            int id = item.getItemId();

            if (id == android.R.id.home) {
                onBackClick();
            } else if (id == R.id.save) {
                if (validateForm()) {
                    AnalyticsService.getInstance().trackPageEvent("Change Opportunity notes update action - Android");
                    // Each null selection is sent as empty code and name strings.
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
                    // A null guid on the loaded note is sent as an empty string. The note number
                    // is copied as it is.
                    String noteGuid = "";
                    if (notes.getNoteGuid() != null) {
                        noteGuid = notes.getNoteGuid();
                    }

                    // The new note keeps the loaded note's number and guid and takes the
                    // opportunity id and description from the arguments. It adds the edited texts
                    // and the three selections, and passes the last six constructor arguments as
                    // empty strings. It is stored in the field before sending, so a retry after a
                    // token refresh resends this same copy.
                    notes = new Notes(oppId, oppDesc, notes.getNoteNumber(), noteGuid, mDescription.getText().toString(),
                            mInformation.getText().toString(), contactCode, contactName, activityId,
                            activitySub, cusCode, cusName, "", "", "", "", "", "");
                    Utils.trackLogThread("new Notes " + notes.toString());

                    // Any noteType other than the opportunity type, including null, sends the
                    // activity change with actId.
                    if (Objects.equals(noteType, "OpportunityNoteType")) {
                        changeOpportunityNotes(notes, oppId);
                    } else {
                        changeActivityNotes(notes, actId);
                    }

                } else {
                    // An empty subject only shows an alert; all of its button handlers are empty,
                    // so nothing is sent.
                    mainActivity.showAlert(mainActivity, getString(R.string.alert),
                            getString(R.string.saveAlertMessage), getString(R.string.ok),
                            null, new BaseActivity.AlertDialogClickListener() {

                                @Override
                                public void OnDialogClick(int buttonID) {

                                }

                                @Override
                                public void onDialogButtonClick(boolean okBtn) {

                                }

                                @Override
                                public void onDialogButtonNegativeClick(boolean okBtn) {

                                }
                            });
                }

            } else {
                return super.onOptionsItemSelected(item);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The request type string is mapped to a case number. An unrecognized type leaves -1, no case
     * matches, and the progress stays visible.
     */
    @Override
    public void onSuccessResponse(BDERequest req, ResponseData responseData) {
        try {
            int responseCode = -1;
            String requestId = req.requestType;
            switch (requestId) {
                case "change_opportunity_notes_request":
                    responseCode = 0;
                    break;
                case "change_activity_notes_request":
                    responseCode = 1;
                    break;
                case "activity_list":
                    responseCode = 2;
                    break;
                case "contact_list":
                    responseCode = 3;
                    break;
            }
            switch (responseCode) {
                case 0:
                    Utils.trackLogThread("success response of change opportunity  notes ");
                    // The local notes shadows the field. On success, the parsed reply becomes the
                    // field and the form is redrawn. Four opportunity-related dirty flags are set
                    // on the shared data, and an "update_list" local broadcast carries the note
                    // under "opportunityNotes". A null parse result only dismisses the progress,
                    // with no toast or broadcast.
                    Notes notes = Utils.getAPIService().parseNewOpportunityNotesResponseData(responseData.responseData);
                    if (notes != null) {
                        this.notes.setNoteNumber(notes.getNoteNumber());
                        this.notes = notes;
                        updateView();
                        LNApplicationData.getInstance().setActivityOpportunityDirty(true);
                        LNApplicationData.getInstance().setContactOpportunityDirty(true);
                        LNApplicationData.getInstance().setCustomerOpportunityDirty(true);
                        LNApplicationData.getInstance().setOpportunityDirty(true);

                        mainActivity.dismissProgress();
                        Toast.makeText(mainActivity, R.string.saved, Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent();
                        Bundle b = new Bundle();
                        b.putParcelable("opportunityNotes", notes);
                        intent.putExtras(b);
                        intent.setAction("update_list");
                        LocalBroadcastManager.getInstance(mainActivity).sendBroadcast(intent);
                        Utils.IS_FORM_EDITED = false;
                    } else {
                        mainActivity.dismissProgress();
                    }
                    break;
                case 1:
                    Utils.trackLogThread("success response of change Activity  notes ");
                    // The activity variant sets a different group of dirty flags and sends its
                    // note under the "activityNotes" key.
                    Notes notes1 = Utils.getAPIService().parseNewActivityNotesResponseData(responseData.responseData);
                    if (notes1 != null) {
                        this.notes.setNoteNumber(notes1.getNoteNumber());
                        this.notes = notes1;
                        updateView();
                        LNApplicationData.getInstance().setOpportunityActivityDirty(true);
                        LNApplicationData.getInstance().setContactActivityDirty(true);
                        LNApplicationData.getInstance().setActivityDirty(true);
                        LNApplicationData.getInstance().setCustomerOpportunityActivityDirty(true);

                        mainActivity.dismissProgress();
                        Toast.makeText(mainActivity, R.string.saved, Toast.LENGTH_SHORT).show();
                        Intent intent1 = new Intent();
                        Bundle b = new Bundle();
                        b.putParcelable("activityNotes", notes1);
                        intent1.putExtras(b);
                        intent1.setAction("update_list");
                        LocalBroadcastManager.getInstance(mainActivity).sendBroadcast(intent1);
                        Utils.IS_FORM_EDITED = false;
                    } else {
                        mainActivity.dismissProgress();
                    }
                    break;
                case 2:
                    Utils.trackLogThread("success response of activities list");
                    // The cast requires the parser to return an ArrayList. A null result leaves
                    // the shared cache as it was, and the picker opens either way.
                    List<Activity> temp_activityList = Utils.getAPIService().parseActivityListResponseData(responseData.responseData);
                    mainActivity.dismissProgress();
                    if (temp_activityList != null) {
                        activityList = temp_activityList;
                        LNApplicationData.getInstance().setActivityArrayList((ArrayList<Activity>) activityList);
                    }
                    activityListScreen();
                    break;
                case 3:
                    Utils.trackLogThread("success response of contacts list");
                    // The same as the activity case: the cache is kept on a null result, and the
                    // contact picker still opens.
                    List<Contact> temp_contactList = Utils.getAPIService().parseContactListResponseData(responseData.responseData);
                    mainActivity.dismissProgress();
                    if (temp_contactList != null) {
                        contactList = temp_contactList;
                        LNApplicationData.getInstance().setContactsForAttendees((ArrayList<Contact>) contactList);
                    }
                    contactsListScreen();
                    break;
            }
        } catch (Exception e) {
            // An exception thrown in any branch still dismisses the progress.
            e.printStackTrace();
            mainActivity.dismissProgress();
        }
    }

    /**
     * After the token is refreshed, the request is sent again, chosen by its request type. A note
     * change resends the note as rebuilt at save time. A list request is retried when this
     * fragment already holds a list from an earlier fetch or the shared cache is still empty.
     */
    @Override
    public void onAuthorizationFailedCalback(BDERequest req) {
        // The refresh is asynchronous. The original request is rebuilt from the current fields in
        // onTokenReceived, not from req, which is used only to choose the case.
        mainActivity.refreshAccessToken(new BaseActivity.OnTokenRefresh() {
            @Override
            public void onTokenReceived() {
                try {
                    int responseCode = -1;
                    String requestId = req.requestType;
                    switch (requestId) {
                        case "change_opportunity_notes_request":
                            responseCode = 0;
                            break;
                        case "change_activity_notes_request":
                            responseCode = 1;
                            break;
                        case "activity_list":
                            responseCode = 2;
                            break;
                        case "contact_list":
                            responseCode = 3;
                            break;
                    }
                    switch (responseCode) {
                        case 0:
                            if (notes != null) {
                                changeOpportunityNotes(notes, oppId);
                            }
                            break;
                        case 1:
                            if (notes != null) {
                                changeActivityNotes(notes, actId);
                            }
                            break;
                        case 2:
                            if (activityList != null || LNApplicationData.getInstance().getActivityArrayList().size() == 0) {
                                getActivitiesFromLN();
                            }
                            break;
                        case 3:
                            if (contactList != null || LNApplicationData.getInstance().getContactsForAttendees().size() == 0) {
                                getContactsListFromLN();
                            }
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTokenReceiveFailed() {
                // If the token cannot be refreshed, the request is not repeated and only the
                // progress is hidden.
                mainActivity.dismissProgress();
            }
        });
    }

    @Override
    public void onErrorCallback(BDERequest req, ResponseData errorData) {
        // Failure paths only hide the progress and show nothing here. The form keeps its edits, so
        // the user can press save again.
        mainActivity.dismissProgress();
    }

    @Override
    public void onNullResponse(BDERequest req, ResponseData errorData) {
        mainActivity.dismissProgress();
    }

    @Override
    public void onServerNotTrusted(BDERequest req, ResponseData errorData, X509Certificate cert) {
        mainActivity.dismissProgress();
    }

    @Override
    public void onCertAllow(BDERequest req, ResponseData errorData, X509Certificate cert) {
        // Only hides the progress; the certificate is not used in this method.
        mainActivity.dismissProgress();
    }

    /**
     * Empty hook from UpdateUIListener; only updateNotesDetailsUI refreshes this screen.
     */
    @Override
    public void updateOpportunityDetailsUI() {

    }

    @Override
    public void updateActivityDetailsUI() {

    }

    @Override
    public void updateItemDetailsUI() {

    }

    /**
     * Lets the host redraw the form from the current note. That also resets the three selections
     * to the note's stored references, discarding any picks made since.
     */
    @Override
    public void updateNotesDetailsUI() {
        updateView();
    }

}
