/*
 * Browses MainActivity's synced sections and checks that lists, record tabs, line rows and detail
 * screens show the records that stubs/erp/erp-data.xml holds. ErpSession opens sections and
 * supplies the section list, plus the find, texts and click view helpers. The local helpers wrap
 * the steps that need the main looper idled: tapRow commits the fragment opened by a row tap and
 * returns it, and tab selects a tab and returns its page. Most tests are table-driven, with one
 * array row per case. They run in the phone layout unless @Config sets a large landscape screen,
 * where the record sits beside the list in container_frame_right. Expected dates are built from
 * erp.today, so they follow the day of the run.
 */
package com.branerix.ln.customer360.activities;

import static com.branerix.ln.customer360.ErpSession.click;
import static com.branerix.ln.customer360.ErpSession.find;
import static com.branerix.ln.customer360.ErpSession.texts;
import static com.branerix.ln.customer360.ErpSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.branerix.ln.customer360.ErpSession;
import com.branerix.ln.customer360.R;
import com.branerix.ln.customer360.sharedpreferences.SharedValues;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.format.DateTimeFormatter;

/**
 * Browsing the synced sections against the local ERP stand-in: each section's list, its records'
 * tabs, the lines under them and their details show what stubs/erp/erp-data.xml holds.
 */
@RunWith(RobolectricTestRunner.class)
public class SectionsBrowseTest {

    @Rule
    public final ErpSession erp = ErpSession.signedIn();
    private MainActivity activity;

    @Before
    public void signIn() throws Exception {
        activity = erp.startMain();
    }

    /**
     * Returns the fragment currently filling the given frame. On a phone that is container_frame
     * for lists and records alike. On a large screen the list stays in container_frame and the
     * record appears in container_frame_right.
     */
    private Fragment top(int frame) {
        return activity.getSupportFragmentManager().findFragmentById(frame);
    }

    /**
     * Section lists and tab pages are both read through the R.id.listView id inside the fragment's
     * view.
     */
    private static ListView list(Fragment fragment) {
        return fragment.getView().findViewById(R.id.listView);
    }

    /**
     * A fresh row view is built from the adapter and its texts flattened, so rows that are
     * scrolled off screen can be read too.
     */
    private static String row(ListView list, int position) {
        return texts(list.getAdapter().getView(position, null, list));
    }

    /** Taps the row showing the given text; returns what the phone layout then shows. */
    private Fragment tapRow(ListView list, String shown) {
        // Rows are searched in adapter order by substring, and the first row containing the text
        // is tapped.
        for (int i = 0; i < list.getCount(); i++) {
            if (row(list, i).contains(shown)) {
                click(list, i);
                // Idling lets the fragment transaction started by the tap commit, so top then
                // returns the newly shown fragment and not the list.
                shadowOf(Looper.getMainLooper()).idle();
                return top(R.id.container_frame);
            }
        }
        throw new AssertionError(shown + " not listed");
    }

    /**
     * Every label is followed by '|', giving for example "Details|Quote Lines (2) |". A record
     * with no TabLayout gives an empty string, as the calls row in the section table expects.
     */
    private static String tabs(Fragment info) {
        TabLayout tabs = find(info.getView(), TabLayout.class);
        StringBuilder labels = new StringBuilder();
        for (int i = 0; tabs != null && i < tabs.getTabCount(); i++) labels.append(tabs.getTabAt(i).getText()).append('|');
        return labels.toString();
    }

    /** Selects the tab whose label starts with the given text; returns its page. */
    private static Fragment tab(Fragment info, String label) {
        TabLayout tabs = find(info.getView(), TabLayout.class);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (tabs.getTabAt(i).getText().toString().startsWith(label)) {
                tabs.getTabAt(i).select();
                shadowOf(Looper.getMainLooper()).idle();
                // The page is taken from the pager adapter at the same index as the tab, so tab
                // positions and pager positions are assumed to line up.
                return ((FragmentStatePagerAdapter) find(info.getView(), ViewPager.class).getAdapter()).getItem(i);
            }
        }
        throw new AssertionError("no tab " + label);
    }

    private static String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    /** A sample date as the detail screens show it: ${today+days}, MM-dd-yyyy, with the time when given. */
    private String day(int days, String time) {
        // For example, day(5, " 00:00") is the date five days after erp.today, formatted
        // MM-dd-yyyy, with " 00:00" appended.
        return erp.today.plusDays(days).format(DateTimeFormatter.ofPattern("MM-dd-yyyy")) + time;
    }

    @Test
    public void everySectionListsTheErpRecordsAndOpensTheFirstWithItsTabs() throws Exception {
        // Columns: section title string id, expected list count, text shown in the first row (also
        // the row that is tapped), expected record fragment class, "|"-separated texts the record
        // must show, and the exact tab labels.
        Object[][] sections = {
                {R.string.main_customers, 3, "C10000001", CustomerInfoFragment.class, "www.vermeerfoods.example",
                        "Details|Opportunities (2) |Quotes (1) |Orders (1) |Project Contracts (1) |Calls (1) |Service Orders (0) |Maintenance Sales Orders (0) |Claims (1) |Invoices (1) |"},
                {R.string.contacts, 4, "CON000001", ContactInfoFragment.class, "Purchasing Manager at Vermeer Foods B.V.",
                        "Details|Activities (1) |Opportunities (2) |"},
                {R.string.activities, 2, "Quarterly review with Vermeer Foods", ActivityInfoFragment.class, "Vermeer Foods office, Den Haag",
                        "Details|Attendees (3) |Opportunities (1) |Notes (1) |"},
                {R.string.opportunities, 3, "OPP000001", OpportunitiesInfoFragment.class, "Replace four pumps on line 2 during the summer stop.|In Progress|5600.00 EUR",
                        "Details|Activities (1) |Notes (1) |Items (2) |"},
                {R.string.quotes, 1, "SQ1000045", SalesQuoteInfoFragment.class, "RFQ-VF-2211", "Details|Quote Lines (2) |"},
                {R.string.orders, 2, "SO1000123", SalesOrderInfoFragment.class, "PO-VF-4471", "Details|Order Lines (2) |"},
                {R.string.calls, 2, "CL0000311", CallDetailFragment.class, "Pump vibrates at full load", ""},
                {R.string.claims, 1, "CC0000078", CustomerClaimInfoFragment.class, "Seal failure within warranty", "Details|Claim Lines (2) |"},
                {R.string.serviceOrders, 1, "SRV0000204", ServiceOrdersInfoFragment.class, "Annual pump inspection", "Details|Activities (2) |"},
                {R.string.projectContracts, 1, "PC0000012", ProjectContractInfoFragment.class, "Line upgrade contract",
                        "Details|Contract Lines (2) |Deliverables (1) |"},
                {R.string.maintenanceSalesOrders, 1, "MSO000031", MaintenanceSalesOrdersInfoFragment.class, "SRV-DE  -  Service Office Duesseldorf",
                        "Details|Part Maintenance (1) |Part Loans (1) |Part Deliveries (1) |Part Receipts (1) |Coverage Lines (1) |"},
        };
        for (Object[] section : sections) {
            String title = activity.getString((Integer) section[0]);
            erp.openSection((Integer) section[0]);
            ListView list = erp.sectionList();
            // The section title is the assertion message, so a failure names the section that
            // broke.
            assertEquals(title, section[1], list.getCount());
            assertTrue(title + ": " + row(list, 0), row(list, 0).contains((String) section[2]));

            Fragment record = tapRow(list, (String) section[2]);
            assertEquals(title, section[3], record.getClass());
            // The record shows each of the "|"-separated texts.
            for (String shown : ((String) section[4]).split("\\|")) {
                assertTrue(title + ": " + texts(record.getView()), texts(record.getView()).contains(shown));
            }
            assertEquals(title, section[5], tabs(record));
        }
    }

    @Test
    public void lineDetailsShowTheErpLines() throws Exception {
        // section, record, tab, row, then pairs of field id and the text it shows
        Object[][] lines = {
                {R.string.orders, "SO1000123", "Order Lines", "Seal Kit Standard", R.id.detail_text_lineNumber, "20",
                        R.id.detail_text_orderQuantity, "10", R.id.detail_text_amount, "850.00 EUR",
                        R.id.detail_text_plannedDeliveryDate, day(5, " 00:00"), R.id.detail_text_line_orderNumber, "SO1000123"},
                {R.string.quotes, "SQ1000045", "Quote Lines", "Service Hour", R.id.detail_text_lineNumber, "20",
                        R.id.detail_text_orderQuantity, "16", R.id.detail_text_amount, "1800.00 EUR",
                        R.id.detail_text_plannedDeliveryDate, day(21, " 00:00"), R.id.detail_text_line_quoteNumber, "SQ1000045"},
                {R.string.claims, "CC0000078", "Claim Lines", "80.00 EUR", R.id.detail_text_lineNumber, "2",
                        R.id.detail_text_taggedTo, "Task", R.id.detail_text_claimedAmount, "80.00 EUR",
                        R.id.detail_text_approvedAmount, "0.00 EUR", R.id.detail_text_claimNumber, "CC0000078"},
                {R.string.serviceOrders, "SRV0000204", "Activities", "Write inspection report", R.id.detail_text_activityCode, "20",
                        R.id.detail_text_status, "Free", R.id.detail_text_activityDuration, "2.00 h",
                        R.id.detail_text_plannedStartDate, day(2, " 14:00"), R.id.detail_text_serviceOrderNumber, "SRV0000204"},
                {R.string.projectContracts, "PC0000012", "Contract Lines", "Installation", R.id.detail_text_contractLineNumber, "2",
                        R.id.details_text_invoiceType, "Progress", R.id.details_text_contractLineAmount, "75000.00 EUR",
                        R.id.details_text_projectContractID, "PC0000012"},
                {R.string.projectContracts, "PC0000012", "Deliverables", "D-001", R.id.details_text_item, "PRJ-MOD  -  Project Module Assembly",
                        R.id.details_text_orderedQuality, "2 pcs", R.id.details_text_plannedDeliveryDate, day(30, " 00:00")},
                {R.string.maintenanceSalesOrders, "MSO000031", "Part Maintenance", "Centrifugal Pump 100", R.id.detail_text_workOrder, "WO000877  -  Overhaul pump",
                        R.id.detail_text_workOrderStatus, "Released", R.id.detail_text_MSONumber, "MSO000031"},
                {R.string.maintenanceSalesOrders, "MSO000031", "Part Loans", "Centrifugal Pump 100", R.id.detail_text_serialNumber, "P100-LOAN-03",
                        R.id.detail_text_deliveredQuantity, "1 pcs"},
                {R.string.maintenanceSalesOrders, "MSO000031", "Part Deliveries", "Seal Kit Standard", R.id.detail_text_status, "Open",
                        R.id.detail_text_requiredQuantity, "2 set"},
                {R.string.maintenanceSalesOrders, "MSO000031", "Part Receipts", "Centrifugal Pump 100", R.id.detail_text_serialNumber, "P100-22-0457",
                        R.id.detail_text_receivedQuantity, "1 pcs"},
                {R.string.maintenanceSalesOrders, "MSO000031", "Coverage Lines", "Material", R.id.details_text_totalSalesAmount, "1850.00 EUR",
                        R.id.details_text_totalCostAmount, "1120.00 EUR"},
        };
        for (Object[] line : lines) {
            erp.openSection((Integer) line[0]);
            Fragment record = tapRow(erp.sectionList(), (String) line[1]);
            // Selecting the tab and reading its list happen before the title check, because the
            // tab page is what retitles the screen.
            ListView rows = list(tab(record, (String) line[2]));
            // A lines tab titles the screen with the record it belongs to.
            assertTrue(String.valueOf(activity.getSupportActionBar().getTitle()).endsWith(" - " + line[1]));
            Fragment details = tapRow(rows, (String) line[3]);
            for (int i = 4; i < line.length; i += 2) {
                assertEquals(line[1] + " " + line[2], line[i + 1], text(details, (Integer) line[i]));
            }
        }
    }

    @Test
    public void partRowsShowTheLineNumberAndTheItemDescription() throws Exception {
        erp.openSection(R.string.maintenanceSalesOrders);
        ListView rows = list(tab(tapRow(erp.sectionList(), "MSO000031"), "Part Deliveries"));
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("30", ((TextView) row.findViewById(R.id.listItem_text_orderLineNumber)).getText().toString());
        assertEquals("Seal Kit Standard", ((TextView) row.findViewById(R.id.listItem_text_orderLineDescrption)).getText().toString());
    }

    @Test
    public void invoiceDetailsFromACustomerTabShowWhetherTheyAreDue() throws Exception {
        // No section is opened first, so this taps the list MainActivity shows on start, which
        // must be the customer list that holds C10000002.
        Fragment customer = tapRow(erp.sectionList(), "C10000002");
        Fragment invoices = tab(customer, activity.getString(R.string.invoices));
        assertEquals(2, list(invoices).getCount());

        // Invoice 25000287 is past due: two overdue days, its amount, and the due date drawn in
        // color_after_due.
        Fragment overdue = tapRow(list(invoices), "25000287");
        assertEquals("2", text(overdue, R.id.details_text_overDueDays));
        assertEquals("1960.40 EUR", text(overdue, R.id.details_text_amountValue));
        assertEquals(ContextCompat.getColor(activity, R.color.color_after_due),
                ((TextView) overdue.getView().findViewById(R.id.details_text_dueDateValue)).getCurrentTextColor());
        // Going back and idling returns to the invoices list, so the second tapRow searches that
        // list again and not the details screen.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        // The credit note's due date uses color_before_due, the other colour of the due-date
        // check.
        Fragment credit = tapRow(list(invoices), "25000301");
        assertEquals("Credit Note", text(credit, R.id.detail_text_documentType));
        assertEquals(ContextCompat.getColor(activity, R.color.color_before_due),
                ((TextView) credit.getView().findViewById(R.id.details_text_dueDateValue)).getCurrentTextColor());
    }

    @Test
    public void contactTabsOpenItsActivitiesAndOpportunitiesReadOnly() throws Exception {
        erp.openSection(R.string.contacts);
        Fragment contact = tapRow(erp.sectionList(), "CON000003");
        assertEquals("Details|Activities (1) |Opportunities (1) |", tabs(contact));

        // Both tapped rows open plain details fragments and not the info fragments with tabs.
        Fragment call = tapRow(list(tab(contact, activity.getString(R.string.activities))), "Follow-up call on pump vibration");
        assertEquals(ActivityDetailsFragment.class, call.getClass());
        assertEquals("Outbound", text(call, R.id.detail_text_direction));
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        Fragment opportunity = tapRow(list(tab(contact, activity.getString(R.string.opportunities))), "OPP000003");
        assertEquals(OpportunityDetailsFragment.class, opportunity.getClass());
        assertEquals("Service contract extension", text(opportunity, R.id.detail_text_opportunityDescription));
        // Read-only shows as a disabled description view, while its text still shows the
        // opportunity.
        assertFalse(opportunity.getView().findViewById(R.id.detail_text_opportunityDescription).isEnabled());
    }

    @Test
    public void activitiesFilterShowsAllOrOnlyOpenActivities() throws Exception {
        erp.openSection(R.string.activities);
        ListView list = erp.sectionList();
        assertEquals(2, list.getCount());

        // The same ListView is kept across both menu actions, so the counts show that the filter
        // changes what its adapter holds: four rows with showAll, then two again with
        // activitiesOnly.
        activity.menu.performIdentifierAction(R.id.showAll, 0);
        assertEquals(4, list.getCount());
        assertTrue(row(list, 1).contains("Follow-up call on pump vibration"));
        assertTrue(activity.menu.findItem(R.id.showAll).isChecked());

        activity.menu.performIdentifierAction(R.id.activitiesOnly, 0);
        assertEquals(2, list.getCount());
        assertTrue(row(list, 1).contains("Prepare seal kit framework offer"));
    }

    @Test
    @Config(qualifiers = "w1024dp-h768dp-land")
    public void largeScreenItemDetailsTakeEachOthersPlace() throws Exception {
        erp.openSection(R.string.opportunities);
        Fragment opportunity = top(R.id.container_frame_right);
        ListView items = list(tab(opportunity, activity.getString(R.string.items)));
        // Two taps before idling: the second item's details replace the first's, so a single back
        // press returns to the opportunity and not to the first item.
        click(items, 0);
        click(items, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ItemsDetailsFragment.class, top(R.id.container_frame_right).getClass());

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(opportunity, top(R.id.container_frame_right));
    }

    @Test
    @Config(qualifiers = "w1024dp-h768dp-land")
    public void largeScreenShowsTheRecordBesideTheList() throws Exception {
        erp.openSection(R.string.orders);
        assertEquals(SalesOrderListFragment.class, top(R.id.container_frame).getClass());
        // The first order is shown at once; a tapped one takes its place.
        assertEquals("SO1000123", text(top(R.id.container_frame_right), R.id.detail_text_orderNumber));
        ListView list = erp.sectionList();
        click(list, 1);
        shadowOf(Looper.getMainLooper()).idle();

        Fragment order = top(R.id.container_frame_right);
        assertEquals(SalesOrderInfoFragment.class, order.getClass());
        assertEquals("SO1000131", text(order, R.id.detail_text_orderNumber));
        // Taps in the two-pane layout replace the record without adding back-stack entries.
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());

        // A refresh that finds no service order left clears the record beside the list.
        erp.openSection(R.string.serviceOrders);
        assertEquals(ServiceOrdersInfoFragment.class, top(R.id.container_frame_right).getClass());
        // The filter window is set to run from three years ago to two years ago, stored as ISO
        // date strings, so the refresh finds no service order in it.
        SharedValues.getInstance(activity).setFilterFromDate(erp.today.minusYears(3).toString());
        SharedValues.getInstance(activity).setFilterToDate(erp.today.minusYears(2).toString());
        ((ServiceOrdersListFragment) top(R.id.container_frame)).onRefresh();
        // The refresh runs asynchronously, so isResponseFinished is polled before the list and the
        // right pane are checked.
        waitFor(() -> activity.isResponseFinished);
        assertEquals(0, erp.sectionList().getCount());
        assertEquals(EmptyFragment.class, top(R.id.container_frame_right).getClass());
    }
}
