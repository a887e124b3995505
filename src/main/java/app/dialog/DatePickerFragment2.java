/*
 * Wraps the platform DatePickerDialog in a DialogFragment. newInstance stores the starting date as
 * epoch millis in the arguments, and onCreateDialog reads it back. The fragment receives the
 * platform callback itself and passes on a Date plus its date_format text. The listener is a plain
 * field, not an argument, so after the fragment is recreated it has to be set again, or the picked
 * date goes nowhere.
 */
package app.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import com.lorrevio.erp.App;
import com.lorrevio.erp.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date picker dialog. It opens on the given date (today when null) and hands the picked date and
 * its display text to the listener.
 */
public class DatePickerFragment2 extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    public interface OnDateSetListener {
        void onDateSet(Date date, String formattedDate);
    }

    private OnDateSetListener listener;

    public static DatePickerFragment2 newInstance(Date initial) {
        DatePickerFragment2 fragment = new DatePickerFragment2();
        Bundle args = new Bundle();
        if (initial != null) {
            // A null initial leaves KEY_DATA out, and onCreateDialog then starts from Calendar's
            // current time.
            args.putLong("KEY_DATA", initial.getTime());
        }
        fragment.setArguments(args);
        return fragment;
    }

    public static String formatDate(Date date) {
        return new SimpleDateFormat(App.j(R.string.date_format), Locale.getDefault()).format(date);
    }

    public void setOnDateSetListener(OnDateSetListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar calendar = Calendar.getInstance();
        if (getArguments() != null && getArguments().containsKey("KEY_DATA")) {
            calendar.setTimeInMillis(getArguments().getLong("KEY_DATA"));
        }
        // Calendar.MONTH is zero-based, as DatePickerDialog expects, so the month is passed
        // without adjustment.
        return new DatePickerDialog(requireActivity(), this, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes the hour, minute, second and millisecond fields, so the Date is midnight
        // of the picked day in the default time zone. Without it, the current time of day would be
        // carried along.
        calendar.clear();
        calendar.set(year, month, dayOfMonth);
        if (listener != null) {
            listener.onDateSet(calendar.getTime(), formatDate(calendar.getTime()));
        }
    }
}
