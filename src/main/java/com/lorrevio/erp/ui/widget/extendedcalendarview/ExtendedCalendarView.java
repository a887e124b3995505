/*
 * Month calendar built from plain views: a header with arrows and the month title, a row of
 * weekday names, and a grid that refreshEvents rebuilds for the month held in month. Each day cell
 * is bolded and tinted when the agenda DAO reports an appointment, and turns blue when it matches
 * selectedDate by yyyyMMdd, so the time of day is ignored. Tapping a day stores it as selected,
 * rebuilds the grid and then tells the listener; the arrows shift the month and rebuild.
 */
package com.lorrevio.erp.ui.widget.extendedcalendarview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lorrevio.erp.R;

import java.sql.SQLException;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.dao.TBAGENDao;
import app.util.AppLogger;
import app.util.FormatUtils;
import calendar.CalendarDay;

/**
 * Month calendar: days with appointments are marked, the chosen day is highlighted and reported
 * to the day click listener, and the arrows move to the previous or next month.
 */
public class ExtendedCalendarView extends LinearLayout {

    /**
     * Kept on day 1 of the shown month, which refreshEvents relies on to find the weekday of the
     * first day.
     */
    private final Calendar month = Calendar.getInstance();
    private final TextView title;
    private final LinearLayout grid;
    /**
     * Starts as the current moment, so today is highlighted until another day is tapped.
     */
    private Date selectedDate = new Date();
    private OnDayClickListener onDayClickListener;

    public ExtendedCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        month.set(Calendar.DAY_OF_MONTH, 1);

        final LinearLayout header = new LinearLayout(context);
        final TextView previous = newCell("<");
        previous.setOnClickListener(v -> changeMonth(-1));
        title = newCell(null);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        final TextView next = newCell(">");
        next.setOnClickListener(v -> changeMonth(1));
        header.addView(previous, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        header.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 5f));
        header.addView(next, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(header);

        final LinearLayout weekDays = new LinearLayout(context);
        // getShortWeekdays is indexed by Calendar's SUNDAY to SATURDAY constants, 1 to 7, with
        // index 0 unused, so the loop reads exactly seven names with Sunday first.
        final String[] names = new DateFormatSymbols().getShortWeekdays();
        for (int i = Calendar.SUNDAY; i <= Calendar.SATURDAY; i++) {
            weekDays.addView(newCell(names[i]), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        addView(weekDays);

        grid = new LinearLayout(context);
        grid.setOrientation(VERTICAL);
        addView(grid);

        // Built once here for the current month; later rebuilds come from day taps, the arrows or
        // outside callers.
        refreshEvents();
    }

    public void setOnDayClickListener(OnDayClickListener onDayClickListener) {
        this.onDayClickListener = onDayClickListener;
    }

    /**
     * Rebuilds the shown month, asking the agenda again which days have appointments.
     */
    public void refreshEvents() {
        title.setText(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(month.getTime()));
        grid.removeAllViews();

        // Cloned so that setting each day's DAY_OF_MONTH below does not move the shown month.
        final Calendar day = (Calendar) month.clone();
        final int lastDay = day.getActualMaximum(Calendar.DAY_OF_MONTH);
        final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        final String selected = dayFormat.format(selectedDate);
        // Blank cells before the first day, so every day sits under its weekday.
        int cell = 1 - (day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY);
        // Example: if the 1st falls on a Wednesday, DAY_OF_WEEK is 4, so cell starts at 1 - 3 =
        // -2; cells -2, -1 and 0 stay blank and the 1st lands in the fourth column. A new row
        // starts while cell is still within the month, so the last row is padded with blanks past
        // lastDay.
        while (cell <= lastDay) {
            final LinearLayout week = new LinearLayout(getContext());
            for (int i = 0; i < 7; i++, cell++) {
                final TextView view = newCell(null);
                if (cell >= 1 && cell <= lastDay) {
                    day.set(Calendar.DAY_OF_MONTH, cell);
                    // The date is captured here because day keeps moving as the loop goes on.
                    final CalendarDay calendarDay = new CalendarDay(day.getTime());
                    view.setText(String.valueOf(cell));
                    // One DAO query per day of the month, run on the calling thread each time the
                    // grid is rebuilt.
                    if (hasEvents(day.getTime())) {
                        view.setTypeface(Typeface.DEFAULT_BOLD);
                        view.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.custom_list_confirmed));
                    }
                    if (selected.equals(dayFormat.format(calendarDay.getDate()))) {
                        view.setTextColor(ContextCompat.getColor(getContext(), R.color.blue));
                        view.setTypeface(Typeface.DEFAULT_BOLD);
                    }
                    view.setOnClickListener(v -> onDayClicked(calendarDay));
                }
                week.addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            }
            grid.addView(week);
        }
    }

    private boolean hasEvents(Date date) {
        try {
            return TBAGENDao.getInstance().hasScheduledOn(date);
        } catch (SQLException e) {
            // A database error is logged and the day is shown with no appointments, so the
            // calendar still draws.
            AppLogger.logException("Erro ao acessar BD.", e);
            return false;
        }
    }

    private void onDayClicked(CalendarDay day) {
        // The grid is rebuilt before the listener runs, so the highlight has already moved when
        // the listener gets the day.
        selectedDate = day.getDate();
        refreshEvents();
        if (onDayClickListener != null) {
            onDayClickListener.onDayClicked(day, day.getDate());
        }
    }

    private void changeMonth(int amount) {
        // Calendar.add rolls the year, so going back from January shows December of the year
        // before.
        month.add(Calendar.MONTH, amount);
        refreshEvents();
    }

    private TextView newCell(String text) {
        final TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(16);
        view.setTextColor(ContextCompat.getColor(getContext(), R.color.textColorPrimary));
        view.setPadding(0, FormatUtils.dpToPx(8), 0, FormatUtils.dpToPx(8));
        return view;
    }

    public interface OnDayClickListener {
        void onDayClicked(CalendarDay day, Date date);
    }
}
