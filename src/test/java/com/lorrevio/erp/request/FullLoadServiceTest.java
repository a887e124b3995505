/*
 * Covers the full load: the load that TestData.licensedDevice leaves behind, and FullLoadService
 * run again. It checks that every table the server's document fills gets rows, and that an XML
 * answer stores the same rows as the JSON one. It also checks the backup step restoring a deleted
 * order, and that a refusal from ServicoOK ends the load with its message. counts() and fields()
 * capture database state so two loads can be compared. Each test starts its own StandIns servers,
 * and @After stops them.
 */
package com.lorrevio.erp.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.j256.ormlite.dao.DaoManager;
import com.lorrevio.erp.App;
import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.TBCLI;
import com.lorrevio.erp.db.model.TBPDT;
import com.lorrevio.erp.db.model.TBPED;
import com.lorrevio.erp.db.model.TBVEN;
import com.lorrevio.erp.ui.mais.pedidos.ListaPedidoActivityTest;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.GZIPInputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import app.dao.ClienteDao;
import app.dao.PedidoItemDao;
import app.dao.ProdutoDao;
import app.dao.SellerDao;
import app.dao.TBPEDDao;
import app.db.BackupManager;
import app.db.DatabaseHelper;
import app.pricing.AppPrefs;
import standin.StandIns;
import testsupport.ServiceRun;
import testsupport.TestData;

@RunWith(RobolectricTestRunner.class)
public class FullLoadServiceTest {

    private StandIns servers;

    @After
    public void stopServers() throws Exception {
        servers.stop();
    }

    /**
     * Keys are the entities' simple class names. These match the table keys of the server
     * document, so the first test can look counts up by those keys.
     */
    private static Map<String, Long> counts() throws Exception {
        Map<String, Long> counts = new TreeMap<>();
        for (Class<?> table : DatabaseHelper.ENTITY_CLASSES) {
            counts.put(table.getSimpleName(), DaoManager.createDao(DatabaseHelper.getInstance().getConnectionSource(), table).countOf());
        }
        return counts;
    }

    /** The row's toString without the class name and identity hash. */
    private static String fields(Object row) {
        // indexOf returns -1 when toString has no '[', and substring then throws.
        return row.toString().substring(row.toString().indexOf('['));
    }

    @Test
    public void fullLoadFillsEveryTableOfTheDocument() throws Exception {
        servers = TestData.licensedDevice();

        // The ERP server's full-load file is gzip-compressed JSON whose name starts with
        // CargaTotal_. Only the first match found is read.
        File[] documents = servers.erp.files().listFiles((dir, name) -> name.startsWith("CargaTotal_"));
        JsonObject document;
        try (InputStreamReader in = new InputStreamReader(new GZIPInputStream(new FileInputStream(documents[0])), StandardCharsets.UTF_8)) {
            document = JsonParser.parseReader(in).getAsJsonObject();
        }
        Map<String, Long> counts = counts();
        // Tables the document sends empty are not checked. A table key with no matching entity
        // gives null from counts.get, and the comparison then throws.
        for (String table : document.keySet()) {
            if (document.getAsJsonArray(table).size() > 0) {
                assertTrue(table, counts.get(table) > 0);
            }
        }
        TBVEN seller = SellerDao.getInstance().findFirstActive();
        assertEquals(101, seller.getCODVEND());
        assertEquals("ana", seller.getLOGINPDA());
    }

    @Test
    public void xmlLoadFillsTheSameRows() throws Exception {
        servers = TestData.licensedDevice();
        Map<String, Long> json = counts();
        TBPDT jsonProduct = ProdutoDao.getInstance().queryForId("BAT60");
        TBCLI jsonClient = ClienteDao.getInstance().queryForId(1L);

        // From here the ERP server answers in XML. Running the load again must produce the same
        // counts per table and the same client 1 fields as the JSON load did.
        servers.erp.setXml(true);
        assertEquals(8001, ServiceRun.start(FullLoadService.class, new Intent()).code);

        assertTrue(servers.erp.calls().contains("CargaTotal"));
        assertEquals(json, counts());
        assertEquals(fields(jsonClient), fields(ClienteDao.getInstance().queryForId(1L)));
        TBPDT xmlProduct = ProdutoDao.getInstance().queryForId("BAT60");
        // Prices are compared with zero tolerance, so the XML path must produce exactly the same
        // doubles.
        assertEquals(jsonProduct.getVALORFINALDENTRO(), xmlProduct.getVALORFINALDENTRO(), 0);
        assertEquals(jsonProduct.getVALORMIN_FORA(), xmlProduct.getVALORMIN_FORA(), 0);
    }

    @Test
    public void theBackupStepRestoresAnOrderWithItsItems() throws Exception {
        servers = TestData.licensedDevice();
        TBPED pedido = ListaPedidoActivityTest.closedOrder(1, 2, false, false);
        // AsyncTask work runs on the calling thread, so backupAsync has written its backup before
        // the order is deleted.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        BackupManager.getInstance().backupAsync(pedido);
        TBPEDDao.getInstance().delete(pedido);
        // Every order item is deleted, not only this order's, so any item found afterwards can
        // only come from the backup.
        PedidoItemDao.getInstance().deleteBuilder().delete();

        // With the order and its items gone, this backup step brings them back: one order with its
        // one item.
        BackupManager.getInstance().deleteOldBackups();

        assertEquals(1, TBPEDDao.getInstance().countOf());
        assertEquals(1, PedidoItemDao.getInstance().findByPedido(pedido.getPEDIDOID()).size());
    }

    @Test
    public void refusalOfServicoOkStopsTheLoadWithItsMessage() throws Exception {
        // No licensed setup here: plain servers and seller 999, whom ServicoOK refuses. The
        // refusal text is appended to the app's generic full-load error.
        servers = StandIns.start();
        AppPrefs.getInstance().setServerUrl(servers.erp.baseUrl());
        AppPrefs.getInstance().setVendorCode(999);
        AppPrefs.getInstance().setBranchCode(1);

        ServiceRun load = ServiceRun.start(FullLoadService.class, new Intent());

        assertEquals(8002, load.code);
        assertEquals(App.getResString(R.string.msg_erro_servico_carga_total_desconhecido) + " Vendedor inválido!",
                load.data.getString("KEY_ERROR"));
        // The call log shows the refusal stops the load before any request after ServicoOK.
        assertEquals(Collections.singletonList("ServicoOK"), servers.erp.calls());
    }
}
