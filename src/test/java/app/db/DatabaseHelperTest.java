/*
 * Checks against the app's database helper, under Robolectric, that every class in ENTITY_CLASSES
 * has a table. It also checks that a TBCLIFMAPAG parsed from JSON can be stored and then found by
 * its composite id.
 */
package app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.lorrevio.erp.db.model.TBCLIFMAPAG;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.dao.ClientPaymentMethodDao;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    @Test
    public void createsEveryListedTable() throws Exception {
        ConnectionSource source = DatabaseHelper.getInstance().getConnectionSource();
        for (Class<?> table : DatabaseHelper.ENTITY_CLASSES) {
            // The class's simple name is the failure message, so a missing table is reported by
            // name.
            assertTrue(table.getSimpleName(), DaoManager.createDao(source, table).isTableExists());
        }
    }

    @Test
    public void rowReadFromJsonGetsItsCompositeIdWhenSaved() throws Exception {
        TBCLIFMAPAG row = new Gson().fromJson("{\"CLIENTEID\":42,\"CODFORMAPAG\":5,\"ATIVO\":true}", TBCLIFMAPAG.class);
        ClientPaymentMethodDao.getInstance().createOrUpdate(row);

        // The id is CLIENTEID and CODFORMAPAG joined by a slash, so 42 and 5 give "42/5". The JSON
        // carries no id, so saving must fill it in.
        TBCLIFMAPAG stored = (TBCLIFMAPAG) ClientPaymentMethodDao.getInstance().queryForId("42/5");
        assertEquals(42, stored.getCLIENTEID());
        assertEquals(5, stored.getCODFORMAPAG());
    }
}
