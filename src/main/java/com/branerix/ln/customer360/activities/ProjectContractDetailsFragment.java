/*
 * Shows the header fields of one project contract, received as the "projectContract" argument, in
 * a fixed set of text views. onViewCreated records the orientation, binds the views and reads the
 * arguments. onActivityCreated keeps the MainActivity and calls updateUI, which fills each view,
 * using "" for missing values and Utils.getText for code/description pairs. On a large screen, an
 * orientation change makes the fragment detach and re-attach itself so that its view is rebuilt.
 */
package com.branerix.ln.customer360.activities;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.branerix.ln.customer360.AnalyticsService;
import com.branerix.ln.customer360.R;
import com.branerix.ln.customer360.datamodels.CustomerProjectContract;
import com.branerix.ln.customer360.helpers.Utils;

public class ProjectContractDetailsFragment extends Fragment {
    /**
     * Bound in initViews; mServiceOffice is bound to the salesOffice id in the layout.
     */
    private TextView mContractID, mContractDesrciption, mSoldToBP, mContact, mInternalSalesRep, mContractType,
            mServiceOffice, mProgram, mContractAwardDate, mContractAmount, mContractManager, mStatus;
    private CustomerProjectContract customerProjectContract;
    /**
     * Last orientation seen, so that onConfigurationChanged reacts only to real rotations and not
     * to other configuration changes.
     */
    private int currentOrientation;
    private String fromFragment;
    private MainActivity mainActivity;
    //onCreateView method
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_project_contract_details, container, false);
    }

    //onViewCreated method
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Recorded first, so the first configuration change is compared with the orientation this
        // view was built for.
        currentOrientation = getResources().getConfiguration().orientation;
        if (Utils.isRTL())
            view.setRotationY(180);
            // Runs on every call; only the rotation above depends on the right-to-left check.
            initViews(view);
        if (getArguments() != null) {
            fromFragment = getArguments().getString("fromFragment");
            // Stays null without arguments. Then the first setText in updateUI throws, the
            // exception is caught, and all fields stay as in the layout.
            customerProjectContract = getArguments().getParcelable("projectContract");
        }

    }
    //initViews method
    private void initViews(View view) {
        try {
            mContractID = view.findViewById(R.id.detail_text_projectContractID);
            mContractDesrciption = view.findViewById(R.id.details_text_contractDescription);
            mStatus = view.findViewById(R.id.detail_text_status);
            mSoldToBP = view.findViewById(R.id.details_text_soldToBP);
            mContact = view.findViewById(R.id.details_text_contact);
            mServiceOffice = view.findViewById(R.id.details_text_salesOffice);
            mInternalSalesRep = view.findViewById(R.id.details_text_internalSalesRep);
            mProgram = view.findViewById(R.id.details_text_program);
            mContractType = view.findViewById(R.id.details_text_contractType);
            mContractAmount = view.findViewById(R.id.details_text_contractAmount);
            mContractManager = view.findViewById(R.id.details_text_contractManager);
            mContractAwardDate = view.findViewById(R.id.details_text_contractAwardDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //onActivityCreated method
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Utils.trackLogThread("project contract  Details Fragment Created");
        AnalyticsService.getInstance().trackPage("Project Contract details screen - Android", getLifecycle());
        AnalyticsService.getInstance().trackPageEvent("Project Contract details screen launch - Android");
        if (getActivity() instanceof MainActivity) {
            mainActivity = (MainActivity) getActivity();
            if (mainActivity.isLargeScreen()) {
                mainActivity.showSearchMenu(true);
            } else mainActivity.showSearchMenu(false);
        }
        // Runs after onViewCreated has bound the views and read the contract, and both are needed
        // here.
        updateUI();
    }
    //update ui
    private void updateUI() {
        try {
            mContractID.setText(customerProjectContract.getProjectContractID());
            // Missing plain strings become "" so that no stale layout text stays visible.
            mContractDesrciption.setText(customerProjectContract.getProjectContractDescription() != null ? customerProjectContract.getProjectContractDescription() : "");
            // Status and contract type are nested objects, so both the object and its description
            // are checked before use.
            mStatus.setText(customerProjectContract.getStatus() != null && customerProjectContract.getStatus().getDescription() != null ? customerProjectContract.getStatus().getDescription() : "");
            // Each code is passed together with its description to Utils.getText, which builds the
            // displayed text.
            mSoldToBP.setText(Utils.getText(customerProjectContract.getSoldToBP(), customerProjectContract.getSoldToBPDescription()));
            mContact.setText(Utils.getText(customerProjectContract.getContact(), customerProjectContract.getContactDescription()));
            mServiceOffice.setText(Utils.getText(customerProjectContract.getServiceOffice(),customerProjectContract.getServiceOfficeDescription()));
            mInternalSalesRep.setText(Utils.getText(customerProjectContract.getInternalSalesRep(),customerProjectContract.getInternalSalesRepDescription()));
            mProgram.setText(Utils.getText(customerProjectContract.getProgram(),customerProjectContract.getProgramDescription()));
            mContractType.setText(customerProjectContract.getContractType() !=null && customerProjectContract.getContractType().getDescription() != null ? customerProjectContract.getContractType().getDescription() : "");
            mContractAmount.setText(customerProjectContract.getContractAmount() != null ? customerProjectContract.getContractAmount() : "");
            mContractManager.setText(Utils.getText(customerProjectContract.getContractManager(),customerProjectContract.getContractManagerDescription()));
            // The award date is formatted through Utils.getDateFormat only when it is present.
            mContractAwardDate.setText((customerProjectContract.getContractAwardDate() != null) ? Utils.getDateFormat(customerProjectContract.getContractAwardDate()) : "");
            Utils.trackLogThread("UI updated");
        } catch (Exception e) {
            // A failure stops filling at that field; fields set earlier keep their new text and
            // later ones keep the layout text.
            e.printStackTrace();
        }
    }
    //onResume method
    @Override
    public void onResume() {
        super.onResume();
        try {
            if(mainActivity != null){
                // Large screens keep the caller's title; small screens show the generic project
                // contract title.
                if(mainActivity.isLargeScreen()){
                    mainActivity.setActionBarTitle(fromFragment);
                }
                else
                    mainActivity.setActionBarTitle(getString(R.string.projectContract));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //onConfigurationChanged
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Acts only when the orientation actually differs. Detaching and attaching rebuilds the
        // view from the layout, so onViewCreated runs again and picks up orientation-specific
        // resources.
        if (currentOrientation != newConfig.orientation) {
            currentOrientation = newConfig.orientation;
            if(null != mainActivity && mainActivity.isLargeScreen())
                mainActivity.getSupportFragmentManager().beginTransaction().detach(this).attach(this).commit();
        }
        // The superclass is notified after the possible rebuild has been scheduled.
        super.onConfigurationChanged(newConfig);
    }
}
