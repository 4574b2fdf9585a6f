/*
 * Shows one contact's details, an attachment count and an edit button inside MainActivity.
 * onViewCreated binds the views and reads the contact from the arguments. onActivityCreated then
 * takes the hosting MainActivity, fills the fields and adds the floating edit button. The first
 * onResume clears cached contact attachments and calls downloadAttachments, which parses the
 * response on a worker thread and updates the count on the UI thread. onActivityResult copies
 * edited fields back after the edit screen (request 100) and downloads again after the attachments
 * screen (request 200).
 */
package com.branerix.ln.customer360.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.branerix.ln.customer360.AnalyticsService;
import com.branerix.ln.customer360.R;
import com.branerix.ln.customer360.datamodels.Attachment;
import com.branerix.ln.customer360.datamodels.Contact;
import com.branerix.ln.customer360.helpers.Utils;
import com.branerix.ln.customer360.httphelper.BDERequest;
import com.branerix.ln.customer360.httphelper.NetworkAdapter;
import com.branerix.ln.customer360.httphelper.OnNetworkResponse;
import com.branerix.ln.customer360.httphelper.ResponseData;

import java.security.cert.X509Certificate;
import java.util.ArrayList;

public class ContactDetailsFragment extends Fragment implements View.OnClickListener {
    Contact contact;
    TextView mContactName, mDepartment, mJobTitle, mAddress, mPhoneNumber, mEmail, mAttachments;
    ImageView mContactImage, mAttachmentsInfoIcon;
    LinearLayout linearLayout;
    private String fromFragment;
    /**
     * Request code for AttachmentsActivity; onActivityResult downloads the attachments again when
     * this code returns OK.
     */
    final int Attachments_REQUEST_CODE = 200;
    /**
     * Last known count, kept so onResume can show it again without a new request.
     */
    int attachmentsCount = 0;
    /**
     * Starts as a newly built MainActivity and is replaced by the host in onActivityCreated only
     * when the host is a MainActivity.
     */
    private MainActivity mainActivity = new MainActivity();
    /**
     * Makes sure only the first onResume of this fragment instance starts a download; later
     * refreshes come from onActivityResult.
     */
    private boolean isAttachmentsRequested = false;

    public ContactDetailsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contact_details, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (mAttachments != null) {
                mAttachments.setText(Utils.setAttachmentsCount(mainActivity, attachmentsCount));
            }
            // On large screens the title comes from the fromFragment argument; otherwise the
            // generic contact title is used.
            if (mainActivity != null) {
                if (mainActivity.isLargeScreen())
                    mainActivity.setActionBarTitle(fromFragment);
                else mainActivity.setActionBarTitle(getString(R.string.contact));
            }
            if (!isAttachmentsRequested) {
                isAttachmentsRequested = true;
                // Removes stored attachments with origin "contact" before fetching, so a
                // previously viewed contact's files are not counted.
                Utils.getAPIService().clearAllAttachmentsByOrigin("contact");
                downloadAttachments();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Mirrors the whole view around the vertical axis for right-to-left layouts.
        if (Utils.isRTL())
            view.setRotationY(180);
        initViews(view);
        // Runs before onActivityCreated, so contact is set before updateUI. If the arguments are
        // missing, contact stays null and updateUI changes nothing.
        if (getArguments() != null) {
            fromFragment = getArguments().getString("fromFragment");
            contact = getArguments().getParcelable("contact");
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Utils.trackLogThread("Contact Details Fragment Created");
        AnalyticsService.getInstance().trackPage("Contact details screen - Android", getLifecycle());
        AnalyticsService.getInstance().trackPageEvent("Contact details screen launch - Android");
        if (getActivity() instanceof MainActivity) {
            mainActivity = (MainActivity) getActivity();
            if (mainActivity != null) {
                if (mainActivity.isLargeScreen()) {
                    mainActivity.showSearchMenu(true);
                } else mainActivity.showSearchMenu(false);
            }
        }
        updateUI();
        addFloatingActionButton();
    }

    private void updateUI() {
        try {
            if (contact != null) {
                mContactName.setText(contact.getFullName() != null ? contact.getFullName() : "");
                String jobTitleInfoString = "";
                if (contact.getJobTitle() != null) {
                    jobTitleInfoString = contact.getJobTitle();
                }
                // Combines job title and business partner description. For example, "Buyer" and
                // "Main Supplier" give "Buyer <at> Main Supplier", where <at> is the text of
                // R.string.at; with no job title, only the description is shown.
                if (contact.getBpDesc() != null) {
                    if (contact.getJobTitle() != null)
                        jobTitleInfoString = jobTitleInfoString + " " + getString(R.string.at) + " " + contact.getBpDesc();
                    else jobTitleInfoString = contact.getBpDesc();
                }
                mJobTitle.setText(jobTitleInfoString);
                mDepartment.setText(contact.getDepartment() != null ? contact.getDepartment() : "");
                mAddress.setText(contact.getAddressLines() != null ? contact.getAddressLines() : "");
                mPhoneNumber.setText(contact.getPhoneNumber() != null ? contact.getPhoneNumber() : "");
                mEmail.setText(contact.getEmail() != null ? contact.getEmail() : "");
                //SET IMAGE
                if (!TextUtils.isEmpty(contact.getPicture())) {
                    try {
                        Bitmap img = Utils.getBitMapImageFromString(contact.getPicture());
                        if (img != null) {
                            mContactImage.setImageBitmap(img);
                        }


                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                } else {
                    mContactImage.setBackgroundResource(R.drawable.ic_account_box_black);
                }

                // The attachment listeners are set only when a contact is present, so with no
                // contact these views do not respond to taps.
                mAttachments.setOnClickListener(this);
                mAttachmentsInfoIcon.setOnClickListener(this);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews(View containerView) {
        linearLayout = containerView.findViewById(R.id.rootContainer);
        mContactName = containerView.findViewById(R.id.detail_text_contactName);
        mJobTitle = containerView.findViewById(R.id.detail_text_jobTitle);
        mAddress = containerView.findViewById(R.id.detail_text_address);
        mDepartment = containerView.findViewById(R.id.detail_text_department);
        mPhoneNumber = containerView.findViewById(R.id.detail_text_phone);
        mEmail = containerView.findViewById(R.id.detail_text_email);
        mContactImage = containerView.findViewById(R.id.detail_image_contact);
        mAttachments = containerView.findViewById(R.id.detail_text_attachments);
        mAttachmentsInfoIcon = containerView.findViewById(R.id.attachmentsInfo);
    }

    private void addFloatingActionButton() {
        // The button is built in code and added at the end of rootContainer. setMargins takes
        // pixels, so the 32 margins do not scale with screen density.
        FloatingActionButton fab = new FloatingActionButton(mainActivity);
        //Setting up a layoutParams for margins
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(32, 32, 32, 32);
        fab.setLayoutParams(params);

        // Add fab icon
        fab.setImageResource(R.drawable.ic_edit_24dp);

        // Add fab onclick listener.
        fab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // This event is tracked when the button is tapped.
                AnalyticsService.getInstance().trackPageEvent("Contact edit button action - Android");

                // Passes a new Contact with only the editable fields, null values replaced by
                // empty strings, plus the id and the caller's list_pos for the edit screen.
                Bundle contactBundle = new Bundle();
                Contact editableContact = new Contact();
                editableContact.setPhoneNumber(contact.getPhoneNumber() != null ? contact.getPhoneNumber() : "");
                editableContact.setJobTitle(contact.getJobTitle() != null ? contact.getJobTitle() : "");
                editableContact.setDepartment(contact.getDepartment() != null ? contact.getDepartment() : "");
                editableContact.setEmail(contact.getEmail() != null ? contact.getEmail() : "");
                editableContact.setFullName(contact.getFullName() != null ? contact.getFullName() : "");
                editableContact.setId(contact.getId());
                contactBundle.putParcelable("contact", editableContact);
                contactBundle.putInt("list_pos", getArguments().getInt("list_pos"));
                Intent intent = new Intent(getActivity(), ContactEditScreenActivity.class);
                intent.putExtra("contactBundle", contactBundle);
                // Request code 100 matches the first case in onActivityResult.
                startActivityForResult(intent, 100);

            }
        });

        // Add fab to the LinearLayout
        if (linearLayout != null) {
            linearLayout.addView(fab);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        // Only phone, department and job title are copied back; the name and email
                        // shown here stay as they were.
                        Contact editedContact = data.getBundleExtra("bundle").getParcelable("contact");
                        Utils.trackLogThread("Edited Contact " + editedContact.toString());
                        if (contact != null) {
                            contact.setPhoneNumber(editedContact.getPhoneNumber());
                            contact.setDepartment(editedContact.getDepartment());
                            contact.setJobTitle(editedContact.getJobTitle());
                            mPhoneNumber.setText(contact.getPhoneNumber() != null ? contact.getPhoneNumber() : "");
                            // Rebuilds the job title line with the same rule as updateUI, so an
                            // edited title or department shows without reloading.
                            String jobTitleInfoString = "";
                            if (contact.getJobTitle() != null) {
                                jobTitleInfoString = contact.getJobTitle();
                            }
                            if (contact.getBpDesc() != null) {
                                if (contact.getJobTitle() != null)
                                    jobTitleInfoString = jobTitleInfoString + " " + getString(R.string.at) + " " + contact.getBpDesc();
                                else jobTitleInfoString = contact.getBpDesc();
                            }
                            mJobTitle.setText(jobTitleInfoString);
                            mDepartment.setText(contact.getDepartment() != null ? contact.getDepartment() : "");

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case Attachments_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    // A failedCount extra is shown as a toast, and the attachments are then
                    // downloaded again so the count includes new uploads.
                    if (data != null && data.getStringExtra("failedCount") != null)
                        Toast.makeText(mainActivity, data.getStringExtra("failedCount"), Toast.LENGTH_SHORT).show();
                    downloadAttachments();
                }
                break;

        }
    }

    /**
     * Fetches this contact's attachments, stores them under origin "contact" and shows their
     * count. Needs mainActivity and contact to be set, since it calls methods on both.
     */
    private void downloadAttachments() {
        Utils.trackLogThread("request download attachments");
        mainActivity.showProgress();
        new NetworkAdapter(mainActivity).apiRequest(mainActivity.getDownloadRequest(contact.getId(), "",
                "", "InforContact"), new OnNetworkResponse() {

            @Override
            public void onSuccessResponse(BDERequest bdeRequest,
                                          final ResponseData response) {
                // Clearing and parsing run on a worker thread. Only the view updates are posted
                // back to the UI thread.
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Utils.trackLogThread("download attachments success");
                            Utils.getAPIService().clearAllAttachmentsByOrigin("contact");
                            Utils.getAPIService().parseAttachments(response, contact.getId(), "contact");
                            mainActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mainActivity.dismissProgress();
                                    // A null list is shown as a count of 0, and attachmentsCount
                                    // keeps its old value.
                                    ArrayList<Attachment> attachmentsArrayList = Utils.getAPIService().getAttachments(contact.getId(), "contact");
                                    if (attachmentsArrayList != null) {
                                        attachmentsCount = attachmentsArrayList.size();
                                        mAttachments.setText(Utils.setAttachmentsCount(mainActivity, attachmentsCount));
                                    } else
                                        mAttachments.setText(Utils.setAttachmentsCount(mainActivity, 0));
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Dismisses the progress indicator even if parsing throws; the posted
                            // UI runnable also dismisses it on success.
                            mainActivity.dismissProgress();
                        }
                    }
                });
                thread.start();
            }
            @Override
            public void onAuthorizationFailedCalback(BDERequest bdeRequest) {
                mainActivity.dismissProgress();
                // After a successful token refresh the whole download is started again; a failed
                // refresh only hides progress.
                mainActivity.refreshAccessToken(new BaseActivity.OnTokenRefresh() {
                    @Override
                    public void onTokenReceived() {
                        downloadAttachments();
                    }

                    @Override
                    public void onTokenReceiveFailed() {
                        mainActivity.dismissProgress();
                    }
                });
            }

            @Override
            public void onErrorCallback(BDERequest bdeRequest,
                                        ResponseData response) {
                mainActivity.dismissProgress();
                // Only "attachmentsFetch" failures with a response update the attachment text and
                // info icon from the response code.
                switch (bdeRequest.requestType) {
                    case "attachmentsFetch":
                        if (response != null)
                        {
                            try {
                                Utils.updateAttachmentsInfoIcon(mainActivity, response.responseCode, mAttachments, mAttachmentsInfoIcon);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                }
            }

            @Override
            public void onNullResponse(BDERequest bdeRequest, ResponseData response) {
                mainActivity.onNullResponse(mainActivity);
            }

            @Override
            public void onServerNotTrusted(BDERequest bdeRequest, ResponseData response, X509Certificate cert) {
                mainActivity.dismissProgress();
            }

            @Override
            public void onCertAllow(BDERequest bdeRequest, ResponseData response, X509Certificate cert) {
                mainActivity.dismissProgress();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The attachments text opens AttachmentsActivity for this contact with origin "contact",
        // and its result triggers a new download. The info icon only shows the missing-permission
        // toast.
        switch (v.getId()) {
            case R.id.detail_text_attachments: {
                Intent i = new Intent(mainActivity, AttachmentsActivity.class);
                i.putExtra("intent_id", contact.getId());
                i.putExtra("FromSession", "contact");
                i.putExtra("Attachment", "AddAttachmentToRecord");
                startActivityForResult(i, Attachments_REQUEST_CODE);
            }
            break;
            case R.id.attachmentsInfo:{
                Utils.showToastWhenAttachmentsHasNoPermissions(mainActivity);
            }
            break;
        }
    }
}
