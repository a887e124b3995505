package com.lorrevio.erp.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.lorrevio.erp.db.model.ocorrencias.TBOCO;

import java.util.Arrays;
import java.util.Date;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.dao.OcorrenciaDao;
import listeners.OcorrenciaNotifier;
import standin.StandIns;
import testsupport.ServiceRun;
import testsupport.TestData;

@RunWith(RobolectricTestRunner.class)
public class SyncOcorrenciasServiceTest {

    private StandIns servers;

    @After
    public void stopServers() throws Exception {
        servers.stop();
    }

    @Test
    public void syncSendsTheNewOccurrenceAndKeepsTheSellersOnes() throws Exception {
        servers = TestData.licensedDevice();
        TBOCO novo = new TBOCO();
        novo.setCODOCORRENCIA(-1);
        novo.setCLIENTEID(1);
        novo.setASSUNTO("Troca de bateria");
        novo.setOBSERVACAO("Bateria BAT75 sem carga.");
        novo.setDATACAD(new Date());
        novo.setUSUARIOIDCAD(11);
        novo.setUSUARIOIDRESP(11);
        novo.setATIVO(true);
        OcorrenciaDao.getInstance().create(novo);
        final AtomicBoolean finished = new AtomicBoolean();
        OcorrenciaNotifier.registerSyncListener(() -> finished.set(true));

        assertEquals(8001, ServiceRun.start(SyncOcorrenciasService.class, new Intent()).code);

        assertTrue(servers.erp.calls().containsAll(Arrays.asList("CargaOcorrencia", "EnviarOcorrencia", "ValidaOcorrencia")));
        // 1003 and 1004 belong to another seller; the new one got the server's code 1005.
        Set<Long> codes = new TreeSet<>();
        for (TBOCO ocorrencia : OcorrenciaDao.getInstance().queryForAll()) {
            codes.add(ocorrencia.getCODOCORRENCIA());
            assertTrue(ocorrencia.isENVIADO());
        }
        assertEquals(new TreeSet<>(Arrays.asList(1001L, 1002L, 1005L)), codes);
        assertTrue(finished.get());
    }
}
