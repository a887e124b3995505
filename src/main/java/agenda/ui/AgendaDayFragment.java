/*
 * Lists appointments for the current day and opens the appointment screen, either for a tapped row
 * or, from the menu, for a new appointment. It registers with the event bus once its view exists,
 * reloads whenever told that agenda data changed, and unregisters in onDestroy. Each reload builds
 * a new adapter from a fresh database query. Database errors are sent to the crash reporter and
 * logged, which leaves the list empty.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.dao.TBAGENDao;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.TBAGEN;
import com.lorrevio.erp.ui.agenda.AgendamentoActivity;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.util.AppLogger;
import app.util.DialogHelper;

import events.AgendaListener;
import events.EventBus;

public class AgendaDayFragment extends Fragment implements AgendaListener {

    private ListView listView;
    private Date selectedDate;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup vg, @Nullable Bundle state) {
        return inflater.inflate(R.layout.fragmento_agenda_dia, vg, false);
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

        // selectedDate is set to now and is used for the header text and as the KEY_DATA extra;
        // the header formats it with the dd_MM_yyyy pattern resource and the device locale.
        selectedDate = new Date();

        TextView agendaDate = view.findViewById(R.id.tvAgendaDate);
        agendaDate.setText(new SimpleDateFormat(getString(R.string.dd_MM_yyyy), Locale.getDefault()).format(selectedDate));

        listView = view.findViewById(R.id.lvAgendamentos);
        // The ListView shows tvEmpty whenever the adapter has no rows.
        listView.setEmptyView(view.findViewById(R.id.tvEmpty));
        listView.setOnItemClickListener((parent, v, position, id) -> onAgendaItemClick(parent, v, position, id));

        refresh();
    }

    @Override
    public void onDataChanged() {
        refresh();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.addAgenda) {
            try {
                // While unsent appointments exist, a message dialog appears instead of the
                // new-appointment screen; the menu item counts as handled either way.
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

    private void onAgendaItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent agendamento = new Intent(getActivity(), AgendamentoActivity.class);
        agendamento.putExtra("KEY_DATA", selectedDate);
        // id is the row's appointment id from AgendaArrayAdapter.getItemId, and it tells the
        // appointment screen which record to open.
        agendamento.putExtra("KEY_AGENDAMENTO_ID", id);

        startActivity(agendamento);
    }

    private void loadAgenda() {
        List<TBAGEN> agenda = new ArrayList<>();
        try {
            agenda.addAll(TBAGENDao.getInstance().loadRecurringOn(new Date()));
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            AppLogger.logException("Erro ao acessar BD.", e);
        }
        // A new adapter replaces the old one on every load, so no rows carry over.
        listView.setAdapter(new AgendaArrayAdapter(getActivity(), agenda));
    }

    /**
     * runOnUiThread runs loadAgenda at once when already on the UI thread and posts it otherwise,
     * so data-change callbacks from other threads still touch views on the UI thread.
     */
    private void refresh() {
        // refresh UI
        getActivity().runOnUiThread(this::loadAgenda);
    }
}
