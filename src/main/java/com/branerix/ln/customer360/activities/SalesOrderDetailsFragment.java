/*
 * Shows the header fields of one sales order as read-only text. The order and a caller-supplied
 * title arrive in the fragment arguments. onViewCreated reads them and binds the views through
 * initViews. onActivityCreated then looks up the hosting MainActivity and calls updateUI, so the
 * views are bound before they are filled. On large screens, onResume uses the stored title for the
 * action bar, and onConfigurationChanged rebuilds the view when the orientation actually changes,
 * which runs this whole sequence again.
 */
package com.branerix.ln.customer360.activities;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.branerix.ln.customer360.AnalyticsService;
import com.branerix.ln.customer360.R;
import com.branerix.ln.customer360.datamodels.SalesOrder;
import com.branerix.ln.customer360.helpers.Utils;

public class SalesOrderDetailsFragment extends Fragment {

    /**
     * Bound once in initViews and written by updateUI, so they must be assigned before updateUI
     * runs.
     */
    TextView mOrderNumber, mSalesOffice, mStatus, mSoldToBP, mCustomerOrder, mShipToBP, mInstallments, mAmount, mLines;
    /**
     * Read from the "salesOrder" argument. It stays null when no arguments were given, and then
     * updateUI leaves every view as inflated.
     */
    SalesOrder salesOrder;
    private MainActivity mainActivity;
    /**
     * The orientation in effect when the view was created. onConfigurationChanged compares against
     * it so that only a real rotation triggers a rebuild, not other configuration changes.
     */
    private int currentOrientation;
    /**
     * Title passed by the caller under "fromFragment". It is shown in the action bar only on large
     * screens.
     */
    private String fromFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sales_order_details, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Recorded here so that a rebuilt view also starts from the orientation it was created in.
        this.currentOrientation = this.getResources().getConfiguration().orientation;

        if (Utils.isRTL()) {
            // Mirrors the whole layout horizontally when Utils.isRTL reports a right-to-left
            // layout.
            view.setRotationY(180);
        }

        if (getArguments() != null) {
            fromFragment = getArguments().getString("fromFragment");
            salesOrder = getArguments().getParcelable("salesOrder");
        }
        initViews(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Utils.trackLogThread("Sales Order Details Fragment Created");
        AnalyticsService.getInstance().trackPage("Sales Order details screen - Android", getLifecycle());
        AnalyticsService.getInstance().trackPageEvent("Sales Order details screen launch - Android");

        // The cast is guarded, so a host other than MainActivity leaves mainActivity null;
        // onResume and onConfigurationChanged check for that.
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

    private void initViews(View view) {
        mOrderNumber = view.findViewById(R.id.detail_text_orderNumber);
        mSalesOffice = view.findViewById(R.id.detail_text_salesOffice);
        mStatus = view.findViewById(R.id.detail_text_status);
        mSoldToBP = view.findViewById(R.id.detail_text_soldToBP);
        mCustomerOrder = view.findViewById(R.id.detail_text_customerOrder);
        mShipToBP = view.findViewById(R.id.detail_text_shipToBP);
        mInstallments = view.findViewById(R.id.detail_text_installments);
        mAmount = view.findViewById(R.id.detail_text_amountValue);
        mLines = view.findViewById(R.id.detail_text_lines);

    }

    private void updateUI() {

        if (salesOrder != null) {
            mOrderNumber.setText(salesOrder.getSalesOrderNumber() != null ? salesOrder.getSalesOrderNumber() : "");
            // The nested conditionals yield "code  -  description" (two spaces on each side of the
            // dash) when both are present, and the code alone when the description is null. They
            // yield an empty string when the code is null, even if a description exists. For
            // example, office "S01" with description "North" gives "S01  -  North". The same
            // pattern is used for the sold-to and ship-to partners.
            mSalesOffice.setText(salesOrder.getSalesOffice() != null ? salesOrder.getSalesOfficeDesc() != null ? salesOrder.getSalesOffice() + "  -  " + salesOrder.getSalesOfficeDesc() : salesOrder.getSalesOffice() : "");
            // The order status goes straight through, without the empty-string fallback used for
            // the other fields.
            mStatus.setText(salesOrder.getOrderStatus());
            mSoldToBP.setText(salesOrder.getSoldToBP() != null ? salesOrder.getSoldToBPDesc() != null ? salesOrder.getSoldToBP() + "  -  " + salesOrder.getSoldToBPDesc() : salesOrder.getSoldToBP() : "");
            mCustomerOrder.setText(salesOrder.getCustomerOrder() != null ? salesOrder.getCustomerOrder() : "");
            mShipToBP.setText(salesOrder.getShipToBP() != null ? salesOrder.getShipToBPDesc() != null ? salesOrder.getShipToBP() + "  -  " + salesOrder.getShipToBPDesc() : salesOrder.getShipToBP() : "");
            mInstallments.setText(salesOrder.getInstallments() != null ? salesOrder.getInstallments() : "");
            mAmount.setText(salesOrder.getOrderAmount() != null ? salesOrder.getOrderAmount() : "");
            // The line count is formatted with %d, which uses the default locale's digits.
            mLines.setText(String.format("%d", salesOrder.getLinesCount()));
        }
        Utils.trackLogThread("UI updated");
    }

    @Override
    public void onResume() {
        super.onResume();
        // mainActivity is null when the host is not MainActivity; in that case the title is left
        // unchanged.
        if (mainActivity != null) {
            if (mainActivity.isLargeScreen()) {
                mainActivity.setActionBarTitle(fromFragment);
            } else {
                mainActivity.setActionBarTitle(getString(R.string.salesOrder));
            }
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // On large screens, recreate the fragment's view when the orientation changes.
        if (this.currentOrientation != newConfig.orientation) {
            // Stored before the rebuild, so a repeated callback for the same orientation does
            // nothing.
            currentOrientation = newConfig.orientation;
            if (mainActivity != null && mainActivity.isLargeScreen()) {
                // Detaching and then reattaching destroys and recreates only this fragment's view,
                // so onCreateView and onViewCreated inflate the layout for the new orientation. On
                // small screens the existing view is kept.
                mainActivity.getSupportFragmentManager().beginTransaction().detach(this).attach(this).commit();
            }
        }
        super.onConfigurationChanged(newConfig);
    }
}
