/*
 * Date helpers that truncate a date to midnight in the default time zone, count whole calendar
 * days between two dates, and parse text with a SimpleDateFormat pattern, returning null instead
 * of throwing on bad input.
 */
package app.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public abstract class DateUtils2 {

    /**
     * Returns the number of days from date1 to date2 (ignoring time).
     * Returns 0 when date1 is not before date2.
     */
    public static long daysBetween(Date date1, Date date2) {
        // Both ends are truncated to midnight first, so 23:59 on one day to 00:01 on the next
        // counts as 1 day.
        Calendar calendar1 = DateUtils2.startOfDay(date1);
        Calendar calendar2 = DateUtils2.startOfDay(date2);
        long daysBetween = 0;

        // Steps one day at a time, so the work grows with the gap between the dates.
        while (calendar1.before(calendar2)) {
            calendar1.add(Calendar.DATE, 1);
            daysBetween++;
        }

        return daysBetween;
    }

    public static Calendar startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    public static Date parseDate(String format, String dateStr) {
        if (TextUtils.isEmpty(format) || TextUtils.isEmpty(dateStr)) {
            return null;
        }

        // A value with fractional seconds, such as 2020-01-02T03:04:05.123-0300, would not parse
        // with the plain pattern. The millisecond pattern is therefore chosen when a dot appears
        // after the first character.
        if (format.equals("yyyy-MM-dd'T'HH:mm:ssZ") && dateStr.indexOf(".") > 0) {
            format = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
        }

        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
            return sdf.parse(dateStr);

        } catch (ParseException e) {
            // Parse failures are logged and then fall through to a null result, the same result
            // that empty arguments give.
            AppLogger.logException("DateUtils.parse - Erro ao converter data '" + dateStr + "' no formato '" + format + "'.", e);
        }

        return null;
    }
}
