/*
 * Reads and prunes fiscal operations in TBOPEFIS. The lookup joins against TBOPEFISDET through a
 * raw SQL query and maps rows by hand. The single instance is created lazily by getInstance.
 */
package app.dao;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.lorrevio.erp.db.model.TBOPEFIS;

import app.db.BaseDao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * DAO exclusivo de operações fiscais.
 */
public class FiscalOperationDao extends BaseDao<TBOPEFIS, Long> {

    private static FiscalOperationDao instance;

    private FiscalOperationDao() throws SQLException {
        super(TBOPEFIS.class);
    }

    /**
     * Synchronized lazy creation: the first call builds the instance, and later calls return that
     * same object.
     */
    public static synchronized FiscalOperationDao getInstance() throws SQLException {
        if (instance == null) {
            instance = new FiscalOperationDao();
        }
        return instance;
    }

    /**
     * Remove todas as operações fiscais inativas.
     */
    public void deleteInactive() throws SQLException {
        DeleteBuilder<TBOPEFIS, Long> b = deleteBuilder();
        b.where().eq("ATIVO", false);
        b.delete();
    }

    /**
     * Lista operações fiscais ativas que possuem ao menos um detalhe ativo,
     * VAIPDA e TIPO = 2, ordenadas por descrição.
     */
    public List<TBOPEFIS> findWithPdaDetails() throws SQLException {
        // Each entity built here carries only id, description and ATIVO; no other column is read
        // from the database.
        List<TBOPEFIS> resultado = new ArrayList<>();

        // The correlated subquery keeps an operation when at least one detail row is active, has
        // VAIPDA set and has TIPO 2. LIMIT 1 only shortens the subquery, because IN needs a single
        // match.
        GenericRawResults<String[]> rawResults = queryRaw(
                "SELECT" +
                        "    OPERACAOID," +
                        "    DSCOPERACAO" +
                        " FROM TBOPEFIS" +
                        " WHERE" +
                        "    ATIVO" +
                        "    AND OPERACAOID IN" +
                        "        (SELECT" +
                        "            OPERACAOID" +
                        "         FROM TBOPEFISDET" +
                        "         WHERE" +
                        "            ATIVO" +
                        "            AND VAIPDA" +
                        "            AND TIPO = 2" +
                        "            AND TBOPEFISDET.OPERACAOID = TBOPEFIS.OPERACAOID" +
                        "         LIMIT 1)" +
                        " ORDER BY DSCOPERACAO"
        );

        if (rawResults != null) {
            for (String[] row : rawResults.getResults()) {
                // Rows with fewer than two columns are skipped; a non-numeric id makes
                // Long.valueOf throw NumberFormatException.
                if (row != null && row.length >= 2) {
                    TBOPEFIS operacao = new TBOPEFIS();
                    operacao.setOPERACAOID(Long.valueOf(row[0]));
                    operacao.setDSCOPERACAO(row[1]);
                    // Set to true without reading the column, because the WHERE clause already
                    // limits results to active operations.
                    operacao.setATIVO(true);
                    resultado.add(operacao);
                }
            }
        }

        return resultado;
    }

}
