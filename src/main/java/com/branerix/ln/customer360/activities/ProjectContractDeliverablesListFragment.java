/*
 * Shows the deliverables of one project contract as a list and opens a details fragment for the
 * row the user taps. onViewCreated finds the views, and onActivityCreated then reads the
 * "fromFragment", "deliverables" and "projectContract" arguments, keeps the hosting MainActivity
 * and calls updateUI. updateUI either binds a CustomListViewAdapter or shows the no-data text.
 * Search queries reach the adapter's filter through doFilter. Swipe-to-refresh is turned off, and
 * the refresh and search hooks inherited from BaseListFragment do nothing here.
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

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.branerix.ln.customer360.AnalyticsService;
import com.branerix.ln.customer360.R;
import com.branerix.ln.customer360.adapters.CustomListViewAdapter;
import com.branerix.ln.customer360.datamodels.CustomerProjectContract;
import com.branerix.ln.customer360.datamodels.CustomerProjectContractDeliverable;
import com.branerix.ln.customer360.helpers.Utils;

import java.util.List;

public class ProjectContractDeliverablesListFragment extends BaseListFragment implements AdapterView.OnItemClickListener {
    /**
     * Set only when the host is a MainActivity; otherwise it stays null, yet onItemClick and
     * updateUI use it.
     */
    private MainActivity mainActivity;
    private ListView mListView;
    private TextView noDataText;
    /**
     * Deliverables from the "deliverables" argument; null or empty makes updateUI show the no-data
     * text instead of the list.
     */
    private List<CustomerProjectContractDeliverable> list;
    private CustomerProjectContract projectContract;
    /**
     * Shown as the action bar title on large screens and passed on to the details fragment.
     */
    private String fromFragment;
    private CustomListViewAdapter mCustomListViewAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    //onCreateView method
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_listview, container, false);
    }
    //onViewCreated method
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Mirrors the whole view for right-to-left layouts by turning it 180 degrees about the Y
        // axis.
        if (Utils.isRTL())
            view.setRotationY(180);
        mListView = view.findViewById(R.id.listView);
        noDataText = view.findViewById(R.id.noDataText);
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_container);
    }
    //onActivityCreated method
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Utils.trackLogThread("Project Deliverable List Fragment created");
        AnalyticsService.getInstance().trackPage("Project Contract Deliverables screen - Android", getLifecycle());
        AnalyticsService.getInstance().trackPageEvent("Project Contract Deliverables screen launch - Android");
        // An exception in any step below is printed and skips the remaining steps, including
        // disabling the swipe container.
        try {
            if (getArguments() != null) {
                fromFragment = getArguments().getString("fromFragment");
                list = getArguments().getParcelableArrayList("deliverables");
                projectContract = getArguments().getParcelable("projectContract");
            }
            if (getActivity() instanceof MainActivity) {
                mainActivity = (MainActivity) getActivity();
                if (mainActivity.isLargeScreen()) {
                    mainActivity.showSearchMenu(true);
                } else mainActivity.showSearchMenu(false);
            }
            // Must come after the arguments and mainActivity are read, because updateUI uses list
            // and passes mainActivity to the adapter.
            updateUI();
            // Pull-to-refresh is off, which fits the empty onSuccessRefreshResponse.
            mSwipeRefreshLayout.setEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    //setOnItemClickListener method
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AnalyticsService.getInstance().trackPageEvent("Click action to view Project Contract Deliverable details - Android");        
        /**
         * Creating an object of project contract deliverable fragment
         */
        FragmentTransaction transaction = mainActivity.getSupportFragmentManager().beginTransaction();
        ProjectContractDeliverablesDetailsFragment projectContractDeliverablesDetailsFragment = new ProjectContractDeliverablesDetailsFragment();
        /**
         * Created bundled object to pass data
         */
        Bundle bundle = new Bundle();
        // Reads the contract again from the arguments, so this path needs the arguments bundle to
        // be present.
        CustomerProjectContract projectContract = getArguments().getParcelable("projectContract");
        Utils.trackLogThread("selected project Contract " + projectContract.toString());
        bundle.putString("fromFragment", fromFragment);
        bundle.putString("projectContractID", projectContract.getProjectContractID());
        // The row comes from the adapter through parent, so it is whatever the adapter shows at
        // that position. It must be Parcelable for the cast.
        bundle.putParcelable("deliverableLine", (Parcelable) parent.getItemAtPosition(position));
        projectContractDeliverablesDetailsFragment.setArguments(bundle);
        // On large screens the details open in the right-hand pane, and otherwise in the main
        // container.
        if (mainActivity.isLargeScreen())
            transaction.add(R.id.container_frame_right, projectContractDeliverablesDetailsFragment).addToBackStack(null);
        else
            transaction.add(R.id.container_frame, projectContractDeliverablesDetailsFragment).addToBackStack(null);
        transaction.commit();
    }

    //filter based on search query
    @Override
    void doFilter(String query) {
        // Does nothing until updateUI has built an adapter, which happens only for a non-empty
        // list.
        if (mCustomListViewAdapter != null) {
            mCustomListViewAdapter.notifyDataSetChanged();
            // An Android Filter runs asynchronously, so the rows change after this call returns.
            mCustomListViewAdapter.getFilter().filter(query);
        }
    }
    //update ui
    @Override
    void updateUI() {
        try {
            if (list != null && list.size() > 0) {
                noDataText.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                // A new adapter is built on each call. The string key tells the shared adapter
                // which row kind it holds.
                mCustomListViewAdapter = new CustomListViewAdapter(mainActivity, list, "customerProjectContractDeliverable", false);
                mListView.setAdapter(mCustomListViewAdapter);
                mListView.setOnItemClickListener(this);
            } else {
                // The swipe container is hidden together with the list, so only the no-data text
                // remains visible.
                noDataText.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
                mSwipeRefreshLayout.setVisibility(View.GONE);
            }
            Utils.trackLogThread("UI updated");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //onResume method
    @Override
    public void onResume() {
        super.onResume();
        try {
            if (mainActivity != null) {
                if (mainActivity.isLargeScreen()) {
                    // Large screens show the caller's title. Small screens show "<projectContract
                    // string> - <contract ID>", and if projectContract is null that line throws
                    // and the exception is caught.
                    mainActivity.setActionBarTitle(fromFragment);
                } else
                    mainActivity.setActionBarTitle(getString(R.string.projectContract) + " - " + projectContract.getProjectContractID());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The four hooks below are deliberately empty: this list has no search index or refresh source
     * of its own.
     */
    @Override
    void updateSearchList() {
    }

    @Override
    void updateSearchListIndex() {
    }

    @Override
    void updateList(Intent intent) {
    }

    @Override
    void onSuccessRefreshResponse() {
    }
}
