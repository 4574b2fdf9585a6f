/*
 * Shows the details of one sales quote line taken from the fragment arguments, and keeps an
 * attachment count for that line. onViewCreated reads the arguments and binds the views.
 * onActivityCreated takes the host MainActivity and fills the text fields through updateUI. The
 * first onResume clears cached "quoteLine" attachments and starts a download, whose callback
 * parses the response on a worker thread and then reads the stored attachments back on the UI
 * thread to set the count. Tapping the count opens AttachmentsActivity, and a RESULT_OK reply
 * starts another download.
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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.branerix.ln.customer360.AnalyticsService;
import com.branerix.ln.customer360.R;
import com.branerix.ln.customer360.datamodels.Attachment;
import com.branerix.ln.customer360.datamodels.QuoteLine;
import com.branerix.ln.customer360.helpers.Utils;
import com.branerix.ln.customer360.httphelper.BDERequest;
import com.branerix.ln.customer360.httphelper.NetworkAdapter;
import com.branerix.ln.customer360.httphelper.OnNetworkResponse;
import com.branerix.ln.customer360.httphelper.ResponseData;

import java.security.cert.X509Certificate;
import java.util.ArrayList;

public class QuoteLineDetailsFragment extends Fragment implements View.OnClickListener {

    /**
     * Bound once per view in initViews; updateUI and the download callbacks write into them.
     */
    TextView mLineNumber, mLineDescription, mStatus, mItem, mWareHouse, mProbability, mQuantity, mUOI, mPrice,
            mDiscount, mAmount, mPlannedDeliveryDate, mSalesQuote, mLineNumberLabel, mAttachments;
    /**
     * Parcelable line from the "quoteLine" argument; when it is null, updateUI leaves every field
     * blank and sets no click listeners.
     */
    QuoteLine quoteLine;
    private MainActivity mainActivity;
    /**
     * fromFragment becomes the action bar title on large screens; the other three come from the
     * arguments and feed the displayed texts and the attachment key.
     */
    private String fromFragment, mSalesOffice, mSalesOfficeDescription, salesQuoteNumber;
    private ImageView mAttachmentsInfoIcon;
    /**
     * Last orientation seen, so onConfigurationChanged reacts only to a real orientation change.
     */
    private int currentOrientation;
    /**
     * Passed to startActivityForResult in onClick and matched again in onActivityResult.
     */
    final int Attachments_REQUEST_CODE = 200;
    /**
     * Kept across resumes so onResume can show the last count again without a new download.
     */
    int attachmentsCount = 0;
    /**
     * Set on the first onResume so that later resumes reuse the count instead of downloading
     * again.
     */
    private boolean isAttachmentsRequested;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_quote_line_details, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // mAttachments stays null until onViewCreated has run initViews.
            if (mAttachments != null)
                mAttachments.setText(Utils.setAttachmentsCount(mainActivity, attachmentsCount));
            if (mainActivity != null) {
                if (mainActivity.isLargeScreen()) {
                    // Set title for large screen
                    mainActivity.setActionBarTitle(fromFragment);
                } else {
                    mainActivity.setActionBarTitle(getString(R.string.quoteLine));
                }
            }
            // Every attachment cached under the "quoteLine" origin is dropped before the first
            // download, so a count left over from another line is not shown.
            if (!isAttachmentsRequested) {
                isAttachmentsRequested = true;
                Utils.getAPIService().clearAllAttachmentsByOrigin("quoteLine");
                downloadAttachments();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Utils.trackLogThread("Fragment Created");
        // Stored so onConfigurationChanged can compare the new orientation against it.
        currentOrientation = getResources().getConfiguration().orientation;
        // Without arguments every value stays null and updateUI shows nothing.
        if (getArguments() != null) {
            fromFragment = getArguments().getString("fromFragment");
            quoteLine = getArguments().getParcelable("quoteLine");
            mSalesOffice = getArguments().getString("salesOffice");
            mSalesOfficeDescription = getArguments().getString("salesOfficeDescription");
            salesQuoteNumber = getArguments().getString("quoteNumber");
        }
        initViews(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AnalyticsService.getInstance().trackPage("Sales Quote Line details screen - Android", getLifecycle());
        AnalyticsService.getInstance().trackPageEvent("Sales Quote Line details screen launch - Android");
        // updateUI and downloadAttachments call mainActivity directly, so they depend on this cast
        // having succeeded.
        if (getActivity() instanceof MainActivity) {
            mainActivity = (MainActivity) getActivity();
            if (mainActivity.isLargeScreen()) {
                //set search menu visible
                mainActivity.showSearchMenu(true);
            } else {
                mainActivity.showSearchMenu(false);
            }
        }
        // Runs after onViewCreated has bound the views, so every TextView used here is already
        // set.
        updateUI();
    }

    private void updateUI() {
        if (quoteLine != null) {

            // The line number label is shown only in the large screen layout.
            if (mainActivity.isLargeScreen()) {
                mLineNumberLabel.setVisibility(View.VISIBLE);
            } else {
                mLineNumberLabel.setVisibility(View.GONE);
            }

            // Null values are shown as empty text.
            mLineNumber.setText(quoteLine.getLineNumber() != null ? quoteLine.getLineNumber() : "");
            // Trace: office "S1" with description "North" gives "S1  -  North", and office "S1"
            // without a description gives "S1". With no office the text is "", even when a
            // description exists.
            mLineDescription.setText(mSalesOffice != null ? mSalesOfficeDescription != null ? mSalesOffice + "  -  " + mSalesOfficeDescription : mSalesOffice : "");
            mStatus.setText(quoteLine.getLineStatus());
            // The item code and its description are trimmed and joined by "  -  ", so " A100 " and
            // "Bolt" give "A100  -  Bolt". A null or empty description leaves the code alone.
            String item = "";
            if (quoteLine.getItem() != null) {
                item = quoteLine.getItem().trim();
            }
            if (quoteLine.getItemDescription() != null && !quoteLine.getItemDescription().equals("")) {
                item = item + "  -  " + quoteLine.getItemDescription().trim();
            }
            mItem.setText(item);
            mWareHouse.setText(quoteLine.getWarehouse() != null ? quoteLine.getWarehouse() : "");
            mProbability.setText(quoteLine.getLineProbability() != null ? quoteLine.getLineProbability() : "");
            mQuantity.setText(quoteLine.getQuantity() != null ? quoteLine.getQuantity() : "");
            mUOI.setText(quoteLine.getUnitOfMeasure() != null ? quoteLine.getUnitOfMeasure() : "");
            mPrice.setText(quoteLine.getPrice() != null ? quoteLine.getPrice() : "");
            mDiscount.setText(quoteLine.getDiscount() != null ? quoteLine.getDiscount() : "");
            mAmount.setText(quoteLine.getLineAmount() != null ? quoteLine.getLineAmount() : "");
            mPlannedDeliveryDate.setText(Utils.getTimeFormat(quoteLine.getPlannedDeliveryDate()));
            mSalesQuote.setText(salesQuoteNumber != null ? salesQuoteNumber : "");
            // Listeners are set only when a line exists, since onClick reads quoteLine.
            mAttachments.setOnClickListener(this);
            mAttachmentsInfoIcon.setOnClickListener(this);
        }
        Utils.trackLogThread("UI updated");
    }

    private void initViews(View view) {
        mLineNumberLabel = view.findViewById(R.id.salesQuoteLineLabel);
        mLineNumber = view.findViewById(R.id.detail_text_lineNumber);
        mLineDescription = view.findViewById(R.id.detail_text_line_description);
        mStatus = view.findViewById(R.id.detail_text_status);
        mItem = view.findViewById(R.id.detail_text_item);
        mWareHouse = view.findViewById(R.id.detail_text_wareHouse);
        mProbability = view.findViewById(R.id.detail_text_probability);
        mQuantity = view.findViewById(R.id.detail_text_orderQuantity);
        mUOI = view.findViewById(R.id.detail_text_unitOfMeasure);
        mPrice = view.findViewById(R.id.detail_text_orderPrice);
        mDiscount = view.findViewById(R.id.detail_text_discount);
        mAmount = view.findViewById(R.id.detail_text_amount);
        mPlannedDeliveryDate = view.findViewById(R.id.detail_text_plannedDeliveryDate);
        mSalesQuote = view.findViewById(R.id.detail_text_line_quoteNumber);
        mAttachments = view.findViewById(R.id.detail_text_attachments);
        mAttachmentsInfoIcon = view.findViewById(R.id.attachmentsInfo);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the request started in onClick are handled; others are ignored.
        if (requestCode == Attachments_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // A "failedCount" extra is shown as a short toast before the count is refreshed.
                if (data != null && data.getStringExtra("failedCount") != null)
                    Toast.makeText(mainActivity, data.getStringExtra("failedCount"), Toast.LENGTH_SHORT).show();
                // Downloads again so the count includes attachments changed in
                // AttachmentsActivity.
                downloadAttachments();
            }

        }
    }

    private void downloadAttachments() {
        Utils.trackLogThread("request for downloading attachments");
        // The progress shown here is dismissed in each callback path.
        mainActivity.showProgress();
        NetworkAdapter networkAdapter = new NetworkAdapter(mainActivity);
        // Built from the quote number, line number, "0" and "InforQuoteLine"; the first three
        // match the extras that onClick sends to AttachmentsActivity.
        BDERequest bdeRequest = mainActivity.getDownloadRequest(salesQuoteNumber, quoteLine.getLineNumber(), "0", "InforQuoteLine");
        networkAdapter.apiRequest(bdeRequest, new OnNetworkResponse() {
            @Override
            public void onSuccessResponse(BDERequest request, ResponseData response) {
                Utils.trackLogThread("success response of download attachments");
                // Parsing runs on a new thread, and views are touched only inside runOnUiThread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Clearing first means the stored list holds only what this response
                            // contains.
                            Utils.getAPIService().clearAllAttachmentsByOrigin("quoteLine");
                            // The key is the quote number concatenated with the line number, e.g.
                            // "Q100" and "10" give "Q10010". The read on the UI thread below uses
                            // the same key.
                            Utils.getAPIService().parseAttachments(response, salesQuoteNumber + quoteLine.getLineNumber(), "quoteLine");
                            mainActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mainActivity.dismissProgress();
                                    ArrayList<Attachment> attachmentList = Utils.getAPIService().getAttachments(salesQuoteNumber + quoteLine.getLineNumber(), "quoteLine");
                                    // A null list shows a count of 0 but leaves attachmentsCount
                                    // unchanged.
                                    if (attachmentList != null) {
                                        attachmentsCount = attachmentList.size();
                                        mAttachments.setText(Utils.setAttachmentsCount(mainActivity, attachmentsCount));
                                    } else {
                                        mAttachments.setText(Utils.setAttachmentsCount(mainActivity, 0));
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Runs on the worker thread whether or not parsing threw, so the
                            // progress indicator also closes after an exception.
                            mainActivity.dismissProgress();
                        }
                    }
                }).start();
            }

            @Override
            public void onAuthorizationFailedCalback(BDERequest request) {
                mainActivity.dismissProgress();
                // Once a new token arrives, the whole download starts again with a fresh request.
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
            public void onErrorCallback(BDERequest request, ResponseData response) {
                try {
                    mainActivity.dismissProgress();
                    // The info icon is updated from the response code, only for "attachmentsFetch"
                    // requests that carry a response.
                    if (request.requestType.equals("attachmentsFetch") && response != null)
                        Utils.updateAttachmentsInfoIcon(mainActivity, response.responseCode, mAttachments, mAttachmentsInfoIcon);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNullResponse(BDERequest request, ResponseData response) {
                // Null responses are handed to MainActivity's own handler.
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.detail_text_attachments:
                Intent intent = new Intent(mainActivity, AttachmentsActivity.class);
                // These extras identify the record by quote number, line number and "0", the same
                // values the download request uses.
                intent.putExtra("intent_id", salesQuoteNumber);
                intent.putExtra("FromSession", "quoteLine");
                intent.putExtra("intent_id2", quoteLine.getLineNumber());
                intent.putExtra("intent_id3", "0");
                intent.putExtra("Attachment", "AddAttachmentToRecord");
                // Started from the fragment so the result comes back to this fragment's
                // onActivityResult.
                startActivityForResult(intent, Attachments_REQUEST_CODE);
                break;
            case R.id.attachmentsInfo:
                // Tapping the info icon shows a toast about missing attachment permissions.
                Utils.showToastWhenAttachmentsHasNoPermissions(mainActivity);
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only orientation changes are handled; other configuration changes go straight to super.
        if (currentOrientation != newConfig.orientation) {
            currentOrientation = newConfig.orientation;
            if (mainActivity != null && mainActivity.isLargeScreen()) {
                FragmentTransaction transaction = mainActivity.getSupportFragmentManager().beginTransaction();
                // On large screens, detaching and reattaching the same instance rebuilds its view
                // for the new orientation. Fields such as attachmentsCount and
                // isAttachmentsRequested are kept, so no new download starts.
                transaction.detach(this).attach(this).commit();
            }
        }
        super.onConfigurationChanged(newConfig);
    }
}
