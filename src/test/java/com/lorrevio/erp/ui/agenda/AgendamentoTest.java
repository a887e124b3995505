/*
 * Drives MainActivity's agenda pages through Robolectric to create appointments in
 * AgendamentoActivity, first from the day list and then from a calendar day, then to edit one and
 * record a not-visited reason as its child row. At the end it runs SynchronizeService and checks
 * that a server received that child row. The helpers save and open each build AgendamentoActivity
 * from the intent MainActivity started last, so each must follow right after the action that
 * starts the screen. The steps share one appointment table: rows created on the device take ids
 * -1, -2, -3 in creation order. The first new row must be marked sent by hand before the add menu
 * allows another appointment.
 */
package com.lorrevio.erp.ui.agenda;

import static agenda.ui.AgendaTest.clickDay;
import static agenda.ui.AgendaTest.openAgenda;
import static agenda.ui.AgendaTest.otherDay;
import static agenda.ui.AgendaTest.page;
import static agenda.ui.AgendaTest.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.TBAGEN;
import com.lorrevio.erp.request.SynchronizeService;
import com.lorrevio.erp.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import agenda.ui.AgendaDayFragment;
import agenda.ui.CalendarFragment;
import app.dao.TBAGENDao;
import standin.StandIns;
import testsupport.ServiceRun;
import testsupport.TestData;

/**
 * Job 38: create appointments from the day list and from a calendar day, edit one, record that its
 * client was not visited on a day.
 */
@RunWith(RobolectricTestRunner.class)
public class AgendamentoTest {

    /**
     * Reads the text of whichever dialog was shown most recently, so it must be called right after
     * the action that opens a dialog with a standard message view.
     */
    private static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Saves the appointment screen the main screen started last, for the client and interval. */
    private static AgendamentoActivity save(MainActivity main, long clienteId, String intervalo) {
        // getNextStartedActivity removes the intent from the queue, so each started screen can be
        // built only once from it.
        AgendamentoActivity agendamento = Robolectric.buildActivity(AgendamentoActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // Clicking the client field starts a picker. Instead of running it, the test sends
        // RESULT_OK straight back with KEY_CLIENTE_ID, as if the client had been chosen.
        agendamento.findViewById(R.id.agendamento_cliente).performClick();
        Intent toClient = shadowOf(agendamento).getNextStartedActivity();
        shadowOf(agendamento).receiveResult(toClient, Activity.RESULT_OK, new Intent().putExtra("KEY_CLIENTE_ID", clienteId));
        ((EditText) agendamento.findViewById(R.id.agendamento_intervalo)).setText(intervalo);
        // With an empty interval this click shows a dialog and leaves the screen open. The caller
        // can then set a value and click again.
        agendamento.findViewById(R.id.agendamento_salvar).performClick();
        return agendamento;
    }

    /** Taps the appointment in the day list and opens the screen it starts. */
    private static AgendamentoActivity open(MainActivity main, ListView dia, long id) {
        // The day list holds two rows at this point, so the wanted one is at 0 or 1. The position
        // is chosen by comparing the first row's id, which assumes the id is one of the two.
        int position = ((TBAGEN) dia.getItemAtPosition(0)).getIDAGENDAMENTO() == id ? 0 : 1;
        dia.performItemClick(null, position, dia.getItemIdAtPosition(position));
        return Robolectric.buildActivity(AgendamentoActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /**
     * Header views count toward getCount, so they are taken off. For example, one header plus one
     * appointment gives 2 - 1 = 1.
     */
    private static int rows(ListView list) {
        return list.getCount() - list.getHeaderViewsCount();
    }

    @Test
    public void createsFromTheDayListAndTheCalendarEditsAndRecordsANotVisitedDay() throws Exception {
        StandIns servers = TestData.licensedDevice();
        try {
            // Empties the appointment table so every count below starts from the single row stored
            // next.
            TBAGENDao.getInstance().deleteBuilder().delete();
            // Seeds the appointment that is later found by id 7001, dated now, so it shows in
            // today's day list.
            store(7001, 1, new Date(), 7);
            MainActivity main = openAgenda();
            // Both pages' views are fetched once and kept. Later asserts read the same lists after
            // the data changes, so they rely on the lists refreshing in place.
            ListView dia = page(main, AgendaDayFragment.class).getView().findViewById(R.id.lvAgendamentos);
            View mes = page(main, CalendarFragment.class).getView();
            assertEquals(1, rows(dia));

            // From the day list, for today; without an interval the screen refuses to save.
            shadowOf(main).clickMenuItem(R.id.addAgenda);
            // The first save uses an empty interval, which is expected to be refused with
            // agendamento_intervalo_invalido.
            AgendamentoActivity agendamento = save(main, 2, "");
            assertEquals(main.getString(R.string.agendamento_intervalo_invalido), dialogMessage());
            ((EditText) agendamento.findViewById(R.id.agendamento_intervalo)).setText("7");
            agendamento.findViewById(R.id.agendamento_salvar).performClick();
            // The screen finishing after the second click shows the save went through.
            assertTrue(agendamento.isFinishing());
            // This is the first row created on the device, so it takes id -1.
            TBAGEN novo = (TBAGEN) TBAGENDao.getInstance().queryForId(-1L);
            assertEquals(2, novo.getCLIENTEID());
            assertFalse(novo.isENVIADO());
            // The new row is dated today, so it appears in both the day list and the calendar's
            // list.
            assertEquals(2, rows(dia));
            assertEquals(2, rows(mes.findViewById(R.id.lvAgendamentos)));

            // No other appointment until the unsent one has gone to the server.
            shadowOf(main).clickMenuItem(R.id.addAgenda);
            // While row -1 is unsent, the add menu shows the msg_geo_localizacao dialog instead of
            // opening the screen.
            assertEquals(main.getString(R.string.msg_geo_localizacao), dialogMessage());
            // Marking the row sent in the table lifts that block for the next add.
            novo.setENVIADO(true);
            TBAGENDao.getInstance().update(novo);

            // From a calendar day.
            ((ViewGroup) main.findViewById(R.id.sliding_tabs)).getChildAt(1).performClick();
            // Idling the main looper lets the tab switch settle before a calendar day is clicked.
            shadowOf(Looper.getMainLooper()).idle();
            Calendar other = otherDay();
            // Clicking a day other than today makes it the date the next new appointment takes.
            clickDay(mes.findViewById(R.id.calendar), other.get(Calendar.DAY_OF_MONTH));
            shadowOf(main).clickMenuItem(R.id.addAgenda);
            save(main, 3, "30");
            // This is the second row created on the device, so it takes id -2.
            TBAGEN doCalendario = (TBAGEN) TBAGENDao.getInstance().queryForId(-2L);
            SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
            // Formatting both values as yyyyMMdd compares the calendar date only, so the time of
            // day is ignored.
            assertEquals(day.format(other.getTime()), day.format(doCalendario.getDATA()));
            // The calendar list now shows only the clicked day, which holds just row -2.
            assertEquals(1, rows(mes.findViewById(R.id.lvAgendamentos)));

            // Editing the appointment tapped in the day list.
            int position = ((TBAGEN) dia.getItemAtPosition(0)).getIDAGENDAMENTO() == 7001 ? 0 : 1;
            dia.performItemClick(null, position, dia.getItemIdAtPosition(position));
            // peekNextStartedActivity leaves the intent queued, so save can still take it on the
            // next line.
            Intent toEdit = shadowOf(main).peekNextStartedActivity();
            assertEquals(7001, toEdit.getLongExtra("KEY_AGENDAMENTO_ID", 0));
            // The edit changes the client from 1 to 2 and the interval to 14. Saving it also
            // clears ENVIADO, as checked below.
            save(main, 2, "14");
            TBAGEN editado = (TBAGEN) TBAGENDao.getInstance().queryForId(7001L);
            assertEquals(2, editado.getCLIENTEID());
            assertEquals(14, editado.getINTERVALO());
            assertFalse(editado.isENVIADO());

            // Its client was not visited today: a reason and a note, kept as a child row of the day.
            AgendamentoActivity naoVisitou = open(main, dia, 7001);
            ((Spinner) naoVisitou.findViewById(R.id.agendamento_motivo)).setSelection(1);
            ((EditText) naoVisitou.findViewById(R.id.agendamento_obs_motivo)).setText("Loja fechada para balanço");
            // This button saves the chosen reason and note for today instead of saving the
            // appointment itself.
            naoVisitou.findViewById(R.id.agendamento_salvar_nao_visita).performClick();
            assertTrue(naoVisitou.isFinishing());
            // The child row is found by its parent id 7001 together with today's date.
            TBAGEN filho = TBAGENDao.getInstance().findByParentAndDate(7001, new Date());
            // This is the third row created on the device, so it takes id -3.
            assertEquals(-3, filho.getIDAGENDAMENTO());
            assertEquals(2, filho.getCODMOTIVO());
            assertEquals(3, filho.getIDSITUACAO());
            assertFalse(filho.isENVIADO());
            // The child row adds nothing to the day list, which still holds rows 7001 and -1.
            assertEquals(2, rows(dia));

            // Opened again on the same day, the screen shows them.
            AgendamentoActivity reaberto = open(main, dia, 7001);
            // When the screen is reopened on the same day, it reloads the child's reason position
            // and note.
            assertEquals(1, ((Spinner) reaberto.findViewById(R.id.agendamento_motivo)).getSelectedItemPosition());
            assertEquals("Loja fechada para balanço", ((EditText) reaberto.findViewById(R.id.agendamento_obs_motivo)).getText().toString());

            // The sync delivers it with the other appointments.
            assertEquals(8001, ServiceRun.start(SynchronizeService.class, new Intent()).code);
            // The loop scans every TBAGEN row the server received. With |=, received stays true
            // once any row matches parent 7001, reason 2, the note and a non-null
            // DATA_JUSTIFICADA.
            boolean received = false;
            for (JsonObject row : servers.erp.rows("TBAGEN")) {
                received |= row.get("IDAGENDAMENTO_PAI").getAsLong() == 7001 && row.get("CODMOTIVO").getAsLong() == 2
                        && "Loja fechada para balanço".equals(row.get("OBSMOTIVO").getAsString()) && !row.get("DATA_JUSTIFICADA").isJsonNull();
            }
            assertTrue(received);
        } finally {
            // Stopping in finally keeps the servers from running on after a failed assert.
            servers.stop();
        }
    }
}
