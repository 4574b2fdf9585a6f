/*
 * Lists the contacts held in LNApplicationData and opens the tapped one in a detail fragment.
 * onViewCreated binds the views and onActivityCreated, which runs after it, registers the fragment
 * with MainActivity, fills the list through updateUI and hooks up swipe refresh. On large screens
 * the detail replaces the right pane and the first row is selected automatically; on small screens
 * the detail is added on top with a back-stack entry. The BaseListFragment hooks let the host
 * filter the list, patch an edited row, reselect after a search and stop the refresh spinner;
 * several hooks only act when Utils.IS_CONTACT is set.
 */
package com.branerix.ln.customer360.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.branerix.ln.customer360.AnalyticsService;
import com.branerix.ln.customer360.R;
import com.branerix.ln.customer360.adapters.CustomListViewAdapter;
import com.branerix.ln.customer360.datamodels.Contact;
import com.branerix.ln.customer360.datamodels.LNApplicationData;
import com.branerix.ln.customer360.helpers.Utils;

import java.util.ArrayList;

/**
 * fragment containing the list of the contacts
 */
public class ContactsListFragment extends BaseListFragment implements AdapterView.OnItemClickListener {

    ListView listView;
    /**
     * Root container that receives the floating action button.
     */
    LinearLayout linearLayout;
    /**
     * Created in updateUI only when contacts exist; doFilter and updateSearchList do nothing while
     * it is null.
     */
    private CustomListViewAdapter customListViewAdapter;
    private TextView noDataText;
    private MainActivity mainActivity;
    /**
     * Title from the arguments, used in onResume and passed on to the detail fragment.
     */
    String fromFragment;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Last list read from LNApplicationData in updateUI.
     */
    ArrayList<Contact> contacts;
    Menu menu;

    public ContactsListFragment() {
    }

    /**
     hock onCreateView
     @param inflater overridden parameter
     @param container overridden parameter
     @param savedInstanceState overridden parameter
     @return View
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_listview,
                container, false);

    }

    /**
     hock onViewCreated
     @param view View
     @param savedInstanceState Bundle
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = view.findViewById(R.id.listView);
        linearLayout = view.findViewById(R.id.rootContainer);
        noDataText = view.findViewById(R.id.noDataText);
        swipeRefreshLayout= view.findViewById(R.id.swipe_container);
        if(getArguments()!=null) {
            fromFragment = getArguments().getString("fromFragment");
        }


    }

    /**
     hock  onActivityCreated
     @param savedInstanceState Bundle
     */

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Utils.trackLogThread("Contact List Fragment Created");
        AnalyticsService.getInstance().trackPage("Contacts screen - Android",this.getLifecycle());
        AnalyticsService.getInstance().trackPageEvent("Contacts screen launch - Android");
        if (getActivity() instanceof MainActivity) {
            mainActivity = (MainActivity) getActivity();
            if (mainActivity != null) {
                // Registers this fragment with the host as the current one.
                mainActivity.currentFragment(this);
            }
        }
        updateUI();
        // The fragment itself is the refresh listener, so BaseListFragment must implement
        // SwipeRefreshLayout's listener interface.
        swipeRefreshLayout.setOnRefreshListener(this);
        addFloatingActionButton();
    }

    /**
     * Builds the button in code with 32-pixel margins, since setMargins takes pixels. A tap opens
     * ContactNewEntryScreen. Exceptions are printed and no button is added.
     */
    private void addFloatingActionButton(){
        try{
            FloatingActionButton fab = new FloatingActionButton(mainActivity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);

            params.setMargins(32,32,32,32);
            fab.setLayoutParams(params);
            fab.setImageResource(android.R.drawable.ic_input_add);
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent contactIntent = new Intent(mainActivity, ContactNewEntryScreen.class);
                    startActivity(contactIntent);
                }
            });
            if(linearLayout!=null) linearLayout.addView(fab);
            // Set after adding, so the button exists in the layout but starts with GONE
            // visibility.
            fab.setVisibility(View.GONE);
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     hock  onItemClick
     @param parent AdapterView<?>
     @param view View
     @param position int
     @param id long
     */

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens ContactDetailsFragment, or the tabbed ContactInfoFragment when CRM is implemented.
        // "list_pos" is the adapter position, which is the index updateList later passes to the
        // adapter.
        AnalyticsService.getInstance().trackPageEvent("Click action to view Contact details - Android");
        FragmentTransaction transaction = mainActivity.getSupportFragmentManager().beginTransaction();
        Fragment fragment = new ContactDetailsFragment();
        if(LNApplicationData.getInstance().isCRMImplemented()){
            fragment=new ContactInfoFragment() ;
        }
        Bundle args = new Bundle();
        args.putString("fromFragment",fromFragment);
        args.putInt("list_pos",position);

        args.putParcelable("contact", (Parcelable) parent.getItemAtPosition(position));
        Utils.trackLogThread("selected contact "+(Parcelable) parent.getItemAtPosition(position));
        fragment.setArguments(args);
        // Large screens replace the right pane without a back-stack entry and hide the up button.
        // Small screens add the detail over the list with a back-stack entry, so back returns to
        // the list.
        if(mainActivity.isLargeScreen()){
            mainActivity.showUpButton(false);
            transaction.replace(R.id.container_frame_right, fragment);
        }else {
            mainActivity.showUpButton(true);
            transaction.add(R.id.container_frame, fragment).addToBackStack(null);
        }
        transaction.commit();
        // Only small screens close the keyboard, since the list and search stay visible on large
        // ones.
        if(!mainActivity.isLargeScreen())mainActivity.closeKeyboard();
    }

    @Override
    void doFilter(String q) {
        if (customListViewAdapter != null) {
            customListViewAdapter.notifyDataSetChanged();
            customListViewAdapter.getFilter().filter(q);
        }
    }

    @Override
    void updateSearchListIndex() {

    }

    /**
     update Contact UI
     */

    @Override
    void updateUI() {
        try {
            if (mainActivity != null) {
                contacts = LNApplicationData.getInstance().getContacts();
                Utils.trackLogThread("contacts list to adapter "+ ((contacts != null) ? contacts.size() : "0"));
                if(contacts != null && contacts.size() > 0) {
                    customListViewAdapter = new CustomListViewAdapter(mainActivity, contacts, "contact", Utils.IS_CONTACT);
                    listView.setAdapter(customListViewAdapter);
                    listView.setOnItemClickListener(this);
                    noDataText.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                    if(mainActivity.isLargeScreen()){
                        // Simulates a tap on row 0 so onItemClick fills the right pane with the
                        // first contact.
                        listView.performItemClick(listView,0,   listView.getItemIdAtPosition(0) );
                        listView.setItemChecked(0, true);
                    }
                } else {
                    if (mainActivity.isResponseFinished) {
                        noDataText.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                        swipeRefreshLayout.setVisibility(View.VISIBLE);
                        mainActivity.showSearchMenu(false);
                        // A large-screen empty list also clears the right pane with an
                        // EmptyFragment.
                        if( mainActivity.isLargeScreen() && Utils.IS_CONTACT){
                            FragmentTransaction transaction =   mainActivity.getSupportFragmentManager().beginTransaction();
                            transaction.replace(R.id.container_frame_right, new EmptyFragment());
                            transaction.commit();
                        }
                    }else{
                        noDataText.setVisibility(View.VISIBLE);

                        swipeRefreshLayout.setVisibility(View.GONE);
                    }

                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    void onSuccessRefreshResponse() {
        // Stops the spinner only in contacts mode and only while it is actually refreshing.
        if (swipeRefreshLayout != null && Utils.IS_CONTACT && swipeRefreshLayout.isRefreshing()){
            swipeRefreshLayout.setRefreshing(false);
        }

    }

    @Override
    void updateList(Intent intent) {
        try {
            if ( Utils.IS_CONTACT && intent.getBundleExtra("bundle") != null) {
                Bundle bundle = intent.getBundleExtra("bundle");
                Contact c = bundle.getParcelable("contact");
                if (c != null) {
                    int pos = bundle.getInt("list_pos");
                    Contact contact = (Contact) customListViewAdapter.getItem(pos);
                    Utils.trackLogThread("updated position in adapter " + pos);
                    contact.setDepartment(c.getDepartment());
                    contact.setJobTitle(c.getJobTitle());
                    contact.setPhoneNumber(c.getPhoneNumber());
                    customListViewAdapter.notifyDataSetChanged();

                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    void updateSearchList() {
        try {
            // Acts only on large screens. It re-attaches the adapter, then either selects the
            // first match or shows the no-data text and an empty right pane.
            if(mainActivity != null && mainActivity.isLargeScreen()) {
                if(customListViewAdapter != null){
                    listView.setAdapter(customListViewAdapter);
                    if (customListViewAdapter.getCount() > 0) {
                        // The same simulated tap as in updateUI, so the detail pane follows the
                        // first search result.
                        listView.performItemClick(listView,0,   customListViewAdapter.getItemId(0) );
                        listView.setItemChecked(0, true);
                        noDataText.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    } else {
                        noDataText.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                        FragmentTransaction transaction =   mainActivity.getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.container_frame_right, new EmptyFragment());
                        transaction.commit();

                    }
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplied on every resume, restoring this list's title after a detail fragment changed
        // it.
        mainActivity.setActionBarTitle(fromFragment);
    }
}
