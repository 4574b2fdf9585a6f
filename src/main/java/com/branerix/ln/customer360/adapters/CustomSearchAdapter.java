/*
 * A single list adapter for search pickers that shows one of eleven record kinds (customers,
 * cities, states, contacts, countries, employees, projects, project activities, elements,
 * activities, items), chosen by a string key fixed at construction. Each public method switches on
 * that key to reach the matching typed list, so getCount, getItem and the row binder always read
 * the list the key selects. Rows pair a label with a radio button whose checked state mirrors the
 * record's selection flag. The nested filter narrows rows by a case-insensitive substring match on
 * each record's toString() and swaps the narrowed list into the typed field before the list view
 * is told to redraw.
 */
package com.branerix.ln.customer360.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RadioButton;
import android.widget.TextView;

import com.branerix.ln.customer360.R;
import com.branerix.ln.customer360.datamodels.Activity;
import com.branerix.ln.customer360.datamodels.City;
import com.branerix.ln.customer360.datamodels.Contact;
import com.branerix.ln.customer360.datamodels.Country;
import com.branerix.ln.customer360.datamodels.Customer;
import com.branerix.ln.customer360.datamodels.Element;
import com.branerix.ln.customer360.datamodels.Employee;
import com.branerix.ln.customer360.datamodels.Item;
import com.branerix.ln.customer360.datamodels.Project;
import com.branerix.ln.customer360.datamodels.ProjectActivity;
import com.branerix.ln.customer360.datamodels.State;

import java.util.ArrayList;
import java.util.List;

/**
 * The caller must pass a list whose element type matches listType, because the constructor stores
 * the raw list into the typed field unchecked and the row binder later casts each element, so a
 * mismatch only fails as a ClassCastException when a row is drawn.
 */
public class CustomSearchAdapter extends BaseAdapter implements Filterable {
    private Context context;
    private List<Country> countries = new ArrayList<>();
    private List<State> states = new ArrayList<>();
    private List<City> cities = new ArrayList<>();
    private List<Customer> customers = new ArrayList<>();
    private List<Employee> employees = new ArrayList<>();
    private List<Contact> contacts = new ArrayList<>();
    private List<Project> projectList = new ArrayList<>();
    private List<ProjectActivity> projectActivities = new ArrayList<>();
    private List<Element> projectElement = new ArrayList<>();
    private List<Activity> activities = new ArrayList<>();
    private List<Item> itemArrayList = new ArrayList<>();

    /**
     * Keeps the full list handed to the constructor; filtering always scans this list, not the
     * narrowed one currently shown, so widening a search brings back rows an earlier filter
     * removed.
     */
    private List filterList;
    private final LayoutInflater layoutInflater;

    /**
     * Selects which typed list every switch in the adapter, the holder and the filter works on;
     * since it never changes after construction, recycled row views always come from the same
     * layout.
     */
    private String listType;

    /**
     * The context parameter is not kept; only the inflater built from it is used.
     */
    public CustomSearchAdapter(Context context, List companyList, String listType) {
        layoutInflater = LayoutInflater.from(context);
        this.listType = listType;

        // Both the typed field and filterList start out pointing at the same list object; later
        // filtering reassigns only the typed field, which is how the full set survives in
        // filterList. A key matching no case leaves every typed list empty and filterList null.
        switch (listType) {
            case "bp":
                customers = companyList;
                filterList = companyList;
                break;
            case "city":
                cities = companyList;
                filterList = companyList;
                break;
            case "state":
                states = companyList;
                filterList = companyList;
                break;
            case "contact":
                contacts = companyList;
                filterList = companyList;
                break;
            case "country":
                countries = companyList;
                filterList = companyList;
                break;
            case "employee":
                employees = companyList;
                filterList = companyList;
                break;
            case "project":
                projectList = companyList;
                filterList = companyList;
                break;
            case "project_activity":
                projectActivities = companyList;
                filterList = companyList;
                break;
            // This key is compared literally in every switch of the class, so callers must pass
            // exactly "proejct_element" for element lists.
            case "proejct_element":
                projectElement = companyList;
                filterList = companyList;
                break;
            case "activity":
                activities = companyList;
                filterList = companyList;
                break;
            case "item":
                itemArrayList = companyList;
                filterList = companyList;
                break;
        }
    }

    /**
     * Returns the size of whichever list the key selects, or 0 for a null list or an unknown key;
     * after a filter runs this is the narrowed count, e.g. 2 when two of five countries match.
     */
    @Override
    public int getCount() {
        switch (listType) {
            case "bp":
                return customers != null ? customers.size() : 0;
            case "city":
                return cities != null ? cities.size() : 0;
            case "state":
                return states != null ? states.size() : 0;
            case "contact":
                return contacts != null ? contacts.size() : 0;
            case "country":
                return countries != null ? countries.size() : 0;
            case "employee":
                return employees != null ? employees.size() : 0;
            case "project":
                return projectList != null ? projectList.size() : 0;
            case "project_activity":
                return projectActivities != null ? projectActivities.size() : 0;
            case "proejct_element":
                return projectElement != null ? projectElement.size() : 0;
            case "activity":
                return activities != null ? activities.size() : 0;
            case "item":
                return itemArrayList != null ? itemArrayList.size() : 0;
        }
        return 0;
    }

    /**
     * Indexes into the same list getCount sized, so positions handed in by the list view stay in
     * range; null comes back only for a null list or an unknown key.
     */
    @Override
    public Object getItem(int position) {
        switch (listType) {
            case "bp":
                return customers != null ? customers.get(position) : null;
            case "city":
                return cities != null ? cities.get(position) : null;
            case "state":
                return states != null ? states.get(position) : null;
            case "contact":
                return contacts != null ? contacts.get(position) : null;
            case "country":
                return countries != null ? countries.get(position) : null;
            case "employee":
                return employees != null ? employees.get(position) : null;
            case "project":
                return projectList != null ? projectList.get(position) : null;
            case "project_activity":
                return projectActivities != null ? projectActivities.get(position) : null;
            case "proejct_element":
                return projectElement != null ? projectElement.get(position) : null;
            case "activity":
                return activities != null ? activities.get(position) : null;
            case "item":
                return itemArrayList != null ? itemArrayList.get(position) : null;
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Contacts and employees use a layout that also carries a search-key text view; every other
     * kind uses the company-list layout, which the holder reads only for the label and radio
     * button.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        switch (listType){
            case "contact":
            case "employee":
                ListViewHolder listViewHolder;
                // A view is inflated and its holder built only when the list view has no recycled
                // view to offer; otherwise the holder stored in the tag is reused, which avoids
                // repeated findViewById lookups on scroll.
                if(convertView == null){
                    convertView = layoutInflater.inflate(R.layout.listview_list_item,parent,false);
                    listViewHolder = new ListViewHolder(convertView);
                    convertView.setTag(listViewHolder);
                }else{
                    listViewHolder = (ListViewHolder) convertView.getTag();
                }
                listViewHolder.updatePrimaryContactObject(position);
                break;

            default:
                ListViewHolder holder;
                if(convertView == null){
                    convertView = layoutInflater.inflate(R.layout.adapter_company_list,parent,false);
                    holder = new ListViewHolder(convertView);
                    convertView.setTag(holder);
                }else{
                    holder = (ListViewHolder) convertView.getTag();
                }
                holder.updatePrimaryContactObject(position);
                break;
        }
        return convertView;
    }

    /**
     * Caches the child views of one row and fills them from the record at a given position;
     * because rows are recycled, every bind must overwrite all state the previous record left
     * behind.
     */
    private class ListViewHolder{
        RadioButton radioButton;
        TextView itemText;
        TextView searchKey;

        /**
         * searchKey is looked up only for contacts and employees, so it stays null for the other
         * kinds, and only those two binding branches write to it.
         */
        private ListViewHolder(View view){
            switch (listType) {
                case "contact":
                case "employee":
                    itemText = (TextView)view.findViewById(R.id.listViewText);
                    radioButton = (RadioButton)view.findViewById(R.id.listView_radioButton);
                    searchKey = (TextView)view.findViewById(R.id.searchKey);
                    break;
                default:
                    itemText = (TextView)view.findViewById(R.id.listViewText);
                    radioButton = (RadioButton)view.findViewById(R.id.listView_radioButton);
                    break;
            }
        }

        /**
         * Fetches the record through the outer getItem, casts it to the type the key implies, and
         * writes its label and selection state; most kinds use toString() as the label, while
         * country, state and city show a description field directly.
         */
        private void updatePrimaryContactObject(int position) {
            switch (listType) {
                case "bp":
                    Customer customer = (Customer)getItem(position);
                    if(customer != null){
                        itemText.setText(customer.toString());
                        // Setting the radio button explicitly in both branches matters because a
                        // recycled row may still be checked from the record it showed before.
                        if(customer.isSelected){
                            radioButton.setChecked(true);
                        }else{
                            radioButton.setChecked(false);
                        }
                    }else {
                        itemText.setText("");
                    }
                    break;
                case "country":
                    Country country = (Country)getItem(position);
                    if(country != null){
                        itemText.setText(country.countyDescription);
                        if(country.isSelected){
                            radioButton.setChecked(true);
                        }else{
                            radioButton.setChecked(false);
                        }
                    }else {
                        itemText.setText("");
                    }
                    break;
                case "state":
                    State state = (State)getItem(position);
                    if(state != null){
                        itemText.setText(state.description);
                        if(state.isSelected){
                            radioButton.setChecked(true);
                        }else{
                            radioButton.setChecked(false);
                        }
                    }else {
                        itemText.setText("");
                    }
                    break;
                case "activity":
                    Activity activity = (Activity)getItem(position);
                    if(activity != null){
                        itemText.setText(activity.toString());
                        if(activity.isSelected){
                            radioButton.setChecked(true);
                        }else{
                            radioButton.setChecked(false);
                        }
                    }else {
                        itemText.setText("");
                    }
                    break;
                case "proejct_element":
                    Element element = (Element)getItem(position);
                    if(element != null){
                        itemText.setText(element.toString());
                        if(element.isSelected){
                            radioButton.setChecked(true);
                        }else{
                            radioButton.setChecked(false);
                        }
                    }else {
                        itemText.setText("");
                    }
                    break;
                case "project_activity":
                    ProjectActivity projectActivity = (ProjectActivity)getItem(position);
                    if(projectActivity != null){
                        itemText.setText(projectActivity.toString());
                        if(projectActivity.isSelected){
                            radioButton.setChecked(true);
                        }else{
                            radioButton.setChecked(false);
                        }
                    }else {
                        itemText.setText("");
                    }
                    break;
                case "project":
                    Project project = (Project)getItem(position);
                    if(project != null){
                        itemText.setText(project.toString());
                        if(project.isSelected){
                            radioButton.setChecked(true);
                        }else{
                            radioButton.setChecked(false);
                        }
                    }else {
                        itemText.setText("");
                    }
                    break;
                case "item":
                    Item item = (Item)getItem(position);
                    if(item != null){
                        itemText.setText(item.toString());
                        if(item.isSelected){
                            radioButton.setChecked(true);
                        }else{
                            radioButton.setChecked(false);
                        }
                    }else {
                        itemText.setText("");
                    }
                    break;
                case "contact":
                    Contact contact = (Contact)getItem(position);
                    if(contact != null){
                        itemText.setText(contact.toString());
                        searchKey.setText(contact.getSearchKey());
                        // Contacts take their checked state from the primary-contact flag returned
                        // by this method rather than from a plain isSelected field like the other
                        // kinds.
                        if(contact.isSelectedAsPrimaryContact()){
                            radioButton.setChecked(true);
                        }else{
                            radioButton.setChecked(false);
                        }
                    }else {
                        itemText.setText("");
                    }
                    break;
                case "city":
                    City city = (City)getItem(position);
                    if(city != null){
                        itemText.setText(city.description);
                        if(city.isSelected){
                            radioButton.setChecked(true);
                        }else{
                            radioButton.setChecked(false);
                        }
                    }else {
                        itemText.setText("");
                    }
                    break;
                case "employee":
                    Employee emp = (Employee)getItem(position);
                    if(emp != null){
                        itemText.setText(emp.toString());
                        // Employees expose the search key as a field, while contacts supply it
                        // through getSearchKey().
                        searchKey.setText(emp.searchKey);
                        if(emp.isSelected){
                            radioButton.setChecked(true);
                        }else{
                            radioButton.setChecked(false);
                        }
                    }else {
                        itemText.setText("");
                    }
                    break;

            }
        }
    }

    /**
     * A fresh filter object is returned on each call; all of them read filterList and write the
     * same typed fields of this adapter.
     */
    @Override
    public Filter getFilter() {
        return new ItemFilter();
    }

    public class ItemFilter extends Filter {
        /**
         * Android's Filter runs this method off the UI thread and hands its result to
         * publishResults on the UI thread, so only local lists are built here and adapter fields
         * are left untouched.
         */
        @Override
        protected FilterResults performFiltering(CharSequence prefix) {

            FilterResults results = new FilterResults();

            // A null or empty constraint returns the full original list, which resets the view to
            // every row.
            if (prefix == null || prefix.length() == 0) {
                results.values = filterList;
                results.count = filterList.size();

            } else {
                List nList = new ArrayList();

                // Walks the original list in order, so matches keep their relative order in the
                // narrowed result.
                for (int i = 0; i < filterList.size(); i++) {

                    // A record whose toString() yields null is skipped rather than matched, since
                    // lowercasing it would otherwise fail.
                    if(filterList.get(i).toString()!=null ) {

                        String item = filterList.get(i).toString().toLowerCase();

                        // This is a substring test, not a prefix test: with labels "Spain",
                        // "France" and "Peru" and the constraint "AN", both sides are lowercased,
                        // "spain" and "france" contain "an", and the result holds those two
                        // records with count 2.
                        if (item.contains(prefix.toString().toLowerCase())) {
                            nList.add(filterList.get(i));
                        }
                    }
                }
                results.values = nList;
                results.count = nList.size();
            }
            return results;
        }

        /**
         * Replaces only the typed list the key selects with the filter's output, leaving
         * filterList intact for the next pass; the unchecked casts hold because the values came
         * from filterList, which holds that same type.
         */
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            switch (listType) {
                case "bp":
                    customers = (List<Customer>) results.values;
                    break;
                case "country":
                    countries = (List<Country>) results.values;
                    break;
                case "state":
                    states = (List<State>) results.values;
                    break;
                case "activity":
                    activities = (List<Activity>) results.values;
                    break;
                case "proejct_element":
                    projectElement = (List<Element>) results.values;
                    break;
                case "project_activity":
                    projectActivities = (List<ProjectActivity>) results.values;
                    break;
                case "project":
                    projectList = (List<Project>) results.values;
                    break;
                case "item":
                    itemArrayList = (List<Item>) results.values;
                    break;
                case "contact":
                    contacts = (List<Contact>) results.values;
                    break;
                case "city":
                    cities = (List<City>) results.values;
                    break;
                case "employee":
                    employees = (List<Employee>) results.values;
                    break;
            }
            // Tells the list view to re-query getCount and getView, which now read the narrowed
            // list.
            notifyDataSetChanged();
        }
    }
}
