/*
 * Shows one sales quote's header fields and keeps its attachment count up to date. onViewCreated
 * reads the quote and a title string from the fragment arguments and looks up the text views.
 * onActivityCreated then caches the hosting MainActivity and fills the fields, so the view lookup
 * has to come before updateUI. On the first onResume that has a quote, a download request for the
 * quote's attachments is sent; the response is parsed on a worker thread and the count is written
 * back on the UI thread. Tapping the attachments line opens AttachmentsActivity, and a successful
 * return triggers another download.
 */
package com.branerix.ln.customer360.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.branerix.ln.customer360.AnalyticsService;
import com.branerix.ln.customer360.R;
import com.branerix.ln.customer360.datamodels.Attachment;
import com.branerix.ln.customer360.datamodels.SalesQuote;
import com.branerix.ln.customer360.helpers.Utils;
import com.branerix.ln.customer360.httphelper.BDERequest;
import com.branerix.ln.customer360.httphelper.NetworkAdapter;
import com.branerix.ln.customer360.httphelper.OnNetworkResponse;
import com.branerix.ln.customer360.httphelper.ResponseData;

import java.security.cert.X509Certificate;
import java.util.ArrayList;

public class SalesQuoteDetailsFragment extends Fragment implements View.OnClickListener {

    /**
     * Parcelable quote from the "salesQuote" argument. With no arguments it stays null: updateUI
     * then fills no field, onResume starts no download and no click listeners are attached.
     */
    SalesQuote salesQuote;
    private int currentOrientation;
    TextView mQuoteNumber, mSalesOffice, mStatus, mSoldToBP, mCustomerOrder, mShipToBP, mAmount, mLines, mProbability;
    TextView mAttachments;
    private String fromFragment;
    private ImageView mAttachmentsInfoIcon;
    private MainActivity mainActivity;
    /**
     * Matched in onActivityResult to recognise the return from AttachmentsActivity.
     */
    final int Attachments_REQUEST_CODE = 200;
    /**
     * Last known attachment count. onResume rewrites the label from it, so the count survives view
     * re-creation without a new request.
     */
    int attachmentsCount = 0;

    /**
     * Limits the automatic download in onResume to once per fragment instance. After that,
     * downloads run only from onActivityResult or after a token refresh.
     */
    private boolean isAttachmentsRequested = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sales_quote_details, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (mAttachments != null) {
                mAttachments.setText(Utils.setAttachmentsCount(mainActivity, attachmentsCount));
            }
            // Large screens show the title passed in by the caller; other screens use the fixed
            // sales-quote label.
            if (mainActivity != null) {
                if (mainActivity.isLargeScreen())
                    mainActivity.setActionBarTitle(fromFragment);
                else
                    mainActivity.setActionBarTitle(getString(R.string.salesQuote));
            }
            if (!isAttachmentsRequested && salesQuote != null) {
                isAttachmentsRequested = true;
                // downloadAttachments makes the same clear call again on success, just before
                // parsing.
                Utils.getAPIService().clearAllAttachmentsByOrigin("salesQuote");
                downloadAttachments();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Kept so that onConfigurationChanged can tell an orientation change apart from other
        // configuration changes.
        currentOrientation = getResources().getConfiguration().orientation;
        if (Utils.isRTL()){
            view.setRotationY(180);
        }
        if (getArguments() != null) {
            fromFragment = getArguments().getString("fromFragment");
            salesQuote = getArguments().getParcelable("salesQuote");
        }

        // Must run before updateUI in onActivityCreated, which writes to these views.
        initViews(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Utils.trackLogThread("Sales Quote Details Activity Created");
        AnalyticsService.getInstance().trackPage("Sales Quote details screen - Android",getLifecycle());
        AnalyticsService.getInstance().trackPageEvent("Sales Quote details screen launch - Android");

        // The host is cached only when it is a MainActivity; the download callbacks and the click
        // handler use this reference.
        if (getActivity() instanceof MainActivity) {
            mainActivity = ((MainActivity) getActivity());
            if (mainActivity.isLargeScreen())
                mainActivity.showSearchMenu(true);
            else
                mainActivity.showSearchMenu(false);
        }
        updateUI();
    }

    private void updateUI() {
        if (salesQuote != null) {

            mQuoteNumber.setText(salesQuote.getQuoteNumber() != null ? salesQuote.getQuoteNumber() : "");
            // The nested conditionals give "S01  -  Main" for code "S01" with description "Main",
            // and "S01" when there is no description. With no code the field is empty even if a
            // description exists.
            mSalesOffice.setText(salesQuote.getSalesOffice() != null ? salesQuote.getSalesOfficeDescription() != null ? salesQuote.getSalesOffice() + "  -  " + salesQuote.getSalesOfficeDescription() : salesQuote.getSalesOffice() : "");
            mStatus.setText(salesQuote.getStatus());
            mSoldToBP.setText(salesQuote.getSoldToBP() != null ? salesQuote.getSoldToBPName() != null ? salesQuote.getSoldToBP() + "  -  " + salesQuote.getSoldToBPName() : salesQuote.getSoldToBP() : "");
            mCustomerOrder.setText(salesQuote.getCustomerOrderNumber() != null ? salesQuote.getCustomerOrderNumber() : "");
            mShipToBP.setText(salesQuote.getShipToBP() != null ? salesQuote.getShipToBPName() != null ? salesQuote.getShipToBP() + "  -  " + salesQuote.getShipToBPName() : salesQuote.getShipToBP() : "");
            mAmount.setText(salesQuote.getQuoteOrderAmount() != null ? salesQuote.getQuoteOrderAmount() : "");
            // Formats the line count with %d, so 3 becomes "3".
            mLines.setText(String.format("%d", salesQuote.getLinesCount()));
            mProbability.setText(salesQuote.getQuoteProbability() != null ? salesQuote.getQuoteProbability() : "");
            mAttachments.setOnClickListener(this);
            mAttachmentsInfoIcon.setOnClickListener(this);
        }
        Utils.trackLogThread("UI updated");
    }

    private void initViews(View view) {
        mQuoteNumber = view.findViewById(R.id.detail_text_quoteNumber);
        mSalesOffice = view.findViewById(R.id.detail_text_salesOffice);
        mStatus = view.findViewById(R.id.detail_text_status);
        mSoldToBP = view.findViewById(R.id.detail_text_soldToBP);
        mCustomerOrder = view.findViewById(R.id.detail_text_customerOrderValue);
        mShipToBP = view.findViewById(R.id.detail_text_shipToBP);
        mAmount = view.findViewById(R.id.detail_text_amount);
        mLines = view.findViewById(R.id.detail_text_lines);
        mProbability = view.findViewById(R.id.detail_text_probabilityValue);
        mAttachments = view.findViewById(R.id.detail_text_attachments);
        mAttachmentsInfoIcon = view.findViewById(R.id.attachmentsInfo);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK return from the attachments screen reloads; a cancelled return keeps
        // the old count.
        if (requestCode == Attachments_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // The "failedCount" extra is shown as given in a short toast before the reload.
                if (data != null && data.getStringExtra("failedCount") != null) {
                    Toast.makeText(mainActivity, data.getStringExtra("failedCount"), Toast.LENGTH_SHORT).show();
                }
                downloadAttachments();
            }
        }
    }

    /**
     * Shows progress and requests the attachments for the quote number with type "InforQuote"; one
     * of the callbacks below dismisses the progress. Needs salesQuote and mainActivity to be set.
     */
    private void downloadAttachments() {
        mainActivity.showProgress();
        Utils.trackLogThread("request download attachments");
        NetworkAdapter adapter = new NetworkAdapter(mainActivity);
        adapter.apiRequest(mainActivity.getDownloadRequest(salesQuote.getQuoteNumber(), "", "", "InforQuote"), new OnNetworkResponse() {
            @Override
            public void onSuccessResponse(BDERequest request, ResponseData response) {
                Utils.trackLogThread("success response of download attachemnts");
                // Clearing and parsing run off the UI thread; only the label update is posted back
                // through runOnUiThread.
                Thread attachmentParserThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Utils.getAPIService().clearAllAttachmentsByOrigin("salesQuote");
                            Utils.getAPIService().parseAttachments(response, salesQuote.getQuoteNumber(), "salesQuote");
                            mainActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mainActivity.dismissProgress();
                                    // Reads back what was just parsed for this quote number under
                                    // origin "salesQuote". For example, 4 parsed attachments set
                                    // attachmentsCount to 4; a null list shows 0 without changing
                                    // attachmentsCount.
                                    ArrayList<Attachment> attachments = Utils.getAPIService().getAttachments(salesQuote.getQuoteNumber(), "salesQuote");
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
                        } finally {
                            // Runs on the worker thread even when parsing throws. On success,
                            // progress is dismissed both here and in the posted runnable.
                            mainActivity.dismissProgress();
                        }
                    }
                });
                attachmentParserThread.start();
            }

            @Override
            public void onAuthorizationFailedCalback(BDERequest request) {
                mainActivity.dismissProgress();
                // After a new token arrives, the whole download is retried from the start; a
                // failed refresh only ends the progress.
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
                    // Only "attachmentsFetch" requests update the attachments label and info icon
                    // from the response code; other request types only dismiss progress.
                    switch (request.requestType) {
                        case "attachmentsFetch":
                            if (data != null)
                                Utils.updateAttachmentsInfoIcon(mainActivity, data.responseCode, mAttachments, mAttachmentsInfoIcon);
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNullResponse(BDERequest request, ResponseData data) {
                // Delegated to the activity's handler; progress is not dismissed here.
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

    @Override
    public void onClick(View v) {
        // The attachments label opens AttachmentsActivity for this quote number in
        // "AddAttachmentToRecord" mode. The info icon only shows a permissions toast.
        switch (v.getId()) {
            case R.id.detail_text_attachments:
                Intent intent = new Intent(mainActivity, AttachmentsActivity.class);
                intent.putExtra("intent_id", salesQuote.getQuoteNumber());
                intent.putExtra("FromSession", "salesQuote");
                intent.putExtra("Attachment", "AddAttachmentToRecord");
                // Started from the fragment, so the result comes back to this fragment's
                // onActivityResult under request code 200.
                startActivityForResult(intent, Attachments_REQUEST_CODE);
                break;
            case R.id.attachmentsInfo:
                Utils.showToastWhenAttachmentsHasNoPermissions(mainActivity);
                break;


            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // Acts only on a real orientation change. On large screens, detaching and re-attaching
        // rebuilds the fragment's view from the layout for the new orientation.
        if (currentOrientation != newConfig.orientation) {
            // Note: Detect the current orientation of device and just do a fragment transaction
            currentOrientation = newConfig.orientation;
            if (mainActivity != null && mainActivity.isLargeScreen()) {
                // Detach and attach to rebuild the view on large screens
                mainActivity.getSupportFragmentManager().beginTransaction().detach(this).attach(this).commit();
            }
        }
        super.onConfigurationChanged(newConfig);
    }
}
