/*
 * Shows one maintenance sales order, passed in the "mso" argument, as read-only text fields.
 * onViewCreated reads the arguments and binds the TextViews. onActivityCreated, which the fragment
 * lifecycle runs afterwards, then records analytics, sets the host's search menu and fills the
 * fields through updateUI. When the host is MainActivity, onResume sets the action bar title from
 * the "fromFragment" argument on large screens, or to a fixed string otherwise.
 */
package com.branerix.ln.customer360.activities;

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
import com.branerix.ln.customer360.datamodels.CustomerMaintenanceSalesOrder;
import com.branerix.ln.customer360.helpers.Utils;

public class MaintenanceSalesOrderDetailsFragment extends Fragment {

    TextView mOrderNumber;
    TextView mServiceOffice;
    TextView mStatus;
    TextView mSoldToBP;
    TextView mPlannedFinishTime;
    private MainActivity mainActivity;
    /**
     * Title text supplied by the caller. It is used only on large screens.
     */
    private String fromFragment;

    CustomerMaintenanceSalesOrder salesOrder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_maintenance_sales_order_details, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (Utils.isRTL()) {
            // Mirrors the whole view horizontally when the layout runs right to left.
            view.setRotationY(180);
        }
        if(getArguments() !=  null) {
            fromFragment = getArguments().getString("fromFragment");
            salesOrder = (CustomerMaintenanceSalesOrder) getArguments().getParcelable("mso");
        }
        initViews(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Utils.trackLogThread("maintenance Sales Order Details Fragment Created");

        AnalyticsService.getInstance().trackPage("Maintenance Sales Order details screen - Android", getLifecycle());
        AnalyticsService.getInstance().trackPageEvent("Maintenance Sales Order details screen launch - Android");

        // Any other host leaves mainActivity null, so onResume then skips the title update.
        if(getActivity() instanceof MainActivity){
            mainActivity = (MainActivity) getActivity();
            if (mainActivity.isLargeScreen()) {
                mainActivity.showSearchMenu(true);
            } else {
                mainActivity.showSearchMenu(false);
            }
        }
        // Relies on initViews having already run in onViewCreated. A missing "mso" argument leaves
        // every field blank.
        updateUI();
    }

    private void initViews(View view) {
        mOrderNumber = view.findViewById(R.id.detail_text_orderID);
        mServiceOffice = view.findViewById(R.id.details_text_serviceOffice);
        mStatus = view.findViewById(R.id.detail_text_status);
        mSoldToBP = view.findViewById(R.id.details_text_soldToBP);
        mPlannedFinishTime = view.findViewById(R.id.details_text_plannedFinishTime);
    }

    private void updateUI() {
        if(salesOrder != null) {
            // The order number, status and finish time each fall back to an empty string when
            // their source value is null.
            mOrderNumber.setText(salesOrder.getMaintenanceSalesOrderID() != null ? salesOrder.getMaintenanceSalesOrderID() : "");
            mServiceOffice.setText(Utils.getText(salesOrder.getServiceOffice(), salesOrder.getServiceOfficeDescription()));
            mSoldToBP.setText(Utils.getText(salesOrder.getSoldToBp(), salesOrder.getSoldToBPDescription()));
            // Status needs two null checks: one on the status object and one on its description.
            mStatus.setText(salesOrder.getStatus() != null && salesOrder.getStatus().getDescription() != null ?
                    salesOrder.getStatus().getDescription() : "");
            mPlannedFinishTime.setText(salesOrder.getPlannedFinishTime() != null ? Utils.getTimeFormat(salesOrder.getPlannedFinishTime()) : "");
        }
        Utils.trackLogThread("UI updated");
    }

    @Override
    public void onResume() {
        super.onResume();
        if(mainActivity != null) {
            if (mainActivity.isLargeScreen()) {
                // On large screens the caller's "fromFragment" text becomes the title, even when
                // that argument was absent.
                mainActivity.setActionBarTitle(fromFragment);
            } else {
                mainActivity.setActionBarTitle(getString(R.string.maintenanceSalesOrder));
            }
        }
    }
}
