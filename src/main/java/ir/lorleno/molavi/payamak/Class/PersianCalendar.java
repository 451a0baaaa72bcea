package ir.lorleno.molavi.payamak.Class;

import android.icu.util.Calendar;
import android.icu.util.ULocale;

/**
 * A day of the Jalali (Persian) calendar, converted by the platform's Persian calendar. The date is
 * given in unix seconds, like the service's dates; none means now.
 */
public class PersianCalendar {

    private static final String[] MONTHS = {"فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
            "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"};
    // In the order of Calendar.DAY_OF_WEEK, which starts on Sunday.
    private static final String[] WEEK_DAYS = {"یکشنبه", "دوشنبه", "سه شنبه", "چهارشنبه", "پنجشنبه",
            "جمعه", "شنبه"};

    public String strWeekDay, strMonth;
    public int day, month, year;

    public PersianCalendar() {
        this(System.currentTimeMillis() / 1000L);
    }

    public PersianCalendar(long date) {
        Calendar calendar = Calendar.getInstance(new ULocale("fa_IR@calendar=persian"));
        calendar.setTimeInMillis(date * 1000L);
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);
        strMonth = MONTHS[month - 1];
        strWeekDay = WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }
}
