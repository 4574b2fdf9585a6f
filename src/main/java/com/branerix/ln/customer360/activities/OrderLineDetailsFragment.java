/*
 * Shows read-only details of one sales order line passed in the fragment arguments. onViewCreated
 * reads the arguments and binds the text views, then onActivityCreated takes the host MainActivity
 * and calls updateUI to fill each view, using empty text for missing values. onResume sets the
 * action bar title by screen size. onConfigurationChanged rebuilds the view on large screens when
 * the orientation really changes.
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
import com.branerix.ln.customer360.datamodels.SalesOrderLine;
import com.branerix.ln.customer360.helpers.Utils;

/**
 * Class to display the Order Line details
 */
public class OrderLineDetailsFragment extends Fragment {

    /**
     * Text views bound in initViews and filled in updateUI. mLineDescription shows the sales
     * office, not a line description.
     */
    TextView mLineNumber, mLineDescription, mStatus, mItem, mOrderPrice, mDiscount, mAmount, mQuantity, mLineNumberLabel,
            mSalesOrder, mWareHouse, mUOF, mPlannedDeliveryDate;

    private String fromFragment;

    private MainActivity mainActivity;
    SalesOrderLine salesOrderLine;
    private String mSalesOffice, mSalesOfficeDescription, salesOrderNumber;
    /**
     * Orientation last seen. onConfigurationChanged compares against it so that other
     * configuration changes do not trigger a redraw.
     */
    private int currentOrientation;

    public OrderLineDetailsFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order_line_details, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        currentOrientation = getResources().getConfiguration().orientation;
        if (getArguments() != null) {
            fromFragment = getArguments().getString("fromFragment");
            salesOrderLine = getArguments().getParcelable("orderLine");
            mSalesOffice = getArguments().getString("salesOffice");
            mSalesOfficeDescription = getArguments().getString("salesOfficeDescription");
            salesOrderNumber = getArguments().getString("salesOrderNumber");
        }
        // The views are bound here, before onActivityCreated calls updateUI, because updateUI
        // writes into them.
        initViews(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Utils.trackLogThread("Order Line Details Fragment Created");

        AnalyticsService.getInstance().trackPage("Sales Order Line details screen - Android", this.getLifecycle());
        AnalyticsService.getInstance().trackPageEvent("Sales Order Line details screen launch - Android");

        // mainActivity is set only for a MainActivity host. Otherwise it stays null and updateUI's
        // isLargeScreen call throws, which is caught, leaving the views empty.
        if (getActivity() instanceof MainActivity) {
            mainActivity = (MainActivity) getActivity();
            if (mainActivity.isLargeScreen() == true) {
                mainActivity.showSearchMenu(true);
            } else {
                mainActivity.showSearchMenu(false);
            }
        }
        updateUI();
    }

    /**
     * Method to populate data and update the UI
     *
     */
    private void updateUI() {
        try {
            if (salesOrderLine != null) {
                // The line-number label is visible only on large screens.
                if (mainActivity.isLargeScreen() == true) {
                    mLineNumberLabel.setVisibility(View.VISIBLE);
                } else {
                    mLineNumberLabel.setVisibility(View.GONE);
                }
                mLineNumber.setText(salesOrderLine.getLineNumber() != null ? salesOrderLine.getLineNumber() : "");

                // The office code is shown alone, or as "code  -  description" when both are
                // present, or as empty text when the code is null.
                String salesOffice = mSalesOffice != null ? mSalesOffice : "";
                if (mSalesOffice != null && mSalesOfficeDescription != null)
                    salesOffice = mSalesOffice + "  -  " + mSalesOfficeDescription;
                mLineDescription.setText(salesOffice);


                mStatus.setText(salesOrderLine.getLineStatus() != null ? salesOrderLine.getLineStatus() : "");

                // The item code is trimmed and a non-empty description is appended. For example, "
                // A1 " with "Bolt" gives "A1  -  Bolt".
                String item = salesOrderLine.getItem() != null ? salesOrderLine.getItem().trim() : "";
                if (salesOrderLine.getItemDescription() != null && !salesOrderLine.getItemDescription().equals("")) {
                    item = item + "  -  " + salesOrderLine.getItemDescription().trim();
                }
                mItem.setText(item);

                mWareHouse.setText(salesOrderLine.getWarehouse() != null ? salesOrderLine.getWarehouse() : "");
                mQuantity.setText(salesOrderLine.getQuantity() != null ? salesOrderLine.getQuantity() : "");
                mUOF.setText(salesOrderLine.getUnitOfMeasure() != null ? salesOrderLine.getUnitOfMeasure() : "");
                mOrderPrice.setText(salesOrderLine.getPrice() != null ? salesOrderLine.getPrice() : "");
                mDiscount.setText(salesOrderLine.getDiscount() != null ? salesOrderLine.getDiscount() : "");
                mAmount.setText(salesOrderLine.getLineAmount() != null ? salesOrderLine.getLineAmount() : "");
                // The date is always passed to Utils.getTimeFormat, even when it is null, unlike
                // the fields above that fall back to empty text.
                mPlannedDeliveryDate.setText(Utils.getTimeFormat(salesOrderLine.getPlannedDeliveryDate()));
                mSalesOrder.setText(salesOrderNumber != null ? salesOrderNumber : "");

            }
            // Logged even when no order line was passed and nothing was filled.
            Utils.trackLogThread("UI updated");
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Method to initialize the required views
     *
     * @param view : fragmentView
     */
    private void initViews(View view) {

        mLineNumberLabel = view.findViewById(R.id.salesOrderLineLabel);
        mLineNumber = view.findViewById(R.id.detail_text_lineNumber);
        mLineDescription = view.findViewById(R.id.detail_text_line_description);
        mStatus = view.findViewById(R.id.detail_text_status);
        mItem = view.findViewById(R.id.detail_text_item);
        mWareHouse = view.findViewById(R.id.detail_text_wareHouse);
        mQuantity = view.findViewById(R.id.detail_text_orderQuantity);
        mUOF = view.findViewById(R.id.detail_text_unitOfMeasure);
        mOrderPrice = view.findViewById(R.id.detail_text_orderPrice);
        mDiscount = view.findViewById(R.id.detail_text_discount);
        mAmount = view.findViewById(R.id.detail_text_amount);
        mPlannedDeliveryDate = view.findViewById(R.id.detail_text_plannedDeliveryDate);
        mSalesOrder = view.findViewById(R.id.detail_text_line_orderNumber);

    }

    /**
     * Method to update the name in the action bar
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            if (mainActivity != null) {
                // Large screens show the title from the arguments. Small screens show the fixed
                // order-line string.
                if (mainActivity.isLargeScreen())
                    mainActivity.setActionBarTitle(fromFragment);
                else
                    mainActivity.setActionBarTitle(getString(R.string.orderLine));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // check if orientation changed
        if (currentOrientation != newConfig.orientation) {
            // if orientation changed we need redraw view (layout)
            currentOrientation = newConfig.orientation;
            // Only on large screens, detaching and reattaching this fragment rebuilds its view, so
            // onCreateView and onViewCreated run again with the same arguments for the new
            // orientation.
            if (mainActivity != null && mainActivity.isLargeScreen()) {
                this.mainActivity.getSupportFragmentManager().beginTransaction().detach(OrderLineDetailsFragment.this).attach(OrderLineDetailsFragment.this).commit();
            }
        }
        super.onConfigurationChanged(newConfig);
    }

}
