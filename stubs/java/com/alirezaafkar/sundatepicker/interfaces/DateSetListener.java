// Stand-in for the sundatepicker library (not served by any registry), written for this project from its callers.
package com.alirezaafkar.sundatepicker.interfaces;

import android.support.annotation.Nullable;
import java.util.Calendar;

/** Receives the date picked in a DatePicker; month is 1-12 in the Jalali calendar. */
public interface DateSetListener {
    void onDateSet(int id, @Nullable Calendar calendar, int day, int month, int year);
}
