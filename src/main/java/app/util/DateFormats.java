package app.util;

import android.text.format.DateUtils;

import com.lorrevio.erp.App;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class DateFormats {

    /**
     * The day as "dd/MM/yyyy", or the words for today (2131689782) and yesterday (2131690064);
     * null for a null date.
     */
    public static String formatDate(Date date) {
        if (date == null) {
            return null;
        } else if (DateUtils.isToday(date.getTime())) {
            return App.getResString(2131689782);
        } else if (DateUtils.isToday(date.getTime() + DateUtils.DAY_IN_MILLIS)) {
            return App.getResString(2131690064);
        }
        return new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(date);
    }

    public static String formatTime(Date date) {
        return date == null ? null : new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
    }
}
