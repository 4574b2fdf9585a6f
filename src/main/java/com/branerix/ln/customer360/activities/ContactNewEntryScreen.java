/*
 * Collects a new contact's name, job, department, phone, e-mail, photo, business partner, address
 * and attachments, and posts them to the LN contacts endpoint. save checks the phone and e-mail,
 * builds a Contact from the form with buildContact and sends it as "create_contact_request".
 * onSuccessResponse rebuilds the contact under the code that LN returns and hands it to the
 * inherited uploadAttachmentsAndFinish. The pickers for business partner, address, attachments,
 * gallery and camera are started for a result, and their answers come back through
 * onActivityResult, which fills the fields and sets isFormEdited. picturePath and newContact carry
 * state between these steps, and requestAgain resends newContact.
 */
package com.branerix.ln.customer360.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.branerix.ln.customer360.AnalyticsService;
import com.branerix.ln.customer360.R;
import com.branerix.ln.customer360.datamodels.Activity;
import com.branerix.ln.customer360.datamodels.Address;
import com.branerix.ln.customer360.datamodels.Attachment;
import com.branerix.ln.customer360.datamodels.AttachmentsList;
import com.branerix.ln.customer360.datamodels.Contact;
import com.branerix.ln.customer360.datamodels.Customer;
import com.branerix.ln.customer360.datamodels.LNApplicationData;
import com.branerix.ln.customer360.datamodels.Opportunity;
import com.branerix.ln.customer360.helpers.AppConstants;
import com.branerix.ln.customer360.helpers.Utils;
import com.branerix.ln.customer360.httphelper.BDERequest;
import com.branerix.ln.customer360.httphelper.ResponseData;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Creates a contact in LN. Started from PrimaryContactsListActivity it carries the business
 * partner ("customer" number and "customerName") and offers to make the contact its primary
 * contact. The created contact goes back under "contact", with "asPrimaryContact", and
 * RESULT_OK. The photo comes from the gallery or the camera through ImageSelectionDialogFragment.
 */
public class ContactNewEntryScreen extends NewEntryScreenActivity implements View.OnClickListener {

    /**
     * Only the address code is declared here; REQUEST_CODE_BP and REQUEST_CODE_ATTACHMENTS are
     * inherited, and the image codes come from AppConstants.
     */
    private static final int REQUEST_CODE_ADDRESS = 200;

    ImageView mImage;
    EditText mFullName, mJobTitle, mDepartment, mPhone, mEmail;
    TextView mFullNameLabel, mAddress, mAttachments;
    CheckBox mAsPrimaryContact;

    /**
     * Both are null until the "customer" extra fixes them or the business partner screen returns a
     * pick; buildContact sends "" for null.
     */
    String bpCode, bpName;
    /**
     * Set from the address screen result; buildContact sends its addressCode, or "" when none was
     * chosen.
     */
    Address mSelectedAddress;
    // a file in the files directory holding the chosen photo, or null
    String picturePath;
    /**
     * The file the camera writes into through FileProvider; onActivityResult checks it when the
     * camera returns.
     */
    private File capturedImageFile;
    // the contact sent with the last create request, sent again after a token refresh
    Contact newContact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.trackLogThread("Contact new entry screen created");
        AnalyticsService.getInstance().trackPage("New contact screen - Android", getLifecycle());
        AnalyticsService.getInstance().trackPageEvent("New contact screen launch - Android");
        setContentView(R.layout.activity_contact_new_entry_screen);
        setUpActionBar(getString(R.string.screens_new_contact));

        mImage = findViewById(R.id.newContactImage);
        mFullNameLabel = findViewById(R.id.newContactFullNameLabel);
        mFullName = findViewById(R.id.newContactFullName);
        mJobTitle = findViewById(R.id.newContactJobTitle);
        mDepartment = findViewById(R.id.newContactDepartment);
        mPhone = findViewById(R.id.newContactPhone);
        mEmail = findViewById(R.id.newContactEmail);
        mBP = findViewById(R.id.newContactBP);
        mAddress = findViewById(R.id.newContactAddress);
        mAsPrimaryContact = findViewById(R.id.newContactAsPrimaryContact);
        mAttachments = findViewById(R.id.newContactAttachments);

        // The " *" is added in code to mark the one field that validateForm requires.
        mFullNameLabel.setText(getResources().getString(R.string.screens_full_name) + " *");

        Bundle extras = getIntent().getExtras();
        // Only a non-null "customer" string selects the fixed-partner mode; extras that lack that
        // key fall through to the branch where the user picks the partner.
        if (extras != null && extras.getString("customer") != null) {
            // The business partner is fixed when the screen adds a contact to it.
            bpCode = extras.getString("customer");
            bpName = extras.getString("customerName");
            mBP.setText(Utils.getText(bpCode, bpName));
            // The compound drawables are cleared and no click listener is set, so the fixed
            // partner cannot be changed.
            mBP.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            // The primary-contact choice is offered only when a business partner is fixed.
            mAsPrimaryContact.setVisibility(View.VISIBLE);
        } else {
            mBP.setOnClickListener(this);
            mAsPrimaryContact.setVisibility(View.GONE);
        }
        mImage.setOnClickListener(this);
        mAddress.setOnClickListener(this);
        mAttachments.setOnClickListener(this);
        mAsPrimaryContact.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isFormEdited = true;
            }
        });
        // The count comes from the AttachmentsList singleton, so attachments already in that list
        // are counted from the start.
        updateAttachmentsCount();
    }

    private void updateAttachmentsCount() {
        mAttachments.setText(Utils.setAttachmentsCount(this, AttachmentsList.getInstance().getAttachments().size()));
    }

    /**
     * A filled phone or e-mail must also be valid.
     */
    @Override
    void save() {
        // One toast covers both fields, and the field that failed is not marked.
        if (!isPhoneAndEmailValid()) {
            Toast.makeText(this, getResources().getString(R.string.invalidDetails), Toast.LENGTH_SHORT).show();
        } else {
            AnalyticsService.getInstance().trackPageEvent("New contact save action - Android");
            // An empty id is sent because LN assigns the contact code; the reply supplies it.
            newContact = buildContact("");
            requestNewContact(newContact);
        }
    }

    /**
     * The form as a contact. The address code travels in addressLines, which the create request
     * sends as AddressCode.
     */
    private Contact buildContact(String id) {
        // The argument after the e-mail is sent empty, picturePath is null when no photo was
        // chosen, and the activity and opportunity lists start empty for a new contact.
        Contact contact = new Contact(id, mFullName.getText().toString().trim(),
                mSelectedAddress != null ? mSelectedAddress.addressCode : "",
                mPhone.getText().toString().trim(), mEmail.getText().toString().trim(), "",
                mJobTitle.getText().toString().trim(), mDepartment.getText().toString().trim(),
                bpCode != null ? bpCode : "", bpName != null ? bpName : "", picturePath,
                new ArrayList<Activity>(), new ArrayList<Opportunity>(), mAsPrimaryContact.isChecked());
        return contact;
    }

    /**
     * Full name is required, as the " *" on its label says.
     */
    @Override
    public boolean validateForm() {
        return !TextUtils.isEmpty(mFullName.getText().toString().trim());
    }

    /**
     * Empty phone and e-mail are allowed; filled ones must be valid.
     */
    private boolean isPhoneAndEmailValid() {
        // Text is trimmed first, so a phone of only spaces counts as empty. For example, a blank
        // phone with e-mail "x" skips this check, and the result is just Utils.isEmailValid("x").
        if (!TextUtils.isEmpty(mPhone.getText().toString().trim()) && !Utils.isPhoneValid(mPhone.getText().toString().trim())) {
            return false;
        }
        return TextUtils.isEmpty(mEmail.getText().toString().trim()) || Utils.isEmailValid(mEmail.getText().toString().trim());
    }

    private void requestNewContact(Contact contact) {
        Utils.trackLogThread("request for new contact");
        // The request type string must match the case in onSuccessResponse, or the reply is
        // ignored.
        sendRequest("create_contact_request", Utils.getAPIService().requestForNewContact(contact), Utils.getURLForContacts(this));
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.newContactImage:
                    new ImageSelectionDialogFragment().show(getSupportFragmentManager(), "imageSelection");
                    break;
                case R.id.newContactBP:
                    // The current code, or "" when none is set, is passed to the business partner
                    // list.
                    businessPartnersListScreen(bpCode != null ? bpCode : "", REQUEST_CODE_BP);
                    break;
                case R.id.newContactAddress:
                    // The shared searched-address map is emptied before each address search
                    // starts; a null map is left alone.
                    if (LNApplicationData.getInstance().getSearchedAddressListHashMap() != null) {
                        LNApplicationData.getInstance().getSearchedAddressListHashMap().clear();
                    }
                    startActivityForResult(new Intent(this, AddressNewScreenActivity.class), REQUEST_CODE_ADDRESS);
                    break;
                case R.id.newContactAttachments:
                    attachmentsScreen();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gallery choice of ImageSelectionDialogFragment. Before Android 13 the storage permission is
     * asked first, as in AttachmentsActivity.
     */
    public void openFileManager() {
        Utils.trackLogThread("contact image from gallery");
        // From Android 13 no storage permission is checked; ACTION_OPEN_DOCUMENT grants read
        // access to the picked document itself.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // The answer arrives in onRequestPermissionsResult, which calls openFileManager again
            // when the permission is granted.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, AppConstants.REQUEST_CODE_PERMISSION_STORAGE);
        } else {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.setType("image/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(intent, AppConstants.REQUEST_CODE_PICK_FILE);
        }
    }

    /**
     * Camera choice of ImageSelectionDialogFragment.
     */
    public void checkCameraPermission() {
        Utils.trackLogThread("contact image from camera");
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, AppConstants.REQUEST_CODE_PERMISSION_CAMERA);
        } else {
            openCamera();
        }
    }

    private void openCamera() {
        try {
            // The millisecond timestamp keeps the names apart, for example "C360_" followed by the
            // current time and the image extension.
            String tempFileName = "C360_" + System.currentTimeMillis() + Utils.EXTENSION_IMAGE_FILE;
            capturedImageFile = new File(getFilesDir(), tempFileName);
            Intent captureImageIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            captureImageIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // The authority must match a FileProvider declared for the app; otherwise
            // getUriForFile throws, the exception is caught below and no camera opens.
            captureImageIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.branerix.LN.Customer360.provider", capturedImageFile));
            startActivityForResult(captureImageIntent, AppConstants.REQUEST_CODE_CAPTURE_IMAGE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case AppConstants.REQUEST_CODE_PERMISSION_CAMERA:
                // grantResults is empty when the permission request is cancelled, and that case is
                // handled as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                } else {
                    showPermissionAlert();
                }
                break;
            case AppConstants.REQUEST_CODE_PERMISSION_STORAGE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openFileManager();
                } else {
                    showPermissionAlert();
                }
                break;
            default:
                // Request codes not handled here are passed to the base class.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            switch (requestCode) {
                case AppConstants.REQUEST_CODE_CAPTURE_IMAGE:
                    // The file check covers a camera app that returns RESULT_OK without writing
                    // the file.
                    if (resultCode == RESULT_OK && capturedImageFile != null && capturedImageFile.exists()) {
                        setPicture(capturedImageFile.getAbsolutePath());
                    }
                    break;
                case AppConstants.REQUEST_CODE_PICK_FILE:
                    if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                        // The picked image is copied into the files directory, like an attachment.
                        Uri uri = data.getData();
                        // openInputStream can throw FileNotFoundException; the outer catch then
                        // drops the pick.
                        InputStream inputStream = getContentResolver().openInputStream(uri);
                        Attachment attachment = new Attachment();
                        attachment.fileType = Utils.getFileType(getContentResolver().getType(uri));
                        generateImagePreview(inputStream, attachment, uri, false);
                        inputStream.close();
                        // The picture is used only when generateImagePreview has filled imagePath.
                        if (attachment.imagePath != null) {
                            setPicture(attachment.imagePath);
                        }
                    }
                    break;
                case REQUEST_CODE_BP:
                    if (resultCode == RESULT_OK) {
                        Customer customer = data.getExtras().getParcelable("customer");
                        bpCode = customer.getCustomerNumber();
                        bpName = customer.getCustomerName();
                        mBP.setText(Utils.getText(bpCode, bpName));
                        isFormEdited = true;
                    }
                    break;
                case REQUEST_CODE_ADDRESS:
                    if (resultCode == RESULT_OK) {
                        // The chosen address comes back under "address", and the field shows its
                        // code together with the full address.
                        mSelectedAddress = data.getExtras().getParcelable("address");
                        mAddress.setText(Utils.getText(mSelectedAddress.addressCode, mSelectedAddress.fullAddress));
                        isFormEdited = true;
                    }
                    break;
                case REQUEST_CODE_ATTACHMENTS:
                    // The count is refreshed whatever the result code, since the attachments
                    // screen works on the shared AttachmentsList.
                    updateAttachmentsCount();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setPicture(String path) {
        picturePath = path;
        // decodeFile returns null for a file it cannot decode, and the image view is then cleared.
        mImage.setImageBitmap(BitmapFactory.decodeFile(path));
        isFormEdited = true;
    }

    @Override
    public void onSuccessResponse(BDERequest bdeRequest, ResponseData response) {
        try {
            switch (bdeRequest.requestType) {
                case "create_contact_request":
                    Utils.trackLogThread("success response of new contact");
                    Contact created = Utils.getAPIService().parseNewContactResponseData(response.responseData);
                    // A reply that cannot be parsed ends the progress, and the screen stays open
                    // with the form as it was.
                    if (created != null) {
                        // LN answers with the new contact code; the rest is what was sent. The
                        // picture stays a local file path.
                        Contact contact = buildContact(created.getId());
                        contact.setLocal(true);
                        // The new code is the id that the attachments are uploaded against;
                        // "contact" matches attachmentsSession.
                        uploadAttachmentsAndFinish(contact.getId(), "contact", contact);
                    } else {
                        dismissProgress();
                    }
                    break;
            }
        } catch (Exception e) {
            // Any failure while the reply is handled also ends the progress display.
            e.printStackTrace();
            dismissProgress();
        }
    }

    /**
     * The caller also learns whether the contact is to become the primary contact.
     */
    @Override
    void finishWithResult(String key, Parcelable record) {
        // The flag is put on this screen's own intent before the base finishWithResult runs.
        getIntent().putExtra("asPrimaryContact", mAsPrimaryContact.isChecked());
        super.finishWithResult(key, record);
    }

    @Override
    String attachmentsSession() {
        // The session name for this screen's attachments; it is the same string that
        // onSuccessResponse passes when uploading.
        return "contact";
    }

    @Override
    void requestAgain(BDERequest bdeRequest) {
        // newContact is null until save has sent a request, and then nothing is resent.
        if (newContact != null) {
            requestNewContact(newContact);
        }
    }

    @Override
    EditText nameField() {
        return mFullName;
    }
}
