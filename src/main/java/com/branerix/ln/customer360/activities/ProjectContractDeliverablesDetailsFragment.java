/*
 * Shows the read-only details of one project contract deliverable, taken from fragment arguments
 * together with the contract number and the caller's title. onViewCreated records the orientation,
 * reads the arguments and binds every text view through initViews. onActivityCreated then finds
 * the host MainActivity and calls updateUI, which copies each deliverable field into its view and
 * puts an empty string in place of missing values. onResume sets the action bar title.
 * onConfigurationChanged rebuilds the view when the orientation changes on a large screen.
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
import com.branerix.ln.customer360.datamodels.CustomerProjectContractDeliverable;
import com.branerix.ln.customer360.helpers.Utils;

/**
 * Deliverable Details Fragment
 *
 */

public class ProjectContractDeliverablesDetailsFragment extends Fragment {
    private String projectContractNumber;
    private TextView mDeliverableTitleLable, mDeliverable, mContractLineID, mContractLineDescription, mProjectContract, mStatus, mDeliverableType, mItem, mEffectivityUnit, mOrderedQuantity, mSalesPrice, mAmount, mPlannedDeliveryDate;
    private MainActivity mainActivity;
    private CustomerProjectContractDeliverable customerProjectContractDeliverable;
    private String fromFragment;
    /**
     * Orientation last seen, compared in onConfigurationChanged so that only a real orientation
     * change triggers a rebuild.
     */
    private int currentOrientation;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_deliverable_details, container, false);
        return rootView;
    }

    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Recorded when the view is created, so it matches the layout that was just inflated.
        currentOrientation = getResources().getConfiguration().orientation;
        // The three argument values are read once here, and updateUI and onResume use them
        // afterwards.
        if (getArguments() != null) {
            fromFragment = getArguments().getString("fromFragment");
            customerProjectContractDeliverable = getArguments().getParcelable("deliverableLine");
            projectContractNumber = getArguments().getString("projectContractID");
        }
        // Must run before onActivityCreated calls updateUI, which writes to every view bound here.
        initViews(view);
    }

    /**
     * Method to init views
     *
     * @param view is used to get the reference of xml elements
     */

    private void initViews(View view) {
        try {
            mDeliverableTitleLable = view.findViewById(R.id.DeliverableTitleLabel);
            mDeliverable = view.findViewById(R.id.details_text_deliverable);
            mContractLineID = view.findViewById(R.id.detail_text_contracLineNumber);
            mContractLineDescription = view.findViewById(R.id.details_text_lineDescription);
            mProjectContract = view.findViewById(R.id.details_text_contractID);
            mStatus = view.findViewById(R.id.detail_text_status);
            mDeliverableType = view.findViewById(R.id.details_text_deliverableType);
            mItem = view.findViewById(R.id.details_text_item);
            mEffectivityUnit = view.findViewById(R.id.details_text_effectivityUnit);
            mOrderedQuantity = view.findViewById(R.id.details_text_orderedQuality);
            mSalesPrice = view.findViewById(R.id.details_text_salesPrice);
            mAmount = view.findViewById(R.id.details_text_amount);
            mPlannedDeliveryDate = view.findViewById(R.id.details_text_plannedDeliveryDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Utils.trackLogThread("project contract deliverable Details Fragment Created");
        AnalyticsService.getInstance().trackPage("Project Contract Deliverable details screen - Android", getLifecycle());
        AnalyticsService.getInstance().trackPageEvent("Project Contract Deliverable details screen launch - Android");

        // mainActivity stays null when the host is not a MainActivity; onResume checks for that,
        // and updateUI's try block catches the resulting exception.
        if (getActivity() instanceof MainActivity) {
            mainActivity = (MainActivity) getActivity();
            if (((MainActivity) getActivity()).isLargeScreen()) {
                ((MainActivity) getActivity()).showSearchMenu(true);
            } else
                ((MainActivity) getActivity()).showSearchMenu(false);
        }
        updateUI();
    }

    /**
     * update the UI
     */

    private void updateUI() {
        try {

            // The deliverable title label is shown only on large screens and removed from the
            // layout otherwise.
            if (mainActivity.isLargeScreen()) {
                mDeliverableTitleLable.setVisibility(View.VISIBLE);
            } else {
                mDeliverableTitleLable.setVisibility(View.GONE);
            }
            // Optional string fields fall back to an empty string when null; the contract line
            // number on the next line is set without a fallback.
            mDeliverable.setText(customerProjectContractDeliverable.getDeliverable() != null ? customerProjectContractDeliverable.getDeliverable() : "");
            mContractLineID.setText(customerProjectContractDeliverable.getContractLineNumber());
            mContractLineDescription.setText(customerProjectContractDeliverable.getLineDescription() != null ? customerProjectContractDeliverable.getLineDescription() : "");
            mProjectContract.setText(projectContractNumber == null ? "" : projectContractNumber);
            // Status and deliverable type are objects, so their description is shown only when
            // both the object and its description are non-null.
            mStatus.setText((customerProjectContractDeliverable.getStatus() != null && customerProjectContractDeliverable.getStatus().getDescription() != null) ? customerProjectContractDeliverable.getStatus().getDescription() : "");
            mDeliverableType.setText((customerProjectContractDeliverable.getDeliverableType() != null && customerProjectContractDeliverable.getDeliverableType().getDescription() != null) ? customerProjectContractDeliverable.getDeliverableType().getDescription() : "");
            // Item code and item description are combined into one text by Utils.getText.
            mItem.setText(Utils.getText(customerProjectContractDeliverable.getItem(), customerProjectContractDeliverable.getItemDescription()));
            // Effectivity unit goes through Utils.parseIntegerValueToFormattedString and the
            // planned delivery date through Utils.getTimeFormat; quantity, price and amount are
            // shown as given.
            mEffectivityUnit.setText(customerProjectContractDeliverable.getEffectivityUnit() != null ? Utils.parseIntegerValueToFormattedString(customerProjectContractDeliverable.getEffectivityUnit()) : "");
            mOrderedQuantity.setText(customerProjectContractDeliverable.getOrderedQuantity() != null ? customerProjectContractDeliverable.getOrderedQuantity() : "");
            mSalesPrice.setText(customerProjectContractDeliverable.getSalesPrice() != null ? customerProjectContractDeliverable.getSalesPrice() : "");
            mAmount.setText(customerProjectContractDeliverable.getAmount() != null ? customerProjectContractDeliverable.getAmount() : "");
            mPlannedDeliveryDate.setText(customerProjectContractDeliverable.getPlannedDeliveryDate() != null ? Utils.getTimeFormat(customerProjectContractDeliverable.getPlannedDeliveryDate()) : "");

        } catch (Exception e) {
            // Fields after the one that failed keep whatever text the layout gave them.
            e.printStackTrace();
        }
    }

    public void onResume() {
        super.onResume();
        // Large screens show the caller's title; small screens show the deliverable string
        // resource.
        if (mainActivity != null) {
            if (mainActivity.isLargeScreen()) {
                mainActivity.setActionBarTitle(fromFragment);
            } else {
                mainActivity.setActionBarTitle(getString(R.string.deliverable));
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // On a large screen, detaching and attaching this fragment in one transaction destroys its
        // view and builds it again, so the layout is inflated for the new orientation and refilled
        // from the arguments.
        if (currentOrientation != newConfig.orientation) {
            currentOrientation = newConfig.orientation;
            if (mainActivity != null && mainActivity.isLargeScreen()) {
                mainActivity.getSupportFragmentManager().beginTransaction().detach(ProjectContractDeliverablesDetailsFragment.this).attach(ProjectContractDeliverablesDetailsFragment.this).commit();
            }
        }
        // Called after the check, so the fragment's own handling runs whether or not a rebuild was
        // started.
        super.onConfigurationChanged(newConfig);
    }
}
