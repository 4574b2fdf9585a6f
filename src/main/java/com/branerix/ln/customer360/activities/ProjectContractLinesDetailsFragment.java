/*
 * Shows the details of one project contract line. onViewCreated reads the line, the parent
 * contract number and a title string from the arguments, and initViews binds the text views.
 * onActivityCreated then finds the hosting MainActivity and calls updateUI, which needs the
 * arguments, the views and mainActivity to be set already. onResume sets the action bar title. On
 * large screens, an orientation change rebuilds the view by detaching and re-attaching the
 * fragment.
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
import com.branerix.ln.customer360.datamodels.CustomerProjectContractLine;
import com.branerix.ln.customer360.helpers.Utils;

public class ProjectContractLinesDetailsFragment extends Fragment {

    private MainActivity mainActivity;
    private TextView mContractLineLabel, mContractLineID, mContractLineDescription, mProjectContractNumber, mContractManager, mInternalSalesRep, mStatus, mSoldToBP, mContact, mSalesOffice, mContractType, mInvoiceType, mContractLineAmount;
    private CustomerProjectContractLine customerProjectContractLine;
    private String fromFragment, projectContractNumber;
    /**
     * Last orientation this fragment has seen, so that onConfigurationChanged reacts only to a
     * real rotation and not to other configuration changes.
     */
    private int currentOrientation;

    public ProjectContractLinesDetailsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contract_line_details, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Recorded each time the view is created, which also happens after a detach/attach
        // rebuild, so the next comparison uses the orientation the current layout was inflated
        // for.
        currentOrientation = getResources().getConfiguration().orientation;
        // These keys match the ones ProjectContractLinesListFragment.onItemClick writes:
        // "fromFragment", "contractLine" and "projectContractID". Without arguments, all three
        // fields stay null.
        if (getArguments() != null) {
            fromFragment = getArguments().getString("fromFragment");
            customerProjectContractLine = getArguments().getParcelable("contractLine");
            projectContractNumber = getArguments().getString("projectContractID");
        }
        initViews(view);
    }

    /**
     * Only binds views; filling them is left to updateUI, which runs later from onActivityCreated.
     * If a lookup throws, the stack trace is printed and the rest of the bindings are skipped.
     */
    private void initViews(View view) {
        try {

            mContractLineLabel = view.findViewById(R.id.contractLineLabel);
            mContractLineID = view.findViewById(R.id.detail_text_contractLineNumber);
            mContractLineDescription = view.findViewById(R.id.details_text_contractLineDescription);
            mProjectContractNumber = view.findViewById(R.id.details_text_projectContractID);
            mStatus = view.findViewById(R.id.detail_text_status);
            mSoldToBP = view.findViewById(R.id.details_text_soldToBP);
            mContact = view.findViewById(R.id.details_text_contact);
            mSalesOffice = view.findViewById(R.id.details_text_salesOffice);
            mContractManager = view.findViewById(R.id.details_text_contractManager);
            mInternalSalesRep = view.findViewById(R.id.details_text_internalSalesRep);
            mContractType = view.findViewById(R.id.details_text_contractType);
            mInvoiceType = view.findViewById(R.id.details_text_invoiceType);
            mContractLineAmount = view.findViewById(R.id.details_text_contractLineAmount);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Utils.trackLogThread("project contract LIne Details Fragment Created");
        AnalyticsService.getInstance().trackPage("Project Contract Line details screen - Android", getLifecycle());
        AnalyticsService.getInstance().trackPageEvent("Project Contract Line details screen launch - Android");
        // mainActivity is set only when the host is a MainActivity. updateUI reads it without a
        // null check, inside its try block.
        if (getActivity() instanceof MainActivity) {
            mainActivity = (MainActivity) getActivity();
            // The search menu is shown on large screens and hidden on small ones.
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
            // The section label takes up layout space only on large screens. GONE removes it from
            // layout, where INVISIBLE would keep the space.
            if (mainActivity.isLargeScreen()) {
                mContractLineLabel.setVisibility(View.VISIBLE);
            } else {
                mContractLineLabel.setVisibility(View.GONE);
            }
            mContractLineID.setText(customerProjectContractLine.getContractLineNumber());
            // Every optional value falls back to an empty string. Status, contract type and
            // invoice type are objects, so both the object and its description are checked: a
            // status object with a null description still shows "".
            mContractLineDescription.setText(customerProjectContractLine.getLineDescription() != null ? customerProjectContractLine.getLineDescription() : "");

            mProjectContractNumber.setText(projectContractNumber == null ? "" : projectContractNumber);
            mStatus.setText(customerProjectContractLine.getStatus() != null && customerProjectContractLine.getStatus().getDescription() != null ? customerProjectContractLine.getStatus().getDescription() : "");
            // For the party-style fields, Utils.getText receives both the code and its description
            // and returns the text to show.
            mSoldToBP.setText(Utils.getText(customerProjectContractLine.getSoldToBP(), customerProjectContractLine.getSoldToBPDescription()));
            mContact.setText(Utils.getText(customerProjectContractLine.getContact(), customerProjectContractLine.getContactDescription()));
            mSalesOffice.setText(Utils.getText(customerProjectContractLine.getSalesOffice(), customerProjectContractLine.getSalesOfficeDescription()));
            mContractManager.setText(Utils.getText(customerProjectContractLine.getContractManager(), customerProjectContractLine.getContractManagerDescription()));
            mInternalSalesRep.setText(Utils.getText(customerProjectContractLine.getInternalSalesRep(), customerProjectContractLine.getInternalSalesRepDescription()));
            mContractType.setText(customerProjectContractLine.getContractType() != null && customerProjectContractLine.getContractType().getDescription() != null ? customerProjectContractLine.getContractType().getDescription() : "");
            mInvoiceType.setText(customerProjectContractLine.getInvoiceType() != null && customerProjectContractLine.getInvoiceType().getDescription() != null ? customerProjectContractLine.getInvoiceType().getDescription() : "");
            mContractLineAmount.setText(customerProjectContractLine.getContractLineAmount() != null ? customerProjectContractLine.getContractLineAmount() : "");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // On large screens the title is the fromFragment string passed by the caller. On small
            // screens it is the fixed contractLine resource string.
            if (mainActivity != null) {
                if (mainActivity.isLargeScreen()) {
                    mainActivity.setActionBarTitle(fromFragment);
                } else {
                    mainActivity.setActionBarTitle(getString(R.string.contractLine));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only an actual orientation change on a large screen triggers a rebuild. For example,
        // going from portrait to landscape updates currentOrientation and then detaches and
        // re-attaches this fragment, which re-inflates its view for the new configuration.
        if (currentOrientation != newConfig.orientation) {
            currentOrientation = newConfig.orientation;
            if (mainActivity != null && mainActivity.isLargeScreen()) {
                mainActivity.getSupportFragmentManager().beginTransaction().detach(this).attach(this).commit();
            }
        }
        // The superclass is called after the rebuild has been queued, in every case.
        super.onConfigurationChanged(newConfig);
    }

}
