/*
 * Shows the fields of one part delivery line of a maintenance sales order as read-only text.
 * onViewCreated reads the delivery, the order number and the caller name from the arguments, then
 * binds the text views. onActivityCreated takes the MainActivity host, sets the search menu and
 * calls updateUI. updateUI fills each field and writes an empty string in place of most null
 * values. onResume sets the action bar title from the screen size.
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
import com.branerix.ln.customer360.datamodels.CustomerPartDelivery;
import com.branerix.ln.customer360.helpers.Utils;

public class PartDeliveryLineDetailsFragment extends Fragment {

    /**
     * Header label shown only on large screens.
     */
    TextView mPartDeliveryLabel;
    private TextView mStatus;
    private TextView mOrderID;
    private TextView mSerialNumber;
    private TextView mItem;
    private TextView mRequiredQuantity;
    private TextView mDeliveredQuantity;
    private MainActivity mainActivity;
    private CustomerPartDelivery customerPartDelivery;
    private String fromFragment;
    private TextView mMSONumber;
    /**
     * Taken from the "salesOrderNumber" argument, which the delivery list fills with the
     * maintenance sales order ID.
     */
    private String maintenanceSalesordernumber;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_part_delivery_details, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Arguments are read here, before onActivityCreated calls updateUI, so the data is ready
        // when the fields are filled.
        if (getArguments() != null) {
            fromFragment = getArguments().getString("fromFragment");
            customerPartDelivery = getArguments().getParcelable("partDelivery");
            maintenanceSalesordernumber = getArguments().getString("salesOrderNumber");
        }

        initViews(view);
    }

    private void initViews(View view) {
        try {
            // If the layout lacks an id, that field stays null and the matching setText in
            // updateUI throws into its catch.
            mPartDeliveryLabel = (TextView) view.findViewById(R.id.partDeliveryLabel);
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
        Utils.trackLogThread("Part Delivery  Line Details Fragment Created");
        AnalyticsService.getInstance().trackPage("Part Delivery Line details screen - Android", getLifecycle());
        AnalyticsService.getInstance().trackPageEvent("Part Delivery Line details screen launch - Android");
        // mainActivity stays null for any other host; updateUI then fails at isLargeScreen and
        // leaves every field blank.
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
            // On large screens the details share the window with the list, so the label shows
            // which panel this is.
            if (mainActivity.isLargeScreen()) {
                mPartDeliveryLabel.setVisibility(View.VISIBLE);
            } else {
                mPartDeliveryLabel.setVisibility(View.GONE);
            }
            // The line number is set as given, while the fields below fall back to an empty string
            // for null values.
            mOrderID.setText(customerPartDelivery.getLineNumber());
            mMSONumber.setText(maintenanceSalesordernumber ==null?"":maintenanceSalesordernumber);
            // The status text is shown only when both the status object and its description exist;
            // otherwise the field is empty.
            mStatus.setText(customerPartDelivery.getStatus()!=null && customerPartDelivery.getStatus().getDescription()!=null? customerPartDelivery.getStatus().getDescription() : "");
            // Item text is built by Utils.getText from the item and its description.
            mItem.setText(Utils.getText(customerPartDelivery.getItem(), customerPartDelivery.getItemDescription()));
           mSerialNumber.setText(customerPartDelivery.getSerialNumber() !=null?customerPartDelivery.getSerialNumber():"");
            mRequiredQuantity.setText(customerPartDelivery.getQuantity() !=null?customerPartDelivery.getQuantity():"");
            mDeliveredQuantity.setText(customerPartDelivery.getDeliveredQuantity()!=null?customerPartDelivery.getDeliveredQuantity():"");
            // Logged only when every field was filled without an exception.
            Utils.trackLogThread("UI updated");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (mainActivity != null) {
                // Large screens use the caller's name as the title; small screens use the fixed
                // part delivery title.
                if (mainActivity.isLargeScreen()) {
                    mainActivity.setActionBarTitle(fromFragment);
                } else {
                    mainActivity.setActionBarTitle(getString(R.string.partDelivery));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
