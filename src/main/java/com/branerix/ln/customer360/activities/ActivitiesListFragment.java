/*
 * Shows a list of activity records such as tasks, appointments and calls, taking them from the
 * shared LNApplicationData store when the static flag Utils.IS_ACTIVITY is set and from the
 * fragment arguments otherwise. onActivityCreated reads the arguments, registers a local "fab"
 * receiver and calls updateUI, which picks the full list or the open-only subset from
 * getOnlyActivities and hands it to getUIForScreen to rebuild the adapter. A floating action menu
 * starts task and appointment or call screens with request codes 100 and 101, and onActivityResult
 * appends the returned record and redraws. Edited records come back through updateList, which
 * patches the row at the shared index field; on large screens the chosen row is clicked in code to
 * open its details in the right pane.
 */
package com.branerix.ln.customer360.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.branerix.ln.customer360.AnalyticsService;
import com.branerix.ln.customer360.R;
import com.branerix.ln.customer360.adapters.CustomListViewAdapter;
import com.branerix.ln.customer360.datamodels.Activity;
import com.branerix.ln.customer360.datamodels.LNApplicationData;
import com.branerix.ln.customer360.helpers.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Answers row taps, floating-button taps and the two filter menu items itself. It also overrides
 * the base hooks doFilter, updateUI, updateList, updateSearchList, updateSearchListIndex and
 * onSuccessRefreshResponse. Because it passes itself to setOnRefreshListener, BaseListFragment
 * must supply SwipeRefreshLayout's refresh listener.
 */
public class ActivitiesListFragment extends BaseListFragment implements AdapterView.OnItemClickListener,
        View.OnClickListener, MenuItem.OnMenuItemClickListener {

    private ListView mActivitiesListView;
    LinearLayout linearLayout;
    private TextView noDataText;
    /**
     * Row position in the list currently bound to the adapter, which may be a filtered subset and
     * not mActivitiesList. updateList patches the row at this position. doFilter, updateUI and
     * both filter menu items reset it to 0.
     */
    int index = 0;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Full list of records for this screen; it is replaced by the argument list or the store's
     * list, and new records from onActivityResult are appended to it.
     */
    private List<Activity> mActivitiesList = new ArrayList<>();
    /**
     * isRecordUpdated is set by updateList when a search query is re-applied, and getUpdatedIndex
     * reads and clears it once.
     */
    boolean isRecordUpdated, isManagerActivity;
    /**
     * Rebuilt on every getUIForScreen call; its getList() holds the rows shown, after any search
     * filtering.
     */
    CustomListViewAdapter mCustomListViewAdapter;
    /**
     * Last record passed to updateList; getUpdatedIndex uses its activity ID to find the row again
     * after the search filter has re-run.
     */
    Activity updatedRecord;
    FloatingActionButton fabAdd, fabTaskButton, fabCallButton, fabAppointmentButton;
    LinearLayout fabTaskButtonLayout, fabCallButtonLayout, fabAppointmentButtonLayout;
    /**
     * Overlay shown behind the open floating menu; tapping it closes the menu through onClick.
     */
    View fabMenu;
    TextView fabTaskButtonText, fabCallButtonText, fabAppointmentButtonText;
    /**
     * Title string from the arguments; it is forwarded to the detail fragments and set as the
     * action bar title in onResume.
     */
    private String fromFragment;

    /**
     * Handles the local "fab" broadcast as a back press: an open floating menu is closed first,
     * and otherwise the press goes to the host's onBackPressed. It is registered in
     * onActivityCreated and unregistered in onDestroyView.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Utils.IS_FABOPEN) {
                closeFabMenu();
            } else {
                mainActivity.onBackPressed();
            }
        }
    };
    /**
     * Set only when the host activity is a MainActivity; almost every method reads it.
     */
    private MainActivity mainActivity;
    /**
     * Last tapped record in the activity, opportunity or customer contexts; its attendees are
     * copied into the shared store before details open.
     */
    private Activity mSelectedActivity = new Activity();
    /**
     * Remembers the filter choice: false means open records only, true means show all.
     * updateFilterAndSearchIcon uses it to re-check the menu item and pick the filter icon.
     */
    private Boolean isShowAlSelected = false;

    public ActivitiesListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_listview, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Mirrors the whole view around the Y axis in right-to-left locales, except on the
        // top-level activities screen.
        if (Utils.isRTL() && !Utils.IS_ACTIVITY)
            view.setRotationY(180);

        mActivitiesListView = (ListView) view.findViewById(R.id.listView);
        linearLayout = (LinearLayout) view.findViewById(R.id.rootContainer);
        noDataText = (TextView) view.findViewById(R.id.noDataText);

        swipeRefreshLayout = (SwipeRefreshLayout) view
                .findViewById(R.id.swipe_container);
        fabTaskButton = view.findViewById(R.id.fabTaskButton);
        fabAppointmentButton = view.findViewById(R.id.fabAppointmentButton);
        fabCallButton = view.findViewById(R.id.fabCallButton);
        fabAdd = view.findViewById(R.id.fabAdd);
        fabTaskButtonLayout = view.findViewById(R.id.fabTaskLayout);
        fabAppointmentButtonLayout = view.findViewById(R.id.fabAppointmentLayout);
        fabCallButtonLayout = view.findViewById(R.id.fabCallLayout);
        fabMenu = view.findViewById(R.id.fabMenu);
        fabTaskButtonText = view.findViewById(R.id.fabTaskText);
        fabCallButtonText = view.findViewById(R.id.fabCallText);
        fabAppointmentButtonText = view.findViewById(R.id.fabAppointmentText);

        // The floating menu layout is made visible only in the activities, customer and
        // opportunity contexts; otherwise it keeps its layout default.
        if (Utils.IS_ACTIVITY || Utils.IS_CUSTOMER || Utils.IS_OPPORTUNITY)
            view.findViewById(R.id.floatingActionMenuLayout).setVisibility(View.VISIBLE);

        // Each button and its text label share one case in onClick, so tapping either starts the
        // same screen.
        fabAppointmentButton.setOnClickListener(this);
        fabAdd.setOnClickListener(this);
        fabTaskButton.setOnClickListener(this);
        fabMenu.setOnClickListener(this);
        fabAppointmentButtonText.setOnClickListener(this);
        fabTaskButtonText.setOnClickListener(this);
        fabCallButton.setOnClickListener(this);
        fabCallButtonText.setOnClickListener(this);

        // trackPage is given the fragment lifecycle along with the page name.
        AnalyticsService.getInstance().trackPage("Activities screen - Android", getLifecycle());
        AnalyticsService.getInstance().trackPageEvent("Activities screen launch - Android");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Any exception here is only printed, which leaves the list unbound.
        try {
            Utils.trackLogThread(" Activities Fragment created");

            if (getArguments() != null) {

                fromFragment = getArguments().getString("fromFragment");

                // In the top-level screen the list comes from the shared store; elsewhere it comes
                // from the "activities" argument. Without arguments, the field keeps its initial
                // empty list.
                if (!Utils.IS_ACTIVITY)
                    mActivitiesList = getArguments().getParcelableArrayList("activities");
                else
                    mActivitiesList = LNApplicationData.getInstance().getActivities();
            }


            // The receiver, row click listener and first render happen only when hosted by
            // MainActivity.
            if (getActivity() instanceof MainActivity) {
                mainActivity = (MainActivity) getActivity();
                if (mainActivity != null) {
                    // Pull-to-refresh is enabled only on the top-level activities screen;
                    // onSuccessRefreshResponse stops its spinner.
                    if (Utils.IS_ACTIVITY) {
                        mainActivity.currentFragment(this);
                        swipeRefreshLayout.setEnabled(true);
                        swipeRefreshLayout.setOnRefreshListener(this);
                    } else {
                        swipeRefreshLayout.setEnabled(false);
                        // In embedded contexts the search menu starts visible on large screens and
                        // hidden on small ones; updateFilterAndSearchIcon later sets it from the
                        // adapter's row count.
                        if (mainActivity.isLargeScreen()) {
                            mainActivity.showSearchMenu(true);
                        } else {
                            mainActivity.showSearchMenu(false);
                        }
                    }
                    LocalBroadcastManager.getInstance(mainActivity)
                            .registerReceiver(broadcastReceiver, new IntentFilter("fab"));
                    // The row listener must be set before updateUI, because getUIForScreen may
                    // call performItemClick, which reaches onItemClick only through this listener.
                    mActivitiesListView.setOnItemClickListener(this);
                    updateUI();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // 100: a new task was created
        if (requestCode == 100) {
            // A result other than RESULT_OK leaves the list unchanged.
            if (resultCode == android.app.Activity.RESULT_OK) {
                try {
                    mainActivity.showSearchMenu(true);
                    // The created record comes back in the "activity" extra and is appended to the
                    // full list. If data or its extras are missing, the exception is caught and
                    // nothing is redrawn.
                    mActivitiesList.add((com.branerix.ln.customer360.datamodels.Activity) data.getExtras().get("activity"));
                    Utils.trackLogThread("new activity created");

                    if (mainActivity.menu.findItem(R.id.activitiesOnly).isChecked()) {
                        getUIForScreen(getOnlyActivities());
                        mActivitiesListView.setSelection(Utils.setScrollPosition(getOnlyActivities()));
                        List<Activity> mOnlyActivitiesList = getOnlyActivities();
                        getUIForScreen(mOnlyActivitiesList);
                        mActivitiesListView.setSelection(Utils.setScrollPosition(getOnlyActivities()));
                        // The new record is the last element of the full list. indexOf returns -1
                        // when it was filtered out for a held or completed status, and then no row
                        // is selected.
                        int newIndex = mOnlyActivitiesList.indexOf(mActivitiesList.get(mActivitiesList.size() - 1));
                        if (newIndex >= 0) {
                            index = newIndex;
                            mActivitiesListView.setItemChecked(index, true);
                            // On large screens in the top-level screen, the programmatic click
                            // opens the new record in the right pane.
                            if (mainActivity != null && mainActivity.isLargeScreen() && Utils.IS_ACTIVITY)
                                mActivitiesListView.performItemClick(mActivitiesListView, index, mActivitiesListView.getItemIdAtPosition(index));
                        }
                    } else {
                        getUIForScreen(mActivitiesList);
                        mActivitiesListView.setSelection(Utils.setScrollPosition(mActivitiesList));
                        // The unfiltered list ends with the new record; for example, after the add
                        // makes 5 records, index becomes 4.
                        index = mActivitiesList.size() - 1;
                        mActivitiesListView.setItemChecked(index, true);
                        if (mainActivity != null && mainActivity.isLargeScreen() && Utils.IS_ACTIVITY)
                            mActivitiesListView.performItemClick(mActivitiesListView, index, mActivitiesListView.getItemIdAtPosition(index));
                    }
                    // Tells the opportunity or customer info screen the new total.
                    updateActivitiesCountInOpportunityInfoScreen(mActivitiesList.size());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        // 101: a new appointment or call was created
        } else if (requestCode == 101) {
            if (resultCode == android.app.Activity.RESULT_OK) {
                try {
                    mainActivity.showSearchMenu(true);
                    // Collapses an open search: the query is cleared without submitting (false),
                    // so the rebuilt list is not shown under a stale query.
                    SearchView searchView = (SearchView) mainActivity.menu.findItem(R.id.actionSearch).getActionView();
                    if (!searchView.isIconified()) {
                        searchView.setQuery("", false);
                        searchView.setIconified(true);
                    }
                    mActivitiesList.add((com.branerix.ln.customer360.datamodels.Activity) data.getExtras().get("activity"));
                    Utils.trackLogThread("new activity created");
                    // Same selection logic as for request code 100: open-only filtered view or
                    // full list.
                    if (mainActivity.menu.findItem(R.id.activitiesOnly).isChecked()) {
                        List<Activity> mOnlyActivitiesList = getOnlyActivities();

                        getUIForScreen(mOnlyActivitiesList);
                        mActivitiesListView.setSelection(Utils.setScrollPosition(getOnlyActivities()));
                        // Again -1 when the new record's status keeps it out of the open-only
                        // subset.
                        int newIndex = mOnlyActivitiesList.indexOf(mActivitiesList.get(mActivitiesList.size() - 1));
                        if (newIndex >= 0) {
                            index = newIndex;
                            mActivitiesListView.setItemChecked(index, true);
                            if (mainActivity != null && mainActivity.isLargeScreen() && Utils.IS_ACTIVITY)
                                mActivitiesListView.performItemClick(mActivitiesListView, index, mActivitiesListView.getItemIdAtPosition(index));
                        }

                    } else {
                        getUIForScreen(mActivitiesList);
                        mActivitiesListView.setSelection(Utils.setScrollPosition(mActivitiesList));
                        index = mActivitiesList.size() - 1;
                        mActivitiesListView.setItemChecked(index, true);
                        if (mainActivity != null && mainActivity.isLargeScreen() && Utils.IS_ACTIVITY)
                            mActivitiesListView.performItemClick(mActivitiesListView, index, mActivitiesListView.getItemIdAtPosition(index));
                    }
                    // Broadcasts the count after the list has grown by one.
                    updateActivitiesCountInOpportunityInfoScreen(mActivitiesList.size());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Only in the opportunity and customer contexts, sends a local "activitiesSize" broadcast
     * carrying the count and the record list. The list is put into a new ArrayList because
     * putParcelableArrayList takes an ArrayList and the field is declared as a List.
     */
    private void updateActivitiesCountInOpportunityInfoScreen(int count) {
        if (Utils.IS_OPPORTUNITY || Utils.IS_CUSTOMER) {
            Intent intent = new Intent();
            intent.setAction("activitiesSize");
            intent.putExtra("count", count);
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("activityList", new ArrayList<>(mActivitiesList));
            intent.putExtra("bundle", bundle);
            LocalBroadcastManager.getInstance(mainActivity)
                    .sendBroadcast(intent);
        }
    }

    /**
     * Opens the tapped record. The activity, opportunity and customer contexts get
     * ActivityInfoFragment and record the index and attendees; other contexts get
     * ActivityDetailsFragment. On small screens the keyboard is closed afterwards.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        AnalyticsService.getInstance().trackPageEvent("Click action to view Activity details - Android");

        FragmentTransaction transaction = mainActivity.getSupportFragmentManager()
                .beginTransaction();
        // Resets the shared form-edited flag before a new detail screen opens.
        Utils.IS_FORM_EDITED = false;
        try {
            if (Utils.IS_ACTIVITY || Utils.IS_OPPORTUNITY || Utils.IS_CUSTOMER) {
                ActivityInfoFragment mActivityInfoFragment = new ActivityInfoFragment();
                Bundle args = new Bundle();
                args.putString("fromFragment", fromFragment);
                // The position refers to the adapter's current, possibly search-filtered rows, not
                // to mActivitiesList.
                Activity activity = (Activity) adapterView.getItemAtPosition(i);
                args.putParcelable("activity", activity);
                args.putInt("list_pos", i);
                mSelectedActivity = (Activity) adapterView.getItemAtPosition(i);
                // The shared attendee list is always cleared, so a record without attendees leaves
                // it empty.
                LNApplicationData.getInstance().getAttendees().clear();
                if (mSelectedActivity.getAttendees() != null)
                    LNApplicationData.getInstance().getAttendees().addAll(mSelectedActivity.getAttendees());
                mActivityInfoFragment.setArguments(args);
                // Kept so updateList can later patch this same row when the edited record returns.
                index = i;
                if (mainActivity.isLargeScreen()) {
                    mainActivity.showUpButton(false);
                    // On the top-level screen the right pane is replaced with no back stack entry,
                    // so each tap swaps the details; other contexts add the pane and push it on
                    // the back stack.
                    if (Utils.IS_ACTIVITY)
                        transaction.replace(R.id.container_frame_right, mActivityInfoFragment);
                    else
                        transaction.add(R.id.container_frame_right, mActivityInfoFragment).addToBackStack(null);
                } else {
                    mainActivity.showUpButton(true);
                    transaction
                            .add(R.id.container_frame, mActivityInfoFragment).addToBackStack(null);
                }
                transaction.commit();

            } else {
                // This path neither updates index nor copies attendees.
                ActivityDetailsFragment mActivityDetailsFragment = new ActivityDetailsFragment();
                Bundle args = new Bundle();
                args.putString("fromFragment", fromFragment);
                Activity activity = (Activity) adapterView.getItemAtPosition(i);
                args.putParcelable("activity", activity);
                args.putInt("list_pos", i);

                mActivityDetailsFragment.setArguments(args);
                // Details go to the right pane on large screens or over the list on small ones,
                // and are pushed on the back stack either way.
                if (mainActivity.isLargeScreen()) {
                    transaction.add(R.id.container_frame_right, mActivityDetailsFragment).addToBackStack(null);
                } else {
                    transaction
                            .add(R.id.container_frame, mActivityDetailsFragment).addToBackStack(null);
                }
                transaction.commit();
            }

            // The keyboard is closed only on small screens, where the details cover the list.
            if (!mainActivity.isLargeScreen())
                mainActivity.closeKeyboard();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Consumes the search item so it does nothing more here; all other items go to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.actionSearch:
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Resets the row to 0 and asks the adapter's Filter to narrow the rows; android.widget.Filter
     * does this work asynchronously. With no adapter yet, the text is ignored.
     */
    @Override
    void doFilter(String text) {
        index = 0;
        if (mCustomListViewAdapter != null) {
            mCustomListViewAdapter.notifyDataSetChanged();
            mCustomListViewAdapter.getFilter().filter(text);
        }
    }

    /**
     * Unregisters the receiver added in onActivityCreated, which ran only when mainActivity was
     * set.
     */
    @Override
    public void onDestroyView() {
        if (mainActivity != null && broadcastReceiver != null) {
            LocalBroadcastManager.getInstance(mainActivity)
                    .unregisterReceiver(broadcastReceiver);
        }
        super.onDestroyView();
    }

    /**
     * Re-reads the store list on the top-level screen and chooses which rows to show. With neither
     * filter item checked, it checks activitiesOnly and shows open records. If the menu is still
     * null there, the chosen list stays empty and the empty state is shown. Embedded contexts
     * always show the full list.
     */
    @Override
    void updateUI() {
        try {
            if (Utils.IS_ACTIVITY)
                mActivitiesList = LNApplicationData.getInstance().getActivities();

            if (mActivitiesList != null) {
                index = 0;
                List<Activity> mOnlyActivitiesList = new ArrayList<>();
                if (Utils.IS_ACTIVITY) {
                    if (mainActivity.menu != null) {
                        if (mainActivity.menu.findItem(R.id.activitiesOnly).isChecked()) {
                            mOnlyActivitiesList = getOnlyActivities();
                        } else if (mainActivity.menu.findItem(R.id.showAll).isChecked()) {
                            mOnlyActivitiesList = mActivitiesList;
                        } else {
                            // Makes open-only the default on first render.
                            mainActivity.menu.findItem(R.id.activitiesOnly).setChecked(true);
                            mOnlyActivitiesList = getOnlyActivities();
                        }
                    }
                } else {
                    mOnlyActivitiesList = mActivitiesList;
                }
                getUIForScreen(mOnlyActivitiesList);
                updateFilterAndSearchIcon();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-attaches this fragment as the click listener of both filter items on each call, and sets
     * the checked item and filter icon from isShowAlSelected. The active icon means open-only. The
     * search menu is shown only when the adapter has rows.
     */
    private void updateFilterAndSearchIcon() {
        if (Utils.IS_ACTIVITY) {
            if (mainActivity.menu != null) {
                mainActivity.menu.findItem(R.id.actionFilter).setVisible(true);
                mainActivity.menu.findItem(R.id.activitiesOnly).setOnMenuItemClickListener(ActivitiesListFragment.this);
                mainActivity.menu.findItem(R.id.showAll).setOnMenuItemClickListener(ActivitiesListFragment.this);
                if (isShowAlSelected) {
                    mainActivity.menu.findItem(R.id.showAll).setChecked(true);
                    mainActivity.menu.findItem(R.id.actionFilter).setIcon(R.drawable.ic_filter_white_icon);
                } else {
                    mainActivity.menu.findItem(R.id.activitiesOnly).setChecked(true);
                    mainActivity.menu.findItem(R.id.actionFilter).setIcon(R.drawable.ic_filter_active_white_icon);
                }
            }
        } else {
            if (mainActivity.menu != null) {
                mainActivity.menu.findItem(R.id.actionFilter).setVisible(false);
            }
        }
        // With no adapter yet, the search menu keeps its current visibility.
        if (mCustomListViewAdapter != null) {
            mainActivity.showSearchMenu((
                    mCustomListViewAdapter.getCount() > 0));
        }
    }

    /**
     * Builds a new list on each call, so callers that edit it do not change mActivitiesList. For
     * example, statuses open, held, completed, open give two records.
     */
    public List<Activity> getOnlyActivities() {
        List<Activity> onlyActivitiesList = new ArrayList<>();
        try {
            // held and completed activities are left out
            for (Activity activity : mActivitiesList) {
                // The comparison is case-sensitive. A record with a null status ID throws, and the
                // loop stops, returning only the records collected so far.
                if (!activity.getStatusID().equals("held")
                        && !activity.getStatusID().equals("completed"))
                    onlyActivitiesList.add(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return onlyActivitiesList;

    }

    /**
     * Applies an edited record from the detail screen. updateShowAll first patches every matching
     * record in the full list by ID; then the adapter row at index gets the new fields. index must
     * still point at the row that was opened.
     */
    @Override
    void updateList(Intent data) {
        try {
            if (mCustomListViewAdapter != null) {
                Activity activity = data.getExtras().getParcelable("activity");

                if (activity != null) {
                    // Patches the full list by activity ID before the shown row is changed.
                    updateShowAll(activity);
                    updatedRecord = activity;
                    // Read from the shown rows, so under search or the open-only filter this can
                    // be a different object from the one in mActivitiesList.
                    Activity updatedActivity = (Activity) mCustomListViewAdapter.getItem(index);

                    updatedActivity.setStatusID(activity.getStatusID());
                    updatedActivity.setStatus(activity.getStatus());
                    updatedActivity.setDueDate(activity.getDueDate());
                    updatedActivity.setEndDate(activity.getEndDate());
                    updatedActivity.setStartDate(activity.getStartDate());
                    updatedActivity.setReminderCheck(activity.isReminderCheck());
                    updatedActivity.setReminderDate(activity.getReminderDate());
                    updatedActivity.setReminderValue(activity.getReminderValue());
                    updatedActivity.setStatus(activity.getStatus());
                    updatedActivity.setType(activity.getType());
                    updatedActivity.setActivityID(activity.getActivityID());
                    updatedActivity.setSubject(activity.getSubject());
                    updatedActivity.setRefBP(activity.getRefBP());
                    updatedActivity.setDurationInHours(activity.getDurationInHours());
                    updatedActivity.setDurationInMinutes(activity.getDurationInMinutes());
                    updatedActivity.setDirection(activity.getDirection());
                    updatedActivity.setShowTimeAs(activity.getShowTimeAs());
                    updatedActivity.setTaskTypeID(activity.getTaskTypeID());

                    // When open-only is active and the edit closes the record (held or completed),
                    // the row no longer fits the filter.
                    if (mainActivity.menu != null && mainActivity.menu.findItem(R.id.activitiesOnly).isChecked()
                            && (activity.getStatusID().equals("held")
                            || activity.getStatusID().equals("completed"))) {

                        // Removes the row, selects the new first row and, on large screens, opens
                        // it; an empty result shows the no-data state instead.
                        mCustomListViewAdapter.getList().remove(index);
                        index = 0;
                        mCustomListViewAdapter.notifyDataSetChanged();
                        if (mCustomListViewAdapter.getList().size() > 0) {
                            if (mainActivity.isLargeScreen())
                                mActivitiesListView.performItemClick(mActivitiesListView, index, mActivitiesListView.getItemIdAtPosition(index));
                            mActivitiesListView.setItemChecked(index, true);

                        } else {
                            noDataText.setVisibility(View.VISIBLE);
                            mActivitiesListView.setVisibility(View.GONE);
                            // Keeps a non-null adapter over the now-empty rows while the list view
                            // is hidden.
                            mCustomListViewAdapter = new CustomListViewAdapter(getActivity(), mCustomListViewAdapter.getList(),
                                    "activity", Utils.IS_ACTIVITY);
                            if (mainActivity.isLargeScreen() && Utils.IS_ACTIVITY) {
                                mainActivity.getSupportFragmentManager()
                                        .beginTransaction().replace(R.id.container_frame_right, new EmptyFragment()).commit();
                                if (mainActivity.menu != null)
                                    mainActivity.menu.findItem(R.id.actionSave).setVisible(false);
                            }
                        }
                    }

                    // Redraws the patched row whether or not it was removed.
                    mCustomListViewAdapter.notifyDataSetChanged();
                    // If a search is open, re-runs the same query in lower case with spaces
                    // trimmed, and marks isRecordUpdated so getUpdatedIndex can find the edited
                    // row again.
                    SearchView searchView = (SearchView) mainActivity.menu.findItem(R.id.actionSearch).getActionView();

                    if (!searchView.isIconified()) {
                        isRecordUpdated = true;
                        mCustomListViewAdapter.getFilter().filter(searchView.getQuery().toString().toLowerCase().trim());
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    void updateSearchList() {
        try {
            // Runs only on large screens with an adapter. It rebinds the adapter after a search
            // and then either opens a row in the right pane or shows an empty pane.
            if (mainActivity != null && mainActivity.isLargeScreen() && mCustomListViewAdapter != null) {
                mActivitiesListView.setAdapter(mCustomListViewAdapter);
                if (mCustomListViewAdapter.getCount() > 0) {
                    // After an edit this moves index to the edited record's new position;
                    // otherwise index keeps its value.
                    getUpdatedIndex();
                    mActivitiesListView.performItemClick(mActivitiesListView, index, mCustomListViewAdapter.getItemId(index));
                    mActivitiesListView.setItemChecked(index, true);
                    noDataText.setVisibility(View.GONE);
                    mActivitiesListView.setVisibility(View.VISIBLE);
                    if (mainActivity.menu != null)
                        mainActivity.menu.findItem(R.id.actionSave).setVisible(true);
                } else {
                    // With no matching rows, the right pane is replaced with EmptyFragment and the
                    // save action is hidden.
                    noDataText.setVisibility(View.VISIBLE);
                    mActivitiesListView.setVisibility(View.GONE);
                    if (mainActivity.menu != null)
                        mainActivity.menu.findItem(R.id.actionSave).setVisible(false);
                    FragmentTransaction transaction = mainActivity
                            .getSupportFragmentManager()
                            .beginTransaction();
                    transaction.replace(R.id.container_frame_right, new EmptyFragment());
                    transaction.commit();

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only once after updateList set isRecordUpdated. It scans the shown rows for
     * updatedRecord's activity ID and uses the last match, falling back to 0. For example, with
     * IDs A, B, C and updated B, index becomes 1.
     */
    private void getUpdatedIndex() {
        if (isRecordUpdated) {
            if (updatedRecord != null) {
                // Index falls back to 0 when the edited record no longer matches the search.
                index = 0;
                List<Activity> mActivitiesList = (List<Activity>) mCustomListViewAdapter.getList();
                for (int i = 0; i < mActivitiesList.size(); i++) {
                    if (updatedRecord.getActivityID().equals(mActivitiesList.get(i).getActivityID())) {
                        index = i;
                    }
                }
            }
            mActivitiesListView.setItemChecked(index, true);
            // Cleared so later searches do not move the selection again.
            isRecordUpdated = false;
        }
    }

    /**
     * Delegates to getUpdatedIndex, which acts only after an edit.
     */
    @Override
    void updateSearchListIndex() {
        getUpdatedIndex();
    }

    @Override
    void onSuccessRefreshResponse() {
        // Stops the spinner only on the top-level screen and only if it is running.
        if (swipeRefreshLayout != null && Utils.IS_ACTIVITY && swipeRefreshLayout.isRefreshing())
            swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Copies fields from the edited record into each record of the full list whose activity ID
     * matches, ignoring case. Durations, direction, showTimeAs and reminder value are not copied
     * here, unlike in updateList.
     */
    private void updateShowAll(Activity activity) {
        try {
            Iterator<Activity> iterator = mActivitiesList.iterator();
            Utils.trackLogThread("updated activity");
            while (iterator.hasNext()) {
                Activity updatedActivity = iterator.next();
                // A null activity ID throws, and the catch below ends the loop.
                if (activity.getActivityID().equalsIgnoreCase(updatedActivity.getActivityID())) {
                    updatedActivity.setStatusID(activity.getStatusID());
                    updatedActivity.setStatus(activity.getStatus());
                    updatedActivity.setStatusID(activity.getStatusID());
                    updatedActivity.setDueDate(activity.getDueDate());
                    updatedActivity.setEndDate(activity.getEndDate());
                    updatedActivity.setStartDate(activity.getStartDate());
                    updatedActivity.setReminderCheck(activity.isReminderCheck());
                    updatedActivity.setReminderDate(activity.getReminderDate());
                    updatedActivity.setStatus(activity.getStatus());
                    updatedActivity.setType(activity.getType());
                    updatedActivity.setActivityID(activity.getActivityID());
                    updatedActivity.setSubject(activity.getSubject());
                    updatedActivity.setRefBP(activity.getRefBP());
                    updatedActivity.setTaskTypeID(activity.getTaskTypeID());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The add button toggles the floating menu, and the overlay closes it. Call and appointment
     * both start AppointmentActivity with code 101, the call marked by isFromCall; a task starts
     * TaskActivity with code 100. Each launch then closes the menu.
     */
    @Override
    public void onClick(View view) {
        // Replaced in each launch case; the toggle and overlay cases never use it.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.fabAdd:
                if (!Utils.IS_FABOPEN)
                    showFabMenu();
                else
                    closeFabMenu();
                break;
            case R.id.fabCallButton:
            case R.id.fabCallText:
                AnalyticsService.getInstance().trackPageEvent("New Call button action - Android");
                intent = new Intent(mainActivity, AppointmentActivity.class);
                intent.putExtra("isFromCall", true);
                // In the customer and opportunity contexts the "opportunityID" argument is passed
                // to the create screen.
                if (Utils.IS_CUSTOMER || Utils.IS_OPPORTUNITY) {
                    intent.putExtra("opportunityID", getArguments().getString("opportunityID"));
                }
                // Request code 101 makes onActivityResult append the returned appointment or call.
                startActivityForResult(intent, 101);
                closeFabMenu();
                break;
            case R.id.fabTaskButton:
            case R.id.fabTaskText:
                AnalyticsService.getInstance().trackPageEvent("New Task button action - Android");
                intent = new Intent(mainActivity, TaskActivity.class);
                if (Utils.IS_CUSTOMER || Utils.IS_OPPORTUNITY) {
                    intent.putExtra("opportunityID", getArguments().getString("opportunityID"));
                }
                startActivityForResult(intent, 100);
                closeFabMenu();
                break;
            case R.id.fabAppointmentButton:
            case R.id.fabAppointmentText:
                AnalyticsService.getInstance().trackPageEvent("New Appointment button action - Android");
                intent = new Intent(mainActivity, AppointmentActivity.class);
                if (Utils.IS_CUSTOMER || Utils.IS_OPPORTUNITY) {
                    intent.putExtra("opportunityID", getArguments().getString("opportunityID"));
                }
                startActivityForResult(intent, 101);
                closeFabMenu();
                break;
            case R.id.fabMenu:
                closeFabMenu();
                break;
        }
    }

    /**
     * Clears the static open flag, turns the add button back to 0 degrees, slides the option rows
     * back, hides the buttons, labels and overlay, and broadcasts that the menu is closed.
     */
    private void closeFabMenu() {
        try {
            // Set first so the "fab" receiver treats the next back press as a real back press.
            Utils.IS_FABOPEN = false;
            fabAdd.animate().rotation(0f).setDuration(100);
            fabTaskButton.animate().alpha(1f).rotation(90f).setDuration(100);
            fabAppointmentButton.animate().alpha(1f).rotation(90f).setDuration(100);
            fabCallButton.animate().alpha(1f).rotation(90f).setDuration(100);
            fabMenu.animate().alpha(0f);

            fabTaskButton.setVisibility(View.GONE);
            fabTaskButtonLayout.animate().alpha(1f).translationY(0).alpha(1).translationY(0);
            fabAppointmentButtonLayout.animate().alpha(1f).translationY(0).alpha(1).translationY(0);
            fabCallButtonLayout.animate().alpha(1f).translationY(0).alpha(1).translationY(0);

            fabTaskButtonText.setVisibility(View.GONE);
            fabAppointmentButtonText.setVisibility(View.GONE);
            fabCallButton.setVisibility(View.GONE);
            fabCallButtonText.setVisibility(View.GONE);
            fabMenu.setVisibility(View.GONE);
            fabAppointmentButton.setVisibility(View.GONE);
            // Lets other screens listening for "isFab" react to the closed menu.
            viewForInfoScreen(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the static open flag, turns the add button 135 degrees, shows each option with its
     * label and the overlay, and broadcasts that the menu is open.
     */
    private void showFabMenu() {
        try {
            Utils.IS_FABOPEN = true;
            fabAdd.animate().rotation(135f).setDuration(100);
            fabTaskButton.setVisibility(View.VISIBLE);
            fabAppointmentButton.setVisibility(View.VISIBLE);
            fabTaskButtonText.setVisibility(View.VISIBLE);
            fabAppointmentButtonText.setVisibility(View.VISIBLE);
            fabCallButton.setVisibility(View.VISIBLE);
            fabCallButtonText.setVisibility(View.VISIBLE);
            fabMenu.setVisibility(View.VISIBLE);
            // Each option row slides up by its own dimension resource, so the rows stack above the
            // add button.
            fabAppointmentButtonLayout.animate().alpha(1f).translationY(-getResources().getDimension(R.dimen.fab125)).alpha(1);
            fabTaskButtonLayout.animate().alpha(1f).translationY(-getResources().getDimension(R.dimen.fab70)).alpha(1);
            fabTaskButton.animate().alpha(1f).rotation(0).setDuration(100);
            fabAppointmentButton.animate().alpha(1f).rotation(0).setDuration(100);
            fabCallButtonLayout.animate().alpha(1f).translationY(-getResources().getDimension(R.dimen.fab50)).alpha(1);
            fabCallButton.animate().alpha(1f).rotation(0).setDuration(100);
            fabMenu.animate().alpha(1f);
            viewForInfoScreen(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a local "isFab" broadcast whose "isFabOpen" extra carries the menu state.
     */
    public void viewForInfoScreen(boolean isFabOpen) {
        try {
            Intent intent = new Intent();
            intent.setAction("isFab");
            intent.putExtra("isFabOpen", isFabOpen);
            LocalBroadcastManager.getInstance(mainActivity)
                    .sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the adapter for the given rows and resets the shared form-edited flag. A non-empty
     * list is shown with row index selected and, on large screens in the top-level screen, opened.
     * Empty lists show the no-data text, and the rest depends on whether loading has finished.
     * Without mainActivity nothing happens.
     */
    public void getUIForScreen(List<Activity> mOnlyActivitiesList) {
        try {
            if (mainActivity != null) {
                Utils.IS_FORM_EDITED = false;
                Utils.trackLogThread("Activities size to the adapter is " + (mOnlyActivitiesList != null ? mOnlyActivitiesList.size() : "0"));
                // A null list is handled like an empty one.
                if (mOnlyActivitiesList != null && mOnlyActivitiesList.size() > 0) {
                    noDataText.setVisibility(View.GONE);
                    mActivitiesListView.setVisibility(View.VISIBLE);
                    mCustomListViewAdapter = new CustomListViewAdapter(getActivity(), mOnlyActivitiesList,
                            "activity", Utils.IS_ACTIVITY);
                    mActivitiesListView.setAdapter(mCustomListViewAdapter);
                    mActivitiesListView.setSelection(index);
                    if (mainActivity.isLargeScreen() && Utils.IS_ACTIVITY) {
                        mActivitiesListView.setItemChecked(index, true);
                        mActivitiesListView.performItemClick(mActivitiesListView, index, mActivitiesListView.getItemIdAtPosition(index));
                    }
                } else {

                    // Once loading has finished, an empty list hides the list view. On large
                    // top-level screens it also clears the right pane and hides save.
                    if (mainActivity.isResponseFinished) {
                        noDataText.setVisibility(View.VISIBLE);
                        mActivitiesListView.setVisibility(View.GONE);
                        mCustomListViewAdapter = new CustomListViewAdapter(getActivity(),
                                mOnlyActivitiesList, "activity", Utils.IS_ACTIVITY);
                        if (Utils.IS_ACTIVITY)
                            mainActivity.showSearchMenu(false);
                        if (mainActivity.isLargeScreen() && Utils.IS_ACTIVITY) {
                            mainActivity.getSupportFragmentManager()
                                    .beginTransaction()
                                    .replace(R.id.container_frame_right, new EmptyFragment())
                                    .commit();
                            if (mainActivity.menu != null)
                                mainActivity.menu.findItem(R.id.actionSave).setVisible(false);
                        }
                    } else {
                        // While the response is still loading, the no-data text and the list view
                        // are both left visible.
                        if (Utils.IS_ACTIVITY && !mainActivity.isLargeScreen())
                            mainActivity.showSearchMenu(false);
                        noDataText.setVisibility(View.VISIBLE);
                        mActivitiesListView.setVisibility(View.VISIBLE);
                        mCustomListViewAdapter = new CustomListViewAdapter(getActivity(), mOnlyActivitiesList,
                                "activity", Utils.IS_ACTIVITY);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On small screens in the opportunity context the title is the opportunity label plus the
     * "opportunityID" argument; otherwise it is fromFragment. The filter and search icons are then
     * refreshed.
     */
    @Override
    public void onResume() {
        super.onResume();

        try {
            // A missing mainActivity or missing arguments throws here, and the catch skips the
            // icon refresh.
            if (Utils.IS_OPPORTUNITY && !mainActivity.isLargeScreen())
                mainActivity.setActionBarTitle(getString(R.string.opportunity) + " - " + getArguments().getString("opportunityID"));
            else
                mainActivity.setActionBarTitle(fromFragment);

            updateFilterAndSearchIcon();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Switches between open-only and all records. The search is removed, index is reset to 0, the
     * list is redrawn, and the search menu is shown only when rows exist. Returning false lets the
     * menu's normal item handling continue.
     */
    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {

        switch (menuItem.getItemId()) {
            case R.id.activitiesOnly:
                // Remembered so updateFilterAndSearchIcon re-checks this item later.
                isShowAlSelected = false;
                mainActivity.removeSearch();
                mainActivity.menu.findItem(R.id.activitiesOnly).setChecked(true);
                index = 0;
                if (getOnlyActivities().size() > 0)
                    mainActivity.showSearchMenu(true);
                else
                    mainActivity.showSearchMenu(false);
                getUIForScreen(getOnlyActivities());
                mainActivity.menu.findItem(R.id.actionFilter).setIcon(R.drawable.ic_filter_active_white_icon);
                // The filter icon shows the active look only for the open-only filter.
                return false;
            case R.id.showAll:
                mainActivity.removeSearch();
                isShowAlSelected = true;
                mainActivity.menu.findItem(R.id.showAll).setChecked(true);
                index = 0;
                if (mActivitiesList != null && mActivitiesList.size() > 0)
                    mainActivity.showSearchMenu(true);
                else
                    mainActivity.showSearchMenu(false);
                getUIForScreen(mActivitiesList);
                mainActivity.menu.findItem(R.id.actionFilter).setIcon(R.drawable.ic_filter_white_icon);
                return false;
        }
        // Other menu items are not handled here.
        return false;
    }
}
