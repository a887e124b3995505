/*
 * Opens occurrence 1001's details and follows its attachments button. The test downloads the one
 * listed attachment and checks the file that is opened. It then picks a file on the device and
 * checks that it is listed, uploaded and stored on the ERP server. Downloads and uploads finish
 * away from the test's own flow, so each step polls with waitFor before asserting.
 */
package com.lorrevio.erp.ui.ocorrencia;

import static com.lorrevio.erp.ui.ocorrencia.OcorrenciaScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.lorrevio.erp.App;
import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.ocorrencias.TBOCO_ANEXO;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.dao.AnexoOcorrenciaDao;
import app.dao.ArquivoDao;
import standin.StandIns;
import testsupport.TestData;

/** Job 58: an occurrence's attachments: one downloaded from the server, one added and uploaded. */
@RunWith(RobolectricTestRunner.class)
public class AnexosOcorrenciaActivityTest {

    private StandIns servers;

    @After
    public void stopServers() throws Exception {
        servers.stop();
    }

    @Test
    public void attachmentIsDownloadedAndANewFileUploaded() throws Exception {
        servers = TestData.licensedDevice();
        // Opens occurrence 1001 directly through KEY_OCORRENCIA_ID, as the list does, then follows
        // the attachments button to the attachments screen.
        Intent intent = new Intent(App.getInstance(), DetalhesOcorrenciaActivity.class).putExtra("KEY_OCORRENCIA_ID", 1001L);
        DetalhesOcorrenciaActivity detalhes = Robolectric.buildActivity(DetalhesOcorrenciaActivity.class, intent).setup().get();
        detalhes.findViewById(R.id.ocorrencia_detalhes_anexos).performClick();
        AnexosOcorrenciaActivity activity = Robolectric.buildActivity(AnexosOcorrenciaActivity.class,
                shadowOf(detalhes).getNextStartedActivity()).setup().get();
        ListView list = activity.findViewById(R.id.anexos_list);
        // Occurrence 1001 starts with one attachment, the one downloaded next.
        assertEquals(1, list.getAdapter().getCount());

        // "Baixar": Ocorrencia_BaixarAnexo, then the file is opened
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.acao).performClick();
        // The test polls until the viewer intent is queued instead of reading it at once, since
        // the download finishes later.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The download is written to the cache dir as laudo_1001.txt, and its text must begin with
        // the occurrence header.
        File laudo = new File(App.getInstance().getCacheDir(), "laudo_1001.txt");
        assertTrue(new String(Files.readAllBytes(laudo.toPath()), StandardCharsets.UTF_8).startsWith("Ocorrência 1001: "));
        assertTrue(servers.erp.calls().contains("Ocorrencia_BaixarAnexo"));

        // a file picked on the device: copied, listed, sent with Ocorrencia_Anexar
        activity.findViewById(R.id.anexos_adicionar).performClick();
        // The pick intent is used only as the request to answer. The picked file is a 4-byte file
        // written to the app's private camera dir.
        Intent pick = shadowOf(activity).getNextStartedActivity();
        File foto = new File(App.getInstance().getDir("camera", Context.MODE_PRIVATE), "foto_bateria.jpg");
        Files.write(foto.toPath(), new byte[]{1, 2, 3, 4});
        // Returning the file's Uri makes the screen copy, list and upload it.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(foto)));
        // Waits for all three conditions: the upload call, a second row, and that row being a
        // TBOCO_ANEXO.
        waitFor(() -> servers.erp.calls().contains("Ocorrencia_Anexar") && list.getAdapter().getCount() == 2
                && list.getAdapter().getItem(1) instanceof TBOCO_ANEXO);

        // No local TBOCO_ARQUIVO record remains once the upload is done.
        assertEquals(0, ArquivoDao.getInstance().countOf());
        TBOCO_ANEXO novo = (TBOCO_ANEXO) list.getAdapter().getItem(1);
        assertEquals("foto_bateria.jpg", novo.getARQUIVODSC());
        assertEquals(1001, AnexoOcorrenciaDao.getInstance().queryForId(novo.getCODGERCLISERASA()).getCODOCORRENCIA());
        // The server keeps the upload under anexos/<attachment code>/, and its length of 4 matches
        // the four bytes written above.
        assertEquals(4, new File(servers.erp.files(), "anexos/" + novo.getCODGERCLISERASA() + "/foto_bateria.jpg").length());
    }
}
