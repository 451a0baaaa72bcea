package ir.lorleno.molavi.payamak.Class;

import java.util.Date;
import java.util.Locale;

public class JalaliCalendar {

    /**
     * The Jalali date of the given day as "1396/04/13", in ASCII digits whatever the default locale.
     */
    public String getJalaliDate(Date date) {
        PersianCalendar sc = new PersianCalendar(date.getTime() / 1000L);
        return String.format(Locale.US, "%d/%02d/%02d", sc.year, sc.month, sc.day);
    }
}
