/*
 * Lists the invoices handed over in the fragment arguments and opens the details screen for a
 * tapped row. onActivityCreated reads the "fromFragment" title and the "invoices" list, captures
 * the hosting MainActivity and calls updateUI. updateUI either binds a CustomListViewAdapter or
 * shows a no-data message. Search text reaches doFilter, which filters the adapter.
 * Pull-to-refresh is switched off, and the refresh and search-list hooks of BaseListFragment are
 * left empty.
 */
package com.branerix.ln.customer360.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.branerix.ln.customer360.AnalyticsService;
import com.branerix.ln.customer360.R;
import com.branerix.ln.customer360.adapters.CustomListViewAdapter;
import com.branerix.ln.customer360.datamodels.Invoice;
import com.branerix.ln.customer360.datamodels.LNApplicationData;
import com.branerix.ln.customer360.helpers.Utils;
import com.branerix.ln.customer360.sharedpreferences.SharedValues;

import java.util.ArrayList;
import java.util.List;

public class InvoicesListFragment extends BaseListFragment implements AdapterView.OnItemClickListener {

    List<Invoice> list = new ArrayList<>();
    ListView listView;
    private TextView noDataText;
    CustomListViewAdapter mCustomListViewAdapter;
    private String fromFragment;
    private MainActivity mainActivity;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_listview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // In right-to-left locales the whole view is flipped around its vertical axis.
        if (Utils.isRTL()){
            view.setRotationY(180);
        }

        listView = view.findViewById(R.id.listView);
        noDataText = view.findViewById(R.id.noDataText);
        swipeRefreshLayout = view.findViewById(R.id.swipe_container);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Utils.trackLogThread("Fragment Created");
        AnalyticsService.getInstance().trackPage("Invoices  screen - Android", getLifecycle());
        AnalyticsService.getInstance().trackPageEvent("Invoices  screen launch - Android");

        if (getArguments() != null) {
            fromFragment = getArguments().getString("fromFragment");
            list = getArguments().getParcelableArrayList("invoices");
        }
        if (getActivity() instanceof MainActivity) {
            mainActivity = (MainActivity) getActivity();
            if (mainActivity.isLargeScreen()) {
                mainActivity.showSearchMenu(true);
            } else {
                mainActivity.showSearchMenu(false);
            }
        }
        updateUI();
        // Disabled after updateUI so the swipe gesture cannot start a refresh;
        // onSuccessRefreshResponse and updateList do nothing here.
        swipeRefreshLayout.setEnabled(false);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        AnalyticsService.getInstance().trackPageEvent("Click action to view Invoice details - Android");
        FragmentManager mFragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
        // The details fragment gets the same title source and the tapped invoice; adapter items
        // must be Parcelable for the cast below.
        InvoiceDetailsFragment mInvoiceDetailsFragment = new InvoiceDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("fromFragment", fromFragment);
        bundle.putParcelable("invoice", (Parcelable) adapterView.getItemAtPosition(i));
        mInvoiceDetailsFragment.setArguments(bundle);
        // On large screens the details open in the right-hand pane beside the list; on phones they
        // go over the main container. In both cases add plus addToBackStack lets Back return to
        // the list underneath.
        if (mainActivity.isLargeScreen()) {
            mFragmentTransaction.add(R.id.container_frame_right, mInvoiceDetailsFragment).addToBackStack(null);
        } else {
            mFragmentTransaction.add(R.id.container_frame, mInvoiceDetailsFragment).addToBackStack(null);
        }
        mFragmentTransaction.commit();
    }

    @Override
    void updateUI() {
        // A null list from the arguments is treated the same as an empty one.
        if (list != null && list.size() > 0) {
            noDataText.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            mCustomListViewAdapter = new CustomListViewAdapter(mainActivity, list, "invoice", false);
            listView.setAdapter(mCustomListViewAdapter);
            listView.setOnItemClickListener(this);
        } else {
            noDataText.setVisibility(View.VISIBLE);

            boolean isVersionDefined = false;
            LNApplicationData lnApplicationData = LNApplicationData.getInstance();
            // Example: with HAS_VERSION_ID true, version 1.2 and no financial company, the message
            // asks the user to set the financial company; with version 1.1, or with a company set,
            // it shows noDataAvailable.
            if (lnApplicationData.isHAS_VERSION_ID() && lnApplicationData.getVERSION_NUMBER() >= 1.2) {
                isVersionDefined = true;
            }

            if (SharedValues.getInstance(mainActivity).getFinancialCompany().isEmpty()) {
                if (isVersionDefined)
                    noDataText.setText(R.string.setFinancialCompany);
                else
                    noDataText.setText(getString(R.string.noDataAvailable));
            } else {
                noDataText.setText(getString(R.string.noDataAvailable));
            }
            listView.setVisibility(View.GONE);
            swipeRefreshLayout.setVisibility(View.GONE);
        }

        Utils.trackLogThread("UI updated");
    }

    @Override
    void updateList(Intent data) {
    }

    @Override
    void onSuccessRefreshResponse() {

    }

    @Override
    public void onResume() {
        super.onResume();
        mainActivity.setActionBarTitle(fromFragment);
    }

    @Override
    void doFilter(String searchText) {
        // The adapter is created only when updateUI found a non-empty list, so searching an empty
        // screen does nothing.
        if (mCustomListViewAdapter != null)
            mCustomListViewAdapter.getFilter().filter(searchText);
    }


    @Override
    void updateSearchList() {

    }

    @Override
    void updateSearchListIndex() { }
}
