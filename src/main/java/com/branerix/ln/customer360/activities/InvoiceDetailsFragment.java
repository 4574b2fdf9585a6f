/*
 * Shows one invoice passed in the fragment arguments and keeps a live count of its attachments.
 * onViewCreated binds the views and reads the "fromFragment" title and the parcelable invoice.
 * onActivityCreated then captures the hosting MainActivity and calls updateView to fill the
 * fields. The first onResume starts downloadAttachments, which requests the attachments for the
 * three space-separated parts of the document number, parses the reply on a worker thread and
 * writes the count back on the UI thread. Tapping the attachments text opens AttachmentsActivity
 * for a result, and a successful return triggers a fresh download.
 */
package com.branerix.ln.customer360.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.branerix.ln.customer360.AnalyticsService;
import com.branerix.ln.customer360.R;
import com.branerix.ln.customer360.datamodels.Attachment;
import com.branerix.ln.customer360.datamodels.Invoice;
import com.branerix.ln.customer360.helpers.Utils;
import com.branerix.ln.customer360.httphelper.BDERequest;
import com.branerix.ln.customer360.httphelper.NetworkAdapter;
import com.branerix.ln.customer360.httphelper.OnNetworkResponse;
import com.branerix.ln.customer360.httphelper.ResponseData;

import java.security.cert.X509Certificate;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class InvoiceDetailsFragment extends Fragment implements View.OnClickListener {


   /**
    * Detail views bound in initViews; mAttachments is also the tap target that opens the
    * attachments screen.
    */
   TextView mInvoiceNumber, mInvoiceNumberLabel, mDocumentType, mSalesOffice, mOverDueDays, mDocumentDate, mDueDate, mAmount,
            mAttachments;
    private ImageView mAttachmentsInfoIcon;
    Invoice invoice;
    private MainActivity mainActivity;
    private String fromFragment;
    private String todayDateForInvoice;
    /**
     * "yyyy-MM-dd" formatter shared by the constructor and the due-date check in updateView, so
     * both sides of that comparison go through the same pattern.
     */
    private DateFormat dateFormatForInvoice;
    /**
     * Set on the first onResume so that coming back to this fragment, for example from
     * AttachmentsActivity, does not fetch again; later fetches come only from onActivityResult or
     * the token-refresh retry.
     */
    private boolean isAttachmentsRequested;

    /**
     * Request code passed to startActivityForResult in onClick and matched in onActivityResult.
     */
    final int Attachments_REQUEST_CODE = 200;
    /**
     * Last known attachment count, kept so onResume can restore the label text after the view is
     * rebuilt; it stays 0 until a download succeeds.
     */
    int attachmentsCount=0;



    /**
     * Today's date is fixed once, at construction, as a "yyyy-MM-dd" string, so overdue colouring
     * compares whole days against that day and the time of day never matters.
     */
    public InvoiceDetailsFragment() {
        dateFormatForInvoice = new SimpleDateFormat("yyyy-MM-dd");
        Date c = Calendar.getInstance().getTime();
        todayDateForInvoice = dateFormatForInvoice.format(c);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_invoice_details, container, false);
    }

  
    @Override
    public void onResume() {
        super.onResume();
        try {
            // mAttachments stays null until onViewCreated has run initViews.
            if (mAttachments != null) {
                mAttachments.setText(Utils.setAttachmentsCount(mainActivity, attachmentsCount));
            }
            if (mainActivity != null) {
                // On large screens the title comes from the screen that opened this fragment; on
                // phones it is the generic invoice title.
                if (mainActivity.isLargeScreen()) {
                    mainActivity.setActionBarTitle(fromFragment);
                } else {
                    mainActivity.setActionBarTitle(getString(R.string.invoice));
                }
            }
            if (!isAttachmentsRequested) {
                isAttachmentsRequested = true;
                // Cached invoice attachments are cleared before the first fetch so a count from a
                // previously viewed invoice cannot carry over to this one.
                Utils.getAPIService().clearAllAttachmentsByOrigin("invoice");
                downloadAttachments();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // Arguments are read after initViews and before onActivityCreated calls updateView, so
        // invoice is already set when the fields are filled.
        if (getArguments() != null) {
            fromFragment = getArguments().getString("fromFragment");
            invoice = getArguments().getParcelable("invoice");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AnalyticsService.getInstance().trackPage("Invoice details screen - Android", getLifecycle());
        AnalyticsService.getInstance().trackPageEvent("Invoice details screen launch - Android");
        Utils.trackLogThread("Invoice Fragment created");
        // mainActivity is set only when the host is MainActivity; updateView, downloadAttachments
        // and the click handlers use it without a null check.
        if (getActivity() instanceof MainActivity) {
            mainActivity = (MainActivity) getActivity();
            if (mainActivity.isLargeScreen()) {
                mainActivity.showSearchMenu(true);
            } else {
                mainActivity.showSearchMenu(false);
            }
        }
        updateView();
    }

    /**
     * Method to initialize all the views.
     */
    private void initViews(View view) {
        mInvoiceNumberLabel = view.findViewById(R.id.invoiceNumberLabel);


        mInvoiceNumber = view.findViewById(R.id.detail_text_invoiceNumber);
        mDocumentType = view.findViewById(R.id.detail_text_documentType);
        mSalesOffice = view.findViewById(R.id.details_text_salesOffice);
        mOverDueDays = view.findViewById(R.id.details_text_overDueDays);
        mDocumentDate = view.findViewById(R.id.details_text_documentDateValue);
        mDueDate = view.findViewById(R.id.details_text_dueDateValue);
        mAmount = view.findViewById(R.id.details_text_amountValue);
        mAttachments = view.findViewById(R.id.detail_text_attachments);
        mAttachmentsInfoIcon = view.findViewById(R.id.attachmentsInfo);
    }

    /**
     * Method to update views with values.
     */
    private void updateView() {

        if (invoice != null) {

            // The invoice number label is shown only in the large-screen layout.
            if(mainActivity.isLargeScreen()) {
                mInvoiceNumberLabel.setVisibility(View.VISIBLE);
            } else {
                mInvoiceNumberLabel.setVisibility(View.GONE);
            }

            mInvoiceNumber.setText(invoice.getDocumentNumber());
            // Shows "office  -  description" when both values exist, the office alone when the
            // description is null, and an empty string when the office is null.
            mSalesOffice.setText(invoice.getSalesOffice() != null ? invoice.getSalesOfficeDescription() != null ? invoice.getSalesOffice() + "  -  " + invoice.getSalesOfficeDescription() : invoice.getSalesOffice() : "");
            mDocumentType.setText(invoice.getDocumentType() != null ? invoice.getDocumentType() : "");
            mOverDueDays.setText(invoice.getDaysOverdue() != null ? invoice.getDaysOverdue() : "");

            //Date Formatter
            mDocumentDate.setText(invoice.getDocumentDate() != null ? Utils.getDateFormatForInvoice(invoice.getDocumentDate()) : "");
            // The due date is parsed with the same pattern as today's string. If it is earlier
            // than today it gets color_after_due; today or later gets color_before_due. A
            // ParseException leaves the colour unchanged, and the text is still set below.
            if (!TextUtils.isEmpty(invoice.getDueDate())) {
                try {
                    if (dateFormatForInvoice.parse(invoice.getDueDate()).before(dateFormatForInvoice.parse(todayDateForInvoice))) {
                        mDueDate.setTextColor(ContextCompat.getColor(mainActivity, R.color.color_after_due));

                    } else {
                        mDueDate.setTextColor(ContextCompat.getColor(mainActivity, R.color.color_before_due));
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            mDueDate.setText(invoice.getDueDate() != null ? Utils.getDateFormatForInvoice(invoice.getDueDate()) : "");
            mAmount.setText(invoice.getInvoiceAmount() != null ? invoice.getInvoiceAmount() : "");

            mAttachments.setOnClickListener(this);
            mAttachmentsInfoIcon.setOnClickListener(this);
            Utils.trackLogThread("UI updated");
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On RESULT_OK from the attachments screen, an optional "failedCount" text is toasted and
        // the attachments are downloaded again so the label shows the current count; other results
        // change nothing.
        if (requestCode == Attachments_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null && data.getStringExtra("failedCount") != null){
                    Toast.makeText(mainActivity, data.getStringExtra("failedCount"),  Toast.LENGTH_SHORT).show();
                }
                downloadAttachments();
            }
        }
    }

    private void downloadAttachments() {
        Utils.trackLogThread("request download attachments");
        mainActivity.showProgress();
        // The document number must hold at least three space-separated parts. The first three
        // become the ids of the download request and, joined without separators, the key under
        // which attachments are stored and read back.
        final String[] invoiceArray = invoice.getDocumentNumber().split(" ");
        NetworkAdapter networkAdapter = new NetworkAdapter(mainActivity);
        BDERequest request = mainActivity.getDownloadRequest(invoiceArray[0], invoiceArray[1], invoiceArray[2], "InforInvoice");
        networkAdapter.apiRequest(request, new OnNetworkResponse() {
            @Override
            public void onSuccessResponse(BDERequest request, final ResponseData response) {
                // Parsing runs on a new thread; the count is then read and shown on the UI thread
                // through runOnUiThread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Clearing again right before parsing leaves only this response's
                            // attachments under origin "invoice".
                            Utils.getAPIService().clearAllAttachmentsByOrigin("invoice");
                            Utils.getAPIService().parseAttachments(response, invoiceArray[0]+invoiceArray[1]+invoiceArray[2], "invoice");
                            mainActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mainActivity.dismissProgress();

                                    ArrayList<Attachment> arrayList = Utils.getAPIService().getAttachments(invoiceArray[0]+invoiceArray[1]+invoiceArray[2] , "invoice");
                                    // A null list from the store is shown as a count of 0 but
                                    // leaves attachmentsCount at its previous value.
                                    if (arrayList != null){
                                        attachmentsCount = arrayList.size();
                                       mAttachments.setText(Utils.setAttachmentsCount(mainActivity, attachmentsCount));
                                    }
                                    else
                                        mAttachments.setText(Utils.setAttachmentsCount(mainActivity, 0));
                                }
                            });

                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            mainActivity.dismissProgress();
                        }

                    }
                }).start();
            }

            @Override
            public void onAuthorizationFailedCalback(BDERequest request) {
                mainActivity.dismissProgress();
                // After an authorization failure the token is refreshed and the whole download
                // restarts; a failed refresh only dismisses progress.
                mainActivity.refreshAccessToken(new BaseActivity.OnTokenRefresh() {
                    @Override
                    public void onTokenReceived() {
                        // retry
                        downloadAttachments();
                    }

                    @Override
                    public void onTokenReceiveFailed() {
                        mainActivity.dismissProgress();
                    }
                });
            }

            @Override
            public void onErrorCallback(BDERequest request, ResponseData errorResponse) {

                try {
                    mainActivity.dismissProgress();
                    // Only an error on a request of type "attachmentsFetch" with a non-null
                    // response updates the attachments info icon from the response code; any other
                    // request type just dismisses progress.
                    switch (request.requestType) {
                        case "attachmentsFetch": {
                            if (errorResponse != null)
                                Utils.updateAttachmentsInfoIcon(mainActivity, errorResponse.responseCode, mAttachments, mAttachmentsInfoIcon);
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onNullResponse(BDERequest request, ResponseData response) {
                mainActivity.onNullResponse(mainActivity);
            }

            @Override
            public void onServerNotTrusted(BDERequest request, ResponseData response, X509Certificate certificate) {
                mainActivity.dismissProgress();
            }

            @Override
            public void onCertAllow(BDERequest request, ResponseData response, X509Certificate certificate) {
                mainActivity.dismissProgress();
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.detail_text_attachments:
                Intent Attachment = new Intent(mainActivity, AttachmentsActivity.class);
                // The same three space-separated parts used for the download are passed as
                // intent_id, intent_id2 and intent_id3, with "invoice" as the session origin.
                final String[] invoiceArray = invoice.getDocumentNumber().split(" ");
                Attachment.putExtra("intent_id", invoiceArray[0]);
                Attachment.putExtra("intent_id2", invoiceArray[1]);
                Attachment.putExtra("intent_id3", invoiceArray[2]);
                Attachment.putExtra("FromSession", "invoice");
                Attachment.putExtra("Attachment", "AddAttachmentToRecord");


                // Started for a result so onActivityResult can toast any failedCount message and
                // fetch the count again.
                startActivityForResult(Attachment, Attachments_REQUEST_CODE);
                break;

            // The info icon only shows the toast about missing attachment permissions.
            case R.id.attachmentsInfo: {
                  Utils.showToastWhenAttachmentsHasNoPermissions(mainActivity);
                break;
            }
        }

    }
}
