/*
 * Adds an attachment for a client through AnexoListActivity, then sends it and checks both the
 * local Anexo row and the file the server stored. First it copies client 2 and its seller link
 * under CLIENTEID -1, to show that a client known only on the device is left out of the picker.
 * Then it picks the first offered client, answers the GET_CONTENT request with a file in the cache
 * directory, runs DownloadMediaService and sends.
 */
package com.lorrevio.erp.ui.mais.anexo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ExpandableListView;

import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.Anexo;
import com.lorrevio.erp.db.model.TBCLI;
import com.lorrevio.erp.db.model.TBCLIVEN;
import com.lorrevio.erp.request.DownloadMediaService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.dao.AttachmentDao;
import app.dao.ClientSellerDao;
import app.dao.ClienteDao;
import standin.StandIns;
import testsupport.ServiceRun;
import testsupport.TestData;

/** Job 35: add a client attachment, list it, send it (EnviarArquivo). */
@RunWith(RobolectricTestRunner.class)
public class AnexoListActivityTest {

    @Test
    public void addedAttachmentIsListedAndSent() throws Exception {
        StandIns servers = TestData.licensedDevice();
        try {
            // Runnable::run makes AsyncTask work run on the calling thread, so each click's
            // loading or sending is done before the next line.
            ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
            // A client registered on the device (CLIENTEID -1, first by name) is not offered: the
            // server never takes its attachments.
            TBCLI local = ClienteDao.getInstance().queryForId(2L);
            // Changing the id and name of the loaded row and calling create stores a second client
            // row; its name is picked to sort first, so a wrongly offered client would show at
            // item 0.
            local.setCLIENTEID(-1);
            local.setRAZAOSOCIAL_NOME("Academia Nova");
            ClienteDao.getInstance().create(local);
            // The seller link is copied the same way, so the -1 client is linked to the seller
            // like client 2.
            TBCLIVEN link = ClientSellerDao.getInstance().findByClientAndSeller(2L);
            link.setCLIENTEID(-1);
            ClientSellerDao.getInstance().create(link);
            AnexoListActivity activity = Robolectric.buildActivity(AnexoListActivity.class).setup().get();

            shadowOf(activity).clickMenuItem(R.id.action_add);
            // The clients come by name: the first is "Auto Peças Central Ltda", code 2.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            Intent pick = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
            File photo = new File(activity.getCacheDir(), "fachada.jpg");
            Files.write(photo.toPath(), "jpeg".getBytes(StandardCharsets.UTF_8));
            // receiveResult answers the GET_CONTENT request with the written file's Uri, which
            // adds the attachment that the list below shows.
            shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

            ExpandableListView list = activity.findViewById(R.id.anexo_lista);
            // The group label is the client code, a dash and the name.
            assertEquals("2 - Auto Peças Central Ltda", list.getExpandableListAdapter().getGroup(0));
            assertEquals(1, list.getExpandableListAdapter().getChildrenCount(0));

            // The photo download empties filesDir; the attachment keeps its file.
            ServiceRun.start(DownloadMediaService.class, new Intent(activity, DownloadMediaService.class));
            shadowOf(activity).clickMenuItem(R.id.action_send);
            shadowOf(Looper.getMainLooper()).idle();

            assertTrue(((Anexo) AttachmentDao.getInstance().findAll().get(0)).isEnviado());
            // The server keeps the upload under a folder named after the client code, so
            // 2/fachada.jpg holding the written bytes shows the file reached the server for client
            // 2.
            assertEquals("jpeg", new String(Files.readAllBytes(new File(servers.erp.clientFiles(), "2/fachada.jpg").toPath()), StandardCharsets.UTF_8));
        } finally {
            servers.stop();
        }
    }
}
