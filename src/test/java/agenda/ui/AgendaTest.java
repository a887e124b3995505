/*
 * Stores appointments straight through the DAO, opens the main screen on the agenda tab under
 * Robolectric, and checks both the day page and the calendar page against them. Helpers build
 * rows, pick a day in the current month, find a page fragment nested inside the tab fragments and
 * click a calendar cell by its text. The test runs on the licensed-device setup and stops its
 * servers in finally.
 */
package agenda.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.TBAGEN;
import com.lorrevio.erp.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;

import app.dao.TBAGENDao;
import standin.StandIns;
import testsupport.TestData;

/** Job 37: the day list and the calendar show the stored appointments. */
@RunWith(RobolectricTestRunner.class)
public class AgendaTest {

    /** An active, sent appointment that repeats every intervalo days from data. */
    public static void store(long id, long clienteId, Date data, int intervalo) throws Exception {
        // createOrUpdate with a fixed id replaces an earlier row with that id, so repeated runs
        // don't pile up rows.
        TBAGEN agendamento = new TBAGEN();
        agendamento.setIDAGENDAMENTO(id);
        agendamento.setCLIENTEID(clienteId);
        agendamento.setDATA(data);
        agendamento.setINTERVALO(intervalo);
        agendamento.setATIVO(true);
        agendamento.setENVIADO(true);
        TBAGENDao.getInstance().createOrUpdate(agendamento);
    }

    /** The day next to today in this month: tomorrow, or yesterday on the month's last day. */
    public static Calendar otherDay() {
        Calendar day = Calendar.getInstance();
        // On the last day of the month it steps back; on the 31st of a 31-day month it gives the
        // 30th, and on other days it gives the next day. The result stays in the shown month, so
        // the calendar has a cell for it.
        day.add(Calendar.DAY_OF_MONTH, day.get(Calendar.DAY_OF_MONTH) == day.getActualMaximum(Calendar.DAY_OF_MONTH) ? -1 : 1);
        return day;
    }

    /** The main screen with the agenda tab open. */
    public static MainActivity openAgenda() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_agenda).performClick();
        // Runs the work the tab click posted to the main looper, so the tab's fragments exist
        // before the caller looks for them.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * Looks one level down, in the child fragment managers of the activity's fragments, and
     * returns the first fragment of the type. It throws an AssertionError naming the type when
     * none is attached.
     */
    public static <T extends Fragment> T page(MainActivity main, Class<T> type) {
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            for (Fragment fragment : tab.getChildFragmentManager().getFragments()) {
                if (type.isInstance(fragment)) {
                    return type.cast(fragment);
                }
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /** Clicks the calendar cell of the given day of the shown month. */
    public static void clickDay(View view, int day) {
        // Walks the view tree depth first and clicks every clickable TextView whose text is the
        // day number, not only the first one.
        if (view instanceof TextView && view.hasOnClickListeners() && ((TextView) view).getText().toString().equals(String.valueOf(day))) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clickDay(((ViewGroup) view).getChildAt(i), day);
            }
        }
    }

    private static String clientName(ListView list, int position) {
        // Builds a new row from the adapter with no view to reuse, so the text read is what the
        // adapter binds for that position.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.clientName)).getText().toString();
    }

    @Test
    public void dayListAndCalendarShowTheStoredAppointments() throws Exception {
        StandIns servers = TestData.licensedDevice();
        try {
            // The company's appointments (every 7 days from 17/12/2026) would fall on these days.
            TBAGENDao.getInstance().deleteBuilder().delete();
            Calendar today = Calendar.getInstance();
            store(7001, 1, today.getTime(), 7);
            store(7002, 2, today.getTime(), 7);
            store(7003, 3, otherDay().getTime(), 30);

            MainActivity main = openAgenda();
            ListView dia = page(main, AgendaDayFragment.class).getView().findViewById(R.id.lvAgendamentos);
            // The day page lists the two rows dated today. Their names are compared as sets, so
            // their order doesn't matter.
            assertEquals(2, dia.getCount());
            assertEquals(new HashSet<>(Arrays.asList("Mercado Bom Preço Ltda", "Auto Peças Central Ltda")),
                    new HashSet<>(Arrays.asList(clientName(dia, 0), clientName(dia, 1))));

            View mes = page(main, CalendarFragment.class).getView();
            ListView lista = mes.findViewById(R.id.lvAgendamentos);
            // The calendar list counts its header views, so they are subtracted; before any click
            // it lists today's two appointments.
            assertEquals(2, lista.getCount() - lista.getHeaderViewsCount());

            clickDay(mes.findViewById(R.id.calendar), otherDay().get(Calendar.DAY_OF_MONTH));
            assertEquals(1, lista.getCount() - lista.getHeaderViewsCount());
            // Positions in ListView.getAdapter include the headers, so the first appointment row
            // is at getHeaderViewsCount().
            assertEquals("Oficina Duas Rodas ME", clientName(lista, lista.getHeaderViewsCount()));
        } finally {
            servers.stop();
        }
    }
}
