/*
 * Shows the fields of one part receipt line of a maintenance sales order. onViewCreated reads the
 * receipt line, the order number and the caller title from the arguments and binds the text views.
 * onActivityCreated then caches the host MainActivity and calls updateUI, which fills the views
 * and shows empty text wherever a value is null. On large screens the section label and search
 * menu are shown and the action bar carries the caller's text; on phones the title is the
 * partReceipt string.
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
import com.branerix.ln.customer360.datamodels.CustomerPartReceipt;
import com.branerix.ln.customer360.helpers.Utils;

public class PartReceiptDetailsFragment extends Fragment {
    /**
     * Shown in the MSO field; null becomes empty text.
     */
    private String maintenanceSalesOrderNumber;
    private String fromFragment;
    /**
     * Receipt line read from the "partReceipt" argument.
     */
    private CustomerPartReceipt customerPartReceipt;
    private MainActivity mainActivity;

    private TextView mOrderID;
    private TextView mPartReceiptLabel;
    private TextView mMSONumber;
    private TextView mStatus;
    private TextView mItem;
    private TextView mSerialNumber;
    private TextView mRequiredQuantity;
    private TextView mReceiptQuantity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_part_receipt_details, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // With no arguments these fields stay null, so updateUI throws at the first
        // customerPartReceipt access and its catch logs the exception.
        if (getArguments() != null) {
            fromFragment = getArguments().getString("fromFragment");
            customerPartReceipt =
                    getArguments().getParcelable("partReceipt");
            maintenanceSalesOrderNumber = getArguments().getString("salesOrderNumber");
        }
        // The views are bound here so they exist before onActivityCreated calls updateUI.
        initViews(view);
    }


    private void initViews(View v) {
        try {
            mPartReceiptLabel = v.findViewById(R.id.partReceiptLabel);
            mOrderID = v.findViewById(R.id.detail_text_lineNumber);
            mMSONumber = v.findViewById(R.id.detail_text_MSONumber);
            mStatus = v.findViewById(R.id.detail_text_status);
            mItem = v.findViewById(R.id.detail_text_item);
            mSerialNumber = v.findViewById(R.id.detail_text_serialNumber);
            mRequiredQuantity = v.findViewById(R.id.detail_text_requiredQuantity);
            mReceiptQuantity = v.findViewById(R.id.detail_text_receivedQuantity);
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Utils.trackLogThread("Part Receipt  Line Details Fragment Created");
        AnalyticsService.getInstance().trackPage("Part Receipt details screen - Android",getLifecycle());
        AnalyticsService.getInstance().trackPageEvent("Part Receipt details screen launch - Android");
        // A host other than MainActivity leaves mainActivity null, and onResume then leaves the
        // title unchanged.
        if (getActivity() instanceof MainActivity) {
            mainActivity = (MainActivity) getActivity();
            if(mainActivity.isLargeScreen())
                mainActivity.showSearchMenu(true);
            else
                mainActivity.showSearchMenu(false);
        }
        // updateUI runs after mainActivity is set, because it begins by checking the screen size.
        updateUI();
    }

    private void updateUI(){
        try {
            // The section label is visible only on large screens.
            if(mainActivity.isLargeScreen())
                mPartReceiptLabel.setVisibility(View.VISIBLE);
            else
                mPartReceiptLabel.setVisibility(View.GONE);
            mOrderID.setText(customerPartReceipt.getLineNumber());
            mMSONumber.setText(maintenanceSalesOrderNumber == null ? "" : maintenanceSalesOrderNumber);
            // Status shows its description, or empty text when the status or its description is
            // null.
            mStatus.setText((customerPartReceipt.getStatus()!=null &&
                    customerPartReceipt.getStatus().getDescription()!=null) ? customerPartReceipt.getStatus().getDescription() : "");
            // The item code and its description are passed together to Utils.getText.
            mItem.setText(Utils.getText(customerPartReceipt.getItem(), customerPartReceipt.getItemDescription()));
            // Serial number and both quantities are shown as stored, with empty text for null.
            mSerialNumber.setText((customerPartReceipt.getSerialNumber()!=null) ? customerPartReceipt.getSerialNumber() : "");
            mRequiredQuantity.setText((customerPartReceipt.getQuantity()!=null) ? customerPartReceipt.getQuantity() : "");
            mReceiptQuantity.setText((customerPartReceipt.getReceivedQuantity()!=null) ? customerPartReceipt.getReceivedQuantity() : "");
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
                if (mainActivity.isLargeScreen())
                    mainActivity.setActionBarTitle(fromFragment);
                else
                    mainActivity.setActionBarTitle(getString(R.string.partReceipt));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
