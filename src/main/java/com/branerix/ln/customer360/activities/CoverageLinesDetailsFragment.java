/*
 * Shows the details of one coverage line that the caller passes in the fragment arguments.
 * onViewCreated reads the origin title, the parcelable coverage line and the sales order number,
 * then binds the text views. onActivityCreated records the screen with AnalyticsService, keeps the
 * hosting MainActivity, sets the search menu by screen size and fills the views through updateUI.
 * onResume then picks the action bar title. The order matters: updateUI needs the views bound in
 * onViewCreated and the mainActivity field set just before it runs.
 */
package com.branerix.ln.customer360.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.branerix.ln.customer360.AnalyticsService;
import com.branerix.ln.customer360.R;
import com.branerix.ln.customer360.datamodels.CustomerCoverageLine;
import com.branerix.ln.customer360.helpers.Utils;

/**
 * This fragments shows additional details for the selected CoverageLines.
 */
public class CoverageLinesDetailsFragment extends Fragment {


    private String fromFragment;
    private CustomerCoverageLine coverageLine;
    private MainActivity mainActivity;
    private TextView mCoverageLine;
    private TextView mLineNumber;
    private TextView mMSONumber;
    private TextView mStatus;
    private TextView mCostType;
    private TextView mTotalSalesAmount;
    private TextView mTotalCostAmount;
    private TextView mInvoiceSalesAmount;
    private TextView mInvoiceCostAmount;
    private TextView mNetSalesAmount;
    private String maintenanceSalesOrderNumber;
    private TextView coverageLineLabel;

    /**
     * Override to inflate the layout  ( fragment_coverage_lines_details_fragment)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_coverage_lines_details_fragment,
                container, false);
    }

    /**
     * Collects the arguments from bundle and set to corresponding variables.
     *
     * @param view               same as return value to onCreateView()
     * @param savedInstanceState same as return value to onCreate()
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments all three fields stay null, and updateUI then fails on coverageLine
        // inside its catch, so the fields stay blank.
        if (getArguments() != null) {
            fromFragment = getArguments().getString("fromFragment");
            coverageLine = getArguments().getParcelable("coverageLine");
            maintenanceSalesOrderNumber = getArguments().getString("salesOrderNumber");
        }
        initViews(view);
    }

    /**
     * initialize view elements from the layout
     */
    private void initViews(View view) {
        try {
            coverageLineLabel = view.findViewById(R.id.coverageLineLabel);
            mCoverageLine = view.findViewById(R.id.details_text_coverageLineNUmber);
            mLineNumber = view.findViewById(R.id.detail_text_lineNumber);
            mMSONumber = view.findViewById(R.id.detail_text_MSONumber);
            mStatus = view.findViewById(R.id.detail_text_status);
            mCostType = view.findViewById(R.id.details_text_costType);
            mTotalSalesAmount = view.findViewById(R.id.details_text_totalSalesAmount);
            mTotalCostAmount = view.findViewById(R.id.details_text_totalCostAmount);
            mInvoiceSalesAmount = view.findViewById(R.id.details_text_invoiceSalesAmount);
            mInvoiceCostAmount = view.findViewById(R.id.details_text_invoiceCostAmount);
            mNetSalesAmount = view.findViewById(R.id.details_text_netSalesAmount);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Utils.trackLogThread("Coverage Line  Details Fragment Created");
        // Analytics screen tracking
        AnalyticsService.getInstance().trackPage("Coverage Line details screen - Android", getLifecycle());
        AnalyticsService.getInstance().trackPageEvent("Coverage Line details screen launch - Android");
        // mainActivity is set only when the host is a MainActivity; updateUI and onResume both
        // depend on it.
        if (getActivity() instanceof MainActivity) {
            mainActivity = (MainActivity) getActivity();
            // Large screens show the search menu and small screens hide it, while this details
            // view is on screen.
            if (mainActivity.isLargeScreen()) {
                mainActivity.showSearchMenu(true);
            } else {
                mainActivity.showSearchMenu(false);
            }
        }
        // This runs after the views were bound in onViewCreated, so every TextView field is
        // already set.
        updateUI();
    }

    /**
     * update the Master Detail Pane
     */
    private void updateUI() {
        try {
            // The label over the coverage line number is visible only on large screens. If
            // mainActivity is null this line throws, and the catch leaves every field unfilled.
            if (mainActivity.isLargeScreen()) {
                coverageLineLabel.setVisibility(View.VISIBLE);
            } else {
                coverageLineLabel.setVisibility(View.GONE);
            }
            mCoverageLine.setText(coverageLine.getCoverageLineNumber());
            mLineNumber.setText(coverageLine.getLineNumber());
            // A missing order number becomes an empty string, so the row shows nothing instead of
            // a stale value.
            mMSONumber.setText(maintenanceSalesOrderNumber == null ? "" : maintenanceSalesOrderNumber);
            // The cost type object and its description are each null-checked; if either is null
            // the field is empty.
            mCostType.setText(coverageLine.getCostType() != null && coverageLine.getCostType().getDescription() != null ? coverageLine.getCostType().getDescription() : "");
            // The amounts are shown exactly as the model returns them, with no formatting; a null
            // amount becomes an empty string.
            mTotalSalesAmount.setText(coverageLine.getTotalSalesAmount() != null ? coverageLine.getTotalSalesAmount() : "");
            mTotalCostAmount.setText(coverageLine.getTotalCostAmount() != null ? coverageLine.getTotalCostAmount() : "");
            mInvoiceSalesAmount.setText(coverageLine.getInvoiceSalesAmount() != null ? coverageLine.getInvoiceSalesAmount() : "");
            mInvoiceCostAmount.setText(coverageLine.getInvoiceCostAmount() != null ? coverageLine.getInvoiceCostAmount() : "");
            mNetSalesAmount.setText(coverageLine.getNetInvoiceAmount() != null ? coverageLine.getNetInvoiceAmount() : "");
            Utils.trackLogThread("UI updated");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // The guard skips the title when the host was not a MainActivity, because
            // onActivityCreated then left mainActivity null.
            if (mainActivity != null) {
                // On large screens the title is the fromFragment string passed by the caller; on
                // small screens it is the fixed coverage line label.
                if (mainActivity.isLargeScreen()) {
                    mainActivity.setActionBarTitle(fromFragment);
                } else {
                    mainActivity.setActionBarTitle(getString(R.string.coverageLine));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
