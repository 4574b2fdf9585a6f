/*
 * Shows one customer's details, passed in through the fragment arguments, and lets the user open
 * an edit screen and an attachments screen for that customer. onViewCreated binds the views and
 * reads the arguments. onActivityCreated then takes the hosting MainActivity, fills the views and
 * adds an edit button. onResume sets the action bar title and starts the first attachment download
 * once. Results from the edit screen are copied back into the shared customer object, and results
 * from the attachments screen trigger a new download. downloadAttachments sends the request
 * through NetworkAdapter, parses the reply on a worker thread, and posts the attachment count back
 * to the UI thread.
 */
package com.branerix.ln.customer360.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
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

import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.branerix.ln.customer360.AnalyticsService;
import com.branerix.ln.customer360.R;
import com.branerix.ln.customer360.datamodels.Attachment;
import com.branerix.ln.customer360.datamodels.Customer;
import com.branerix.ln.customer360.helpers.Utils;
import com.branerix.ln.customer360.httphelper.BDERequest;
import com.branerix.ln.customer360.httphelper.NetworkAdapter;
import com.branerix.ln.customer360.httphelper.OnNetworkResponse;
import com.branerix.ln.customer360.httphelper.ResponseData;

import java.security.cert.X509Certificate;
import java.util.ArrayList;

public class CustomerDetailsFragment extends Fragment implements View.OnClickListener {


    /**
     * Request code for the attachments screen; onActivityResult tells it apart from 100, which is
     * used for the edit screen.
     */
    final int Attachments_REQUEST_CODE = 200;
    Customer customer;
    TextView mCustomerName;
    TextView mCustomerAddress;
    TextView mWebsite;
    TextView mStatus;
    TextView mContactName;
    TextView mContactPhoneNumber;
    TextView mEmail;
    ImageView mCustomerImage;
    TextView mAttachments;
    ImageView mAttachmentsInfoIcon;
    LinearLayout linearLayout;
    private String fromFragment;
    /**
     * onActivityCreated replaces this with the hosting activity when the host is a MainActivity;
     * until then, and for any other host, calls go to this separately constructed instance.
     */
    private MainActivity mainActivity = new MainActivity();
    /**
     * Last known attachment count; onResume shows it again and a successful download updates it.
     */
    private int attachmentsCount = 0;
    /**
     * Set on the first onResume and never reset here, so later resumes only redraw the count and
     * do not download again.
     */
    private boolean isAttachmentsRequested = false;
    public CustomerDetailsFragment() {
        // Required empty public constructor
    }

    /**
     * Divides by the system display density and truncates, e.g. 100 px at density 2.75 gives
     * 36.36, returned as 36.
     */
    public static int pxToDp(final int pixelValue) {
        return (int) (pixelValue / Resources.getSystem().getDisplayMetrics().density);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_customer_details, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // For right-to-left layouts the whole view is mirrored by a 180-degree rotation around the
        // vertical axis.
        if (Utils.isRTL()) {
            view.setRotationY(180);
        }
        initViews(view);

        // Without arguments, customer and fromFragment stay null, and updateUI then leaves the
        // views empty and attaches no click listeners.
        if (getArguments() != null) {
            fromFragment = getArguments().getString("fromFragment");
            customer = getArguments().getParcelable("customer");
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // Any exception in resume handling is printed and swallowed.
        try {
            if (mAttachments != null) {
                mAttachments.setText(Utils.setAttachmentsCount(mainActivity, attachmentsCount));
            }
            // Large screens take the title from the fromFragment argument; other screens use the
            // fixed customer string.
            if (mainActivity.isLargeScreen()) {
                mainActivity.setActionBarTitle(fromFragment);
            } else {
                mainActivity.setActionBarTitle(getString(R.string.customer));
            }
            // Stored attachments with origin "customer" are cleared before the first download of
            // this fragment instance.
            if (!isAttachmentsRequested) {
                isAttachmentsRequested = true;
                Utils.getAPIService().clearAllAttachmentsByOrigin("customer");
                downloadAttachments();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Utils.trackLogThread("Customer Details Fragment Created");
        AnalyticsService.getInstance().trackPage("Customer Details screen - Android", getLifecycle());
        AnalyticsService.getInstance().trackPageEvent("Customer Details screen launch - Android");
        // Only a MainActivity host replaces the field; the null check guards a detached fragment,
        // for which getActivity returns null.
        if (getActivity() instanceof MainActivity) {
            mainActivity = (MainActivity) getActivity();
            if(mainActivity != null) {
                mainActivity.showSearchMenu(mainActivity.isLargeScreen());
            }
        }
        // updateUI depends on the customer read from the arguments in onViewCreated, which runs
        // before this callback.
        updateUI();
        addFloatingActionButton();
    }

    /**
     * The analytics event fires when the button is built, not when it is clicked.
     */
    private void addFloatingActionButton() {
        try {
            AnalyticsService.getInstance().trackPageEvent("Customer details edit button action - Android");
            FloatingActionButton addCustomerFAB = new FloatingActionButton(mainActivity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // These margins are raw pixels, 32 on each side, not density-scaled.
            params.setMargins(32, 32, 32, 32);

            addCustomerFAB.setLayoutParams(params);
            addCustomerFAB.setImageResource(R.drawable.ic_edit_24dp);
            addCustomerFAB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // Nine fields are copied with nulls replaced by empty strings; status, picture
                    // and do-not-call are not sent to the edit screen.
                    Customer customerToSend = new Customer();
                    customerToSend.setCustomerNumber(customer.getCustomerNumber() != null ? customer.getCustomerNumber() : "");
                    customerToSend.setCustomerName(customer.getCustomerName() != null ? customer.getCustomerName() : "");
                    customerToSend.setPrimaryContactFullName(customer.getPrimaryContactFullName() != null ? customer.getPrimaryContactFullName() : "");
                    customerToSend.setPrimaryContactPhoneNumber(customer.getPrimaryContactPhoneNumber() != null ? customer.getPrimaryContactPhoneNumber() : "");
                    customerToSend.setPrimaryContactEmail(customer.getPrimaryContactEmail() != null ? customer.getPrimaryContactEmail() : "");
                    customerToSend.setPrimaryContactID(customer.getPrimaryContactID() != null ? customer.getPrimaryContactID() : "");
                    customerToSend.setCustomerAddressLines(customer.getCustomerAddressLines() != null ? customer.getCustomerAddressLines() : "");
                    customerToSend.setCustomerWebsite(customer.getCustomerWebsite() != null? customer.getCustomerWebsite() : "");
                    customerToSend.setAddressCode(customer.getAddressCode() != null ? customer.getAddressCode() : "");

                    bundle.putParcelable("customer", customerToSend);
                    Intent intent = new Intent(getActivity(), CustomerEditScreenActivity.class);
                    // Forwards the list position received in the arguments so the edit screen gets
                    // it with the customer; getArguments is used without a null check.
                    bundle.putInt("list_pos", getArguments().getInt("list_pos"));
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 100);
                }
            });
            // If the layout has no rootContainer, the button is built but never shown.
            if(linearLayout != null) {
                linearLayout.addView(addCustomerFAB);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Each text field falls back to an empty string when null, except status, which is set as
     * returned. A do-not-call customer gets a disabled, non-clickable phone view.
     */
    private void updateUI() {
        if (customer != null) {
            mCustomerName.setText(customer.getCustomerName() != null ? customer.getCustomerName() : "" );
            mCustomerAddress.setText(customer.getCustomerAddressLines() != null ? customer.getCustomerAddressLines() : "");
            mWebsite.setText(customer.getCustomerWebsite() != null ? customer.getCustomerWebsite() : "");
            mStatus.setText(customer.getCustomerStatus());
            mContactName.setText(customer.getPrimaryContactFullName() != null ? customer.getPrimaryContactFullName() : "");
            mContactPhoneNumber.setText(customer.getPrimaryContactPhoneNumber() != null ? customer.getPrimaryContactPhoneNumber() : "");
            mEmail.setText(customer.getPrimaryContactEmail() != null ? customer.getPrimaryContactEmail() : "");
            if (customer.isDoNotCall()) {
                mContactPhoneNumber.setLinksClickable(false);
                mContactPhoneNumber.setClickable(false);
                mContactPhoneNumber.setEnabled(false);
            } else {
                mContactPhoneNumber.setLinksClickable(true);
                mContactPhoneNumber.setClickable(true);
                mContactPhoneNumber.setEnabled(true);
            }

            // An empty or null picture string shows the placeholder as the background. A string
            // that fails to decode, or that decodes to null, leaves the image view unchanged.
            if (TextUtils.isEmpty(customer.getPicture())) {
                mCustomerImage.setBackgroundResource(R.drawable.ic_account_box_black);
            } else {
                try {
                    Bitmap bitmap = Utils.getBitMapImageFromString(customer.getPicture());
                    if (bitmap != null) {
                        mCustomerImage.setImageBitmap(bitmap);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Listeners are attached only when a customer exists, so onClick can read customer
            // without a null check.
            mAttachments.setOnClickListener(this);
            mAttachmentsInfoIcon.setOnClickListener(this);
        }
    }

    private void initViews(View view) {
        //Views
        linearLayout = view.findViewById(R.id.rootContainer);
        mCustomerName = view.findViewById(R.id.detail_text_customerName);
        mCustomerAddress = view.findViewById(R.id.detail_text_address);
        mWebsite = view.findViewById(R.id.detail_text_website);
        mStatus = view.findViewById(R.id.detail_text_status);
        mContactName = view.findViewById(R.id.detail_text_contactName);
        mContactPhoneNumber = view.findViewById(R.id.detail_text_contactPhone);
        mEmail = view.findViewById(R.id.detail_text_email);
        mCustomerImage = view.findViewById(R.id.detail_image_customerImage);
        mAttachments = view.findViewById(R.id.detail_text_attachments);
        mAttachmentsInfoIcon = view.findViewById(R.id.attachmentsInfo);
    }

    /**
     * Request code 100 writes the edited contact, address and website fields into the same
     * customer object. Later edit launches then send the edited values, and only those five text
     * views are refreshed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:
                if (resultCode == Activity.RESULT_OK) {
                    // On RESULT_OK the result intent is expected to carry a "bundle" extra that
                    // holds the edited customer.
                    Bundle bundle = data.getBundleExtra("bundle");
                    Customer updatedCustomer = bundle.getParcelable("customer");
                    //update customer obj
                    customer.setPrimaryContactID(updatedCustomer.getPrimaryContactID() != null ? updatedCustomer.getPrimaryContactID() : "");
                    customer.setPrimaryContactPhoneNumber(updatedCustomer.getPrimaryContactPhoneNumber() != null ? updatedCustomer.getPrimaryContactPhoneNumber() : "");
                    customer.setPrimaryContactEmail(updatedCustomer.getPrimaryContactEmail() != null ? updatedCustomer.getPrimaryContactEmail() : "");
                    customer.setPrimaryContactFullName(updatedCustomer.getPrimaryContactFullName() != null ? updatedCustomer.getPrimaryContactFullName() : "");
                    customer.setCustomerWebsite(updatedCustomer.getCustomerWebsite() != null ? updatedCustomer.getCustomerWebsite() : "");
                    customer.setAddressCode(updatedCustomer.getAddressCode() != null ? updatedCustomer.getAddressCode() : "");
                    customer.setCustomerAddressLines(updatedCustomer.getCustomerAddressLines() != null ? updatedCustomer.getCustomerAddressLines() : "");
                    customer.setCustomerWebsite(updatedCustomer.getCustomerWebsite() != null ? updatedCustomer.getCustomerWebsite() : "");

                    mContactName.setText(customer.getPrimaryContactFullName() != null ? customer.getPrimaryContactFullName() : "");
                    mContactPhoneNumber.setText(customer.getPrimaryContactPhoneNumber() != null ? customer.getPrimaryContactPhoneNumber() : "");
                    mEmail.setText(customer.getPrimaryContactEmail() != null ? customer.getPrimaryContactEmail() : "");
                    mCustomerAddress.setText(customer.getCustomerAddressLines() != null ? customer.getCustomerAddressLines() : "");
                    mWebsite.setText(customer.getCustomerWebsite() != null ? customer.getCustomerWebsite() : "");
                }
                break;
            case Attachments_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    // The failedCount extra is shown as given in a toast; the download then runs
                    // again so the count reflects the attachments screen's changes.
                    if(data != null && data.getStringExtra("failedCount") != null){
                        Toast.makeText(mainActivity, data.getStringExtra(("failedCount")), Toast.LENGTH_SHORT).show();
                    }
                    downloadAttachments();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Both views passed this listener in updateUI are handled here; other ids fall through.
        int id = v.getId();
        switch (id) {
            case R.id.detail_text_attachments: {
                Intent intentAttachments = new Intent(mainActivity, AttachmentsActivity.class);
                // The attachments screen gets the customer number as the record id, plus fixed
                // origin and mode strings.
                intentAttachments.putExtra("intent_id", customer.getCustomerNumber());
                intentAttachments.putExtra("FromSession", "customer");
                intentAttachments.putExtra("Attachment", "AddAttachmentToRecord");
                startActivityForResult(intentAttachments, Attachments_REQUEST_CODE);
            }
            break;
            case R.id.attachmentsInfo: {
                // The info icon only shows a toast about missing attachment permissions.
                Utils.showToastWhenAttachmentsHasNoPermissions(mainActivity);
            }
            break;
        }
    }

    private void downloadAttachments() {
        Utils.trackLogThread("request for download attachments");
        // Progress stays visible until one of the callbacks below dismisses it.
        mainActivity.showProgress();
        // The download is keyed by customer number; the two empty strings and the business partner
        // type name are passed as given.
        BDERequest bdeRequest = mainActivity.getDownloadRequest(customer.getCustomerNumber(), "", "", "InforERPEnterpriseCommonInternalBusinessPartner");
        NetworkAdapter networkAdapter = new NetworkAdapter(mainActivity);
        networkAdapter.apiRequest(bdeRequest, new OnNetworkResponse() {
            @Override
            public void onSuccessResponse(BDERequest request, ResponseData response) {
                Utils.trackLogThread("Success response  download Attachments");
                // Clearing and parsing run on a worker thread; the view update is posted back with
                // runOnUiThread because views can only be changed on the UI thread.
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Clearing first means repeated downloads replace the stored customer
                            // attachments instead of adding to them.
                            Utils.getAPIService().clearAllAttachmentsByOrigin("customer");
                            Utils.getAPIService().parseAttachments(response, customer.getCustomerNumber(), "customer");
                            mainActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mainActivity.dismissProgress();
                                    ArrayList<Attachment> attachments = Utils.getAPIService().getAttachments(customer.getCustomerNumber(), "customer");
                                    // A null list shows 0 but leaves attachmentsCount unchanged,
                                    // so the next onResume shows the earlier count again.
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
                        } finally{
                            // This runs on the worker thread, whether or not parsing succeeded.
                            mainActivity.dismissProgress();
                        }
                    }
                });
                thread.start();
            }

            @Override
            public void onAuthorizationFailedCalback(BDERequest request) {
                mainActivity.dismissProgress();
                // After an authorization failure the token is refreshed and the whole download is
                // retried, which shows progress again. If the refresh fails, only the progress is
                // dismissed.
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
            public void onErrorCallback(BDERequest request, ResponseData data) {
                try {
                    mainActivity.dismissProgress();
                    // Only an "attachmentsFetch" request updates the attachments label and info
                    // icon from the response code; other request types just dismiss the progress.
                    switch (request.requestType) {
                        case "attachmentsFetch":
                            if (data != null) {
                                Utils.updateAttachmentsInfoIcon(mainActivity, data.responseCode, mAttachments, mAttachmentsInfoIcon);
                            }

                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNullResponse(BDERequest request, ResponseData data) {
                // Null-response handling is left to the activity.
                mainActivity.onNullResponse(mainActivity);
            }

            @Override
            public void onServerNotTrusted(BDERequest request, ResponseData data, X509Certificate cert) {
                mainActivity.dismissProgress();
            }

            @Override
            public void onCertAllow(BDERequest request, ResponseData data, X509Certificate cert) {
                mainActivity.dismissProgress();
            }
        });
    }


}
