/*
 * Shows a list of Notes handed in through fragment arguments and binds it to a ListView through
 * CustomListViewAdapter. The list is read from "opportunityNotes" or "activityNotes", depending on
 * which ID argument is present. Tapping a row opens NotesDetailsFragment, in the right pane on
 * large screens or the main container otherwise. The add button starts NotesDetailsScreen with
 * request code 100, and onActivityResult appends the returned note, rebuilds the adapter and sends
 * the new count and list as a local broadcast. Edits come back through updateList, which writes
 * them into the row at the shared index field; onItemClick sets that index and
 * getIndexForUpdatedList recomputes it after a search filter.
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
import com.branerix.ln.customer360.datamodels.Notes;
import com.branerix.ln.customer360.helpers.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class NotesListFragment extends BaseListFragment implements AdapterView.OnItemClickListener {
    String activityId;
    String activitySub;
    private String fromFragment;
    /**
     * Position of the row treated as selected. onItemClick sets it, an add moves it to the new
     * last row, and getIndexForUpdatedList recomputes it; updateList reads the adapter item at
     * this position to apply edits.
     */
    private int index;
    LinearLayout linearLayout;
    private ListView listView;
    private CustomListViewAdapter mCustomListViewAdapter;
    private MainActivity mainActivity;
    private TextView noDataText;
    private String noteType;
    String opportunityDesc;
    String opportunityId;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Last edited note received by updateList, kept so getIndexForUpdatedList can find its new
     * position by note GUID once a filter has been reapplied.
     */
    private Notes updatedRecord;
    /**
     * Backing notes list. onActivityCreated replaces it from the arguments, while adds in
     * onActivityResult and edits in updateRecord change it in place.
     */
    private List<Notes> list = new ArrayList();
    private int clickedItemPosition = 0;

    /**
     * Set by updateList only when the search view is expanded and the filter was reapplied;
     * getIndexForUpdatedList consumes and clears it, so the checked row is re-resolved once per
     * such edit.
     */
    private boolean isRecordModified = false;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_listview, container, false);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Mirrors the whole view around the Y axis for right-to-left layouts.
        if (Utils.isRTL()) {
            view.setRotationY(180);
        }
        this.listView = (ListView) view.findViewById(R.id.listView);
        this.noDataText = (TextView) view.findViewById(R.id.noDataText);
        this.swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        // The root container may not exist in every layout, so addFloatingActionButton checks it
        // for null before adding the button.
        this.linearLayout = (LinearLayout) view.findViewById(R.id.rootContainer);
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Utils.trackLogThread("Fragment Created");
        AnalyticsService.getInstance()
                .trackPage("opportunity notes list screen - Android", getLifecycle());
        AnalyticsService.getInstance()
                .trackPageEvent("opportunity notes list screen launch - Android");
        try {
            this.mainActivity = (MainActivity) getActivity();
            // The opportunity ID wins when both IDs are present. With neither ID the list starts
            // empty, and a missing list key can leave it null, which updateUI treats the same as
            // empty.
            if (getArguments() != null) {
                this.fromFragment = getArguments().getString("fromFragment");
                this.noteType = getArguments().getString("noteType");
                if (getArguments().getString("opportunityID") != null) {
                    this.list = getArguments().getParcelableArrayList("opportunityNotes");
                } else if (getArguments().getString("activityID") != null) {
                    this.list = getArguments().getParcelableArrayList("activityNotes");
                } else {
                    this.list = new ArrayList();
                }
                this.opportunityId = getArguments().getString("opportunityID");
                this.opportunityDesc = getArguments().getString("opportunityDesc");
                this.activityId = getArguments().getString("activityID");
                this.activitySub = getArguments().getString("activitySub");
            }
            // Pull-to-refresh is turned off here, so onSuccessRefreshResponse only has an effect
            // if a refresh was started elsewhere.
            this.swipeRefreshLayout.setEnabled(false);
            // This runs before updateUI, which hides the search menu again when the list is null
            // or empty.
            if (this.mainActivity.isLargeScreen()) {
                this.mainActivity.showSearchMenu(true);
            } else {
                this.mainActivity.showSearchMenu(false);
            }
            updateUI();
            addFloatingActionButton();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AnalyticsService.getInstance()
                .trackPageEvent("Click action to view Notes details - Android");
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment notesDetailsFragment = new NotesDetailsFragment();
        Bundle args = new Bundle();
        args.putString("fromFragment", this.fromFragment);
        // The item comes from the adapter, so with a search filter active the position refers to
        // the filtered rows; it must be Parcelable to be put in the bundle.
        args.putParcelable("note", (Parcelable) parent.getItemAtPosition(position));
        args.putString("opportunityId", this.opportunityId);
        args.putString("opportunityDesc", this.opportunityDesc);
        args.putString("activityID", this.activityId);
        args.putString("activitySub", this.activitySub);
        args.putString("noteType", this.noteType);
        this.clickedItemPosition = position;
        // Remembered so a later updateList call writes the edited fields back into this same row.
        this.index = position;
        notesDetailsFragment.setArguments(args);
        // Both branches add the detail on top with addToBackStack, so Back pops it and returns to
        // this list.
        if (this.mainActivity.isLargeScreen()) {
            this.mainActivity.showUpButton(false);
            ft.add(R.id.container_frame_right, notesDetailsFragment)
                    .addToBackStack(null);
        } else {
            this.mainActivity.showUpButton(true);
            ft.add(R.id.container_frame, notesDetailsFragment).addToBackStack(null);
        }
        ft.commit();
    }

    void doFilter(String mFilter) {
        if (this.mCustomListViewAdapter != null) {
            // Filter.filter runs asynchronously, so the filtered rows appear after this method
            // returns.
            this.mCustomListViewAdapter.notifyDataSetChanged();
            this.mCustomListViewAdapter.getFilter().filter(mFilter);
        }
    }

    void updateUI() {
        try {
            if (this.mainActivity != null) {
                this.listView.setOnItemClickListener(this);

                // In the empty case no adapter is created, so doFilter, updateSearchList and
                // updateList do nothing until an adapter exists.
                if (this.list == null || this.list.size() <= 0) {
                    this.noDataText.setVisibility(View.VISIBLE);
                    this.listView.setVisibility(View.GONE);
                    this.swipeRefreshLayout.setVisibility(View.VISIBLE);
                    this.mainActivity.showSearchMenu(false);
                } else {
                    this.noDataText.setVisibility(View.GONE);
                    this.listView.setVisibility(View.VISIBLE);
                    this.swipeRefreshLayout.setVisibility(View.VISIBLE);
                    // A fresh adapter is built on every call; the "opportunity_notes" key is used
                    // for both note kinds.
                    this.mCustomListViewAdapter = new CustomListViewAdapter(this.mainActivity, this.list, "opportunity_notes", false);
                    this.listView.setAdapter(this.mCustomListViewAdapter);
                }
                Utils.trackLogThread("UI updated");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Utils.trackLogThread("UI updated");
    }

    private void addFloatingActionButton() {
        AnalyticsService.getInstance().trackPageEvent("notes button action - Android");
        // The add button is created only when one of these three Utils flags is set.
        if (Utils.IS_OPPORTUNITY || Utils.IS_CUSTOMER || Utils.IS_ACTIVITY) {
            FloatingActionButton floatingActionButton = new FloatingActionButton(this.mainActivity);
            // -2 is LayoutParams.WRAP_CONTENT for both width and height; the margins are in
            // pixels.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
            params.setMargins(32, 32, 32, 32);
            floatingActionButton.setLayoutParams(params);
            floatingActionButton.setImageResource(R.drawable.ic_add_white);
            floatingActionButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(NotesListFragment.this.mainActivity, NotesDetailsScreen.class);
                    // An empty bundle under "note" signals a new note rather than an existing one.
                    intent.putExtra("note", new Bundle());
                    intent.putExtra("opportunityId", NotesListFragment.this.opportunityId);
                    intent.putExtra("opportunityDesc", NotesListFragment.this.opportunityDesc);
                    intent.putExtra("activityID", NotesListFragment.this.activityId);
                    intent.putExtra("activitySub", NotesListFragment.this.activitySub);
                    intent.putExtra("noteType", NotesListFragment.this.noteType);

                    // Started from the fragment so the result is delivered to this fragment's
                    // onActivityResult, which matches request code 100.
                    NotesListFragment.this.startActivityForResult(intent, 100);
                }
            });
            // Without a root container the button is built but never shown.
            if (this.linearLayout != null) {
                this.linearLayout.addView(floatingActionButton);
            }
        }
    }

    void updateSearchList() {
        try {
            // Runs only on large screens with an adapter. It re-attaches the adapter and
            // auto-opens the first row so the right pane shows its detail. For example, a filter
            // leaving 3 rows opens and checks row 0, while 0 rows puts EmptyFragment in the right
            // pane.
            if (this.mainActivity != null && this.mainActivity.isLargeScreen() && this.mCustomListViewAdapter != null) {
                this.listView.setAdapter(this.mCustomListViewAdapter);
                if (this.mCustomListViewAdapter.getCount() > 0) {
                    // performItemClick goes through onItemClick, which also resets index to 0.
                    this.listView.performItemClick(this.listView, 0, this.mCustomListViewAdapter.getItemId(0));
                    this.listView.setItemChecked(0, true);
                    this.noDataText.setVisibility(View.GONE);
                    this.listView.setVisibility(View.VISIBLE);

                } else {
                    this.noDataText.setVisibility(View.VISIBLE);
                    this.listView.setVisibility(View.GONE);
                    FragmentManager fm = this.mainActivity.getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    Fragment emptyFragment = new EmptyFragment();
                    ft.replace(R.id.container_frame_right, emptyFragment);
                    ft.commit();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    void onSuccessRefreshResponse() {
        // Stops the spinner only during a refresh that is already running and only when
        // IS_CUSTOMER_CALL is set.
        if (this.swipeRefreshLayout != null && Utils.IS_CUSTOMER_CALL && this.swipeRefreshLayout.isRefreshing()) {
            this.swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a successful result from the add flow is handled; a cancelled result leaves the
        // list unchanged.
        if(requestCode == 100
                && resultCode == Activity.RESULT_OK){
            try
            {
                // The list is about to be non-empty, so the search menu hidden by updateUI for an
                // empty list is shown again.
                this.mainActivity.showSearchMenu(true);
                // Objects.equals tolerates a null noteType, and any value other than
                // "OpportunityNoteType", null included, goes to the activity branch and its extra
                // key.
                if (Objects.equals(this.noteType, "OpportunityNoteType")) {
                    Notes opportunityNote = intent.getExtras().getParcelable("opportunityNotes");
                    if (opportunityNote != null) {
                        SearchView searchView = (SearchView) this.mainActivity.menu.findItem(R.id.actionSearch).getActionView();
                        // Collapsing search and clearing the query keeps a stale filter off the
                        // new adapter, so the appended row is visible.
                        if (!searchView.isIconified()) {
                            searchView.setQuery("", false);
                            searchView.setIconified(true);
                        }
                        this.list.add(opportunityNote);
                        this.mCustomListViewAdapter = new CustomListViewAdapter(getActivity(), this.list, "opportunity_notes", false);
                        this.noDataText.setVisibility(View.GONE);
                        this.listView.setVisibility(View.VISIBLE);
                        this.swipeRefreshLayout.setVisibility(View.VISIBLE);
                        this.listView.setAdapter(this.mCustomListViewAdapter);
                        this.listView.setSelection(Utils.setScrollPosition(this.list));
                        // The new note is always last. For example, with 4 notes before the add
                        // the size becomes 5 and row 4 is checked.
                        this.index = this.list.size()-1;
                        this.listView.setItemChecked(this.index, true);
                    }
                    // The broadcast goes out even when the returned note was null, carrying the
                    // current size.
                    updateOpportunityNotesCountinCustomerInfoFragment(list.size());
                }else{
                    Notes activityNote = intent.getExtras().getParcelable("activityNotes");
                    if (activityNote != null) {
                        SearchView searchView = (SearchView) this.mainActivity.menu.findItem(R.id.actionSearch).getActionView();
                        if (!searchView.isIconified()) {
                            searchView.setQuery("", false);
                            searchView.setIconified(true);
                        }
                        this.list.add(activityNote);
                        this.mCustomListViewAdapter = new CustomListViewAdapter(getActivity(), this.list, "opportunity_notes", false);
                        this.noDataText.setVisibility(View.GONE);
                        this.listView.setVisibility(View.VISIBLE);
                        this.swipeRefreshLayout.setVisibility(View.VISIBLE);
                        this.listView.setAdapter(this.mCustomListViewAdapter);
                        this.listView.setSelection(Utils.setScrollPosition(this.list));
                        this.index = this.list.size()-1;
                        this.listView.setItemChecked(this.index, true);
                    }
                    updateActivityNotesCountinActivityInfoFragment(list.size());
                }

            }catch(Exception e){
                try {
                    e.printStackTrace();
                }catch(Exception e2){
                    e2.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends a local, in-process broadcast with action "opportunitiesNotesSize", the count, and the
     * current list nested in a bundle under "opportunityNotesList".
     */
    private void updateOpportunityNotesCountinCustomerInfoFragment(int totalNotesCount){
        Intent localIntent = new Intent();
        localIntent.setAction("opportunitiesNotesSize");
        localIntent.putExtra("count",totalNotesCount);
        Bundle localBundle = new Bundle();
        // putParcelableArrayList needs an ArrayList of Parcelable, so the Notes references are
        // copied into a new list of that type.
        ArrayList<Parcelable> opportunityNotesList = new ArrayList<>(this.list);
        localBundle.putParcelableArrayList("opportunityNotesList",opportunityNotesList);
        localIntent.putExtra("bundle",localBundle);
        LocalBroadcastManager.getInstance(this.mainActivity).sendBroadcast(localIntent);
    }

    /**
     * Same as the opportunity version, but with action "activitiesNotesSize" and the key
     * "activityNotesList".
     */
    private void updateActivityNotesCountinActivityInfoFragment(int totalNotesCount){
        Intent localIntent = new Intent();
        localIntent.setAction("activitiesNotesSize");
        localIntent.putExtra("count",totalNotesCount);
        Bundle localBundle = new Bundle();
        ArrayList<Parcelable> activityNotesList = new ArrayList<>(this.list);
        localBundle.putParcelableArrayList("activityNotesList",activityNotesList);
        localIntent.putExtra("bundle",localBundle);
        LocalBroadcastManager.getInstance(this.mainActivity).sendBroadcast(localIntent);
    }

    /**
     * Applies an edited note returned in eventdata; an opportunity note takes precedence if both
     * extras are present. Nothing happens before an adapter exists.
     */
    void updateList(Intent eventdata) {
        try {
            if (this.mainActivity != null && this.mCustomListViewAdapter != null) {
                Bundle extraDataBundle = eventdata.getExtras();

                Notes updatedActivityNote = extraDataBundle.getParcelable("activityNotes");
                Notes updatedOpportunityNote = extraDataBundle.getParcelable("opportunityNotes");
                if (updatedOpportunityNote != null) {
                    // The backing list is first updated by note-number match, then the same fields
                    // are copied onto the adapter row at index, which under a filter is the
                    // position in the filtered view.
                    updateRecord(updatedOpportunityNote);
                    this.updatedRecord = updatedOpportunityNote;
                    // If index is outside the adapter's rows the lookup throws, and the catch at
                    // the end skips the rest of the update.
                    Notes opportunity = (Notes) this.mCustomListViewAdapter.getItem(this.index);
                    opportunity.setDesc(updatedOpportunityNote.getDesc());
                    opportunity.setInformation(updatedOpportunityNote.getInformation());
                    opportunity.setReferenceActivity(updatedOpportunityNote.getReferenceActivity());
                    opportunity.setReferenceActivityDesc(updatedOpportunityNote.getReferenceActivityDesc());
                    opportunity.setReferenceBusinessPartner(updatedOpportunityNote.getReferenceBusinessPartner());
                    opportunity.setReferenceBusinessPartnerDesc(updatedOpportunityNote.getReferenceBusinessPartnerDesc());
                    opportunity.setReferenceContact(updatedOpportunityNote.getReferenceContact());
                    opportunity.setReferenceContactDesc(updatedOpportunityNote.getReferenceContactDesc());
                    opportunity.setCreatedBy(updatedOpportunityNote.createdBy);
                    opportunity.setCreatedByDesc(updatedOpportunityNote.createdByDesc);
                    opportunity.setLastModifiedBy(updatedOpportunityNote.getLastModifiedBy());
                    opportunity.setLastModifiedByDesc(updatedOpportunityNote.getLastModifiedByDesc());
                    opportunity.setSubject(updatedOpportunityNote.subject);
                    opportunity.setNoteNumber(updatedOpportunityNote.getNoteNumber());
                    opportunity.setNoteGuid(updatedOpportunityNote.getNoteGuid());
                }else if(updatedActivityNote != null){
                    updateRecord(updatedActivityNote);
                    this.updatedRecord = updatedActivityNote;
                    Notes activity = (Notes) this.mCustomListViewAdapter.getItem(this.index);
                    activity.setDesc(updatedActivityNote.getDesc());
                    activity.setInformation(updatedActivityNote.getInformation());
                    activity.setReferenceActivity(updatedActivityNote.getReferenceActivity());
                    activity.setReferenceActivityDesc(updatedActivityNote.getReferenceActivityDesc());
                    activity.setReferenceBusinessPartner(updatedActivityNote.getReferenceBusinessPartner());
                    activity.setReferenceBusinessPartnerDesc(updatedActivityNote.getReferenceBusinessPartnerDesc());
                    activity.setReferenceContact(updatedActivityNote.getReferenceContact());
                    activity.setReferenceContactDesc(updatedActivityNote.getReferenceContactDesc());
                    activity.setCreatedBy(updatedActivityNote.createdBy);
                    activity.setCreatedByDesc(updatedActivityNote.createdByDesc);
                    activity.setLastModifiedBy(updatedActivityNote.getLastModifiedBy());
                    activity.setLastModifiedByDesc(updatedActivityNote.getLastModifiedByDesc());
                    activity.setSubject(updatedActivityNote.subject);
                    activity.setNoteNumber(updatedActivityNote.getNoteNumber());
                    activity.setNoteGuid(updatedActivityNote.getNoteGuid());
                }
                if (updatedOpportunityNote != null || updatedActivityNote != null) {
                    this.mCustomListViewAdapter.notifyDataSetChanged();
                    // Non-empty: the edited row stays checked. Empty: the no-data text is shown
                    // and, on large screens, the detail pane is cleared and the save action
                    // hidden.
                    if (this.mCustomListViewAdapter.getList().size() > 0) {

                        this.listView.setItemChecked(this.index, true);
                    } else {
                        this.noDataText.setVisibility(View.VISIBLE);
                        this.listView.setVisibility(View.GONE);
                        List<Notes> notesArrayList = this.mCustomListViewAdapter.getList();
                        this.mCustomListViewAdapter = new CustomListViewAdapter(getActivity(), notesArrayList, "opportunity_notes", false);
                        if (this.mainActivity.isLargeScreen()) {
                            this.mainActivity.getSupportFragmentManager().beginTransaction().replace(R.id.container_frame_right, new EmptyFragment()).commit();
                            if (this.mainActivity.menu != null) {
                                this.mainActivity.menu.findItem(R.id.actionSave).setVisible(false);
                            }
                        }
                    }
                    SearchView searchView = (SearchView) this.mainActivity.menu.findItem(R.id.actionSearch).getActionView();
                    // With search expanded, the current query is reapplied in lowercase and
                    // trimmed. The flag lets getIndexForUpdatedList re-find the edited row, since
                    // the filtered positions may shift.
                    if (!searchView.isIconified()) {
                        this.isRecordModified = true;
                        this.mCustomListViewAdapter.getFilter().filter(searchView.getQuery().toString().toLowerCase().trim());
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void updateRecord(Notes updatedNote) {
        try {
            for (Notes srcNote : list) {
                // Matches by note number, ignoring case, with no break, so every matching note is
                // updated. A null note number throws, and the catch ends the loop.
                if (srcNote.getNoteNumber().equalsIgnoreCase(updatedNote.getNoteNumber())) {
                    srcNote.setNoteNumber(updatedNote.getNoteNumber());
                    srcNote.setNoteGuid(updatedNote.getNoteGuid());
                    srcNote.setDesc(updatedNote.getDesc());
                    srcNote.setSubject(updatedNote.subject);
                    srcNote.setInformation(updatedNote.getInformation());
                    srcNote.setReferenceActivity(updatedNote.getReferenceActivity());
                    srcNote.setReferenceActivityDesc(updatedNote.getReferenceActivityDesc());
                    srcNote.setReferenceBusinessPartner(updatedNote.getReferenceBusinessPartner());
                    srcNote.setReferenceBusinessPartnerDesc(updatedNote.getReferenceBusinessPartnerDesc());
                    srcNote.setReferenceContact(updatedNote.getReferenceContact());
                    srcNote.setReferenceContactDesc(updatedNote.getReferenceContactDesc());
                    srcNote.setCreatedBy(updatedNote.createdBy);
                    srcNote.setCreatedByDesc(updatedNote.createdByDesc);
                    srcNote.setLastModifiedBy(updatedNote.getLastModifiedBy());
                    srcNote.setLastModifiedByDesc(updatedNote.getLastModifiedByDesc());
                }
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    private void getIndexForUpdatedList() {
        if (this.isRecordModified) {
            if(this.updatedRecord != null){
                // Starts at row 0, so row 0 is checked when the GUID is not found, and the last
                // match wins. For example, with filtered rows [A, B, C] and B edited, index
                // becomes 1.
                this.index = 0;
                List<Notes> notesList = this.mCustomListViewAdapter.getList();
                for (int i = 0; i < notesList.size(); i++) {
                    if(this.updatedRecord.getNoteGuid().equals(notesList.get(i).getNoteGuid())){
                        this.index = i;
                    }
                }
            }
            this.listView.setItemChecked(this.index, true);
            this.isRecordModified = false;
        }
    }

    @Override
    void updateSearchListIndex() {
        // Hook from BaseListFragment after a search update; it re-resolves the checked row only
        // when isRecordModified is set.
        getIndexForUpdatedList();
    }

    public void onResume() {
        super.onResume();
        // Restores the action bar title from the fromFragment argument on each resume, for example
        // after returning from the detail screen.
        this.mainActivity.setActionBarTitle(this.fromFragment);
    }
}
