/*
 * Tests a new appointment's attendees, sending the debug log, and a new primary contact with a
 * photo. The appointment and contact screens are built directly with Robolectric, and results are
 * handed between screens by hand with receiveResult. The attendees tab and debug-log tests go
 * through erp.startMain instead. @Before sets the SOAP service for the application and empties
 * FileProvider's cache of roots, because the contact and log tests resolve file URIs through the
 * provider.
 */
package com.branerix.ln.customer360.activities;

import static com.branerix.ln.customer360.ErpSession.click;
import static com.branerix.ln.customer360.ErpSession.find;
import static com.branerix.ln.customer360.ErpSession.texts;
import static com.branerix.ln.customer360.ErpSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.branerix.ln.customer360.ErpSession;
import com.branerix.ln.customer360.R;
import com.branerix.ln.customer360.datamodels.Attendee;
import com.branerix.ln.customer360.datamodels.CommonEntity;
import com.branerix.ln.customer360.datamodels.Contact;
import com.branerix.ln.customer360.datamodels.Employee;
import com.branerix.ln.customer360.datamodels.LNApplicationData;
import com.branerix.ln.customer360.datamodels.ShowTime;
import com.branerix.ln.customer360.datamodels.Status;
import com.branerix.ln.customer360.helpers.Utils;
import com.branerix.ln.customer360.sharedpreferences.SharedValues;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Attendees of a new appointment, sending the debug log, and a new primary contact with its
 * photo, against the local ERP stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreJobsTest {

    @Rule
    public final ErpSession erp = ErpSession.signedIn();

    @Before
    public void signIn() throws Exception {
        // Runs for every test, including those that build screens directly rather than through
        // erp.startMain.
        Utils.setSOAPAPIService(RuntimeEnvironment.getApplication());
        // FileProvider keeps its roots per authority in a static map: drop those of an earlier test's data dir.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * peek waits without taking the intent, and get then takes it, so the next call sees the
     * following start.
     */
    private static ShadowActivity.IntentForResult nextForResult(Activity activity) throws InterruptedException {
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /**
     * Clicks a row of the latest AlertDialog's list. The type list seeded below puts employee at 0
     * and contact at 1.
     */
    private static void pickType(int position) {
        ListView types = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        click(types, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void appointmentIsCreatedWithThePickedAttendees() throws Exception {
        // The appointment lookup lists are seeded before the screen is built. Their order fixes
        // which position each type and attendance has in the dialogs.
        LNApplicationData data = LNApplicationData.getInstance();
        data.setAccountManager("E0001");
        data.getActivityStatusesForAppointments().add(new Status("planned", "Planned"));
        data.getActivityShowTimeAsListForAppointments().add(new ShowTime("busy", "Busy"));
        data.getActivityTypeListForAppointments().add(new CommonEntity("employee", "Employee"));
        data.getActivityTypeListForAppointments().add(new CommonEntity("contact", "Contact"));
        data.getActivityAttendanceListForAppointments().add(new CommonEntity("organizer", "Meeting Organizer"));
        data.getActivityAttendanceListForAppointments().add(new CommonEntity("required", "Required"));

        AppointmentActivity appointment = Robolectric.buildActivity(AppointmentActivity.class).setup().get();
        appointment.findViewById(R.id.appointmentAttendees).performClick();
        // The attendees screen is built from the intent the appointment screen started for result.
        Intent toAttendees = shadowOf(appointment).getNextStartedActivityForResult().intent;
        AttendeesActivity attendees = Robolectric.buildActivity(AttendeesActivity.class, toAttendees).setup().get();

        // An employee, searched in LN and picked in ListActivity.
        shadowOf(attendees).clickMenuItem(R.id.addMenu);
        pickType(0);
        AlertDialog search = (AlertDialog) ShadowDialog.getLatestDialog();
        // The first EditText in the search dialog gets the search text.
        find(search.getWindow().getDecorView(), EditText.class, null).setText("shah");
        search.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowActivity.IntentForResult picker = nextForResult(attendees);
        assertEquals("employee", picker.intent.getStringExtra("listType"));
        Employee employee = data.getEmployees().get(0);
        // The first employee the search loaded must be E0002, which the attendee check below
        // expects.
        assertEquals("E0002", employee.code);
        shadowOf(attendees).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("employee", employee));

        // A contact, from the contacts LN lists.
        shadowOf(attendees).clickMenuItem(R.id.addMenu);
        pickType(1);
        picker = nextForResult(attendees);
        assertEquals("contact", picker.intent.getStringExtra("listType"));
        Contact contact = data.getContactsForAttendees().get(0);
        shadowOf(attendees).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("contact", contact));

        // Home finishes the attendees screen with its result, which is then returned to the
        // appointment screen.
        shadowOf(attendees).clickMenuItem(android.R.id.home);
        assertTrue(attendees.isFinishing());
        shadowOf(appointment).receiveResult(toAttendees, Activity.RESULT_OK, shadowOf(attendees).getResultIntent());

        ((EditText) appointment.findViewById(R.id.appointmentSubject)).setText("Line walk");
        shadowOf(appointment).clickMenuItem(R.id.save);
        waitFor(appointment::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(appointment).getResultCode());
        com.branerix.ln.customer360.datamodels.Activity created =
                shadowOf(appointment).getResultIntent().getParcelableExtra("activity");
        assertEquals("Line walk", created.getSubject());
        // A new appointment gets an ID starting with APP.
        assertTrue(created.getActivityID().startsWith("APP"));
        StringBuilder codes = new StringBuilder();
        // Builds a code/type entry for each attendee, for example E0002/employee followed by a
        // space, so both picks can be found in one string.
        for (Attendee attendee : created.getAttendees()) codes.append(attendee.code).append('/').append(attendee.attendeeType.ID).append(' ');
        assertTrue(codes.toString(), codes.toString().contains("E0002/employee "));
        assertTrue(codes.toString(), codes.toString().contains(contact.getId() + "/contact "));
    }

    @Test
    public void activityAttendeesTabListsTheErpAttendees() throws Exception {
        MainActivity main = erp.startMain();
        erp.openSection(R.string.activities);
        ListView list = erp.sectionList();
        for (int i = 0; i < list.getCount(); i++) {
            // Rows are matched by their rendered text, and every matching row is clicked.
            if (texts(list.getAdapter().getView(i, null, list)).contains("Quarterly review with Vermeer Foods")) click(list, i);
        }
        shadowOf(Looper.getMainLooper()).idle();
        Fragment info = main.getSupportFragmentManager().findFragmentById(R.id.container_frame);
        assertTrue(info instanceof ActivityInfoFragment);
        TabLayout tabs = find(info.getView(), TabLayout.class, null);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (tabs.getTabAt(i).getText().toString().startsWith(main.getString(R.string.attendees))) tabs.getTabAt(i).select();
        }
        shadowOf(Looper.getMainLooper()).idle();

        StringBuilder shown = new StringBuilder();
        // Collects the class name of every tab page and the row texts of any
        // AttendeesListFragment. If the check fails, the message shows what was actually shown.
        for (Fragment page : info.getChildFragmentManager().getFragments()) {
            shown.append(page.getClass().getSimpleName()).append(':');
            if (!(page instanceof AttendeesListFragment)) continue;
            ListView attendees = page.getView().findViewById(R.id.listView);
            // Guards against a list that has no adapter yet.
            for (int i = 0; attendees.getAdapter() != null && i < attendees.getCount(); i++) shown.append(texts(attendees.getAdapter().getView(i, null, attendees)));
        }
        // All three attendees of the ERP record must appear in the list.
        assertTrue(shown.toString(), shown.indexOf("Alex Morgan") >= 0 && shown.indexOf("Emma de Vries") >= 0 && shown.indexOf("Tom Becker") >= 0);
    }

    @Test
    public void debugLogIsSentFromTheSnackbar() throws Exception {
        MainActivity main = erp.startMain();
        shadowOf(main).clickMenuItem(R.id.actionDebugLog);
        shadowOf(Looper.getMainLooper()).idle();
        // The menu item switches debug logging on.
        assertTrue(SharedValues.getInstance(main).isDebugEnabled());

        // The send-log action is found by its text anywhere in the window, which includes the
        // snackbar.
        TextView sendLog = find(main.getWindow().getDecorView(), TextView.class, main.getString(R.string.sendLog));
        sendLog.performClick();

        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent in its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri log = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The log is shared as a FileProvider URI for the logcat file in the app's files
        // directory.
        assertEquals(FileProvider.getUriForFile(main, "com.branerix.LN.Customer360.provider",
                new File(main.getFilesDir(), "com.branerix.LN.Customer360 logcat.txt")), log);
        // Sending the log switches debug logging off again.
        assertFalse(SharedValues.getInstance(main).isDebugEnabled());
    }

    @Test
    public void primaryContactIsCreatedWithTheGalleryPhoto() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File gallery = new File(app.getFilesDir(), "gallery");
        gallery.mkdirs();
        File png = new File(gallery, "portrait.png");
        // An 8 by 8 RGB PNG is written with ImageIO into files/gallery to act as the picked photo.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);

        Intent intent = new Intent(app, ContactNewEntryScreen.class)
                .putExtra("customer", "C10000001").putExtra("customerName", "Vermeer Foods B.V.");
        ContactNewEntryScreen screen = Robolectric.buildActivity(ContactNewEntryScreen.class, intent).setup().get();
        screen.findViewById(R.id.newContactImage).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The image source choice appears as a DialogFragment tagged imageSelection.
        DialogFragment choice = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("imageSelection");
        choice.getDialog().findViewById(R.id.galleryLayout).performClick();
        ShadowActivity.IntentForResult open = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, open.intent.getAction());
        // The picked photo's URI comes from the app's own provider, which is why @Before empties
        // the provider cache.
        Uri picked = FileProvider.getUriForFile(app, "com.branerix.LN.Customer360.provider", png);
        // The picker's stream, as a gallery app would serve it (a provider's own stream needs java.io opened to Robolectric on close).
        shadowOf(app.getContentResolver()).registerInputStream(picked, new FileInputStream(png));
        shadowOf(screen).receiveResult(open.intent, Activity.RESULT_OK, new Intent().setData(picked));

        ((EditText) screen.findViewById(R.id.newContactFullName)).setText("Sam Jansen");
        ((EditText) screen.findViewById(R.id.newContactEmail)).setText("sam.jansen@example.com");
        // The click turns on the option to make this contact the primary contact.
        screen.findViewById(R.id.newContactAsPrimaryContact).performClick();
        shadowOf(screen).clickMenuItem(R.id.save);
        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertTrue(result.getBooleanExtra("asPrimaryContact", false));
        Contact created = result.getExtras().getParcelable("contact");
        // The created contact gets a non-empty ID.
        assertTrue(created.getId().length() > 0);
        assertEquals("Sam Jansen", created.getFullName());
        assertNotNull(created.getPicture());
        File picture = new File(created.getPicture());
        assertTrue(created.getPicture(), picture.exists());
        // The stored picture must have the same byte length as the PNG that was picked.
        assertEquals(png.length(), picture.length());
    }
}
