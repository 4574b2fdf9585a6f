package com.branerix.ln.customer360.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;

import com.branerix.ln.customer360.AnalyticsService;
import com.branerix.ln.customer360.R;
import com.branerix.ln.customer360.adapters.CustomSpinnerAdapter;
import com.branerix.ln.customer360.datamodels.Contact;
import com.branerix.ln.customer360.datamodels.LNApplicationData;
import com.branerix.ln.customer360.helpers.Utils;
import com.branerix.ln.customer360.sharedpreferences.SharedValues;

import java.util.List;

/**
 * Primary contacts list screen class
 */
public class PrimaryContactsListActivity extends BaseActivity implements AdapterView.OnItemClickListener, SearchView.OnQueryTextListener {
    ListView listView;
    private TextView noDataText;
    SearchView searchView;
    List<Contact> contactList;
    Menu menu;

    /**
     * Stays 0 when no contact matches contactId, so the list then opens scrolled to the top.
     */
    int selectedPosition=0;
    CustomSpinnerAdapter arrayAdapter;
    String contactId;
    private int currentNightMode = Configuration.UI_MODE_NIGHT_UNDEFINED;

    /***
     * On create Activity call initialization method, add the data to UI
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Utils.trackLogThread("Primary Contacts Activity Created");

        setContentView(R.layout.activity_primary_contacts_list);
        // Only the night-mode bits are kept, so onConfigurationChanged can tell when the
        // light/dark theme flips.
        currentNightMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.contacts));
        listView = (ListView) findViewById(R.id.primaryContactsListView);
        noDataText = (TextView) findViewById(R.id.noDataText);
        Intent intent = getIntent();
        contactList = LNApplicationData.getInstance().getPrimaryContactsForBP();
        // getExtras() must be non-null here. If "contactId" is missing, contactId is null and no
        // row compares equal to it.
        contactId = intent.getExtras().getString("contactId");
        // Must run before addViewForUIScreen so the adapter is built with the selected flags
        // already set.
        getSelectedContact();   //get selected contact position index
        addViewForUIScreen();  // to display the list of primary contacts
        listView.setSelection(selectedPosition);   // scroll the view based on selected position
        listView.setOnItemClickListener(this);
        AnalyticsService.getInstance().trackPage("Primary contacts screen - Android",getLifecycle());
    }


    /***
     * inflate the add menu options to the parent view
     * @param menu
     * @return
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.add_menu, menu);
        MenuItem searchViewMenuItem = menu.findItem(R.id.actionSearch);
        searchView = (SearchView) searchViewMenuItem.getActionView();
        this.menu = menu;
        //hide the delete option menu
        menu.findItem(R.id.deleteMenu).setVisible(false);
        searchView.setVisibility(View.VISIBLE);

        //let the search view use the full toolbar width
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setOnQueryTextListener(this);
        return true;
    }

    /***
     * handle the action bar add and home button actions
     * @param item currenly selected item
     * @return
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        Bundle bundle = new Bundle();
        switch (id) {
            // Request code 100 is the one matched in onActivityResult to handle the new-contact
            // result.
            case R.id.addMenu: {  // when user clicks on the "+" option in action bar, new contact entry page will be displayed.
                AnalyticsService.getInstance().trackPageEvent("New Primary contact button action - Android");
                //navigate to contact new entry screen

                Intent intent = new Intent(this, ContactNewEntryScreen.class);
                // Customer number and name are forwarded from the intent that launched this
                // screen.
                bundle.putString("customer",getIntent().getExtras().getString("customer"));
                bundle.putString("customerName",getIntent().getExtras().getString("customerName"));
                intent.putExtras(bundle);

                startActivityForResult(intent, 100);
                return true;
            }
            case android.R.id.home:
            {
                // Returns the launching intent with RESULT_OK but without a "contact" extra, so
                // the caller gets no selection.
                Intent intent = getIntent();
                intent.putExtras(bundle);
                setResult(Activity.RESULT_OK, intent);
                finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        Bundle bundle = new Bundle();
        Intent intent = getIntent();
        // Same result as the Home button: RESULT_OK with no "contact" extra.
        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK, intent);
        finish();
        super.onBackPressed();
    }

    /**
     * return the clicked contact to the calling activity
     * @param adapterView
     * @param view
     * @param i
     * @param l
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        Intent intent = getIntent();
        Bundle bundle = new Bundle();
        // The picked contact goes back under "contact", alongside the extras the caller originally
        // sent.
        bundle.putParcelable("contact",(Contact)adapterView.getItemAtPosition(i));
        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * On activity call back method
     * @param requestCode - Request Code
     * @param resultCode - result code
     * @param intent - intent data
     */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 100) {       // handling for the new entry screen
            if (resultCode == Activity.RESULT_OK) {
                try {

                    // A new contact is appended to the list held by LNApplicationData, which the
                    // next line reads back.
                    if(intent.getExtras().getParcelable("contact")!=null) {
                        Contact contact = (Contact) intent.getExtras().getParcelable("contact");
                        Utils.trackLogThread("new contact "+contact.toString());
                        LNApplicationData.getInstance().getPrimaryContactsForBP().add(contact);
                    }
                    //get updated data after contact creation
                    contactList = LNApplicationData.getInstance().getPrimaryContactsForBP();
                    // Re-marks the selection and rebuilds the adapter so the new contact shows up.
                    // The scroll position then comes from Utils.setScrollPosition rather than
                    // selectedPosition.
                    getSelectedContact();
                    addViewForUIScreen();
                    listView.setSelection(Utils.setScrollPosition(contactList));
                    // When the contact was created as primary, the new-entry screen's result
                    // intent is passed straight back to the caller and this screen closes.
                    if(intent.getExtras().getBoolean("asPrimaryContact")){
                       setResult(Activity.RESULT_OK, intent);
                        finish();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Get selected contact based on contact ID
     */
    private void getSelectedContact() {
        try {

            // Every row whose ID equals contactId is flagged and all others are cleared. If IDs
            // repeat, each match is flagged but selectedPosition keeps the last index.
            for (int i =0;i<contactList.size();i++){
               //mark the contact matching the contact ID as selected
                if (contactList.get(i).getId().equals(contactId)) {
                    contactList.get(i).setSelectedAsPrimaryContact(true);
                    selectedPosition = i;
                    Utils.trackLogThread("selected position for contact ID " + contactId + " is " + selectedPosition);
                }else {
                    contactList.get(i).setSelectedAsPrimaryContact(false); //reset the selected contact if other contact is selected
                }
            }
        }catch (Exception e ){
            e.printStackTrace();
        }
    }

    /**
     * search method when the contact list count exceeds 8 items
     * @param query - query code
     * @return
     */
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    /**
     * search method when the contact list count exceeds 8 items
     * @param s - query string
     * @return
     */
    @Override
    public boolean onQueryTextChange(String s) {
        // arrayAdapter exists only once the list has at least one contact.
        if (arrayAdapter != null) {
            if(s!=""){
                arrayAdapter.getFilter().filter(s);
            }
        }
        return false;
    }

    /**
     * On resume add the view based on Enable Layout
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Shows or hides the debug log overlay each time the screen returns, following the current
        // setting.
        if (SharedValues.getInstance(this).isDebugEnabled()) {
            showLogLayout(null);
        } else {
            dismissLogLayout();
        }
    }

    /**
     * Add view for Primary contact UI screen with all contact details and handle list item click call action
     */
    public void addViewForUIScreen() {
        if (contactList != null && contactList.size() > 0) {
            arrayAdapter = new CustomSpinnerAdapter(this,contactList, "primaryContact");
            listView.setAdapter(arrayAdapter);
            listView.setDivider(null);
            listView.setDividerHeight(0);
            listView.setVisibility(View.VISIBLE);
            noDataText.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.GONE);
            noDataText.setVisibility(View.VISIBLE);
        }
        // Triggers onPrepareOptionsMenu so the search item is re-evaluated against the new row
        // count.
        invalidateOptionsMenu();
        Utils.trackLogThread("UI updated");
    }

    /***
     *  when number of list items exceeds more than 8 display search option in menu otherwise disable search option
     * @param menu
     * @return
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        if (menu != null && searchView != null && contactList!=null) {
            // Search appears only above 8 rows: 9 contacts show it, 8 hide it.
            if (arrayAdapter != null && arrayAdapter.getCount() > 8) {
                searchView.setVisibility(View.VISIBLE);
                menu.findItem(R.id.actionSearch).setVisible(true);
            } else {
                searchView.setVisibility(View.GONE);
                menu.findItem(R.id.actionSearch).setVisible(false);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        int newNightMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        // Only a switch between light and dark recreates the activity. Other configuration changes
        // are handled in place.
        if (currentNightMode != newNightMode) {
            currentNightMode = newNightMode;
            switch (currentNightMode) {
                case Configuration.UI_MODE_NIGHT_NO:
                case Configuration.UI_MODE_NIGHT_YES:
                    recreate();
                    break;
                case Configuration.UI_MODE_NIGHT_UNDEFINED:
                    break;
            }
        }
        super.onConfigurationChanged(newConfig);
    }

}
