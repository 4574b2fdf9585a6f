/*
 * Tests that drive MainActivity under Robolectric to change activities, opportunities, their notes
 * and their item lines. A typical test opens a section with erp.openSection, clicks a row by its
 * id with clickRow, and finds the shown detail fragment with the recursive fragment lookup. It
 * then edits views and taps save through the action bar. It waits for an LNApplicationData dirty
 * flag or a visible change, then opens the section again and reads the record back from the
 * LNApplicationData singleton. Screens started for result (maps, note and item editors, pickers)
 * are built by hand or answered with receiveResult, because Robolectric only records started
 * activities.
 */
package com.branerix.ln.customer360.activities;

import static com.branerix.ln.customer360.ErpSession.click;
import static com.branerix.ln.customer360.ErpSession.pick;
import static com.branerix.ln.customer360.ErpSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.branerix.ln.customer360.ErpSession;
import com.branerix.ln.customer360.MapsActivity;
import com.branerix.ln.customer360.R;
import com.branerix.ln.customer360.datamodels.Item;
import com.branerix.ln.customer360.datamodels.LNApplicationData;
import com.branerix.ln.customer360.datamodels.Notes;
import com.branerix.ln.customer360.datamodels.Opportunity;
import com.branerix.ln.customer360.helpers.Utils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * The detail screens of activities and opportunities, changed through the app's own screens
 * against the local ERP stand-in: each change shows on the screen and is what the ERP then holds.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailJobsTest {

    @Rule
    public final ErpSession erp = ErpSession.signedIn();
    private MainActivity activity;

    @Before
    public void signIn() throws Exception {
        activity = erp.startMain();
    }

    /**
     * The search starts from the activity's top-level fragments, so detail pages nested inside a
     * record's tab host are found as well.
     */
    private <T extends Fragment> T fragment(Class<T> type) {
        return fragment(activity.getSupportFragmentManager().getFragments(), type);
    }

    /** The first fragment of that type with a view, also among the pages a record's tabs hold. */
    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T fragment(List<Fragment> fragments, Class<T> type) {
        // The search is depth-first: a fragment is checked before its children, and the first
        // match in list order wins.
        for (Fragment fragment : fragments) {
            // A fragment of the right type without a view is skipped, so callers can read its
            // views at once. The waitFor(... != null) checks therefore wait until the view exists,
            // not just the fragment.
            if (type.isInstance(fragment) && fragment.getView() != null) return (T) fragment;
            // Only added fragments are searched for children, because getChildFragmentManager
            // throws IllegalStateException on a fragment that is not attached to a host.
            T page = fragment.isAdded() ? fragment(fragment.getChildFragmentManager().getFragments(), type) : null;
            if (page != null) return page;
        }
        // Null means nothing has matched yet; the waitFor callers poll on this.
        return null;
    }

    /** Clicks the row of a list with the given id (a note by its subject), and lets the screen open. */
    private void clickRow(View root, String id) {
        // Every list screen uses the same listView id, so this one helper serves the activity,
        // opportunity, note and item lists.
        ListView list = root.findViewById(R.id.listView);
        // Rows are matched by key rather than by position, so a test does not depend on the order
        // the list is sorted in.
        for (int i = 0; i < list.getCount(); i++) {
            if (rowId(list.getItemAtPosition(i)).equals(id)) {
                click(list, i);
                // Idling the main looper runs the fragment transaction the click posted, so the
                // opened screen exists once this returns.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // A missing row fails with its id in the message instead of passing silently.
        throw new AssertionError(id + " not listed");
    }

    /**
     * Maps each row model to the key tests look rows up by: the activity ID, the opportunity
     * number, the note subject or the item ID.
     */
    private static String rowId(Object row) {
        if (row instanceof com.branerix.ln.customer360.datamodels.Activity)
            return ((com.branerix.ln.customer360.datamodels.Activity) row).getActivityID();
        if (row instanceof Opportunity) return ((Opportunity) row).getNumber();
        if (row instanceof Notes) return ((Notes) row).getSubject();
        if (row instanceof Item) return ((Item) row).getID();
        // Rows of any other type get an empty key.
        return "";
    }

    /** Taps an action bar item: its own click listener first, then the menu handlers. */
    private void tapSave(int id) {
        // The item must be visible, as a user would see it, and not merely present in the menu.
        // This catches a screen that has not put its save item back on the menu.
        assertTrue(activity.menu.findItem(id).isVisible());
        // Flags 0 asks for no special handling of the menu action.
        activity.menu.performIdentifierAction(id, 0);
    }

    /** Taps the tab whose label starts with the given text, and lets its page open. */
    private void selectTab(int tabs, int label) {
        com.google.android.material.tabs.TabLayout layout = activity.findViewById(tabs);
        for (int i = 0; i < layout.getTabCount(); i++) {
            // A prefix match still finds tabs whose label has a count appended, as the notes tab
            // gets once it holds notes.
            if (String.valueOf(layout.getTabAt(i).getText()).startsWith(activity.getString(label))) {
                // Every matching tab is selected in turn, so if several labels share the prefix,
                // the last one stays selected.
                layout.getTabAt(i).select();
            }
        }
        // Idling runs the page switch, so the chosen tab's fragment is created before the caller
        // looks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The view with that id must be a TextView or a subclass such as EditText; any other view type
     * throws ClassCastException.
     */
    private static String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    /**
     * Reads the in-memory activity list that the sync fills. Callers open the section again after
     * the save has been waited for, so the list holds the record as the ERP returned it.
     */
    private static com.branerix.ln.customer360.datamodels.Activity syncedActivity(String id) {
        for (com.branerix.ln.customer360.datamodels.Activity a : LNApplicationData.getInstance().getActivities()) {
            if (a.getActivityID().equals(id)) return a;
        }
        // An id that is not in the synced list fails with the id in the message, rather than a
        // null being returned.
        throw new AssertionError(id + " not synced");
    }

    private static Opportunity syncedOpportunity(String id) {
        for (Opportunity o : LNApplicationData.getInstance().getOpportunities()) {
            if (o.getNumber().equals(id)) return o;
        }
        throw new AssertionError(id + " not synced");
    }

    @Test
    public void activityHeldWithItsLocationIsSavedAndSynced() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both location permissions are granted and the location service is enabled before GPS
        // tracking is switched on from the menu, so the location step of the Held status is
        // offered.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        shadowOf(activity).clickMenuItem(R.id.actionGpsTracking);
        erp.openSection(R.string.activities);
        clickRow(fragment(ActivitiesListFragment.class).getView(), "APP000001");
        // The details fragment appears after the row click's asynchronous work, so the test polls
        // until the fragment has a view.
        waitFor(() -> fragment(ActivityDetailsFragment.class) != null);
        ActivityDetailsFragment details = fragment(ActivityDetailsFragment.class);

        // The arrow opens the status choices, and pick selects the one labelled Held.
        details.getView().findViewById(R.id.dropDownArrow).performClick();
        pick("Held");
        // Held with GPS tracking on: the location is registered on the map first.
        View map = details.getView().findViewById(R.id.mapLocation);
        assertEquals(View.VISIBLE, map.getVisibility());
        map.performClick();
        // The map click must start MapsActivity for result. The test returns coordinates 51.92 and
        // 4.47 through receiveResult, as if the user had picked them.
        ShadowActivity.IntentForResult maps = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MapsActivity.class.getName(), maps.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(maps.intent, Activity.RESULT_OK,
                new Intent().putExtra("latitude", 51.92).putExtra("longitude", 4.47));
        // The save goes through the same action bar item the user taps.
        tapSave(R.id.actionSave);
        // The GPS record is sent after the status change and clears the location when stored.
        waitFor(() -> details.latitude == 0);

        assertEquals(0.0, details.latitude, 0);
        // The screen shows the label Held, while the synced record stores the status ID held, so
        // display text and ID are checked separately.
        assertEquals("Held", text(details, R.id.detail_text_status));
        erp.openSection(R.string.activities);
        assertEquals("held", syncedActivity("APP000001").getStatusID());
    }

    @Test
    public void activitySavedAfterTheMenuIsRefreshed() throws Exception {
        erp.openSection(R.string.activities);
        clickRow(fragment(ActivitiesListFragment.class).getView(), "APP000001");
        waitFor(() -> fragment(ActivityDetailsFragment.class) != null);
        ActivityDetailsFragment details = fragment(ActivityDetailsFragment.class);

        details.getView().findViewById(R.id.dropDownArrow).performClick();
        pick("In Process");
        // An end date with a one-digit month and day.
        details.getView().findViewById(R.id.activityDetails_endDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so 0 and 6 give January 6 of next year. This is
        // the one-digit month and day that the final assertion expects as year+1-01-06; the next
        // year keeps the date in the future.
        picker.updateDate(erp.today.getYear() + 1, 0, 6);
        // The positive button commits the picked date to the end-date field.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Back from another screen (attachments): the record resumes and has the menu refreshed.
        erp.controller.pause().stop().start().resume();
        // Runs tasks the resume posted with delays of up to one second, such as the menu refresh,
        // before the tabs are used.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // A note opened and closed again puts its own save item on the menu and takes it off.
        selectTab(R.id.tabs_activity, R.string.notes);
        clickRow(fragment(NotesListFragment.class).getView(), "Agenda");
        // Leaving the note screen should take the note's own save item off the menu again; tapSave
        // then requires actionSave to be visible.
        activity.onBackPressed();
        selectTab(R.id.tabs_activity, R.string.details);
        tapSave(R.id.actionSave);
        // The activity dirty flag is set only after the save has gone through, so the sync check
        // below sees the new values.
        waitFor(() -> LNApplicationData.getInstance().isActivityDirty());

        erp.openSection(R.string.activities);
        assertEquals("in.process", syncedActivity("APP000001").getStatusID());
        // Only the date prefix is compared, so the stored end date may carry a time part after the
        // date.
        assertTrue(syncedActivity("APP000001").getEndDate().startsWith((erp.today.getYear() + 1) + "-01-06"));
    }

    @Test
    public void activityNoteIsChanged() throws Exception {
        erp.openSection(R.string.activities);
        clickRow(fragment(ActivitiesListFragment.class).getView(), "APP000001");
        selectTab(R.id.tabs_activity, R.string.notes);
        waitFor(() -> fragment(NotesListFragment.class) != null);
        // The note row is found by its subject, Agenda.
        clickRow(fragment(NotesListFragment.class).getView(), "Agenda");
        NotesDetailsFragment details = fragment(NotesDetailsFragment.class);

        ((EditText) details.getView().findViewById(R.id.detailsOpportunityNotesDescription)).setText("Agenda v2");
        // Idling after setText runs any work the edit posted before the save reads the field.
        shadowOf(Looper.getMainLooper()).idle();
        tapSave(R.id.save);
        waitFor(() -> LNApplicationData.getInstance().isActivityDirty());

        // The detail field must still show the new subject after the save.
        assertEquals("Agenda v2", text(details, R.id.detailsOpportunityNotesDescription));
        erp.openSection(R.string.activities);
        // The edited note is the first note of the synced activity.
        assertEquals("Agenda v2", syncedActivity("APP000001").getNotesList().get(0).getSubject());
    }

    /** Adds a note with that subject through the add button of the notes list on screen. */
    private void addNote(View notes, String subject) throws Exception {
        // The add button is found by its type among the direct children of rootContainer, not by
        // an id. Every FloatingActionButton there is clicked.
        ViewGroup root = notes.findViewById(R.id.rootContainer);
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof FloatingActionButton) root.getChildAt(i).performClick();
        }
        // The notes list starts NotesDetailsScreen for result. Robolectric only records that
        // start, so the screen is built below from the recorded intent.
        Intent add = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A copy of the launch intent starts the screen, and the original is kept to hand the
        // result back.
        NotesDetailsScreen screen = Robolectric.buildActivity(NotesDetailsScreen.class, new Intent(add)).setup().get();
        ((EditText) screen.findViewById(R.id.newNoteSubject)).setText(subject);
        shadowOf(screen).clickMenuItem(R.id.save);
        // Saving finishes the screen asynchronously, so the test waits until isFinishing turns
        // true.
        waitFor(screen::isFinishing);
        // Returns the editor's result intent to MainActivity as the system would, then idles so
        // the list takes the new note in.
        shadowOf(activity).receiveResult(add, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aClosedActivityKeepsItsNotesCountWhenAnotherGetsANote() throws Exception {
        erp.openSection(R.string.activities);
        clickRow(fragment(ActivitiesListFragment.class).getView(), "TSK000001");
        TabLayout closedTabs = activity.findViewById(R.id.tabs_activity);
        // The closed activity's tab labels are captured, and its TabLayout object is kept so the
        // same tabs can be checked again at the end.
        String shown = tabTexts(closedTabs);
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        clickRow(fragment(ActivitiesListFragment.class).getView(), "APP000001");
        selectTab(R.id.tabs_activity, R.string.notes);
        waitFor(() -> fragment(NotesListFragment.class) != null);
        addNote(fragment(NotesListFragment.class).getView(), "Minutes");

        // After Minutes is added to APP000001, that activity's notes tab must show a count of 2,
        // built the way Utils.getTabCount formats it.
        assertTrue(tabTexts(activity.findViewById(R.id.tabs_activity)).contains(Utils.getTabCount(activity.getString(R.string.notes), 2)));
        // The labels on the closed activity's tabs must be unchanged by the other activity's new
        // note.
        assertEquals(shown, tabTexts(closedTabs));
    }

    /**
     * Joins the tab labels with a bar after each one. For example, tabs Details and Notes give
     * Details|Notes|, so label order and count are both compared.
     */
    private static String tabTexts(TabLayout tabs) {
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) texts.append(tabs.getTabAt(i).getText()).append('|');
        return texts.toString();
    }

    @Test
    public void onlyTheTappedNoteChangesInTheList() throws Exception {
        erp.openSection(R.string.activities);
        clickRow(fragment(ActivitiesListFragment.class).getView(), "APP000001");
        selectTab(R.id.tabs_activity, R.string.notes);
        waitFor(() -> fragment(NotesListFragment.class) != null);
        // The notes view is captured once and is used both for the add and for reading the list
        // afterwards.
        View notes = fragment(NotesListFragment.class).getView();
        // A note is added through the list's add button first.
        addNote(notes, "Minutes");

        clickRow(notes, "Agenda");
        NotesDetailsFragment details = fragment(NotesDetailsFragment.class);
        ((EditText) details.getView().findViewById(R.id.detailsOpportunityNotesDescription)).setText("Agenda v2");
        shadowOf(Looper.getMainLooper()).idle();
        // The added note marked the activities changed already.
        LNApplicationData.getInstance().setActivityDirty(false);
        tapSave(R.id.save);
        waitFor(() -> LNApplicationData.getInstance().isActivityDirty());

        ListView list = notes.findViewById(R.id.listView);
        // The edited note stays at position 0 and the added note at position 1; the second check
        // shows that the added note was not changed as well.
        assertEquals("Agenda v2", ((Notes) list.getItemAtPosition(0)).getSubject());
        assertEquals("Minutes", ((Notes) list.getItemAtPosition(1)).getSubject());
    }

    @Test
    public void opportunityNoteIsChanged() throws Exception {
        erp.openSection(R.string.opportunities);
        clickRow(fragment(OpportunitiesListFragment.class).getView(), "OPP000001");
        selectTab(R.id.tabs_opportunity, R.string.notes);
        waitFor(() -> fragment(NotesListFragment.class) != null);
        clickRow(fragment(NotesListFragment.class).getView(), "Budget");
        NotesDetailsFragment details = fragment(NotesDetailsFragment.class);

        ((EditText) details.getView().findViewById(R.id.detailsOpportunityNotesInformation)).setText("Budget approved, order in May.");
        shadowOf(Looper.getMainLooper()).idle();
        tapSave(R.id.save);
        // Opportunity changes set the opportunity dirty flag, not the activity one.
        waitFor(() -> LNApplicationData.getInstance().isOpportunityDirty());

        erp.openSection(R.string.opportunities);
        assertEquals("Budget approved, order in May.",
                syncedOpportunity("OPP000001").getNotesArrayList().get(0).getInformation());
    }

    @Test
    public void opportunityStatusIsChanged() throws Exception {
        erp.openSection(R.string.opportunities);
        clickRow(fragment(OpportunitiesListFragment.class).getView(), "OPP000001");
        waitFor(() -> fragment(OpportunityDetailsFragment.class) != null);
        OpportunityDetailsFragment details = fragment(OpportunityDetailsFragment.class);

        details.getView().findViewById(R.id.dropDownArrow).performClick();
        // The status is chosen by the label Preliminary; the synced record is expected to hold the
        // ID preliminary.
        pick("Preliminary");
        tapSave(R.id.actionSave);
        waitFor(() -> LNApplicationData.getInstance().isOpportunityDirty());

        assertEquals("Preliminary", text(details, R.id.detail_text_status));
        erp.openSection(R.string.opportunities);
        assertEquals("preliminary", syncedOpportunity("OPP000001").getStatus());
    }

    @Test
    public void opportunityItemIsChanged() throws Exception {
        erp.openSection(R.string.opportunities);
        clickRow(fragment(OpportunitiesListFragment.class).getView(), "OPP000002");
        selectTab(R.id.tabs_opportunity, R.string.items);
        waitFor(() -> fragment(OpportunityItemsListFragment.class) != null);
        // Two lines of one item: the second (position 20) is tapped and changed.
        ListView lines = fragment(OpportunityItemsListFragment.class).getView().findViewById(R.id.listView);
        // Row index 1 is the second line of the item, the one with position 20.
        click(lines, 1);
        shadowOf(Looper.getMainLooper()).idle();
        ItemsDetailsFragment details = fragment(ItemsDetailsFragment.class);

        ((EditText) details.getView().findViewById(R.id.newOpportunityItemOrderQuantity)).setText("12");
        // Pegged to a project found by its search, and to one of its activities.
        ((EditText) details.getView().findViewById(R.id.newOpportunityItemsProject)).setText("PRJ002");
        // The project code is typed first, and the search button then opens the project picker.
        details.getView().findViewById(R.id.newOpportunityProjectSearch).performClick();
        Intent picker = nextPicker(activity, "project");
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("project", LNApplicationData.getInstance().getProjectList().get(0)));
        // The project's activities load after the pick, so the test waits until they are present
        // before opening the activity picker.
        waitFor(() -> !LNApplicationData.getInstance().getProjectActivities().isEmpty());
        details.getView().findViewById(R.id.newOpportunityItemsActivity).performClick();
        picker = nextPicker(activity, "project_activity");
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("project_activity", LNApplicationData.getInstance().getProjectActivities().get(0)));
        tapSave(R.id.save);
        waitFor(() -> LNApplicationData.getInstance().isOpportunityDirty());

        // Only the tapped row changes in the list.
        assertEquals(60.0, Double.parseDouble(((Item) lines.getItemAtPosition(0)).getOrderQuantity()), 0);
        assertEquals(12.0, Double.parseDouble(((Item) lines.getItemAtPosition(1)).getOrderQuantity()), 0);
        erp.openSection(R.string.opportunities);
        Item changed = null;
        for (Item item : syncedOpportunity("OPP000002").getItemArrayList()) {
            // The changed line is found by its position value 20; if several lines matched, the
            // last one would be kept.
            if (item.getPosition().equals("20")) changed = item;
        }
        assertEquals(12.0, Double.parseDouble(changed.getOrderQuantity()), 0);
        // The project and activity picked from the lists must be on the synced line.
        assertEquals("PRJ002", changed.project.getId());
        assertEquals("A100", changed.projectActivity.getId());
    }

    @Test
    public void itemWithItsProjectIsAddedToAnOpportunity() throws Exception {
        // The screen is opened as from opportunity OPP000002, with an empty item bundle and the
        // opportunity's description and currency.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ItemsDetailsScreen.class)
                .putExtra("item", new android.os.Bundle()).putExtra("opportunityId", "OPP000002")
                .putExtra("opportunityDesc", "Seal kit framework agreement").putExtra("opportunityCurrency", "EUR");
        ItemsDetailsScreen screen = Robolectric.buildActivity(ItemsDetailsScreen.class, intent).setup().get();

        // Item search: typed text, then the pick from the found items.
        ((EditText) screen.findViewById(R.id.newOpportunityItemId)).setText("PRJ");
        screen.findViewById(R.id.newOpportunityItemSearch).performClick();
        Intent picker = nextPicker(screen, "item");
        // The first item that the search loaded is handed back as the pick.
        Item found = LNApplicationData.getInstance().getItemsListFromLN().get(0);
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("item", found));
        // Project search, then its details decide the element and activity pickers.
        screen.findViewById(R.id.newOpportunityProjectSearch).performClick();
        picker = nextPicker(screen, "project");
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("project", LNApplicationData.getInstance().getProjectList().get(0)));
        // The element picker is used only once the project details have loaded: the field has a
        // click listener and the element list is not empty.
        waitFor(() -> screen.findViewById(R.id.newOpportunityItemsElement).hasOnClickListeners()
                && !LNApplicationData.getInstance().getElementList().isEmpty());
        screen.findViewById(R.id.newOpportunityItemsElement).performClick();
        picker = nextPicker(screen, "proejct_element");
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("project_element", LNApplicationData.getInstance().getElementList().get(0)));
        screen.findViewById(R.id.newOpportunityItemsActivity).performClick();
        picker = nextPicker(screen, "project_activity");
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("project_activity", LNApplicationData.getInstance().getProjectActivities().get(0)));
        ((EditText) screen.findViewById(R.id.newOpportunityItemOrderQuantity)).setText("3");

        shadowOf(screen).clickMenuItem(R.id.save);
        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The new line comes back in the result extras under opportunityItem.
        Item created = shadowOf(screen).getResultIntent().getExtras().getParcelable("opportunityItem");
        assertEquals(found.getID(), created.getID());
        // The project ID must be that of the first project in the list, PRJ001.
        assertEquals("PRJ001", created.project.getId());
        assertEquals(LNApplicationData.getInstance().getElementList().get(0).getId(), created.element.getId());
    }

    @Test
    public void pickedItemIsAddedAfterTheScreenIsRecreated() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ItemsDetailsScreen.class)
                .putExtra("item", new android.os.Bundle()).putExtra("opportunityId", "OPP000002")
                .putExtra("opportunityDesc", "Seal kit framework agreement").putExtra("opportunityCurrency", "EUR");
        // The controller is kept, so the same screen can be recreated later in the test.
        ActivityController<ItemsDetailsScreen> controller = Robolectric.buildActivity(ItemsDetailsScreen.class, intent).setup();
        ItemsDetailsScreen screen = controller.get();
        ((EditText) screen.findViewById(R.id.newOpportunityItemId)).setText("PRJ");
        screen.findViewById(R.id.newOpportunityItemSearch).performClick();
        Intent picker = nextPicker(screen, "item");
        Item found = LNApplicationData.getInstance().getItemsListFromLN().get(0);
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("item", found));
        ((EditText) screen.findViewById(R.id.newOpportunityItemOrderQuantity)).setText("3");

        // A switch to or from night mode recreates the screen from its saved state.
        ItemsDetailsScreen recreated = controller.recreate().get();
        shadowOf(recreated).clickMenuItem(R.id.save);
        waitFor(recreated::isFinishing);
        Item created = shadowOf(recreated).getResultIntent().getExtras().getParcelable("opportunityItem");
        // The picked item must survive the recreation and be the one the result carries.
        assertEquals(found.getID(), created.getID());
    }

    /**
     * The picker may start after asynchronous work. peek waits without taking the intent, and get
     * then takes it; the listType extra shows which picker the screen opened.
     */
    private static Intent nextPicker(Activity screen, String listType) throws InterruptedException {
        waitFor(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(listType, picker.getStringExtra("listType"));
        return picker;
    }
}
