/*
 * Shows a list of opportunities in a ListView, in a mode chosen by the global flags
 * Utils.IS_OPPORTUNITY and Utils.IS_CUSTOMER. In opportunity mode the list is loaded from the
 * LNApplicationData singleton; in other modes it comes from the fragment arguments.
 * onActivityCreated reads the arguments and wires up MainActivity, then updateUI builds the
 * adapter through getUIForScreen. Tapping a row opens a details or info fragment and stores the
 * row position in index, which later update paths reuse to reselect the same row. New records come
 * back through onActivityResult, edits arrive through updateList, and after a search
 * getIndexForUpdatedList finds the edited record again.
 */
package com.branerix.ln.customer360.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.branerix.ln.customer360.AnalyticsService;
import com.branerix.ln.customer360.R;
import com.branerix.ln.customer360.adapters.CustomListViewAdapter;
import com.branerix.ln.customer360.datamodels.Customer;
import com.branerix.ln.customer360.datamodels.LNApplicationData;
import com.branerix.ln.customer360.datamodels.Opportunity;
import com.branerix.ln.customer360.helpers.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the row click listener, and in opportunity mode as the swipe refresh
 * listener. The overridden package-private hooks (doFilter, updateUI, updateList,
 * updateSearchList, updateSearchListIndex, onSuccessRefreshResponse) are BaseListFragment
 * callbacks.
 */
public class OpportunitiesListFragment extends BaseListFragment implements AdapterView.OnItemClickListener {
    ListView listView;
    private TextView noDataText;
    LinearLayout linearLayout;

    /**
     * Source list for the adapter. It is replaced in updateUI in opportunity mode, appended to in
     * onActivityResult, and edited in place by updateRecord.
     */
    List<Opportunity> mOpportunityList;
    private Customer mCustomer;
    private MainActivity mainActivity;
    CustomListViewAdapter customListViewAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private String fromFragment;
    /**
     * Position of the row last opened or selected. updateUI resets it to 0, onItemClick sets it in
     * the info branch, onActivityResult sets it to the last row, and getIndexForUpdatedList
     * recomputes it after filtering.
     */
    int index = 0;
    /**
     * Set in updateList when an edit arrives while a search is open. getIndexForUpdatedList
     * consumes it and clears it.
     */
    private boolean isRecordModified = false;
    /**
     * Last edited opportunity; its number is used to find it again in a filtered list.
     */
    Opportunity updatedRecord;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // All view lookups happen later, in onViewCreated.
        return inflater.inflate(R.layout.fragment_listview, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Outside opportunity mode, right-to-left layouts flip the whole view around the vertical
        // axis.
        if(Utils.isRTL() && !Utils.IS_OPPORTUNITY){
            view.setRotationY(180);
        }
        listView = view.findViewById(R.id.listView);
        noDataText = view.findViewById(R.id.noDataText);
        swipeRefreshLayout = view.findViewById(R.id.swipe_container);
        // Root container that addFloatingActionButton appends the add button to.
        linearLayout = (LinearLayout) view.findViewById(R.id.rootContainer);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Utils.trackLogThread("Opportunities Fragment Created");
        AnalyticsService.getInstance().trackPage("Opportunities  screen - Android", getLifecycle());
        AnalyticsService.getInstance().trackPageEvent("Opportunities  screen launch - Android");
        // The arguments list is read only outside opportunity mode, because opportunity mode loads
        // from LNApplicationData in updateUI. The customer is read only in customer mode and is
        // later forwarded to the new-entry screen.
        if(getArguments() != null){
            fromFragment = getArguments().getString("fromFragment");
            if(!Utils.IS_OPPORTUNITY){
                mOpportunityList = getArguments().getParcelableArrayList("opportunities");}
            if(Utils.IS_CUSTOMER){
                mCustomer = getArguments().getParcelable("customer"); }
        }
        if(getActivity() instanceof MainActivity) {
            mainActivity = (MainActivity)getActivity();
            // Pull-to-refresh is enabled only in opportunity mode, where the fragment also
            // registers with MainActivity. In other modes the search menu is shown only on large
            // screens.
            if (Utils.IS_OPPORTUNITY) {
                swipeRefreshLayout.setEnabled(true);
                swipeRefreshLayout.setOnRefreshListener(this);
                mainActivity.currentFragment(this);
            }
            else {
                swipeRefreshLayout.setEnabled(false);
                if(mainActivity.isLargeScreen()){
                    mainActivity.showSearchMenu(true);
                }else {
                    mainActivity.showSearchMenu(false);
                }
            }
        }
        // Must run after mainActivity is assigned, because updateUI returns early while it is
        // null.
        updateUI();
        addFloatingActionButton();
    }

    private void addFloatingActionButton() {
        // The event is tracked on every call, even when no button is added.
        AnalyticsService.getInstance().trackPageEvent("New Opportunity button action - Android");
        // The button is added only in opportunity or customer mode. It is built with mainActivity
        // as its context.
        if (Utils.IS_OPPORTUNITY || Utils.IS_CUSTOMER) {
            FloatingActionButton btnUpload = new FloatingActionButton(mainActivity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // LayoutParams margins are in pixels, so this is 32 px on every side whatever the
            // screen density.
            params.setMargins(32, 32, 32, 32);
            btnUpload.setLayoutParams(params);

            btnUpload.setImageResource(R.drawable.ic_add_white);
            btnUpload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mainActivity, OpportunityNewEntryScreen.class);
                    Bundle mBundle = new Bundle();
                    // Only customer mode puts the customer in the bundle. The bundle travels as
                    // the single extra newOpportunity.
                    if (Utils.IS_CUSTOMER) {
                        mBundle.putParcelable("customer", mCustomer);}
                    intent.putExtra("newOpportunity", mBundle);
                    // Request code 100 is the only one onActivityResult handles.
                    startActivityForResult(intent, 100);

                }
            });

            // addView appends the button after the existing children of the root container.
            if(linearLayout !=null)
                linearLayout.addView(btnUpload);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        try {AnalyticsService.getInstance().trackPageEvent("Click action to view opportunity details - Android");
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            // Clears the global edit flag each time a row is opened.
            Utils.IS_FORM_EDITED = false;

            // With neither flag set, OpportunityDetailsFragment is added on the back stack. It
            // goes to the right pane on large screens and to the main frame otherwise.
            if (!Utils.IS_OPPORTUNITY && !Utils.IS_CUSTOMER) {
                OpportunityDetailsFragment mFragment = new OpportunityDetailsFragment();
                Bundle mBundle = new Bundle();
                mBundle.putString("fromFragment", fromFragment);
                mBundle.putParcelable("opportunity", (Parcelable) adapterView.getItemAtPosition(position));
                mFragment.setArguments(mBundle);
                if (mainActivity.isLargeScreen()) {
                    transaction.add(R.id.container_frame_right, mFragment)
                            .addToBackStack(null);
                } else {
                    transaction.add(R.id.container_frame, mFragment)
                            .addToBackStack(null);
                }
                transaction.commit();
            } else {
                OpportunitiesInfoFragment mFragment = new OpportunitiesInfoFragment();
                Bundle mBundle = new Bundle();
                mBundle.putString("fromFragment", fromFragment);
                mBundle.putParcelable("opportunity", (Parcelable) adapterView.getItemAtPosition(position));
                mFragment.setArguments(mBundle);
                // index is recorded only in this branch, so updateList and the search paths refer
                // to rows opened here.
                index = position;
                if (mainActivity.isLargeScreen()) {
                    mainActivity.showUpButton(false);
                    // In large-screen opportunity mode the right pane is replaced without a
                    // back-stack entry, so each click swaps the shown record. In customer mode the
                    // fragment is added on the back stack instead.
                    if(Utils.IS_OPPORTUNITY)
                        transaction.replace(R.id.container_frame_right, mFragment);
                    else
                        transaction.add(R.id.container_frame_right, mFragment)
                                .addToBackStack(null);
                } else {
                    // The up button is shown only on small screens, where the info fragment covers
                    // the list.
                    mainActivity.showUpButton(true);
                    transaction.add(R.id.container_frame, mFragment)
                            .addToBackStack(null);
                }
                transaction.commit();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    void doFilter(String query) {
        // Does nothing until an adapter exists. getUIForScreen creates one for a non-empty list,
        // or for an empty list once the response has finished.
        if (customListViewAdapter != null)
            customListViewAdapter.getFilter().filter(query);
    }

    @Override
    void updateUI() {
        try{
            // Stops here when the host is not MainActivity.
            if (mainActivity == null) return;
            listView.setOnItemClickListener(this);
            // Resetting index makes getUIForScreen auto-open the first row on large screens.
            index = 0;
            if (Utils.IS_OPPORTUNITY) {
                // In opportunity mode the list is always reloaded from the singleton.
                mOpportunityList = LNApplicationData.getInstance().getOpportunity();
                mainActivity.showSearchMenu(true);
            }
            getUIForScreen(mOpportunityList);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void getUIForScreen(List<Opportunity> mOpportunityList) {
        // For a non-empty list, large-screen opportunity mode checks the row at index and clicks
        // it programmatically. That runs onItemClick and fills the right pane.
        if (mOpportunityList != null && mOpportunityList.size() > 0) {
            customListViewAdapter = new CustomListViewAdapter(getActivity(), mOpportunityList, "opportunity", Utils.IS_OPPORTUNITY);
            noDataText.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            listView.setAdapter(customListViewAdapter);
            if(mainActivity.isLargeScreen() && Utils.IS_OPPORTUNITY) {
                listView.setItemChecked(index, true);
                listView.performItemClick(listView, index, listView.getItemIdAtPosition(index));
            }
        } else {
            // An empty or null list shows the no-data text only after isResponseFinished; the
            // swipe container stays visible. An adapter is still built, so doFilter and updateList
            // have one to work with.
            if(mainActivity.isResponseFinished) {
                noDataText.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                customListViewAdapter = new CustomListViewAdapter(getActivity(), mOpportunityList, "opportunity", Utils.IS_OPPORTUNITY);
                if(Utils.IS_OPPORTUNITY)
                    mainActivity.showSearchMenu(false);
                // The right pane is cleared with EmptyFragment only when both flags are set on a
                // large screen.
                if(mainActivity.isLargeScreen() && Utils.IS_OPPORTUNITY && Utils.IS_CUSTOMER){
                    FragmentTransaction transaction = mainActivity.getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.container_frame_right, new EmptyFragment());
                    transaction.commit();
                }
            }
            else{
                // Before the response has finished, the no-data text is shown and the swipe
                // container is hidden. The list's own visibility is left as it was.
                noDataText.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setVisibility(View.GONE);
            }

        }

    }

    @Override
    void onSuccessRefreshResponse() {
        // Stops the spinner only in opportunity mode, and only while a refresh is running.
        if (swipeRefreshLayout != null && Utils.IS_OPPORTUNITY && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the new-entry screen's request code with RESULT_OK. Any exception in this
        // block is printed and dropped.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            try {
                mainActivity.showSearchMenu(true);
                Opportunity opportunity = data.getExtras().getParcelable("opportunity");
                if (opportunity != null) {
                    SearchView searchView = (SearchView) mainActivity.menu.findItem(R.id.actionSearch).getActionView();
                    // Collapses an open search and clears its query, so the rebuilt adapter shows
                    // the whole list including the new item.
                    if (!searchView.isIconified()) {
                        searchView.setQuery("",false);
                        searchView.setIconified(true);
                    }

                    mOpportunityList.add(opportunity);
                    customListViewAdapter = new CustomListViewAdapter(getActivity(), mOpportunityList, "opportunity", Utils.IS_OPPORTUNITY);
                    noDataText.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                    listView.setAdapter(customListViewAdapter);
                    // Scrolls to the position that Utils.setScrollPosition derives from the list.
                    // index is then set to the last row, the appended item; with 5 rows after the
                    // append, index becomes 4.
                    listView.setSelection(Utils.setScrollPosition(mOpportunityList));
                    index = mOpportunityList.size() - 1;
                    listView.setItemChecked(index, true);
                    // Only large-screen opportunity mode opens the new record in the right pane.
                    if (mainActivity != null && mainActivity.isLargeScreen() && Utils.IS_OPPORTUNITY) {
                        listView.performItemClick(listView, index, listView.getItemIdAtPosition(index));
                    }
                }
                // Runs whether or not a record came back, so the customer view always gets the
                // current count.
                updateOpportunityCountinCustomerInfoFragment(mOpportunityList.size());
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                }catch (Exception ex){
                    ex.printStackTrace(); }
            }
        }
    }

    /**
     * Acts only in customer mode. It broadcasts the count and an ArrayList copy of the list
     * through LocalBroadcastManager, under the action opportunitiesSize.
     */
    private void updateOpportunityCountinCustomerInfoFragment(int size) {
        if (Utils.IS_CUSTOMER) {
            Intent intent = new Intent();
            intent.setAction("opportunitiesSize");
            intent.putExtra("count",size);
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("opportunityList", new ArrayList<Opportunity>(mOpportunityList));
            intent.putExtra("bundle", bundle);
            LocalBroadcastManager.getInstance(mainActivity).sendBroadcast(intent);
        }
    }


    @Override
    void updateList(Intent intent) {
        try{
            // Does nothing before an adapter exists.
            if (mainActivity != null && customListViewAdapter != null) {
                Opportunity opportunity = intent.getExtras().getParcelable("opportunity");
                if (opportunity != null) {
                    // First updates every record in the source list whose number matches. Then it
                    // copies the same fields onto the adapter row at index, which is the row last
                    // opened, so index must still point at the edited record.
                    updateRecord(opportunity);
                    updatedRecord = opportunity;
                    Opportunity opportunityItem = (Opportunity) customListViewAdapter.getItem(index);
                    opportunityItem.setStatusDesc(opportunity.getStatusDesc());
                    opportunityItem.setSalesOffice(opportunity.getSalesOffice());
                    opportunityItem.setSalesOfficeDesc(opportunity.getSalesOfficeDesc());
                    opportunityItem.setSoldToBP(opportunity.getSoldToBP());
                    opportunityItem.setSoldToBPDescription(opportunity.getSoldToBPDescription());
                    opportunityItem.setAssignedTo(opportunity.getAssignedTo());
                    opportunityItem.setAssignedToDescription(opportunity.getAssignedToDescription());
                    opportunityItem.setExpectedCloseDate(opportunity.getExpectedCloseDate());
                    opportunityItem.setFirstContact(opportunity.getFirstContact());
                    opportunityItem.setSalesProcess(opportunity.getSalesProcess());
                    opportunityItem.setSalesProcessDesc(opportunity.getSalesProcessDesc());
                    opportunityItem.setIncludeForeCast(opportunity.isIncludeForeCast());
                    opportunityItem.setDesc(opportunity.getDesc());
                    opportunityItem.setPhase(opportunity.getPhase());
                    opportunityItem.setPhaseDescription(opportunity.getPhaseDescription());
                    // Redraws the rows with the copied values.
                    customListViewAdapter.notifyDataSetChanged();
                    // If the adapter still has rows, index is checked again, and in large-screen
                    // opportunity mode it is reopened. Otherwise the empty state is shown, and on
                    // large screens the right pane is cleared and Save is hidden.
                    if(customListViewAdapter.getList().size() > 0) {
                        if (mainActivity != null && mainActivity.isLargeScreen() && Utils.IS_OPPORTUNITY)
                            listView.performItemClick(listView, index, listView.getItemIdAtPosition(index));
                        listView.setItemChecked(index, true);
                    }
                    else{
                        noDataText.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                        customListViewAdapter = new CustomListViewAdapter(getActivity(),customListViewAdapter.getList(),"opportunity",Utils.IS_OPPORTUNITY);
                        if (mainActivity.isLargeScreen() && Utils.IS_OPPORTUNITY) {
                            mainActivity.getSupportFragmentManager().beginTransaction().replace(R.id.container_frame_right, new EmptyFragment()).commit();
                            if(mainActivity.menu !=null)
                                mainActivity.menu.findItem(R.id.actionSave).setVisible(false);
                        }
                    }
                    // Re-apply an active search so the filtered list reflects the edited record
                    SearchView searchView = (SearchView) mainActivity.menu.findItem(R.id.actionSearch).getActionView();
                    // With a search open, the filter is re-run on the lowercased, trimmed query.
                    // isRecordModified tells getIndexForUpdatedList to find the edited record in
                    // the filtered result.
                    if (!searchView.isIconified()) {
                        isRecordModified = true;
                        customListViewAdapter.getFilter().filter(searchView.getQuery().toString().toLowerCase().trim());
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    void updateSearchList() {
        try{
            // Acts only on large screens. It reattaches the adapter after a filter pass.
            if (mainActivity != null && mainActivity.isLargeScreen()) {
                if(customListViewAdapter != null) {
                    listView.setAdapter(customListViewAdapter);
                    if (customListViewAdapter.getCount() > 0) {
                        // When the filter leaves rows, index is recomputed and that row is clicked
                        // and checked, which reopens it in the right pane and shows Save. If the
                        // edited record's number lands at filtered position 2, row 2 is reopened.
                        getIndexForUpdatedList();
                        listView.performItemClick(listView, index, listView.getItemIdAtPosition(index));
                        listView.setItemChecked(index,true);
                        if(mainActivity !=null && mainActivity.menu !=null)
                            mainActivity.menu.findItem(R.id.actionSave).setVisible(true);
                        noDataText.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }
                    else{
                        // When the filter leaves no rows, the empty state is shown, Save is hidden
                        // and the right pane is cleared.
                        noDataText.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                        if(mainActivity !=null && mainActivity.menu !=null)
                            mainActivity.menu.findItem(R.id.actionSave).setVisible(false);
                        FragmentTransaction transaction = mainActivity.getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.container_frame_right, new EmptyFragment());
                        transaction.commit();
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    void updateSearchListIndex() {
        // Recomputes index the same way as updateSearchList, without clicking a row.
        getIndexForUpdatedList();
    }

    private void getIndexForUpdatedList() {
        // Runs only after an edit made during a search; otherwise index is left alone. The loop
        // keeps the last match. With no match, index stays 0; with matches at 1 and 3, it ends at
        // 3. The flag is cleared even when updatedRecord is null.
        if(isRecordModified) {
            if(updatedRecord !=null) {
                index = 0;
                List<Opportunity> filterArrayList = customListViewAdapter.getList();
                for (int i = 0; i < filterArrayList.size(); i++) {
                    if(updatedRecord.getNumber().equals(filterArrayList.get(i).getNumber()))
                        index = i;
                }
            }
            listView.setItemChecked(index,true);
            isRecordModified = false;
        }
    }

    private void updateRecord(Opportunity opportunity) {
        try {

            for (Opportunity item : mOpportunityList) {
                // Numbers are compared ignoring case, and every matching record is updated. Unlike
                // updateList, this also copies the status. Exceptions stop the loop and are
                // printed.
                if (item.getNumber().equalsIgnoreCase(opportunity.getNumber())) {
                    item.setStatus(opportunity.getStatus());
                    item.setStatusDesc(opportunity.getStatusDesc());
                    item.setSalesOffice(opportunity.getSalesOffice());
                    item.setSalesOfficeDesc(opportunity.getSalesOfficeDesc());
                    item.setSoldToBP(opportunity.getSoldToBP());
                    item.setSoldToBPDescription(opportunity.getSoldToBPDescription());
                    item.setAssignedTo(opportunity.getAssignedTo());
                    item.setAssignedToDescription(opportunity.getAssignedToDescription());
                    item.setExpectedCloseDate(opportunity.getExpectedCloseDate());
                    item.setFirstContact(opportunity.getFirstContact());
                    item.setSalesProcess(opportunity.getSalesProcess());
                    item.setSalesProcessDesc(opportunity.getSalesProcessDesc());
                    item.setIncludeForeCast(opportunity.isIncludeForeCast());
                    item.setDesc(opportunity.getDesc());
                    item.setPhase(opportunity.getPhase());
                    item.setPhaseDescription(opportunity.getPhaseDescription());
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // The action bar title is taken from the fromFragment argument on every resume; any
            // exception is printed.
            mainActivity.setActionBarTitle(fromFragment);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
