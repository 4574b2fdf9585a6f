/*
 * Checks Utils helpers under Robolectric: company numbers, locale conversion of typed amounts,
 * display formatting of amounts, quantities and times, the default week filter stored in
 * SharedValues, and the backlog start date. Locale.setDefault changes the JVM-wide default for
 * later tests in the same process, so the @After hook restores the value captured when the test
 * instance was created.
 */
package com.branerix.ln.customer360.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.branerix.ln.customer360.sharedpreferences.SharedValues;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Locale;

/**
 * The formatting and date rules the screens and the sync requests rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    @Test
    public void companyNumbersArePaddedToFourDigits() {
        // Input is trimmed and then left-padded with zeros to four digits, so ' 123 ' gives
        // '0123'. The two-character '07', which already starts with zero, is kept as it is, four
        // digits pass unchanged, and null stays null.
        assertEquals("0005", Utils.getCompany("5"));
        assertEquals("0042", Utils.getCompany("42"));
        assertEquals("0123", Utils.getCompany(" 123 "));
        assertEquals("07", Utils.getCompany("07"));
        assertEquals("1000", Utils.getCompany("1000"));
        assertNull(Utils.getCompany(null));
    }

    @Test
    public void typedAmountsAreSentInEnglishNotation() {
        // The German default makes the comma the decimal separator, so '12,5' is read as 12.5 and
        // returned with a point and two decimals. Text that is not a number becomes '0.00', while
        // an empty string stays empty.
        Locale.setDefault(Locale.GERMANY);
        assertEquals("12.50", Utils.updateLocaleToStandardObject("12,5"));
        assertEquals("0.00", Utils.updateLocaleToStandardObject("abc"));
        assertEquals("", Utils.updateLocaleToStandardObject(""));
        assertEquals("7", Utils.updateLocaleToStandardObjectForIntegers("7"));
        // The integer variant gives '0' for a value with a fraction instead of rounding it.
        assertEquals("0", Utils.updateLocaleToStandardObjectForIntegers("7,5"));

        Locale.setDefault(new Locale("ar", "EG"));
        // The input uses the Arabic-Indic digits one, two and five around whatever separator
        // getLocalSeparator() returns for that locale; they must come back as 12.50 in Western
        // digits.
        assertEquals("12.50", Utils.updateLocaleToStandardObject("\u0661\u0662" + Utils.getLocalSeparator() + "\u0665"));
    }

    @Test
    public void amountsQuantitiesAndTimesAreShownWithTheirRules() {
        // The US locale pins the decimal point, so the expected strings do not depend on the
        // machine's settings.
        Locale.setDefault(Locale.US);
        // Negative values show a space after the minus sign: -3.456 rounds to 3.46 and becomes '-
        // 3.46'. Null counts as zero.
        assertEquals("- 3.46", Utils.parseDoubleValueToTwoDecimalPlaces("-3.456"));
        assertEquals("0.00", Utils.parseDoubleValueToTwoDecimalPlaces(null));
        assertEquals("1.5000", Utils.parseDoubleValueToFourDecimalsPlaces("1.5"));
        // A whole quantity loses its fraction, so '5.0' gives '5'; other quantities get four
        // decimals, and non-numeric text passes through unchanged.
        assertEquals("5", Utils.parseQuantityTagToFormattedString("5.0"));
        assertEquals("2.5000", Utils.parseQuantityTagToFormattedString("2.5"));
        assertEquals("- 2.5000", Utils.parseQuantityTagToFormattedString("-2.5"));
        assertEquals("n/a", Utils.parseQuantityTagToFormattedString("n/a"));
        // Times are hours:minutes, with hours padded to three digits and minutes to two, so '7:5'
        // gives '007:05'. The negative case shows two-digit hours: '-2:30' gives '- 02:30'.
        assertEquals("007:05", Utils.parseSpentAndDownTime("7:5"));
        assertEquals("- 02:30", Utils.parseSpentAndDownTime("-2:30"));
        assertEquals("- 4", Utils.parseIntegerValueToFormattedString("-4"));
    }

    @Test
    public void defaultFilterIsTheCurrentSundayToSaturdayWeek() {
        Application app = RuntimeEnvironment.getApplication();
        LocalDate today;
        // getFilterDates reads today by itself, so the call is repeated until the date before and
        // after it match; otherwise a run across midnight could check the wrong week.
        do {  // again if the day turns meanwhile
            today = LocalDate.now();
            Utils.getFilterDates(app);
        } while (!today.equals(LocalDate.now()));
        // The filter dates are stored as ISO strings, the form LocalDate.parse reads.
        LocalDate from = LocalDate.parse(SharedValues.getInstance(app).getFilterFromDate());
        LocalDate to = LocalDate.parse(SharedValues.getInstance(app).getFilterToDate());

        // The week runs from a Sunday to the Saturday six days later and must contain today.
        assertEquals(DayOfWeek.SUNDAY, from.getDayOfWeek());
        assertEquals(6, ChronoUnit.DAYS.between(from, to));
        assertTrue(!today.isBefore(from) && !today.isAfter(to));
    }

    @Test
    public void backlogMovesTheStartBackByWholeMonths() {
        // Months are subtracted by calendar month. When the day does not exist in the target month
        // it is clamped to that month's last day, as the 31st becomes the 29th of a leap-year
        // February in the second case.
        assertEquals("2023-10-15", Utils.getStartDateIncludingBackLog("2024-01-15", 3));
        assertEquals("2024-02-29", Utils.getStartDateIncludingBackLog("2024-03-31", 1));
        assertEquals("2024-03-31", Utils.getStartDateIncludingBackLog("2024-03-31", 0));
        // A null date, or one not in yyyy-MM-dd form, yields an empty string instead of an
        // exception; zero months returns the input unchanged.
        assertEquals("", Utils.getStartDateIncludingBackLog(null, 2));
        assertEquals("", Utils.getStartDateIncludingBackLog("31/03/2024", 2));
    }
}
