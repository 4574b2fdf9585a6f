package com.branerix.ln.customer360.activities;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.branerix.ln.customer360.AnalyticsService;
import com.branerix.ln.customer360.R;
import com.branerix.ln.customer360.datamodels.AttachmentsList;
import com.branerix.ln.customer360.datamodels.CommonEntity;
import com.branerix.ln.customer360.datamodels.Customer;
import com.branerix.ln.customer360.datamodels.Employee;
import com.branerix.ln.customer360.datamodels.LNApplicationData;
import com.branerix.ln.customer360.datamodels.Opportunity;
import com.branerix.ln.customer360.datamodels.Status;
import com.branerix.ln.customer360.helpers.AppConstants;
import com.branerix.ln.customer360.helpers.Utils;
import com.branerix.ln.customer360.httphelper.BDERequest;
import com.branerix.ln.customer360.httphelper.NetworkAdapter;
import com.branerix.ln.customer360.httphelper.OnNetworkResponse;
import com.branerix.ln.customer360.httphelper.ResponseData;
import com.branerix.ln.customer360.sharedpreferences.SharedValues;

import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Creates an opportunity in LN. The "newOpportunity" bundle may carry the "customer" it is for,
 * which then becomes the sold-to business partner. The created opportunity goes back to the
 * caller under "opportunity" with RESULT_OK.
 */
public class OpportunityNewEntryScreen extends BaseActivity implements View.OnClickListener, OnNetworkResponse {

    private static final int REQUEST_CODE_BP = 400;
    private static final int REQUEST_CODE_EMPLOYEE = 200;
    private static final int REQUEST_CODE_ATTACHMENTS = 500;

    EditText mDescription, mExpectedRevenue, mInformation;
    TextView mDescriptionLabel, mSoldToBPLabel, mSoldToBP, mAssignedTo, mStatus, mPhase, mFirstContact,
            mExpectedCloseDate, mExpectedRevenueCurrency, mSalesOffice, mAttachments;
    CheckBox mIncludeInForecast;

    Customer mSelectedBP;
    Status mSelectedStatus;
    CommonEntity mSelectedPhase;
    String mAssignedToCode;
    String employeeSearchText;
    // yyyy-MM-dd; the text views show MM/dd/yyyy
    String firstContactString, expectedCloseDateString;
    boolean isFormEdited = false;
    // the opportunity sent with the last create request, sent again after a token refresh
    Opportunity newOpportunity;
    private int currentNightMode = Configuration.UI_MODE_NIGHT_UNDEFINED;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.trackLogThread("Opportunity new entry screen created");
        AnalyticsService.getInstance().trackPage("New opportunity screen - Android", getLifecycle());
        AnalyticsService.getInstance().trackPageEvent("New opportunity screen launch - Android");
        setContentView(R.layout.activity_opportunity_new_entry_screen);
        currentNightMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.screens_new_opportunity));

        AttachmentsList.getInstance().getAttachments().clear();
        initViews();
        getDefaults();
    }

    private void initViews() {
        mDescriptionLabel = findViewById(R.id.newOpportunityDescriptionLabel);
        mDescription = findViewById(R.id.newOpportunityDescription);
        mSoldToBPLabel = findViewById(R.id.newOpportunitySoldToBPLabel);
        mSoldToBP = findViewById(R.id.newOpportunitySoldToBP);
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

        mSoldToBP.setOnClickListener(this);
        mAssignedTo.setOnClickListener(this);
        mStatus.setOnClickListener(this);
        mPhase.setOnClickListener(this);
        mFirstContact.setOnClickListener(this);
        mExpectedCloseDate.setOnClickListener(this);
        mAttachments.setOnClickListener(this);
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
            if (bundle != null && bundle.getParcelable("customer") != null) {
                mSelectedBP = bundle.getParcelable("customer");
                mSoldToBP.setText(Utils.getText(mSelectedBP.getCustomerNumber(), mSelectedBP.getCustomerName()));
            }
            mAssignedToCode = lnApplicationData.getAccountManager();
            mAssignedTo.setText(Utils.getText(lnApplicationData.getAccountManager(), lnApplicationData.getAccountManagerName()));

            if (lnApplicationData.getOpportunityStatuses().size() > 0) {
                mSelectedStatus = lnApplicationData.getOpportunityStatuses().get(0);
                mStatus.setText(mSelectedStatus.toString());
            }
            if (lnApplicationData.getOpportunityPhasesList().size() > 0) {
                mSelectedPhase = lnApplicationData.getOpportunityPhasesList().get(0);
                mPhase.setText(Utils.getText(mSelectedPhase.ID, mSelectedPhase.description));
            }

            SimpleDateFormat requestFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            SimpleDateFormat viewFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
            Calendar calendar = Calendar.getInstance();
            firstContactString = requestFormat.format(calendar.getTime());
            mFirstContact.setText(viewFormat.format(calendar.getTime()));
            calendar.add(Calendar.MONTH, 1);
            expectedCloseDateString = requestFormat.format(calendar.getTime());
            mExpectedCloseDate.setText(viewFormat.format(calendar.getTime()));

            mExpectedRevenue.setText(Utils.parseDoubleValueToTwoDecimalPlaces("0.00"));
            String currency = lnApplicationData.getOpportunityExpectedCurrency();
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
        mAttachments.setText(Utils.setAttachmentsCount(this, AttachmentsList.getInstance().getAttachments().size()));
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
                    AnalyticsService.getInstance().trackPageEvent("New opportunity save action - Android");
                    String salesOffice = LNApplicationData.getInstance().getSalesOffice();
                    newOpportunity = new Opportunity();
                    newOpportunity.setDesc(mDescription.getText().toString().trim());
                    newOpportunity.setSoldToBP(mSelectedBP.getCustomerNumber());
                    newOpportunity.setSoldToBPDescription(mSelectedBP.getCustomerName());
                    newOpportunity.setAssignedTo(mAssignedToCode != null ? mAssignedToCode : "");
                    newOpportunity.setStatus(mSelectedStatus != null ? mSelectedStatus.getID() : "");
                    newOpportunity.setPhase(mSelectedPhase != null ? mSelectedPhase.ID : "");
                    newOpportunity.setFirstContact(getDate(firstContactString));
                    newOpportunity.setExpectedCloseDate(getDate(expectedCloseDateString));
                    newOpportunity.setIncludeForeCast(mIncludeInForecast.isChecked());
                    String revenue = mExpectedRevenue.getText().toString().trim();
                    newOpportunity.setExpectedRevenue(Utils.updateLocaleToStandardObject(TextUtils.isEmpty(revenue) ? "0" : revenue));
                    newOpportunity.setExpectedCurrency(mExpectedRevenueCurrency.getText().toString());
                    newOpportunity.setSalesOffice(salesOffice != null ? salesOffice : "");
                    newOpportunity.setInformation(mInformation.getText().toString().trim());
                    requestNewOpportunity(newOpportunity);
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

    private String getDate(String date) {
        return TextUtils.isEmpty(date) ? "" : date + "T00:00:00";
    }

    /**
     * Description and sold-to business partner are required, as the " *" on their labels says.
     */
    public boolean validateForm() {
        return !TextUtils.isEmpty(mDescription.getText().toString().trim()) && mSelectedBP != null;
    }

    private void requestNewOpportunity(Opportunity opportunity) {
        Utils.trackLogThread("request for new opportunity");
        BDERequest bdeRequest = new BDERequest();
        bdeRequest.requestBody = Utils.getAPIService().requestForNewOpportunity(opportunity);
        bdeRequest.requestType = Utils.REQUEST_TYPE_API_CREATE_OPPORTUNITY;
        bdeRequest.reqURL = Utils.getURLForOpportunity(this);
        showProgress();
        new NetworkAdapter(this).apiRequest(bdeRequest, this);
    }

    private void requestEmployees(String searchText) {
        Utils.trackLogThread("request employees");
        employeeSearchText = searchText;
        BDERequest bdeRequest = new BDERequest();
        bdeRequest.requestBody = Utils.getAPIService().requestEmployeesDataFromLN(searchText);
        bdeRequest.requestType = Utils.REQUEST_TYPE_API_EMPLOYEE_LIST;
        bdeRequest.reqURL = Utils.getURLForEmployees(this);
        showProgress();
        new NetworkAdapter(this).apiRequest(bdeRequest, this);
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.newOpportunitySoldToBP: {
                    Intent intent = new Intent(this, ListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("listType", "bp");
                    bundle.putString("title", getResources().getString(R.string.businessPartners));
                    bundle.putString("ID", mSelectedBP != null ? mSelectedBP.getCustomerNumber() : "");
                    intent.putExtras(bundle);
                    startActivityForResult(intent, REQUEST_CODE_BP);
                    break;
                }
                case R.id.newOpportunityAssignedTo:
                    SearchTextDialog.show(this, getString(R.string.screens_employees), new SearchTextDialog.OnSearchText() {
                        @Override
                        public void onSearchText(String text) {
                            requestEmployees(text);
                        }
                    });
                    break;
                case R.id.newOpportunityStatus: {
                    final List<Status> statuses = LNApplicationData.getInstance().getOpportunityStatuses();
                    ArrayAdapter<Status> adapter = new ArrayAdapter<Status>(this, R.layout.dialog_item, R.id.text1, statuses);
                    showAlert(this, getString(R.string.statuses), getString(R.string.cancel), adapter, statuses.indexOf(mSelectedStatus), new AlertDialogClickListener() {
                        @Override
                        public void onDialogButtonClick(boolean triggerAction) {
                        }

                        @Override
                        public void OnDialogClick(int pos) {
                            mSelectedStatus = statuses.get(pos);
                            mStatus.setText(mSelectedStatus.toString());
                            isFormEdited = true;
                        }

                        @Override
                        public void onDialogButtonNegativeClick(boolean triggerAction) {
                        }
                    });
                    break;
                }
                case R.id.newOpportunityPhase: {
                    final List<CommonEntity> phases = LNApplicationData.getInstance().getOpportunityPhasesList();
                    ArrayAdapter<CommonEntity> adapter = new ArrayAdapter<CommonEntity>(this, R.layout.dialog_item, R.id.text1, phases);
                    showAlert(this, getString(R.string.screens_phase), getString(R.string.cancel), adapter, phases.indexOf(mSelectedPhase), new AlertDialogClickListener() {
                        @Override
                        public void onDialogButtonClick(boolean triggerAction) {
                        }

                        @Override
                        public void OnDialogClick(int pos) {
                            mSelectedPhase = phases.get(pos);
                            mPhase.setText(Utils.getText(mSelectedPhase.ID, mSelectedPhase.description));
                            isFormEdited = true;
                        }

                        @Override
                        public void onDialogButtonNegativeClick(boolean triggerAction) {
                        }
                    });
                    break;
                }
                case R.id.newOpportunityFirstContact:
                    pickDate(mFirstContact, true);
                    break;
                case R.id.newOpportunityExpectedCloseDate:
                    pickDate(mExpectedCloseDate, false);
                    break;
                case R.id.newOpportunityAttachments: {
                    Intent intent = new Intent(this, AttachmentsActivity.class);
                    intent.putExtra(AppConstants.EXTRA_Attachment, AppConstants.ADD_ATTACHMENT_TO_NEW_RECORD);
                    intent.putExtra("FromSession", "opportunity");
                    startActivityForResult(intent, REQUEST_CODE_ATTACHMENTS);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void pickDate(final TextView dateView, final boolean isFirstContact) {
        final Calendar c = Calendar.getInstance();
        String current = isFirstContact ? firstContactString : expectedCloseDateString;
        if (!TextUtils.isEmpty(current)) {
            c.set(Integer.valueOf(current.split("-")[0]), Integer.valueOf(current.split("-")[1]) - 1, Integer.valueOf(current.split("-")[2]));
        }
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                String date = String.format(Locale.ENGLISH, "%d-%02d-%02d", year, monthOfYear + 1, dayOfMonth);
                if (isFirstContact) {
                    firstContactString = date;
                } else {
                    expectedCloseDateString = date;
                }
                dateView.setText(String.format(Locale.ENGLISH, "%02d/%02d/%d", monthOfYear + 1, dayOfMonth, year));
                isFormEdited = true;
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            switch (requestCode) {
                case REQUEST_CODE_BP:
                    if (resultCode == RESULT_OK) {
                        mSelectedBP = data.getExtras().getParcelable("customer");
                        mSoldToBP.setText(Utils.getText(mSelectedBP.getCustomerNumber(), mSelectedBP.getCustomerName()));
                        isFormEdited = true;
                    }
                    break;
                case REQUEST_CODE_EMPLOYEE:
                    if (resultCode == RESULT_OK) {
                        Employee employee = data.getExtras().getParcelable("employee");
                        mAssignedToCode = employee.code;
                        mAssignedTo.setText(Utils.getText(employee.code, employee.fullName));
                        isFormEdited = true;
                    }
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
                case Utils.REQUEST_TYPE_API_EMPLOYEE_LIST: {
                    Utils.trackLogThread("success response of employees list");
                    Utils.getAPIService().getEmployeeDataFromLN(response.responseData);
                    dismissProgress();
                    Intent intent = new Intent(this, ListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("listType", "employee");
                    bundle.putString("title", getString(R.string.screens_employees));
                    bundle.putString("ID", mAssignedToCode != null ? mAssignedToCode : "");
                    intent.putExtras(bundle);
                    startActivityForResult(intent, REQUEST_CODE_EMPLOYEE);
                    break;
                }
                case Utils.REQUEST_TYPE_API_CREATE_OPPORTUNITY: {
                    Utils.trackLogThread("success response of new opportunity");
                    final Opportunity opportunity = Utils.getAPIService().parseResponseOnOpportunityCreation(response.responseData);
                    if (opportunity != null) {
                        LNApplicationData lnApplicationData = LNApplicationData.getInstance();
                        lnApplicationData.setActivityOpportunityDirty(true);
                        lnApplicationData.setContactOpportunityDirty(true);
                        lnApplicationData.setCustomerOpportunityDirty(true);
                        lnApplicationData.setOpportunityDirty(true);
                        NewRecordAttachments.upload(this, opportunity.getNumber(), "opportunity", new NewRecordAttachments.OnUploadsFinished() {
                            @Override
                            public void onUploadsFinished(int failedCount, int totalCount) {
                                dismissProgress();
                                if (failedCount > 0) {
                                    Toast.makeText(OpportunityNewEntryScreen.this, String.format(getString(R.string.attachments_Upload_Failure), failedCount, totalCount), Toast.LENGTH_SHORT).show();
                                }
                                Intent intent = getIntent();
                                intent.putExtra("opportunity", opportunity);
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        });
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
    public void onAuthorizationFailedCalback(final BDERequest bdeRequest) {
        refreshAccessToken(new OnTokenRefresh() {
            @Override
            public void onTokenReceived() {
                switch (bdeRequest.requestType) {
                    case Utils.REQUEST_TYPE_API_EMPLOYEE_LIST:
                        requestEmployees(employeeSearchText);
                        break;
                    case Utils.REQUEST_TYPE_API_CREATE_OPPORTUNITY:
                        if (newOpportunity != null) {
                            requestNewOpportunity(newOpportunity);
                        }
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
            if (!TextUtils.isEmpty(mDescription.getText().toString().trim())) {
                isFormEdited = true;
            }
            if (AttachmentsList.getInstance().getAttachments().size() > 0) {
                isFormEdited = true;
            }
            if (isFormEdited) {
                showAlertForBackOrClearButton(this, getResources().getString(R.string.exitConfirmation), new AlertDialogClickListener() {
                    @Override
                    public void onDialogButtonClick(boolean triggerAction) {
                        AttachmentsList.getInstance().getAttachments().clear();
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
