/*
 * Shows one opportunity passed in the fragment arguments and lets the user change its status,
 * sold-to business partner and description, then saves them with a network request. onViewCreated
 * reads the arguments and binds the views. onActivityCreated attaches to the hosting MainActivity,
 * builds the list of selectable statuses, fills the screen through updateUI and wires the
 * activity's Save menu item. Saving builds opportunityForStatusChange and sends it with
 * requestForChangeStatus; the OnNetworkResponse callbacks either redraw from the server's copy or
 * roll the status back, and they retry after a token refresh. The global Utils.IS_FORM_EDITED flag
 * records unsaved changes, and on large screens an orientation change stores the edits, then
 * detaches and re-attaches the fragment so the restore step refills them.
 */
package com.branerix.ln.customer360.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.branerix.ln.customer360.AnalyticsService;
import com.branerix.ln.customer360.R;
import com.branerix.ln.customer360.datamodels.Attachment;
import com.branerix.ln.customer360.datamodels.Customer;
import com.branerix.ln.customer360.datamodels.LNApplicationData;
import com.branerix.ln.customer360.datamodels.Opportunity;
import com.branerix.ln.customer360.datamodels.Status;
import com.branerix.ln.customer360.helpers.Utils;
import com.branerix.ln.customer360.httphelper.BDERequest;
import com.branerix.ln.customer360.httphelper.NetworkAdapter;
import com.branerix.ln.customer360.httphelper.OnNetworkResponse;
import com.branerix.ln.customer360.httphelper.ResponseData;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener, network callback, description text watcher and UI-update
 * listener, so each callback switches on a view id or request type to tell its sources apart.
 */
public class OpportunityDetailsFragment extends Fragment implements View.OnClickListener, OnNetworkResponse,
        TextWatcher, UpdateUIListener {

    TextView opportunityTitleLabel;
    TextView mOpportunityNumber;
    EditText mOpportunityDescription;
    TextView mStatus;
    EditText mSoldToBP;
    TextView mAssignedTo;
    LinearLayout dropDownArrowLayout;
    TextView mPhase;
    TextView mExpectedRevenue;
    TextView mWeightedRevenue;
    TextView mItemRevenue;
    TextView mCloseDate;
    TextView mInformation;
    TextView mSalesProcess;
    TextView mFirstContact;
    CheckBox mIncludeForeCast;
    ImageView arrowButtonStatus;
    TextView mSalesOffice;

    private TextView mAttachments;
    private ImageView mAttachmentsInfoIcon;
    private int currentOrientation;

    /**
     * Request code for AttachmentsActivity; 400 is used for the business partner picker, and
     * onActivityResult tells the two apart by these values.
     */
    final int Attachments_REQUEST_CODE = 200;
    Opportunity opportunity = null;
    String fromFragment;
    MainActivity mainActivity = new MainActivity();
    /**
     * mPreviouslySelectedStatus holds the opportunity's saved status when a new one is picked, so
     * a failed save can restore it.
     */
    Status mSelectedStatus, mPreviouslySelectedStatus;
    Customer mSelectedSoldTOBP;
    /**
     * Statuses offered in the picker dialog: the application's opportunity statuses minus the
     * "canceled", "won" and "lost" IDs.
     */
    List<Status> list = new ArrayList<>();
    /**
     * Index in list of the status currently shown, or -1 when none matches; handed to the dialog
     * as the preselected row.
     */
    int m_result = -1;
    LNApplicationData lnApplicationData= LNApplicationData.getInstance();
    /**
     * True when the opportunity's status description matches an entry in list; this alone decides
     * whether editing is allowed and the Save action is shown.
     */
    boolean isInList= false;
    private int attachmentsCount = 0;
    /**
     * Set on the first onResume so attachments are downloaded once per fragment instance, not on
     * every resume or re-attach.
     */
    private boolean isAttachmentsRequested = false;
    /**
     * Serves as the payload of the pending save, reused unchanged when the request is retried
     * after a token refresh, and as the holder of unsaved edits across an orientation change; it
     * is cleared after a successful save.
     */
    Opportunity opportunityForStatusChange;
    /**
     * Copy of Utils.IS_FORM_EDITED taken at an orientation change and written back in
     * onActivityCreated.
     */
    private boolean isFormEdited = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_opportunity_details, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (mAttachments != null) {
                // Shows the last known count at once; attachmentsCount stays 0 until the first
                // download has been parsed.
                mAttachments.setText(Utils.setAttachmentsCount(mainActivity, attachmentsCount));
            }
            if (mainActivity != null) {
                // Large screens use the title passed in as "fromFragment"; other screens always
                // show the generic opportunity title.
                if (mainActivity.isLargeScreen()) {
                    mainActivity.setActionBarTitle(fromFragment);
                } else {
                    mainActivity.setActionBarTitle(getString(R.string.opportunity));
                }
                // onActivityCreated has already set isInList by this point, so the Save action
                // appears only for an opportunity whose status is editable.
                if (isInList) {
                    mainActivity.menu.findItem(R.id.actionSave).setVisible(true);
                } else {
                    mainActivity.menu.findItem(R.id.actionSave).setVisible(false);
                }
            }
            if (!isAttachmentsRequested) {
                isAttachmentsRequested = true;
                // Removes any cached attachments with origin "opportunity" before the download, so
                // the count shown cannot include another record's files.
                Utils.getAPIService().clearAllAttachmentsByOrigin("opportunity");
                downloadAttachments();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Recorded so onConfigurationChanged reacts only to changes that actually alter the
        // orientation.
        currentOrientation = getResources().getConfiguration().orientation;
        // Mirrors the whole view horizontally in right-to-left layouts, but only when
        // Utils.IS_OPPORTUNITY is set.
        if (Utils.isRTL() && Utils.IS_OPPORTUNITY) {
            view.setRotationY(180);
        }
        // Without arguments opportunity stays null, and updateUI then leaves every field empty.
        if (getArguments() != null) {
            fromFragment = getArguments().getString("fromFragment");
            opportunity = getArguments().getParcelable("opportunity");
        }

        initViews(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Utils.trackLogThread("Opportunities Details Fragment Created");
        AnalyticsService.getInstance().trackPage("Opportunity details screen - Android",getLifecycle());
        AnalyticsService.getInstance().trackPageEvent("Opportunity details screen launch - Android");
        try {
            // Replaces the field's initial value with the hosting activity and registers this
            // fragment, so the activity can call updateOpportunityDetailsUI.
            if (getActivity() instanceof MainActivity) {
                mainActivity = (MainActivity) getActivity();
                mainActivity.setListener(this);
                if (mainActivity.isLargeScreen()) {
                    mainActivity.showSearchMenu(true);
                } else {
                    mainActivity.showSearchMenu(false);
                }
            }
            // The list is rebuilt from scratch each time, so running this again after a re-attach
            // does not duplicate entries; for example, statuses preliminary, active and won give a
            // list of preliminary and active.
            list = new ArrayList<>();
            if(lnApplicationData.getOpportunityStatuses() !=null) {
                for (int i = 0; i < LNApplicationData.getInstance().getOpportunityStatuses().size(); i++) {
                    Status s = lnApplicationData.getOpportunityStatuses().get(i);
                    if(!(s.getID().equals("canceled")) && !(s.getID().equals("won")) && !(s.getID().equals("lost"))){
                        list.add(s);
                    }
                }
            }
            // Matches by description, not by ID; for example, a status description of "Active"
            // that equals the second entry's description sets isInList and selects that entry.
            if (list != null && opportunity.getStatusDesc() != null) {
                for (int i = 0; i < list.size(); i++) {
                    if (opportunity.getStatusDesc().equals(list.get(i).getDescription())) {
                        isInList = true;
                        mSelectedStatus = list.get(i);
                    }
                }
            }
            // The screen is first filled from the loaded opportunity, so the restore block below
            // can overwrite it with the edits kept across the rotation.
            updateUI();
            // On first creation isFormEdited is false, so this also clears any edited flag left
            // over from another screen.
            Utils.IS_FORM_EDITED = isFormEdited;
            // Restore unsaved edits kept across an orientation change
            if(opportunityForStatusChange!= null && (Utils.IS_OPPORTUNITY || Utils.IS_CUSTOMER) ){
                if(opportunity != null){
                    // The saved status comes from the loaded opportunity, so a failed save after
                    // the rotation rolls back to the server value rather than to an earlier pick.
                    mPreviouslySelectedStatus = new Status(opportunity.getStatus(), opportunity.getStatusDesc());
                }
                mSelectedStatus = new Status(opportunityForStatusChange.getStatus(), opportunityForStatusChange.getStatusDesc());
                if (opportunityForStatusChange.getSoldToBP() != null) {
                    // Only the number and name are known here; the other customer fields are
                    // filled with blanks and nulls.
                    mSelectedSoldTOBP = new Customer(opportunityForStatusChange.getSoldToBP(), opportunityForStatusChange.getSoldToBPDescription(), "", "", "", "", "", "", false, "", "", "", "", null, null, null, null, null, null, null, null, null, false);
                }
                mSoldToBP.setText(mSelectedSoldTOBP != null ? mSelectedSoldTOBP.getCustomerName() : "");
                mStatus.setText(mSelectedStatus != null ? mSelectedStatus.getDescription() :"");
                mOpportunityDescription.setText(opportunityForStatusChange.getDesc());
                mSalesOffice.setText(opportunityForStatusChange.getSalesOffice());
            }
            if (mainActivity.menu != null) {
                // Sets the click listener on the activity's shared Save item, which replaces any
                // listener set on that item before; returning false lets normal menu handling go
                // on after it.
                mainActivity.menu.findItem(R.id.actionSave).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        String salesOffice="";
                        // Description edits are detected by comparing the trimmed text with the
                        // stored description, with null treated as empty; for example, stored
                        // "Deal" and typed "Deal  " count as unchanged.
                        String description= opportunity.getDesc()!=null? opportunity.getDesc() : "";
                        if (!mOpportunityDescription.getText().toString().trim().equals(description))
                            Utils.IS_FORM_EDITED = true;

                        if (Utils.IS_FORM_EDITED) {
                            // When the form is valid, only the code part of the sales office is
                            // kept: "SO1  -  North" becomes "SO1", "SO1" stays "SO1", and a blank
                            // field gives "". An invalid form only shows the save alert.
                            if (validateForm()) {
                                // Only the code part of "code  -  description" is sent
                                salesOffice = !TextUtils.isEmpty(mSalesOffice.getText().toString().trim()) ? mSalesOffice.getText().toString().contains("  -  ") ? mSalesOffice.getText().toString().split("  -  ")[0].trim() : mSalesOffice.getText().toString().trim() : salesOffice;

                                // Number and assigned-to come from the loaded opportunity; status,
                                // sold-to BP, sales office and description come from the screen.
                                opportunityForStatusChange = new Opportunity();
                                opportunityForStatusChange.setStatus(mSelectedStatus.getID());
                                opportunityForStatusChange.setStatusDesc(mSelectedStatus.getDescription());
                                opportunityForStatusChange.setNumber(opportunity.getNumber());
                                opportunityForStatusChange.setSalesOffice(salesOffice);
                                opportunityForStatusChange.setAssignedTo(opportunity.getAssignedTo());
                                opportunityForStatusChange.setSoldToBP(mSelectedSoldTOBP.getCustomerNumber());
                                opportunityForStatusChange.setDesc(mOpportunityDescription.getText().toString().trim());
                                Utils.trackLogThread("changed opportunity " + opportunityForStatusChange.toString());
                                // The progress indicator shown by this call is dismissed by
                                // whichever network callback follows.
                                requestForChangeStatus(opportunityForStatusChange);
                            } else {
                                mainActivity.showAlert(mainActivity, getString(R.string.alert), getString(R.string.saveAlertMessage), getString(R.string.ok), null, new BaseActivity.AlertDialogClickListener() {
                                    @Override
                                    public void OnDialogClick(int pos) {

                                    }

                                    @Override
                                    public void onDialogButtonClick(boolean isDeleteClicked) {

                                    }

                                    @Override
                                    public void onDialogButtonNegativeClick(boolean isCancelClicked) {

                                    }
                                });
                            }
                        } else {
                            // Nothing was changed, so no request is sent.
                            Toast.makeText(mainActivity, getResources().getString(R.string.dataNotModified), Toast.LENGTH_SHORT).show();
                        }
                        mainActivity.closeKeyboard();
                        return false;
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-renders every field from opportunity and sets the edit rights; it runs after creation,
     * after a save or rollback, and when the activity asks for it.
     */
    private void updateUI() {
        try {
            if (opportunity != null) {
                // The number label is shown only on large screens when Utils.IS_OPPORTUNITY is
                // false.
                if (mainActivity.isLargeScreen() && !Utils.IS_OPPORTUNITY)
                    opportunityTitleLabel.setVisibility(View.VISIBLE);
                else
                    opportunityTitleLabel.setVisibility(View.GONE);

                mOpportunityNumber.setText(opportunity.getNumber() != null ? opportunity.getNumber() : "");
                mOpportunityDescription.setText(opportunity.getDesc() != null ? opportunity.getDesc() : "");
                mStatus.setText(opportunity.getStatusDesc());
                String assignedTo="";
                String sold_bpNum = opportunity.getSoldToBP() != null ? opportunity.getSoldToBP() : "";
                String sold_bpDesc = opportunity.getSoldToBPDescription() != null ? opportunity.getSoldToBPDescription() : "";
                String phase="";
                String salesProcess="";
                String salesOffice="";

                if (opportunity.getSoldToBP() != null) {
                    // The selected partner is reset to the loaded one, so a redraw after a save or
                    // rollback discards a partner picked earlier.
                    mSelectedSoldTOBP = new Customer(sold_bpNum, sold_bpDesc, "", "", "", "", "", "", false, "", "", "", "", null, null, null, null, null, null, null, null, null, false);
                }
                if (opportunity.getAssignedTo() != null) {
                    assignedTo= opportunity.getAssignedTo();
                }
                // Code and description are joined with "  -  ", the same separator that saving
                // splits on; for example, "U1" with "Sales rep" shows "U1  -  Sales rep", and a
                // missing description leaves just "U1".
                if(opportunity.getAssignedToDescription()!= null && !opportunity.getAssignedToDescription().equals("")) {
                    assignedTo += "  -  " + opportunity.getAssignedToDescription();
                }
                if (opportunity.getPhase() != null) {
                    phase= opportunity.getPhase();
                }
                if(opportunity.getPhaseDescription()!=null && !opportunity.getPhaseDescription().equals("") ){
                    phase+= "  -  "+opportunity.getPhaseDescription();
                }
                if (opportunity.getSalesProcess() != null) {
                    salesProcess = opportunity.getSalesProcess();
                }
                if(!TextUtils.isEmpty(opportunity.getSalesProcessDesc())){
                    salesProcess += "  -  "+opportunity.getSalesProcessDesc();
                }
                if (opportunity.getSalesOffice() != null) {
                    salesOffice = opportunity.getSalesOffice();
                }
                if (!TextUtils.isEmpty(opportunity.getSalesOfficeDesc())) {
                    salesOffice += "  -  "+opportunity.getSalesOfficeDesc();
                }
                mSoldToBP.setText(mSelectedSoldTOBP != null ? mSelectedSoldTOBP.getCustomerName() : "");
                mAssignedTo.setText(assignedTo);
                mPhase.setText(phase);
                mSalesOffice.setText(salesOffice);
                // Each revenue is shown as the amount followed by a space and its currency, or
                // left empty when there is no amount.
                mExpectedRevenue.setText(opportunity.getExpectedRevenue() != null ? opportunity.getExpectedRevenue() + " " + opportunity.getExpectedCurrency() : "");
                mWeightedRevenue.setText(opportunity.getWeightedRevenue() != null ? opportunity.getWeightedRevenue() + " " + opportunity.getWeightedRevenueCurrency() : "");
                mItemRevenue.setText(opportunity.getItemRevenue() != null ? opportunity.getItemRevenue() + " " + opportunity.getItemRevenueCurrency() : "");
                // Both dates go through Utils.getDateFormat for display.
                mCloseDate.setText(Utils.getDateFormat(opportunity.getExpectedCloseDate()));
                mFirstContact.setText(Utils.getDateFormat(opportunity.getFirstContact()));
                mInformation.setText(opportunity.getInformation()!= null ? opportunity.getInformation().trim() : "");
                mIncludeForeCast.setChecked(opportunity.isIncludeForeCast());
                mSalesProcess.setText(salesProcess);
                // With neither Utils.IS_OPPORTUNITY nor Utils.IS_CUSTOMER set, the screen is
                // read-only. Otherwise it is editable only when the status is in list, and the
                // sold-to partner stays locked when Utils.IS_CUSTOMER is set.
                if (!Utils.IS_OPPORTUNITY && !Utils.IS_CUSTOMER) {
                    dropDownArrowLayout.setOnClickListener(null);
                    arrowButtonStatus.setVisibility(View.GONE);
                    mOpportunityDescription.setEnabled(false);
                    mSoldToBP.setEnabled(false);
                } else {
                    if (isInList) {
                        if (Utils.IS_CUSTOMER) {
                            mSoldToBP.setOnClickListener(null);
                            mSoldToBP.setEnabled(false);
                        } else {
                            mSoldToBP.setEnabled(true);
                            mSoldToBP.setOnClickListener(this);
                        }
                        dropDownArrowLayout.setOnClickListener(this);
                        arrowButtonStatus.setVisibility(View.VISIBLE);
                        // The watcher sets the edited flag as the user types in the description.
                        mOpportunityDescription.addTextChangedListener(this);
                        mOpportunityDescription.setEnabled(true);
                    } else {
                        dropDownArrowLayout.setOnClickListener(null);
                        arrowButtonStatus.setVisibility(View.GONE);
                        mOpportunityDescription.setEnabled(false);
                        mSoldToBP.setEnabled(false);
                    }
                }
                // Attachments stay reachable whatever the edit rights are.
                mAttachments.setOnClickListener(this);
                mAttachmentsInfoIcon.setOnClickListener(this);
                Utils.trackLogThread("UI updated");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run before updateUI, which writes to every view bound here.
     */
    private void initViews(View view) {
        opportunityTitleLabel = (TextView) view.findViewById(R.id.detail_text_opportunityNumberLabel);
        mOpportunityNumber = (TextView) view.findViewById(R.id.detail_text_opportunityNumber);
        mOpportunityDescription = (EditText) view.findViewById(R.id.detail_text_opportunityDescription);
        mStatus = (TextView) view.findViewById(R.id.detail_text_status);
        mSoldToBP = (EditText) view.findViewById(R.id.detail_text_soldToBP);
        mAssignedTo = (TextView) view.findViewById(R.id.detail_text_assignedTo);
        dropDownArrowLayout = (LinearLayout) view.findViewById(R.id.dropDownArrow);
        mPhase = (TextView) view.findViewById(R.id.detail_text_phase);
        mExpectedRevenue = (TextView) view.findViewById(R.id.detail_text_expectedRevenue);
        mWeightedRevenue = (TextView) view.findViewById(R.id.detail_text_weightedRevenue);
        mItemRevenue = (TextView) view.findViewById(R.id.detail_text_itemRevenue);
        mCloseDate = (TextView) view.findViewById(R.id.detail_text_expectedCloseDate);
        mInformation = (TextView) view.findViewById(R.id.detail_text_information);
        mSalesProcess = (TextView) view.findViewById(R.id.detail_text_salesProcess);
        mFirstContact = (TextView) view.findViewById(R.id.detail_text_firstContact);
        mIncludeForeCast = (CheckBox) view.findViewById(R.id.detail_checkBox_includeInForecast);
        arrowButtonStatus = (ImageView) view.findViewById(R.id.arrowButton);
        mSalesOffice = (TextView) view.findViewById(R.id.detail_text_salesOffice);
        mAttachments = (TextView) view.findViewById(R.id.detail_text_attachments);
        mAttachmentsInfoIcon = (ImageView) view.findViewById(R.id.attachmentsInfo);

        ((TextView) view.findViewById(R.id.detailDescriptionLabel)).setText(getResources().getString(R.string.description) + " *");
        ((TextView) view.findViewById(R.id.detail_text_soldToBPLabel)).setText(getResources().getString(R.string.soldToBP) + " *");
    }

    @Override
    public void onClick(View view) {
        try {
            // Reset so the status dialog opens with no preselection unless the displayed status is
            // found below.
            m_result = -1;
            switch (view.getId()) {
                case R.id.attachmentsInfo:
                    // The info icon explains that attachments are not available to the user.
                    Utils.showToastWhenAttachmentsHasNoPermissions(mainActivity);
                    break;
                case R.id.detail_text_attachments:
                    Intent intent = new Intent(mainActivity, AttachmentsActivity.class);
                    // AttachmentsActivity gets the opportunity number and the "opportunity"
                    // origin; its result is handled under Attachments_REQUEST_CODE.
                    intent.putExtra("intent_id", opportunity.getNumber());
                    intent.putExtra("FromSession", "opportunity");
                    intent.putExtra("Attachment", "AddAttachmentToRecord");
                    startActivityForResult(intent, Attachments_REQUEST_CODE);
                    break;
                case R.id.detail_text_soldToBP:
                    intent = new Intent(mainActivity, ListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("listType", "bp");
                    bundle.putString("title", getResources().getString(R.string.businessPartners));
                    // Passes the current partner number as "ID", or an empty string when none is
                    // selected; the picked customer comes back under request code 400.
                    bundle.putString("ID", mSelectedSoldTOBP!= null?mSelectedSoldTOBP.getCustomerNumber():"");
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 400);
                    break;
                case R.id.dropDownArrow:
                    // Finds the displayed status by its text; for example, "Active" on screen with
                    // list [Preliminary, Active] gives m_result 1.
                    if (list != null) {
                        for (int i = 0; i < list.size(); i++) {
                            if (mStatus.getText().equals(list.get(i).getDescription())) {
                                m_result = i;
                                mSelectedStatus = list.get(i);
                            }
                        }
                    }
                    ArrayAdapter<Status> adapter = new ArrayAdapter<>(mainActivity, R.layout.dialog_item, R.id.text1, list);
                    mainActivity.showAlert(mainActivity, getResources().getString(R.string.statuses), getString(R.string.cancel), adapter, m_result, new BaseActivity.AlertDialogClickListener() {
                        @Override
                        public void OnDialogClick(int pos) {
                            m_result = pos;
                            // The rollback target is the opportunity's saved status, not the
                            // previous pick in this dialog.
                            mPreviouslySelectedStatus = new Status(opportunity.getStatus(), opportunity.getStatusDesc());
                            mSelectedStatus = list.get(m_result);
                            // The form counts as edited only when the picked status's string form
                            // differs from the text already shown.
                            if (!mSelectedStatus.toString().equals(mStatus.getText().toString().trim()))
                                Utils.IS_FORM_EDITED = true;
                            mStatus.setText(mSelectedStatus.toString());

                            // Preliminary opportunities carry no sales office; otherwise fall back to the default one
                            String salesOffice="";
                            // Picking "preliminary" empties the sales office. Any other status
                            // shows the opportunity's own office, or if it has none the
                            // application default, with its description appended; for example,
                            // default "SO1" with "North" gives "SO1  -  North".
                            if(!mSelectedStatus.getID().equals("preliminary")) {
                                if(!TextUtils.isEmpty(opportunity.getSalesOffice())) {
                                    if (opportunity.getSalesOffice() != null) {
                                        salesOffice = opportunity.getSalesOffice();
                                    }
                                    if(!TextUtils.isEmpty(opportunity.getSalesOfficeDesc())) {
                                        salesOffice += "  -  " + opportunity.getSalesOfficeDesc();
                                    }
                                }else if (!TextUtils.isEmpty(lnApplicationData.getSalesOffice())) {
                                        if (lnApplicationData.getSalesOffice() != null) {
                                            salesOffice = lnApplicationData.getSalesOffice();
                                        }
                                        if (!TextUtils.isEmpty(lnApplicationData.getSalesOfficeDescription())) {
                                            salesOffice += "  -  " + lnApplicationData.getSalesOfficeDescription();
                                        }
                                    }
                                mSalesOffice.setText(salesOffice);
                            }else{
                                mSalesOffice.setText("");
                            }
                        }

                        @Override
                        public void onDialogButtonClick(boolean isDeleteClicked) {

                        }

                        @Override
                        public void onDialogButtonNegativeClick(boolean isCancelClicked) {

                        }
                    });
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The parameter shadows the field of the same name, so this sends exactly the object given,
     * including the stored one on a retry.
     */
    private void requestForChangeStatus(Opportunity opportunity) {
        Utils.trackLogThread("Status change request");
        BDERequest request = new BDERequest();
        request.requestBody = Utils.getAPIService().requestOpportunityStatusChange(opportunity);
        // The request type routes the response in every callback below.
        request.requestType = "create_opportunity_request";
        request.reqURL = Utils.getURLForOpportunity(mainActivity);
        mainActivity.showProgress();
        new NetworkAdapter(mainActivity).apiRequest(request, this);
    }

    @Override
    public void onSuccessResponse(BDERequest request, ResponseData response) {
        // Responses are told apart only by the request type set when each request was built.
        switch (request.requestType) {
            case "create_opportunity_request":
                try {
                    Utils.trackLogThread("success response of new Opportunity creation");
                    mainActivity.dismissProgress();
                    // Clearing the pending edits stops a later rotation restore from reapplying
                    // them; the opportunity is then replaced by the server's parsed copy before
                    // the redraw.
                    opportunityForStatusChange= null;
                    opportunity = Utils.getAPIService().parseResponseOnOpportunityCreation(response.responseData);
                    updateStatusDetails();

                    // Sets the dirty flags for activity, contact, customer and opportunity data
                    // after a save.
                    lnApplicationData.setActivityOpportunityDirty(true);
                    lnApplicationData.setContactOpportunityDirty(true);
                    lnApplicationData.setCustomerOpportunityDirty(true);
                    lnApplicationData.setOpportunityDirty(true);
                    Toast.makeText(mainActivity, R.string.saved, Toast.LENGTH_SHORT).show();
                    // Sends the updated opportunity and its list position from the arguments as a
                    // local broadcast with the "update_list" action.
                    Intent intent = new Intent();
                    Bundle bundle1 = new Bundle();
                    bundle1.putInt("list_pos", getArguments().getInt("list_pos"));
                    bundle1.putParcelable("opportunity", opportunity);
                    intent.putExtras(bundle1);
                    intent.setAction("update_list");
                    LocalBroadcastManager.getInstance(mainActivity).sendBroadcast(intent);
                    // The save is complete, so the unsaved-changes flag is cleared.
                    Utils.IS_FORM_EDITED=false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case "attachmentsFetch":
                // Parsing runs on a worker thread, then the count is read and shown on the UI
                // thread, because Android views may only be touched from the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Utils.trackLogThread("success response of attachments download");
                            // The cache is cleared again before parsing, so the count reflects
                            // only this response.
                            Utils.getAPIService().clearAllAttachmentsByOrigin("opportunity");
                            Utils.getAPIService().parseAttachments(response, opportunity.getNumber(), "opportunity");
                            mainActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mainActivity.dismissProgress();
                                    ArrayList<Attachment> attachments = Utils.getAPIService().getAttachments(opportunity.getNumber(), "opportunity");
                                    if (attachments != null) {
                                        attachmentsCount = attachments.size();
                                        mAttachments.setText(Utils.setAttachmentsCount(mainActivity, attachmentsCount));
                                    } else {
                                        mAttachments.setText(Utils.setAttachmentsCount(mainActivity, 0));
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // The finally block dismisses the progress indicator even when parsing
                            // throws.
                            mainActivity.dismissProgress();
                        }
                    }
                }).start();
                break;
        }
    }

    @Override
    public void onAuthorizationFailedCalback(final BDERequest bdeRequest) {
        // After a new token arrives, the failed request is re-sent by its type; the save uses the
        // stored opportunityForStatusChange, so the same payload goes out again.
        mainActivity.refreshAccessToken(new BaseActivity.OnTokenRefresh() {
            @Override
            public void onTokenReceived() {
                try {
                    switch (bdeRequest.requestType) {
                        case "create_opportunity_request":
                            requestForChangeStatus(opportunityForStatusChange);
                            break;
                        case "attachmentsFetch":
                            downloadAttachments();
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTokenReceiveFailed() {
                // The token could not be refreshed, so the request is dropped and only the
                // progress indicator is closed.
                mainActivity.dismissProgress();
            }
        });
    }

    @Override
    public void onErrorCallback(final BDERequest request, final ResponseData data) {
        try {
            mainActivity.dismissProgress();
            switch (request.requestType) {
                case "attachmentsFetch":
                    if (data != null) {
                        // The attachments icon is updated from the HTTP response code; with no
                        // response data nothing changes.
                        Utils.updateAttachmentsInfoIcon(mainActivity, data.responseCode, mAttachments, mAttachmentsInfoIcon);
                    }
                    break;
                case "create_opportunity_request":
                    // The rollback happens only when a status was picked or restored. updateUI
                    // then redraws every field from opportunity, so unsaved description and
                    // partner edits are discarded too.
                    if(mPreviouslySelectedStatus!= null){
                        mSelectedStatus = mPreviouslySelectedStatus;
                        opportunity.setStatus(mPreviouslySelectedStatus.getID());
                        opportunity.setStatusDesc(mPreviouslySelectedStatus.getDescription());
                        updateStatusDetails();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNullResponse(BDERequest request, ResponseData data) {
        try {
            // Only a failed save is rolled back here; other request types just get the activity's
            // generic handling.
            mainActivity.onNullResponse(mainActivity);
            switch (request.requestType) {
                case "create_opportunity_request":
                    if (mPreviouslySelectedStatus != null) {
                        mSelectedStatus = mPreviouslySelectedStatus;
                        opportunity.setStatus(mPreviouslySelectedStatus.getID());
                        opportunity.setStatusDesc(mPreviouslySelectedStatus.getDescription());
                        updateStatusDetails();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onServerNotTrusted(BDERequest request, ResponseData data, X509Certificate cert) {
        // Certificate callbacks only close the progress indicator.
        mainActivity.dismissProgress();
    }

    @Override
    public void onCertAllow(BDERequest request, ResponseData data, X509Certificate cert) {
        mainActivity.dismissProgress();
    }

    @Override
    public void updateNotesDetailsUI() {

    }

    @Override
    public void updateActivityDetailsUI() {

    }

    @Override
    public void updateItemDetailsUI() {

    }

    @Override
    public void updateOpportunityDetailsUI() {
        updateUI();
    }

    /**
     * Public entry point that redraws the screen; it is used after a save or rollback.
     */
    public void updateStatusDetails() {
        updateUI();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case Attachments_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    // Any failed-upload message from AttachmentsActivity is shown, then
                    // attachments are downloaded again so the count is refreshed.
                    if (data != null && data.getStringExtra("failedCount") != null)
                        Toast.makeText(mainActivity, data.getStringExtra("failedCount"), Toast.LENGTH_SHORT).show();
                    downloadAttachments();
                }
                break;

            case 400:
                if (resultCode == Activity.RESULT_OK) {
                    // The picked customer arrives under "customer"; the form counts as edited only
                    // when its name differs from the one displayed.
                    mSelectedSoldTOBP = data.getExtras().getParcelable("customer");
                    if (!mSoldToBP.getText().toString().trim().equals(mSelectedSoldTOBP.getCustomerName()))
                        Utils.IS_FORM_EDITED = true;
                    mSoldToBP.setText(mSelectedSoldTOBP.getCustomerName());
                }
                break;
        }
    }

    /**
     * Both required fields must be non-empty; text made only of spaces counts as filled.
     */
    public boolean validateForm() {
        boolean isValid = true;
        if (mOpportunityDescription.getText().toString().equalsIgnoreCase("")) {
            isValid = false;
        }
        if (mSoldToBP.getText().toString().equalsIgnoreCase("")) {
            isValid = false;
        }
        return isValid;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Compares the untrimmed text with the stored description. The flag is only ever set here,
        // never cleared, so retyping the original text leaves it set.
        if (!editable.toString().equals(opportunity.getDesc()))
            Utils.IS_FORM_EDITED = true;
    }

    private void downloadAttachments() {
        Utils.trackLogThread("request for attachments download");
        // The progress shown here is dismissed by the network callbacks.
        mainActivity.showProgress();
        new NetworkAdapter(mainActivity).apiRequest(mainActivity.getDownloadRequest(opportunity.getNumber(), "", "", "InforOpportunity"), this);
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only a real orientation change is handled, and the layout is rebuilt only on large
        // screens.
        if (currentOrientation != newConfig.orientation) {
            currentOrientation = newConfig.orientation;
            if (mainActivity != null && mainActivity.isLargeScreen()) {
                // Keep unsaved edits so they survive the fragment re-attach
                if (Utils.IS_OPPORTUNITY || Utils.IS_CUSTOMER) {
                    // Takes a snapshot of each edit, falling back to the loaded value where
                    // nothing was picked; the sales office is kept as displayed, with its
                    // description, and saving later splits it back to the code.
                    opportunityForStatusChange = new Opportunity();
                    opportunityForStatusChange.setStatus(mSelectedStatus != null ? mSelectedStatus.getID():opportunity.getStatus());
                    opportunityForStatusChange.setSoldToBP(mSelectedSoldTOBP!= null ? mSelectedSoldTOBP.getCustomerNumber(): opportunity.getSoldToBP());
                    opportunityForStatusChange.setDesc(mOpportunityDescription.getText().toString());
                    opportunityForStatusChange.setStatusDesc(mSelectedStatus!= null?mSelectedStatus.getDescription(): opportunity.getStatusDesc());
                    opportunityForStatusChange.setSoldToBPDescription(mSelectedSoldTOBP!= null? mSelectedSoldTOBP.getCustomerName(): opportunity.getSoldToBPDescription());
                    opportunityForStatusChange.setSalesOffice(mSalesOffice.getText().toString());
                    // Kept so onActivityCreated can put the global edited flag back after the
                    // rebuild.
                    isFormEdited= Utils.IS_FORM_EDITED;
                }
                // Detaching and re-attaching rebuilds the view for the new orientation and runs
                // the restore step in onActivityCreated.
                mainActivity.getSupportFragmentManager().beginTransaction().detach(this).attach(this).commit();
            }
        }
        // The superclass is called last, after the state for the rebuild has been saved.
        super.onConfigurationChanged(newConfig);
    }
}
