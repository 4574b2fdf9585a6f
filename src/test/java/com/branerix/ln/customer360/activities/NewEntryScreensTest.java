/*
 * Drives each new-entry screen through Robolectric and checks what its save hands back. The
 * signed-in ErpSession rule gives every test a session. loadDefaults fills the shared
 * LNApplicationData singleton before any activity is built. Each test builds its activity from an
 * intent carrying the extras that screen reads, and the shared save helper types a subject,
 * presses save and returns the result intent. The test then reads the created parcelable from that
 * intent and checks the fields that came from the input or were assigned on saving. The address
 * test first completes the country picker round trip, because the country has to be chosen before
 * the address is saved.
 */
package com.branerix.ln.customer360.activities;

import static com.branerix.ln.customer360.ErpSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.branerix.ln.customer360.ErpSession;
import com.branerix.ln.customer360.R;
import com.branerix.ln.customer360.datamodels.Address;
import com.branerix.ln.customer360.datamodels.CommonEntity;
import com.branerix.ln.customer360.datamodels.Country;
import com.branerix.ln.customer360.datamodels.Customer;
import com.branerix.ln.customer360.datamodels.LNApplicationData;
import com.branerix.ln.customer360.datamodels.Notes;
import com.branerix.ln.customer360.datamodels.Opportunity;
import com.branerix.ln.customer360.datamodels.Priority;
import com.branerix.ln.customer360.datamodels.ShowTime;
import com.branerix.ln.customer360.datamodels.Status;
import com.branerix.ln.customer360.helpers.AppConstants;
import com.branerix.ln.customer360.helpers.Utils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The new-entry screens filled in and saved against the local ERP stand-in: each gets its record
 * created and hands it back with RESULT_OK.
 */
@RunWith(RobolectricTestRunner.class)
public class NewEntryScreensTest {

    @Rule
    public final ErpSession erp = ErpSession.signedIn();

    @Before
    public void loadDefaults() {
        Application app = RuntimeEnvironment.getApplication();
        // This has to run here, before any test builds its activity, because the screens are
        // created after @Before has finished.
        Utils.setSOAPAPIService(app);
        // The defaults a sync would have loaded, as far as these screens and parsers read them.
        LNApplicationData data = LNApplicationData.getInstance();
        // Each lookup list gets exactly one entry, added to the list object the getter returns, so
        // the singleton's own lists are filled in place rather than replaced.
        data.setAccountManager("E0001");
        data.getActivityStatusesForAppointments().add(new Status("planned", "Planned"));
        data.getActivityStatusesForTasks().add(new Status("planned", "Planned"));
        data.getActivityPrioritiesListForTasks().add(new Priority("medium", "Medium"));
        data.getActivityShowTimeAsListForAppointments().add(new ShowTime("busy", "Busy"));
        data.getActivityReminderTypeListForAppointments().add(new CommonEntity("minutes", "Minutes"));
        data.getActivityTypeListForAppointments().add(new CommonEntity("employee", "Employee"));
        data.getOpportunityStatuses().add(new Status("preliminary", "Preliminary"));
        data.getOpportunityPhasesList().add(new CommonEntity("PH01", "Lead"));
    }

    /**
     * The subject field is the only field each test fills; every other value comes from the intent
     * extras or from the defaults loaded above.
     */
    private static Intent save(Activity activity, int subjectId, String subject) throws InterruptedException {
        ((EditText) activity.findViewById(subjectId)).setText(subject);
        shadowOf(activity).clickMenuItem(R.id.save);
        // The save has not completed when clickMenuItem returns, so isFinishing is polled until it
        // turns true, and only then are the result code and the result intent read.
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent();
    }

    @Test
    public void callIsCreatedForAnOpportunity() throws Exception {
        // With isFromCall true and an opportunity id, the appointment screen saves a call, so the
        // test expects the task type ID "call" rather than an appointment type.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppointmentActivity.class)
                .putExtra("isFromCall", true).putExtra("opportunityID", "OPP000001");
        AppointmentActivity activity = Robolectric.buildActivity(AppointmentActivity.class, intent).setup().get();
        Intent result = save(activity, R.id.appointmentSubject, "Follow-up call");

        // The fully qualified name is needed because android.app.Activity is already imported
        // under the simple name.
        com.branerix.ln.customer360.datamodels.Activity created = result.getParcelableExtra("activity");
        assertEquals("call", created.getTaskTypeID());
    }

    @Test
    public void taskIsCreated() throws Exception {
        TaskActivity activity = Robolectric.buildActivity(TaskActivity.class).setup().get();
        Intent result = save(activity, R.id.taskSubject, "Send the quote");

        com.branerix.ln.customer360.datamodels.Activity created = result.getParcelableExtra("activity");
        assertEquals("Send the quote", created.getSubject());
        // Only the prefix of the ID is checked, because the number after "TSK" is assigned on
        // saving and is not known in advance.
        assertTrue(created.getActivityID().startsWith("TSK"));
    }

    @Test
    public void opportunityIsCreatedForTheCustomer() throws Exception {
        Bundle bundle = new Bundle();
        // The customer travels inside a Bundle under "newOpportunity", and the saved opportunity's
        // sold-to business partner must be that customer's code, C10000001.
        bundle.putParcelable("customer", new Customer("C10000001", "Vermeer Foods B.V.", "", "", "", "", "", "", false, "", "", "EUR", false));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OpportunityNewEntryScreen.class).putExtra("newOpportunity", bundle);
        OpportunityNewEntryScreen activity = Robolectric.buildActivity(OpportunityNewEntryScreen.class, intent).setup().get();
        Intent result = save(activity, R.id.newOpportunityDescription, "Second packing line");

        Opportunity created = result.getExtras().getParcelable("opportunity");
        assertEquals("Second packing line", created.getDesc());
        assertEquals("C10000001", created.getSoldToBP());
    }

    @Test
    public void opportunityNoteIsCreated() throws Exception {
        // An empty "note" bundle is passed, and the opportunity id, its description and
        // NOTE_TYPE_OPPORTUNITY tie the note to OPP000001. The result is read back under
        // "opportunityNotes".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotesDetailsScreen.class)
                .putExtra("note", new Bundle()).putExtra("opportunityId", "OPP000001")
                .putExtra("opportunityDesc", "Production line pump replacement")
                .putExtra("noteType", AppConstants.NOTE_TYPE_OPPORTUNITY);
        NotesDetailsScreen activity = Robolectric.buildActivity(NotesDetailsScreen.class, intent).setup().get();
        Intent result = save(activity, R.id.newNoteSubject, "Visit planned");

        Notes created = result.getExtras().getParcelable("opportunityNotes");
        assertEquals("Visit planned", created.getSubject());
    }

    @Test
    public void addressIsCreatedInAPickedCountry() throws Exception {
        ActivityController<AddressNewScreenActivity> controller = Robolectric.buildActivity(AddressNewScreenActivity.class).setup();
        AddressNewScreenActivity activity = controller.get();
        // The countries are fetched first, then offered in ListActivity.
        activity.findViewById(R.id.newAddressCountry).performClick();
        // waitFor returns the first non-null value the lambda gives. Here that is the picker
        // intent, once the screen has fetched the countries and started the picker. peek leaves
        // the request queued for the screen.
        Intent picker = waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() == null ? null
                : shadowOf(activity).peekNextStartedActivityForResult().intent);
        assertEquals("country", picker.getStringExtra("listType"));
        Country netherlands = null;
        // The list is read from the singleton after the fetch has filled it. If several entries
        // have the code NL, the last one is kept. If none does, null is returned as the chosen
        // country.
        for (Country country : LNApplicationData.getInstance().getCountryListFromLN()) {
            if (country.countryCode.equals("NL")) netherlands = country;
        }
        // Feeding the result back with the picker's own intent acts as if ListActivity had
        // returned the chosen country, without running ListActivity itself.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("country", netherlands));

        Intent result = save(activity, R.id.newAddressName, "Warehouse Rotterdam");
        Address created = result.getExtras().getParcelable("address");
        // The code is checked only by its "ADR" prefix because the number is assigned on saving,
        // while the country must be the NL entry that was picked.
        assertTrue(created.addressCode.startsWith("ADR"));
        assertEquals("NL", created.country);
    }
}
