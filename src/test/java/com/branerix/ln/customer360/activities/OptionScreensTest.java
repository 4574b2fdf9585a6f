/*
 * Exercises two main-menu screens without any ERP session. The About test follows the intents each
 * screen starts: About opens LicensesActivity, and a licence row opens WebviewActivity. The
 * expected row count and URL are taken from the dependencies.txt asset. The push-pin test sets
 * module flags on LNApplicationData and a saved pin map in SharedValues, toggles one row and
 * saves. It then reads the map back to check that the pin for a module that is off was dropped and
 * the toggle was kept.
 */
package com.branerix.ln.customer360.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.branerix.ln.customer360.R;
import com.branerix.ln.customer360.datamodels.LNApplicationData;
import com.branerix.ln.customer360.sharedpreferences.SharedValues;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Screens of the main menu that work without the ERP: About with its open source licences, and
 * the choice of push-pinned record types.
 */
@RunWith(RobolectricTestRunner.class)
public class OptionScreensTest {

    @Test
    public void aboutOpensTheLicencesWhichOpenTheirPages() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals(about.getString(R.string.app_name), ((TextView) about.findViewById(R.id.app_title)).getText().toString());
        about.findViewById(R.id.open_source_licenses).performClick();
        // The intent that the About click started is reused to build LicensesActivity, so any
        // extras About put on it reach the licences screen.
        Intent licencesIntent = shadowOf(about).getNextStartedActivity();

        LicensesActivity licences = Robolectric.buildActivity(LicensesActivity.class, licencesIntent).setup().get();
        ListView list = licences.findViewById(R.id.licenses);
        String first;
        int lines = 0;
        // The asset is read line by line. The count starts with the first line, because the loop
        // begins at first, so one list row is expected per line of the file.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(licences.getAssets().open("dependencies.txt")))) {
            first = reader.readLine();
            for (String line = first; line != null; line = reader.readLine()) lines++;
        }
        assertEquals(lines, list.getAdapter().getCount());

        list.performItemClick(null, 0, 0);
        Intent page = shadowOf(licences).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
        // split takes a regex, so the star is escaped. Index 2 is the third "*"-separated field of
        // the first line, which must match the URL the web page was opened with.
        assertEquals(first.split("\\*")[2], page.getStringExtra("url"));
    }

    @Test
    public void pushPinChoiceIsSavedWithoutModulesNotInUse() {
        Application app = RuntimeEnvironment.getApplication();
        LNApplicationData data = LNApplicationData.getInstance();
        // CRM and quotations are on and customer claims are off, so of the four saved pins only
        // Claims belongs to a module that is not in use.
        data.setCRMImplemented(true);
        data.setQuotationsImplemented(true);
        data.setCustomerClaimsImplemented(false);
        Map<String, Boolean> saved = new LinkedHashMap<>();
        saved.put("Opportunities", true);
        saved.put("Quotes", true);
        saved.put("Claims", true);
        saved.put("Invoices", false);
        SharedValues.getInstance(app).setPushPinMap(saved);

        ConfigurePushPinMultiSelectionActivity screen = Robolectric.buildActivity(ConfigurePushPinMultiSelectionActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.push_pin_list);
        // Three rows are expected, which is the four saved pins minus Claims, and Invoices must be
        // the third of them, at position 2.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(screen.getString(R.string.invoices), list.getAdapter().getItem(2));
        // Tapping position 2 flips Invoices from false to true. After saving, the stored map must
        // hold three entries, no Claims, Invoices true and Opportunities still true.
        list.performItemClick(null, 2, 0);
        shadowOf(screen).clickMenuItem(R.id.save);

        assertTrue(screen.isFinishing());
        Map<String, Boolean> pins = SharedValues.getInstance(app).getPushPinMap();
        assertEquals(3, pins.size());
        assertFalse(pins.containsKey("Claims"));
        assertTrue(pins.get("Invoices"));
        assertTrue(pins.get("Opportunities"));
    }
}
