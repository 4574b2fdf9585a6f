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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.branerix.ln.customer360.AnalyticsService;
import com.branerix.ln.customer360.R;
import com.branerix.ln.customer360.datamodels.Activity;
import com.branerix.ln.customer360.datamodels.AttachmentsList;
import com.branerix.ln.customer360.datamodels.Customer;
import com.branerix.ln.customer360.datamodels.Employee;
import com.branerix.ln.customer360.datamodels.LNApplicationData;
import com.branerix.ln.customer360.datamodels.Priority;
import com.branerix.ln.customer360.datamodels.Status;
import com.branerix.ln.customer360.datamodels.Task;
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
 * Creates a task in LN. An "opportunityID" extra links it to that business object. The task is
 * owned by, and by default assigned to, the signed-in account manager. The created activity goes
 * back to the caller under "activity" with RESULT_OK.
 */
public class TaskActivity extends BaseActivity implements View.OnClickListener, OnNetworkResponse {

    private static final int REQUEST_CODE_BP = 400;
    private static final int REQUEST_CODE_EMPLOYEE = 200;
    private static final int REQUEST_CODE_ATTACHMENTS = 500;

    EditText mSubject, mInformation;
    TextView mSubjectLabel, mStatus, mPriority, mBP, mAssignedTo, mStartDate, mStartTime, mDueDate, mDueTime,
            mReminderDate, mReminderTime, mAttachments;
    CheckBox mReminderCheck;
    LinearLayout mReminderLayout;

    String opportunityID;
    // yyyy-MM-dd, as sent to LN; the text views show MM/dd/yyyy
    String startDateString, dueDateString, reminderDateString;
    Status mSelectedStatus;
    Priority mSelectedPriority;
    Customer mSelectedBP;
    String mAssignedToCode;
    String employeeSearchText;
    boolean isFormEdited = false;
    // the task sent with the last create request, sent again after a token refresh
    Task task;
    private int currentNightMode = Configuration.UI_MODE_NIGHT_UNDEFINED;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.trackLogThread("Task Activity Created");
        AnalyticsService.getInstance().trackPage("New task screen - Android", getLifecycle());
        AnalyticsService.getInstance().trackPageEvent("New task screen launch - Android");
        setContentView(R.layout.activity_task);
        currentNightMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.screens_new_task));

        opportunityID = getIntent().getStringExtra("opportunityID");
        AttachmentsList.getInstance().getAttachments().clear();
        initViews();
        getDefaults();
    }

    private void initViews() {
        mSubjectLabel = findViewById(R.id.taskSubjectLabel);
        mSubject = findViewById(R.id.taskSubject);
        mStatus = findViewById(R.id.taskStatus);
        mPriority = findViewById(R.id.taskPriority);
        mBP = findViewById(R.id.taskBP);
        mAssignedTo = findViewById(R.id.taskAssignedTo);
        mStartDate = findViewById(R.id.taskStartDate);
        mStartTime = findViewById(R.id.taskStartTime);
        mDueDate = findViewById(R.id.taskDueDate);
        mDueTime = findViewById(R.id.taskDueTime);
        mReminderCheck = findViewById(R.id.taskReminderCheck);
        mReminderLayout = findViewById(R.id.taskReminderLayout);
        mReminderDate = findViewById(R.id.taskReminderDate);
        mReminderTime = findViewById(R.id.taskReminderTime);
        mInformation = findViewById(R.id.taskInformation);
        mAttachments = findViewById(R.id.taskAttachments);

        mSubjectLabel.setText(getResources().getString(R.string.subject) + " *");

        mStatus.setOnClickListener(this);
        mPriority.setOnClickListener(this);
        mBP.setOnClickListener(this);
        mAssignedTo.setOnClickListener(this);
        mStartDate.setOnClickListener(this);
        mStartTime.setOnClickListener(this);
        mDueDate.setOnClickListener(this);
        mDueTime.setOnClickListener(this);
        mReminderDate.setOnClickListener(this);
        mReminderTime.setOnClickListener(this);
        mAttachments.setOnClickListener(this);
        mReminderCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mReminderLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                isFormEdited = true;
            }
        });
    }

    /**
     * Starts now and is due a day later; the reminder defaults to the start. Status and priority
     * take the first value LN sent with the defaults.
     */
    private void getDefaults() {
        try {
            LNApplicationData lnApplicationData = LNApplicationData.getInstance();
            SimpleDateFormat requestFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            SimpleDateFormat viewFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
            SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
            Calendar calendar = Calendar.getInstance();
            startDateString = requestFormat.format(calendar.getTime());
            reminderDateString = startDateString;
            mStartDate.setText(viewFormat.format(calendar.getTime()));
            mReminderDate.setText(viewFormat.format(calendar.getTime()));
            mStartTime.setText(timeFormat.format(calendar.getTime()));
            mReminderTime.setText(timeFormat.format(calendar.getTime()));
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            dueDateString = requestFormat.format(calendar.getTime());
            mDueDate.setText(viewFormat.format(calendar.getTime()));
            mDueTime.setText(timeFormat.format(calendar.getTime()));

            if (lnApplicationData.getActivityStatusesForTasks().size() > 0) {
                mSelectedStatus = lnApplicationData.getActivityStatusesForTasks().get(0);
                mStatus.setText(mSelectedStatus.toString());
            }
            if (lnApplicationData.getActivityPrioritiesListForTasks().size() > 0) {
                mSelectedPriority = lnApplicationData.getActivityPrioritiesListForTasks().get(0);
                mPriority.setText(mSelectedPriority.toString());
            }
            mAssignedToCode = lnApplicationData.getAccountManager();
            mAssignedTo.setText(Utils.getText(lnApplicationData.getAccountManager(), lnApplicationData.getAccountManagerName()));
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
                    AnalyticsService.getInstance().trackPageEvent("New task save action - Android");
                    String owner = LNApplicationData.getInstance().getAccountManager();
                    task = new Task(mSubject.getText().toString().trim(),
                            mSelectedPriority != null ? mSelectedPriority.getID() : "",
                            mSelectedStatus != null ? mSelectedStatus.getID() : "",
                            getDateTime(startDateString, mStartTime),
                            getDateTime(dueDateString, mDueTime),
                            mReminderCheck.isChecked(),
                            getDateTime(reminderDateString, mReminderTime),
                            mAssignedToCode != null ? mAssignedToCode : "",
                            owner != null ? owner : "",
                            mSelectedBP != null ? mSelectedBP.getCustomerNumber() : "",
                            mInformation.getText().toString().trim());
                    requestNewTask(task);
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

    /**
     * Date and time in the yyyy-MM-dd'T'HH:mm:ss form LN uses for activity dates.
     */
    private String getDateTime(String date, TextView time) {
        if (TextUtils.isEmpty(date)) {
            return "";
        }
        return date + "T" + Utils.localTimeToStandard(time.getText().toString()) + ":00";
    }

    public boolean validateForm() {
        return !TextUtils.isEmpty(mSubject.getText().toString().trim());
    }

    private void requestNewTask(Task task) {
        Utils.trackLogThread("request for new task");
        BDERequest bdeRequest = new BDERequest();
        bdeRequest.requestBody = Utils.getAPIService().requestForNewTask(task, opportunityID);
        bdeRequest.requestType = Utils.REQUEST_TYPE_API_CREATE_ACTIVITY;
        bdeRequest.reqURL = Utils.getURLForStatusChange(this);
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
                case R.id.taskStatus: {
                    final List<Status> statuses = LNApplicationData.getInstance().getActivityStatusesForTasks();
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
                case R.id.taskPriority: {
                    final List<Priority> priorities = LNApplicationData.getInstance().getActivityPrioritiesListForTasks();
                    ArrayAdapter<Priority> adapter = new ArrayAdapter<Priority>(this, R.layout.dialog_item, R.id.text1, priorities);
                    showAlert(this, getString(R.string.screens_priority), getString(R.string.cancel), adapter, priorities.indexOf(mSelectedPriority), new AlertDialogClickListener() {
                        @Override
                        public void onDialogButtonClick(boolean triggerAction) {
                        }

                        @Override
                        public void OnDialogClick(int pos) {
                            mSelectedPriority = priorities.get(pos);
                            mPriority.setText(mSelectedPriority.toString());
                            isFormEdited = true;
                        }

                        @Override
                        public void onDialogButtonNegativeClick(boolean triggerAction) {
                        }
                    });
                    break;
                }
                case R.id.taskBP: {
                    Intent intent = new Intent(this, ListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("listType", "bp");
                    bundle.putString("title", getResources().getString(R.string.businessPartners));
                    bundle.putString("ID", mSelectedBP != null ? mSelectedBP.getCustomerNumber() : "");
                    intent.putExtras(bundle);
                    startActivityForResult(intent, REQUEST_CODE_BP);
                    break;
                }
                case R.id.taskAssignedTo:
                    SearchTextDialog.show(this, getString(R.string.screens_employees), new SearchTextDialog.OnSearchText() {
                        @Override
                        public void onSearchText(String text) {
                            requestEmployees(text);
                        }
                    });
                    break;
                case R.id.taskStartDate:
                    pickDate(mStartDate, 0);
                    break;
                case R.id.taskDueDate:
                    pickDate(mDueDate, 1);
                    break;
                case R.id.taskReminderDate:
                    pickDate(mReminderDate, 2);
                    break;
                case R.id.taskStartTime:
                    getTimePicker(this, mStartTime);
                    break;
                case R.id.taskDueTime:
                    getTimePicker(this, mDueTime);
                    break;
                case R.id.taskReminderTime:
                    getTimePicker(this, mReminderTime);
                    break;
                case R.id.taskAttachments: {
                    Intent intent = new Intent(this, AttachmentsActivity.class);
                    intent.putExtra(AppConstants.EXTRA_Attachment, AppConstants.ADD_ATTACHMENT_TO_NEW_RECORD);
                    intent.putExtra("FromSession", "activity");
                    startActivityForResult(intent, REQUEST_CODE_ATTACHMENTS);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * which: 0 start, 1 due, 2 reminder. Shows MM/dd/yyyy and keeps yyyy-MM-dd for the request.
     */
    private void pickDate(final TextView dateView, final int which) {
        final Calendar c = Calendar.getInstance();
        String current = which == 0 ? startDateString : which == 1 ? dueDateString : reminderDateString;
        if (!TextUtils.isEmpty(current)) {
            c.set(Integer.valueOf(current.split("-")[0]), Integer.valueOf(current.split("-")[1]) - 1, Integer.valueOf(current.split("-")[2]));
        }
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                String date = String.format(Locale.ENGLISH, "%d-%02d-%02d", year, monthOfYear + 1, dayOfMonth);
                if (which == 0) {
                    startDateString = date;
                } else if (which == 1) {
                    dueDateString = date;
                } else {
                    reminderDateString = date;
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
                        mBP.setText(Utils.getText(mSelectedBP.getCustomerNumber(), mSelectedBP.getCustomerName()));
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
                case Utils.REQUEST_TYPE_API_CREATE_ACTIVITY: {
                    Utils.trackLogThread("success response of new task");
                    final Activity activity = Utils.getAPIService().parseResponseOnActivityCreatedResponse(response.responseData);
                    if (activity != null) {
                        LNApplicationData lnApplicationData = LNApplicationData.getInstance();
                        lnApplicationData.setActivityDirty(true);
                        lnApplicationData.setOpportunityActivityDirty(true);
                        lnApplicationData.setContactActivityDirty(true);
                        lnApplicationData.setCustomerOpportunityActivityDirty(true);
                        NewRecordAttachments.upload(this, activity.getActivityID(), "activity", new NewRecordAttachments.OnUploadsFinished() {
                            @Override
                            public void onUploadsFinished(int failedCount, int totalCount) {
                                dismissProgress();
                                if (failedCount > 0) {
                                    Toast.makeText(TaskActivity.this, String.format(getString(R.string.attachments_Upload_Failure), failedCount, totalCount), Toast.LENGTH_SHORT).show();
                                }
                                Intent intent = getIntent();
                                intent.putExtra("activity", activity);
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
                    case Utils.REQUEST_TYPE_API_CREATE_ACTIVITY:
                        if (task != null) {
                            requestNewTask(task);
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
            if (!TextUtils.isEmpty(mSubject.getText().toString().trim())) {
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
