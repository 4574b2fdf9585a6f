/*
 * Displays the fields of one CustomerClaim, passed in the arguments under "claim", and keeps a
 * count of its attachments fetched from the server. onViewCreated binds the views and reads the
 * arguments, and onActivityCreated takes the MainActivity host and fills the text through
 * updateUI. onResume starts the first attachment download, only once per fragment instance,
 * guarded by isAttachmentsRequested. downloadAttachments sends the request through NetworkAdapter,
 * parses the reply on a background thread into Utils.getAPIService() storage keyed by claim ID and
 * the origin "claim", then shows the resulting count on the UI thread. Tapping the attachments
 * text opens AttachmentsActivity for a result, and an OK result triggers a fresh download.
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

import com.branerix.ln.customer360.AnalyticsService;
import com.branerix.ln.customer360.R;
import com.branerix.ln.customer360.datamodels.Attachment;
import com.branerix.ln.customer360.datamodels.CustomerClaim;
import com.branerix.ln.customer360.helpers.Utils;
import com.branerix.ln.customer360.httphelper.BDERequest;
import com.branerix.ln.customer360.httphelper.NetworkAdapter;
import com.branerix.ln.customer360.httphelper.OnNetworkResponse;
import com.branerix.ln.customer360.httphelper.ResponseData;

import java.security.cert.X509Certificate;
import java.util.ArrayList;

public class ClaimDetailFragment extends Fragment implements View.OnClickListener {

    private TextView mClaimNumber, mClaimDescription, mStatus, mSoldToBP, mInstallationGroup, mItem, mSerialNumber,
            mInvoiceProcedure, mInternalSalesRep, mCreationDate, mCoverageTime, mCoverageType, mWarranty, mServiceContract, mTotalClaimedAmount, mAttachments;
    private ImageView mAttachmentsInfoIcon;
    private CustomerClaim customerClaim;
    private MainActivity mainActivity;
    private String fromFragment;
    /**
     * Request code used when opening AttachmentsActivity and matched in onActivityResult.
     */
    final int Attachments_REQUEST_CODE = 200;
    /**
     * Holds the last seen orientation so onConfigurationChanged reacts only when it really
     * changes.
     */
    private int currentOrientation;
    /**
     * Set on the first onResume so later resumes, including after the view is rebuilt on rotation,
     * do not start another download.
     */
    private boolean isAttachmentsRequested;
    /**
     * Stays 0 until a download completes; onResume writes the last known value back into the
     * attachments text.
     */
    private int attachmentsCount = 0;

    public ClaimDetailFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup parent, Bundle savedInstanceState) {
        return layoutInflater.inflate(R.layout.claim_details_fragment, parent, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        currentOrientation = getResources().getConfiguration().orientation;

        // Mirrors the view horizontally for right-to-left locales.
        if (Utils.isRTL()) {
            view.setRotationY(180);
        }
        initViews(view);

        if (getArguments() != null) {
            fromFragment = getArguments().getString("fromFragment");
            // updateUI, called later from onActivityCreated, reads every field from this object.
            customerClaim = getArguments().getParcelable("claim");
        }
    }

    /**
     * will initialize the views
     *
     * @param v The view will be passed here to find the views in it
     */
    private void initViews(View v) {
        try {
            mClaimNumber = v.findViewById(R.id.detail_text_claimNumber);
            mClaimDescription = v.findViewById(R.id.detail_text_claimDescription);
            mStatus = v.findViewById(R.id.detail_text_status);
            mSoldToBP = v.findViewById(R.id.detail_text_soldToBP);
            mInstallationGroup = v.findViewById(R.id.detail_text_installationGroup);
            mItem = v.findViewById(R.id.detail_text_item);
            mSerialNumber = v.findViewById(R.id.detail_text_serialNumber);
            mInvoiceProcedure = v.findViewById(R.id.detail_text_invoiceProcedure);
            mInternalSalesRep = v.findViewById(R.id.detail_text_internalSalesResp);
            mCreationDate = v.findViewById(R.id.detail_text_creationDate);
            mCoverageTime = v.findViewById(R.id.detail_text_coverageTime);
            mCoverageType = v.findViewById(R.id.detail_text_coverageType);
            mWarranty = v.findViewById(R.id.detail_text_Warranty);
            mServiceContract = v.findViewById(R.id.detail_text_serviceContarct);
            mTotalClaimedAmount = v.findViewById(R.id.detail_text_claimedAmount);
            mAttachments = v.findViewById(R.id.detail_text_attachments);
            mAttachmentsInfoIcon = v.findViewById(R.id.attachmentsInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Utils.trackLogThread("customer claim Details Fragment Created");
        AnalyticsService.getInstance().trackPage("Claim details screen - Android", getLifecycle());
        AnalyticsService.getInstance().trackPageEvent("Claim details screen launch - Android");

        // mainActivity is set only when the host is a MainActivity, and the search menu is shown
        // only on large screens.
        if (getActivity() instanceof MainActivity) {
            mainActivity = (MainActivity) getActivity();
            if (mainActivity.isLargeScreen()) {
                mainActivity.showSearchMenu(true);
            } else {
                mainActivity.showSearchMenu(false);
            }
        }
        updateUI();
    }

    /**
     * Copies each claim field into its TextView, using "" for missing values and Utils.getText for
     * fields that pair a code with a description; the two date fields go through
     * Utils.getTimeFormat. The click listeners are attached last.
     */
    private void updateUI() {
        try {
            mClaimNumber.setText(customerClaim.getClaimID());
            mClaimDescription.setText(customerClaim.getClaimDescription() != null ? customerClaim.getClaimDescription() : "");
            mStatus.setText(customerClaim.getStatus() != null && customerClaim.getStatus().getDescription() != null ? customerClaim.getStatus().getDescription() : "");
            mSoldToBP.setText(Utils.getText(customerClaim.getSoldToBP(), customerClaim.getSoldToBpDesc()));
            mInstallationGroup.setText(Utils.getText(customerClaim.getInstallationGroup(), customerClaim.getInstallationGroupDescription()));
            mItem.setText(Utils.getText(customerClaim.getItem(), customerClaim.getItemDescription()));
            mSerialNumber.setText(customerClaim.getSerialNumber() != null ? customerClaim.getSerialNumber() : "");
            mInvoiceProcedure.setText(customerClaim.getInvoiceProcedure() != null && customerClaim.getInvoiceProcedure().getDesc() != null ? customerClaim.getInvoiceProcedure().getDesc() : "");
            mInternalSalesRep.setText(Utils.getText(customerClaim.getInternalSalesRepresentative(), customerClaim.getInternalSalesRepresentativeDescription()));
            mCreationDate.setText(customerClaim.getCreationDate() != null ? Utils.getTimeFormat(customerClaim.getCreationDate()) : "");
            mCoverageTime.setText(customerClaim.getCoverageTime() != null ? Utils.getTimeFormat(customerClaim.getCoverageTime()) : "");
            mCoverageType.setText(customerClaim.getCoverageType() != null ? customerClaim.getCoverageType() : "");
            mWarranty.setText(Utils.getText(customerClaim.getWarranty(), customerClaim.getWarrantyDescription()));
            mServiceContract.setText(Utils.getText(customerClaim.getServiceContract(), customerClaim.getServiceContractDescription()));
            mTotalClaimedAmount.setText(customerClaim.getTotalClaimedAmount() != null ? customerClaim.getTotalClaimedAmount() : "");

            mAttachments.setOnClickListener(this);
            mAttachmentsInfoIcon.setOnClickListener(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (mAttachments != null) {
                // Reapplies the current count text on every resume.
                mAttachments.setText(Utils.setAttachmentsCount(mainActivity, attachmentsCount));
            }
            if (mainActivity != null) {
                // Large screens keep the title passed in by the caller; small screens show the
                // generic claim title.
                if (mainActivity.isLargeScreen()) {
                    mainActivity.setActionBarTitle(fromFragment);
                } else {
                    mainActivity.setActionBarTitle(getString(R.string.claim));
                }
            }

            if (!isAttachmentsRequested) {
                // Cached "claim" attachments are cleared before the first download, so another
                // record's entries are not counted for this claim.
                isAttachmentsRequested = true;
                Utils.getAPIService().clearAllAttachmentsByOrigin("claim");
                downloadAttachments();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * handling result to receive the result
     *
     * @param requestCode specific request code
     * @param resultCode  response code
     * @param data        responses
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on this fragment's request code with RESULT_OK; a "failedCount" extra is shown
        // as a toast before the list is downloaded again.
        if (requestCode == Attachments_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null && data.getStringExtra("failedCount") != null) {
                    Toast.makeText(mainActivity, data.getStringExtra("failedCount"), Toast.LENGTH_SHORT).show();
                }
                // Attachment has been added, refresh your attachments here
                downloadAttachments();
            }
        }
    }

    private void downloadAttachments() {
        Utils.trackLogThread("request download attachments");
        // Each callback below dismisses this progress indicator.
        mainActivity.showProgress();

        NetworkAdapter mNetworkAdapter = new NetworkAdapter(mainActivity);

        // Builds the download request from the claim ID and the service name, with the two middle
        // arguments empty.
        BDERequest request = mainActivity.getDownloadRequest(customerClaim.getClaimID(), "", "",
                "InforERPEnterpriseServiceCustomerClaim");

        mNetworkAdapter.apiRequest(request, new OnNetworkResponse() {
            @Override
            public void onSuccessResponse(BDERequest request, final ResponseData response) {
                // Parsing runs off the main thread; the count is read back and shown through
                // runOnUiThread.
                Thread thread = new Thread(new Runnable() {
                    public void run() {
                        try {
                            // The stored attachments for "claim" are cleared again right before
                            // parsing, so the stored set reflects only this response.
                            Utils.getAPIService().clearAllAttachmentsByOrigin("claim");
                            Utils.getAPIService().parseAttachments(response, customerClaim.getClaimID(), "claim");

                            mainActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mainActivity.dismissProgress();

                                    ArrayList<Attachment> attachments = Utils.getAPIService().getAttachments(customerClaim.getClaimID(), "claim");
                                    // A null list counts as 0, so the text shows a zero count
                                    // rather than failing.
                                    attachmentsCount = attachments != null ? attachments.size() : 0;
                                    mAttachments.setText(Utils.setAttachmentsCount(mainActivity, attachmentsCount));
                                }
                            });
                        } catch (Exception exp) {
                            exp.printStackTrace();
                        } finally {
                            // Runs even if parsing throws, so the progress indicator does not stay
                            // up after an error.
                            mainActivity.dismissProgress();
                        }
                    }
                });
                thread.start();
            }

            @Override
            public void onAuthorizationFailedCalback(BDERequest request) {
                mainActivity.dismissProgress();
                // On an authorization failure the token is refreshed and, if that succeeds, the
                // whole download is retried from the start.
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

                    // Only an "attachmentsFetch" error with a response updates the info icon from
                    // its response code; other request types are ignored.
                    switch (request.requestType) {
                        case "attachmentsFetch":
                            if (response != null) {
                                Utils.updateAttachmentsInfoIcon(mainActivity, response.responseCode, mAttachments, mAttachmentsInfoIcon);
                            }
                            break;
                        default:
                            break;
                    }
                } catch (Exception exp) {
                    exp.printStackTrace();
                }
            }

            @Override
            public void onNullResponse(BDERequest request, ResponseData response) {
                // A null response is handled by MainActivity's shared routine.
                mainActivity.onNullResponse(mainActivity);
            }

            @Override
            public void onServerNotTrusted(BDERequest request, ResponseData response, X509Certificate cert) {
                // Certificate callbacks here only close the progress indicator; no retry is made.
                mainActivity.dismissProgress();
            }

            @Override
            public void onCertAllow(BDERequest request, ResponseData response, X509Certificate cert) {
                mainActivity.dismissProgress();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.detail_text_attachments:
                // Opens AttachmentsActivity for this claim in add-attachment mode, and its result
                // comes back to onActivityResult with code 200.
                Intent intent = new Intent(mainActivity, AttachmentsActivity.class);
                intent.putExtra("intent_id", customerClaim.getClaimID());
                intent.putExtra("FromSession", "claim");
                intent.putExtra("Attachment", "AddAttachmentToRecord");
                startActivityForResult(intent, Attachments_REQUEST_CODE);
                break;
            case R.id.attachmentsInfo:
                // The info icon shows a toast about missing attachment permissions.
                Utils.showToastWhenAttachmentsHasNoPermissions(mainActivity);
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // On a real orientation change on a large screen, detaching and reattaching the fragment
        // rebuilds its view so the layout for the new orientation is inflated;
        // isAttachmentsRequested stays true, so no new download starts.
        if (currentOrientation != newConfig.orientation) {
            currentOrientation = newConfig.orientation;
            if (mainActivity != null && mainActivity.isLargeScreen()) {
                mainActivity.getSupportFragmentManager().beginTransaction().detach(this).attach(this).commit();
            }
        }
        super.onConfigurationChanged(newConfig);
    }
}
