/*
 * Robolectric tests of the Jalali conversion in PersianCalendar and JalaliCalendar, and of the
 * mobile-number formatter on a real EditText. Dates are built as noon UTC and then converted in
 * the device's default zone, so the expected day does not depend on where the test runs.
 */
package ir.lorleno.molavi.payamak;

import static org.junit.Assert.*;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.ref.WeakReference;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.Date;

import ir.lorleno.molavi.payamak.Class.JalaliCalendar;
import ir.lorleno.molavi.payamak.Class.PersianCalendar;
import ir.lorleno.molavi.payamak.Class.UsMobailNumberFormatter;

@RunWith(RobolectricTestRunner.class)
public class CalendarTest {

    private static long noon(int y, int m, int d) {
        // Noon UTC stays on the same calendar day for any zone offset under twelve hours, whereas
        // midnight would fall on the previous day west of UTC.
        return LocalDate.of(y, m, d).atTime(12, 0).toEpochSecond(ZoneOffset.UTC);
    }

    private static PersianCalendar at(int y, int m, int d) {
        return new PersianCalendar(noon(y, m, d));
    }

    private static String day(PersianCalendar c) {
        return c.day + " " + c.strMonth + " " + c.year;
    }

    @Test
    public void convertsToJalali() {
        PersianCalendar nowruz = at(2017, 3, 21);
        assertEquals(1, nowruz.day);
        assertEquals(1, nowruz.month);
        assertEquals("فروردین", nowruz.strMonth);
        assertEquals(1396, nowruz.year);
        // The last day of the year is the 30th of Esfand in the two leap years tested and the 29th
        // in the other, which checks that the platform calendar handles leap years.
        assertEquals("30 اسفند 1395", day(at(2017, 3, 20)));
        assertEquals("30 اسفند 1399", day(at(2021, 3, 20)));
        assertEquals("29 اسفند 1396", day(at(2018, 3, 20)));
        assertEquals("سه شنبه", at(2017, 7, 4).strWeekDay);
        // getJalaliDate turns milliseconds into seconds and zero-pads month and day, so month 4
        // and day 13 come out as "04/13".
        assertEquals("1396/04/13", new JalaliCalendar().getJalaliDate(new Date(noon(2017, 7, 4) * 1000)));
    }

    @Test
    public void formatsMobileAsTyped() {
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        field.addTextChangedListener(new UsMobailNumberFormatter(new WeakReference<>(field)));
        // Typed one character at a time, so every edit goes through the watcher. The letter and
        // the hyphen are dropped, digits after the eleventh are cut, and the final text is 13
        // characters with the cursor at the end.
        for (char c : "09a12-345 67899999".toCharArray()) field.append(String.valueOf(c));
        assertEquals("0912 345 6789", field.getText().toString());
        assertEquals(13, field.getSelectionEnd());
    }
}
