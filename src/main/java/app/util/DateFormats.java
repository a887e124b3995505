/*
 * Turns dates into display text: a day as the word for today or yesterday, or as dd/MM/yyyy, and a
 * time as HH:mm, both in the device locale. A null date gives null.
 */
package app.util;

import android.text.format.DateUtils;

import com.lorrevio.erp.App;
import com.lorrevio.erp.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class DateFormats {

    /**
     * The day as "dd/MM/yyyy", or the words for today and yesterday;
     * null for a null date.
     */
    public static String formatDate(Date date) {
        if (date == null) {
            return null;
        } else if (DateUtils.isToday(date.getTime())) {
            return App.getResString(R.string.hoje);
        } else if (DateUtils.isToday(date.getTime() + DateUtils.DAY_IN_MILLIS)) {
            return App.getResString(R.string.ontem);
        }
        // Dates before yesterday or after today fall through to the numeric form, for example
        // 05/03/2021.
        return new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(date);
    }

    public static String formatTime(Date date) {
        return date == null ? null : new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
    }
}
