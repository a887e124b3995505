package calendar;

import java.util.Date;

/**
 * One day cell of the month calendar: its date.
 */
public class CalendarDay {

    private final Date date;

    public CalendarDay(Date date) {
        this.date = date;
    }

    public Date getDate() {
        return date;
    }
}
