/*
 * A form that creates an opportunity. onCreate wires the fields, and getDefaults fills them from
 * the cached LNApplicationData and the optional customer in the intent. Business partner and
 * employee picks return through onActivityResult, while status and phase use inline pickItem
 * callbacks. Each date keeps a yyyy-MM-dd string beside its display text. save builds an
 * Opportunity and posts it. On success, uploadAttachmentsAndFinish sends the attachments picked
 * meanwhile to the new opportunity number, and requestAgain resends the kept opportunity after a
 * token refresh.
 */
package com.branerix.ln.customer360.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.branerix.ln.customer360.AnalyticsService;
import com.branerix.ln.customer360.R;
import com.branerix.ln.customer360.datamodels.AttachmentsList;
import com.branerix.ln.customer360.datamodels.CommonEntity;
import com.branerix.ln.customer360.datamodels.LNApplicationData;
import com.branerix.ln.customer360.datamodels.Opportunity;
import com.branerix.ln.customer360.datamodels.Status;
import com.branerix.ln.customer360.helpers.Utils;
import com.branerix.ln.customer360.httphelper.BDERequest;
import com.branerix.ln.customer360.httphelper.ResponseData;

import java.util.Calendar;

/**
 * Creates an opportunity in LN. The "newOpportunity" bundle may carry the "customer" it is for,
 * which then becomes the sold-to business partner. The created opportunity goes back to the
 * caller under "opportunity" with RESULT_OK.
 */
public class OpportunityNewEntryScreen extends NewEntryScreenActivity implements View.OnClickListener {

    EditText mDescription, mExpectedRevenue, mInformation;
    TextView mDescriptionLabel, mSoldToBPLabel, mStatus, mPhase, mFirstContact,
            mExpectedCloseDate, mExpectedRevenueCurrency, mSalesOffice, mAttachments;
    CheckBox mIncludeInForecast;

    /**
     * Each is null when LN sent no statuses or phases, and save then sends an empty string.
     */
    Status mSelectedStatus;
    CommonEntity mSelectedPhase;
    // yyyy-MM-dd; the text views show MM/dd/yyyy
    String firstContactString, expectedCloseDateString;
    // the opportunity sent with the last create request, sent again after a token refresh
    Opportunity newOpportunity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.trackLogThread("Opportunity new entry screen created");
        AnalyticsService.getInstance().trackPage("New opportunity screen - Android", getLifecycle());
        AnalyticsService.getInstance().trackPageEvent("New opportunity screen launch - Android");
        setContentView(R.layout.activity_opportunity_new_entry_screen);
        setUpActionBar(getString(R.string.screens_new_opportunity));

        initViews();
        getDefaults();
    }

    private void initViews() {
        mDescriptionLabel = findViewById(R.id.newOpportunityDescriptionLabel);
        mDescription = findViewById(R.id.newOpportunityDescription);
        mSoldToBPLabel = findViewById(R.id.newOpportunitySoldToBPLabel);
        mBP = findViewById(R.id.newOpportunitySoldToBP);
        mAssignedTo = findViewById(R.id.newOpportunityAssignedTo);
        mStatus = findViewById(R.id.newOpportunityStatus);
        mPhase = findViewById(R.id.newOpportunityPhase);
        mFirstContact = findViewById(R.id.newOpportunityFirstContact);
        mExpectedCloseDate = findViewById(R.id.newOpportunityExpectedCloseDate);
        mExpectedRevenue = findViewById(R.id.newOpportunityExpectedRevenue);
        mExpectedRevenueCurrency = findViewById(R.id.newOpportunityExpectedRevenueCurrency);
        mIncludeInForecast = findViewById(R.id.newOpportunityIncludeInForecast);
        mSalesOffice = findViewById(R.id.newOpportunitySalesOffice);
        mInformation = findViewById(R.id.newOpportunityInformation);
        mAttachments = findViewById(R.id.newOpportunityAttachments);

        mDescriptionLabel.setText(getResources().getString(R.string.description) + " *");
        mSoldToBPLabel.setText(getResources().getString(R.string.soldToBP) + " *");

        mBP.setOnClickListener(this);
        mAssignedTo.setOnClickListener(this);
        mStatus.setOnClickListener(this);
        mPhase.setOnClickListener(this);
        mFirstContact.setOnClickListener(this);
        mExpectedCloseDate.setOnClickListener(this);
        mAttachments.setOnClickListener(this);
        // The checkbox has no picker that marks the form edited, so a change is flagged here
        // directly.
        mIncludeInForecast.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isFormEdited = true;
            }
        });
    }

    /**
     * The customer passed in is the sold-to business partner. The account manager is assigned,
     * the first status and phase LN sent with the defaults are chosen, first contact is today and
     * the expected close a month later. Currency and sales office come from the LN defaults.
     */
    private void getDefaults() {
        try {
            LNApplicationData lnApplicationData = LNApplicationData.getInstance();
            Bundle bundle = getIntent().getBundleExtra("newOpportunity");
            // Without the bundle or its customer, the sold-to field stays empty, and validateForm
            // fails until a partner is picked.
            if (bundle != null && bundle.getParcelable("customer") != null) {
                mSelectedBP = bundle.getParcelable("customer");
                mBP.setText(Utils.getText(mSelectedBP.getCustomerNumber(), mSelectedBP.getCustomerName()));
            }
            // The code is kept apart from the display text because save sends the code. An
            // employee pick can replace it later.
            mAssignedToCode = lnApplicationData.getAccountManager();
            mAssignedTo.setText(Utils.getText(lnApplicationData.getAccountManager(), lnApplicationData.getAccountManagerName()));

            // The first entry of the cached list is the default; an empty list leaves the field
            // blank.
            if (lnApplicationData.getOpportunityStatuses().size() > 0) {
                mSelectedStatus = lnApplicationData.getOpportunityStatuses().get(0);
                mStatus.setText(mSelectedStatus.toString());
            }
            if (lnApplicationData.getOpportunityPhasesList().size() > 0) {
                mSelectedPhase = lnApplicationData.getOpportunityPhasesList().get(0);
                mPhase.setText(Utils.getText(mSelectedPhase.ID, mSelectedPhase.description));
            }

            // setDate writes the display text and returns the yyyy-MM-dd string. The same Calendar
            // is then moved one month, so first contact must be set before add is called.
            Calendar calendar = Calendar.getInstance();
            firstContactString = setDate(mFirstContact, calendar);
            calendar.add(Calendar.MONTH, 1);
            expectedCloseDateString = setDate(mExpectedCloseDate, calendar);

            // Revenue starts at zero, formatted by the same helper used for decimal amounts.
            mExpectedRevenue.setText(Utils.parseDoubleValueToTwoDecimalPlaces("0.00"));
            String currency = lnApplicationData.getOpportunityExpectedCurrency();
            // The partner's currency is used only when LN gave no default and a partner is known.
            // With neither, the label is empty.
            if (TextUtils.isEmpty(currency) && mSelectedBP != null) {
                currency = mSelectedBP.getCurrency();
            }
            mExpectedRevenueCurrency.setText(currency != null ? currency : "");
            mSalesOffice.setText(Utils.getText(lnApplicationData.getSalesOffice(), lnApplicationData.getSalesOfficeDescription()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        updateAttachmentsCount();
    }

    private void updateAttachmentsCount() {
        // The label shows the size of the whole shared attachment list.
        mAttachments.setText(Utils.setAttachmentsCount(this, AttachmentsList.getInstance().getAttachments().size()));
    }

    @Override
    void save() {
        AnalyticsService.getInstance().trackPageEvent("New opportunity save action - Android");
        // The sales office is read from LNApplicationData again rather than parsed back from its
        // label.
        String salesOffice = LNApplicationData.getInstance().getSalesOffice();
        newOpportunity = new Opportunity();
        newOpportunity.setDesc(mDescription.getText().toString().trim());
        // mSelectedBP is read without a null check, because validateForm is what requires it to be
        // picked.
        newOpportunity.setSoldToBP(mSelectedBP.getCustomerNumber());
        newOpportunity.setSoldToBPDescription(mSelectedBP.getCustomerName());
        newOpportunity.setAssignedTo(mAssignedToCode != null ? mAssignedToCode : "");
        newOpportunity.setStatus(mSelectedStatus != null ? mSelectedStatus.getID() : "");
        newOpportunity.setPhase(mSelectedPhase != null ? mSelectedPhase.ID : "");
        // yyyy-MM-dd becomes yyyy-MM-ddT00:00:00, and an empty string stays empty.
        newOpportunity.setFirstContact(getDate(firstContactString));
        newOpportunity.setExpectedCloseDate(getDate(expectedCloseDateString));
        newOpportunity.setIncludeForeCast(mIncludeInForecast.isChecked());
        String revenue = mExpectedRevenue.getText().toString().trim();
        // Empty input is replaced by "0" before the locale text is converted by
        // Utils.updateLocaleToStandardObject.
        newOpportunity.setExpectedRevenue(Utils.updateLocaleToStandardObject(TextUtils.isEmpty(revenue) ? "0" : revenue));
        // The currency is sent as shown on its label, which getDefaults filled.
        newOpportunity.setExpectedCurrency(mExpectedRevenueCurrency.getText().toString());
        newOpportunity.setSalesOffice(salesOffice != null ? salesOffice : "");
        newOpportunity.setInformation(mInformation.getText().toString().trim());
        requestNewOpportunity(newOpportunity);
    }

    private String getDate(String date) {
        return TextUtils.isEmpty(date) ? "" : date + "T00:00:00";
    }

    /**
     * Description and sold-to business partner are required, as the " *" on their labels says.
     */
    @Override
    public boolean validateForm() {
        return !TextUtils.isEmpty(mDescription.getText().toString().trim()) && mSelectedBP != null;
    }

    private void requestNewOpportunity(Opportunity opportunity) {
        Utils.trackLogThread("request for new opportunity");
        sendRequest(Utils.REQUEST_TYPE_API_CREATE_OPPORTUNITY, Utils.getAPIService().requestForNewOpportunity(opportunity), Utils.getURLForOpportunity(this));
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.newOpportunitySoldToBP:
                    // The current number is passed so the list can mark it. The result comes back
                    // through onActivityResult under REQUEST_CODE_BP.
                    businessPartnersListScreen(mSelectedBP != null ? mSelectedBP.getCustomerNumber() : "", REQUEST_CODE_BP);
                    break;
                case R.id.newOpportunityAssignedTo:
                    // The search answer arrives in onSuccessResponse as
                    // REQUEST_TYPE_API_EMPLOYEE_LIST, which opens the employee list.
                    searchEmployees();
                    break;
                case R.id.newOpportunityStatus:
                    // The current status is passed so the picker can mark it. The callback stores
                    // the pick and updates the text.
                    pickItem(getString(R.string.statuses), LNApplicationData.getInstance().getOpportunityStatuses(), mSelectedStatus, new OnItemPicked<Status>() {
                        @Override
                        public void onItemPicked(Status status) {
                            mSelectedStatus = status;
                            mStatus.setText(mSelectedStatus.toString());
                        }
                    });
                    break;
                case R.id.newOpportunityPhase:
                    pickItem(getString(R.string.screens_phase), LNApplicationData.getInstance().getOpportunityPhasesList(), mSelectedPhase, new OnItemPicked<CommonEntity>() {
                        @Override
                        public void onItemPicked(CommonEntity phase) {
                            mSelectedPhase = phase;
                            mPhase.setText(Utils.getText(mSelectedPhase.ID, mSelectedPhase.description));
                        }
                    });
                    break;
                case R.id.newOpportunityFirstContact:
                    pickDate(mFirstContact, true);
                    break;
                case R.id.newOpportunityExpectedCloseDate:
                    pickDate(mExpectedCloseDate, false);
                    break;
                case R.id.newOpportunityAttachments:
                    attachmentsScreen();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The base pickDate gets the view and the current yyyy-MM-dd string. This callback only stores
     * the picked string in the field that save reads.
     */
    private void pickDate(final TextView dateView, final boolean isFirstContact) {
        pickDate(dateView, isFirstContact ? firstContactString : expectedCloseDateString, new OnDatePicked() {
            @Override
            public void onDatePicked(String date) {
                if (isFirstContact) {
                    firstContactString = date;
                } else {
                    expectedCloseDateString = date;
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            switch (requestCode) {
                // Partner and employee results are handed over with their resultCode. The
                // attachment count is refreshed whatever the result was.
                case REQUEST_CODE_BP:
                    onBusinessPartnerPicked(resultCode, data);
                    break;
                case REQUEST_CODE_EMPLOYEE:
                    onEmployeePicked(resultCode, data);
                    break;
                case REQUEST_CODE_ATTACHMENTS:
                    updateAttachmentsCount();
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
                case Utils.REQUEST_TYPE_API_EMPLOYEE_LIST:
                    // The employee list opens with the current code marked, or with an empty
                    // string when none is set.
                    employeesListScreen(response, mAssignedToCode != null ? mAssignedToCode : "", REQUEST_CODE_EMPLOYEE);
                    break;
                case Utils.REQUEST_TYPE_API_CREATE_OPPORTUNITY: {
                    Utils.trackLogThread("success response of new opportunity");
                    Opportunity opportunity = Utils.getAPIService().parseResponseOnOpportunityCreation(response.responseData);
                    // On a null parse the progress closes and the form stays open. Otherwise
                    // closing is left to uploadAttachmentsAndFinish.
                    if (opportunity != null) {
                        setOpportunitiesDirty();
                        // The opportunity number is the record the pending attachments go to.
                        // "opportunity" is the same key that attachmentsSession returns.
                        uploadAttachmentsAndFinish(opportunity.getNumber(), "opportunity", opportunity);
                    } else {
                        dismissProgress();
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
    String attachmentsSession() {
        return "opportunity";
    }

    @Override
    void requestAgain(BDERequest bdeRequest) {
        // Whatever the request type, the kept opportunity is resent when one exists. Before the
        // first save nothing is sent.
        if (newOpportunity != null) {
            requestNewOpportunity(newOpportunity);
        }
    }

    @Override
    EditText nameField() {
        return mDescription;
    }
}
