/*
 * Shows one service order's header, parties, item, schedule, contract and warranty fields as
 * read-only text. onViewCreated records the orientation, mirrors the view for right-to-left
 * locales, finds the text views and reads the caller's title and the parcelable
 * CustomerServiceOrder. onActivityCreated then resolves the hosting MainActivity and calls
 * updateUI to fill every field. Missing values become empty strings, code and description pairs go
 * through Utils.getText and dates through Utils.getTimeFormat. On large screens a change of
 * orientation detaches and reattaches the fragment so its view is rebuilt from the same arguments.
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
import com.branerix.ln.customer360.datamodels.CustomerServiceOrder;
import com.branerix.ln.customer360.helpers.Utils;

public class ServiceOrderDetailsFragment extends Fragment {
    /**
     * Set only when the host is a MainActivity; when it is null, onResume leaves the title alone
     * and onConfigurationChanged skips the rebuild.
     */
    private MainActivity mainActivity;
    /**
     * Orientation at view creation; onConfigurationChanged compares against it so that only a real
     * rotation triggers a rebuild.
     */
    private int currentOrientation;
    private String fromFragment;
    /**
     * Here "serviceOrder" is a parcelable order object, unlike the activity detail screen where
     * the same key holds only an id string.
     */
    private CustomerServiceOrder customerServiceOrder;

    private TextView mServiceOrderNumber, mServiceOrderDescription, mStatus, mSoldToBP, mContact, mServiceOffice,
            mInstallationGroup, mItem, mSerialNumber, mPlannedStartTime, mPlannedFinishTime, mCoverageContract,
            mPricingContract, mWarrantyType, mWarranty, mEffectiveDate, mExpiryDate, mPricingMethod, mSalesPrice;

    /**
     * An empty public constructor lets the framework recreate the fragment; its inputs arrive only
     * through setArguments.
     */
    public ServiceOrderDetailsFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_service_order_details, container, false);
        return fragmentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        currentOrientation = getResources().getConfiguration().orientation;
        // A 180-degree turn about the Y axis mirrors the whole view for right-to-left locales.
        if (Utils.isRTL()) {
            view.setRotationY(180);
        }
        // Finding views before reading the arguments works because nothing is shown until updateUI
        // runs from onActivityCreated.
        initViews(view);

        // Without arguments customerServiceOrder stays null; updateUI then fails at its first
        // field and the catch leaves every text view unchanged.
        if (getArguments() != null) {
            fromFragment = getArguments().getString("fromFragment");
            customerServiceOrder = getArguments().getParcelable("serviceOrder");
        }
    }


    private void initViews(View view) {
        try {
            mServiceOrderNumber = view.findViewById(R.id.detail_text_serviceOrderID);
            mServiceOrderDescription = view.findViewById(R.id.details_text_serviceOrderDescription);
            mStatus = view.findViewById(R.id.detail_text_status);
            mSoldToBP = view.findViewById(R.id.details_text_soldToBP);
            mContact = view.findViewById(R.id.details_text_contact);
            mServiceOffice = view.findViewById(R.id.details_text_serviceOffice);
            mInstallationGroup = view.findViewById(R.id.details_text_installationGroup);
            mItem = view.findViewById(R.id.details_text_item);
            mSerialNumber = view.findViewById(R.id.details_text_serialNumber);
            mPlannedStartTime = view.findViewById(R.id.details_text_plannedStartTime);
            mPlannedFinishTime = view.findViewById(R.id.details_text_plannedFinishTime);
            mCoverageContract = view.findViewById(R.id.details_text_coverageContract);
            mPricingContract = view.findViewById(R.id.details_text_pricingContract);
            mWarrantyType = view.findViewById(R.id.details_text_warrantyType);
            mWarranty = view.findViewById(R.id.details_text_warranty);
            mEffectiveDate = view.findViewById(R.id.details_text_effectiveDate);
            mExpiryDate = view.findViewById(R.id.details_text_expiryDate);
            mPricingMethod = view.findViewById(R.id.details_text_pricingMethod);
            mSalesPrice = view.findViewById(R.id.details_text_salesPrice);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Utils.trackLogThread("service Order Details Fragment Created");
        AnalyticsService.getInstance().trackPage("Service Order details screen - Android", getLifecycle());
        AnalyticsService.getInstance().trackPageEvent("Service Order details screen launch - Android");
        if (getActivity() instanceof MainActivity) {
            mainActivity = (MainActivity) getActivity();
            if (mainActivity.isLargeScreen())
                mainActivity.showSearchMenu(true);
            else
                mainActivity.showSearchMenu(false);
        }
        updateUI();
    }

    private void updateUI() {
        try {
            // Order id and description are set as they come, with no empty-string substitution.
            mServiceOrderNumber.setText(customerServiceOrder.getOrderId());
            mServiceOrderDescription.setText(customerServiceOrder.getOrderDescription());
            // Both the status and its description must be non-null before the description is
            // shown; either one missing gives empty text.
            mStatus.setText(customerServiceOrder.getStatus() != null && customerServiceOrder.getStatus().getDescription() != null ? customerServiceOrder.getStatus().getDescription() : "");
            // Each code and description pair here and below is combined by Utils.getText.
            mSoldToBP.setText(Utils.getText(customerServiceOrder.getSoldToBP(), customerServiceOrder.getSoldToBPDescription()));
            mContact.setText(Utils.getText(customerServiceOrder.getContact(), customerServiceOrder.getContactDescription()));
            mServiceOffice.setText(Utils.getText(customerServiceOrder.getServiceOffice(), customerServiceOrder.getServiceOfficeDescription()));
            mInstallationGroup.setText(Utils.getText(customerServiceOrder.getInstallationGroup(), customerServiceOrder.getInstallationGroupDescription()));
            mItem.setText(Utils.getText(customerServiceOrder.getItem(), customerServiceOrder.getItemDescription()));
            // The serial number is shown as stored, or as empty text when null.
            mSerialNumber.setText(customerServiceOrder.getSerialNUmber() != null ? customerServiceOrder.getSerialNUmber() : "");
            // Dates are formatted only when present and a null date leaves its field empty; the
            // effective and expiry dates below follow the same rule.
            mPlannedStartTime.setText(customerServiceOrder.getPlannedStartDate() != null ? Utils.getTimeFormat(customerServiceOrder.getPlannedStartDate()) : "");
            mPlannedFinishTime.setText(customerServiceOrder.getPlannedFinishDate() != null ? Utils.getTimeFormat(customerServiceOrder.getPlannedFinishDate()) : "");
            mCoverageContract.setText(Utils.getText(customerServiceOrder.getCoverageContract(), customerServiceOrder.getCoverageContractDescription()));
            mPricingContract.setText(Utils.getText(customerServiceOrder.getPricingContract(), customerServiceOrder.getPricingContractDescription()));
            // Warranty type and pricing method use the same two-level null check as the status.
            mWarrantyType.setText(customerServiceOrder.getWarrantyType() != null && customerServiceOrder.getWarrantyType().getDescription() != null ? customerServiceOrder.getWarrantyType().getDescription() : "");
            mWarranty.setText(Utils.getText(customerServiceOrder.getWarranty(), customerServiceOrder.getWarrantyDescription()));
            mEffectiveDate.setText(customerServiceOrder.getEffectiveDate() != null ? Utils.getTimeFormat(customerServiceOrder.getEffectiveDate()) : "");
            mExpiryDate.setText(customerServiceOrder.getExpiryDate() != null ? Utils.getTimeFormat(customerServiceOrder.getExpiryDate()) : "");
            mPricingMethod.setText(customerServiceOrder.getPricingMethod() != null && customerServiceOrder.getPricingMethod().getDescription() != null ? customerServiceOrder.getPricingMethod().getDescription() : "");
            // The sales price is shown as the stored string, without number or currency
            // formatting.
            mSalesPrice.setText(customerServiceOrder.getSalesPrice() != null ? customerServiceOrder.getSalesPrice() : "");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mainActivity != null) {
            // Large screens show the caller's title; otherwise the generic service order title
            // from resources.
            if (mainActivity.isLargeScreen())
                mainActivity.setActionBarTitle(fromFragment);
            else
                mainActivity.setActionBarTitle(getString(R.string.serviceOrder));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only a real orientation switch is acted on; the stored value is updated first, so
        // repeated calls with the same orientation do nothing.
        if (currentOrientation != newConfig.orientation) {
            currentOrientation = newConfig.orientation;
            if (mainActivity != null) {
                // On large screens detach then attach recreates the view under the new
                // configuration, and onViewCreated records the new orientation again.
                if (mainActivity.isLargeScreen())
                    mainActivity.getSupportFragmentManager().beginTransaction().detach(this).attach(this).commit();
            }
        }
        super.onConfigurationChanged(newConfig);
    }
}
