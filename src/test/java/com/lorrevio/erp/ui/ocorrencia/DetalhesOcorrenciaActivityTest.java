/*
 * Tests four flows on the occurrence details screen, each opened by open() for one occurrence code
 * with fresh servers. The flows are: changing type and status, with an agenda date, before
 * sending; adding an item through the picker and confirmation screens; closing with a required
 * signature; and sharing as text. Child screens are built by hand from the intents the details
 * screen queues, and their results are fed back with receiveResult. onServer then reads what the
 * ERP server stored for the occurrence.
 */
package com.lorrevio.erp.ui.ocorrencia;

import static com.lorrevio.erp.ui.ocorrencia.OcorrenciaScreens.choose;
import static com.lorrevio.erp.ui.ocorrencia.OcorrenciaScreens.waitForMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.google.gson.JsonObject;
import com.lorrevio.erp.App;
import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.ocorrencias.TBOCO_ARQUIVO;
import com.lorrevio.erp.db.model.ocorrencias.TBOCO_ITEM;

import java.io.File;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.dao.ArquivoDao;
import app.dao.OcorrenciaDao;
import app.dao.OcorrenciaItemDao;
import standin.StandIns;
import testsupport.TestData;

/** Jobs 53, 54, 57 and 59: edit and send an occurrence, its items, the signature, sharing. */
@RunWith(RobolectricTestRunner.class)
public class DetalhesOcorrenciaActivityTest {

    private StandIns servers;

    @After
    public void stopServers() throws Exception {
        servers.stop();
    }

    /** The screen as the list opens it for a tapped occurrence. */
    private DetalhesOcorrenciaActivity open(long codigo) throws Exception {
        // Starts the servers here, so each test gets fresh ones before its screen is built.
        // KEY_OCORRENCIA_ID carries the occurrence code.
        servers = TestData.licensedDevice();
        Intent intent = new Intent(App.getInstance(), DetalhesOcorrenciaActivity.class).putExtra("KEY_OCORRENCIA_ID", codigo);
        return Robolectric.buildActivity(DetalhesOcorrenciaActivity.class, intent).setup().get();
    }

    /**
     * Returns the first row of a server table for one occurrence code. get() throws
     * NoSuchElementException when there is none, which fails the calling test.
     */
    private JsonObject onServer(String table, long codigo) {
        return servers.erp.rows(table).stream().filter(o -> o.get("CODOCORRENCIA").getAsLong() == codigo).findFirst().get();
    }

    @Test
    public void editedDetailsAreRefusedWithoutSubtypeThenSentWithTheAgendaDate() throws Exception {
        DetalhesOcorrenciaActivity activity = open(1001);
        choose(activity.findViewById(R.id.ocorrencia_detalhes_tipo), "Solicitação técnica");
        // With the new type chosen and no subtype yet, saving is refused with the subtype message.
        shadowOf(activity).clickMenuItem(R.id.menu_salvar);
        assertEquals("Seleciona a sub ocorrência!", waitForMessage());

        choose(activity.findViewById(R.id.ocorrencia_detalhes_tipo_sub), "Visita técnica");
        // An agenda status shows the date field.
        assertEquals(View.GONE, activity.findViewById(R.id.ocorrencia_detalhes_data_container).getVisibility());
        // The date container stays hidden until an agenda status such as Em atendimento is chosen.
        choose(activity.findViewById(R.id.ocorrencia_detalhes_status), "Em atendimento");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ocorrencia_detalhes_data_container).getVisibility());
        activity.findViewById(R.id.ocorrencia_detalhes_data).performClick();
        // Fragment transactions are committed on the main looper. Idling lets the date
        // DialogFragment be added so that findFragmentByTag can find it.
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("tag_dialog_fragment")).getDialog();
        // Calendar months are zero-based, so Calendar.DECEMBER is passed rather than 12. The
        // positive button applies the chosen date.
        picker.updateDate(2026, Calendar.DECEMBER, 18);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A second idle lets the date set by the button reach the screen before saving.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(activity).clickMenuItem(R.id.menu_salvar);
        assertEquals(activity.getString(R.string.enviar_ocorrencia_sucesso), waitForMessage());
        // Only the first ten characters of AGENDA_DATA, the date part, are compared, so any time
        // suffix is ignored.
        assertEquals(3, onServer("TBOCO", 1001).get("CODOCORRENCIATIPOSUB").getAsLong());
        assertEquals("2026-12-18", onServer("TBOCO", 1001).get("AGENDA_DATA").getAsString().substring(0, 10));
        assertTrue(OcorrenciaDao.getInstance().queryForId(1001L).isENVIADO());
        assertTrue(servers.erp.calls().containsAll(List.of("EnviarOcorrencia", "ValidaOcorrencia")));
    }

    @Test
    public void itemPickedAndConfirmedIsSavedWithTheOccurrence() throws Exception {
        // Occurrence 1002 is used here. Adding an item goes through two screens, the product
        // picker and the quantity confirmation.
        DetalhesOcorrenciaActivity activity = open(1002);
        activity.findViewById(R.id.ocorrencia_detalhes_add_item).performClick();
        Intent toPick = shadowOf(activity).getNextStartedActivity();
        SelecionarItemOcorrenciaActivity pick = Robolectric.buildActivity(SelecionarItemOcorrenciaActivity.class, toPick).setup().get();
        ListView produtos = pick.findViewById(R.id.selecionar_item_list);
        // Scans the picker's rows for the one whose label starts with BAT75. The loop has no bound
        // of its own, so if no row matches it runs past the last row.
        int bat75 = 0;
        while (!String.valueOf(produtos.getAdapter().getItem(bat75)).startsWith("BAT75 - ")) {
            bat75++;
        }
        // The position is also passed as the row id.
        produtos.performItemClick(null, bat75, bat75);

        Intent toConfirm = shadowOf(pick).getNextStartedActivity();
        ConfirmarItemOcorrenciaActivity confirm = Robolectric.buildActivity(ConfirmarItemOcorrenciaActivity.class, toConfirm).setup().get();
        ((EditText) confirm.findViewById(R.id.confirmar_item_quantidade)).setText("0");
        confirm.findViewById(R.id.confirmar_item_confirmar).performClick();
        // A quantity of 0 is refused with this message, and the confirmation screen stays open for
        // corrected values.
        assertEquals(confirm.getString(R.string.quantidade_deve_ser_maior_que_zero), waitForMessage());
        ((EditText) confirm.findViewById(R.id.confirmar_item_quantidade)).setText("2");
        ((EditText) confirm.findViewById(R.id.confirmar_item_numero_serie)).setText("VX75-0042");
        confirm.findViewById(R.id.confirmar_item_confirmar).performClick();

        // Results go back by hand from the innermost screen outward. The confirmation result goes
        // to the picker first, so the picker has its own result set before that result is handed
        // to the details screen.
        shadowOf(pick).receiveResult(toConfirm, shadowOf(confirm).getResultCode(), shadowOf(confirm).getResultIntent());
        shadowOf(activity).receiveResult(toPick, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        // One row in the items container means the confirmed item reached the details screen.
        assertEquals(1, ((LinearLayout) activity.findViewById(R.id.ocorrencia_detalhes_itens_container)).getChildCount());
        shadowOf(activity).clickMenuItem(R.id.menu_salvar);

        assertEquals(activity.getString(R.string.enviar_ocorrencia_sucesso), waitForMessage());
        // The stored item keeps the product and quantity. The server row carries the serial and
        // the same ITEM number as the local item.
        TBOCO_ITEM item = OcorrenciaItemDao.getInstance().findByOcorrencia(1002).get(0);
        assertEquals("BAT75", item.getCODPROD());
        assertEquals(2, item.getQUANT(), 0);
        JsonObject sent = onServer("TBOCO_ITEM", 1002);
        assertEquals("VX75-0042", sent.get("NSERIE").getAsString());
        assertEquals(item.getITEM(), sent.get("ITEM").getAsLong());
    }

    @Test
    public void closingStatusAsksForTheSignatureWhichIsStoredThenSends() throws Exception {
        DetalhesOcorrenciaActivity activity = open(1001);
        // Choosing the closing status starts a screen right away; answering it with
        // RESULT_CANCELED leaves the occurrence unsigned.
        choose(activity.findViewById(R.id.ocorrencia_detalhes_status), "Fechada");
        // The client doesn't sign at first: saving asks for the signature, which "Assinar" opens.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        shadowOf(activity).clickMenuItem(R.id.menu_salvar);
        // A closing status needs a signature, so saving is refused.
        assertEquals(activity.getString(R.string.error_assinatura_ocorrencia_necessaria), waitForMessage());
        activity.findViewById(R.id.ocorrencia_detalhes_assinar).performClick();
        Intent toSign = shadowOf(activity).getNextStartedActivity();
        AssinaturaOcorrenciaActivity sign = Robolectric.buildActivity(AssinaturaOcorrenciaActivity.class, toSign).setup().get();
        sign.findViewById(R.id.assinatura_salvar).performClick();
        // Saving an untouched pad is refused with the empty-signature message.
        assertEquals(sign.getString(R.string.ocorrencia_msg_assinatura_vazia), waitForMessage());

        // The pad is the first child of the container. The down, move and up events draw one
        // stroke from (10,10) through (60,40) to (90,20), which is enough to make the signature
        // non-empty.
        View pad = ((ViewGroup) sign.findViewById(R.id.assinatura_container)).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, 90, 20, 0));
        sign.findViewById(R.id.assinatura_salvar).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(sign).getResultCode());
        // The first stored TBOCO_ARQUIVO must be flagged as a signature, tied to occurrence 1001
        // and written to a non-empty file.
        TBOCO_ARQUIVO assinatura = ArquivoDao.getInstance().queryForAll().get(0);
        assertTrue(assinatura.isAssinatura() && assinatura.getCodOcorrencia() == 1001);
        assertTrue(new File(assinatura.getFilePath()).length() > 0);

        // Returning RESULT_OK from the signature screen makes the details screen send the
        // occurrence with no further save click, as the success message shows.
        shadowOf(activity).receiveResult(toSign, Activity.RESULT_OK, null);
        assertEquals(activity.getString(R.string.enviar_ocorrencia_sucesso), waitForMessage());
        // The server row for 1001 carries status code 4 after the closing status is sent.
        assertEquals(4, onServer("TBOCO", 1001).get("CODOCORRENCIASTATUS").getAsLong());
    }

    @Test
    public void shareSendsTheOccurrenceAsText() throws Exception {
        DetalhesOcorrenciaActivity activity = open(1001);
        // Sharing starts a chooser through the application, so its intent is read from the App
        // shadow. The share intent itself is wrapped inside EXTRA_INTENT.
        shadowOf(activity).clickMenuItem(R.id.menu_compartilhar);
        Intent chooser = shadowOf(App.getInstance()).getNextStartedActivity();
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The text opens with asterisk-marked header lines followed by the occurrence id, and it
        // must also include the client name and the occurrence notes.
        assertTrue(text.startsWith("*OCORRÊNCIA ACME*\n*ID*\n1001"));
        assertTrue(text.contains("Mercado Bom Preço Ltda"));
        assertTrue(text.contains("Teste feito no cliente, bateria com célula fraca."));
    }
}
