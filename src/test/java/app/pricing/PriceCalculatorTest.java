/*
 * Saves a small data set through DataSet.saveDataOnDB and checks two PriceCalculator results: an
 * item total with manga, discount and IPI, and a zero list price for a multi-price seller.
 */
package app.pricing;

import static org.junit.Assert.assertEquals;

import com.lorrevio.erp.App;
import com.lorrevio.erp.db.model.TBCLI;
import com.lorrevio.erp.db.model.TBPDT;
import com.lorrevio.erp.db.model.TBVEN_TP;
import com.lorrevio.erp.parse.DataSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.dao.ClienteDao;
import app.dao.ProdutoDao;

@RunWith(RobolectricTestRunner.class)
public class PriceCalculatorTest {

    @Test
    public void itemTotalGrossesUpMangaThenTakesDiscountAndAddsIpi() throws Exception {
        DataSet.saveDataOnDB(App.getInstance().getGson().fromJson("{"
                + "\"TBPRM\":[{\"CODPDA\":1,\"UF\":\"SP\",\"PDA_VALUNIT_CD\":2}],"
                + "\"TBVEN\":[{\"CODVEND\":10,\"OK_USE\":true}],"
                + "\"TBPDT\":[{\"CODPROD\":\"P1\",\"VALORFINALDENTRO\":100,\"VALORPROMDENTRO\":0,\"MANGA\":10,\"FISIPI\":10}],"
                + "\"TBCLI\":[{\"CLIENTEID\":1,\"RAZAOSOCIAL_NOME\":\"Cliente\",\"ENDUF1\":\"SP\"}]}", DataSet.class), false, null);
        TBPDT product = ProdutoDao.getInstance().queryForId("P1");
        TBCLI client = ClienteDao.getInstance().queryForId(1L);

        // 100 grossed up by 10 % manga is 111.11, less 5 % is 105.55; three units are 316.65,
        // plus 10 % IPI.
        assertEquals(348.32, PriceCalculator.getPriceWithIpi(product, null, client, 3, 5, 0, false, null), 0.001);
    }

    @Test
    public void aMultiPriceSellerGetsNoListPriceForAProductOutsideItsTable() throws Exception {
        DataSet.saveDataOnDB(App.getInstance().getGson().fromJson("{"
                + "\"TBPRM\":[{\"CODPDA\":1,\"UF\":\"SP\"}],"
                + "\"TBVEN\":[{\"CODVEND\":10,\"OK_USE\":true,\"PDA_MULTIPRECO\":true}],"
                + "\"TBPDT\":[{\"CODPROD\":\"P1\",\"VALORFINALDENTRO\":100}],"
                + "\"TBCLI\":[{\"CLIENTEID\":1,\"RAZAOSOCIAL_NOME\":\"Cliente\",\"ENDUF1\":\"SP\"}]}", DataSet.class), false, null);
        // Called after the save, so the seller it loads is the one saved with PDA_MULTIPRECO.
        App.loadSeller();
        TBVEN_TP table = new TBVEN_TP();
        table.setCODVEND(10);

        // The table is built in memory for seller 10 and holds no products, so P1 is outside it
        // and the list price is 0.
        assertEquals(0, PriceCalculator.getListPrice(ProdutoDao.getInstance().queryForId("P1"), table,
                ClienteDao.getInstance().queryForId(1L), false, null), 0);
    }
}
