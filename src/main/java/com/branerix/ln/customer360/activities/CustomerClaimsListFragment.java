/*
 * Lists customer claims and opens a detail fragment for the tapped claim. The static flag
 * Utils.IS_CUSTOMER_CLAIM picks one of two modes. When it is set, claims come from the
 * LNApplicationData singleton, swipe-to-refresh is on, and on large screens the first claim is
 * selected automatically into the right pane. When it is clear, claims come from the "claims"
 * argument and refresh is off. onViewCreated binds the views before onActivityCreated reads the
 * arguments and calls updateUI, which builds the adapter that doFilter and updateSearchList later
 * reuse.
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
import com.branerix.ln.customer360.datamodels.CustomerClaim;
import com.branerix.ln.customer360.datamodels.LNApplicationData;
import com.branerix.ln.customer360.helpers.Utils;

import java.util.List;

public class CustomerClaimsListFragment extends BaseListFragment implements AdapterView.OnItemClickListener {

    private ListView mListView;
    private MainActivity mainActivity;
    /**
     * Read from the arguments, then passed on to each detail fragment and used as the action bar
     * title in onResume.
     */
    private String fromFragment;
    private CustomListViewAdapter customListViewAdapter;
    /**
     * In argument mode this is set once from the arguments; in customer-claim mode updateUI
     * replaces it from the singleton on every call.
     */
    private List<CustomerClaim> list;
    private TextView noDataText;
    private SwipeRefreshLayout swipeRefreshLayout;

    public CustomerClaimsListFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_listview, container, false);

    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Mirrors the whole view horizontally in right-to-left layouts, but only in argument mode.
        if (Utils.isRTL() && !Utils.IS_CUSTOMER_CLAIM) {
            view.setRotationY(180);
        }
        mListView = view.findViewById(R.id.listView);
        noDataText = view.findViewById(R.id.noDataText);
        swipeRefreshLayout = view.findViewById(R.id.swipe_container);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Utils.trackLogThread("Claim List Fragment Created");
        AnalyticsService.getInstance().trackPage("Claims screen - Android", getLifecycle());
        AnalyticsService.getInstance().trackPageEvent("Claims screen launch - Android");
        try {
            mainActivity = (MainActivity) getActivity();
            if (getArguments() != null) {
                fromFragment = getArguments().getString("fromFragment");
                // The argument list is skipped in customer-claim mode because updateUI would
                // overwrite it from the singleton anyway.
                if (!Utils.IS_CUSTOMER_CLAIM) {
                    list = getArguments().getParcelableArrayList("claims");
                }
            }

            if (Utils.IS_CUSTOMER_CLAIM) {
                // Registers this fragment with the host activity; the refresh listener passed
                // below must come from BaseListFragment, since this class does not implement one
                // itself.
                mainActivity.currentFragment(this);
                swipeRefreshLayout.setEnabled(true);
                swipeRefreshLayout.setOnRefreshListener(this);
            } else {
                swipeRefreshLayout.setEnabled(false);
                // In argument mode the search menu is shown only on large screens.
                if (mainActivity.isLargeScreen()) {
                    mainActivity.showSearchMenu(true);
                } else {
                    mainActivity.showSearchMenu(false);
                }
            }
            updateUI();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        AnalyticsService.getInstance().trackPageEvent("Click action to view Claim details - Android");
        FragmentTransaction fragmentTransaction = mainActivity.getSupportFragmentManager().beginTransaction();
        CustomerClaimInfoFragment fragment = new CustomerClaimInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("fromFragment", fromFragment);
        // The adapter's items must be Parcelable for this cast to succeed.
        bundle.putParcelable("claim", (Parcelable) adapterView.getItemAtPosition(i));
        Utils.trackLogThread("selected claim " + adapterView.getItemAtPosition(i).toString());
        fragment.setArguments(bundle);

        // On large screens in customer-claim mode the right pane is replaced with no back stack
        // entry, so each tap simply swaps the details. Every other case adds the detail on top and
        // pushes it to the back stack, so Back returns to the list.
        if (mainActivity.isLargeScreen()) {
            if (Utils.IS_CUSTOMER_CLAIM) {
                mainActivity.showUpButton(false);
                fragmentTransaction.replace(R.id.container_frame_right, fragment);
            } else {
                fragmentTransaction.add(R.id.container_frame_right, fragment).addToBackStack(null);
            }
        } else {
            mainActivity.showUpButton(true);
            fragmentTransaction.add(R.id.container_frame, fragment).addToBackStack(null);
        }
        fragmentTransaction.commit();
        if(!mainActivity.isLargeScreen()) {
            mainActivity.closeKeyboard();
        }
    }

    @Override
    void updateSearchListIndex() {

    }

    @Override
    void updateList(Intent intent) {

    }

    @Override
    void doFilter(String query) {
        // The filter runs asynchronously and publishes its results through the adapter.
        if (customListViewAdapter != null) {
            customListViewAdapter.notifyDataSetChanged();
            customListViewAdapter.getFilter().filter(query);
        }
    }

    @Override
    void onSuccessRefreshResponse() {
        if (swipeRefreshLayout != null) {
            // Stops the spinner only in customer-claim mode and only while a refresh is actually
            // running.
            if (Utils.IS_CUSTOMER_CLAIM && swipeRefreshLayout.isRefreshing())
                swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    void updateUI() {
        try {
            if (mainActivity != null) {
                // Re-reading the singleton on each call lets a finished refresh show the new
                // claims.
                if (Utils.IS_CUSTOMER_CLAIM)
                    list = LNApplicationData.getInstance().getClaims();

                if (list != null && list.size() > 0) {
                    noDataText.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                    // A new adapter is built on every call, so any earlier filter query is
                    // dropped.
                    customListViewAdapter = new CustomListViewAdapter(mainActivity, list, "claim", Utils.IS_CUSTOMER_CLAIM);
                    mListView.setAdapter(customListViewAdapter);
                    mListView.setOnItemClickListener(this);
                    if (mainActivity.isLargeScreen()) {
                        if(Utils.IS_CUSTOMER_CLAIM) {
                            // performItemClick calls onItemClick for row 0, filling the right pane
                            // without a tap; setItemChecked then highlights that row.
                            mListView.performItemClick(mListView, 0, mListView.getItemIdAtPosition(0));
                            mListView.setItemChecked(0, true);
                        }
                    }
                } else {
                    // isResponseFinished separates "no claims" from "still loading". Once
                    // finished, the empty text shows and the refresh container stays visible so
                    // the user can pull again. Before that, the container is hidden behind the
                    // text.
                    if (mainActivity.isResponseFinished) {
                        noDataText.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                        swipeRefreshLayout.setVisibility(View.VISIBLE);
                        if (Utils.IS_CUSTOMER_CLAIM) {
                            mainActivity.showSearchMenu(false);
                        }
                        if (mainActivity.isLargeScreen() && Utils.IS_CUSTOMER_CLAIM) {
                            FragmentTransaction fragmentTransaction = mainActivity.getSupportFragmentManager().beginTransaction();
                            // Clears any stale claim details left in the right pane.
                            fragmentTransaction.replace(R.id.container_frame_right, new EmptyFragment());
                            fragmentTransaction.commit();
                        }
                    } else {
                        noDataText.setVisibility(View.VISIBLE);
                        swipeRefreshLayout.setVisibility(View.GONE);
                    }
                }
                Utils.trackLogThread("UI updated");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    void updateSearchList() {
        try {
            // Does nothing on small screens, where there is no right pane to keep in sync with the
            // search.
            if (mainActivity != null && mainActivity.isLargeScreen()) {
                if (customListViewAdapter != null) {
                    mListView.setAdapter(customListViewAdapter);
                    // getCount reflects the filtered results. For example, a query that matches
                    // nothing gives 0, which hides the list and empties the right pane.
                    if (customListViewAdapter.getCount() > 0) {
                        mListView.performItemClick(mListView, 0, customListViewAdapter.getItemId(0));
                        mListView.setItemChecked(0, true);
                        noDataText.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                    } else {
                        noDataText.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                        FragmentTransaction fragmentTransaction = mainActivity.getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.container_frame_right, new EmptyFragment());
                        fragmentTransaction.commit();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // The title is fromFragment, which stays null when no arguments were given.
            mainActivity.setActionBarTitle(fromFragment);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
