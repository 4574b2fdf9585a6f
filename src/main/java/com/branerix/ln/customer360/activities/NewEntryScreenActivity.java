package com.branerix.ln.customer360.activities;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.branerix.ln.customer360.R;
import com.branerix.ln.customer360.datamodels.Activity;
import com.branerix.ln.customer360.datamodels.AttachmentsList;
import com.branerix.ln.customer360.datamodels.Customer;
import com.branerix.ln.customer360.datamodels.Employee;
import com.branerix.ln.customer360.datamodels.LNApplicationData;
import com.branerix.ln.customer360.helpers.AppConstants;
import com.branerix.ln.customer360.helpers.Utils;
import com.branerix.ln.customer360.httphelper.ResponseData;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * A form that creates a record in LN. Save checks the form and saves it, or says what is missing;
 * leaving an edited form asks first. A screen that collects attachments for the new record starts
 * without any, uploads them once the record exists and drops them when the form is left.
 */
abstract class NewEntryScreenActivity extends LookupScreenActivity {

    static final int REQUEST_CODE_EMPLOYEE = 200;
    static final int REQUEST_CODE_BP = 400;
    static final int REQUEST_CODE_ATTACHMENTS = 500;

    /**
     * Set by the pickers; hasChanges also sets it.
     */
    boolean isFormEdited = false;

    // On a screen that picks them: the business partner and the view that shows it, and the code
    // of the employee the record is assigned to and the view that shows it.
    Customer mSelectedBP;
    TextView mBP;
    String mAssignedToCode;
    TextView mAssignedTo;

    interface OnItemPicked<T> {
        void onItemPicked(T item);
    }

    interface OnDatePicked {
        /**
         * date is yyyy-MM-dd, as the requests expect.
         */
        void onDatePicked(String date);
    }

    /**
     * Whether the required fields are filled in.
     */
    public abstract boolean validateForm();

    /**
     * Sends the valid form to LN.
     */
    abstract void save();

    /**
     * The entity key ("activity", "opportunity", "contact") of the attachments the screen collects
     * for its new record, or null on a screen without attachments.
     */
    String attachmentsSession() {
        return null;
    }

    /**
     * The field that names the record (subject, description, full name), or null.
     */
    EditText nameField() {
        return null;
    }

    /**
     * Whether leaving loses anything. Text in the name field and pending attachments count.
     */
    boolean hasChanges() {
        if (nameField() != null && !TextUtils.isEmpty(nameField().getText().toString().trim())) {
            isFormEdited = true;
        }
        if (attachmentsSession() != null && AttachmentsList.getInstance().getAttachments().size() > 0) {
            isFormEdited = true;
        }
        return isFormEdited;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (attachmentsSession() != null) {
            // A new record starts without attachments.
            AttachmentsList.getInstance().getAttachments().clear();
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
            int id = item.getItemId();
            if (id == android.R.id.home) {
                onBackClick();
                return true;
            } else if (id == R.id.save) {
                closeKeyboard();
                if (validateForm()) {
                    save();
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

    @Override
    void onBackClick() {
        try {
            if (hasChanges()) {
                showAlertForBackOrClearButton(this, getResources().getString(R.string.exitConfirmation), new AlertDialogClickListener() {
                    @Override
                    public void onDialogButtonClick(boolean triggerAction) {
                        if (attachmentsSession() != null) {
                            AttachmentsList.getInstance().getAttachments().clear();
                        }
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

    void businessPartnersListScreen(String id, int requestCode) {
        listScreen("bp", getResources().getString(R.string.businessPartners), id, requestCode);
    }

    /**
     * The business partner picked on the list opened with REQUEST_CODE_BP becomes mSelectedBP,
     * shown in mBP.
     */
    void onBusinessPartnerPicked(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            mSelectedBP = data.getExtras().getParcelable("customer");
            mBP.setText(Utils.getText(mSelectedBP.getCustomerNumber(), mSelectedBP.getCustomerName()));
            isFormEdited = true;
        }
    }

    /**
     * The employee picked on the list opened with REQUEST_CODE_EMPLOYEE is the one the record is
     * assigned to.
     */
    void onEmployeePicked(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            Employee employee = data.getExtras().getParcelable("employee");
            mAssignedToCode = employee.code;
            mAssignedTo.setText(Utils.getText(employee.code, employee.fullName));
            isFormEdited = true;
        }
    }

    void attachmentsScreen() {
        Intent intent = new Intent(this, AttachmentsActivity.class);
        intent.putExtra(AppConstants.EXTRA_Attachment, AppConstants.ADD_ATTACHMENT_TO_NEW_RECORD);
        intent.putExtra("FromSession", attachmentsSession());
        startActivityForResult(intent, REQUEST_CODE_ATTACHMENTS);
    }

    /**
     * Offers items in a dialog, selected marked.
     */
    <T> void pickItem(String title, final List<T> items, T selected, final OnItemPicked<T> onPicked) {
        ArrayAdapter<T> adapter = new ArrayAdapter<T>(this, R.layout.dialog_item, R.id.text1, items);
        showAlert(this, title, getString(R.string.cancel), adapter, items.indexOf(selected), new AlertDialogClickListener() {
            @Override
            public void onDialogButtonClick(boolean triggerAction) {
            }

            @Override
            public void OnDialogClick(int pos) {
                onPicked.onItemPicked(items.get(pos));
                isFormEdited = true;
            }

            @Override
            public void onDialogButtonNegativeClick(boolean triggerAction) {
            }
        });
    }

    /**
     * Shows the date of calendar as MM/dd/yyyy in dateView and returns it as yyyy-MM-dd.
     */
    String setDate(TextView dateView, Calendar calendar) {
        dateView.setText(new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH).format(calendar.getTime()));
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(calendar.getTime());
    }

    void setTime(TextView timeView, Calendar calendar) {
        timeView.setText(new SimpleDateFormat("HH:mm", Locale.ENGLISH).format(calendar.getTime()));
    }

    /**
     * Opens on current (yyyy-MM-dd), or today when it is empty. The picked date shows as
     * MM/dd/yyyy in dateView and goes to onPicked as yyyy-MM-dd.
     */
    void pickDate(final TextView dateView, String current, final OnDatePicked onPicked) {
        final Calendar c = Calendar.getInstance();
        if (!TextUtils.isEmpty(current)) {
            c.set(Integer.valueOf(current.split("-")[0]), Integer.valueOf(current.split("-")[1]) - 1, Integer.valueOf(current.split("-")[2]));
        }
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                onPicked.onDatePicked(String.format(Locale.ENGLISH, "%d-%02d-%02d", year, monthOfYear + 1, dayOfMonth));
                dateView.setText(String.format(Locale.ENGLISH, "%02d/%02d/%d", monthOfYear + 1, dayOfMonth, year));
                isFormEdited = true;
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Activities lists read from LN are read again.
     */
    void setActivitiesDirty() {
        LNApplicationData lnApplicationData = LNApplicationData.getInstance();
        lnApplicationData.setActivityDirty(true);
        lnApplicationData.setOpportunityActivityDirty(true);
        lnApplicationData.setContactActivityDirty(true);
        lnApplicationData.setCustomerOpportunityActivityDirty(true);
    }

    /**
     * Opportunities lists read from LN are read again.
     */
    void setOpportunitiesDirty() {
        LNApplicationData lnApplicationData = LNApplicationData.getInstance();
        lnApplicationData.setActivityOpportunityDirty(true);
        lnApplicationData.setContactOpportunityDirty(true);
        lnApplicationData.setCustomerOpportunityDirty(true);
        lnApplicationData.setOpportunityDirty(true);
    }

    /**
     * The activity LN created: activities lists are read again, the pending attachments are
     * uploaded to it and the screen goes back with it under "activity".
     */
    void finishCreatedActivity(ResponseData response) {
        Activity activity = Utils.getAPIService().parseResponseOnActivityCreatedResponse(response.responseData);
        if (activity != null) {
            setActivitiesDirty();
            uploadAttachmentsAndFinish(activity.getActivityID(), "activity", activity);
        } else {
            dismissProgress();
        }
    }

    /**
     * Uploads the pending attachments to the new record of entityId, says how many failed, and
     * goes back with the record.
     */
    void uploadAttachmentsAndFinish(String entityId, final String key, final Parcelable record) {
        NewRecordAttachments.upload(this, entityId, attachmentsSession(), new NewRecordAttachments.OnUploadsFinished() {
            @Override
            public void onUploadsFinished(int failedCount, int totalCount) {
                dismissProgress();
                if (failedCount > 0) {
                    Toast.makeText(NewEntryScreenActivity.this, String.format(getString(R.string.attachments_Upload_Failure), failedCount, totalCount), Toast.LENGTH_SHORT).show();
                }
                finishWithResult(key, record);
            }
        });
    }

    /**
     * Goes back to the caller with RESULT_OK and the record under key.
     */
    void finishWithResult(String key, Parcelable record) {
        Intent intent = getIntent();
        intent.putExtra(key, record);
        setResult(RESULT_OK, intent);
        finish();
    }
}
