package com.lorrevio.erp.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.lorrevio.erp.db.model.TBPED;

import java.util.Arrays;
import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.dao.ProdutoDao;
import app.dao.TBPEDDao;
import app.pricing.AppPrefs;
import standin.StandIns;
import testsupport.ServiceRun;
import testsupport.TestData;

@RunWith(RobolectricTestRunner.class)
public class SynchronizeServiceTest {

    private StandIns servers;

    @After
    public void stopServers() throws Exception {
        servers.stop();
    }

    @Test
    public void syncSendsTheStoredOrderTakesTheUpdateAndDeletesInactiveRows() throws Exception {
        servers = TestData.licensedDevice();
        assertNotNull(ProdutoDao.getInstance().queryForId("BAT45"));
        TBPED order = new TBPED();
        order.setPEDIDOID(AppPrefs.getInstance().nextPedidoId());
        order.setCLIENTEID(1);
        order.setCODVEND(101);
        order.setDATABRIUPDA(new Date());
        order.setDATAFECHOUPDA(new Date());
        order.setFECHADO(true);
        order.setENVIADO(false);
        order.setCONFIRMADO(false);
        TBPEDDao.getInstance().create(order);

        assertEquals(8001, ServiceRun.start(SynchronizeService.class, new Intent()).code);

        assertEquals(order.getPEDIDOID(), servers.erp.orders().get(0).get("PEDIDOID").getAsLong());
        assertTrue(servers.erp.calls().containsAll(Arrays.asList("EnviarDadosJSON", "AtualizacaoJSON", "VerificaExistePedido_PDA")));
        TBPED stored = (TBPED) TBPEDDao.getInstance().queryForId(order.getPEDIDOID());
        assertTrue(stored.isENVIADO());
        assertTrue(stored.isCONFIRMADO());
        // BAT45 is inactive on the server: the update deletes it.
        assertNull(ProdutoDao.getInstance().queryForId("BAT45"));
    }
}
