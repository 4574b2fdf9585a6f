/*
 * Shows the items of one opportunity as a list taken from the fragment arguments, and handles
 * taps, new items and edits. onActivityCreated reads the arguments, then updateUI builds the
 * adapter over the shared list and addFloatingActionButton adds a button that starts
 * ItemsDetailsScreen with request code 100. A tap opens ItemsDetailsFragment, stacked over the
 * list on small screens or in the right pane on large ones, and stores the tapped position in
 * index. onActivityResult appends a created item and broadcasts the new count and list, while
 * updateList copies an edited item into both the backing list and the adapter row at index. The
 * search overrides re-filter the adapter and re-select a row afterwards, and
 * getIndexForUpdatedList relies on the isRecordModified and updatedRecord values that updateList
 * leaves behind.
 */
package com.branerix.ln.customer360.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.branerix.ln.customer360.AnalyticsService;
import com.branerix.ln.customer360.R;
import com.branerix.ln.customer360.adapters.CustomListViewAdapter;
import com.branerix.ln.customer360.datamodels.Element;
import com.branerix.ln.customer360.datamodels.Item;
import com.branerix.ln.customer360.datamodels.Project;
import com.branerix.ln.customer360.datamodels.ProjectActivity;
import com.branerix.ln.customer360.helpers.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Class to display the Opportunity Items List
 */
public class OpportunityItemsListFragment extends BaseListFragment implements AdapterView.OnItemClickListener{

    private TextView noDataText;
    private CustomListViewAdapter mCustomListViewAdapter;
    /**
     * Backing list for the adapter. It starts empty and is replaced by the argument list when one
     * is passed. New items are appended to it and edits are written into it.
     */
    private List<Item> list = new ArrayList<>();
    private MainActivity mainActivity;
    private String fromFragment;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ListView listView;
    /**
     * Adapter position of the row last tapped or last appended. updateList edits the adapter row
     * at this position, so it must still point at the edited item when that method runs.
     */
    private int index;
    /**
     * Set by updateList only when an edit arrives while a search is open. getIndexForUpdatedList
     * acts on it once and then clears it.
     */
    private boolean isRecordModified = false;
    /**
     * Last edited item. Its position is used to find its row again after the list has been
     * re-filtered.
     */
    private Item updatedRecord;

    public OpportunityItemsListFragment() {
        super();
    }

    /**
     * Opportunity values from the arguments. They are passed on unchanged to both the details
     * fragment and the create screen.
     */
    String opportunityId;
    String opportunityDesc;
    String opportunityCurrency;
    /**
     * Root container that the floating button is added to. It is null if the layout has no
     * rootContainer.
     */
    LinearLayout linearLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_listview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        if(Utils.isRTL()){
            // Under right-to-left layout the whole fragment view is mirrored around its vertical
            // axis.
            view.setRotationY(180f);
        }

        listView = view.findViewById(R.id.listView);
        noDataText = view.findViewById(R.id.noDataText);
        swipeRefreshLayout = view.findViewById(R.id.swipe_container);

        linearLayout = view.findViewById(R.id.rootContainer);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Utils.trackLogThread("Fragment Created");

        AnalyticsService.getInstance().trackPage("opportunity items list screen - Android", this.getLifecycle());
        AnalyticsService.getInstance().trackPageEvent("opportunity items list screen launch - Android");

        // Any exception here, such as a host activity that is not a MainActivity, is only printed.
        // The remaining setup steps, including updateUI and the button, are then skipped.
        try {
            mainActivity = (MainActivity) getActivity();

            if (getArguments() != null) {
                fromFragment = getArguments().getString("fromFragment");
                // The list is taken from the arguments only when an opportunity ID and an item
                // list are present; otherwise it stays the empty list above.
                if(getArguments().getString("opportunityID") != null
                        && getArguments().getParcelableArrayList("opportunityItems") != null)
                    list = getArguments().getParcelableArrayList("opportunityItems");
                // The ID and description are read even when the list was not taken, so a create or
                // tap can still carry them.
                opportunityId = getArguments().getString("opportunityID");
                opportunityDesc = getArguments().getString("opportunityDesc");
                // Currency is only overwritten when present, so otherwise it stays null.
                if(getArguments().getString("opportunityCurrency") != null)
                    opportunityCurrency = getArguments().getString("opportunityCurrency");
            }

            // Pull-to-refresh is turned off. The list changes only through tap results, new items
            // and edits.
            swipeRefreshLayout.setEnabled(false);

            // The search menu starts visible only on large screens. updateUI hides it again if the
            // list is empty.
            if (mainActivity.isLargeScreen() == true) {
                mainActivity.showSearchMenu(true);
            } else {
                mainActivity.showSearchMenu(false);
            }

            // updateUI must run before the button is added, because it sets the click listener and
            // creates the adapter that the search and edit paths need.
            updateUI();
            addFloatingActionButton();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Public interface to handle item click events on the list items
     *
     * @param parent            adapter view
     * @param view              view which is clicked
     * @param position          item clicked position
     * @param id                row id of the clicked item
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AnalyticsService.getInstance().trackPageEvent("Click action to view Item details - Android");
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

        Fragment showDetailsFragment = new ItemsDetailsFragment();
        Bundle arguments = new Bundle();
        arguments.putString("fromFragment", fromFragment);
        // The item is read from the adapter, so after filtering the position maps to the filtered
        // row rather than to the backing list.
        arguments.putParcelable("item", (Parcelable) parent.getItemAtPosition(position));
        arguments.putString("opportunityId", opportunityId);
        arguments.putString("opportunityDesc", opportunityDesc);
        arguments.putString("opportunityCurrency", opportunityCurrency);
        // This position is relative to the adapter's current, possibly filtered, view. updateList
        // later uses it with getItem.
        index = position;
        showDetailsFragment.setArguments(arguments);
        // Small screens push the details over the list with an unnamed back-stack entry and show
        // Up. Large screens keep the list and use the right pane.
        if (mainActivity.isLargeScreen() == false) {
            mainActivity.showUpButton(true);
            transaction.add(R.id.container_frame, showDetailsFragment).addToBackStack(null);
        } else {
            mainActivity.showUpButton(false);
            // An earlier details entry is popped first, so the right pane holds only one.
            getActivity().getSupportFragmentManager().popBackStack("opportunityItemDetail", FragmentManager.POP_BACK_STACK_INCLUSIVE);
            transaction.add(R.id.container_frame_right, showDetailsFragment).addToBackStack("opportunityItemDetail");
        }
        transaction.commit();
    }

    /**
     * Method to do the search operation
     *
     * @param query to filter the list
     *
     */
    @Override
    void doFilter(String query) {
        // Nothing happens while the adapter is null, which is the case when the list was empty at
        // updateUI.
        if(mCustomListViewAdapter != null) {
            mCustomListViewAdapter.notifyDataSetChanged();
            mCustomListViewAdapter.getFilter().filter(query);
        }
    }

    /**
     * Method to populate data and update the UI
     *
     */
    @Override
    void updateUI() {
        try {
            // Without a MainActivity no adapter is built and the list keeps no click listener.
            if (mainActivity != null) {
                listView.setOnItemClickListener(this);
                if (list != null && list.size() > 0) {
                    noDataText.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                    mCustomListViewAdapter = new CustomListViewAdapter(mainActivity, list, "opportunity_items_list", false);
                    listView.setAdapter(mCustomListViewAdapter);
                } else {
                    noDataText.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                    mainActivity.showSearchMenu(false);
                }
                Utils.trackLogThread("UI updated");
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        // Logged on every call, including when mainActivity is null or an exception was caught.
        Utils.trackLogThread("UI updated");
    }

    /**
     * Method to add a floating button that opens the screen to create a new item
     */
    private void addFloatingActionButton(){
        // The event is tracked even when none of the flags below is set and no button is added.
        AnalyticsService.getInstance().trackPageEvent("notes button action - Android");
        // The button is added only when at least one of the three Utils flags is true.
        if (Utils.IS_OPPORTUNITY == true || Utils.IS_CUSTOMER == true || Utils.IS_ACTIVITY){
            FloatingActionButton fab = new FloatingActionButton(mainActivity);

            // Button size
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // LayoutParams margins are in pixels, so the spacing varies with screen density.
            params.setMargins(32, 32, 32, 32);
            fab.setLayoutParams(params);

            //icon
            fab.setImageResource(R.drawable.ic_add_white);

            //click listener action
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Handle the FloatingActionButton's click action.
                    Intent intent = new Intent(mainActivity, ItemsDetailsScreen.class);
                    // An empty Bundle is passed under "item" rather than an existing item.
                    intent.putExtra("item", new Bundle());
                    intent.putExtra("opportunityId", opportunityId);
                    intent.putExtra("opportunityDesc", opportunityDesc);
                    intent.putExtra("opportunityCurrency", opportunityCurrency);
                    // Request code 100 is the only code that onActivityResult acts on.
                    startActivityForResult(intent, 100);
                }
            });

            // add button to parent layout
            if (linearLayout != null)
                linearLayout.addView(fab);
        }
    }

    /**
     * Method to Update List with search results
     *
     */
    @Override
    void updateSearchList() {
       try {
           // Only large screens re-attach the adapter and auto-select, because only they show a
           // details pane beside the list.
           if (mainActivity != null && mainActivity.isLargeScreen()) {
               if (mCustomListViewAdapter != null) {
                   listView.setAdapter(mCustomListViewAdapter);

                   //Auto select first item
                   if (mCustomListViewAdapter.getCount() > 0) {
                       // performItemClick goes through onItemClick. It opens the first match in
                       // the right pane and sets index to 0.
                       listView.performItemClick(listView, 0, mCustomListViewAdapter.getItemId(0));
                       listView.setItemChecked(0, true);
                       noDataText.setVisibility(View.GONE);
                       listView.setVisibility(View.VISIBLE);
                   } else {
                       // With no matches the right pane is replaced by EmptyFragment, so no
                       // details of a filtered-out item stay on screen.
                       noDataText.setVisibility(View.VISIBLE);
                       listView.setVisibility(View.GONE);
                       FragmentTransaction transaction = mainActivity.getSupportFragmentManager().beginTransaction();
                       Fragment emptyFragment = new EmptyFragment();
                       transaction.replace(R.id.container_frame_right, emptyFragment);
                       transaction.commit();
                   }
               }
           }
       }
       catch (Exception e){
           e.printStackTrace();
       }
    }

    /**
     * Method to show the swipe refreshing call stop
     *
     */
    @Override
    void onSuccessRefreshResponse() {
        // The spinner is stopped only when Utils.IS_CUSTOMER_CALL is set and a refresh is in
        // progress.
        if (swipeRefreshLayout != null && Utils.IS_CUSTOMER_CALL) {
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the create screen (request 100) is handled. A null data
        // intent throws and is caught below.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {

            try {
                mainActivity.showSearchMenu(true);
                Item objItem = data.getExtras().getParcelable("opportunityItem");
                if (objItem != null) {
                    MenuItem btnSearch = mainActivity.menu.findItem(R.id.actionSearch);
                    SearchView objSearch = (SearchView) btnSearch.getActionView();
                    // An open search is cleared and collapsed, so the rebuilt adapter shows the
                    // full list including the new item.
                    if (!objSearch.isIconified()) {
                        objSearch.setQuery("", false);
                        objSearch.setIconified(true);
                    }

                    list.add(objItem);
                    // A new adapter is built instead of notifying the old one, because the old one
                    // is null when the list was empty before.
                    mCustomListViewAdapter = new CustomListViewAdapter(getActivity(), list, "opportunity_items_list", false);
                    noDataText.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                    listView.setAdapter(mCustomListViewAdapter);
                    listView.setSelection(Utils.setScrollPosition(list));
                    // The new item was appended, so it is the last row. updateList later edits the
                    // row at this index, unless a row is tapped first.
                    index = list.size() - 1;
                    listView.setItemChecked(index, true);
                    // Listeners receive the new total, for example 4 after appending to a list of
                    // 3.
                    updateOpportunityItemsCountinCustomerInfoFragment(list.size());
                }
            } catch (Exception ex) {
                try {
                    ex.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Method to broadcast the updated items count and list to the Customer Info Screen
     *
     */
    private void updateOpportunityItemsCountinCustomerInfoFragment(int count){
        Intent intent = new Intent();
        // Receivers registered with LocalBroadcastManager for this action receive the count and
        // the list.
        intent.setAction("opportunitiesItemsSize");
        intent.putExtra("count", count);
        Bundle idBundle = new Bundle();
        // A new ArrayList holds the entries as they are at this moment. Later adds to list do not
        // change it, but the Item objects inside are the same instances.
        idBundle.putParcelableArrayList("opportunityItemsList", new ArrayList<>(list));
        intent.putExtra("bundle", idBundle);
        LocalBroadcastManager.getInstance(mainActivity).sendBroadcast(intent);
    }

    /**
     * Method to update the record from the UI if any modifications happens in the operation
     *
     * @param data intent from the UI
     */
    @Override
    void updateList(Intent data) {
        try {
            if (mainActivity != null) { // Activity is not null
                if (mCustomListViewAdapter != null) {// Adapter is not null

                    // Both the backing list entry with the same position (updateRecord) and the
                    // adapter row at index (the tapped row) are updated, so filtered and unfiltered
                    // views agree.
                    Item objItem = data.getExtras().getParcelable("opportunityItem");
                    if(objItem != null) {
                        updateRecord(objItem);
                        updatedRecord = objItem;

                        // This row is taken from the adapter's current view at index. If that view
                        // is filtered it can differ from the backing-list entry found by position.
                        Item customerLine = (Item) mCustomListViewAdapter.getItem(index);
                        customerLine.setID(objItem.getID());
                        customerLine.setDescription(objItem.getDescription());
                        customerLine.setPosition(objItem.getPosition());
                        customerLine.setOrderQuantity(objItem.getOrderQuantity());
                        customerLine.setUom(objItem.getUom());
                        customerLine.setPrice(objItem.getPrice());
                        customerLine.setCurrency(objItem.getCurrency());
                        customerLine.setDiscountPercentage(objItem.getDiscountPercentage());
                        customerLine.setDiscountAmount(objItem.getDiscountAmount());
                        customerLine.setCurrency(objItem.getCurrency());
                        customerLine.setTotalAmount(objItem.getTotalAmount());
                        // Project, activity and element keep only their IDs, with empty
                        // descriptions. A missing one is copied as null.
                        customerLine.setProject(objItem.getProject() != null ? new Project(objItem.getProject().getId(), "") : null);
                        customerLine.setProjectActivity(objItem.getProjectActivity() != null ? new ProjectActivity(objItem.getProjectActivity().getId(), "",false) : null);
                        customerLine.setElement(objItem.getElement() != null ? new Element(objItem.getElement().getId(), "", false) : null);
                    }
                    // The list refresh, the empty check and the re-filter happen only when an
                    // edited item was returned.
                    if (objItem != null) {
                        mCustomListViewAdapter.notifyDataSetChanged();
                        // An empty adapter view clears the screen. On large screens the right pane
                        // is emptied and Save is hidden.
                        if(mCustomListViewAdapter.getList().size() > 0) {
                            listView.setItemChecked(index, true);
                        }
                        else {
                            noDataText.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                            mCustomListViewAdapter = new CustomListViewAdapter(getActivity(), mCustomListViewAdapter.getList(), "opportunity_items_list", false);

                            if (mainActivity.isLargeScreen()){
                                mainActivity.getSupportFragmentManager().beginTransaction()
                                        .replace(R.id.container_frame_right, new EmptyFragment())
                                        .commit();

                                if(mainActivity.menu != null) {
                                    MenuItem btnSave = mainActivity.menu.findItem(R.id.actionSave);
                                    btnSave.setVisible(false);
                                }
                            }
                        }
                        // The menu is read without a null check here. A failure is caught by the
                        // outer handler after the list has already been updated.
                        MenuItem btnSearch = mainActivity.menu.findItem(R.id.actionSearch);
                        SearchView objSearch = (SearchView) btnSearch.getActionView();
                        // With a search open, the flag is set and the filter re-runs with the
                        // trimmed, lower-cased query. This lets getIndexForUpdatedList reselect
                        // the edited row once filtering completes.
                        if(!objSearch.isIconified()) {
                            isRecordModified = true;
                            mCustomListViewAdapter.getFilter().filter(objSearch.getQuery().toString().toLowerCase().trim());
                        }
                    }
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Updates the modified record to list upon modification from UI
     *
     * @param objItem updated record
     */
    private void updateRecord(Item objItem){

        try {
            for (Item item : list) {
                // Only the line with the same position is overwritten. A null position throws and
                // is caught below, ending the loop.
                if (item.getPosition().equals(objItem.getPosition())) {
                    item.setID(objItem.getID());
                    item.setDescription(objItem.getDescription());
                    item.setPosition(objItem.getPosition());
                    item.setOrderQuantity(objItem.getOrderQuantity());
                    item.setUom(objItem.getUom());
                    item.setPrice(objItem.getPrice());
                    item.setCurrency(objItem.getCurrency());
                    item.setDiscountPercentage(objItem.getDiscountPercentage());
                    item.setDiscountAmount(objItem.getDiscountAmount());
                    item.setCurrency(objItem.getCurrency());
                    item.setTotalAmount(objItem.getTotalAmount());
                    // Unlike updateList, these three fields are not null-checked. A missing
                    // project, activity or element throws after the earlier fields were copied,
                    // leaving that item partly updated and stopping the loop.
                    item.setProject(new Project(objItem.getProject().getId(), ""));
                    item.setProjectActivity(new ProjectActivity(objItem.getProjectActivity().getId(), "",false));
                    item.setElement(new Element(objItem.getElement().getId(), "", false));
                }
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Method to identify the index of the updated record
     *
     */
    private void getIndexForUpdatedList() {
        // Does nothing unless updateList flagged an edit made during a search.
        if(isRecordModified == true){
            if(updatedRecord != null) {
                // The search starts at row 0, and row 0 is checked if no row matches. If several
                // rows match, the last one wins. For example, filtered positions 10, 30 and 20
                // with an updated position of 20 give index 2.
                index = 0;
                List<Item> listData = mCustomListViewAdapter.getList();
                for (int i = 0; i < listData.size(); i++) {
                    if (updatedRecord.getPosition().equals(listData.get(i).getPosition())) {
                        index = i;
                    }
                }
            }
            listView.setItemChecked(index , true);
            // Cleared so that later calls do nothing until the next flagged edit.
            isRecordModified = false;
        }
    }

    /**
     * Method to update the index of the list
     */
    @Override
    void updateSearchListIndex() {
        getIndexForUpdatedList();
    }

    /**
     * Method to update the name in the action bar
     */
    @Override
    public void onResume() {
        super.onResume();
        // The title comes from the "fromFragment" argument and is null if there were no arguments.
        mainActivity.setActionBarTitle(fromFragment);
    }
}
