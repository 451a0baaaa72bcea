/*
 * Converts between Unix time in seconds and strings in the form MM/dd/yyyy HH:mm:ss, using the
 * device's default time zone and locale. The Persian variants shift the seconds by the fixed
 * constant tafavot: DatenewPersian and DatePersian subtract it, while DateStringPersian and
 * DatePersianToMiladi add it. As a result, passing a value from DatenewPersian to
 * DatePersianToMiladi gives back the current Unix second.
 */
package ir.lorleno.molavi.payamak.Class;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUnixTimestamp {
    public String Date(Long date) {
        // Seconds are scaled to milliseconds for Date; a null argument throws on unboxing.
        Date date_= new Date(date*1000L);
        // format of the date
        SimpleDateFormat jdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        String java_date = jdf.format(date_);
        return java_date;
    }
    public Long Datenew() {
        long unixTime = System.currentTimeMillis() / 1000L;
        return unixTime;
    }
    public Long DateString(String date) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        // Throws ParseException when the text does not begin with the pattern; any text after a
        // match is ignored.
        Date date_ = sdf.parse(date);
        // Integer division drops leftover milliseconds, so 1500 ms becomes 1 second.
        long unixTime = date_.getTime() / 1000;
        return unixTime;
    }
    public Long DateStringPersian(String date) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        Date date_ = sdf.parse(date);
        long unixTime = date_.getTime() / 1000;
        long tafavot=19603209600L;
        return (unixTime+tafavot);
    }
    public Long DatenewPersian() {
        long unixTime = System.currentTimeMillis() / 1000L;
        long tafavot=19603209600L;
        return (unixTime-tafavot);
    }
    public String DatePersian(Long date) {
        long tafavot=19603209600L;
        date=date-tafavot;
        Date date_= new Date(date*1000L);
        // format of the date
        SimpleDateFormat jdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        String java_date = jdf.format(date_);
        return java_date;
    }
    public Long DatePersianToMiladi(Long date) {
        long tafavot=19603209600L;
        date=date+tafavot;
        return date;
    }
}
