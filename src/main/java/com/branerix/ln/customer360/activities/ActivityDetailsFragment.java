/*
 * Shows one activity record (a task, appointment or call) taken from the fragment arguments, lets
 * the user change its status, dates, reminder, call duration and call direction, and saves the
 * changes through a network request. onViewCreated reads the arguments and binds the views.
 * onActivityCreated adopts the host MainActivity, fills the screen through updateUi, restores
 * edits stashed before a rotation, and installs the Save menu handler. Saving builds a separate
 * Activity payload from the date fields and sends a "changeRequest_status" request. Every network
 * callback is routed by the request's requestType string. Two kinds of state are shared: the
 * static Utils.IS_FORM_EDITED flag, and the pairs of date values, where each date is kept both as
 * a yyyy-MM-dd string field and as MM/dd/yyyy text on screen.
 */
package com.branerix.ln.customer360.activities;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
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
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.branerix.ln.customer360.AnalyticsService;
import com.branerix.ln.customer360.MapsActivity;
import com.branerix.ln.customer360.R;
import com.branerix.ln.customer360.datamodels.Activity;
import com.branerix.ln.customer360.datamodels.Attachment;
import com.branerix.ln.customer360.datamodels.CommonEntity;
import com.branerix.ln.customer360.datamodels.DirectionsForCall;
import com.branerix.ln.customer360.datamodels.LNApplicationData;
import com.branerix.ln.customer360.datamodels.Priority;
import com.branerix.ln.customer360.datamodels.ShowTime;
import com.branerix.ln.customer360.datamodels.Status;
import com.branerix.ln.customer360.helpers.Utils;
import com.branerix.ln.customer360.httphelper.BDERequest;
import com.branerix.ln.customer360.httphelper.NetworkAdapter;
import com.branerix.ln.customer360.httphelper.OnNetworkResponse;
import com.branerix.ln.customer360.httphelper.ResponseData;
import com.branerix.ln.customer360.sharedpreferences.SharedValues;

import java.security.cert.X509Certificate;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * provides activity details to user
 */
public class ActivityDetailsFragment extends Fragment implements OnNetworkResponse, View.OnClickListener, UpdateUIListener {
    /**
     * Request code for the attachments screen. onActivityResult matches it and then downloads the
     * attachments again.
     */
    final int Attachments_REQUEST_CODE = 200;
    /**
     * Request code for the location permission prompt. onRequestPermissionsResult matches it and
     * then opens the map.
     */
    private final static int PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 256;
    /**
     * Request code for MapsActivity. The map is started from accessLocationWithMapActivity, and
     * again after the system location-settings dialog is accepted. The result carries the latitude
     * and longitude extras.
     */
    private static final int MAP_REQUEST_CODE = 133;
    /**
     * The record on screen. It comes from the "activity" argument and is replaced by the parsed
     * server response after a successful save. While it is null, updateUi does nothing.
     */
    Activity activity;
    /**
     * mSelectedStatus is the status chosen in the dialog, or the one matched from the record.
     * mPreviouslySelectedStatus is what the error callbacks put back when a save fails.
     */
    Status mSelectedStatus, mPreviouslySelectedStatus;
    /**
     * The call direction picked from the direction list. It is copied into the save payload only
     * when the task type is "call".
     */
    DirectionsForCall mSelectedDirectionForCalls;
    /**
     * Index passed to the choice dialogs as the preselected row. The status dialog and the
     * direction dialog both write it, so it holds whichever index was matched or chosen last.
     */
    int m_result = -1;
    TextView mActivityCode, mActivitySubject, mReferenceCustomerName, mStartDate, mStartTime, mEndDate, mEndTime, mReminderDate, mReminderTime, mReminderTimeForAppointment, mStatus, mDirection;
    TextView mReminderTimeLabel, mLocation, mLocationLabel, mAssignTo, mAssignToLabel, mShowTimeAsLabel;
    ImageView mMapLocation, imageView;
    /**
     * Holds two things at different times. One is the snapshot of unsaved edits that
     * onConfigurationChanged builds before the detach/attach. The other is the payload built by
     * the Save handler. It is set to null only after a successful save, so onActivityCreated
     * treats any non-null value as state to restore.
     */
    Activity activityForStatusChage;
    LinearLayout dropDownButton, mReminderDateAndTimeLabel, mEndDateLabel, mDueDateAndTimeLabel;
    TextView mDue, mDueTime, mOwner, mOwnerLabel, mPriority, mPriorityLabel, mInformation, mInformationLabel;
    TextView mDuraionLabel, mDurationColon, mDirectionLabel, mActivityLabel;
    EditText mDuration, mDurationMinutes;
    CheckBox mReminderCheck;
    /**
     * dfDate1 produces the yyyy-MM-dd form stored in the date string fields. dfDate produces the
     * MM/dd/yyyy form shown on screen, and it uses the default locale.
     */
    DateFormat dfDate1 = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    DateFormat dfDate = new SimpleDateFormat("MM/dd/yyyy");
    /**
     * These two are computed once when the fragment object is built. They hold the date and time
     * of construction, not of the moment they are later put on screen.
     */
    final String dateForTextField = dfDate.format(Calendar.getInstance().getTime());
    DateFormat dfTime = new SimpleDateFormat("HH:mm");
    final String timeForTextFiled = dfTime.format(Calendar.getInstance().getTime());
    TextView mShowTimeAs;
    /**
     * Dates in yyyy-MM-dd form, matching the date text on screen. A null or empty value means no
     * date, and getDateFromPicker then returns an empty string for it (except the start date,
     * which can fall back to today).
     */
    private String startDateString, endDateString, reminderDateString, mDueDateString;
    /**
     * isActivityStatusClicked records that the user picked a status, so the map icon is
     * re-evaluated after a rotation restore. isFormEdited carries Utils.IS_FORM_EDITED across the
     * detach/attach.
     */
    private boolean isActivityStatusClicked, isFormEdited;
    /**
     * Title text from the "fromFragment" argument. It is used as the action bar title on large
     * screens.
     */
    private String fromFragment;
    private LinearLayout showTimeLayout;
    /**
     * Constructed here so the field is never null. onActivityCreated replaces it with the real
     * host when the host is a MainActivity.
     */
    private MainActivity mainActivity = new MainActivity();
    private TextView mAttachments;
    private ImageView mAttachmentsInfoIcon;
    /**
     * Last known attachment count. onResume shows it again so the label survives view recreation.
     */
    private int attachmentsCount = 0;
    /**
     * A value of 0 means no location has been captured. The map result sets both values. The GPS
     * post and a failed save reset latitude to 0. Both checkLatLong methods test these values.
     */
    double latitude = 0, longitude = 0;
    /**
     * Guards onResume so the attachment download starts only on the first resume of this fragment
     * instance. It is never reset, so later refreshes come from onActivityResult.
     */
    private boolean isAttachmentsRequested = false;
    /**
     * The orientation last seen. onConfigurationChanged acts only when a new configuration
     * actually changes it.
     */
    private int currentOrientation;


    /**
     * Only inflates the layout. Views are looked up later in onViewCreated through initViews.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_activity_details, container, false);

        return view;
    }

    /**
     * Refreshes the attachment label, the action bar title and the menu state each time the
     * fragment resumes. On the first resume only, it also starts the attachment download.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            if (mAttachments != null)
                mAttachments.setText(Utils.setAttachmentsCount(mainActivity, attachmentsCount));
            if (mainActivity != null) {
                // Title rules: on a large screen use the fromFragment argument; otherwise use the
                // record's type, or the generic activity string when there is no record.
                if (mainActivity.isLargeScreen())
                    mainActivity.setActionBarTitle(fromFragment);
                else if (activity != null)
                    mainActivity.setActionBarTitle(activity.getType());
                else
                    mainActivity.setActionBarTitle(getString(R.string.activity));
            }

            updateSaveButton();
            // The flag is set before the download so that a later resume does not fire a second
            // fetch.
            if (!isAttachmentsRequested) {
                isAttachmentsRequested = true;
                // Clears the locally stored attachments of origin "activity" before downloading,
                // so the count is built only from the fresh response.
                Utils.getAPIService().clearAllAttachmentsByOrigin("activity");
                downloadAttachments();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Recorded now so that onConfigurationChanged can tell a real rotation from other
        // configuration changes.
        currentOrientation = getResources().getConfiguration().orientation;
        // Mirrors the whole view horizontally for right-to-left layouts, but only when
        // Utils.IS_ACTIVITY is set.
        if(Utils.isRTL() && Utils.IS_ACTIVITY){
            view.setRotationY(180);
        }
        // Without arguments, activity stays null and fromFragment stays null. updateUi then leaves
        // the views unfilled.
        if (getArguments() != null) {
            fromFragment = getArguments().getString("fromFragment");
            activity = getArguments().getParcelable("activity");

        }
        // Binding must come before onActivityCreated, because updateUi and the restore code write
        // to these fields.
        initViews(view);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {

            AnalyticsService.getInstance().trackPage("Activity details screen - Android", getLifecycle());
            AnalyticsService.getInstance().trackPageEvent("Activity details screen launch - Android");

            // Only a MainActivity host is adopted. It gets this fragment as its UpdateUIListener,
            // and the search menu is shown only on large screens.
            if (getActivity() instanceof MainActivity) {
                mainActivity = (MainActivity) getActivity();
                mainActivity.setListener(this);
                if (mainActivity.isLargeScreen())
                    mainActivity.showSearchMenu(true);
                else
                    mainActivity.showSearchMenu(false);
            }

            Utils.IS_FORM_EDITED = false;

            // Fills the screen from the record first. The restore block below then overwrites
            // single fields with the stashed edits.
            updateUi();

            // Restore branch. It runs only on large screens in the IS_ACTIVITY context, and only
            // when activityForStatusChage still holds data (a rotation snapshot, or a payload from
            // a save that did not succeed).
            if (activityForStatusChage != null && Utils.IS_ACTIVITY && mainActivity.isLargeScreen()) {
                // The record's own status becomes the value to fall back to, and the stashed
                // status becomes the current choice.
                if (activity != null)
                    mPreviouslySelectedStatus = new Status(activity.getStatusID(), activity.getStatus());
                mSelectedStatus = new Status(activityForStatusChage.getStatusID(), activityForStatusChage.getStatus());

                // The snapshot stores "yyyy-MM-dd HH:mm" joined by a single space. Splitting it
                // gives the storage date at index 0 and the time text at index 1; for example, a
                // value ending in " 14:30" puts 14:30 into the time field.
                String startDate[] = null;
                if (activityForStatusChage.getStartDate()!=null){
                    startDate = activityForStatusChage.getStartDate().split(" ", -1);
                    startDateString = startDate[0];
                    mStartTime.setText(startDate[1]);
                    mStartDate.setText(startDateString != null ? Utils.changeDateFormat(startDateString) : "");

                }
                Utils.IS_FORM_EDITED = isFormEdited;

                // Task snapshots carry reminder and due dates. All other types carry an end date
                // instead, mirroring how onConfigurationChanged builds them.
                if (activityForStatusChage.getType().equals("Task")) {

                    String reminderDate[]=null;
                    if (activityForStatusChage.getReminderDate()!=null){
                        reminderDate = activityForStatusChage.getReminderDate().split(" ");
                    }

                    // With no stashed reminder date, the reminder fields are emptied and
                    // reminderDateString is set to null, so a save sends an empty reminder date.
                    if (reminderDate!=null){
                        reminderDateString = reminderDate[0];
                        mReminderTime.setText(reminderDate[1]);
                        mReminderDate.setText(reminderDateString != null ? Utils.changeDateFormat(reminderDateString) : "");
                    } else{
                        reminderDateString = null;
                        mReminderDate.setText("");
                        mReminderTime.setText("");
                    }

                    // The checkbox is set from the snapshot. The checked-change listener that
                    // updateUi already attached may run on this change.
                    mReminderCheck.setChecked(activityForStatusChage.isReminderCheck());

                    if (activityForStatusChage.getDueDate()!=null) {
                        String dueDate[] = activityForStatusChage.getDueDate().split(" ");
                        mDueDateString = dueDate[0];
                        mDueTime.setText(dueDate[1]);
                        mDue.setText(mDueDateString != null ? Utils.changeDateFormat(mDueDateString) : "");
                    }
                } else {
                    if (activityForStatusChage.getEndDate()!=null) {
                        String endDate[] = activityForStatusChage.getEndDate().split(" ");
                        if (endDate!=null){
                            endDateString = endDate[0];
                            mEndTime.setText(endDate[1]);
                            mEndDate.setText(endDateString != null ? Utils.changeDateFormat(endDateString) : "");
                        }

                    }
                }
                // The status text shows the description of the stashed status, not the record's
                // own status.
                mStatus.setText(mSelectedStatus != null ? mSelectedStatus.getDescription() : "");
                // The map icon is re-evaluated only if the user had picked a status before the
                // rotation. Otherwise updateUi already hid it.
                if (isActivityStatusClicked)
                    updateMapIcon();
            }

            // The Save handler is installed on the host's menu item each time the view is created.
            // Returning false from it leaves further menu handling to the host.
            if (mainActivity.menu != null) {

                mainActivity.menu.findItem(R.id.actionSave).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {

                        // A request is sent only when some edit has set the global flag. Otherwise
                        // the user gets a "not modified" toast.
                        if (Utils.IS_FORM_EDITED) {
                            AnalyticsService.getInstance().trackPageEvent("Activity save action - Android");
                            Utils.trackLogThread("Activity save action - Android");

                            // For held or completed statuses with GPS tracking on, saving needs a
                            // captured location. Without one, the register-location alert is shown
                            // and nothing is sent.
                            if (checkLatLongForStatus()) {
                                // The payload is a fresh Activity, not the loaded record. Each
                                // date is turned into the server's "yyyy-MM-ddTHH:mm:00" form by
                                // getDateFromPicker. An empty date field gives an empty string.
                                activityForStatusChage = new Activity();
                                activityForStatusChage.setStatus(mSelectedStatus.getID());
                                activityForStatusChage.setEndDate(getDateFromPicker("endDate", mEndTime, endDateString));
                                activityForStatusChage.setReminderDate(getDateFromPicker("reminderDate", mReminderTime, reminderDateString));
                                activityForStatusChage.setReminderCheck(mReminderCheck.isChecked());
                                activityForStatusChage.setDueDate(getDateFromPicker("dueDate", mDueTime, mDueDateString));
                                activityForStatusChage.setStartDate(getDateFromPicker("startDate", mStartTime, startDateString));
                                // The task type is copied from the loaded record. Duration and
                                // direction are added only for calls, with the duration text
                                // normalised by Utils.updateLocaleToStandardObjectForIntegers.
                                activityForStatusChage.setTaskTypeID(activity.getTaskTypeID());
                                if (activity.getTaskTypeID().equals("call")) {
                                    activityForStatusChage.setDurationInHours(Utils.updateLocaleToStandardObjectForIntegers(mDuration.getText().toString()));
                                    activityForStatusChage.setDurationInMinutes(Utils.updateLocaleToStandardObjectForIntegers(mDurationMinutes.getText().toString()));
                                    if (mSelectedDirectionForCalls != null)
                                        activityForStatusChage.setDirection(mSelectedDirectionForCalls.getID());
                                }
                                // The record's ID identifies which server record to change. The
                                // response is handled in onSuccessResponse under
                                // "changeRequest_status".
                                requestForChangeStatus(activityForStatusChage, activity.getActivityID());
                            } else {
                                showRegisterLocationAlert();
                            }

                        } else
                            Toast.makeText(mainActivity, getResources().getString(R.string.dataNotModified), Toast.LENGTH_SHORT).show();

                        // The keyboard is closed whether or not a request was sent.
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
     * Joins a stored yyyy-MM-dd date string with the time shown in the given TextView into "date T
     * time :00". The parameter names say end date, but every date type goes through here. If
     * Utils.localTimeToStandard returns 09:15 for the shown time, the result ends in "T09:15:00".
     */
    public String getDateFromPicker(String type, TextView mEndTime, String endDateString) {
        String date = "";
        // Fallbacks taken at call time: the current time, used when the time field is empty, and
        // today's date, used only for a start time with no start date.
        String time = new SimpleDateFormat("HH:mm", Locale.ENGLISH).format(Calendar.getInstance().getTime());
        String currentEndData = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(Calendar.getInstance().getTime());

        // Start dates have an extra case: a time with no date is combined with today's date. Every
        // other type returns "" when its date string is empty, even if a time is shown.
        if (type.equals("startDate")) {
            if (!TextUtils.isEmpty(endDateString)) {
                if (!TextUtils.isEmpty(mEndTime.getText().toString())) {
                    // Date and time both present: the shown time is used.
                    date = endDateString + "T" + Utils.localTimeToStandard(mEndTime.getText().toString()) + ":00";
                } else
                    date = endDateString + "T" + Utils.localTimeToStandard(time) + ":00";
            } else if (TextUtils.isEmpty(endDateString) && !TextUtils.isEmpty(mEndTime.getText().toString())) {
                date = currentEndData + "T" + Utils.localTimeToStandard(mEndTime.getText().toString()) + ":00";
            }

        } else {
            if (!TextUtils.isEmpty(endDateString)) {
                if (!TextUtils.isEmpty(mEndTime.getText().toString())) {
                    date = endDateString + "T" + Utils.localTimeToStandard(mEndTime.getText().toString()) + ":00";
                } else
                    date = endDateString + "T" + Utils.localTimeToStandard(time) + ":00";
            }
        }
        // Returns "" when neither rule applied, for example when both the date and the time are
        // empty.
        return date;
    }


    /**
     * Renders the loaded record into the views and decides per task type which fields are visible
     * and which are clickable. Nothing happens when activity is null. Any exception is caught and
     * printed, so a failure partway leaves the views after it as they were.
     */
    private void updateUi() {
        try {
            if (activity != null) {

                // The "activity" heading appears only on a large screen outside the IS_ACTIVITY
                // context.
                if (mainActivity.isLargeScreen() && !Utils.IS_ACTIVITY)
                    mActivityLabel.setVisibility(View.VISIBLE);
                else
                    mActivityLabel.setVisibility(View.GONE);


                mActivitySubject.setText(activity.getSubject() != null ? activity.getSubject() : "");
                mActivityCode.setText(activity.getActivityID() != null ? activity.getActivityID() : "");
                mReferenceCustomerName.setText(activity.getRefBP() != null ? activity.getRefBP() : "");
                // Utils.getTimeFormat is expected to return a date and a time separated by a
                // space. The code below shows the first part with "-" turned into "/" and the
                // second part as the time.
                String startDate = Utils.getTimeFormat(activity.getStartDate());


                // The stored date strings take the part before "T" of each server value. Saving
                // without touching a date therefore sends the original date back.
                if (activity.getStartDate() != null)
                    startDateString = activity.getStartDate().split("T")[0];
                if (activity.getEndDate() != null)
                    endDateString = activity.getEndDate().split("T")[0];
                if (activity.getReminderDate() != null)
                    reminderDateString = activity.getReminderDate().split("T")[0];
                if (activity.getDueDate() != null)
                    mDueDateString = activity.getDueDate().split("T")[0];


                mStartDate.setText(startDate != null ? startDate.split(" ")[0].replace("-", "/") : "");
                mStartTime.setText(startDate != null ? startDate.split(" ")[1] : "");


                // Hidden until a held or completed status is chosen. updateMapIcon shows it.
                mMapLocation.setVisibility(View.GONE);

                if (activity.getTaskTypeID().equals("task") || activity.getTaskTypeID().equals("appointment")) {
                    if (Utils.IS_ACTIVITY || Utils.IS_OPPORTUNITY || Utils.IS_CUSTOMER) {
                        dropDownButton.setOnClickListener(this);
                        imageView.setVisibility(View.VISIBLE);
                        mStartTime.setOnClickListener(this);
                        mEndTime.setOnClickListener(this);
                        mStartDate.setOnClickListener(this);
                        mEndDate.setOnClickListener(this);
                        mDue.setOnClickListener(this);
                        mDueTime.setOnClickListener(this);
                        if (activity.isReminderCheck()) {
                            mReminderDate.setOnClickListener(this);
                            mReminderTime.setOnClickListener(this);
                        }


                    } else {
                        dropDownButton.setOnClickListener(null);
                        imageView.setVisibility(View.GONE);

                    }
                } else {
                    dropDownButton.setOnClickListener(null);
                    imageView.setVisibility(View.GONE);
                }

                // Due and end values use the same space-split display as the start date. A null
                // server value gives empty fields.
                String due = Utils.getTimeFormat(activity.getDueDate());
                mDue.setText(due != null ? due.split(" ")[0].replace("-", "/") : "");
                mDueTime.setText(due != null ? due.split(" ")[1] : "");

                String end = Utils.getTimeFormat(activity.getEndDate());
                mEndDate.setText(end != null ? end.split(" ")[0].replace("-", "/") : "");
                mEndTime.setText(end != null ? end.split(" ")[1] : "");

                // Computed once and captured by the checkbox listener below. Re-checking the
                // reminder therefore restores the record's own reminder date, not a date picked
                // earlier.
                String reminderDate = Utils.getTimeFormat(activity.getReminderDate());

                // Task layout: shows the reminder date, due date, priority, owner, assignee and
                // information. Hides direction, duration, location, show-time and end date.
                if (activity.getTaskTypeID().equals("task")) {

                    // The reminder checkbox can be changed only in the same contexts that allow
                    // editing dates.
                    if (Utils.IS_ACTIVITY || Utils.IS_OPPORTUNITY || Utils.IS_CUSTOMER) {
                        mReminderCheck.setEnabled(true);
                    } else {
                        mReminderCheck.setEnabled(false);
                    }

                    mReminderDate.setVisibility(View.VISIBLE);
                    mReminderDateAndTimeLabel.setVisibility(View.VISIBLE);
                    mDirectionLabel.setVisibility(View.GONE);
                    mDirection.setVisibility(View.GONE);
                    mDuraionLabel.setVisibility(View.GONE);
                    mDuration.setVisibility(View.GONE);
                    mDurationMinutes.setVisibility(View.GONE);
                    mDurationColon.setVisibility(View.GONE);
                    mInformation.setVisibility(View.VISIBLE);
                    mInformationLabel.setVisibility(View.VISIBLE);
                    mPriority.setVisibility(View.VISIBLE);
                    mPriorityLabel.setVisibility(View.VISIBLE);
                    mOwner.setVisibility(View.VISIBLE);
                    mOwnerLabel.setVisibility(View.VISIBLE);
                    mDue.setVisibility(View.VISIBLE);
                    mDueDateAndTimeLabel.setVisibility(View.VISIBLE);
                    mLocation.setVisibility(View.GONE);
                    mLocationLabel.setVisibility(View.GONE);
                    mAssignTo.setVisibility(View.VISIBLE);
                    mAssignToLabel.setVisibility(View.VISIBLE);
                    mShowTimeAsLabel.setVisibility(View.GONE);
                    mShowTimeAs.setVisibility(View.GONE);
                    if (showTimeLayout != null)
                        showTimeLayout.setVisibility(View.GONE);
                    mReminderTimeForAppointment.setVisibility(View.GONE);
                    mReminderTimeLabel.setVisibility(View.GONE);
                    mEndDate.setVisibility(View.GONE);
                    mEndDateLabel.setVisibility(View.GONE);

                    Priority priority = Utils.getPriority(activity.getPriority());
                    mPriority.setText(priority != null ? priority.getDescription() : "");
                    mInformation.setText(activity.getInformation() != null ? activity.getInformation() : "");
                    mOwner.setText(activity.getOwner() != null ? activity.getOwner() : "");
                    mAssignTo.setText(activity.getAssignTo() != null ? activity.getAssignTo() : "");
                    mReminderCheck.setChecked(activity.isReminderCheck());

                    // Reminder text is filled only when the record's reminder is on. Otherwise the
                    // fields are cleared.
                    if (activity.isReminderCheck()) {

                        mReminderDate.setText(reminderDate != null ? reminderDate.split(" ")[0].replace("-", "/") : "");
                        mReminderTime.setText(reminderDate != null ? reminderDate.split(" ")[1] : "");

                    } else {

                        mReminderDate.setText("");
                        mReminderTime.setText("");

                    }

                    // Turning the reminder on re-enables its pickers and restores the record's
                    // reminder. If that is empty, it uses the date and time captured when the
                    // fragment was built. Turning it off disables the pickers, clears the text and
                    // sets reminderDateString to null, so a save sends an empty reminder date.
                    // Either change marks the form edited.
                    mReminderCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {

                                mReminderDate.setOnClickListener(ActivityDetailsFragment.this);
                                mReminderTime.setOnClickListener(ActivityDetailsFragment.this);

                                mReminderDate.setText(reminderDate != null ? reminderDate.split(" ")[0].replace("-", "/") : "");
                                mReminderTime.setText(reminderDate != null ? reminderDate.split(" ")[1] : "");

                                if (TextUtils.isEmpty(mReminderDate.getText().toString().trim())) {
                                    mReminderDate.setText(dateForTextField);
                                    // Keeps the stored yyyy-MM-dd value in step with the default
                                    // date just put on screen.
                                    reminderDateString = dfDate1.format(Calendar.getInstance().getTime());
                                }
                                if (TextUtils.isEmpty(mReminderTime.getText().toString().trim()))
                                    mReminderTime.setText(timeForTextFiled);

                            } else {

                                mReminderDate.setOnClickListener(null);
                                mReminderTime.setOnClickListener(null);
                                mReminderDate.setText("");
                                reminderDateString = null;
                                mReminderTime.setText("");

                            }
                            Utils.IS_FORM_EDITED = true;
                        }
                    });
                } else if (activity.getTaskTypeID().equals("appointment")) {

                    mDirectionLabel.setVisibility(View.GONE);
                    mDirection.setVisibility(View.GONE);
                    mDuraionLabel.setVisibility(View.GONE);
                    mDuration.setVisibility(View.GONE);
                    mDurationMinutes.setVisibility(View.GONE);
                    mDurationColon.setVisibility(View.GONE);
                    mReminderDate.setVisibility(View.GONE);
                    mReminderDateAndTimeLabel.setVisibility(View.GONE);
                    mInformation.setVisibility(View.GONE);
                    mInformationLabel.setVisibility(View.GONE);
                    mPriority.setVisibility(View.GONE);
                    mPriorityLabel.setVisibility(View.GONE);
                    mOwner.setVisibility(View.GONE);
                    mOwnerLabel.setVisibility(View.GONE);
                    mDue.setVisibility(View.GONE);
                    mDueDateAndTimeLabel.setVisibility(View.GONE);
                    mAssignTo.setVisibility(View.GONE);
                    mAssignToLabel.setVisibility(View.GONE);
                    mShowTimeAsLabel.setVisibility(View.VISIBLE);
                    mShowTimeAs.setVisibility(View.VISIBLE);
                    if (showTimeLayout != null)
                        showTimeLayout.setVisibility(View.VISIBLE);
                    mLocation.setVisibility(View.VISIBLE);
                    mEndDate.setVisibility(View.VISIBLE);
                    mEndDateLabel.setVisibility(View.VISIBLE);
                    mLocationLabel.setVisibility(View.VISIBLE);
                    mReminderTime.setVisibility(View.GONE);
                    mReminderTimeForAppointment.setVisibility(View.VISIBLE);
                    mReminderTimeLabel.setVisibility(View.VISIBLE);
                    mReminderCheck.setChecked(activity.isReminderCheck());
                    ShowTime showTime = Utils.getShowTime(activity.getShowTimeAs());
                    mShowTimeAs.setText(showTime != null ? showTime.getDescription() : "");
                    mLocation.setText(activity.getLocation() != null ? activity.getLocation() : "");
                    // The reminder unit comes from the record's reminder type. It is shown after
                    // the formatted reminder value only when the reminder is on.
                    CommonEntity reminderType = Utils.getReminderType(activity.getReminderType());
                    if (activity.isReminderCheck()) {

                        mReminderTimeForAppointment.setText(Utils.parseIntegerValueToFormattedString(activity.getReminderValue()) + " " + (reminderType != null ? reminderType.description : ""));

                    } else {
                        mReminderTimeForAppointment.setText("");
                    }

                } else if (activity.getTaskTypeID().equals("call")) {
                    // Calls get the status dropdown here whatever the context, unlike tasks and
                    // appointments, which are gated by the context flags above.
                    dropDownButton.setOnClickListener(this);
                    imageView.setVisibility(View.VISIBLE);

                    // Call layout: shows direction, a duration split into hours and minutes,
                    // information and show-time. Hides owner, priority, due date, location and end
                    // date.
                    mDirectionLabel.setVisibility(View.VISIBLE);
                    mDirection.setVisibility(View.VISIBLE);
                    mDuraionLabel.setVisibility(View.VISIBLE);
                    mDuration.setVisibility(View.VISIBLE);
                    mDurationMinutes.setVisibility(View.VISIBLE);
                    mDurationColon.setVisibility(View.VISIBLE);
                    mReminderDate.setVisibility(View.GONE);
                    mReminderDateAndTimeLabel.setVisibility(View.GONE);
                    mInformation.setVisibility(View.VISIBLE);
                    mInformationLabel.setVisibility(View.VISIBLE);
                    mPriority.setVisibility(View.GONE);
                    mPriorityLabel.setVisibility(View.GONE);
                    mOwner.setVisibility(View.GONE);
                    mOwnerLabel.setVisibility(View.GONE);
                    mDue.setVisibility(View.GONE);
                    mDueDateAndTimeLabel.setVisibility(View.GONE);
                    mAssignTo.setVisibility(View.GONE);
                    mAssignToLabel.setVisibility(View.GONE);
                    mShowTimeAsLabel.setVisibility(View.VISIBLE);
                    mShowTimeAs.setVisibility(View.VISIBLE);
                    if (showTimeLayout != null)
                        showTimeLayout.setVisibility(View.VISIBLE);
                    mLocation.setVisibility(View.GONE);
                    mEndDate.setVisibility(View.GONE);
                    mEndDateLabel.setVisibility(View.GONE);
                    mLocationLabel.setVisibility(View.GONE);
                    mReminderTime.setVisibility(View.GONE);
                    mReminderTimeForAppointment.setVisibility(View.VISIBLE);
                    mReminderTimeLabel.setVisibility(View.VISIBLE);
                    mReminderCheck.setChecked(activity.isReminderCheck());
                    ShowTime showTime = Utils.getShowTime(activity.getShowTimeAs());
                    mInformation.setText(activity.getInformation() != null ? activity.getInformation() : "");
                    mShowTimeAs.setText(showTime != null ? showTime.getDescription() : "");
                    mLocation.setText(activity.getLocation() != null ? activity.getLocation() : "");

                    // When the record has neither duration part, the fields default to 0 hours and
                    // 30 minutes. These defaults are sent only if some other edit sets the edited
                    // flag.
                    if (activity.getDurationInHours().isEmpty() && activity.getDurationInMinutes().isEmpty()) {
                        mDuration.setText(Utils.parseIntegerValueToFormattedString("0"));
                        mDurationMinutes.setText(Utils.parseIntegerValueToFormattedString("30"));
                    } else {
                        mDuration.setText(activity.getDurationInHours());
                        mDurationMinutes.setText(activity.getDurationInMinutes());
                    }

                    // Marks the form edited only when the text differs from the record's stored
                    // hours. Typing back the original value does not clear the flag again.
                    mDuration.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            if (!activity.getDurationInHours().equals(s.toString())) {
                                Utils.IS_FORM_EDITED = true;
                            }

                        }

                    });

                    // Same rule for minutes, compared against the record's stored minutes string.
                    mDurationMinutes.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            if (!activity.getDurationInMinutes().equals(s.toString())) {
                                Utils.IS_FORM_EDITED = true;
                            }

                        }

                    });

                    // Finds the direction whose description matches the record's direction,
                    // ignoring case. If several match, the last one wins. No match leaves the
                    // previous selection in place.
                    ArrayList<DirectionsForCall> data = LNApplicationData.getInstance().getActivityDirectionsAsListForCalls();
                    if (data.size() > 0) {
                        for (int i = 0; i < data.size(); i++) {
                            if (data.get(i).getDescription().equalsIgnoreCase(activity.getDirection())) {
                                mSelectedDirectionForCalls = LNApplicationData.getInstance().getActivityDirectionsAsListForCalls().get(i);
                            }
                        }
                    }

                    mDirection.setText(mSelectedDirectionForCalls != null ? mSelectedDirectionForCalls.toString() : "");

                    CommonEntity reminderType = Utils.getReminderType(activity.getReminderType());
                    if (activity.isReminderCheck()) {

                        mReminderTimeForAppointment.setText(Utils.parseIntegerValueToFormattedString(activity.getReminderValue()) + " " + (reminderType != null ? reminderType.description : ""));

                    } else {
                        mReminderTimeForAppointment.setText("");
                    }

                }


                // Applies to every type. For tasks this repeats the fill done in the task branch.
                // For appointments and calls it fills the hidden reminder date fields.
                if (activity.isReminderCheck()) {

                    mReminderDate.setText(reminderDate != null ? reminderDate.split(" ")[0].replace("-", "/") : "");
                    mReminderTime.setText(reminderDate != null ? reminderDate.split(" ")[1] : "");

                } else {

                    mReminderDate.setText("");
                    mReminderTime.setText("");

                }

                // Shows the server's status text. mSelectedStatus is matched by ID below, so the
                // dialog preselection lines up with the record.
                mStatus.setText(activity.getStatus());

                // The status list depends on the display type string: "Appointment" and "Call"
                // share one list, and "Task" has its own. Any other type leaves the list null and
                // skips the matching.
                List mCurrentDropDownValues = null;
                if (activity.getType().equals("Appointment") || activity.getType().equals("Call"))
                    mCurrentDropDownValues = LNApplicationData.getInstance().getActivityStatusesForAppointments();
                else if (activity.getType().equals("Task"))
                    mCurrentDropDownValues = LNApplicationData.getInstance().getActivityStatusesForTasks();

                if (mCurrentDropDownValues != null)
                    for (int i = 0; i < mCurrentDropDownValues.size(); i++) {
                        if (activity.getStatusID().equals(((Status) mCurrentDropDownValues.get(i)).getID()))
                            mSelectedStatus = (Status) mCurrentDropDownValues.get(i);
                    }

                // These listeners are attached for every type with a record loaded.
                mAttachments.setOnClickListener(this);
                mAttachmentsInfoIcon.setOnClickListener(this);
                mDirection.setOnClickListener(this);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the Done action. Shows Save only for the task, appointment and call types. Done is
     * enabled unless the record's status text is "Held" or "Completed". Needs both the host menu
     * and a loaded record; failures are caught and printed.
     */
    private void updateSaveButton() {
        try {
            if (mainActivity.menu != null) {
                mainActivity.menu.findItem(R.id.actionDone).setVisible(false);
                if (activity.getTaskTypeID().equals("task") || activity.getTaskTypeID().equals("appointment") || activity.getTaskTypeID().equals("call")) {
                    mainActivity.menu.findItem(R.id.actionSave).setVisible(true);
                } else
                    mainActivity.menu.findItem(R.id.actionSave).setVisible(false);

                if (activity.getStatus().equals("Held")) {
                    mainActivity.menu.findItem(R.id.actionDone).setEnabled(false);
                } else if (activity.getStatus().equals("Completed")) {
                    mainActivity.menu.findItem(R.id.actionDone).setEnabled(false);
                } else
                    mainActivity.menu.findItem(R.id.actionDone).setEnabled(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up every view used by this fragment. It must run before updateUi and before any click
     * handler, since those use the fields without null checks.
     */
    private void initViews(View view) {
        try {
            mDirectionLabel = view.findViewById(R.id.detail_text_directionLabel);
            mDirection = view.findViewById(R.id.detail_text_direction);
            mDuraionLabel = view.findViewById(R.id.detail_text_durationTimeValueLabel);
            mDuration = view.findViewById(R.id.detail_text_durationTimeValue);
            mDurationMinutes = view.findViewById(R.id.detail_text_durationMinutesValue);
            mDurationColon = view.findViewById(R.id.detail_text_durationColon);
            mActivityLabel = view.findViewById(R.id.activityLabel);
            mActivitySubject = view.findViewById(R.id.detail_text_activitySubjectLabel);
            mDue = view.findViewById(R.id.activityDetails_dueDate);
            mDueTime = view.findViewById(R.id.activityDetails_dueTime);
            mDueDateAndTimeLabel = view.findViewById(R.id.activityDetails_dueDateAndTime);
            mStatus = view.findViewById(R.id.detail_text_status);
            mMapLocation = view.findViewById(R.id.mapLocation);
            mActivityCode = view.findViewById(R.id.detail_text_activityCode);
            imageView = view.findViewById(R.id.arrowButton);
            dropDownButton = view.findViewById(R.id.dropDownArrow);
            mReferenceCustomerName = view.findViewById(R.id.detail_text_referenceCustomerName);
            mStartDate = view.findViewById(R.id.activityDetails_startDate);
            mStartTime = view.findViewById(R.id.activityDetails_startTime);
            mEndDate = view.findViewById(R.id.activityDetails_endDate);
            mEndTime = view.findViewById(R.id.activityDetails_endTime);
            mEndDateLabel = view.findViewById(R.id.activityDetails_endDateAndTime);
            mReminderDate = view.findViewById(R.id.activityDeatails_reminderDate);
            mReminderTime = view.findViewById(R.id.activityDetails_reminderTime);
            mReminderDateAndTimeLabel = view.findViewById(R.id.activityDetails_reminderDateAndTime);
            mReminderTimeForAppointment = view.findViewById(R.id.detail_text_reminderTimeValue);
            mReminderTimeLabel = view.findViewById(R.id.detail_text_reminderTimeValueLabel);
            mLocation = view.findViewById(R.id.detail_text_location);
            mLocationLabel = view.findViewById(R.id.detail_text_locationLabel);
            mAssignTo = view.findViewById(R.id.detail_text_assignToValue);
            mAssignToLabel = view.findViewById(R.id.detail_text_assignToLabel);
            showTimeLayout = view.findViewById(R.id.detail_text_showTimeLayout);
            mShowTimeAs = view.findViewById(R.id.detail_text_showTime);
            mShowTimeAsLabel = view.findViewById(R.id.detail_text_showTimeLabel);
            mPriority = view.findViewById(R.id.detail_text_priority);
            mPriorityLabel = view.findViewById(R.id.detail_text_priorityLabel);
            mOwner = view.findViewById(R.id.detail_text_owner);
            mOwnerLabel = view.findViewById(R.id.detail_text_ownerLabel);
            mInformation = view.findViewById(R.id.detail_text_information);
            mInformationLabel = view.findViewById(R.id.detail_text_informationLabel);
            mReminderCheck = view.findViewById(R.id.detail_text_reminderCheck);
            mAttachments = view.findViewById(R.id.detail_text_attachments);
            mAttachmentsInfoIcon = view.findViewById(R.id.attachmentsInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-renders from the current record. Used after a successful save and after reverting a
     * failed one.
     */
    public void updateStatusDetails() {
        try {
            updateUi();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the status-change payload for the given record ID. The requestType tag routes the
     * response to the matching case in the callbacks below. The progress indicator shown here is
     * dismissed in those callbacks.
     */
    private void requestForChangeStatus(Activity activity, String activityID) {
        BDERequest changeStatusRequest = new BDERequest();
        changeStatusRequest.requestBody = Utils.getAPIService().requestActivityStatusChange(activity, activityID);
        changeStatusRequest.requestType = "changeRequest_status";
        changeStatusRequest.reqURL = Utils.getURLForStatusChange(mainActivity);
        mainActivity.showProgress();
        new NetworkAdapter(mainActivity).apiRequest(changeStatusRequest, this);
    }

    /**
     * Posts the captured coordinates. The "employee_gps_data_request" tag routes the answer and
     * the token-refresh retry.
     */
    private void requestForEmployeeGPSData(double latitude, double longitude) {
        BDERequest changeStatusRequest = new BDERequest();
        changeStatusRequest.requestBody = Utils.getAPIService().requestForEmployeeGPSData(latitude, longitude);
        changeStatusRequest.requestType = "employee_gps_data_request";
        changeStatusRequest.reqURL = Utils.getURLForEmployeeGPSData(mainActivity);
        mainActivity.showProgress();
        new NetworkAdapter(mainActivity).apiRequest(changeStatusRequest, this);
    }

    /**
     * Handles a successful response by request type. Requests with other types are ignored.
     */
    @Override
    public void onSuccessResponse(BDERequest bdeRequest, final ResponseData responseData) {

        try {

            switch (bdeRequest.requestType) {
                // Once the location is posted, the map icon is hidden and latitude reset to 0.
                // checkLatLong therefore fails until a new location is captured. Longitude is left
                // as it was.
                case "employee_gps_data_request":
                    mainActivity.dismissProgress();
                    mMapLocation.setVisibility(View.GONE);
                    latitude = 0;
                    break;

                case "changeRequest_status":
                    mainActivity.dismissProgress();
                    // Marks the cached activity lists of contacts, opportunities, customers and
                    // activities as needing a reload after the change.
                    LNApplicationData.getInstance().setContactActivityDirty(true);
                    LNApplicationData.getInstance().setOpportunityActivityDirty(true);
                    LNApplicationData.getInstance().setCustomerOpportunityDirty(true);
                    LNApplicationData.getInstance().setActivityDirty(true);
                    // The record is replaced by the server's version, so the following updateUi
                    // shows the saved values.
                    activity = Utils.getAPIService().parseResponseOnActivityCreatedResponse(responseData.responseData);
                    // The GPS post uses mSelectedStatus, which still holds the status the user
                    // chose.
                    if (checkLatLong()) {
                        requestForEmployeeGPSData(latitude, longitude);
                    }
                    // Clearing the pending payload stops onActivityCreated from restoring it after
                    // a later rotation.
                    activityForStatusChage = null;
                    isActivityStatusClicked = false;
                    updateStatusDetails();
                    Toast.makeText(mainActivity, R.string.saved, Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    Utils.IS_FORM_EDITED = false;
                    // The list position from the arguments is passed back with the saved record,
                    // so the receiver of "update_list" can update that row.
                    bundle.putInt("list_pos", getArguments().getInt("list_pos"));
                    bundle.putParcelable("activity", activity);
                    intent.putExtras(bundle);
                    intent.setAction("update_list");
                    LocalBroadcastManager.getInstance(mainActivity).sendBroadcast(intent);
                    break;
                case "attachmentsFetch":
                    // Parsing and storing the attachments runs off the main thread. The label
                    // update is then posted back to the UI thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Utils.getAPIService().clearAllAttachmentsByOrigin("activity");
                                Utils.getAPIService().parseAttachments(responseData, activity.getActivityID(), "activity");
                                mainActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mainActivity.dismissProgress();
                                        ArrayList<Attachment> attachmentsArrayList = Utils.getAPIService().getAttachments(activity.getActivityID(), "activity");
                                        // A null list from the store is shown as a count of 0.
                                        if (attachmentsArrayList != null) {
                                            attachmentsCount = attachmentsArrayList.size();
                                            mAttachments.setText(Utils.setAttachmentsCount(mainActivity, attachmentsCount));
                                        } else {
                                            mAttachments.setText(Utils.setAttachmentsCount(mainActivity, 0));
                                        }
                                    }
                                });

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }).start();
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes the access token and then replays the failed request by type. Each replay reads
     * the current fields, such as the pending payload and the coordinates. If the refresh fails,
     * only the progress indicator is dismissed.
     */
    @Override
    public void onAuthorizationFailedCalback(final BDERequest bdeRequest) {
        mainActivity.refreshAccessToken(new BaseActivity.OnTokenRefresh() {
            @Override
            public void onTokenReceived() {
                try {
                    switch (bdeRequest.requestType) {
                        case "changeRequest_status":
                            requestForChangeStatus(activityForStatusChage, activity.getActivityID());
                            break;
                        case "attachmentsFetch":
                            downloadAttachments();
                            break;
                        case "employee_gps_data_request":
                            requestForEmployeeGPSData(latitude, longitude);
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTokenReceiveFailed() {
                mainActivity.dismissProgress();
            }
        });
    }

    /**
     * Handles error responses. A failed status change puts back the previous status and redraws; a
     * failed attachment fetch updates the attachments info icon from the response code.
     */
    @Override
    public void onErrorCallback(BDERequest bdeRequest, ResponseData responseData) {
        try {
            mainActivity.dismissProgress();
            switch (bdeRequest.requestType) {

                case "changeRequest_status":
                    // Nothing is reverted when no earlier status was recorded. latitude is reset,
                    // so a held or completed save needs a new location.
                    if (mPreviouslySelectedStatus != null) {
                        activity.setStatusID(mPreviouslySelectedStatus.getID());
                        activity.setStatus(mPreviouslySelectedStatus.getDescription());
                        updateStatusDetails();
                        latitude = 0;
                    }
                    break;

                case "attachmentsFetch":
                    if (responseData != null)
                        Utils.updateAttachmentsInfoIcon(mainActivity, responseData.responseCode, mAttachments, mAttachmentsInfoIcon);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same revert as the error path, after the host reports the empty response.
     */
    @Override
    public void onNullResponse(BDERequest bdeRequest, ResponseData responseData) {
        try {
            mainActivity.onNullResponse(mainActivity);
            switch (bdeRequest.requestType) {

                case "changeRequest_status":
                    if (mPreviouslySelectedStatus != null) {
                        activity.setStatusID(mPreviouslySelectedStatus.getID());
                        activity.setStatus(mPreviouslySelectedStatus.getDescription());
                        updateStatusDetails();
                        latitude = 0;
                    }
                    break;
                case "attachmentsFetch":
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Certificate callbacks only dismiss the progress indicator. The request is not retried here.
     */
    @Override
    public void onServerNotTrusted(BDERequest bdeRequest, ResponseData responseData, X509Certificate x509Certificate) {
        mainActivity.dismissProgress();
    }

    @Override
    public void onCertAllow(BDERequest bdeRequest, ResponseData responseData, X509Certificate x509Certificate) {
        mainActivity.dismissProgress();
    }

    /**
     * Routes results from the location-settings dialog, the map screen and the attachments screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {

            // After the user turns location on, the map opens directly. Declining does nothing.
            case Utils.LOCATION_SETTINGS_REQUEST:
                if (resultCode == android.app.Activity.RESULT_OK) {
                    Intent intent = new Intent(mainActivity, MapsActivity.class);
                    startActivityForResult(intent, MAP_REQUEST_CODE);
                }
                break;
            // The coordinates from the map enable saving held or completed statuses. A cancelled
            // map sets both to 0, which blocks such saves again.
            case MAP_REQUEST_CODE:
                Utils.trackLogThread("location settings on activity result");
                if (resultCode == android.app.Activity.RESULT_OK) {
                    latitude = data.getDoubleExtra("latitude", 0.0);
                    longitude = data.getDoubleExtra("longitude", 0.0);
                } else {
                    latitude = 0;
                    longitude = 0;
                }
                break;

            // Shows how many uploads failed, if reported, and then downloads the attachments again
            // to refresh the count.
            case Attachments_REQUEST_CODE:
                if (resultCode == android.app.Activity.RESULT_OK) {
                    if (data != null && data.getStringExtra("failedCount") != null)
                        Toast.makeText(mainActivity, data.getStringExtra("failedCount"), Toast.LENGTH_SHORT).show();
                    downloadAttachments();
                }
                break;
        }
    }

    /**
     * Handles taps on the attachments label, the info icon, the map icon, the status dropdown,
     * each date and time field, and the direction field.
     */
    @Override
    public void onClick(View v) {
        // Defaults to today. Date cases replace it with the date already shown, so the picker
        // opens on that date.
        final Calendar c = Calendar.getInstance();

        switch (v.getId()) {
            case R.id.detail_text_attachments:
                Intent intent = new Intent(mainActivity, AttachmentsActivity.class);
                intent.putExtra("intent_id", activity.getActivityID());
                intent.putExtra("FromSession", "activity");
                intent.putExtra("Attachment", "AddAttachmentToRecord");
                startActivityForResult(intent, Attachments_REQUEST_CODE);
                break;

            case R.id.attachmentsInfo:
                Utils.showToastWhenAttachmentsHasNoPermissions(mainActivity);
                break;
            case R.id.mapLocation:
                AnalyticsService.getInstance().trackPageEvent("Map click action - Android");
                // Asks for fine location only when neither fine nor coarse is granted. Coarse
                // alone is enough to open the map.
                if (mainActivity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        && mainActivity.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION);
                } else accessLocationWithMapActivity();

                break;


            case R.id.dropDownArrow:

                // Chooses the status list by display type, as updateUi does, then preselects the
                // entry whose description matches the shown status text.
                List mCurrentDropDownValues = null;
                if (activity.getType().equals("Appointment") || activity.getType().equals("Call"))
                    mCurrentDropDownValues = LNApplicationData.getInstance().getActivityStatusesForAppointments();
                else if (activity.getType().equals("Task"))
                    mCurrentDropDownValues = LNApplicationData.getInstance().getActivityStatusesForTasks();

                if (mCurrentDropDownValues != null)
                    for (int i = 0; i < mCurrentDropDownValues.size(); i++) {
                        if (mStatus.getText().equals(((Status) mCurrentDropDownValues.get(i)).getDescription())) {
                            m_result = i;
                            mSelectedStatus = (Status) mCurrentDropDownValues.get(i);
                        }
                    }
                ArrayAdapter<Status> mAdapter = new ArrayAdapter<Status>(mainActivity, R.layout.dialog_item, R.id.text1, mCurrentDropDownValues);
                final List finalList = mCurrentDropDownValues;
                // The selection callback records the old status for reverting, stores the new one,
                // and marks the form edited only if the description differs from what is shown.
                mainActivity.showAlert(mainActivity, getResources().getString(R.string.statuses), getString(R.string.cancel), mAdapter, m_result, new BaseActivity.AlertDialogClickListener() {
                    @Override
                    public void OnDialogClick(int which) {
                        m_result = which;
                        mPreviouslySelectedStatus = mSelectedStatus;
                        mSelectedStatus = (Status) finalList.get(m_result);
                        isActivityStatusClicked = true;
                        if (!mSelectedStatus.toString().equals(mStatus.getText().toString().trim()))
                            Utils.IS_FORM_EDITED = true;
                        // Applies the side effects of the choice (start stamp, map icon) and
                        // updates the status text.
                        updateStatus();
                    }

                    @Override
                    public void onDialogButtonClick(boolean status) {
                    }

                    @Override
                    public void onDialogButtonNegativeClick(boolean status) {
                    }
                });

                break;

            // The shown date is MM/dd/yyyy. Splitting on "/" gives month, day and year, and the
            // month is reduced by 1 because Calendar months start at 0. For example, "07/14/…"
            // sets month index 6, day 14.
            case R.id.activityDetails_startDate:
                if (!TextUtils.isEmpty(mStartDate.getText().toString().trim())) {
                    String sDate = mStartDate.getText().toString();
                    c.set(Integer.valueOf(sDate.split("/")[2]), Integer.valueOf(sDate.split("/")[0]) - 1, Integer.valueOf(sDate.split("/")[1]));
                }
                final String sDate1 = mStartDate.getText().toString();
                DatePickerDialog startDateDialog = new DatePickerDialog(mainActivity,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // Keeps two forms: the stored yyyy-MM-dd value in an English
                                // locale, and the MM/dd/yyyy display text. The form is marked
                                // edited only when the new display text differs from the old one.
                                startDateString = String.format(Locale.ENGLISH, "%d-%02d-%02d", year, (monthOfYear + 1), dayOfMonth);
                                String startDate = String.format("%02d/%02d/%d", (monthOfYear + 1), dayOfMonth, year);

                                if (!sDate1.equals(startDate)) {
                                    Utils.IS_FORM_EDITED = true;
                                }
                                mStartDate.setText(startDate);
                            }
                        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                startDateDialog.show();
                break;

            // Opens the host's time picker for the start time. If a time is present while the date
            // is empty, the date is filled with today.
            case R.id.activityDetails_startTime:
                mainActivity.getTimePicker(mainActivity, mStartTime);
                if (!TextUtils.isEmpty(mStartTime.getText().toString().trim())
                        && TextUtils.isEmpty(mStartDate.getText().toString().trim())) {
                    startDateString = dfDate1.format(Calendar.getInstance().getTime());
                    mStartDate.setText(dateForTextField);
                }
                break;

            // Same parse-and-pick flow as the start date, writing endDateString and the end date
            // text.
            case R.id.activityDetails_endDate:
                if (!TextUtils.isEmpty(mEndDate.getText().toString().trim())) {
                    String eDate = mEndDate.getText().toString();
                    c.set(Integer.valueOf(eDate.split("/")[2]), Integer.valueOf(eDate.split("/")[0]) - 1, Integer.valueOf(eDate.split("/")[1]));
                }
                final String eDate1 = mEndDate.getText().toString();
                DatePickerDialog endDateDialog = new DatePickerDialog(mainActivity,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                endDateString = String.format(Locale.ENGLISH, "%d-%02d-%02d", year, (monthOfYear + 1), dayOfMonth);
                                String endDate = String.format("%02d/%02d/%d", (monthOfYear + 1), dayOfMonth, year);
                                if (!eDate1.equals(endDate)) {
                                    Utils.IS_FORM_EDITED = true;
                                }

                                mEndDate.setText(endDate);
                            }
                        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                endDateDialog.show();
                break;

            // Same time handling as the start time: a time with no end date gets today's date.
            case R.id.activityDetails_endTime:
                mainActivity.getTimePicker(mainActivity, mEndTime);
                if (!TextUtils.isEmpty(mEndTime.getText().toString().trim())
                        && TextUtils.isEmpty(mEndDate.getText().toString().trim())) {
                    endDateString = dfDate1.format(Calendar.getInstance().getTime());
                    mEndDate.setText(dateForTextField);
                }
                break;

            // Same parse-and-pick flow for the due date, writing mDueDateString.
            case R.id.activityDetails_dueDate:
                if (!TextUtils.isEmpty(mDue.getText().toString())) {
                    String dDate = mDue.getText().toString();
                    c.set(Integer.valueOf(dDate.split("/")[2]), Integer.valueOf(dDate.split("/")[0]) - 1, Integer.valueOf(dDate.split("/")[1]));
                }
                final String dDate1 = mDue.getText().toString();
                DatePickerDialog dueDateDialog = new DatePickerDialog(mainActivity,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                mDueDateString = String.format(Locale.ENGLISH, "%d-%02d-%02d", year, (monthOfYear + 1), dayOfMonth);
                                String dueDate = String.format("%02d/%02d/%d", (monthOfYear + 1), dayOfMonth, year);
                                if (!dDate1.equals(dueDate)) {
                                    Utils.IS_FORM_EDITED = true;
                                }
                                mDue.setText(dueDate);
                            }
                        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));


                dueDateDialog.show();
                break;

            // A due time with no due date gets today's date.
            case R.id.activityDetails_dueTime:
                mainActivity.getTimePicker(mainActivity, mDueTime);
                if (!TextUtils.isEmpty(mDueTime.getText().toString().trim())
                        && TextUtils.isEmpty(mDue.getText().toString().trim())) {
                    mDueDateString = dfDate1.format(Calendar.getInstance().getTime());
                    mDue.setText(dateForTextField);
                }
                break;

            // Same parse-and-pick flow for the reminder date, writing reminderDateString.
            case R.id.activityDeatails_reminderDate:
                if (!TextUtils.isEmpty(mReminderDate.getText().toString())) {
                    String rDate = mReminderDate.getText().toString();
                    c.set(Integer.valueOf(rDate.split("/")[2]), Integer.valueOf(rDate.split("/")[0]) - 1, Integer.valueOf(rDate.split("/")[1]));
                }
                final String rDate1 = mReminderDate.getText().toString();
                DatePickerDialog reminderDateDialog = new DatePickerDialog(mainActivity,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                reminderDateString = String.format(Locale.ENGLISH, "%d-%02d-%02d", year, (monthOfYear + 1), dayOfMonth);
                                String reminderDate = String.format("%02d/%02d/%d", (monthOfYear + 1), dayOfMonth, year);
                                if (!rDate1.equals(reminderDate)) {
                                    Utils.IS_FORM_EDITED = true;
                                }
                                mReminderDate.setText(reminderDate);
                            }
                        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                reminderDateDialog.show();
                break;


            // A reminder time with no reminder date gets today's date.
            case R.id.activityDetails_reminderTime:
                mainActivity.getTimePicker(mainActivity, mReminderTime);
                if (!TextUtils.isEmpty(mReminderTime.getText().toString().trim())
                        && TextUtils.isEmpty(mReminderDate.getText().toString().trim())) {
                    reminderDateString = dfDate1.format(Calendar.getInstance().getTime());
                    mReminderDate.setText(dateForTextField);
                }

                break;

            // Preselects the direction whose description equals the shown text, then lets the user
            // pick another. The choice sets both edited flags, so it survives a rotation and
            // enables saving.
            case R.id.detail_text_direction:
                for (int i = 0; i < LNApplicationData.getInstance().getActivityDirectionsAsListForCalls().size(); i++) {
                    if (mDirection.getText().toString().equals(LNApplicationData.getInstance().getActivityDirectionsAsListForCalls().get(i).getDescription())) {
                        m_result = i;
                    }
                }
                ArrayAdapter<DirectionsForCall> mAdapterDirection = new ArrayAdapter<DirectionsForCall>(mainActivity, R.layout.dialog_item, R.id.text1, LNApplicationData.getInstance().getActivityDirectionsAsListForCalls());
                mainActivity.showAlert(mainActivity, getString(R.string.direction), getString(R.string.cancel), mAdapterDirection, m_result, new BaseActivity.AlertDialogClickListener() {
                    @Override
                    public void OnDialogClick(int which) {
                        m_result = which;
                        mSelectedDirectionForCalls = LNApplicationData.getInstance().getActivityDirectionsAsListForCalls().get(m_result);
                        mDirection.setText(LNApplicationData.getInstance().getActivityDirectionsAsListForCalls().get(m_result).getDescription());
                        isFormEdited = true;
                        Utils.IS_FORM_EDITED = true;

                    }

                    @Override
                    public void onDialogButtonClick(boolean status) {
                    }

                    @Override
                    public void onDialogButtonNegativeClick(boolean status) {
                    }
                });
                break;

        }

    }

    /**
     * Choosing the status with ID "in.process" stamps the start date and time with now, both on
     * screen and in startDateString. Every choice then re-evaluates the map icon and shows the new
     * status text.
     */
    private void updateStatus() {
        try {
            if (mSelectedStatus.getID().equals("in.process")) {
                String startDate = new SimpleDateFormat("HH:mm").format(Calendar.getInstance().getTime());
                DateFormat df1 = new SimpleDateFormat("MM/dd/yyyy");
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                String currentDate = df1.format(Calendar.getInstance().getTime());
                mStartTime.setText(startDate);
                mStartDate.setText(currentDate);
                startDateString = df.format(Calendar.getInstance().getTime());
            }

            updateMapIcon();

            mStatus.setText(mSelectedStatus.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The map icon, and its click handler, appears only for the "held" or "completed" statuses and
     * only when GPS location tracking is enabled in shared settings. In every other case it is
     * hidden.
     */
    private void updateMapIcon(){
        try {
            if (mSelectedStatus.getID().equals("held") || mSelectedStatus.getID().equals("completed")) {

                if(SharedValues.getInstance(mainActivity).isGPSLocationTrackingEnabled()) {
                    mMapLocation.setOnClickListener(this);
                    mMapLocation.setVisibility(View.VISIBLE);
                }else{
                    mMapLocation.setVisibility(View.GONE);
                }
            } else {
                mMapLocation.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Opens the map for a result when location services are on. Otherwise it asks the system to
     * turn them on, and onActivityResult opens the map after the user accepts.
     */
    private void accessLocationWithMapActivity() {
        if (Utils.isLocationEnabled(mainActivity)) {
            Intent intent = new Intent(mainActivity, MapsActivity.class);
            startActivityForResult(intent, MAP_REQUEST_CODE);
        } else {
            setLocationEnable(mainActivity);
        }
    }

    /**
     * Requests the record's attachments through the host's download request. Responses and token
     * retries are handled under the "attachmentsFetch" case.
     */
    private void downloadAttachments() {
        mainActivity.showProgress();
        new NetworkAdapter(mainActivity).apiRequest(mainActivity.getDownloadRequest(activity.getActivityID(), "", "", "InforERPEnterpriseCommonActivity"), this);
    }

    /**
     * Decides after a successful save whether to post the location. It is true only when tracking
     * is on, the chosen status is held or completed, and both coordinates are non-zero. For
     * example, a completed status with latitude 0 gives false, so nothing is posted. Any exception
     * also gives false.
     */
    private boolean checkLatLong() {
        try {
            Utils.trackLogThread("checking conditions after status change");
            if (SharedValues.getInstance(mainActivity).isGPSLocationTrackingEnabled())
                return (mSelectedStatus.getID().equals("held") || mSelectedStatus.getID().equals("completed"))
                        && (latitude != 0 && longitude != 0);
            else
                return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Gate used before saving. It returns false only when tracking is on, the status is held or
     * completed, and a coordinate is 0. For example, tracking on with "held" and no map result
     * gives false, which shows the alert. "in.process" gives true whatever the coordinates.
     */
    private boolean checkLatLongForStatus() {
        try {
            Utils.trackLogThread("checking conditions while clicking save");
            if (SharedValues.getInstance(mainActivity).isGPSLocationTrackingEnabled())
                return !(mSelectedStatus.getID().equals("held") || mSelectedStatus.getID().equals("completed"))
                        || (latitude != 0 && longitude != 0);
            else
                return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception above. Saving is then allowed.
        return true;
    }

    /**
     * Tells the user a location must be registered before this status can be saved. It has only an
     * OK button, and all callbacks are empty.
     */
    private void showRegisterLocationAlert() {
        mainActivity.showAlert(mainActivity, "", getString(R.string.registerLocationAlert), getString(R.string.ok), "", new BaseActivity.AlertDialogClickListener() {
            @Override
            public void OnDialogClick(int which) {
            }

            @Override
            public void onDialogButtonClick(boolean status) {

            }

            @Override
            public void onDialogButtonNegativeClick(boolean status) {

            }
        });
    }

    /**
     * Checks the device location settings against a high-accuracy request (10 s interval, 5 s
     * fastest), which is used only for that check. setAlwaysShow asks for the dialog to be shown
     * even when location was previously declined.
     */
    public void setLocationEnable(Context context) {
        Utils.trackLogThread("To enable GPS in settings ");

        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);
        SettingsClient client = LocationServices.getSettingsClient(context);
        Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());
        task.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
            @Override
            public void onComplete(Task<LocationSettingsResponse> task) {
                try {
                    // When the settings are already satisfied there is nothing more to do. Only a
                    // resolution-required failure leads anywhere.
                    LocationSettingsResponse response = task.getResult(ApiException.class);
                } catch (ApiException exception) {
                    switch (exception.getStatusCode()) {
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                ResolvableApiException resolvable = (ResolvableApiException) exception;
                                // The resolution dialog is started through the fragment, so its
                                // result returns to this onActivityResult as
                                // LOCATION_SETTINGS_REQUEST. Other status codes and a failed send
                                // are ignored.
                                startIntentSenderForResult(resolvable.getResolution().getIntentSender(), Utils.LOCATION_SETTINGS_REQUEST, null, 0, 0, 0, null);
                            } catch (IntentSender.SendIntentException e) {
                            }
                            break;
                    }
                }
            }
        });
    }


    /**
     * Opens the map once the first requested permission is granted. A denial does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Utils.trackLogThread("request code " + requestCode);
        switch (requestCode) {
            case PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    accessLocationWithMapActivity();
                }
                break;

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Acts only on a real orientation change and only on large screens. Elsewhere the view is
        // kept as is.
        if(currentOrientation != newConfig.orientation) {
            currentOrientation = newConfig.orientation;
            if (mainActivity != null && mainActivity.isLargeScreen()) {
                // Snapshots unsaved edits into activityForStatusChage using "yyyy-MM-dd HH:mm"
                // strings joined by a space, the form the restore code in onActivityCreated
                // splits. Tasks keep reminder and due data; other types keep the end date.
                if (Utils.IS_ACTIVITY || Utils.IS_OPPORTUNITY || Utils.IS_CUSTOMER) {
                    isFormEdited = Utils.IS_FORM_EDITED;
                    activityForStatusChage = new Activity();
                    activityForStatusChage.setStatusID(mSelectedStatus.getID());
                    activityForStatusChage.setStatus(mSelectedStatus.getDescription());
                    if (startDateString != null)
                        activityForStatusChage.setStartDate(startDateString + " " + mStartTime.getText().toString());
                    activityForStatusChage.setType(activity.getType());
                    if (activity.getType().equals("Task")) {
                        if (reminderDateString != null)
                            activityForStatusChage.setReminderDate(reminderDateString + " " + mReminderTime.getText().toString());
                        activityForStatusChage.setReminderCheck(mReminderCheck.isChecked());
                        if (mDueDateString != null)
                            activityForStatusChage.setDueDate(mDueDateString + " " + mDueTime.getText().toString());
                    } else {
                        if (endDateString != null)
                            activityForStatusChage.setEndDate(endDateString + " " + mEndTime.getText().toString());
                    }

                }

                // Detaching and re-attaching rebuilds the view for the new orientation.
                // onViewCreated and onActivityCreated then run again and read the snapshot.
                mainActivity.getSupportFragmentManager().beginTransaction()
                        .detach(ActivityDetailsFragment.this)
                        .attach(ActivityDetailsFragment.this)
                        .commit();
            }
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Called by the host to re-render the record after it changes.
     */
    @Override
    public void updateActivityDetailsUI() {
        updateUi();
    }

    /**
     * These listener callbacks are left empty; only activity details are rendered by this
     * fragment.
     */
    @Override
    public void updateOpportunityDetailsUI() {

    }

    @Override
    public void updateItemDetailsUI() {

    }

    @Override
    public void updateNotesDetailsUI() {

    }
}
