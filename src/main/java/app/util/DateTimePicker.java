package app.util;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** Date and date-and-time pickers that hand the chosen moment, formatted in the caller's pattern, to a listener. */
public class DateTimePicker {

    /** Hears the chosen date, time, or date and time; implement the ones that suit. */
    public interface DateTimeListener {
        default void onDateSelected(String date) {
        }

        default void onTimeSelected(String time) {
        }

        default void onDateTimeSelected(String dateTime) {
        }
    }

    private final Context context;

    public DateTimePicker(Context context) {
        this.context = context;
    }

    /** The moment in the pattern. */
    public static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(millis);
    }

    /** A date picker opening on selected (0: today), bounded by minDate and maxDate (0: none). */
    public DatePickerDialog showDatePicker(DateTimeListener listener, String pattern, long minDate, long maxDate, long selected) {
        return datePicker(minDate, maxDate, selected, cal -> {
            if (listener != null) listener.onDateSelected(format(cal.getTimeInMillis(), pattern));
        });
    }

    /** A date picker and then a time picker; the listener gets "date time" in the two patterns. */
    public DatePickerDialog showDateTimePicker(DateTimeListener listener, String datePattern, String timePattern,
                                               long minDate, long maxDate, long selected) {
        return datePicker(minDate, maxDate, selected, cal -> new TimePickerDialog(context, (view, hour, minute) -> {
            cal.set(Calendar.HOUR_OF_DAY, hour);
            cal.set(Calendar.MINUTE, minute);
            if (listener != null) {
                listener.onDateTimeSelected(format(cal.getTimeInMillis(), datePattern) + " " + format(cal.getTimeInMillis(), timePattern));
            }
        }, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), DateFormat.is24HourFormat(context)).show());
    }

    /** A time picker opening at selected (millis); the listener gets the time in the pattern. */
    public TimePickerDialog showTimeWithFormat(DateTimeListener listener, String pattern, long selected, boolean is24Hour) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(selected);
        TimePickerDialog dialog = new TimePickerDialog(context, (view, hour, minute) -> {
            cal.set(Calendar.HOUR_OF_DAY, hour);
            cal.set(Calendar.MINUTE, minute);
            if (listener != null) listener.onTimeSelected(format(cal.getTimeInMillis(), pattern));
        }, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), is24Hour);
        dialog.show();
        return dialog;
    }

    private interface OnDate {
        void picked(Calendar cal);
    }

    private DatePickerDialog datePicker(long minDate, long maxDate, long selected, OnDate onDate) {
        Calendar cal = Calendar.getInstance();
        if (selected > 0) cal.setTimeInMillis(selected);
        DatePickerDialog dialog = new DatePickerDialog(context, (view, year, month, day) -> {
            cal.set(year, month, day);
            onDate.picked(cal);
        }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        if (minDate > 0) dialog.getDatePicker().setMinDate(minDate);
        if (maxDate > 0) dialog.getDatePicker().setMaxDate(maxDate);
        dialog.show();
        return dialog;
    }
}
