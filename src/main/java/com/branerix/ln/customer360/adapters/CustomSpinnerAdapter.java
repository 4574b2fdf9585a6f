/*
 * Shows one of three kinds of rows (addresses, primary contacts or attendees) in a list or
 * spinner, chosen once by the listType string given to the constructor. Each of getCount, getItem,
 * getView, the row holder and the filter switches on that same string, so the list field that
 * matches it is the one that is displayed. Address and contact lists can be narrowed by
 * ItemFilter, which always searches the full list kept in filterList and swaps the filtered result
 * into the displayed field. Attendee rows support a checkbox selection mode: it is switched on
 * through the public updateAdapter, and it is switched off again by the private updateAdapter once
 * the last box has been unchecked.
 */
package com.branerix.ln.customer360.adapters;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.branerix.ln.customer360.R;
import com.branerix.ln.customer360.activities.AttendeesActivity;
import com.branerix.ln.customer360.datamodels.Address;
import com.branerix.ln.customer360.datamodels.Attendee;
import com.branerix.ln.customer360.datamodels.Contact;
import com.branerix.ln.customer360.helpers.Utils;

import java.util.ArrayList;
import java.util.List;

public class CustomSpinnerAdapter extends BaseAdapter implements Filterable {
    private final LayoutInflater layoutInflater;
    private List<Contact> contacts = new ArrayList<>();
    private List<Attendee> attendees = new ArrayList<>();
    private List<Address> addresses = new ArrayList<>();
    /**
     * Only "address", "primaryContact" and "attendee" are handled; for any other value getCount is
     * 0, getItem is null and getView returns convertView untouched.
     */
    private String listType;
    /**
     * Holds the list passed to the constructor for addresses and contacts, so each new filter runs
     * against the full set while addresses/contacts hold only the subset currently shown.
     */
    private List filterList;
    private List<Attendee> list;
    /**
     * Together with menu, this is set only through updateAdapter(List, boolean, Menu); menu must
     * be set there before an attendee checkbox is unchecked, because the private updateAdapter
     * dereferences it.
     */
    private boolean shouldEnableCheckBox = false;
    private Context context;
    private Menu menu;

    /**
     * The raw list is stored by reference in the field that matches listType; its element type is
     * not checked here, so a wrong list type fails later with a ClassCastException in getItem's
     * callers.
     */
    public CustomSpinnerAdapter(Context context, List list, String listType) {
        layoutInflater = LayoutInflater.from(context);
        this.listType = listType;
        switch (listType) {
            case "address":
                this.addresses = list;
                filterList = list;
                break;
            case "primaryContact":
                this.contacts = list;
                filterList = list;
                break;
            case "attendee":
                this.attendees = list;
                break;
        }

    }

    /**
     * A null list counts as empty, so the widget draws no rows instead of throwing.
     */
    @Override
    public int getCount() {
        switch (listType) {
            case "address":
                return addresses != null ? addresses.size() : 0;
            case "primaryContact":
                return contacts != null ? contacts.size() : 0;
            case "attendee":
                return attendees != null ? attendees.size() : 0;

        }
        return 0;
    }

    /**
     * The position must lie within the active list; null comes back only when that list is null or
     * listType is not one of the three handled values.
     */
    @Override
    public Object getItem(int position) {
        switch (listType) {
            case "address":
                return addresses != null ? addresses.get(position) : null;
            case "primaryContact":
                return contacts != null ? contacts.get(position) : null;
            case "attendee":
                return attendees != null ? attendees.get(position) : null;
        }
        return null;
    }

    /**
     * Every row reports id 0.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Each inflated row gets one ListViewHolder stored in its tag, and recycled rows fetch that
     * holder back. Reusing the tag's holder is sound because listType never changes after
     * construction, so a recycled row always has the layout of the current type.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        switch (listType) {
            case "address":
                ListViewHolder addressHolder;
                if (convertView == null) {
                    convertView = layoutInflater.inflate(R.layout.address_item_layout, parent, false);
                    addressHolder = new ListViewHolder(convertView);
                    convertView.setTag(addressHolder);
                } else {
                    addressHolder = (ListViewHolder) convertView.getTag();
                }

                addressHolder.updateAddressObject(position);
                break;

            case "primaryContact":
                ListViewHolder contactHolder;
                if (convertView == null) {
                    convertView = layoutInflater.inflate(R.layout.primary_contact_listitem, parent, false);
                    contactHolder = new ListViewHolder(convertView);
                    convertView.setTag(contactHolder);
                } else {
                    contactHolder = (ListViewHolder) convertView.getTag();
                }
                contactHolder.updatePrimaryContactObject(position);
                break;

            case "attendee":
                ListViewHolder attendeeHolders;
                if (convertView == null) {
                    convertView = layoutInflater.inflate(R.layout.attendee_listview, parent, false);
                    attendeeHolders = new ListViewHolder(convertView);
                    convertView.setTag(attendeeHolders);
                } else {
                    attendeeHolders = (ListViewHolder) convertView.getTag();
                }
                attendeeHolders.updateAttendeeObject(position);
                break;

        }
        return convertView;

    }

    @Override
    public Filter getFilter() {

        return new ItemFilter();
    }

    /**
     * Holds view references for all three row types, but the constructor looks up only those for
     * the current listType, so the others stay null.
     */
    private class ListViewHolder {
        TextView contactName, contactCode;
        ImageView contactImage;
        ImageView isSelected;
        TextView addressName, addressCode, addressCityState, addressCountryZipCode;
        TextView attendeeName, attendeeType;
        TextView attendeeEmail;
        TextView attendanceType;
        private CheckBox checkBox;
        /**
         * The one-element arrays are final so the anonymous checkbox listener can read them. Each
         * bind overwrites the slot, so a listener always sees the item currently bound to this
         * row, not the one it was created for.
         */
        final Contact[] contact = new Contact[1];
        final Address[] address = new Address[1];
        final Attendee[] attendee = new Attendee[1];


        private ListViewHolder(View view) {

            switch (listType) {
                case "address":
                    addressCode = view.findViewById(R.id.addressCode);
                    addressName = view.findViewById(R.id.addressName);
                    addressCityState = view.findViewById(R.id.addressCityCountry);
                    addressCountryZipCode = view.findViewById(R.id.addressZipCode);
                    break;

                case "primaryContact":
                    contactImage = view.findViewById(R.id.listItem_image_primaryContactImage);
                    contactName = view.findViewById(R.id.primaryContactName);
                    contactCode = view.findViewById(R.id.primaryContactCode);
                    isSelected = view.findViewById(R.id.checkbox);
                    break;
                case "attendee":

                    attendeeName = view.findViewById(R.id.attendeeName);
                    attendeeType = view.findViewById(R.id.attendeeType);
                    attendeeEmail = view.findViewById(R.id.attendeeEmialTextView);
                    attendanceType = view.findViewById(R.id.attendeeAttendanceType);
                    this.checkBox = view.findViewById(R.id.presetCheckBox);
                    break;


            }
        }


        private void updateAddressObject(int i) {
            address[0] = (Address) getItem(i);
            addressCode.setText(address[0].addressCode);
            addressName.setText(address[0].name);
            // Both lines join whichever parts are present with ", ". Examples: city "A" with state
            // null gives "A"; city null with state "B" gives "B"; both present gives "A, B". The
            // country/postal line works the same way.
            String cityCountry = "", countryZip = "";
            if (address[0].cityDescription != null)
                cityCountry += address[0].cityDescription;
            if (address[0].stateDescription != null)
                cityCountry = cityCountry.isEmpty() ? address[0].stateDescription : cityCountry + ", " + address[0].stateDescription;

            addressCityState.setText(cityCountry);

            if (address[0].countryDescription != null)
                countryZip += address[0].countryDescription;
            if (address[0].postalCode != null)
                countryZip = countryZip.isEmpty() ? address[0].postalCode : countryZip + ", " + address[0].postalCode;

            addressCountryZipCode.setText(countryZip);

        }

        /**
         * If an attendee has no name, its code is shown instead. attendeeType and attendanceType
         * are dereferenced, so both must be non-null.
         */
        private void updateAttendeeObject(int i) {
            attendee[0] = (Attendee) getItem(i);

            if (attendee[0] != null) {

                String name;
                if (attendee[0].name != null)
                    name = attendee[0].name;
                else
                    name = attendee[0].code;

                attendeeName.setText(name);

                attendeeType.setText(attendee[0].attendeeType.description);
                attendeeEmail.setText(attendee[0].email);
                attendanceType.setText(attendee[0].attendanceType.description);

                // The checkbox appears only in selection mode and never on the row at position 0.
                if (shouldEnableCheckBox && i > 0) {
                    checkBox.setVisibility(View.VISIBLE);


                    // The listener is set before setChecked, so the callback that setChecked may
                    // fire acts on this row's current attendee. This matters because a recycled
                    // row's old listener would otherwise act on the attendee that row showed
                    // before.
                    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // Unchecking clears the flag and may end selection mode; checking only
                            // sets the flag.
                            if (!isChecked) {
                                attendee[0].isCheckBoxEnabled = false;
                                updateAdapter();
                            } else {
                                attendee[0].isCheckBoxEnabled = true;
                            }
                        }
                    });
                    checkBox.setChecked(attendee[0].isCheckBoxEnabled);
                } else
                    checkBox.setVisibility(View.GONE);
            } else {
                // A null attendee blanks the name, type and email texts.
                attendeeName.setText("");
                attendeeType.setText("");
                attendeeEmail.setText("");
            }


        }

        /**
         * A local contact's picture string is treated as a file path and decoded from disk; a
         * remote one is converted by Utils.getBitMapImageFromString. With no picture, the
         * circle_cropped placeholder is used.
         */
        private void updatePrimaryContactObject(int i) {
            contact[0] = (Contact) getItem(i);
            if (contact[0] != null) {

                contactName.setText(contact[0].getFullName());
                contactCode.setText(contact[0].getId());

                if (contact[0].getPicture() != null) {
                    if (contact[0].isLocal()) {
                        contactImage.setImageBitmap(BitmapFactory
                                .decodeFile(contact[0].getPicture()));
                    } else
                        contactImage.setImageBitmap(Utils
                                .getBitMapImageFromString(contact[0].getPicture()));
                } else {
                    contactImage.setImageResource(R.drawable.circle_cropped);
                }

                // The isSelected image is a marker shown only on the contact currently chosen as
                // primary.
                if (contact[0].isSelectedAsPrimaryContact()) {
                    isSelected.setVisibility(View.VISIBLE);
                } else {
                    isSelected.setVisibility(View.GONE);
                }
            } else {
                contactName.setText("");
                contactCode.setText("");
            }
        }

    }

    /**
     * Enters or leaves attendee selection mode and redraws. setList always replaces the attendee
     * list, whatever listType is.
     */
    public void updateAdapter(List list, boolean shouldEnableCheckBox, Menu menu) {
        this.shouldEnableCheckBox = shouldEnableCheckBox;
        this.menu = menu;
        setList(list);
        notifyDataSetChanged();
    }

    public void setList(List list) {
        this.attendees = list;
    }

    /**
     * Runs after a checkbox is unchecked. If no attendee is still checked, it redraws with
     * checkboxes off, clears AttendeesActivity.isLongClicked, and disables the delete menu item
     * and switches its icon.
     */
    private void updateAdapter() {
        if (!checkAtLeastOneCheckBox()) {
            updateAdapter(attendees, false, menu);
            AttendeesActivity.isLongClicked = false;
            menu.findItem(R.id.deleteMenu).setEnabled(false);
            menu.findItem(R.id.deleteMenu).setIcon(R.drawable.delete_transparent);
        }
    }

    /**
     * Returns true at the first attendee whose flag is set, so an empty list gives false.
     */
    private boolean checkAtLeastOneCheckBox() {
        for (Attendee i : attendees) {
            if (i.isCheckBoxEnabled)
                return true;
        }
        return false;
    }


    /**
     * Each position gets its own view type number.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Filter calls performFiltering on a worker thread and publishResults on the UI thread, so
     * only publishResults touches the displayed fields.
     */
    public class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults results = new FilterResults();

            // A null or empty query restores the full original list.
            if (constraint == null || constraint.length() == 0) {
                // No filter implemented we return all the list
                results.values = filterList;
                results.count = filterList.size();
            } else {
                // A row matches when any non-null field contains the query, ignoring case.
                // Example: the query "AB" matches a name "Tab Co", because "tab co" contains "ab";
                // null fields are skipped rather than compared.
                ArrayList nlist = new ArrayList();

                switch (listType) {
                    case "address":
                        ArrayList<Address> addressList = (ArrayList<Address>) filterList;
                        for (int i = 0; i < addressList.size(); i++) {
                            if ((addressList.get(i).addressCode != null && addressList.get(i).addressCode.toLowerCase().contains(constraint.toString().toLowerCase())) ||
                                    (addressList.get(i).name != null && addressList.get(i).name.toLowerCase().contains(constraint.toString().toLowerCase())) ||
                                    (addressList.get(i).cityDescription != null && addressList.get(i).cityDescription.toLowerCase().contains(constraint.toString().toLowerCase())) ||
                                    (addressList.get(i).stateDescription != null && addressList.get(i).stateDescription.toLowerCase().contains(constraint.toString().toLowerCase())) ||
                                    (addressList.get(i).postalCode != null && addressList.get(i).postalCode.toLowerCase().contains(constraint.toString().toLowerCase())) ||
                                    (addressList.get(i).countryDescription != null && addressList.get(i).countryDescription.toLowerCase().contains(constraint.toString().toLowerCase()))
                                    ) {
                                nlist.add(addressList.get(i));
                            }

                        }
                        break;

                    // Contacts are matched on full name or id only.
                    case "primaryContact":
                        ArrayList<Contact> contactList = (ArrayList<Contact>) filterList;

                        for (int i = 0; i < contactList.size(); i++) {
                            if ((contactList.get(i).getFullName() != null && contactList.get(i).getFullName().toLowerCase().contains(constraint.toString().toLowerCase())) ||
                                    (contactList.get(i).getId() != null && contactList.get(i).getId().toLowerCase().contains(constraint.toString().toLowerCase())))
                                nlist.add(contactList.get(i));
                        }
                        break;

                }

                results.values = nlist;
                results.count = nlist.size();
            }
            return results;
        }

        /**
         * Only the address and contact lists are replaced; an attendee adapter keeps its list and
         * just redraws.
         */
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            switch (listType) {
                case "address":
                    addresses = (List<Address>) results.values;
                    break;
                case "primaryContact":
                    contacts = (List<Contact>) results.values;
                    break;
            }

            notifyDataSetChanged();
        }

    }

}
