/*
 * Tests editing and searching customers and contacts through the app's screens against the local
 * ERP server. Each test starts MainActivity signed in, opens a record from the section list, and
 * finds its resumed details fragment. It then presses the edit button and builds the edit activity
 * from the intent it started. After saving, the edit screen's broadcast should update the object
 * held in the list data, and the result intent, delivered by hand to MainActivity, should update
 * the details view. The primary contact, address and note contact pickers are driven the same way:
 * build the started activity, tap a row, then feed its result back.
 */
package com.branerix.ln.customer360.activities;

import static com.branerix.ln.customer360.ErpSession.click;
import static com.branerix.ln.customer360.ErpSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import com.branerix.ln.customer360.ErpSession;
import com.branerix.ln.customer360.R;
import com.branerix.ln.customer360.datamodels.Contact;
import com.branerix.ln.customer360.datamodels.Customer;
import com.branerix.ln.customer360.datamodels.LNApplicationData;
import com.branerix.ln.customer360.helpers.AppConstants;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Contacts and customers changed and searched through the app's own screens against the local ERP
 * stand-in: the edit screens' changes reach the list data (update_list broadcast) and the detail
 * screen (activity result).
 */
@RunWith(RobolectricTestRunner.class)
public class ContactJobsTest {

    @Rule
    public final ErpSession erp = ErpSession.signedIn();
    private MainActivity activity;

    @Before
    public void signIn() throws Exception {
        activity = erp.startMain();
    }

    /** The next screen the given activity started for a result, once it is started. */
    private static Intent started(Activity from) throws Exception {
        // Peeking first consumes nothing until an intent is there. The get then consumes it, so
        // the next call sees a later one.
        Intent intent = waitFor(() -> shadowOf(from).peekNextStartedActivityForResult() == null ? null
                : shadowOf(from).getNextStartedActivityForResult().intent);
        assertNotNull(intent);
        return intent;
    }

    private static void saveAndWait(Activity screen) throws Exception {
        shadowOf(screen).clickMenuItem(R.id.save);
        // The wait itself is not asserted; only the result code is checked.
        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    /** Taps a row of the section list and waits for the given details page of the record. */
    private <T extends Fragment> T openRecord(int position, Class<T> page) throws Exception {
        ListView list = erp.sectionList();
        click(list, position);
        // The details page is added after the tap, so the search repeats until a resumed page of
        // that type is found.
        return waitFor(() -> resumed(activity.getSupportFragmentManager().getFragments(), page));
    }

    /** The resumed fragment of the given type, also among the pages a record's tabs hold. */
    private static <T extends Fragment> T resumed(List<Fragment> fragments, Class<T> page) {
        for (Fragment fragment : fragments) {
            if (page.isInstance(fragment) && fragment.isResumed()) return page.cast(fragment);
            // Only added fragments are descended into, because getChildFragmentManager throws
            // IllegalStateException on a fragment that is not attached. The first resumed match,
            // searched depth first, is returned.
            T found = fragment.isAdded() ? resumed(fragment.getChildFragmentManager().getFragments(), page) : null;
            if (found != null) return found;
        }
        return null;
    }

    private static void clickEditButton(Fragment details) {
        ViewGroup root = details.getView().findViewById(R.id.rootContainer);
        for (int i = 0; i < root.getChildCount(); i++) {
            // Every floating action button directly inside rootContainer is clicked; the loop does
            // not stop at the first one.
            if (root.getChildAt(i) instanceof FloatingActionButton) root.getChildAt(i).performClick();
        }
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int rowOf(ListView list, String label) {
        for (int i = 0; i < list.getCount(); i++) {
            // Rows are matched on the row object's toString, so the label, such as a record
            // number, must appear in it. The method returns -1 when no row matches.
            if (list.getItemAtPosition(i).toString().contains(label)) return i;
        }
        return -1;
    }

    @Test
    public void changedContactShowsInTheListDataAndTheDetails() throws Exception {
        erp.openSection(R.string.contacts);
        // This keeps the list's own Contact object, so the later asserts see changes made to it in
        // place.
        Contact listed = LNApplicationData.getInstance().getContacts().get(0);
        ContactDetailsFragment details = openRecord(0, ContactDetailsFragment.class);
        assertNotNull(details);
        clickEditButton(details);
        Intent edit = started(activity);
        // The activity is built from a copy, leaving edit unchanged for the receiveResult call
        // later.
        ContactEditScreenActivity screen = Robolectric.buildActivity(ContactEditScreenActivity.class, new Intent(edit)).setup().get();
        ((EditText) screen.findViewById(R.id.edit_contact_phone)).setText("+31 70 555 9999");
        ((EditText) screen.findViewById(R.id.edit_contact_jobTitle)).setText("Head of Purchasing");
        saveAndWait(screen);
        // Idling lets the broadcast sent on save reach its receiver before the list data is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        // The broadcast reached the contacts list before the details got the result.
        assertEquals("+31 70 555 9999", listed.getPhoneNumber());
        assertEquals("Head of Purchasing", listed.getJobTitle());

        shadowOf(activity).receiveResult(edit, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("+31 70 555 9999", text(details.getView(), R.id.detail_text_phone));
        // startsWith allows for extra text after the job title in the details view.
        assertTrue(text(details.getView(), R.id.detail_text_jobTitle).startsWith("Head of Purchasing"));
    }

    @Test
    public void changedCustomerGetsPickedPrimaryContactAndAddress() throws Exception {
        // The customer's row is found by number, so the test does not rely on list order.
        int row = rowOf(erp.sectionList(), "C10000001");
        Customer listed = (Customer) erp.sectionList().getItemAtPosition(row);
        CustomerDetailsFragment details = openRecord(row, CustomerDetailsFragment.class);
        assertNotNull(details);
        clickEditButton(details);
        Intent edit = started(activity);
        CustomerEditScreenActivity screen = Robolectric.buildActivity(CustomerEditScreenActivity.class, new Intent(edit)).setup().get();

        // Primary contact: the contacts of the customer are fetched, then offered.
        screen.findViewById(R.id.edit_customer_primaryContact).performClick();
        Intent contactPicker = started(screen);
        PrimaryContactsListActivity contacts = Robolectric.buildActivity(PrimaryContactsListActivity.class, new Intent(contactPicker)).setup().get();
        ListView contactList = contacts.findViewById(R.id.primaryContactsListView);
        // This customer has two contacts, and CON000002 is the one chosen.
        assertEquals(2, contactList.getCount());
        int jan = rowOf(contactList, "CON000002");
        click(contactList, jan);
        shadowOf(screen).receiveResult(contactPicker, Activity.RESULT_OK, shadowOf(contacts).getResultIntent());
        assertEquals("Jan Bakker", text(screen.getWindow().getDecorView(), R.id.edit_customer_primaryContact_name));

        // Address: searched in LN from the address screen.
        screen.findViewById(R.id.edit_customer_address_code).performClick();
        Intent addressScreenIntent = started(screen);
        AddressNewScreenActivity addressScreen = Robolectric.buildActivity(AddressNewScreenActivity.class, new Intent(addressScreenIntent)).setup().get();
        ((EditText) addressScreen.findViewById(R.id.newAddressSearchText)).setText("ADR000006");
        addressScreen.findViewById(R.id.newAddressSearchButton).performClick();
        Intent search = started(addressScreen);
        AddressesListActivity addresses = Robolectric.buildActivity(AddressesListActivity.class, new Intent(search)).setup().get();
        ListView addressList = addresses.findViewById(R.id.primaryContactsListView);
        // The address list is filled after the search returns, so the adapter is awaited before
        // counting.
        waitFor(() -> addressList.getAdapter() != null);
        assertEquals(1, addressList.getCount());
        click(addressList, 0);
        shadowOf(addressScreen).receiveResult(search, Activity.RESULT_OK, shadowOf(addresses).getResultIntent());
        // The address screen closes as soon as it receives the search result.
        assertTrue(addressScreen.isFinishing());
        // Results are passed up by hand, innermost first: from the list to the address screen,
        // then from the address screen to the edit screen.
        shadowOf(screen).receiveResult(addressScreenIntent, Activity.RESULT_OK, shadowOf(addressScreen).getResultIntent());
        assertEquals("ADR000006", text(screen.getWindow().getDecorView(), R.id.edit_customer_address_code));

        saveAndWait(screen);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("CON000002", listed.getPrimaryContactID());
        assertEquals("ADR000006", listed.getAddressCode());

        shadowOf(activity).receiveResult(edit, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Jan Bakker", text(details.getView(), R.id.detail_text_contactName));
        // Waalhaven is part of the text of address ADR000006 in the server data.
        assertTrue(text(details.getView(), R.id.detail_text_address).contains("Waalhaven"));
    }

    private ListView search(String text) throws Exception {
        // The search item must be visible in the current section before its SearchView is used.
        assertTrue(activity.menu.findItem(R.id.actionSearch).isVisible());
        SearchView search = (SearchView) activity.menu.findItem(R.id.actionSearch).getActionView();
        // Passing false sets the query text without submitting, so only the text-change path
        // filters the list.
        search.setQuery(text, false);
        ListView list = erp.sectionList();
        // The wait ends when exactly one row remains, and each query used here matches one record.
        waitFor(() -> list.getAdapter().getCount() == 1);
        return list;
    }

    @Test
    public void sectionSearchFiltersCustomersAndContacts() throws Exception {
        ListView customers = search("kessler");
        assertEquals(1, customers.getAdapter().getCount());
        assertEquals("C10000002", ((Customer) customers.getItemAtPosition(0)).getCustomerNumber());

        erp.openSection(R.string.contacts);
        ListView contacts = search("bakker");
        assertEquals(1, contacts.getAdapter().getCount());
        assertEquals("CON000002", ((Contact) contacts.getItemAtPosition(0)).getId());

        // Contacts again, shown from the data already loaded.
        erp.openSection(R.string.main_customers);
        // Leaving contacts and opening it again checks that search works on the data loaded by the
        // first visit.
        erp.openSection(R.string.contacts);
        assertEquals("CON000003", ((Contact) search("weber").getItemAtPosition(0)).getId());
    }

    @Test
    public void noteContactIsPickedFromTheErpContacts() throws Exception {
        // The note screen is started directly with an activity ID, a subject and the activity note
        // type.
        Intent intent = new Intent(activity, NotesDetailsScreen.class)
                .putExtra("activityID", "APP000001").putExtra("activitySub", "Quarterly review with Vermeer Foods")
                .putExtra("noteType", AppConstants.NOTE_TYPE_ACTIVITY);
        NotesDetailsScreen note = Robolectric.buildActivity(NotesDetailsScreen.class, intent).setup().get();
        note.findViewById(R.id.newNoteContact).performClick();
        Intent picker = started(note);
        assertEquals("contact", picker.getStringExtra("listType"));

        ListActivity contacts = Robolectric.buildActivity(ListActivity.class, new Intent(picker)).setup().get();
        ListView list = contacts.findViewById(R.id.listActivityListView);
        // All four ERP contacts are offered here, against two for customer C10000001 in the
        // primary contact picker.
        assertEquals(4, list.getCount());
        int jan = rowOf(list, "CON000002");
        click(list, jan);
        shadowOf(note).receiveResult(picker, Activity.RESULT_OK, shadowOf(contacts).getResultIntent());

        assertTrue(text(note.getWindow().getDecorView(), R.id.newNoteContact).contains("Jan Bakker"));
    }
}
