/*
 * Fills the new-task form from LN's cached lists and the current time, lets each field be changed
 * through the base-class pickers, and on save packs the fields into a Task and sends the create
 * request. The three date strings hold the request form of the dates, while the times are read
 * back from their text views only at save time. Responses come back to onSuccessResponse by
 * request type: the employee list opens the employee picker, and the create response goes to
 * finishCreatedActivity. The last Task sent is kept so requestAgain can send it again.
 */
package com.branerix.ln.customer360.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branerix.ln.customer360.AnalyticsService;
import com.branerix.ln.customer360.R;
import com.branerix.ln.customer360.datamodels.AttachmentsList;
import com.branerix.ln.customer360.datamodels.LNApplicationData;
import com.branerix.ln.customer360.datamodels.Priority;
import com.branerix.ln.customer360.datamodels.Status;
import com.branerix.ln.customer360.datamodels.Task;
import com.branerix.ln.customer360.helpers.Utils;
import com.branerix.ln.customer360.httphelper.BDERequest;
import com.branerix.ln.customer360.httphelper.ResponseData;

import java.util.Calendar;

/**
 * Creates a task in LN. An "opportunityID" extra links it to that business object. The task is
 * owned by, and by default assigned to, the signed-in account manager. The created activity goes
 * back to the caller under "activity" with RESULT_OK.
 */
public class TaskActivity extends NewEntryScreenActivity implements View.OnClickListener {

    EditText mSubject, mInformation;
    TextView mSubjectLabel, mStatus, mPriority, mStartDate, mStartTime, mDueDate, mDueTime,
            mReminderDate, mReminderTime, mAttachments;
    CheckBox mReminderCheck;
    LinearLayout mReminderLayout;

    /**
     * Null when the screen is started without the extra; it is passed as it is with the create
     * request.
     */
    String opportunityID;
    // yyyy-MM-dd, as sent to LN; the text views show MM/dd/yyyy
    String startDateString, dueDateString, reminderDateString;
    /**
     * Stays null when LN sent no task statuses, and save then sends an empty status ID.
     */
    Status mSelectedStatus;
    /**
     * Stays null when LN sent no task priorities, and save then sends an empty priority ID.
     */
    Priority mSelectedPriority;
    // the task sent with the last create request, sent again after a token refresh
    Task task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.trackLogThread("Task Activity Created");
        AnalyticsService.getInstance().trackPage("New task screen - Android", getLifecycle());
        AnalyticsService.getInstance().trackPageEvent("New task screen launch - Android");
        setContentView(R.layout.activity_task);
        setUpActionBar(getString(R.string.screens_new_task));

        opportunityID = getIntent().getStringExtra("opportunityID");
        // The layout must be set before initViews can find the views, and initViews must run
        // before getDefaults, which writes into those views.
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

        // The asterisk marks the subject as the only field validateForm requires.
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
                // Hiding the layout keeps the reminder date and time filled in; save sends them
                // either way, together with the checked flag.
                mReminderLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                // Any toggle marks the form as edited, even when the box is set back to its first
                // state.
                isFormEdited = true;
            }
        });
    }

    /**
     * Starts now and is due a day later; the reminder defaults to the start. Status and priority
     * take the first value LN sent with the defaults.
     */
    private void getDefaults() {
        // If reading the defaults throws, the fields set so far keep their values, and the
        // attachment count below still runs.
        try {
            LNApplicationData lnApplicationData = LNApplicationData.getInstance();
            // One Calendar serves every default: start and reminder are read before the add and
            // due after it, so a start at 14:30 today gives a due time of 14:30 tomorrow.
            Calendar calendar = Calendar.getInstance();
            startDateString = setDate(mStartDate, calendar);
            reminderDateString = setDate(mReminderDate, calendar);
            setTime(mStartTime, calendar);
            setTime(mReminderTime, calendar);
            // Calendar.add rolls over month and year ends, so the due date is always the next
            // calendar day.
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            dueDateString = setDate(mDueDate, calendar);
            setTime(mDueTime, calendar);

            if (lnApplicationData.getActivityStatusesForTasks().size() > 0) {
                mSelectedStatus = lnApplicationData.getActivityStatusesForTasks().get(0);
                mStatus.setText(mSelectedStatus.toString());
            }
            if (lnApplicationData.getActivityPrioritiesListForTasks().size() > 0) {
                mSelectedPriority = lnApplicationData.getActivityPrioritiesListForTasks().get(0);
                mPriority.setText(mSelectedPriority.toString());
            }
            // The code is kept for the request, while the view shows the text Utils.getText builds
            // from the code and the name.
            mAssignedToCode = lnApplicationData.getAccountManager();
            mAssignedTo.setText(Utils.getText(lnApplicationData.getAccountManager(), lnApplicationData.getAccountManagerName()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        updateAttachmentsCount();
    }

    private void updateAttachmentsCount() {
        // Counts the shared AttachmentsList, so the label shows whatever that single list holds
        // for this unsaved task.
        mAttachments.setText(Utils.setAttachmentsCount(this, AttachmentsList.getInstance().getAttachments().size()));
    }

    @Override
    void save() {
        AnalyticsService.getInstance().trackPageEvent("New task save action - Android");
        // The owner is read at save time from LNApplicationData, not taken from the assigned-to
        // field, which can point at another employee.
        String owner = LNApplicationData.getInstance().getAccountManager();
        // Each missing selection is sent as an empty string rather than null, and the reminder
        // date is sent even when the box is unchecked.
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
        // The Task is stored in the field before sending, so requestAgain can send the same object
        // again.
        requestNewTask(task);
    }

    /**
     * Date and time in the yyyy-MM-dd'T'HH:mm:ss form LN uses for activity dates.
     */
    private String getDateTime(String date, TextView time) {
        // With no date the whole value is empty, and the time view is ignored.
        if (TextUtils.isEmpty(date)) {
            return "";
        }
        // The seconds are always zero: a date string D with a time that localTimeToStandard turns
        // into 14:30 gives D + "T14:30:00".
        return date + "T" + Utils.localTimeToStandard(time.getText().toString()) + ":00";
    }

    @Override
    public boolean validateForm() {
        // Whitespace alone fails the check because the subject is trimmed first.
        return !TextUtils.isEmpty(mSubject.getText().toString().trim());
    }

    private void requestNewTask(Task task) {
        Utils.trackLogThread("request for new task");
        // opportunityID may be null here when the screen was started without the extra.
        sendRequest(Utils.REQUEST_TYPE_API_CREATE_ACTIVITY, Utils.getAPIService().requestForNewTask(task, opportunityID), Utils.getURLForStatusChange(this));
    }

    @Override
    public void onClick(View view) {
        // A failure in any picker is printed, and the click has no further effect.
        try {
            switch (view.getId()) {
                case R.id.taskStatus:
                    pickItem(getString(R.string.statuses), LNApplicationData.getInstance().getActivityStatusesForTasks(), mSelectedStatus, new OnItemPicked<Status>() {
                        @Override
                        public void onItemPicked(Status status) {
                            mSelectedStatus = status;
                            mStatus.setText(mSelectedStatus.toString());
                        }
                    });
                    break;
                case R.id.taskPriority:
                    pickItem(getString(R.string.screens_priority), LNApplicationData.getInstance().getActivityPrioritiesListForTasks(), mSelectedPriority, new OnItemPicked<Priority>() {
                        @Override
                        public void onItemPicked(Priority priority) {
                            mSelectedPriority = priority;
                            mPriority.setText(mSelectedPriority.toString());
                        }
                    });
                    break;
                case R.id.taskBP:
                    // Passes the current customer number, or an empty string when no business
                    // partner has been picked.
                    businessPartnersListScreen(mSelectedBP != null ? mSelectedBP.getCustomerNumber() : "", REQUEST_CODE_BP);
                    break;
                case R.id.taskAssignedTo:
                    searchEmployees();
                    break;
                case R.id.taskStartDate:
                    // The index chooses which date string is handed to the picker and which is
                    // updated; see pickDate below.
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
                case R.id.taskAttachments:
                    attachmentsScreen();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * which: 0 start, 1 due, 2 reminder. Shows MM/dd/yyyy and keeps yyyy-MM-dd for the request.
     */
    private void pickDate(final TextView dateView, final int which) {
        // The nested conditional maps 0 to start, 1 to due and any other value to reminder. The
        // callback only stores the picked date string, and the view is passed to the base-class
        // picker.
        pickDate(dateView, which == 0 ? startDateString : which == 1 ? dueDateString : reminderDateString, new OnDatePicked() {
            @Override
            public void onDatePicked(String date) {
                if (which == 0) {
                    startDateString = date;
                } else if (which == 1) {
                    dueDateString = date;
                } else {
                    reminderDateString = date;
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The attachments case recounts the shared list whatever the result code, so a cancelled
        // attachments screen still refreshes the label.
        super.onActivityResult(requestCode, resultCode, data);
        try {
            switch (requestCode) {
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
                    // The current assignee code is passed along, or an empty string when none is
                    // set.
                    employeesListScreen(response, mAssignedToCode != null ? mAssignedToCode : "", REQUEST_CODE_EMPLOYEE);
                    break;
                case Utils.REQUEST_TYPE_API_CREATE_ACTIVITY: {
                    Utils.trackLogThread("success response of new task");
                    finishCreatedActivity(response);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Progress is dismissed only when handling a response throws.
            dismissProgress();
        }
    }

    @Override
    String attachmentsSession() {
        return "activity";
    }

    @Override
    void requestAgain(BDERequest bdeRequest) {
        // Does nothing when save has not run yet. Edits made after the last save are not in the
        // resent Task.
        if (task != null) {
            requestNewTask(task);
        }
    }

    @Override
    EditText nameField() {
        // The subject serves as this screen's name field.
        return mSubject;
    }
}
