/*
 * Lists the lines of one sales quote passed in the arguments and opens a QuoteLineDetailsFragment
 * for the tapped line. onViewCreated binds the list, the empty text and the swipe container.
 * onActivityCreated reads the arguments, takes the host MainActivity and builds the adapter in
 * updateUI. Pull-to-refresh is turned off, and the refresh and search hooks from BaseListFragment
 * do nothing here, so the list only changes through doFilter.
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
import com.branerix.ln.customer360.datamodels.QuoteLine;
import com.branerix.ln.customer360.datamodels.SalesQuote;
import com.branerix.ln.customer360.helpers.Utils;

import java.util.List;

/**
 * quote lines list
 */
public class QuoteLinesListFragment extends BaseListFragment implements AdapterView.OnItemClickListener {
    /**
     * Set only when the host is MainActivity; item clicks, the adapter and the title all use it.
     */
    private MainActivity mainActivity;
    private TextView noDataText;
    private ListView mListView;
    private CustomListViewAdapter mCustomListViewAdapter;
    /**
     * Passed on unchanged to the detail fragment and used as the large-screen title.
     */
    private String fromFragment;
    /**
     * Read from the "quoteLines" argument; when it is null or empty, the no-data text is shown
     * instead.
     */
    private List<QuoteLine> list;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Supplies the quote number for the detail fragment and for the small-screen title.
     */
    private SalesQuote salesQuote;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_listview, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Rotating the root view 180 degrees around the Y axis mirrors the layout for
        // right-to-left languages.
        if (Utils.isRTL()) {
            view.setRotationY(180.0f);
        }
        mListView = view.findViewById(R.id.listView);
        noDataText = view.findViewById(R.id.noDataText);
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_container);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Utils.trackLogThread("Fragment created");
        AnalyticsService.getInstance().trackPage("Sales Quote Lines screen - Android", getLifecycle());
        AnalyticsService.getInstance().trackPageEvent("Sales Quote Lines screen launch - Android");
        try {
            if (getArguments() != null) {
                fromFragment = getArguments().getString("fromFragment");
                list = getArguments().getParcelableArrayList("quoteLines");
                salesQuote = getArguments().getParcelable("salesQuote");
            }
            if (getActivity() instanceof MainActivity) {
                mainActivity = (MainActivity) getActivity();
                if (mainActivity.isLargeScreen()) {
                    //set search menu visible
                    mainActivity.showSearchMenu(true);
                } else {
                    mainActivity.showSearchMenu(false);
                }
            }
            // The arguments and mainActivity are read before this call, because updateUI builds
            // the adapter from both.
            updateUI();
            // Turned off after updateUI because the lines come only from the arguments, with
            // nothing to reload.
            mSwipeRefreshLayout.setEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The refresh, list-update and search hooks below are empty here, since the list is fixed from
     * the arguments.
     */
    @Override
    void onSuccessRefreshResponse() {

    }

    @Override
    void updateList(Intent intent) {

    }

    @Override
    void updateSearchList() {
    }

    @Override
    void updateSearchListIndex() {

    }

    /**
     * On selecting any item in list open its details, passing the quote line as a parcelable object
     */
    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        AnalyticsService.getInstance().trackPageEvent("Click action to view Quote Line details - Android");
        FragmentTransaction transaction = mainActivity.getSupportFragmentManager().beginTransaction();
        QuoteLineDetailsFragment fragment = new QuoteLineDetailsFragment();
        Bundle bundle = new Bundle();
        // The bundle keys match those QuoteLineDetailsFragment reads in onViewCreated.
        Utils.trackLogThread("selected quote " + salesQuote.toString());
        bundle.putString("fromFragment", fromFragment);
        bundle.putString("quoteNumber", salesQuote.getQuoteNumber());
        // The tapped row's object is cast to Parcelable and sent as the QuoteLine, so the adapter
        // rows must be QuoteLine items.
        bundle.putParcelable("quoteLine", (Parcelable) parent.getItemAtPosition(position));
        // Sales office values are forwarded from this fragment's own arguments rather than taken
        // from the quote.
        bundle.putString("salesOffice", getArguments().getString("salesOffice"));
        bundle.putString("salesOfficeDescription", getArguments().getString("salesOfficeDescription"));
        fragment.setArguments(bundle);
        // Large screens show the details in the right pane beside the list. Both cases add the
        // fragment on top and use the back stack, so Back returns to the list.
        if (mainActivity.isLargeScreen()) {
            transaction.add(R.id.container_frame_right, fragment).addToBackStack(null);
        } else {
            transaction.add(R.id.container_frame, fragment).addToBackStack(null);
        }
        transaction.commit();
    }

    @Override
    void doFilter(final String query) {
        // The adapter is null when the list was empty, so filtering is skipped then.
        if (mCustomListViewAdapter != null) {
            mCustomListViewAdapter.notifyDataSetChanged();
            mCustomListViewAdapter.getFilter().filter(query);
        }
    }

    @Override
    void updateUI() {
        try {
            // A null list and an empty list both show the no-data text and hide the list and the
            // swipe container.
            if (list != null && list.size() > 0) {
                noDataText.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                mCustomListViewAdapter = new CustomListViewAdapter(mainActivity, list, "quoteLine", false);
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
    public void onResume() {
        super.onResume();
        if (mainActivity != null) {
            if (mainActivity.isLargeScreen()) {
                // Set title for large screen
                mainActivity.setActionBarTitle(fromFragment);
            } else {
                // Small screens use the quote label followed by " - " and the quote number, e.g.
                // "<label> - Q100".
                mainActivity.setActionBarTitle(getString(R.string.salesQuote) + " - " + salesQuote.getQuoteNumber());
            }
        }
    }
}
