/*
 * Checks DataSet.saveDataOnDB, which writes a parsed DataSet into the database. One test runs a
 * full load followed by an update that deletes a row marked inactive. The other shows that a
 * failing write stops the save and throws to the caller.
 */
package com.lorrevio.erp.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.lorrevio.erp.App;
import com.lorrevio.erp.db.model.TBUND;

import java.sql.SQLException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.dao.PedidoItemDao;
import app.dao.UnitDao;
import app.pricing.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class DataSetTest {

    /**
     * Parses with the application's own Gson, so whatever it has registered applies here exactly
     * as in the app.
     */
    private static DataSet parse(String json) {
        return App.getInstance().getGson().fromJson(json, DataSet.class);
    }

    @Test
    public void fullLoadStoresTablesAndUpdateDeletesInactiveRows() throws Exception {
        // The false flag is the full load. Besides filling TBUND and TBPEDITEM, it stores TBPRM's
        // CODPDA 77 in AppPrefs, as the asserts below read back.
        DataSet.saveDataOnDB(parse("{\"TBPRM\":[{\"CODPDA\":77,\"UF\":\"SP\"}],"
                + "\"TBUND\":[{\"UNIDADEID\":1,\"SLGUNIDADE\":\"UN\",\"ATIVO\":true},"
                + "{\"UNIDADEID\":2,\"SLGUNIDADE\":\"CX\",\"ATIVO\":true}],"
                + "\"TBPEDITEM\":[{\"ID\":\"500/1\",\"PEDIDOID\":500,\"ITEM\":1,\"CODPROD\":\"BAT60\",\"ITEMQUANTPED\":2}]}"), false, null);

        assertEquals(2, UnitDao.getInstance().countOf());
        assertEquals(77, AppPrefs.getInstance().getCodPda());
        assertEquals(1, PedidoItemDao.getInstance().findByPedido(500).size());

        // With true, this is an update. Only unit 2 arrives, with ATIVO false, so its row is
        // deleted. Unit 1 is absent from the document and keeps its row.
        DataSet.saveDataOnDB(parse("{\"TBUND\":[{\"UNIDADEID\":2,\"SLGUNIDADE\":\"CX\",\"ATIVO\":false}]}"), true, null);

        assertEquals("UN", ((TBUND) UnitDao.getInstance().queryForId(1L)).getSLGUNIDADE());
        assertNull(UnitDao.getInstance().queryForId(2L));
    }

    @Test
    public void aFailedWriteStopsTheSaveAndReachesTheCaller() throws Exception {
        // The TBCMD command throws an SQLException. Unit 7, later in the same document, is then
        // not in the database, as the next line checks.
        assertThrows(SQLException.class, () -> DataSet.saveDataOnDB(parse("{\"TBCMD\":[{\"COMANDO\":\"DELETE FROM TBNADA\"}],"
                + "\"TBUND\":[{\"UNIDADEID\":7,\"SLGUNIDADE\":\"KG\",\"ATIVO\":true}]}"), true, null));
        assertNull(UnitDao.getInstance().queryForId(7L));
    }
}
