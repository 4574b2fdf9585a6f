/*
 * Lets the user browse, add, delete and upload the attachments of one record, one per page, in a
 * ViewPager backed by LocalAttachmentsAdapter. Creation reads the intent extras, settles
 * read-storage permission and then loads existing attachments, either from the shared
 * AttachmentsList singleton (new-record mode) or from the API service (existing-record mode). New
 * items come from the document picker or from camera photo or video capture through
 * onActivityResult. They are turned into Attachment objects and appended by createAdapter, which
 * refreshes the paging controls through updatePages. Upload sends one request per local attachment
 * and counts the callbacks in checkCountAndResetAdapter, which returns a result and finishes once
 * every request has reported.
 */
package com.branerix.ln.customer360.activities;

import android.Manifest;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.branerix.ln.customer360.AnalyticsService;
import com.branerix.ln.customer360.R;
import com.branerix.ln.customer360.adapters.LocalAttachmentsAdapter;
import com.branerix.ln.customer360.datamodels.Attachment;
import com.branerix.ln.customer360.datamodels.AttachmentsList;
import com.branerix.ln.customer360.helpers.AppConstants;
import com.branerix.ln.customer360.helpers.Utils;
import com.branerix.ln.customer360.httphelper.BDERequest;
import com.branerix.ln.customer360.httphelper.NetworkAdapter;
import com.branerix.ln.customer360.httphelper.OnNetworkResponse;
import com.branerix.ln.customer360.httphelper.ResponseData;
import com.branerix.ln.customer360.sharedpreferences.SharedValues;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Iterator;

public class AttachmentsActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * Number of upload callbacks expected, taken from Utils.getTotalAttachmentsCount;
     * checkCountAndResetAdapter finishes only when currentCount reaches exactly this value, and
     * then resets both to 0.
     */
    int totalCount = 0;
    /**
     * Upload callbacks received so far, successes and failures alike, each counted once in
     * checkCountAndResetAdapter.
     */
    int currentCount = 0;
    /**
     * How many of the counted callbacks were failures (error, null response or failed token
     * refresh); it is reported in the result message and cleared after finishing.
     */
    int failedAttCount = 0;
    private ViewPager viewPager;
    private LocalAttachmentsAdapter localAttachmentsAdapter;
    /**
     * Target file in the app's files directory that the camera app writes the photo into;
     * processImageResult and loadImageInAdapter read it back, so it must still be set when the
     * result arrives.
     */
    private File capturedImageFile;
    /**
     * Target file for video capture, read back by processVideoResult, videoSaved and
     * loadVideoInAdapter.
     */
    private File recordedVideoFile;
    /**
     * Optional extras that stay "" when absent, so appending them to intent_id in initViews and
     * passing them to the upload request changes nothing.
     */
    String Extra_id2 = "";
    String Extra_id3 = "";
    private boolean doNotShow = false;
    /**
     * Mode taken from the "Attachment" extra; "AddAttachmentToNewRecord" and
     * "AddAttachmentToRecord" decide where attachments are loaded from, whether upload is offered
     * and what happens on back.
     */
    private String newOrDetail = "";

    /**
     * Night-mode bits of uiMode recorded at creation and compared in onConfigurationChanged.
     */
    private int currentNightMode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.trackLogThread("Attachments Activity created");
        String screenName = "Attachments screen - Android";
        AnalyticsService.getInstance().trackPage(screenName,getLifecycle());
        AnalyticsService.getInstance().trackPageEvent("Attachments screen launch - Android");
        setContentView(R.layout.activity_attachments);
        // Masking keeps only the night-mode bits, so other uiMode changes are not mistaken for a
        // theme switch.
        currentNightMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        try {
            getSupportActionBar().setTitle(getResources().getString(R.string.attachments));
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // Any exception earlier in this block, such as a missing action bar, skips the extra
            // reads that follow, which leaves these fields at their defaults.
            newOrDetail = getIntent().getStringExtra("Attachment");
            if (getIntent().getStringExtra("intent_id2")!=null) {
                Extra_id2 = getIntent().getStringExtra("intent_id2");
            }
            if (getIntent().getStringExtra("intent_id3")!=null) {
                Extra_id3 = getIntent().getStringExtra("intent_id3");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Views are built only after read permission is settled; for this request code
        // onRequestPermissionsResult calls initViews whether or not access was granted, so the
        // screen loads either way.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, AppConstants.REQUEST_CODE_PERMISSION_STORAGE_ON_LOAD);
        }else {
            initViews();
        }
        // Makes onPrepareOptionsMenu run again so the upload item reflects the current mode and
        // attachments.
        invalidateOptionsMenu();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Utils.trackLogThread("Entered "+requestCode);
        switch (requestCode) {
            case AppConstants.REQUEST_CODE_PERMISSION_CAMERA:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Granting re-enters the camera check, which
                    // then opens the camera.
                    checkCameraPermission();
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
            // The result is ignored: the screen is initialised after both grant and denial.
            case AppConstants.REQUEST_CODE_PERMISSION_STORAGE_ON_LOAD:
                initViews();
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Wires the buttons, starts with the file area and delete button hidden, then loads existing
     * attachments. For two entity types the lookup id is intent_id with the extras appended:
     * intent_id "A", intent_id2 "B" and intent_id3 "C" give "AB" for the first type and "ABC" for
     * the second.
     */
    private void initViews() {
        ArrayList<Attachment> attachments = new ArrayList<>();
        findViewById(R.id.attachments_imageButton_previous).setOnClickListener(this);
        findViewById(R.id.attachments_imageButton_next).setOnClickListener(this);
        findViewById(R.id.attachments_button_file_picker).setOnClickListener(this);
        findViewById(R.id.attachments_button_camera).setOnClickListener(this);
        findViewById(R.id.attachments_raletiveLayout_files).setVisibility(View.GONE);

        ImageButton delete = (ImageButton) findViewById(R.id.attachments_button_delete);
        delete.setVisibility(View.GONE);
        // Starts with the third button slot hidden (weight sum 2); onPageSelected shows it again
        // for local items.
        adjustBottomLinearLayout(View.GONE);
        delete.setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.attachments_viewPager_files);
        viewPager.addOnPageChangeListener(this);
        if (Utils.isRTL()) {
            // Mirroring the pager around the Y axis makes swiping follow right-to-left reading
            // order.
            viewPager.setRotationY(180);
        }

        if (this.newOrDetail.equalsIgnoreCase("AddAttachmentToNewRecord")) {
            attachments = AttachmentsList.getInstance().getAttachments();
        } else {
            if (getEntityType(getIntent().getStringExtra("FromSession")).equalsIgnoreCase("InforQuoteLine")){
                 attachments = Utils.getAPIService().getAttachments(getIntent().getStringExtra("intent_id") + Extra_id2, getIntent().getStringExtra("FromSession"));
            } else if (getEntityType(getIntent().getStringExtra("FromSession")).equalsIgnoreCase("InforInvoice")){
                 attachments = Utils.getAPIService().getAttachments(getIntent().getStringExtra("intent_id") + Extra_id2+Extra_id3, getIntent().getStringExtra("FromSession"));
            } else {
                 attachments = Utils.getAPIService().getAttachments(getIntent().getStringExtra("intent_id"), getIntent().getStringExtra("FromSession"));
            }
        }
        Utils.trackLogThread("Attachments size  is "+(attachments!=null? attachments.size(): "0"));
        // The adapter is created only for a non-empty list; otherwise localAttachmentsAdapter
        // stays null until createAdapter builds it for the first added file.
        if (attachments != null && attachments.size() > 0) {
            localAttachmentsAdapter = new LocalAttachmentsAdapter(this);
            localAttachmentsAdapter.getAttachments().addAll(attachments);
            viewPager.setAdapter(localAttachmentsAdapter);
            // Passing false keeps the pager on page 0, and the direct onPageSelected(0) call then
            // overwrites the "n/n" index text with "1/n" and sets the delete button for the first
            // item.
            updatePages(localAttachmentsAdapter.getAttachments(), false);
            onPageSelected(0);
        }
    }
    /**
     * GONE hides last_line and sets weight sum 2; any other value shows it and sets weight sum 3,
     * so the children's weights always fill the row.
     */
    private void adjustBottomLinearLayout(int value){
        LinearLayout linearLayout=(LinearLayout)findViewById(R.id.attachments_linearLayout_buttons);
        if(value==View.GONE){
            findViewById(R.id.last_line).setVisibility(View.GONE);
            linearLayout.setWeightSum(2);
        }else{
            findViewById(R.id.last_line).setVisibility(View.VISIBLE);
            linearLayout.setWeightSum(3);
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_attachments, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item returns true; the home item runs the same cleanup as the back button before
        // finishing.
        switch (item.getItemId()) {
            case R.id.action_attachments_upload:
                AnalyticsService.getInstance().trackPageEvent("Upload attachments action - Android");
                uploadAttachments();
                break;
            case android.R.id.home:
                onBackClick();
                finish();
                break;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        onBackClick();
        super.onBackPressed();
    }

    /**
     * New-record mode rebuilds the shared AttachmentsList from local items only, so the caller
     * gets back exactly what the user kept. Existing-record mode deletes temporary files, since
     * leaving without upload discards the added items. A null mode throws inside the switch and is
     * caught here.
     */
    private void onBackClick() {
        try {
            switch (this.newOrDetail) {
                case "AddAttachmentToNewRecord": {
                    AttachmentsList.getInstance().getAttachments().clear();
                    if (localAttachmentsAdapter != null) {
                        for (Attachment attachment : localAttachmentsAdapter.getAttachments()) {
                            if (attachment.isLocal) {
                                AttachmentsList.getInstance().getAttachments().add(attachment);
                            }
                        }
                    }
                    Utils.trackLogThread("updated attachments List size: " + (AttachmentsList.getInstance().getAttachments() != null ? AttachmentsList.getInstance().getAttachments().size() : "0"));
                    break;
                }
                case "AddAttachmentToRecord":
                    if (localAttachmentsAdapter != null) {
                        Utils.deleteTempFiles(localAttachmentsAdapter.getAttachments(), this);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one request per local attachment without waiting between them; each callback path that
     * counts a request calls checkCountAndResetAdapter once. Finishing relies on the count from
     * Utils.getTotalAttachmentsCount matching the number of local attachments sent here. Progress
     * is shown only when that count is above 0.
     */
    private void uploadAttachments() {
        try {
            if (this.localAttachmentsAdapter != null) {
                ArrayList<Attachment> attachments = this.localAttachmentsAdapter.getAttachments();
                Iterator<Attachment> attachmentIterator = attachments.iterator();
                totalCount = Utils.getTotalAttachmentsCount(localAttachmentsAdapter.getAttachments());
                if (totalCount > 0) {
                    showProgress();
                }
                while (attachmentIterator.hasNext()) {
                    Attachment attachment = attachmentIterator.next();
                    if (attachment.isLocal) {
                        // The whole file is read and Base64-encoded on this thread before its
                        // request is queued.
                        InputStream stream = getContentResolver().openInputStream(attachment.uri);
                        attachment.base64 = Utils.getBase64String(stream);
                        new NetworkAdapter(this).apiRequest(getUploadRequest(attachment, getIntent().getStringExtra("intent_id"),Extra_id2,Extra_id3,getEntityType(getIntent().getStringExtra("FromSession"))), new OnNetworkResponse() {
                            @Override
                            public void onSuccessResponse(BDERequest request, ResponseData responseData) {

                                Utils.trackLogThread("attachments success " + responseData.responseCode);
                                checkCountAndResetAdapter();
                            }

                            @Override
                            public void onServerNotTrusted(BDERequest request, ResponseData responseData, X509Certificate x509Certificate) {
                                // The certificate callbacks only hide the progress; they do not
                                // add to currentCount or failedAttCount.
                                dismissProgress();
                            }

                            @Override
                            public void onCertAllow(BDERequest request, ResponseData responseData, X509Certificate x509Certificate) {
                                dismissProgress();
                            }

                            @Override
                            public void onNullResponse(BDERequest request, ResponseData responseData) {
                                failedAttCount ++;
                                checkCountAndResetAdapter();
                            }

                            @Override
                            public void onAuthorizationFailedCalback(BDERequest request) {
                                // After a token refresh only this attachment's request is sent
                                // again, with the new token; currentCount and failedAttCount keep
                                // their values.
                                final OnNetworkResponse networkResponse = this;
                                refreshAccessToken(new OnTokenRefresh() {
                                    @Override
                                    public void onTokenReceived() {
                                        new NetworkAdapter(AttachmentsActivity.this).apiRequest(request, networkResponse);
                                    }

                                    @Override
                                    public void onTokenReceiveFailed() {
                                        failedAttCount ++;
                                        checkCountAndResetAdapter();
                                    }
                                });
                            }

                            @Override
                            public void onErrorCallback(BDERequest request, ResponseData responseData) {
                                failedAttCount ++;
                                checkCountAndResetAdapter();
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called once per finished upload. Example: 3 local attachments, one failing; after the third
     * callback currentCount is 3, which equals totalCount, so the message is formatted with (1,
     * 3). Temporary files are deleted and RESULT_OK is returned even when some uploads failed; the
     * "failedCount" extra is present only when failures occurred.
     */
    private void checkCountAndResetAdapter() {
        try {
            currentCount ++;
            if (currentCount == totalCount) {
                dismissProgress();
                currentCount = 0;
                Utils.deleteTempFiles(localAttachmentsAdapter.getAttachments(), this);
                Intent passIntent = getIntent();
                if(failedAttCount>0){
                    String message = String.format(getString(R.string.attachments_Upload_Failure), failedAttCount, totalCount);
                    passIntent = getIntent().putExtra("failedCount", message);
                }
                // Counters are cleared before finishing so a repeated upload on this instance
                // starts from zero.
                totalCount = 0;
                failedAttCount = 0;
                setResult(RESULT_OK, passIntent);
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.attachments_imageButton_next:
                    if (localAttachmentsAdapter != null) {
                        // The next index is clamped to the last page: with 5 items on page 4,
                        // nextIndex 5 is at least the count, so the pager stays on page 4.
                        int nextIndex = viewPager.getCurrentItem() + 1;
                        if (nextIndex == (localAttachmentsAdapter.getCount() - 1)) {
                            viewPager.setCurrentItem(localAttachmentsAdapter.getCount() - 1);
                        } else if (nextIndex >= localAttachmentsAdapter.getCount()) {
                            viewPager.setCurrentItem(localAttachmentsAdapter.getCount() - 1);
                        } else {
                            viewPager.setCurrentItem(nextIndex);
                        }
                    }
                    break;
                case R.id.attachments_imageButton_previous:
                    if (localAttachmentsAdapter != null) {
                        // The previous index is clamped at 0, so pressing on the first page leaves
                        // the pager there.
                        int prevIndex = viewPager.getCurrentItem() - 1;
                        if (prevIndex == 0) {
                            viewPager.setCurrentItem(0);
                        } else if (prevIndex < 0) {
                            viewPager.setCurrentItem(0);
                        } else {
                            viewPager.setCurrentItem(prevIndex);
                        }
                    }
                    break;
                case R.id.attachments_button_camera:
                    checkCameraPermission();
                    break;
                case R.id.attachments_button_delete:
                    // Deletion runs only on the positive button; cancel and other clicks do
                    // nothing.
                    showAlert(this, "", getString(R.string.deleteAttachmentMessage), getString(R.string.ok), getString(R.string.cancel), new AlertDialogClickListener() {
                        @Override
                        public void onDialogButtonClick(boolean b) {
                            deleteAttachment();
                        }

                        @Override
                        public void onDialogButtonNegativeClick(boolean b) {

                        }

                        @Override
                        public void OnDialogClick(int which) {
                        }
                    });
                    break;
                case R.id.attachments_button_file_picker:
                    openFileManager();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Removes the item on the current page and sets the adapter again so the ViewPager rebuilds
     * its pages, then updatePages scrolls to the last item. onPageSelected is called for that last
     * index because resetting the adapter does not report a page change.
     */
    private void deleteAttachment() {
        try {
            Utils.trackLogThread("delete clicked");
            if (localAttachmentsAdapter != null) {
                int currItem = viewPager.getCurrentItem();
                ArrayList<Attachment> attachment = localAttachmentsAdapter.getAttachments();
                Utils.calculateSize(attachment.get(currItem).fileSize);
                attachment.remove(currItem);
                viewPager.setAdapter(localAttachmentsAdapter);
                updatePages(localAttachmentsAdapter.getAttachments(), true);
                onPageSelected(localAttachmentsAdapter.getAttachments().size()-1);
                invalidateOptionsMenu();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When permission is missing it is requested, and a grant comes back here through
     * onRequestPermissionsResult, which this time opens the camera.
     */
    private void checkCameraPermission() {
        Utils.trackLogThread("camera clicked");
        try {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, AppConstants.REQUEST_CODE_PERMISSION_CAMERA);
            else if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Upload is offered only in existing-record mode and only while at least one local attachment
     * is present. In new-record mode it is always hidden, because attachments are handed back
     * through AttachmentsList on back instead.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        switch (this.newOrDetail) {
            case "AddAttachmentToRecord":
                if (localAttachmentsAdapter != null) {
                    Boolean showUpload = isUploadButtonVisible();
                    if (showUpload) {
                        menu.findItem(R.id.action_attachments_upload).setVisible(true);
                    } else {
                        menu.findItem(R.id.action_attachments_upload).setVisible(false);
                    }
                } else {
                    menu.findItem(R.id.action_attachments_upload).setVisible(false);
                }
                break;
            case "AddAttachmentToNewRecord":
                menu.findItem(R.id.action_attachments_upload).setVisible(false);
                break;
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Returns true at the first local attachment; an empty list gives false, and a null adapter
     * throws inside the try and also gives false.
     */
    private boolean isUploadButtonVisible() {
        try {
            for (Attachment att : localAttachmentsAdapter.getAttachments()) {
                if (att.isLocal) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Asks whether to record a video or take a photo, then starts the matching capture intent with
     * its own result code.
     */
    private void openCamera() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.RightJustifyTheme);
        builder.setTitle("");
        builder.setMessage(getString(R.string.openCamera));
        builder.setCancelable(false);

        //Positive action button like VIDEO
        builder.setPositiveButton(getString(R.string.recordVideo), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // The name is "C360_" plus the current time in milliseconds plus the
                    // extension, so each capture gets a new file in the private files directory.
                    String tempFileName = "C360_" + System.currentTimeMillis() + Utils.EXTENSION_VIDEO_FILE;
                    recordedVideoFile = new File(AttachmentsActivity.this.getFilesDir(), tempFileName);
                    Intent captureVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                    captureVideoIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    // A FileProvider URI with a write grant lets the camera app write into this
                    // app's private file.
                    captureVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(AttachmentsActivity.this, "com.branerix.LN.Customer360.provider", recordedVideoFile));
                    SharedValues sharedValues = SharedValues.getInstance(AttachmentsActivity.this);
                    // A quality setting of 0 or 1 asks for EXTRA_VIDEO_QUALITY 0 (low) and 2 asks
                    // for 1 (high); any other value leaves the camera app's default.
                    if (sharedValues.getQualityPosition() == 0 || sharedValues.getQualityPosition() == 1) {
                        captureVideoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
                    } else if (sharedValues.getQualityPosition() == 2) {
                        captureVideoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                    }
                    startActivityForResult(captureVideoIntent, AppConstants.REQUEST_CODE_RECORD_VIDEO);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        });

        //Negative action button like IMAGE CAPTURE
        builder.setNegativeButton(getString(R.string.captureImage), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    String tempFileName = "C360_" + System.currentTimeMillis() + Utils.EXTENSION_IMAGE_FILE;
                    capturedImageFile = new File(AttachmentsActivity.this.getFilesDir(), tempFileName);
                    Intent captureImageIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    captureImageIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    captureImageIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(AttachmentsActivity.this, "com.branerix.LN.Customer360.provider", capturedImageFile));
                    startActivityForResult(captureImageIntent, AppConstants.REQUEST_CODE_CAPTURE_IMAGE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        });

        // This later call overrides the earlier setCancelable(false), so back or an outside tap
        // closes the dialog without a choice.
        builder.setCancelable(true);
        builder.show();

    }

    /**
     * Open file manager.
     */
    private void openFileManager() {
        // From Android 13 on, READ_EXTERNAL_STORAGE no longer governs document picking, so the
        // picker opens directly. Below that, permission is requested first, and a grant returns
        // here through onRequestPermissionsResult.
        Utils.trackLogThread("attachment clicked");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) { // Android 13 and above
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.setType("*/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(intent, AppConstants.REQUEST_CODE_PICK_FILE);
        } else {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, AppConstants.REQUEST_CODE_PERMISSION_STORAGE);
            } else {
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.setType("*/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivityForResult(intent, AppConstants.REQUEST_CODE_PICK_FILE);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        int value = position + 1;
        try {
            ((TextView) findViewById(R.id.attachments_textView_fileIndex)).setText(value + "/" + localAttachmentsAdapter.getAttachments().size());
            if (localAttachmentsAdapter.getAttachments().get(position).isLocal) {
                adjustBottomLinearLayout(View.VISIBLE);
                showHideDelete(View.VISIBLE);
            } else {
                adjustBottomLinearLayout(View.GONE);
                showHideDelete(View.GONE);
            }
            updateVisibilityOfButtons(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only when there is more than one item. The first page hides previous, the last page
     * hides next, and middle pages show both; with a single item the buttons are left as they are,
     * and updatePages hides their layout.
     */
    private void updateVisibilityOfButtons(int position) {
        try {
            if (this.localAttachmentsAdapter.getAttachments().size() > 1) {
                if (position == 0) {
                    findViewById(R.id.attachments_imageButton_previous).setVisibility(View.INVISIBLE);
                    findViewById(R.id.attachments_imageButton_next).setVisibility(View.VISIBLE);
                }else if(this.localAttachmentsAdapter!=null && position == localAttachmentsAdapter.getAttachments().size() - 1){
                    findViewById(R.id.attachments_imageButton_previous).setVisibility(View.VISIBLE);
                    findViewById(R.id.attachments_imageButton_next).setVisibility(View.INVISIBLE);
                }else {
                    findViewById(R.id.attachments_imageButton_previous).setVisibility(View.VISIBLE);
                    findViewById(R.id.attachments_imageButton_next).setVisibility(View.VISIBLE);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored for all three request codes.
        switch (requestCode) {
            case AppConstants.REQUEST_CODE_PICK_FILE: {
                if (resultCode == RESULT_OK) {
                    Utils.trackLogThread("On result of file selection");
                    processPickedFile(data);
                }
            }
            break;
            case AppConstants.REQUEST_CODE_CAPTURE_IMAGE:
                if (resultCode == RESULT_OK) {
                    processImageResult();
                }
                break;
            case AppConstants.REQUEST_CODE_RECORD_VIDEO: {
                if (resultCode == RESULT_OK) {
                    Utils.trackLogThread("On result of video selection");

                    processVideoResult();
                }
            }
            break;
        }
    }

    /**
     * Size checks and preview generation run on a background thread; anything that touches views
     * is posted back with runOnUiThread.
     */
    private void processPickedFile(final Intent data) {
        if (data != null && data.getData() != null) {
            showProgress();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Uri imagePaths = data.getData();
                    InputStream ips = null;
                    try {
                        ContentResolver contentResolver = getContentResolver();
                        ips = contentResolver.openInputStream(imagePaths);
                        final long fileLength = getContentSize(contentResolver, imagePaths, ips);
                        // Files whose Utils.getFileSize value is above 50 are rejected at once;
                        // otherwise Utils.isLimitExceeded can still reject them before an
                        // Attachment is built.
                        if (Utils.getFileSize(fileLength) <= 50) {// Max limit size
                            if (Utils.isLimitExceeded(Utils.getFileSize(fileLength))) {
                                // The stream is closed before the alert because this branch never
                                // hands it to a preview helper.
                                closeQuietly(ips);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissProgress();
                                        try {
                                            int memorySize = (int) Utils.getFileSize(fileLength);
                                            Utils.calculateSize(memorySize);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        showAlert(AttachmentsActivity.this, "", getString(R.string.checkFileSize), getString(R.string.ok), null, null);
                                    }
                                });
                            } else {
                                final String mimeType = contentResolver.getType(imagePaths);
                                final String fileType = Utils.getFileType(mimeType);
                                final Attachment attachment = new Attachment();
                                attachment.fileType = fileType;
                                // The preview helper is chosen from the type string that
                                // Utils.getFileType derives from the provider's MIME type:
                                // "video", then "image", then anything else.
                                if (fileType.contains("video")) {
                                    generateVideoPreview(ips, attachment, imagePaths);
                                } else if (fileType.contains("image")) {
                                    generateImagePreview(ips, attachment, imagePaths, false);
                                } else {
                                    generateUnknownPreview(ips, attachment, imagePaths);
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissProgress();
                                        // createAdapter runs on the UI thread because it changes
                                        // the ViewPager and the menu.
                                        createAdapter(attachment);
                                    }
                                });
                            }
                        } else {
                            dismissProgress();
                            closeQuietly(ips);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showAlert(AttachmentsActivity.this, "", getString(R.string.checkFileSize), getString(R.string.ok), null, null);
                                    // The pages are refreshed only when an adapter already exists;
                                    // a rejected first file leaves the screen empty.
                                    if (localAttachmentsAdapter != null) {
                                        updatePages(localAttachmentsAdapter.getAttachments(), true);
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        dismissProgress();
                        closeQuietly(ips);
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }


    /**
     * Prefers the provider's OpenableColumns.SIZE value; a provider reporting 2097152 returns that
     * directly. When no size is reported, the result falls back to the stream's available(), which
     * counts only the bytes readable without blocking.
     */
    private long getContentSize(ContentResolver contentResolver, Uri uri, InputStream ips) throws IOException {
        Cursor cursor;
        try {
            cursor = contentResolver.query(uri, new String[]{OpenableColumns.SIZE}, null, null, null);
        } catch (RuntimeException e) {
            // A provider that refuses the query leaves the stream's count as the only size known.
            e.printStackTrace();
            cursor = null;
        }
        if (cursor != null) {
            try {
                int index = cursor.getColumnIndex(OpenableColumns.SIZE);
                // An empty cursor, a missing column (index -1) or a null value each fall through
                // to the stream fallback.
                if (cursor.moveToFirst() && index >= 0 && !cursor.isNull(index)) {
                    return cursor.getLong(index);
                }
            } finally {
                // The cursor is closed in the finally block even when the size is returned from
                // inside the try.
                cursor.close();
            }
        }
        return ips.available();
    }

    /**
     * A null argument is ignored and a failure to close is printed, not thrown, so cleanup paths
     * carry on.
     */
    private void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * An oversized photo is deleted after the alert. Otherwise the file is opened, and if it still
     * has no readable bytes, imageSaved polls every 2500 ms until data appears before the image is
     * added.
     */
    private void processImageResult() {
        if (capturedImageFile != null) {
            if (Utils.isLimitExceeded(Utils.getFileSize(capturedImageFile.length()))) {
                int memorySize = (int) Utils.getFileSize(capturedImageFile.length());
                Utils.calculateSize(memorySize);
                showAlert(this, "", getString(R.string.checkFileSize), getString(R.string.ok), null, null);
                capturedImageFile.delete();
            } else {
                try {
                    final FileInputStream fis = new FileInputStream(capturedImageFile);
                    if(fis.available()==0){
                        imageSaved(fis,2500, new OnImageSaved() {
                            @Override
                            public void onSaved(FileInputStream fis) {
                                loadImageInAdapter(fis);
                            }
                        });
                    }else {
                        loadImageInAdapter(fis);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The MIME type comes from the file's extension through MimeTypeMap, so a name ending in
     * ".jpg" gives "image/jpeg"; then the preview is built from the stream and the attachment is
     * appended.
     */
    private void loadImageInAdapter(FileInputStream fis) {
        try {
            Utils.trackLogThread("File stream " + fis.available());
            final String absolutePath = Uri.fromFile(capturedImageFile).toString();
            String extension = MimeTypeMap.getFileExtensionFromUrl(absolutePath);
            final String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
            final Attachment attachment = new Attachment();
            attachment.fileType = mimeType;
            Utils.trackLogThread("attachment " + attachment.toString());
            generateImagePreview(fis, attachment, Uri.fromFile(capturedImageFile), true);
            createAdapter(attachment);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callback for the polling helpers; it receives a freshly opened stream on the file once data
     * has been found.
     */
    public interface OnImageSaved{
        void onSaved(FileInputStream fis);
    }

    /**
     * Each round opens a new stream, fis1, and checks the old one: while the old stream is still
     * empty, it closes that stream and schedules another round with fis1; otherwise it closes the
     * old stream and hands fis1 to the callback. The delay goes to postDelayed in milliseconds, so
     * 2500 waits 2.5 s, and polling continues for as long as the file stays empty.
     */
    private void imageSaved(final FileInputStream fis, final int seconds, final OnImageSaved onImageSaved) throws FileNotFoundException {
        showProgress();
            // A Handler built without a looper posts to the calling thread's looper, here the main
            // thread from onActivityResult.
            Handler handler=new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        final FileInputStream fis1 = new FileInputStream(capturedImageFile);
                        if (fis.available() == 0) {
                            fis.close();
                            imageSaved(fis1, seconds, onImageSaved);
                        } else {
                            fis.close();
                            dismissProgress();
                            if (onImageSaved != null) {
                                onImageSaved.onSaved(fis1);
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }, seconds);
    }

    /**
     * A video is checked twice: a Utils.getFileSize value above 50 is rejected first, then
     * Utils.isLimitExceeded; a rejected file is deleted. A file with no readable bytes yet is
     * polled through videoSaved.
     */
    private void processVideoResult() {
        if (this.recordedVideoFile != null) {
            if (Utils.getFileSize(recordedVideoFile.length()) <= 50) { // Max limit size
                try {
                    if (Utils.isLimitExceeded(Utils.getFileSize(recordedVideoFile.length()))) {
                        int memorySize = (int) Utils.getFileSize(recordedVideoFile.length());
                        Utils.calculateSize(memorySize);
                        showAlert(this, "", getString(R.string.checkFileSize), getString(R.string.ok), null, null);
                        recordedVideoFile.delete();
                    } else {
                        final FileInputStream fis = new FileInputStream(recordedVideoFile);
                        if(fis.available()==0){
                            videoSaved(fis,2500, new OnImageSaved() {
                                @Override
                                public void onSaved(FileInputStream fis) {
                                    // The stream is closed at once because loadVideoInAdapter
                                    // reads the file by path, not from this stream.
                                    closeQuietly(fis);
                                    loadVideoInAdapter();
                                }
                            });
                        }else {
                            fis.close();
                            loadVideoInAdapter();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                showAlert(AttachmentsActivity.this, "", getString(R.string.checkFileSize), getString(R.string.ok), null, null);
                recordedVideoFile.delete();
            }
        }
    }

    /**
     * Same polling as imageSaved, but it reopens recordedVideoFile on each round.
     */
    private void videoSaved(final FileInputStream fis, final int seconds, final OnImageSaved onImageSaved) {
        showProgress();
        Handler handler=new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    final FileInputStream fis1 = new FileInputStream(recordedVideoFile);
                    if (fis.available() == 0) {
                        fis.close();
                        videoSaved(fis1, seconds, onImageSaved);
                    } else {
                        fis.close();
                        dismissProgress();
                        if (onImageSaved != null) {
                            onImageSaved.onSaved(fis1);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }, seconds);
    }

    /**
     * Builds the adapter on the first added item when initViews found none; otherwise it appends
     * the item and sets the adapter again so the ViewPager rebuilds its pages. updatePages with
     * true then jumps to the new last item, and the menu is refreshed so upload can appear. A null
     * attachment only refreshes the view.
     */
    private void createAdapter(final Attachment attachment) {
        try {
            if (localAttachmentsAdapter == null) {
                localAttachmentsAdapter = new LocalAttachmentsAdapter(AttachmentsActivity.this);
                if (attachment != null) {
                    localAttachmentsAdapter.getAttachments().add(attachment);
                }
                viewPager.setAdapter(localAttachmentsAdapter);
                viewPager.addOnPageChangeListener(AttachmentsActivity.this);
            } else {
                if (attachment != null) {
                    localAttachmentsAdapter.getAttachments().add(attachment);
                }
                viewPager.setAdapter(localAttachmentsAdapter);
                localAttachmentsAdapter.notifyDataSetChanged();
            }
            updatePages(localAttachmentsAdapter.getAttachments(), true);
            invalidateOptionsMenu();
            Utils.trackLogThread("updated List of attachments in adapter " + localAttachmentsAdapter.getCount());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadVideoInAdapter() {
        try {
            final String absolutePath = Uri.fromFile(recordedVideoFile).toString();
            String extension = MimeTypeMap.getFileExtensionFromUrl(absolutePath);
            final String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
            final Attachment attachment = new Attachment();
            // Marked local so the item can be deleted here, is offered for upload and is kept in
            // AttachmentsList on back.
            attachment.isLocal = true;
            attachment.fileType = mimeType;
            attachment.fileName = recordedVideoFile.getName();
            attachment.fileSize = (int) Utils.getFileSize(recordedVideoFile.length());
            attachment.uri = Uri.fromFile(recordedVideoFile);
            attachment.videoThumbnail = Utils.getFrameFromVideoLocal(recordedVideoFile.getAbsolutePath());
            attachment.attachmentType = "video";
            Utils.trackLogThread("video file : " + attachment.toString());
            createAdapter(attachment);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty list: the file area, the delete button and the third slot are hidden. One item: the
     * file area becomes INVISIBLE, keeping its space but hiding navigation and index. More items:
     * the pager can jump to the last page, and the index reads "n/n", so 4 items give "4/4" with
     * next hidden via updateVisibilityOfButtons(3).
     */
    private void updatePages(ArrayList<Attachment> attachments, boolean scrollToLastItem) {
        // Hide the files relative layout if there are no files to display
        try {
            if (!attachments.isEmpty()) {
                findViewById(R.id.attachments_raletiveLayout_files).setVisibility(View.VISIBLE);
                if (attachments.size() == 1) {
                    findViewById(R.id.attachments_raletiveLayout_files).setVisibility(View.INVISIBLE);
                } else {
                      if (scrollToLastItem) {
                        viewPager.setCurrentItem(attachments.size() - 1);
                        findViewById(R.id.attachments_textView_fileIndex).setVisibility(View.VISIBLE);
                    }
                    ((TextView) findViewById(R.id.attachments_textView_fileIndex)).setText(attachments.size() + "/" + attachments.size());
                    updateVisibilityOfButtons(attachments.size() - 1);
                }
                adjustBottomLinearLayout(View.VISIBLE);
                // Delete is shown for any non-empty list; the next onPageSelected call corrects it
                // for non-local items.
                showHideDelete(View.VISIBLE);
            } else {
                adjustBottomLinearLayout(View.GONE);
                showHideDelete(View.GONE);
                findViewById(R.id.attachments_raletiveLayout_files).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showHideDelete(int value) {
        findViewById(R.id.attachments_button_delete).setVisibility(value);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume so a debug setting changed on another screen takes effect when
        // returning here.
        if (SharedValues.getInstance(this).isDebugEnabled()) {
            showLogLayout(null);
        } else {
            dismissLogLayout();
        }
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The activity is recreated only when the night-mode bits really change to yes or no; a
        // change to undefined is stored without recreating.
        final int nightMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;

        if (currentNightMode != nightMode) {
            currentNightMode = nightMode;
            if (nightMode == Configuration.UI_MODE_NIGHT_YES || nightMode == Configuration.UI_MODE_NIGHT_NO) {
                recreate();
            }
        }
        super.onConfigurationChanged(newConfig);
    }
}
