/*
 * Shows the part receipts of one maintenance sales order as a list, with all data coming from the
 * fragment arguments rather than from a fetch. onCreateView inflates the layout and onViewCreated
 * binds the list, the empty-state text and the swipe container. onActivityCreated then reads the
 * receipts, the order and the caller's title, finds the host MainActivity and calls updateUI to
 * build the adapter. Tapping a row opens PartReceiptDetailsFragment for that receipt, and doFilter
 * narrows the visible rows through the adapter's filter.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.branerix.ln.customer360.AnalyticsService;
import com.branerix.ln.customer360.R;
import com.branerix.ln.customer360.adapters.CustomListViewAdapter;
import com.branerix.ln.customer360.datamodels.CustomerMaintenanceSalesOrder;
import com.branerix.ln.customer360.datamodels.CustomerPartReceipt;
import com.branerix.ln.customer360.helpers.Utils;

import java.util.List;

/**
 * Part Receipt list Fragment
 *
 */

public class PartReceiptListFragment extends BaseListFragment  implements AdapterView.OnItemClickListener  {
    private ListView mListView;
    private TextView noDataText;
    private MainActivity mainActivity;
    private CustomListViewAdapter mCustomListViewAdapter;
    /**
     * Receipts read from the "partReceipts" argument; when null or empty, updateUI shows only the
     * no-data text.
     */
    private List<CustomerPartReceipt> list;
    /**
     * Title of the calling screen; used as the action bar title on large screens and passed on to
     * the detail fragment.
     */
    private String fromFragment;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Order the receipts belong to; supplies the order ID for the detail arguments and for the
     * small-screen title.
     */
    CustomerMaintenanceSalesOrder maintenanceSalesOrder;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView =  inflater.inflate(R.layout.fragment_listview, container, false);
        return rootView;
    }

    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // In right-to-left layouts the whole root view is mirrored horizontally by rotating it 180
        // degrees around the Y axis.
        if (Utils.isRTL())
            view.setRotationY(180);
        mListView = view.findViewById(R.id.listView);
        noDataText = view.findViewById(R.id.noDataText);
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_container);
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Utils.trackLogThread("Fragment created");
        AnalyticsService.getInstance().trackPage("Part Receipts screen - Android", getLifecycle());
        AnalyticsService.getInstance().trackPageEvent("Part Receipts screen launch - Android");

        try {
            // Without arguments, list stays null and updateUI falls into its empty-state branch.
            if(getArguments()!=null) {
                fromFragment = getArguments().getString("fromFragment");
                list = getArguments().getParcelableArrayList("partReceipts");
                maintenanceSalesOrder = getArguments().getParcelable("mso");
            }
            // mainActivity is set only when the host is a MainActivity, and it is the context
            // given to the adapter and the fragment manager used on item clicks.
            if (getActivity() instanceof MainActivity) {
                mainActivity = (MainActivity) getActivity();
                if (((MainActivity) getActivity()).isLargeScreen()) {
                    ((MainActivity) getActivity()).showSearchMenu(true);
                }else
                    ((MainActivity) getActivity()).showSearchMenu(false);
            }
            // Runs after onViewCreated has bound the views and after list has been read, so the
            // adapter sees the argument data.
            updateUI();
            // Pull-to-refresh is switched off because the list comes only from the arguments read
            // above.
            mSwipeRefreshLayout.setEnabled(false);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * update list items
     * @param- Intent
     */
    @Override
    void updateList(Intent intent) {

    }

    /**
     * update Search item
     */
    @Override
    void updateSearchList(){

    }

    /**
     * update Search Index
     */
    @Override
    void updateSearchListIndex() {

    }

    /**
     * update call action
     */
    @Override
    void onSuccessRefreshResponse() {

    }

    /**
     * method to handle the list item click action and show the part receipt detail view
     * @param adapterView - adapterView
     * @param view - view instance
     * @param position - item position
     * @param id - item id
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        AnalyticsService.getInstance().trackPageEvent("Click action to view Part Receipt details - Android");
        FragmentManager fm = mainActivity.getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        PartReceiptDetailsFragment customerViewFragment = new PartReceiptDetailsFragment();
        Bundle args = new Bundle();            //set Fragmentclass Arguments
        Utils.trackLogThread("selected maintenanceSalesOrder "+maintenanceSalesOrder.toString());
        args.putString("fromFragment", fromFragment);           //  set the value for fragment
        args.putString("salesOrderNumber", maintenanceSalesOrder.getMaintenanceSalesOrderID());
        // The tapped receipt is read from the adapter by position rather than from list, so the
        // row handed on is the one the adapter reports at that position.
        args.putParcelable("partReceipt", (Parcelable)adapterView.getItemAtPosition(position));
        customerViewFragment.setArguments(args);
        // On large screens the detail goes into the right-hand container; otherwise it is added
        // over the list in the main container. add is used instead of replace, so this fragment
        // stays underneath, and addToBackStack lets Back remove the detail again.
        if (mainActivity.isLargeScreen()){
            transaction.add(R.id.container_frame_right, customerViewFragment).addToBackStack(null);
        }else {
            transaction.add(R.id.container_frame, customerViewFragment).addToBackStack(null);
        }
        transaction.commit();
    }

    /**
     * update filter items to list
     * @param- filter Item
     */
    @Override
    void doFilter(String text) {
        // The adapter exists only after updateUI has found a non-empty list, so filtering does
        // nothing before that or when the list is empty.
        if (mCustomListViewAdapter != null) {
            mCustomListViewAdapter.notifyDataSetChanged();
            mCustomListViewAdapter.getFilter().filter(text);
        }
    }

    /**
     * update list items
     */
    @Override
    void updateUI() {
        try {
            // A non-empty list shows the list and its swipe container and hides the no-data text;
            // null or empty does the opposite.
            if (list != null && list.size() > 0) {
                noDataText.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                // Each call builds a fresh adapter over the same list, and later doFilter calls
                // act on this newest adapter.
                mCustomListViewAdapter = new CustomListViewAdapter(mainActivity, list,"partReceipt",false);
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

    public void onResume() {
        super.onResume();
        try{
            // Large screens title the bar with the caller's title; small screens use the
            // maintenanceSalesOrder string followed by " - " and the order ID.
            if (mainActivity!=null){
                if(mainActivity.isLargeScreen()){
                    mainActivity.setActionBarTitle(fromFragment);
                }else {
                    mainActivity.setActionBarTitle(getString(R.string.maintenanceSalesOrder) + " - " + maintenanceSalesOrder.getMaintenanceSalesOrderID());
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
