/*
 * Keeps one adapter for the fragment's lifetime and refills it for whichever day the calendar
 * reports as tapped, starting with today. The calendar sits inside the list as a non-selectable
 * header, so it scrolls with the appointments and its taps never reach the item listener. The
 * fragment listens on the event bus from view creation until onDestroy; on a data change it
 * reloads the calendar's events and then the list. A new appointment opens only when no unsent
 * ones exist.
 */
package agenda.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.dao.TBAGENDao;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.TBAGEN;
import com.lorrevio.erp.ui.agenda.AgendamentoActivity;
import com.lorrevio.erp.ui.widget.extendedcalendarview.ExtendedCalendarView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import calendar.CalendarDay;

import events.AgendaListener;
import events.EventBus;

import app.util.AppLogger;
import app.util.DialogHelper;

/**
 * Shows a calendar and the appointments of the selected day below it.
 */
public class CalendarFragment extends Fragment implements AgendaListener {

    private AgendaArrayAdapter adapter;
    private ExtendedCalendarView calendar;
    private View emptyView;
    private Date selectedDate;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup vg, @Nullable Bundle state) {
        return inflater.inflate(R.layout.fragmento_agenda_mes, vg, false);
    }

    @Override
    public void onDestroy() {
        EventBus.unregister(this);

        super.onDestroy();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle state) {
        super.onViewCreated(view, state);

        EventBus.register(this);

        setHasOptionsMenu(true);

        selectedDate = new Date();

        emptyView = view.findViewById(R.id.tvEmpty);
        // The empty label is toggled by hand in loadAppointments rather than through setEmptyView,
        // and it stays hidden until the first load decides.
        emptyView.setVisibility(View.GONE);

        ListView listView = view.findViewById(R.id.lvAgendamentos);
        listView.setOnItemClickListener((parent, v, position, id) -> onItemClick(parent, v, position, id));

        // the calendar is shown as the list header
        ViewGroup calendarWrapper = (ViewGroup) LayoutInflater.from(getContext())
                .inflate(R.layout.calendar_wrapper, listView, false);
        // With this header, list positions run one ahead of adapter positions, but the id passed
        // to onItemClick still comes from AgendaArrayAdapter.getItemId for the shifted position:
        // list position 1 gives the first appointment's id.
        listView.addHeaderView(calendarWrapper, null, false);

        // Created empty; loadAppointments clears and refills this same instance, which the
        // ListView keeps wrapped together with the header.
        adapter = new AgendaArrayAdapter(getActivity());
        listView.setAdapter(adapter);

        calendar = calendarWrapper.findViewById(R.id.calendar);
        calendar.setOnDayClickListener((day, date) -> onDaySelected(day, date));

        refresh();
    }

    @Override
    public void onDataChanged() {
        // Reloads the calendar's own events as well as the list for the selected day.
        calendar.refreshEvents();
        refresh();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.addAgenda) {
            try {
                if (TBAGENDao.getInstance().hasUnsent()) {
                    DialogHelper.showMessageRes(getActivity(), R.string.msg_geo_localizacao, false);
                } else {
                    Intent agendamento = new Intent(getActivity(), AgendamentoActivity.class);
                    agendamento.putExtra("KEY_DATA", selectedDate);

                    startActivity(agendamento);
                }
            } catch (SQLException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                AppLogger.logException("Erro ao acessar BD.", e);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent agendamento = new Intent(getActivity(), AgendamentoActivity.class);
        agendamento.putExtra("KEY_DATA", selectedDate);
        agendamento.putExtra("KEY_AGENDAMENTO_ID", id);

        startActivity(agendamento);
    }

    private void onDaySelected(CalendarDay day, Date date) {
        // The tapped date becomes both the day listed and the date passed to the appointment
        // screen for new or opened items.
        selectedDate = date;
        refresh();
    }

    private void loadAppointments() {
        List<TBAGEN> agenda = new ArrayList<>();
        try {
            agenda.addAll(TBAGENDao.getInstance().loadRecurringOn(selectedDate));
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            AppLogger.logException("Erro ao acessar BD.", e);
        }

        // Cleared before the check so that an empty or failed load leaves no rows from the
        // previous day; after a database error the list is empty and the empty label shows.
        adapter.clear();

        if (agenda.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            adapter.addAll(agenda);
        }
    }

    private void refresh() {
        // refresh UI
        getActivity().runOnUiThread(this::loadAppointments);
    }


}
