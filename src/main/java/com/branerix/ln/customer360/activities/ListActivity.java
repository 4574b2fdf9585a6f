/*
 * Lets the user pick one record of a chosen kind and hands it back to the calling screen as an
 * activity result. onCreate reads the "listType", "title" and "ID" extras, loads the matching list
 * from the LNApplicationData singleton, flags the entry whose key equals "ID" as selected, and
 * wraps the list in a CustomSearchAdapter that addViewForLayout attaches to the ListView. The
 * search action is shown only for lists of more than eight rows, and typing in it filters the
 * adapter. A tap puts the chosen object into the launching intent under a per-type key and
 * finishes with RESULT_OK, while the Up button and back finish with RESULT_CANCELED.
 */
package com.branerix.ln.customer360.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;

import com.branerix.ln.customer360.R;
import com.branerix.ln.customer360.adapters.CustomSearchAdapter;
import com.branerix.ln.customer360.datamodels.Activity;
import com.branerix.ln.customer360.datamodels.City;
import com.branerix.ln.customer360.datamodels.Contact;
import com.branerix.ln.customer360.datamodels.Country;
import com.branerix.ln.customer360.datamodels.Customer;
import com.branerix.ln.customer360.datamodels.Element;
import com.branerix.ln.customer360.datamodels.Employee;
import com.branerix.ln.customer360.datamodels.Item;
import com.branerix.ln.customer360.datamodels.LNApplicationData;
import com.branerix.ln.customer360.datamodels.Project;
import com.branerix.ln.customer360.datamodels.ProjectActivity;
import com.branerix.ln.customer360.datamodels.State;
import com.branerix.ln.customer360.helpers.Utils;
import com.branerix.ln.customer360.sharedpreferences.SharedValues;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/*
 * ListActivity.class : This class will show the list element of Country,State,City,business partner,
 * activity,Employee,Contact,Project,item,Project activity,Project element from the syteo.
 *
 * */
public class ListActivity extends BaseActivity implements SearchView.OnQueryTextListener,AdapterView.OnItemClickListener {

    ListView listView;
    CustomSearchAdapter customSearchAdapter;
    /**
     * Set from the "listType" extra in onCreate. Both onCreate and onItemClick switch on it, so a
     * value that matches no case leaves the screen without an adapter or click listener.
     */
    String listType = "";
    TextView noDataText;
    /**
     * Row to scroll to once the adapter is attached. It stays -1 until a getSelected* helper sets
     * it. Those helpers return -1 when no key matches, except getSelectedCountry, which returns 0.
     */
    int selectedPosition = -1;
    /**
     * States cached from LNApplicationData in onCreate. getStates and getCities read this field,
     * so it must be filled before either of them runs.
     */
    List<State> stateList = new ArrayList<>();

    City cityObj = null;
    /**
     * Assigned in onCreateOptionsMenu, so it is null until the menu has been built;
     * onPrepareOptionsMenu checks for that.
     */
    SearchView searchView;
    /**
     * Holds only the night-mode bits of uiMode, so onConfigurationChanged can tell a light/dark
     * switch apart from other changes.
     */
    private int currentNightMode = Configuration.UI_MODE_NIGHT_UNDEFINED;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        // Masking with UI_MODE_NIGHT_MASK drops the other uiMode bits, such as the device type, so
        // only the theme state is stored.
        currentNightMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        Utils.trackLogThread("List Activity Created");

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        final Intent intent = getIntent();
        // Must come before the switch, because the "state" and "city" cases go through getStates
        // and getCities, which read stateList.
        stateList = LNApplicationData.getInstance().getStates();
        listType = intent.getExtras().getString("listType");
        listView = (ListView)findViewById(R.id.listActivityListView);
        noDataText = findViewById(R.id.noDataText);
        getSupportActionBar().setTitle(intent.getExtras().getString("title"));

        try {
            // A null listType makes the string switch throw a NullPointerException. The catch
            // below then logs it and leaves the screen with no adapter.
            Utils.trackLogThread("selected ID is "+intent.getExtras().getString("ID"));
            switch (listType)
            {
                case "country":

                    ArrayList<Country> countryList = LNApplicationData.getInstance().getCountryListFromLN();
                    // Countries are matched by countryCode. For this type only, selectedPosition
                    // falls back to 0 instead of -1.
                    selectedPosition = getSelectedCountry(countryList, intent.getExtras().getString("ID"));
                    customSearchAdapter = new CustomSearchAdapter(ListActivity.this,countryList,listType);

                    addViewForLayout(countryList);
                    break;
                case "state":
                    List<State> statesArrayList = getStates();
                    selectedPosition = getSelectedState(statesArrayList, intent.getExtras().getString("ID"));
                    customSearchAdapter = new CustomSearchAdapter(this,statesArrayList,listType);
                    addViewForLayout(statesArrayList);
                    break;
                case "city":

                    // The state sent by the caller narrows the cities to that state. A null state
                    // lists the cities of every cached state.
                    State state1 = intent.getExtras().getParcelable("state");

                    List<City> cityArrayList1 =  getCities(state1);
                    // The same state is passed on, so the preselected city must both carry the
                    // given ID and belong to that state.
                    selectedPosition = getSelectedCity(cityArrayList1, intent.getExtras().getString("ID"), state1);
                    customSearchAdapter = new CustomSearchAdapter(ListActivity.this,cityArrayList1,listType);

                    addViewForLayout(cityArrayList1);
                    break;
                case "bp":
                    ArrayList<Customer> customersList = LNApplicationData.getInstance().getCustomers();
                    selectedPosition = getSelectedCustomer(customersList, intent.getExtras().getString("ID"));
                    customSearchAdapter = new CustomSearchAdapter(ListActivity.this,customersList,listType);

                    addViewForLayout(customersList);
                    break;
                case "activity":
                    ArrayList<Activity> activityArrayList = LNApplicationData.getInstance().getActivityArrayList();
                    selectedPosition = getSelectedActivity(activityArrayList, intent.getExtras().getString("ID"));
                    customSearchAdapter = new CustomSearchAdapter(this,activityArrayList,listType);

                    addViewForLayout(activityArrayList);
                    break;
                case "employee":
                    List<Employee> employessList = LNApplicationData.getInstance().getEmployees();
                    selectedPosition = getSelectedEmployee(employessList, intent.getExtras().getString("ID"));
                    customSearchAdapter = new CustomSearchAdapter(this,employessList,listType);

                    addViewForLayout(employessList);
                    break;
                case "contact":
                    List<Contact> contactsForAttendessList = LNApplicationData.getInstance().getContactsForAttendees();
                    selectedPosition = getSelectedContact(contactsForAttendessList, intent.getExtras().getString("ID"));
                    customSearchAdapter = new CustomSearchAdapter(this,contactsForAttendessList,listType);

                    addViewForLayout(contactsForAttendessList);
                    break;
                case "project":
                    List<Project> projectList = LNApplicationData.getInstance().getProjectList();
                    selectedPosition = getSelectedProject(projectList, intent.getExtras().getString("ID"));
                    customSearchAdapter = new CustomSearchAdapter(this,projectList,listType);

                    addViewForLayout(projectList);
                    break;
                case "item":
                    ArrayList<Item> itemArrayList = LNApplicationData.getInstance().getItemsListFromLN();
                    selectedPosition = getSelectedItem(itemArrayList, intent.getExtras().getString("ID"));
                    customSearchAdapter = new CustomSearchAdapter(this,itemArrayList,listType);

                    addViewForLayout(itemArrayList);
                    break;
                case "project_activity":
                    List<ProjectActivity> projectActivityList = LNApplicationData.getInstance().getProjectActivities();
                    selectedPosition = getSelectedProjectActivity(projectActivityList, intent.getExtras().getString("ID"));
                    customSearchAdapter = new CustomSearchAdapter(this,projectActivityList,listType);

                    addViewForLayout(projectActivityList);
                    break;
                // This case label must match the listType string the caller sends exactly as
                // spelled. Its result key in onItemClick is "project_element".
                case "proejct_element":
                    List<Element> projectElementList = LNApplicationData.getInstance().getElementList();
                    selectedPosition = getSelectedProjectElement(projectElementList, intent.getExtras().getString("ID"));
                    customSearchAdapter = new CustomSearchAdapter(this,projectElementList,listType);

                    addViewForLayout(projectElementList);
                    break;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater mi = getMenuInflater();
        mi.inflate(R.menu.serach_filter_menu, menu);

        MenuItem mi_search = menu.findItem(R.id.actionSearch);
        searchView = (SearchView) mi_search.getActionView();
        // Lets the expanded search field take the full toolbar width.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        // Each change to the query text goes to onQueryTextChange, which filters the adapter.
        searchView.setOnQueryTextListener(this);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // The toolbar Up arrow cancels the pick, so the caller gets no data.
            case android.R.id.home:
                setResult(RESULT_CANCELED);
                finish();
                closeKeyboard();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs again each time addViewForLayout calls invalidateOptionsMenu. The null checks skip
        // the update when no adapter was built, for example when listType matched no case, or when
        // the search view does not exist yet.
        if (searchView != null && customSearchAdapter != null){
            // Search appears only for more than eight rows. With 8 entries it is hidden; with 9 it
            // is shown.
            if (customSearchAdapter.getCount() > 8) {
                searchView.setVisibility(View.VISIBLE);
                menu.findItem(R.id.actionSearch).setVisible(true);
            }
            else {
                searchView.setVisibility(View.GONE);
                menu.findItem(R.id.actionSearch).setVisible(false);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to the SearchView's default handling, because filtering
        // already happens on each keystroke.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        if (customSearchAdapter != null && newText != ""){
            // Filter.filter works asynchronously, so the list refreshes when the adapter publishes
            // the filtered results, not on this line.
            customSearchAdapter.getFilter().filter(newText);
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Reports a cancellation with no result data, the same as the Up-button path.
        setResult(RESULT_CANCELED, null);
        finish();
        closeKeyboard();
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // The launching intent is reused as the result, so the caller's original extras travel
        // back together with the selected object.
        Intent mIntent = getIntent();
        Bundle mBundle = new Bundle();

        try {
            // Each item is read from the AdapterView at the clicked position, so the object
            // returned is whatever the adapter holds at the row the user tapped.
            Utils.trackLogThread("Selected option type : " + listType + "selected option " + parent.getItemAtPosition(position).toString());
            // Each case casts the item to the type loaded in onCreate and stores it under its own
            // key. "bp" returns under "customer" and "proejct_element" under "project_element", so
            // callers must read those keys.
            switch (listType)
            {
                case "country":
                    mIntent = getIntent();
                    mBundle = new Bundle();
                    mBundle.putParcelable("country", (Country) parent.getItemAtPosition(position));
                    mIntent.putExtras(mBundle);
                    setResult(RESULT_OK, mIntent);
                    finish();
                    break;
                case "state":
                    mIntent = getIntent();
                    mBundle = new Bundle();
                    mBundle.putParcelable("state", (State) parent.getItemAtPosition(position));
                    mIntent.putExtras(mBundle);
                    setResult(RESULT_OK, mIntent);
                    finish();
                    break;
                case "city":
                    mIntent = getIntent();
                    mBundle = new Bundle();
                    mBundle.putParcelable("city", (City) parent.getItemAtPosition(position));
                    mIntent.putExtras(mBundle);
                    setResult(RESULT_OK, mIntent);
                    finish();
                    break;
                case "bp":
                    mIntent = getIntent();
                    mBundle = new Bundle();
                    mBundle.putParcelable("customer", (Customer) parent.getItemAtPosition(position));
                    mIntent.putExtras(mBundle);
                    setResult(RESULT_OK, mIntent);
                    finish();
                    break;
                case "activity":
                    mIntent = getIntent();
                    mBundle = new Bundle();
                    mBundle.putParcelable("activity", (Activity) parent.getItemAtPosition(position));
                    mIntent.putExtras(mBundle);
                    setResult(RESULT_OK, mIntent);
                    finish();
                    break;
                case "employee":
                    mIntent = getIntent();
                    mBundle = new Bundle();
                    mBundle.putParcelable("employee", (Employee) parent.getItemAtPosition(position));
                    mIntent.putExtras(mBundle);
                    setResult(RESULT_OK, mIntent);
                    finish();
                    break;
                case "contact":
                    mIntent = getIntent();
                    mBundle = new Bundle();
                    mBundle.putParcelable("contact", (Contact) parent.getItemAtPosition(position));
                    mIntent.putExtras(mBundle);
                    setResult(RESULT_OK, mIntent);
                    finish();
                    break;
                case "project":
                    mIntent = getIntent();
                    mBundle = new Bundle();
                    mBundle.putParcelable("project", (Project) parent.getItemAtPosition(position));
                    mIntent.putExtras(mBundle);
                    setResult(RESULT_OK, mIntent);
                    finish();
                    break;
                case "item":
                    mIntent = getIntent();
                    mBundle = new Bundle();
                    mBundle.putParcelable("item", (Item) parent.getItemAtPosition(position));
                    mIntent.putExtras(mBundle);
                    setResult(RESULT_OK, mIntent);
                    finish();
                    break;
                case "project_activity":
                    mIntent = getIntent();
                    mBundle = new Bundle();
                    mBundle.putParcelable("project_activity", (ProjectActivity) parent.getItemAtPosition(position));
                    mIntent.putExtras(mBundle);
                    setResult(RESULT_OK, mIntent);
                    finish();
                    break;
                case "proejct_element":
                    mIntent = getIntent();
                    mBundle = new Bundle();
                    mBundle.putParcelable("project_element", (Element) parent.getItemAtPosition(position));
                    mIntent.putExtras(mBundle);
                    setResult(RESULT_OK, mIntent);
                    finish();
                    break;

            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        // Runs even when the cast or the result step throws, so the search keyboard is closed
        // either way.
        closeKeyboard();
    }

    /**
     * Clears isSelected on every country, then sets it on each country whose countryCode equals
     * countryID. With duplicates, the last match gives the returned index. If nothing matches, it
     * returns 0, so the list opens at the top. A null countryCode throws; the exception is logged
     * and the loop ends, so later entries keep their old flags.
     */
    private int getSelectedCountry(List<Country> countryList, String countryID)
    {
        int selectedIndex = 0;
        try {
            for (int index = 0; index < countryList.size(); index++) {
                countryList.get(index).isSelected = false;
                if (countryList.get(index).countryCode.equals(countryID)) {
                    countryList.get(index).isSelected = true;
                    selectedIndex = index;
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return selectedIndex;
    }
    /**
     * A city matches only when its ID equals ID and its stateID agrees with the given state:
     * either both are null, or stateID equals state.ID. For example, a city with ID "X" and
     * stateID "S1" is selected for a state whose ID is "S1", but not for state "S2" or for a null
     * state. It returns -1 when nothing matches.
     */
    private int getSelectedCity(List<City> cityList, String ID, State state)
    {
        int selectedIndex = -1;
        try {
            for (int index = 0; index < cityList.size(); index++) {
                cityList.get(index).isSelected = false;
                if (cityList.get(index).ID.equals(ID)) {
                    if ( cityList.get(index).stateID == null && state == null) {
                        cityList.get(index).isSelected = true;
                        selectedIndex = index;
                    }
                    else if ( cityList.get(index).stateID != null && state != null && cityList.get(index).stateID.equals(state.ID)){
                        cityList.get(index).isSelected = true;
                        selectedIndex = index;
                    }
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return selectedIndex;
    }
    /**
     * Uses the same clear-then-mark scan, keyed on State.ID. Despite its parameter name, it
     * receives the filtered state list from getStates and returns -1 when no state matches.
     */
    private int getSelectedState(List<State> cityList, String ID)
    {
        int selectedIndex = -1;
        try {
            for (int index = 0; index < cityList.size(); index++) {
                cityList.get(index).isSelected = false;
                if (cityList.get(index).ID.equals(ID)) {
                    cityList.get(index).isSelected = true;
                    selectedIndex = index;
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return selectedIndex;
    }
    /**
     * Uses the clear-then-mark scan on getId(). If several entries match, the last one wins, and
     * it returns -1 when none do.
     */
    private int getSelectedProjectActivity(List<ProjectActivity> projectActivityList, String ID)
    {
        int selectedIndex = -1;
        try {
            for (int index = 0; index < projectActivityList.size(); index++) {
                projectActivityList.get(index).isSelected = false;
                if (projectActivityList.get(index).getId().equals(ID)) {
                    projectActivityList.get(index).isSelected = true;
                    selectedIndex = index;
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return selectedIndex;
    }
    /**
     * Same scan as for project activities, applied to project elements by getId().
     */
    private int getSelectedProjectElement(List<Element> projectElementList, String ID)
    {
        int selectedIndex = -1;
        try {
            for (int index = 0; index < projectElementList.size(); index++) {
                projectElementList.get(index).isSelected = false;
                if (projectElementList.get(index).getId().equals(ID)) {
                    projectElementList.get(index).isSelected = true;
                    selectedIndex = index;
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return selectedIndex;
    }
    /**
     * Same scan applied to projects by getId(). It returns -1 when no project matches.
     */
    private int getSelectedProject(List<Project> projectList, String ID)
    {
        int selectedIndex = -1;
        try {
            for (int index = 0; index < projectList.size(); index++) {
                projectList.get(index).isSelected = false;
                if (projectList.get(index).getId().equals(ID)) {
                    projectList.get(index).isSelected = true;
                    selectedIndex = index;
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return selectedIndex;
    }
    private int getSelectedItem(List<Item> itemList, String ID)
    {
        int selectedIndex = -1;
        try {
            for (int index = 0; index < itemList.size(); index++) {
                itemList.get(index).isSelected = false;
                // ID is checked first, so getID() is never called when no ID was passed. A null
                // item ID therefore cannot throw in that case.
                if (ID != null && itemList.get(index).getID().equals(ID)) {
                    itemList.get(index).isSelected = true;
                    selectedIndex = index;
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return selectedIndex;
    }
    /**
     * Matches customers on getCustomerNumber(). Every customer is cleared first, so at most the
     * matching entries stay flagged.
     */
    private int getSelectedCustomer(ArrayList<Customer> customersList, String id)
    {
        int selectedIndex = -1;
        try {
            for (int index = 0; index < customersList.size(); index++) {
                customersList.get(index).isSelected = false;
                if (customersList.get(index).getCustomerNumber().equals(id)) {
                    customersList.get(index).isSelected = true;
                    selectedIndex = index;
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return selectedIndex;
    }
    /**
     * Matches activities on getActivityID(), with the same clear-then-mark scan and a -1 fallback.
     */
    private int getSelectedActivity(List<Activity> activityList, String id)
    {
        int selectedIndex = -1;
        try {
            for (int index = 0; index < activityList.size(); index++) {
                activityList.get(index).isSelected = false;
                if (activityList.get(index).getActivityID().equals(id)) {
                    activityList.get(index).isSelected = true;
                    selectedIndex = index;
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return selectedIndex;
    }
    /**
     * Matches employees on the code field. A null code throws, and the exception is caught and
     * logged below.
     */
    private int getSelectedEmployee(List<Employee> employessList, String code)
    {
        int selectedIndex = -1;
        try {
            for (int index = 0; index < employessList.size(); index++) {
                employessList.get(index).isSelected = false;
                if (employessList.get(index).code.equals(code)) {
                    employessList.get(index).isSelected = true;
                    selectedIndex = index;
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return selectedIndex;
    }
    /**
     * Contacts use the primary-contact flag instead of isSelected, so opening this list resets
     * that flag on every listed contact except the one that matches.
     */
    private int getSelectedContact(List<Contact> contactsForAttendessList, String id)
    {
        int selectedIndex = -1;
        try {
            for (int index = 0; index < contactsForAttendessList.size(); index++) {
                contactsForAttendessList.get(index).setSelectedAsPrimaryContact(false);
                if (contactsForAttendessList.get(index).getId().equals(id)) {
                    contactsForAttendessList.get(index).setSelectedAsPrimaryContact(true);
                    selectedIndex = index;
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return selectedIndex;
    }
    /**
     * With a state, it copies the cities of the first cached state whose ID equals state.ID; if no
     * state matches, the list is empty. With null, it joins the cities of all cached states. The
     * result is a new list sorted by description, and a city with a null description compares as
     * equal to any other city.
     */
    public List<City> getCities(State state) {
        List<City> cityList = new ArrayList<>();
        try {
            if(state != null) {
                for (State state1 : stateList) {
                    if(state1.ID != null && state1.ID.equals(state.ID)) {
                        // The break stops at the first state with that ID, so any later state with
                        // the same ID is ignored.
                        cityList.addAll(state1.cities);
                        break;
                    }
                }
            } else {
                for (State state1 : stateList)
                    cityList.addAll(state1.cities);
            }
            // Sorting the city list
            Collections.sort(cityList, new Comparator<City>() {
                @Override
                public int compare(City lhs, City rhs) {
                    if (lhs.description != null && rhs.description != null)
                        return lhs.description.compareTo(rhs.description);
                    else
                        return 0;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cityList;
    }
    /**
     * Returns a new list of the cached states that have a non-empty ID, sorted by description. The
     * local stateList hides the field, which is reached here through this.stateList.
     */
    public List<State> getStates() {
        List<State> stateList = new ArrayList<>();
        try {
            for (State state : this.stateList)
                if (! TextUtils.isEmpty(state.ID))
                    stateList.add(state);
            // sort state list
            Collections.sort(stateList, new Comparator<State>() {
                @Override
                public int compare(State stateLeft, State stateRight) {
                    if(stateLeft.description != null && stateRight.description != null)
                        return stateLeft.description.compareTo(stateRight.description);
                    else
                        return 0;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stateList;
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Checked again on every resume, so the log overlay follows the current debug setting when
        // the user returns to this screen.
        if (SharedValues.getInstance(this).isDebugEnabled()) {
            showLogLayout(null);
        } else {
            dismissLogLayout();
        }
    }

    /**
     * Must be called after customSearchAdapter is assigned, because it attaches that field, not
     * the list it receives. The list only decides between showing the ListView and the no-data
     * text. A null or empty list leaves the ListView hidden and without a click listener.
     */
    public void addViewForLayout(List modelArrayList){
        if (modelArrayList != null && modelArrayList.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            noDataText.setVisibility(View.GONE);
            listView.setDivider(null);
            listView.setDividerHeight(0);
            listView.setAdapter(customSearchAdapter);
            // Scrolls so the preselected row is in view when the list opens.
            listView.setSelection(selectedPosition);
            listView.setOnItemClickListener(this);
        }
        else {
            listView.setVisibility(View.GONE);
            noDataText.setVisibility(View.VISIBLE);
        }
        // Invalidating the menu makes onPrepareOptionsMenu run again, so the search action's
        // visibility follows the new row count.
        invalidateOptionsMenu();
    }

    /**
     * Android calls this only for configuration changes the activity handles itself. The activity
     * is recreated only when night mode moves to a definite value, for example from NO to YES. A
     * change to UNDEFINED just records the new value.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        int nightMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (currentNightMode != nightMode) {
            currentNightMode = nightMode;
            if (nightMode == Configuration.UI_MODE_NIGHT_NO || nightMode == Configuration.UI_MODE_NIGHT_YES) {
                recreate();
            }
        }
        super.onConfigurationChanged(newConfig);
    }
}
