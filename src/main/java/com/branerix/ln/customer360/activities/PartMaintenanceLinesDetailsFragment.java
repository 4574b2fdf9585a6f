/*
 * Shows the fields of one part maintenance line of a maintenance sales order. onViewCreated reads
 * the line, the order number and the caller title from the arguments and binds the text views.
 * onActivityCreated then caches the host MainActivity and calls updateUI, which fills each view
 * and turns null values into empty text; this order matters because updateUI needs both the bound
 * views and the activity. The repair site row appears only when the application data reports sites
 * as active, and on large screens the section label and search menu are shown and the title is the
 * caller's text.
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
import com.branerix.ln.customer360.datamodels.CustomerPartMaintenance;
import com.branerix.ln.customer360.datamodels.LNApplicationData;
import com.branerix.ln.customer360.helpers.Utils;

public class PartMaintenanceLinesDetailsFragment extends Fragment {
    /**
     * Order number shown in the MSO field; a missing argument shows as empty text.
     */
    private String maintenanceSalesordernumber;
    private String fromFragment;
    /**
     * Line read from the "maintenanceLine" argument, the key under which
     * PartMaintenanceLinesListFragment passes the tapped row.
     */
    private CustomerPartMaintenance partMaintenance;
    private MainActivity mainActivity;

    private TextView mOrderID;
    private TextView mPartMaintenanceLabel;
    private TextView mMSONumber;
    private TextView mStatus;
    private TextView mItem;
    private TextView mRequiredQuantity;
    private TextView mReceivedQuantity;
    private TextView mDeliveredQuantity;
    private TextView mOperationsDepartment;
    private TextView mWorkOrder;
    private TextView mWorkOrderStatus;
    private TextView mRepairSite;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_part_maintenance_details, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without arguments all three fields stay null, so updateUI throws on its first
        // partMaintenance access and its catch logs the exception, leaving the views after the
        // label as inflated.
        if (getArguments() != null) {
            fromFragment = getArguments().getString("fromFragment");
            partMaintenance =
                    getArguments().getParcelable("maintenanceLine");
            maintenanceSalesordernumber = getArguments().getString("salesOrderNumber");
        }
        // The views are bound here, before onActivityCreated runs updateUI.
        initViews(view);
    }


    private void initViews(View v) {
        // Each lookup is made in the fragment's own inflated view; an ID missing from the layout
        // leaves its field null.
        try {
            mPartMaintenanceLabel = v.findViewById(R.id.partMaintenanceLabel);
            mOrderID = v.findViewById(R.id.detail_text_code);
            mMSONumber = v.findViewById(R.id.detail_text_MSONumber);
            mStatus = v.findViewById(R.id.detail_text_status);
            mItem = v.findViewById(R.id.detail_text_item);
            mRequiredQuantity = v.findViewById(R.id.detail_text_requiredQuantity);
            mReceivedQuantity = v.findViewById(R.id.detail_text_receivedQuantity);
            mDeliveredQuantity = v.findViewById(R.id.detail_text_deliveredQuantity);
            mOperationsDepartment = v.findViewById(R.id.detail_text_operationsDepartment);
            mWorkOrder = v.findViewById(R.id.detail_text_workOrder);
            mWorkOrderStatus  = v.findViewById(R.id.detail_text_workOrderStatus);
            mRepairSite = v.findViewById(R.id.detail_text_repairSite);
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Utils.trackLogThread("Part Maintenance  Line Details Fragment Created");
        AnalyticsService.getInstance().trackPage("Part Maintenance Line details screen - Android",getLifecycle());
        AnalyticsService.getInstance().trackPageEvent("Part Maintenance Line details screen launch - Android");
        // If the host is another activity, mainActivity stays null and onResume skips the title.
        if (getActivity() instanceof MainActivity) {
            mainActivity = (MainActivity) getActivity();
            if(mainActivity.isLargeScreen())
                mainActivity.showSearchMenu(true);
            else
                mainActivity.showSearchMenu(false);
        }
        // updateUI runs only once the activity is known, because its first step asks mainActivity
        // for the screen size.
        updateUI();
    }

    private void updateUI(){
        try {
            // The section label is shown only on large screens.
            if(mainActivity.isLargeScreen())
                mPartMaintenanceLabel.setVisibility(View.VISIBLE);
            else
                mPartMaintenanceLabel.setVisibility(View.GONE);
            mOrderID.setText(partMaintenance.getLineNumber());
            // Status shows the description of the status object, or empty text when the status or
            // its description is null.
            mStatus.setText((partMaintenance.getStatus()!=null &&
                    partMaintenance.getStatus().getDescription()!=null) ? partMaintenance.getStatus().getDescription() : "");
            mMSONumber.setText(maintenanceSalesordernumber == null ? "" : maintenanceSalesordernumber);
            // Item, operations department, work order and repair site each pass a code and its
            // description to Utils.getText.
            mItem.setText(Utils.getText(partMaintenance.getItem(), partMaintenance.getItemDescription()));
            // Quantities are shown as the values stored on the line, with empty text for null.
            mRequiredQuantity.setText((partMaintenance.getQuantity()!=null) ? partMaintenance.getQuantity() : "");
            mReceivedQuantity.setText((partMaintenance.getReceiptQuantity()!=null) ? partMaintenance.getReceiptQuantity() : "");
            mDeliveredQuantity.setText((partMaintenance.getDeliveryQuantity()!=null) ? partMaintenance.getDeliveryQuantity() : "");
            mOperationsDepartment.setText(Utils.getText(partMaintenance.getOperationsDepartment(),partMaintenance.getOperationsDepartmentDescription()));
            // The work order status uses INVISIBLE rather than GONE, so it keeps its space. It
            // appears only when the status, its ID and its description are all non-null; for
            // example, an ID with a null description hides it, and the next line sets empty text.
            if(partMaintenance.getWorkOrderStatus()!=null && partMaintenance.getWorkOrderStatus().getId() != null && partMaintenance.getWorkOrderStatus().getDescription() != null)
                mWorkOrderStatus.setVisibility(View.VISIBLE);
            else
                mWorkOrderStatus.setVisibility(View.INVISIBLE);
            mWorkOrderStatus.setText((partMaintenance.getWorkOrderStatus()!=null &&
                    partMaintenance.getWorkOrderStatus().getDescription()!=null) ? partMaintenance.getWorkOrderStatus().getDescription() : "");
            mWorkOrder.setText(Utils.getText(partMaintenance.getWorkOrderID(), partMaintenance.getWorkOrderDescription()));
            // When sites are inactive, both the repair site label and its value are removed from
            // the layout and the value is cleared. The label is looked up through the activity,
            // not the fragment's view.
            boolean isSiteActive = LNApplicationData.getInstance().isSiteActive();
            if(isSiteActive){
                mainActivity.findViewById(R.id.detail_label_repairSite).setVisibility(View.VISIBLE);
                mRepairSite.setVisibility(View.VISIBLE);
                mRepairSite.setText(Utils.getText(partMaintenance.getRepairSite(), partMaintenance.getRepairSiteDescription()));
            }
            else{
                mainActivity.findViewById(R.id.detail_label_repairSite).setVisibility(View.GONE);
                mRepairSite.setVisibility(View.GONE);
                mRepairSite.setText("");
            }
            Utils.trackLogThread("UI updated");
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }
    @Override
    public void onResume() {
        super.onResume();
        try {
            if (mainActivity != null) {
                // Large screens use the caller's text as the title; phones use the partMaintenance
                // string.
                if (mainActivity.isLargeScreen())
                    mainActivity.setActionBarTitle(fromFragment);
                else
                    mainActivity.setActionBarTitle(getString(R.string.partMaintenance));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
