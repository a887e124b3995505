/*
 * Looks up fiscal operation detail rows in TBOPEFISDET. It also reads three per-operation flags,
 * each from detail rows that are active, have VAIPDA set and have TIPO 2. The matching detail is
 * tagged as in-state or out-of-state by comparing the configured origin UF with the client's UF.
 * The single instance is created lazily by getInstance.
 */
package app.dao;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.lorrevio.erp.App;
import com.lorrevio.erp.db.model.TBCALCFIS;
import com.lorrevio.erp.db.model.TBCLI;
import com.lorrevio.erp.db.model.TBOPEFISDET;

import app.db.BaseDao;
import app.util.FormatUtils;

import java.sql.SQLException;

/**
 * DAO exclusivo dos detalhes de operação fiscal.
 */
public class FiscalOperationDetailDao extends BaseDao {

    private static FiscalOperationDetailDao instance;

    private FiscalOperationDetailDao() throws SQLException {
        super(TBOPEFISDET.class);
    }

    /**
     * Synchronized lazy creation: the first call builds the instance, and later calls return that
     * same object.
     */
    public static synchronized FiscalOperationDetailDao getInstance() throws SQLException {
        if (instance == null) {
            instance = new FiscalOperationDetailDao();
        }
        return instance;
    }

    /**
     * Remove todos os detalhes inativos.
     */
    public void deleteInactive() throws SQLException {
        DeleteBuilder<TBOPEFISDET, Object> b = deleteBuilder();
        b.where().eq("ATIVO", false);
        b.delete();
    }

    /**
     * Busca o detalhe fiscal que corresponde a operação, CST, tipo fiscal
     * do cliente e tipo fiscal do produto.
     */
    public TBOPEFISDET findFiscalOperation(long operacaoId, long CODTIPOFISCALPROD, TBCALCFIS CST, TBCLI cliente) throws SQLException {
        // All five columns must match, and only the first matching row is returned. CST and
        // cliente are dereferenced here, so both must be non-null.
        TBOPEFISDET result = (TBOPEFISDET) queryBuilder().where()
                .eq("OPERACAOID", operacaoId).and()
                .eq("CODCST", CST.getCODCST()).and()
                .eq("CODTIPOFISCAL", cliente.getCODTIPOFISCAL()).and()
                .eq("ATIVO", true).and()
                .eq("CODTIPOFISCALPROD", CODTIPOFISCALPROD)
                .queryForFirst();

        if(result != null){
            // OPE 1 means the configured origin UF equals the client's ENDUF1. Example: origin SP
            // with client SP gives 1, and client RJ gives 2. An unset origin also gives 2. The
            // value is set only on the returned object and is not written back here.
            if(App.getConfig().getUFORIGEM() != null && App.getConfig().getUFORIGEM().equals(cliente.getENDUF1())){
                result.setOPE(1);
            }else{
                result.setOPE(2);
            }
        }

        return result;
    }

    /**
     * Verifica se a operação gera financeiro (alguma linha ativa, VAIPDA e
     * TIPO = 2, com GERFIN marcado).
     */
    public boolean generatesFinance(long operacaoId) throws SQLException {
        String where = "" +
                "    AND OPERACAOID = "+ operacaoId;

        // Descending order puts the highest GERFIN value first, so a single set flag among several
        // matching rows makes the result true. If no rows match, the result stays false.
        GenericRawResults<String[]> result = queryRaw(
                " SELECT" +
                        "    GERFIN FROM TBOPEFISDET WHERE" +
                        "    ATIVO" +
                        "    AND VAIPDA" +
                        "    AND TIPO = 2" +
                        where +
                        " ORDER BY GERFIN DESC LIMIT 1");

        boolean gerfin = false;

        if (result != null) {
            for (String[] row : result.getResults()) {
                if (row != null && row.length >= 1) {
                    gerfin = FormatUtils.parseBooleanFlag(row[0]);
                    break;
                }
            }
        }

        return gerfin;
    }


    /**
     * Verifica se a operação gerencia estoque (alguma linha ativa, VAIPDA e
     * TIPO = 2, com MANESTOQUE marcado).
     */
    public boolean managesStock(long operacaoId) throws SQLException {

        String where = "" +
                "    AND OPERACAOID = "+ operacaoId;

        // Same pattern as generatesFinance: with MANESTOQUE sorted descending, only the first row
        // is read, so any row with the flag set decides the result.
        GenericRawResults<String[]> result = queryRaw(
                " SELECT" +
                        "    MANESTOQUE FROM TBOPEFISDET WHERE" +
                        "    ATIVO" +
                        "    AND VAIPDA" +
                        "    AND TIPO = 2" +
                        where +
                        " ORDER BY MANESTOQUE DESC LIMIT 1");

        boolean manestoq = false;

        if (result != null) {
            for (String[] row : result.getResults()) {
                if (row != null && row.length >= 1) {
                    manestoq = FormatUtils.parseBooleanFlag(row[0]);
                    break;
                }
            }
        }

        return manestoq;
    }

    /**
     * Verifica se a operação industrializa fracionado (alguma linha ativa, VAIPDA e
     * TIPO = 2, com INDUSTRIALIZAFRACIONADO marcado).
     */
    public boolean isIndustrializaFracionado(long operacaoId) throws SQLException {

        // The operation id is passed as a bound parameter here instead of being concatenated into
        // the SQL. Otherwise the method follows the same first-row-after-descending-sort rule as
        // the two checks above.
        GenericRawResults<String[]> result = queryRaw(
                " SELECT" +
                        "    INDUSTRIALIZAFRACIONADO FROM TBOPEFISDET WHERE" +
                        "    ATIVO" +
                        "    AND VAIPDA" +
                        "    AND TIPO = 2" +
                        "    AND OPERACAOID = ?" +
                        " ORDER BY INDUSTRIALIZAFRACIONADO DESC LIMIT 1", String.valueOf(operacaoId));

        boolean fracionado = false;

        if (result != null) {
            for (String[] row : result.getResults()) {
                if (row != null && row.length >= 1) {
                    fracionado = FormatUtils.parseBooleanFlag(row[0]);
                    break;
                }
            }
        }

        return fracionado;
    }

}
