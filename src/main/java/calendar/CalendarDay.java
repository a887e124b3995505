package calendar;

import java.util.Date;

/**
 * One day cell of the month calendar: its date and whether appointments fall on it.
 */
public class CalendarDay {

    private final Date date;
    private final int day;
    private final boolean events;

    public CalendarDay(Date date, int day, boolean events) {
        this.date = date;
        this.day = day;
        this.events = events;
    }

    public Date getDate() {
        return date;
    }

    public int getDay() {
        return day;
    }

    public boolean hasEvents() {
        return events;
    }
}
