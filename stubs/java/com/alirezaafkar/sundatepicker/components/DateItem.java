// Stand-in for the sundatepicker library (not served by any registry), written for this project from its callers.
package com.alirezaafkar.sundatepicker.components;

import android.icu.util.Calendar;
import android.icu.util.TimeZone;
import android.icu.util.ULocale;
import java.util.GregorianCalendar;

/** A Jalali (Persian) date, today's by default; month is 1-12. */
public class DateItem {
    private int day, month, year;

    public DateItem() {
        Calendar p = persian();
        setDate(p.get(Calendar.DAY_OF_MONTH), p.get(Calendar.MONTH) + 1, p.get(Calendar.YEAR));
    }

    public int getDay() { return day; }
    public int getMonth() { return month; }
    public int getYear() { return year; }

    public void setDate(int day, int month, int year) {
        this.day = day; this.month = month; this.year = year;
    }

    /** The same day in the Gregorian calendar, at local midnight. */
    public java.util.Calendar getCalendar() {
        Calendar p = persian();
        p.clear();
        p.set(year, month - 1, day);
        java.util.Calendar c = new GregorianCalendar();
        c.setTimeInMillis(p.getTimeInMillis());
        return c;
    }

    private static Calendar persian() {
        return Calendar.getInstance(TimeZone.getTimeZone(java.util.TimeZone.getDefault().getID()),
                new ULocale("fa_IR@calendar=persian"));
    }
}
