/*
 * Shows the fields of one service-order activity as read-only text. onViewCreated records the
 * orientation, reads the arguments (the caller's title, the order id as a string and the
 * parcelable activity) and finds the text views. onActivityCreated then resolves the hosting
 * MainActivity and calls updateUI to fill them. Missing values become empty strings and times go
 * through Utils.getTimeFormat. On large screens a change of orientation detaches and reattaches
 * the fragment so its view is built again from the same arguments.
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
import com.branerix.ln.customer360.datamodels.CustomerServiceOrderActivity;
import com.branerix.ln.customer360.helpers.Utils;

public class ServiceOrderActivityDetailsFragment extends Fragment {

    private MainActivity mainActivity;
    /**
     * Orientation at view creation; onConfigurationChanged compares against it so that only a real
     * rotation triggers a rebuild.
     */
    private int currentOrientation;
    /**
     * serviceOrderNumber holds the order id string put under "serviceOrder" by the list fragment,
     * not a parcelable order.
     */
    private String fromFragment, serviceOrderNumber;

    private CustomerServiceOrderActivity serviceOrderActivity;
    private TextView mActivityLabel, mInstallationGroup, mActualFinishDate,
            mActivityID, mActivityDescription, mServiceOrderID, mStatus, mItem,
            mSerialNumber, mPlannedStartDate, mPlannedFinishDate,
            mActualStartDate, mActivityDuration;

    /**
     * An empty public constructor lets the framework recreate the fragment; its inputs arrive only
     * through setArguments.
     */
    public ServiceOrderActivityDetailsFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_service_order_activity_details_layout, container, false);
        return fragmentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        currentOrientation = getResources().getConfiguration().orientation;
        // Without arguments all three stay null: the order field then shows empty text, while a
        // null activity makes updateUI stop at its first field inside the catch.
        if (getArguments() != null) {
            fromFragment = getArguments().getString("fromFragment");
            serviceOrderNumber = getArguments().getString("serviceOrder");
            serviceOrderActivity = getArguments().getParcelable("serviceActivity");
        }

        // Views are found here but only filled later, when onActivityCreated calls updateUI.
        initViews(view);
    }

    private void initViews(View view) {
        try {
            mActivityLabel = view.findViewById(R.id.activityLabel);
            mActivityID = view.findViewById(R.id.detail_text_activityCode);
            mActivityDescription = view.findViewById(R.id.detail_text_activityDescription);
            mServiceOrderID = view.findViewById(R.id.detail_text_serviceOrderNumber);
            mStatus = view.findViewById(R.id.detail_text_status);
            mItem = view.findViewById(R.id.detail_text_item);
            mSerialNumber = view.findViewById(R.id.detail_text_serialNumber);
            mInstallationGroup = view.findViewById(R.id.detail_text_installationGroup);
            mActivityDuration = view.findViewById(R.id.detail_text_activityDuration);
            mPlannedStartDate = view.findViewById(R.id.detail_text_plannedStartDate);
            mPlannedFinishDate = view.findViewById(R.id.details_text_plannedFinishTime);
            mActualStartDate = view.findViewById(R.id.detail_text_actualStartDate);
            mActualFinishDate = view.findViewById(R.id.detail_text_actualFinishDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Utils.trackLogThread("Activity Line Details Fragment Created");
        AnalyticsService.getInstance().trackPage("Service Order Activity details screen - Android", getLifecycle());
        AnalyticsService.getInstance().trackPageEvent("Service Order Activity details screen launch - Android");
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
            // The activity label is shown only when a MainActivity host reports a large screen;
            // with no MainActivity it stays hidden.
            if (mainActivity != null && mainActivity.isLargeScreen())
                mActivityLabel.setVisibility(View.VISIBLE);
            else
                mActivityLabel.setVisibility(View.GONE);

            mActivityID.setText(serviceOrderActivity.getActivityLine());
            mActivityDescription.setText(serviceOrderActivity.getActivityDesc());
            mServiceOrderID.setText(serviceOrderNumber != null ? serviceOrderNumber : "");
            // A missing status shows as empty text rather than its description.
            mStatus.setText((serviceOrderActivity.getStatus() != null) ? serviceOrderActivity.getStatus().getDescription() : "");
            // Item code and description are passed together to Utils.getText, as are the
            // installation group values below.
            mItem.setText(Utils.getText(serviceOrderActivity.getItem(), serviceOrderActivity.getItemDescription()));
            mSerialNumber.setText(serviceOrderActivity.getSerialNumber() != null ? serviceOrderActivity.getSerialNumber() : "");
            mInstallationGroup.setText(Utils.getText(serviceOrderActivity.getInstallationGroup(), serviceOrderActivity.getInstallationGroupDesc()));
            mActivityDuration.setText(serviceOrderActivity.getActivityDuration() != null ? serviceOrderActivity.getActivityDuration() : "");
            // Each of the four times is formatted only when present; a null time leaves its field
            // empty.
            mPlannedStartDate.setText(serviceOrderActivity.getPlannedStartTime() != null ? Utils.getTimeFormat(serviceOrderActivity.getPlannedStartTime()) : "");
            mPlannedFinishDate.setText(serviceOrderActivity.getPlannedFinishTime() != null ? Utils.getTimeFormat(serviceOrderActivity.getPlannedFinishTime()) : "");
            mActualStartDate.setText(serviceOrderActivity.getActualStartTime() != null ? Utils.getTimeFormat(serviceOrderActivity.getActualStartTime()) : "");
            mActualFinishDate.setText(serviceOrderActivity.getActualFinishTime() != null ? Utils.getTimeFormat(serviceOrderActivity.getActualFinishTime()) : "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (mainActivity != null) {
                // Large screens show the caller's title; otherwise the generic activity title from
                // resources.
                if (mainActivity.isLargeScreen())
                    mainActivity.setActionBarTitle(fromFragment);
                else
                    mainActivity.setActionBarTitle(getString(R.string.activity));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Comparing orientations avoids a rebuild on configuration changes that keep the same
        // orientation.
        if (currentOrientation != newConfig.orientation) {
            currentOrientation = newConfig.orientation;
            if (mainActivity != null) {
                // On large screens detach followed by attach in one transaction destroys and
                // recreates the view under the new configuration; other screens keep their current
                // view.
                if (mainActivity.isLargeScreen())
                    mainActivity.getSupportFragmentManager().beginTransaction().detach(this).attach(this).commit();
            }
        }
        super.onConfigurationChanged(newConfig);
    }

}
