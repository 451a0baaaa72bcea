// Stand-in for the sundatepicker library (not served by any registry), written for this project from its callers.
package com.alirezaafkar.sundatepicker;

import android.app.Dialog;
import android.content.Context;
import android.icu.util.Calendar;
import android.icu.util.TimeZone;
import android.icu.util.ULocale;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.Toast;
import com.alirezaafkar.sundatepicker.components.DateItem;
import com.alirezaafkar.sundatepicker.interfaces.DateSetListener;

/** A dialog to pick a Jalali day, month and year; its settings live in the fragment arguments. */
public class DatePicker extends DialogFragment {
    private static final String[] MONTHS = {"فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
            "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"};
    private DateSetListener listener;
    private NumberPicker day, month, year;

    public DatePicker() {}

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // After re-creation the listener field is empty; the host activity is the usual listener.
        if (listener == null && context instanceof DateSetListener) listener = (DateSetListener) context;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        LinearLayout layout = new LinearLayout(getActivity());
        day = picker(layout, 1, 31, args.getInt("day"));
        month = picker(layout, 1, 12, args.getInt("month"));
        month.setDisplayedValues(MONTHS);
        year = picker(layout, 1300, 1500, args.getInt("year"));
        return new AlertDialog.Builder(getActivity(), args.getInt("theme")).setView(layout)
                .setPositiveButton("تایید", (dialog, which) -> confirm(args))
                .setNegativeButton("انصراف", null).create();
    }

    private static NumberPicker picker(LinearLayout layout, int min, int max, int value) {
        NumberPicker picker = new NumberPicker(layout.getContext());
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        layout.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    private void confirm(Bundle args) {
        Calendar p = persian();
        p.clear();
        p.set(year.getValue(), month.getValue() - 1, 1);
        DateItem item = new DateItem();
        item.setDate(Math.min(day.getValue(), p.getActualMaximum(Calendar.DAY_OF_MONTH)), month.getValue(), year.getValue());
        java.util.Calendar calendar = item.getCalendar();
        if (!args.getBoolean("future", true) && calendar.getTimeInMillis() > System.currentTimeMillis()) {
            Toast.makeText(getActivity(), "تاریخ نمی‌تواند بعد از امروز باشد", Toast.LENGTH_SHORT).show();
        } else if (listener != null) {
            listener.onDateSet(args.getInt("id"), calendar, item.getDay(), item.getMonth(), item.getYear());
        }
    }

    private static Calendar persian() {
        return Calendar.getInstance(TimeZone.getTimeZone(java.util.TimeZone.getDefault().getID()),
                new ULocale("fa_IR@calendar=persian"));
    }

    public static class Builder {
        private final Bundle args = new Bundle();

        public Builder() { date(java.util.Calendar.getInstance()); }

        public Builder id(int id) { args.putInt("id", id); return this; }
        public Builder theme(int theme) { args.putInt("theme", theme); return this; }
        public Builder future(boolean future) { args.putBoolean("future", future); return this; }
        public Builder date(int day, int month, int year) {
            args.putInt("day", day); args.putInt("month", month); args.putInt("year", year); return this;
        }

        public Builder date(java.util.Calendar calendar) {
            Calendar p = persian();
            p.setTimeInMillis(calendar.getTimeInMillis());
            return date(p.get(Calendar.DAY_OF_MONTH), p.get(Calendar.MONTH) + 1, p.get(Calendar.YEAR));
        }

        public DatePicker build(DateSetListener listener) {
            DatePicker picker = new DatePicker();
            picker.setArguments(new Bundle(args));
            picker.listener = listener;
            return picker;
        }
    }
}
