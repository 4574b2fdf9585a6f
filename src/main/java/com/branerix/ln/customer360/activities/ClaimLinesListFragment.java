/*
 * Lists the lines of one claim and opens a detail screen for the line the user taps. The claim and
 * its lines come only from the fragment's arguments, so refresh is turned off and the refresh hook
 * does nothing. onViewCreated looks up the views, and onActivityCreated reads the arguments, finds
 * the MainActivity and builds the adapter in updateUI. Search text from the base class reaches the
 * adapter's filter through doFilter. A tap builds a bundle with the claim number, the tapped line
 * and the caller's title, then adds ClaimLineDetailsFragment to the right pane on large screens or
 * to the main container otherwise.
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
import com.branerix.ln.customer360.datamodels.CustomerClaim;
import com.branerix.ln.customer360.datamodels.CustomerClaimLine;
import com.branerix.ln.customer360.helpers.Utils;

import java.util.List;

public class ClaimLinesListFragment extends BaseListFragment implements AdapterView.OnItemClickListener {

    /**
     * Set once from the arguments and never reloaded, since updateList and the refresh response
     * hook are empty.
     */
    private List<CustomerClaimLine> list;
    private CustomListViewAdapter mCustomListViewAdapter;
    private ListView mListView;
    private TextView noDataText;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private String fromFragment;
    private MainActivity mainActivity;
    /**
     * Used for the small-screen action bar title in onResume.
     */
    private CustomerClaim customerClaim;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_listview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Rotating the root view 180 degrees around the Y axis mirrors the whole layout
        // horizontally for right-to-left locales.
        if (Utils.isRTL()) {  /** RTL alignment */
            view.setRotationY(180);
        }
        mListView = view.findViewById(R.id.listView);
        noDataText = view.findViewById(R.id.noDataText);
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_container);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Utils.trackLogThread("Claim Lines List Fragment Created");
        AnalyticsService.getInstance().trackPage("Claim Lines screen - Android", getLifecycle());
        AnalyticsService.getInstance().trackPageEvent("Claim Lines screen launch - Android");
        try {
            if (getArguments() != null) {
                fromFragment = getArguments().getString("fromFragment");
                list = getArguments().getParcelableArrayList("claimLines");
                customerClaim = getArguments().getParcelable("claim");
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
            // Pull-to-refresh is turned off after the list is shown, because these lines have no
            // source other than the arguments.
            mSwipeRefreshLayout.setEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            AnalyticsService.getInstance().trackPageEvent("Click action to view Claim Line details - Android");
            FragmentManager fragmentManager = mainActivity.getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            ClaimLineDetailsFragment frag = new ClaimLineDetailsFragment();
            Bundle bundle = new Bundle();
            // The claim is read again from the arguments under the same key as customerClaim. If
            // the arguments are missing, the exception is caught and no detail screen opens.
            CustomerClaim claim = getArguments().getParcelable("claim");
            Utils.trackLogThread("claim " + claim.toString());
            bundle.putString("fromFragment", fromFragment);
            // The up button is shown only on small screens, where the details cover the list in
            // the same container.
            if (mainActivity.isLargeScreen()) {
                mainActivity.showUpButton(false);
            } else {
                mainActivity.showUpButton(true);
            }
            bundle.putString("claimNumber", claim.getClaimID());
            // The line is taken from the adapter at the tapped position, so it matches the row as
            // currently shown.
            bundle.putParcelable("claimLine", (Parcelable) parent.getItemAtPosition(position));
            frag.setArguments(bundle);
            // On large screens the details open in the right pane and the list stays visible. The
            // transaction adds with a back stack entry, so Back removes the details; an earlier
            // details entry is popped first, so the right pane holds only one.
            if (mainActivity.isLargeScreen()) {
                fragmentManager.popBackStack("claimLineDetail", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                transaction.add(R.id.container_frame_right, frag).addToBackStack("claimLineDetail");
            } else {
                // On small screens the details are added over the list in the main container, with
                // an unnamed back stack entry, so Back returns to the list.
                transaction.add(R.id.container_frame, frag).addToBackStack(null);
            }
            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    void updateList(Intent intent) {

    }

    @Override
    void doFilter(String query) {
        if (mCustomListViewAdapter != null) {
            mCustomListViewAdapter.notifyDataSetChanged();
            // Android filtering runs asynchronously, so the rows update when the adapter publishes
            // its results. Nothing is filtered until updateUI has created an adapter.
            mCustomListViewAdapter.getFilter().filter(query);
        }
    }

    @Override
    void onSuccessRefreshResponse() {
    }

    @Override
    void updateUI() {
        try {
            // A null or empty list shows the no-data text and hides both the list and its refresh
            // container.
            if (list != null && list.size() > 0) {
                noDataText.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                // A new adapter is made on each call, so any earlier filter state is dropped along
                // with the old adapter.
                mCustomListViewAdapter = new CustomListViewAdapter(mainActivity, list, "claimLine", false);
                mListView.setAdapter(mCustomListViewAdapter);
                mListView.setOnItemClickListener(this);
            } else {
                noDataText.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
                mSwipeRefreshLayout.setVisibility(View.GONE);
            }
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
        if (mainActivity != null) {
            if (mainActivity.isLargeScreen())
                mainActivity.setActionBarTitle(fromFragment);
            else
                mainActivity.setActionBarTitle(getString(R.string.claim) + " - " + customerClaim.getClaimID());
        }
    }
}
