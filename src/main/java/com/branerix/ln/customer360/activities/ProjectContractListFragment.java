/*
 * Lists project contracts in one of two modes, chosen by Utils.IS_PROJECT_CONTRACT. With the flag
 * set, the list is read from LNApplicationData on every updateUI, swipe-to-refresh is on and the
 * fragment is handed to MainActivity.currentFragment. On large screens the first row is
 * auto-selected to fill the right pane. Without the flag, the list comes from the arguments and
 * refresh is off. In both modes, tapping a row opens ProjectContractInfoFragment, and
 * updateSearchList re-selects the first filtered row on large screens.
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
import com.branerix.ln.customer360.datamodels.LNApplicationData;
import com.branerix.ln.customer360.helpers.Utils;

import java.util.List;

public class ProjectContractListFragment extends BaseListFragment implements AdapterView.OnItemClickListener {
    private MainActivity mainActivity;
    ListView listView;
    private TextView noDataText;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Filled from the arguments when the flag is off, and from LNApplicationData in updateUI when
     * it is on.
     */
    private List<CustomerProjectContract> list;
    String fromFragment;
    private CustomListViewAdapter mCustomListViewAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_listview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view is mirrored for right-to-left only in arguments mode.
        if (Utils.isRTL()&& !Utils.IS_PROJECT_CONTRACT) {
            view.setRotationY(180);
        }
        listView = view.findViewById(R.id.listView);
        noDataText = view.findViewById(R.id.noDataText);
        swipeRefreshLayout = view.findViewById(R.id.swipe_container);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Utils.trackLogThread("Project Contract List Fragment Created");
        AnalyticsService.getInstance().trackPage("Project Contracts screen - Android",getLifecycle());
        AnalyticsService.getInstance().trackPageEvent("Project Contracts screen launch - Android");
        try {
            if (getArguments() != null) {
                fromFragment = getArguments().getString("fromFragment");
                // In flag mode the arguments list is ignored because updateUI loads the shared
                // data itself.
                if(!Utils.IS_PROJECT_CONTRACT) {
                    list = getArguments().getParcelableArrayList("projectContracts");
                }
            }
            if (getActivity() instanceof MainActivity) {
                mainActivity = (MainActivity) getActivity();
                if(Utils.IS_PROJECT_CONTRACT){
                    mainActivity.currentFragment(this);
                    swipeRefreshLayout.setEnabled(true);
                    // Passing this as the refresh listener works because BaseListFragment
                    // implements SwipeRefreshLayout.OnRefreshListener; this class itself only
                    // declares OnItemClickListener.
                    swipeRefreshLayout.setOnRefreshListener(this);
                }else {
                    // In arguments mode refresh stays off, and the search menu appears only on
                    // large screens.
                    swipeRefreshLayout.setEnabled(false);
                    if (mainActivity.isLargeScreen()) {
                        mainActivity.showSearchMenu(true);
                    } else {
                        mainActivity.showSearchMenu(false);
                    }
                }
            }
            updateUI();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    void updateList(Intent intent) {

    }


    @Override
    void onSuccessRefreshResponse() {
        // Stops the refresh spinner only in flag mode, and only once the view has been bound,
        // since swipeRefreshLayout is null before onViewCreated.
        if(swipeRefreshLayout != null && Utils.IS_PROJECT_CONTRACT){
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        AnalyticsService.getInstance().trackPageEvent("Click action to view Project Contract details - Android");
        FragmentTransaction mFragmentTransaction = mainActivity.getSupportFragmentManager().beginTransaction();
        ProjectContractInfoFragment contractDetailFragment = new ProjectContractInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("fromFragment", fromFragment);
        bundle.putParcelable("projectContract", (Parcelable) adapterView.getItemAtPosition(i));
        Utils.trackLogThread("selected project contract is "+adapterView.getItemAtPosition(i).toString());
        contractDetailFragment.setArguments(bundle);
        // On a large screen in flag mode, replace without a back stack entry swaps the right pane
        // on each selection. Otherwise add with addToBackStack lets Back return to this list.
        if(mainActivity.isLargeScreen()){
            if(Utils.IS_PROJECT_CONTRACT) {
                mainActivity.showUpButton(false);
                mFragmentTransaction.replace(R.id.container_frame_right, contractDetailFragment);
            }else{
                mFragmentTransaction.add(R.id.container_frame_right, contractDetailFragment).addToBackStack(null);
            }
        }else{
            mainActivity.showUpButton(true);
            mFragmentTransaction.add(R.id.container_frame, contractDetailFragment).addToBackStack(null);
        }

        mFragmentTransaction.commit();

        // The keyboard is closed only on small screens, after the transaction has been committed.
        if (!mainActivity.isLargeScreen()) {
            mainActivity.closeKeyboard();
        }
    }

    @Override
    void doFilter(String query) {
        // Does nothing until updateUI has created an adapter; the query itself goes to the
        // adapter's Filter.
        if (mCustomListViewAdapter != null) {
            mCustomListViewAdapter.notifyDataSetChanged();
            mCustomListViewAdapter.getFilter().filter(query);
        }
    }

    @Override
    void updateUI() {
        try {
            // The whole update is skipped until mainActivity is set, which onActivityCreated does
            // only when the host is a MainActivity.
            if(mainActivity!=null) {
                if(Utils.IS_PROJECT_CONTRACT){
                    // Re-reading the shared data on every call lets a refresh that ends by calling
                    // updateUI show the latest contracts.
                    list = LNApplicationData.getInstance().getProjectContracts();
                }
                if (list != null && list.size() > 0) {
                    mCustomListViewAdapter = new CustomListViewAdapter(mainActivity, list, "projectContract",Utils.IS_PROJECT_CONTRACT);
                    noDataText.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                    listView.setAdapter(mCustomListViewAdapter);
                    listView.setOnItemClickListener(this);
                    // In flag mode on a large screen, performItemClick runs onItemClick for row 0,
                    // so the right pane shows the first contract at once; setItemChecked
                    // highlights that row.
                    if(mainActivity.isLargeScreen()&&Utils.IS_PROJECT_CONTRACT){
                            listView.performItemClick(listView, 0, listView.getItemIdAtPosition(0));
                            listView.setItemChecked(0, true);
                    }
                } else {
                    // isResponseFinished separates "loaded and empty" from "not loaded yet". When
                    // loading is finished, the swipe container stays visible so flag mode can
                    // still be pulled to refresh, and on large screens the right pane is cleared
                    // with EmptyFragment. When it is not finished, only noDataText shows and
                    // listView visibility is left unchanged.
                    if(mainActivity.isResponseFinished) {
                        noDataText.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                        swipeRefreshLayout.setVisibility(View.VISIBLE);
                        if(Utils.IS_PROJECT_CONTRACT) {
                            mainActivity.showSearchMenu(false);
                        }
                        if(mainActivity.isLargeScreen()&&Utils.IS_PROJECT_CONTRACT) {
                            FragmentTransaction mFragmentTransaction = mainActivity.getSupportFragmentManager().beginTransaction();
                            mFragmentTransaction.replace(R.id.container_frame_right, new EmptyFragment());
                            mFragmentTransaction.commit();
                        }
                    }else{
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
        try{
            // Only acts on large screens with an adapter. Re-setting the adapter rebinds the list.
            // Example: a filter leaving 3 rows clicks and checks row 0; one leaving 0 rows shows
            // noDataText and puts EmptyFragment in the right pane.
            if(mainActivity!= null && mainActivity.isLargeScreen()){
                if(mCustomListViewAdapter != null) {
                    listView.setAdapter(mCustomListViewAdapter);
                    if(mCustomListViewAdapter.getCount()>0) {
                        listView.performItemClick(listView, 0, mCustomListViewAdapter.getItemId(0));
                        listView.setItemChecked(0, true);
                        noDataText.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }else{
                        noDataText.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                        FragmentTransaction mFragmentTransaction = mainActivity.getSupportFragmentManager().beginTransaction();
                        mFragmentTransaction.replace(R.id.container_frame_right, new EmptyFragment());
                        mFragmentTransaction.commit();
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // In both modes and on both screen sizes, the title is the fromFragment string from the
        // arguments.
        mainActivity.setActionBarTitle(fromFragment);
    }

    @Override
    void updateSearchListIndex() {

    }
}
