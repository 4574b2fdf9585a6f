/*
 * Shows the fields of one part loan line of a maintenance sales order as read-only text.
 * onViewCreated reads the loan, the order number and the caller name from the arguments and binds
 * the text views. onActivityCreated takes the MainActivity host and calls updateUI. updateUI fills
 * each field and uses an empty string for most null values. onResume sets the action bar title
 * from the screen size.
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
import com.branerix.ln.customer360.datamodels.CustomerPartLoan;
import com.branerix.ln.customer360.helpers.Utils;

public class PartLoanLineDetailsFragment extends Fragment {

    /**
     * Header label, visible only on large screens, where the details sit beside another panel.
     */
    private TextView mPartLoanLabel;
    private TextView mStatus;
    private TextView mOrderID;
    private TextView mSerialNumber;
    private TextView mItem;
    private TextView mRequiredQuantity;
    private TextView mDeliveredQuantity;
    private MainActivity mainActivity;
    private CustomerPartLoan partLoan;
    private String fromFragment;
    /**
     * Read from the "salesOrderNumber" argument and shown as the maintenance sales order number.
     */
    private String maintenanceSalesordernumber;
    private TextView mMSONumber;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_part_loan_details, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Arguments are read before the views are bound, so updateUI later has both the data and
        // the views.
        if (getArguments() != null) {
            fromFragment = getArguments().getString("fromFragment");
            partLoan = getArguments().getParcelable("partLoan");
            maintenanceSalesordernumber = getArguments().getString("salesOrderNumber");
        }

        initViews(view);
    }

    private void initViews(View view) {
        try {
            // A missing view id leaves the field null, and updateUI's setText on it throws into
            // the catch there.
            mPartLoanLabel = (TextView) view.findViewById(R.id.partLoanLabel);
            mOrderID = (TextView) view.findViewById(R.id.detail_text_lineNumber);
            mMSONumber = (TextView) view.findViewById(R.id.detail_text_MSONumber);
            mStatus = (TextView) view.findViewById(R.id.detail_text_status);
            mItem = (TextView) view.findViewById(R.id.detail_text_item);
            mSerialNumber = (TextView) view.findViewById(R.id.detail_text_serialNumber);
            mRequiredQuantity = (TextView) view.findViewById(R.id.detail_text_requiredQuantity);
            mDeliveredQuantity = (TextView) view.findViewById(R.id.detail_text_deliveredQuantity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstance) {
        super.onActivityCreated(savedInstance);
        Utils.trackLogThread("Part Loan  Line Details Fragment Created");
        AnalyticsService.getInstance().trackPage("Part Loan details screen - Android", getLifecycle());
        AnalyticsService.getInstance().trackPageEvent("Part Loan details screen launch - Android");
        // For a host that is not a MainActivity, mainActivity stays null and updateUI fails at its
        // first line, leaving the fields blank.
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

    private void updateUI() {
        try {
            if (mainActivity.isLargeScreen()) {
                mPartLoanLabel.setVisibility(View.VISIBLE);
            } else {
                mPartLoanLabel.setVisibility(View.GONE);
            }
            // The line number is set directly, while the following fields substitute an empty
            // string for null.
            mOrderID.setText(partLoan.getLineNumber());
            mMSONumber.setText(maintenanceSalesordernumber ==null?"":maintenanceSalesordernumber);
            // Status text needs both the status and its description; if either is missing the
            // field is left empty.
            mStatus.setText(partLoan.getStatus()!=null && partLoan.getStatus().getDescription()!=null? partLoan.getStatus().getDescription() : "");
            // Item text comes from Utils.getText, given the item and its description.
            mItem.setText(Utils.getText(partLoan.getItem(), partLoan.getItemDescription()));
            mSerialNumber.setText(partLoan.getSerialNumber() !=null?partLoan.getSerialNumber():"");
            mRequiredQuantity.setText(partLoan.getQuantity() !=null?partLoan.getQuantity():"");
            mDeliveredQuantity.setText(partLoan.getDeliveredQuantity()!=null?partLoan.getDeliveredQuantity():"");
            Utils.trackLogThread("UI updated");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mainActivity != null) {
            // Large screens take the caller's name as the title, small screens the fixed part loan
            // title; nothing changes without a MainActivity host.
            if (mainActivity.isLargeScreen()) {
                mainActivity.setActionBarTitle(fromFragment);
            } else {
                mainActivity.setActionBarTitle(getString(R.string.partLoan));
            }

        }

    }
}
