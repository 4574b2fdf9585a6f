/*
 * Shows the details of one claim line on a read-only screen. The caller's arguments supply the
 * parcelled claim line, the claim number and a title. onViewCreated reads those arguments and
 * looks up the text views. onActivityCreated then finds the hosting MainActivity, sets the search
 * menu and fills the views through updateUI, so that method relies on both steps having run first.
 * onResume sets the action bar title. On large screens, a change of orientation detaches and
 * reattaches the fragment so its view is built again.
 */
package com.branerix.ln.customer360.activities;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.branerix.ln.customer360.AnalyticsService;
import com.branerix.ln.customer360.R;
import com.branerix.ln.customer360.datamodels.CustomerClaimLine;
import com.branerix.ln.customer360.helpers.Utils;

public class ClaimLineDetailsFragment extends Fragment {

    private TextView claimNumberLabel;
    private TextView mLineNumber, mClaimNumber, mStatus, mCostType, mClaimMethod,
                     mItem, mTask, mSerialNumber, mClaimedQuantity, mClaimedAmount,
                     mApprovedAmount, mWarranty, mTaggedTo;
    /**
     * claimNumber comes in its own argument because the claim line is shown together with its
     * parent claim's number. fromFragment is the caller's title, which is used as the action bar
     * title on large screens.
     */
    private String claimNumber, fromFragment;
    private CustomerClaimLine customerClaimLine;
    private MainActivity mainActivity;
    /**
     * Holds the last orientation seen, so onConfigurationChanged reacts only when the orientation
     * really changes and ignores other configuration changes.
     */
    private int currentOrientation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_claims_order_line, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        currentOrientation = getResources().getConfiguration().orientation;
        // With no arguments, all three fields stay null. updateUI then throws at its first read of
        // the claim line, and its catch leaves the detail fields blank.
        if (getArguments() != null) {
            fromFragment = getArguments().getString("fromFragment");
            customerClaimLine = getArguments().getParcelable("claimLine");
            claimNumber = getArguments().getString("claimNumber");
        }
        initViews(view);
    }

    /**
     * Only looks the views up. Their text is set later in updateUI, once the hosting activity is
     * known.
     */
    private void initViews(View view) {
        try {
            claimNumberLabel = view.findViewById(R.id.claimLineLabel);
            mLineNumber = view.findViewById(R.id.detail_text_lineNumber);
            mClaimNumber = view.findViewById(R.id.detail_text_claimNumber);
            mStatus = view.findViewById(R.id.detail_text_status);
            mCostType = view.findViewById(R.id.detail_text_costType);
            mClaimMethod = view.findViewById(R.id.detail_text_claimMethod);
            mItem = view.findViewById(R.id.detail_text_item);
            mSerialNumber = view.findViewById(R.id.detail_text_serialNumber);
            mTask = view.findViewById(R.id.detail_text_task);
            mClaimedQuantity = view.findViewById(R.id.detail_text_claimedQuantity);
            mClaimedAmount = view.findViewById(R.id.detail_text_claimedAmount);
            mApprovedAmount = view.findViewById(R.id.detail_text_approvedAmount);
            mWarranty = view.findViewById(R.id.detail_text_Warranty);
            mTaggedTo = view.findViewById(R.id.detail_text_taggedTo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Utils.trackLogThread("Claim Line Details Fragment Created");
        AnalyticsService.getInstance().trackPage("Claim Line details screen - Android", getLifecycle());
        AnalyticsService.getInstance().trackPageEvent("Claim Line details screen launch - Android");
        // If the host is not a MainActivity, mainActivity stays null. The first call on it in
        // updateUI then throws into that method's catch, so no field is filled.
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
     * Each optional value falls back to an empty string. For a nested object such as status, cost
     * type, claim method or tagged-to, the empty string is used when either the object or its
     * description is null. For example, a null status, or a status with no description, leaves the
     * status field blank. Item, task and warranty each pass a value and its description to
     * Utils.getText.
     */
    private void updateUI() {
        try {
            // The claim number label is shown only on large screens. Elsewhere it is GONE, so it
            // takes up no space.
            if (mainActivity.isLargeScreen()) {
                claimNumberLabel.setVisibility(View.VISIBLE);
            } else {
                claimNumberLabel.setVisibility(View.GONE);
            }
            mLineNumber.setText(customerClaimLine.getLineNumber());
            // The claim number is the only field not read from the claim line. A missing value
            // shows as an empty string.
            mClaimNumber.setText(claimNumber == null ? "" : claimNumber);
            mStatus.setText(customerClaimLine.getStatus() != null && customerClaimLine.getStatus().getDescription() != null ? customerClaimLine.getStatus().getDescription() : "");
            mCostType.setText(customerClaimLine.getCostType() != null && customerClaimLine.getCostType().getDescription() != null ? customerClaimLine.getCostType().getDescription() : "");
            mClaimMethod.setText(customerClaimLine.getClaimMethod() != null && customerClaimLine.getClaimMethod().getDescription() != null ? customerClaimLine.getClaimMethod().getDescription() : "");
            mItem.setText(Utils.getText(customerClaimLine.getItem(), customerClaimLine.getItemDescription()));
            mSerialNumber.setText(customerClaimLine.getSerialNumber() != null ? customerClaimLine.getSerialNumber() : "");
            mTask.setText(Utils.getText(customerClaimLine.getTask(), customerClaimLine.getTaskDescription()));
            mClaimedQuantity.setText(customerClaimLine.getClaimedQuantity() != null ? customerClaimLine.getClaimedQuantity() : "");
            mClaimedAmount.setText(customerClaimLine.getClaimedAmount() != null ? customerClaimLine.getClaimedAmount() : "");
            mApprovedAmount.setText(customerClaimLine.getApprovedAmount() != null ? customerClaimLine.getApprovedAmount() : "");
            mWarranty.setText(Utils.getText(customerClaimLine.getWarranty(), customerClaimLine.getWarrantyDescription()));
            mTaggedTo.setText(customerClaimLine.getTaggedTo() != null && customerClaimLine.getTaggedTo().getDescription() != null ? customerClaimLine.getTaggedTo().getDescription() : "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mainActivity != null) {
            // On large screens the title is the caller's passed title. On other screens it is the
            // fixed claim-line string.
            if (mainActivity.isLargeScreen())
                mainActivity.setActionBarTitle(fromFragment);
            else
                mainActivity.setActionBarTitle(getString(R.string.claimLine));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (currentOrientation != newConfig.orientation) {
            currentOrientation = newConfig.orientation;
            if (mainActivity != null && mainActivity.isLargeScreen()) {
                // Detaching and reattaching in one transaction tears down and rebuilds the
                // fragment's view. This runs onCreateView and onViewCreated again, so the layout
                // is inflated for the new orientation.
                mainActivity.getSupportFragmentManager().beginTransaction().detach(this).attach(this).commit();
            }
        }
        // The super call runs after the orientation check, whether or not a reattach was
        // committed.
        super.onConfigurationChanged(newConfig);
    }
}
