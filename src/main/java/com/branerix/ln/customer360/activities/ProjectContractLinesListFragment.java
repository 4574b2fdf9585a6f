/*
 * Lists the lines of one project contract, which arrive ready-made in the arguments and are never
 * reloaded, so pull-to-refresh is turned off and the refresh hooks are empty. updateUI either
 * builds a CustomListViewAdapter over the list or shows the no-data text. doFilter forwards search
 * queries to the adapter's filter. Tapping a row opens ProjectContractLinesDetailsFragment,
 * passing the line, the contract ID and the title string.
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

import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.branerix.ln.customer360.AnalyticsService;
import com.branerix.ln.customer360.R;
import com.branerix.ln.customer360.adapters.CustomListViewAdapter;
import com.branerix.ln.customer360.datamodels.CustomerProjectContract;
import com.branerix.ln.customer360.datamodels.CustomerProjectContractLine;
import com.branerix.ln.customer360.helpers.Utils;

import java.util.List;

public class ProjectContractLinesListFragment extends BaseListFragment implements AdapterView.OnItemClickListener {

    private MainActivity mainActivity;
    private ListView mListView;
    private TextView noDataText;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Comes only from the "contractLines" argument. No method in this class replaces it after
     * onActivityCreated.
     */
    private List<CustomerProjectContractLine> list;
    private String fromFragment;
    /**
     * Read again in onItemClick and onResume for the contract ID; it stays null if the arguments
     * did not include it.
     */
    private CustomerProjectContract projectContract;
    private CustomListViewAdapter mCustomListViewAdapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_listview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // When Utils.isRTL() is true, rotating 180 degrees around the Y axis mirrors the whole
        // list view horizontally.
        if (Utils.isRTL()) {
            view.setRotationY(180);
        }
        mListView = view.findViewById(R.id.listView);
        noDataText = view.findViewById(R.id.noDataText);
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_container);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Utils.trackLogThread("Project Contract Lines List Fragment Created");
        AnalyticsService.getInstance().trackPage("Project Contract Lines screen - Android", getLifecycle());
        AnalyticsService.getInstance().trackPageEvent("Project Contract Lines screen launch - Android");
        try {
            if (getArguments() != null) {
                fromFragment = getArguments().getString("fromFragment");
                list = getArguments().getParcelableArrayList("contractLines");
                projectContract = getArguments().getParcelable("projectContract");
            }
            if (getActivity() instanceof MainActivity) {
                mainActivity = (MainActivity) getActivity();
                if (mainActivity.isLargeScreen()) {
                    mainActivity.showSearchMenu(true);
                } else {
                    mainActivity.showSearchMenu(false);
                }
            }
            // Runs after mainActivity is set, because the adapter is created with mainActivity as
            // its context.
            updateUI();
            // Refresh is switched off because this screen has no source to reload from;
            // onSuccessRefreshResponse and updateList are empty for the same reason.
            mSwipeRefreshLayout.setEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    void onSuccessRefreshResponse() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            AnalyticsService.getInstance().trackPageEvent("Click action to view Project Contract Line details - Android");
            FragmentTransaction mFragmentTransaction = mainActivity.getSupportFragmentManager().beginTransaction();
            ProjectContractLinesDetailsFragment contractLineDetailFragment = new ProjectContractLinesDetailsFragment();
            Bundle bundle = new Bundle();
            Utils.trackLogThread("projectContract " + projectContract.toString());
            // The up button is hidden on large screens and shown on small ones, before the details
            // fragment is added.
            if (mainActivity.isLargeScreen()) {
                mainActivity.showUpButton(false);
            } else {
                mainActivity.showUpButton(true);
            }
            // Each key here must match a key that
            // ProjectContractLinesDetailsFragment.onViewCreated reads.
            bundle.putString("fromFragment", fromFragment);
            bundle.putString("projectContractID", projectContract.getProjectContractID());
            // getItemAtPosition returns the adapter's item, which must implement Parcelable for
            // this cast and putParcelable to work.
            bundle.putParcelable("contractLine", (Parcelable) parent.getItemAtPosition(position));
            contractLineDetailFragment.setArguments(bundle);
            // add with addToBackStack keeps this list underneath, so Back removes the details
            // fragment again. On large screens the details go into the right-hand container,
            // otherwise into the main container.
            if (mainActivity.isLargeScreen()) {
                mFragmentTransaction.add(R.id.container_frame_right, contractLineDetailFragment).addToBackStack(null);
            } else {
                mFragmentTransaction.add(R.id.container_frame, contractLineDetailFragment).addToBackStack(null);
            }
            mFragmentTransaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    void doFilter(String query) {
        // Does nothing until updateUI has created an adapter, which never happens for an empty
        // list. Filtering itself is handled by the adapter's Filter.
        if (mCustomListViewAdapter != null) {
            mCustomListViewAdapter.notifyDataSetChanged();
            mCustomListViewAdapter.getFilter().filter(query);
        }
    }

    @Override
    void updateList(Intent intent) {

    }

    @Override
    void updateUI() {
        try {
            // Example: a null list or one with 0 entries shows noDataText and hides the list and
            // swipe container. No adapter is created, so doFilter stays a no-op. Three lines give
            // an adapter of three rows with this fragment as the click listener.
            if (list != null && list.size() > 0) {
                noDataText.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                // The "projectContractLine" tag and the false flag are passed to the adapter
                // unchanged; ProjectContractListFragment passes its own tag and
                // Utils.IS_PROJECT_CONTRACT in the same positions.
                mCustomListViewAdapter = new CustomListViewAdapter(mainActivity, list, "projectContractLine", false);
                mListView.setAdapter(mCustomListViewAdapter);
                mListView.setOnItemClickListener(this);
            } else {
                noDataText.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
                mSwipeRefreshLayout.setVisibility(View.GONE);
            }
            Utils.trackLogThread("UI updated");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    void updateSearchList() {

    }

    @Override
    void updateSearchListIndex() {

    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (mainActivity != null) {
                // On large screens the title is the caller's fromFragment. On small screens it is
                // the projectContract resource string, " - " and the contract ID.
                if (mainActivity.isLargeScreen()) {
                    mainActivity.setActionBarTitle(fromFragment);
                } else {
                    mainActivity.setActionBarTitle(getString(R.string.projectContract) + " - " + projectContract.getProjectContractID());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
