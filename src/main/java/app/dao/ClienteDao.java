/*
 * Reads and updates the TBCLI client table through ORMLite, mostly with raw SQL built as strings.
 * Result rows come back as String arrays and are copied by column position into model objects.
 * Most queries join TBCLIVEN and keep only rows whose CODVEND equals App.m().getCODVEND(). The
 * list...Alterados methods gather clients and related rows flagged ALTERADO into ERPMTSPDA...
 * objects, turning stored timestamps into display text, while the search and list methods build
 * TBCLI objects. refreshStatus stores the inadimplente and positivado flags that searchClientes
 * and listClientesBasic later read, and one lazily created instance is shared through getInstance.
 */
package app.dao;

import android.text.TextUtils;

import app.db.BaseDao;
import app.pricing.AppPrefs;
import app.util.AppLogger;
import app.util.DateUtils2;
import app.util.FormatUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.lorrevio.erp.App;
import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.Aniversariante;
import com.lorrevio.erp.db.model.ERPMTSPDACLIENTES;
import com.lorrevio.erp.db.model.ERPMTSPDACLIENTESALTCAMPOS;
import com.lorrevio.erp.db.model.ERPMTSPDACLIENTESFMAPAG;
import com.lorrevio.erp.db.model.ERPMTSPDACLIENTESREFCOM;
import com.lorrevio.erp.db.model.ERPMTSPDACLIENTESSOCIO;
import com.lorrevio.erp.db.model.TBCLI;

import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Clientes.
 */
public class ClienteDao extends BaseDao<TBCLI, Long> {

    /**
     * The single shared instance; it is assigned only inside getInstance, and only while it is
     * still null.
     */
    private static ClienteDao instance;
    /**
     * Built from App.j(R.string.sql_date_format). It formats today's date into the literals
     * compared with DATAPREVISTA and MEDALVARAVIGSANITVENC, and parses CONTATODATANASC and
     * MEDALVARAVIGSANITVENC in searchClientes and listClientesBasic.
     */
    private final DateFormat sqlDateFormat;
    /**
     * Built from App.j(R.string.date_format). It rewrites timestamps read by the list...Alterados
     * methods into the date text set on the ERPMTSPDACLIENTES and ERPMTSPDACLIENTESSOCIO objects.
     */
    private final DateFormat displayDateFormat;

    /**
     * Private, so instances come only from getInstance. Both formats use Locale.getDefault(), so
     * any locale-sensitive part of their patterns follows the device setting.
     */
    private ClienteDao() throws SQLException {
        super(TBCLI.class);
        sqlDateFormat = new SimpleDateFormat(App.j(R.string.sql_date_format), Locale.getDefault());
        displayDateFormat = new SimpleDateFormat(App.j(R.string.date_format), Locale.getDefault());
    }

    /**
     * Synchronized, so two threads calling at once cannot each build an instance. If the
     * constructor throws a SQLException, instance stays null and the next call tries again.
     */
    public static synchronized ClienteDao getInstance() throws SQLException {
        if (instance == null) {
            instance = new ClienteDao();
        }
        return instance;
    }

    /**
     * Interno. Retorna se o cliente é inadimplente.
     *
     * @param idCliente ID do cliente.
     * @return <code>true</code> se o cliente é inadimplente, <code>false</code> se não.
     * @throws SQLException Erro.
     */
    private boolean hasOverdueBills(final long idCliente) throws SQLException {
        // Each fragment starts with whitespace so it stays a separate token after WHERE or after
        // the client ID digits. join2 compares DATAPREVISTA with today's date followed by '
        // 00:00:00' using a strict less-than, so a DATAPREVISTA on today's date does not count.
        String selection = " \t\tTBCLI.CLIENTEID = " + idCliente,
                join1 = " \t\tAND TBCLIVEN.CODVEND = " + App.m().getCODVEND(),
                join2 = " \t\tAND TBFIN.DATAPREVISTA < '" + sqlDateFormat.format(new Date()) + " 00:00:00'";

        // Counts TBFIN rows with CODFINANCEIROSTATUS 1 and an earlier DATAPREVISTA for this
        // client. Rows are counted only while TBCLI.ATIVO, TBCLI.VAIPDA and TBCLIVEN.ATIVO are 1
        // and the TBCLIVEN row has the current CODVEND. The inner joins make this a count of
        // joined rows, and only zero versus nonzero matters to the caller.
        String sql = ""
                + "SELECT "
                + "\t\tCOUNT(TBCLI.CLIENTEID) FROM TBCLI"
                + "    INNER JOIN TBCLIVEN ON TBCLIVEN.CLIENTEID = TBCLI.CLIENTEID"
                + "    INNER JOIN TBFIN ON TBFIN.CLIENTEID = TBCLI.CLIENTEID WHERE"
                + selection
                + "\t\tAND TBCLI.ATIVO = 1 "
                + "\t\tAND TBCLI.VAIPDA = 1 "
                + "\t\tAND TBCLIVEN.ATIVO = 1"
                + join1
                + " \t\tAND TBFIN.CODFINANCEIROSTATUS = 1"
                + join2;

        int count = 0;
        GenericRawResults<String[]> result = queryRaw(sql);

        if (result != null) {
            // COUNT yields one row, and the loop keeps the last value read. The value passes
            // through FormatUtils.parseIntOr with 0 as the fallback argument, and 0 makes the
            // method return false.
            for (String[] cols : result.getResults()) {
                if (cols == null || cols.length < 1) continue;
                count = FormatUtils.parseIntOr(cols[0], 0);
            }
        }
        return count > 0;
    }

    /**
     * Returns clients with a negative CLIENTEID and ALTERADO = 1 that are linked through TBCLIVEN
     * to the current CODVEND. Each row becomes one ERPMTSPDACLIENTES holding its values as text,
     * so the raw List holds only that type.
     */
    public List listClientesAlterados() throws SQLException {
        String join = "    AND TBCLIVEN.CODVEND = " + App.m().getCODVEND();
        List<ERPMTSPDACLIENTES> clientesAlterados = new ArrayList<>();
        // The loop below reads cols[0] to cols[48] by position, so this column order is a
        // contract. Inserting or removing a column means renumbering every later index. A null or
        // non-positive REDEID becomes -1, and null dates become '01/01/9999' so the loop can
        // recognise and skip them.
        String sql = ""
                + "SELECT"
                + "    TBCLI.CLIENTEID,"
                + "    TBCLIVEN.CODVEND,"
                + "    CASE WHEN (REDEID IS NULL OR REDEID <= 0) THEN -1 ELSE REDEID END AS REDEID,"
                + "    CANALID,"
                + "    CODTIPOFISCAL,"
                + "    RAZAOSOCIAL_NOME,"
                + "    NOMEFANTASIA_APELIDO,"
                + "    NOMEFACHADA,"
                + "    CASE WHEN DATAFUND_NASC IS NULL THEN '01/01/9999' ELSE DATAFUND_NASC END AS DATAFUND_NASC,"
                + "    TIPPES,"
                + "    CNPJ_CPF,"
                + "    INSCMUNICIPAL,"
                + "    INSCESTADUAL_RG,"
                + "    LIGTELEFONE1,"
                + "    LIGTELEFONE2,"
                + "    LIGRAMAL,"
                + "    LIGCELULAR1,"
                + "    LIGCELULAR2,"
                + "    LIGFAX,"
                + "    ENDERECO1,"
                + "    ENDNUM1,"
                + "    ENDCOMP1,"
                + "    ENDBAIRRO1,"
                + "    ENDCIDADE1,"
                + "    ENDUF1,"
                + "    ENDCEP1,"
                + "    ENDCXPOSTAL1,"
                + "    ENDPONTOREF1,"
                + "    ENDERECO2,"
                + "    ENDNUM2,"
                + "    ENDCOMP2,"
                + "    ENDBAIRRO2,"
                + "    ENDCIDADE2,"
                + "    ENDUF2,"
                + "    ENDCEP2,"
                + "    ENDCXPOSTAL2,"
                + "    ENDPONTOREF2,"
                + "    EMAIL,"
                + "    SITE,"
                + "    CASE WHEN CONTATODATANASC IS NULL THEN '01/01/9999' ELSE CONTATODATANASC END AS CONTATODATANASC,"
                + "    CONTATO,"
                + "    SOCIOSEXCLUIDOS,"
                + "    REFCOMEXCLUIDOS,"
                + "    CD_SUCATA_PESO,"
                + "    CD_SUCATA_VALOR,"
                + "    TBCLIVEN.REGIAOID,"
                + "    TBCLIVEN.AREAATUACAOID,"
                + "    TBCLIVEN.ROTAID,"
                + "    TBCLIVEN.UNEGID "
                + "FROM TBCLI"
                + "    INNER JOIN TBCLIVEN ON TBCLIVEN.CLIENTEID = TBCLI.CLIENTEID "
                + "WHERE"
                + "    TBCLI.CLIENTEID < 0"
                + "    AND ALTERADO = 1"
                + join;

        GenericRawResults<String[]> result = queryRaw(sql);

        if (result != null) {
            for (String[] cols : result.getResults()) {
                if (cols == null) continue;

                ERPMTSPDACLIENTES clienteAlterado = new ERPMTSPDACLIENTES();
                clienteAlterado.setCLIENTEID(cols[0]);
                clienteAlterado.setCODVEND(cols[1]);
                clienteAlterado.setREDEID(cols[2]);
                clienteAlterado.setCANALID(cols[3]);
                clienteAlterado.setCODTIPOFISCAL(cols[4]);
                clienteAlterado.setRAZAOSOCIAL_NOME(cols[5]);
                clienteAlterado.setNOMEFANTASIA_APELIDO(cols[6]);
                clienteAlterado.setNOMEFACHADA(cols[7]);

                // An empty value, or one containing 9999 (the query's replacement for NULL),
                // leaves DATAFUND_NASC unset. Otherwise the text is parsed with the yyyy-MM-dd
                // HH:mm:ss.SSS pattern and rewritten with displayDateFormat. If parsing throws,
                // the error is logged and the client is still added without the date.
                try {
                    if (!TextUtils.isEmpty(cols[8]) && !(cols[8]).contains("9999")) {
                        Date data = DateUtils2.parseDate("yyyy-MM-dd HH:mm:ss.SSS", cols[8]);
                        clienteAlterado.setDATAFUND_NASC(displayDateFormat.format(data));
                    }
                } catch (Throwable t) {
                    AppLogger.logException("Erro em TBCLIDao ao converter DATAFUND_NASC '" + cols[8] + "'.", t);
                }

                clienteAlterado.setTIPPES(cols[9]);
                clienteAlterado.setCNPJ_CPF(cols[10]);
                clienteAlterado.setINSCMUNICIPAL(cols[11]);
                clienteAlterado.setINSCESTADUAL_RG(cols[12]);
                clienteAlterado.setLIGTELEFONE1(cols[13]);
                clienteAlterado.setLIGTELEFONE2(cols[14]);
                clienteAlterado.setLIGRAMAL(cols[15]);
                clienteAlterado.setLIGCELULAR1(cols[16]);
                clienteAlterado.setLIGCELULAR2(cols[17]);
                clienteAlterado.setLIGFAX(cols[18]);
                clienteAlterado.setENDERECO1(cols[19]);
                clienteAlterado.setENDNUM1(cols[20]);
                clienteAlterado.setENDCOMP1(cols[21]);
                clienteAlterado.setENDBAIRRO1(cols[22]);
                clienteAlterado.setENDCIDADE1(cols[23]);
                clienteAlterado.setENDUF1(cols[24]);
                clienteAlterado.setENDCEP1(cols[25]);
                clienteAlterado.setENDCXPOSTAL1(cols[26]);
                clienteAlterado.setENDPONTOREF1(cols[27]);
                clienteAlterado.setENDERECO2(cols[28]);
                clienteAlterado.setENDNUM2(cols[29]);
                clienteAlterado.setENDCOMP2(cols[30]);
                clienteAlterado.setENDBAIRRO2(cols[31]);
                clienteAlterado.setENDCIDADE2(cols[32]);
                clienteAlterado.setENDUF2(cols[33]);
                clienteAlterado.setENDCEP2(cols[34]);
                clienteAlterado.setENDCXPOSTAL2(cols[35]);
                clienteAlterado.setENDPONTOREF2(cols[36]);

                clienteAlterado.setEMAIL(cols[37]);
                clienteAlterado.setSITE(cols[38]);

                // CONTATODATANASC at column 39 gets the same empty, 9999 and parse-failure
                // handling as DATAFUND_NASC at column 8.
                try {
                    if (!TextUtils.isEmpty(cols[39]) && !(cols[39]).contains("9999")) {
                        Date data = DateUtils2.parseDate("yyyy-MM-dd HH:mm:ss.SSS", cols[39]);
                        clienteAlterado.setCONTATODATANASC(displayDateFormat.format(data));
                    }
                } catch (Throwable t) {
                    AppLogger.logException("Erro em TBCLIDao ao converter CONTATODATANASC '" + cols[39] + "'.", t);
                }

                // Columns 40 to 48 are copied unchanged, ending with the four TBCLIVEN ID columns
                // in SELECT order.
                clienteAlterado.setCONTATO(cols[40]);
                clienteAlterado.setSOCIOSEXCLUIDOS(cols[41]);
                clienteAlterado.setREFCOMEXCLUIDOS(cols[42]);
                clienteAlterado.setCD_SUCATA_PESO(cols[43]);
                clienteAlterado.setCD_SUCATA_VALOR(cols[44]);
                clienteAlterado.setREGIAOID(cols[45]);
                clienteAlterado.setAREAATUACAOID(cols[46]);
                clienteAlterado.setROTAID(cols[47]);
                clienteAlterado.setUNEGID(cols[48]);

                clientesAlterados.add(clienteAlterado);
            }
        }
        return clientesAlterados;
    }

    /**
     * Returns one ERPMTSPDACLIENTESALTCAMPOS per TBCLIALTCAM row for clients with ALTERADO = 1 and
     * the current CODVEND. A row is kept only when INFNOVA is non-empty and CLIENTEIDID is 0 or
     * more. listClientesAlterados returns whole records for negative IDs; this method returns
     * CODCAMPO and INFNOVA pairs for the remaining IDs.
     */
    public List listCamposAlterados() throws SQLException {
        String join = "    AND TBCLIVEN.CODVEND = " + App.m().getCODVEND();
        List<ERPMTSPDACLIENTESALTCAMPOS> camposAlterados = new ArrayList<>();
        String sql = ""
                + "SELECT"
                + "    TBCLIALTCAM.CLIENTEIDID,"
                + "    TBCLIVEN.CODVEND,"
                + "    TBCLIALTCAM.CODCAMPO,"
                + "    TBCLIALTCAM.INFNOVA "
                + "FROM TBCLI"
                + "    INNER JOIN TBCLIVEN ON TBCLIVEN.CLIENTEID = TBCLI.CLIENTEID"
                + "    INNER JOIN TBCLIALTCAM ON TBCLIALTCAM.CLIENTEIDID = TBCLI.CLIENTEID "
                + "WHERE"
                + "    TBCLI.ALTERADO = 1"
                + "    AND (TBCLIALTCAM.INFNOVA IS NOT NULL AND TBCLIALTCAM.INFNOVA <> '')"
                + "    AND TBCLIALTCAM.CLIENTEIDID >= 0"
                + join;

        GenericRawResults<String[]> result = queryRaw(sql);

        if (result != null) {
            for (String[] cols : result.getResults()) {
                if (cols == null) continue;

                ERPMTSPDACLIENTESALTCAMPOS campoAlterado = new ERPMTSPDACLIENTESALTCAMPOS();
                campoAlterado.setCLIENTEIDID(cols[0]);
                campoAlterado.setCODVEND(cols[1]);
                campoAlterado.setCODCAMPO(cols[2]);
                campoAlterado.setINFNOVA(cols[3]);

                camposAlterados.add(campoAlterado);
            }
        }
        return camposAlterados;
    }

    /**
     * Returns one (CLIENTEID, CODVEND, CODFORMAPAG) object per TBCLIFMAPAG row of an altered
     * client with a negative ID, so a client with three such rows yields three objects. The client
     * conditions match those of listClientesAlterados.
     */
    public List listFormasPagamentoAlteradas() throws SQLException {
        String join = "    AND TBCLIVEN.CODVEND = " + App.m().getCODVEND();
        List<ERPMTSPDACLIENTESFMAPAG> formasPagamentoAlteradas = new ArrayList<>();
        String sql = ""
                + "SELECT"
                + "    TBCLIFMAPAG.CLIENTEID,"
                + "    TBCLIVEN.CODVEND,"
                + "    TBCLIFMAPAG.CODFORMAPAG "
                + "FROM TBCLI"
                + "    INNER JOIN TBCLIVEN ON TBCLIVEN.CLIENTEID = TBCLI.CLIENTEID"
                + "    INNER JOIN TBCLIFMAPAG ON TBCLIFMAPAG.CLIENTEID = TBCLI.CLIENTEID "
                + "WHERE"
                + "    TBCLI.ALTERADO = 1"
                + "    AND TBCLIFMAPAG.CLIENTEID < 0"
                + join;

        GenericRawResults<String[]> result = queryRaw(sql);

        if (result != null) {
            for (String[] cols : result.getResults()) {
                if (cols == null) continue;

                ERPMTSPDACLIENTESFMAPAG formaPagamentoAlterada = new ERPMTSPDACLIENTESFMAPAG();
                formaPagamentoAlterada.setCLIENTEID(cols[0]);
                formaPagamentoAlterada.setCODVEND(cols[1]);
                formaPagamentoAlterada.setCODFORMAPAG(cols[2]);

                formasPagamentoAlteradas.add(formaPagamentoAlterada);
            }
        }
        return formasPagamentoAlteradas;
    }

    /**
     * Rows are chosen by their own CLIENTEREFID being 0 or less, whatever the sign of the owning
     * CLIENTEID. An altered client with any ID contributes only those reference rows.
     */
    public List listRefComAlteradas() throws SQLException {
        String join = "    AND TBCLIVEN.CODVEND = " + App.m().getCODVEND();
        List<ERPMTSPDACLIENTESREFCOM> refComAlteradas = new ArrayList<>();
        String sql = ""
                + "SELECT"
                + "    TBCLI.CLIENTEID,"
                + "    TBCLIVEN.CODVEND,"
                + "    TBCLIREFCOM.CLIENTEREFID,"
                + "    TBCLIREFCOM.DSCCLIENTEREF,"
                + "    TBCLIREFCOM.OBS,"
                + "    TBCLIREFCOM.TELEFONE,"
                + "    TBCLIREFCOM.EMAIL "
                + "FROM TBCLI"
                + "    INNER JOIN TBCLIVEN ON TBCLIVEN.CLIENTEID = TBCLI.CLIENTEID"
                + "    INNER JOIN TBCLIREFCOM ON TBCLIREFCOM.CLIENTEID = TBCLI.CLIENTEID "
                + "WHERE"
                + "    TBCLI.ALTERADO = 1"
                + "    AND TBCLIREFCOM.CLIENTEREFID <= 0"
                + join;

        GenericRawResults<String[]> result = queryRaw(sql);

        if (result != null) {
            for (String[] cols : result.getResults()) {
                if (cols == null) continue;

                ERPMTSPDACLIENTESREFCOM refComAlterada = new ERPMTSPDACLIENTESREFCOM();
                refComAlterada.setCLIENTEID(cols[0]);
                refComAlterada.setCODVEND(cols[1]);
                refComAlterada.setCLIENTEREFID(cols[2]);
                refComAlterada.setDSCCLIENTEREF(cols[3]);
                refComAlterada.setOBS(cols[4]);
                refComAlterada.setTELEFONE(cols[5]);
                refComAlterada.setEMAIL(cols[6]);

                refComAlteradas.add(refComAlterada);
            }
        }
        return refComAlteradas;
    }

    /**
     * No ID condition applies here, unlike the other change lists. Every TBCLISOC row of every
     * client with ALTERADO = 1 for the current CODVEND is returned.
     */
    public List listSociosAlterados() throws SQLException {
        String join = "    AND TBCLIVEN.CODVEND = " + App.m().getCODVEND();
        List<ERPMTSPDACLIENTESSOCIO> sociosAlterados = new ArrayList<>();
        String sql = ""
                + "SELECT"
                + "    TBCLI.CLIENTEID,"
                + "    TBCLIVEN.CODVEND,"
                + "    TBCLISOC.CPF,"
                + "    TBCLISOC.TIPO,"
                + "    TBCLISOC.NOME,"
                + "    CASE WHEN TBCLISOC.DATANASC IS NULL THEN '01/01/9999' ELSE TBCLISOC.DATANASC END AS DATANASC,"
                + "    TBCLISOC.TELCEL "
                + "FROM TBCLI"
                + "    INNER JOIN TBCLIVEN ON TBCLIVEN.CLIENTEID = TBCLI.CLIENTEID"
                + "    INNER JOIN TBCLISOC ON TBCLISOC.CLIENTEID = TBCLI.CLIENTEID "
                + "WHERE"
                + "    TBCLI.ALTERADO = 1"
                + join;

        GenericRawResults<String[]> result = queryRaw(sql);

        if (result != null) {
            for (String[] cols : result.getResults()) {
                if (cols == null) continue;

                ERPMTSPDACLIENTESSOCIO socioAlterado = new ERPMTSPDACLIENTESSOCIO();
                socioAlterado.setCLIENTEID(cols[0]);
                socioAlterado.setCODVEND(cols[1]);
                socioAlterado.setCPF(cols[2]);
                socioAlterado.setTIPO(cols[3]);
                socioAlterado.setNOME(cols[4]);

                // DATANASC at column 5 follows the same skip, parse and log rules as DATAFUND_NASC
                // in listClientesAlterados.
                try {
                    if (!TextUtils.isEmpty(cols[5]) && !(cols[5]).contains("9999")) {
                        Date data = DateUtils2.parseDate("yyyy-MM-dd HH:mm:ss.SSS", cols[5]);
                        socioAlterado.setDATANASC(displayDateFormat.format(data));
                    }
                } catch (Throwable t) {
                    AppLogger.logException("Erro em TBCLIDao ao converter DATANASC '" + cols[5] + "'.", t);
                }

                socioAlterado.setTELCEL(cols[6]);

                sociosAlterados.add(socioAlterado);
            }
        }
        return sociosAlterados;
    }


    /**
     * A negative rota, area or idCliente, or a null or empty text value, leaves that filter out.
     * vaSuVISA 1 keeps clients whose MEDALVARAVIGSANITVENC is set and before today, 2 keeps the
     * rest, and any other value ignores the column. inadimplente and positivado use 0 for any, 1
     * for only true and 2 for only false. They are checked in Java after the query, against the
     * flags refreshStatus stored.
     */
    public List searchClientes(final String razaoSocial, final String nomeFantasia, final long rota, final long area, final long idCliente, final String cnpj, final String cidade, final int positivado, final int inadimplente, final int vaSuVISA, final Date dataReferencia) throws SQLException {
        List<TBCLI> certificados = new ArrayList<>();
        // Texto informado pelo usuário vai como parâmetro da consulta
        List<String> args = new ArrayList<>();
        // Numeric filters are appended as literals and text filters as ? placeholders, each with a
        // matching entry in args. queryRaw binds the args by position, so the placeholders and the
        // args must be added in the same order.
        String sql = "SELECT";
        sql += " \t\tTBCLI.CLIENTEID,";
        sql += " \t\tTBCLI.RAZAOSOCIAL_NOME,";
        sql += " \t\tTBCLI.NOMEFANTASIA_APELIDO,";
        sql += " \t\tTBCLI.LIGTELEFONE1,";
        sql += " \t\tTBCLI.CONTATO,";
        sql += " \t\tTBCLI.CONTATODATANASC,";
        sql += " \t\tTBCLI.CNPJ_CPF,";
        sql += " \t\tTBCLI.MEDALVARAVIGSANITVENC,";
        sql += " \t\tTBCLI.inadimplente,";
        sql += " \t\tTBCLI.positivado,";
        sql += " \t\tTBCLI.ENDCIDADE1,";
        sql += " \t\tTBCLI.ENDCIDADE2";
        sql += " FROM TBCLI";
        sql += "    INNER JOIN TBCLIVEN ON TBCLIVEN.CLIENTEID = TBCLI.CLIENTEID";
        // The TBAGEN join is added only when there is a reference date, and its condition is
        // appended further down; the two blocks must change together.
        if (dataReferencia != null) {
            sql += "    INNER JOIN TBAGEN ON TBAGEN.CLIENTEID = TBCLI.CLIENTEID";
        }
        sql += " WHERE";
        // These three columns are tested for a nonzero value, where most other queries compare
        // them with 1.
        sql += " \t\tTBCLIVEN.ATIVO";
        sql += " \t\tAND TBCLI.ATIVO";
        sql += " \t\tAND TBCLI.VAIPDA";
        sql += " \t\tAND TBCLIVEN.CODVEND = " + App.m().getCODVEND();
        if (rota >= 0) {
            sql += " \t\tAND TBCLIVEN.ROTAID = " + rota;
        }
        if (area >= 0) {
            sql += " \t\tAND TBCLIVEN.AREAATUACAOID = " + area;
        }
        // Each text filter is a substring match, so razaoSocial 'ab' binds '%ab%'. A % or _ typed
        // in the text keeps its LIKE meaning, and SQLite's LIKE ignores ASCII case.
        if (razaoSocial != null && !razaoSocial.isEmpty()) {
            sql += " \t\tAND TBCLI.RAZAOSOCIAL_NOME LIKE ?";
            args.add("%" + razaoSocial + "%");
        }
        if (nomeFantasia != null && !nomeFantasia.isEmpty()) {
            sql += " \t\tAND TBCLI.NOMEFANTASIA_APELIDO LIKE ?";
            args.add("%" + nomeFantasia + "%");
        }
        if (idCliente >= 0) {
            sql += " \t\tAND TBCLI.CLIENTEID = " + idCliente;
        }
        if (cnpj != null && !cnpj.isEmpty()) {
            sql += " \t\tAND TBCLI.CNPJ_CPF LIKE ?";
            args.add("%" + cnpj + "%");
        }

        if (cidade != null && !cidade.isEmpty()) {
            // Both city columns use the same pattern, so two args are added for the two
            // placeholders.
            sql += " \t\tAND (TBCLI.ENDCIDADE1 LIKE ? OR TBCLI.ENDCIDADE2 LIKE ?)";
            args.add("%" + cidade + "%");
            args.add("%" + cidade + "%");
        }

        // Today's date plus ' 00:00:00' is the cut-off. With vaSuVISA 1, a MEDALVARAVIGSANITVENC
        // from yesterday matches and one from today does not. vaSuVISA 2 is the complement and
        // also counts NULL.
        if (vaSuVISA == 1) {
            sql += "    AND TBCLI.MEDALVARAVIGSANITVENC IS NOT NULL";
            sql += "    AND TBCLI.MEDALVARAVIGSANITVENC < '" + sqlDateFormat.format(new Date()) + " 00:00:00'";
        } else if (vaSuVISA == 2) {
            sql += "    AND (TBCLI.MEDALVARAVIGSANITVENC IS NULL";
            sql += "        OR TBCLI.MEDALVARAVIGSANITVENC >= '" + sqlDateFormat.format(new Date()) + " 00:00:00')";
        }

        // Keeps TBAGEN rows with IDAGENDAMENTO_PAI 0 whose DATA is on or before dataReferencia,
        // where the day difference is a multiple of INTERVALO. Example: DATA ten days earlier with
        // INTERVALO 5 gives -10 % 5 = 0, so the client is listed; with INTERVALO 3 it is not. An
        // INTERVALO of 0 makes SQLite's remainder NULL, so such rows never match.
        if (dataReferencia != null) {
            SimpleDateFormat dateFormatter = new SimpleDateFormat(App.j(R.string.sql_date_format), Locale.getDefault());
            sql += "    AND TBAGEN.IDAGENDAMENTO_PAI == 0 AND (julianday('" + dateFormatter.format(dataReferencia) + "') - julianday(date(TBAGEN.DATA))) >= 0 AND ((julianday(date(TBAGEN.DATA)) - julianday('" + dateFormatter.format(dataReferencia) + "')) % TBAGEN.INTERVALO) = 0";
        }

        sql += " ORDER BY TBCLI.RAZAOSOCIAL_NOME";
        // The args array has one entry per ? appended above and is passed even when it is empty.
        GenericRawResults<String[]> result = queryRaw(sql, args.toArray(new String[0]));

        if (result != null) {
            for (String[] cols : result.getResults()) {
                // Twelve columns are selected, but only the first ten are read, so a row must have
                // at least ten.
                if (cols == null || cols.length < 10) continue;

                TBCLI cert = new TBCLI();
                cert.setCLIENTEID(FormatUtils.parseLong(cols[0]));
                cert.setRAZAOSOCIAL_NOME(cols[1]);
                cert.setNOMEFANTASIA_APELIDO(cols[2]);
                cert.setLIGTELEFONE1(cols[3]);
                cert.setCONTATO(cols[4]);

                // CONTATODATANASC is parsed with sqlDateFormat rather than the timestamp pattern
                // the change lists use. Any failure is logged at debug level and leaves the date
                // unset.
                try {
                    if (!TextUtils.isEmpty(cols[5]) && !(cols[5]).contains("9999")) {
                        cert.setCONTATODATANASC(sqlDateFormat.parse(cols[5]));
                    }
                } catch (Throwable t) {
                    AppLogger.logDebug("Erro em TBCLIDao ao converter CONTATODATANASC '" + cols[5] + "'.");
                }

                cert.setCNPJ_CPF(cols[6]);

                // MEDALVARAVIGSANITVENC follows the same skip rules. A ParseException leaves it
                // unset and is logged at debug level.
                try {
                    if (!TextUtils.isEmpty(cols[7]) && !(cols[7]).contains("9999")) {
                        cert.setMEDALVARAVIGSANITVENC(sqlDateFormat.parse(cols[7]));
                    }
                } catch (ParseException e) {
                    AppLogger.logDebug("Erro em TBCLIDao ao converter MEDALVARAVIGSANITVENC '" + cols[7] + "'.");
                }

                cert.setInadimplente(FormatUtils.parseBooleanFlag(cols[8]));
                cert.setPositivado(FormatUtils.parseBooleanFlag(cols[9]));

                // Filters on the stored flag: inadimplente 1 drops clients that are not flagged,
                // and 2 drops flagged ones. Example: with inadimplente = 2, a row whose flag
                // parses as true is skipped. Values above 2 filter nothing.
                if (inadimplente > 0 && (inadimplente == 1 && !cert.isInadimplente() || inadimplente == 2 && cert.isInadimplente())) {
                    continue;
                }

                // positivado uses the same scheme and is checked after the overdue flag, so a row
                // must pass both checks.
                if (positivado > 0 && (positivado == 1 && !cert.isPositivado() || positivado == 2 && cert.isPositivado())) {
                    continue;
                }

                certificados.add(cert);
            }
        }
        return certificados;
    }

    /**
     * Walks every TBCLI row, whatever its CODVEND, and stores two flags per client. inadimplente
     * comes from hasOverdueBills, which filters by the current CODVEND, so clients linked only to
     * other CODVEND values are stored as not overdue. positivado comes from PedidoRetDao, except
     * that outroFaturamento true stores false for every client. Each client costs a count query,
     * possibly a PedidoRetDao lookup, and an update.
     */
    public void refreshStatus(boolean outroFaturamento) throws SQLException {
        List<TBCLI> clientes = queryForAll();
        for (TBCLI cliente : clientes) {
            cliente.setInadimplente(hasOverdueBills(cliente.getCLIENTEID()));
            cliente.setPositivado(outroFaturamento ? false : PedidoRetDao.getInstance().hasFaturadoInPeriod(cliente.getCLIENTEID()));
            update(cliente);
        }
    }

    /**
     * Passing -1 for both drops the rota and area conditions.
     */
    public int countClientes() throws SQLException {
        return countClientesByRotaArea(-1, -1);
    }

    /**
     * A negative rota or area leaves that condition out. Returns the first row's count through
     * parseIntOr with fallback 0, or 0 when no row comes back.
     */
    public int countClientesByRotaArea(long rota, long area) throws SQLException {
        String sql = "SELECT COUNT(TBCLI.CLIENTEID)";
        sql += " FROM TBCLI";
        sql += " \t\tINNER JOIN TBCLIVEN ON TBCLIVEN.CLIENTEID = TBCLI.CLIENTEID";
        sql += " WHERE";
        sql += " \t\tTBCLIVEN.ATIVO";
        sql += " \t\tAND TBCLI.ATIVO";
        sql += " \t\tAND TBCLI.VAIPDA";
        sql += " \t\tAND TBCLIVEN.CODVEND = " + App.m().getCODVEND();
        if (rota >= 0) {
            sql += " \t\tAND TBCLIVEN.ROTAID = " + rota;
        }
        if (area >= 0) {
            sql += " \t\tAND TBCLIVEN.AREAATUACAOID = " + area;
        }
        sql += " ORDER BY TBCLI.RAZAOSOCIAL_NOME";

        GenericRawResults<String[]> result = queryRaw(sql);
        if (result != null) {
            for (String[] colunas : result.getResults()) {
                if (colunas == null || colunas.length < 1) continue;
                return FormatUtils.parseIntOr(colunas[0], 0);
            }
        }
        return 0;
    }

    /**
     * Removes every TBCLI row whose ATIVO is false in one DELETE statement. Nothing in TBCLIVEN or
     * any other table is touched here.
     */
    public void deleteInactive() throws SQLException {
        DeleteBuilder<TBCLI, Long> builder = deleteBuilder();
        builder.where().eq("ATIVO", false);
        builder.delete();
    }

    /**
     * Matches CNPJ_CPF exactly, not with LIKE. When a client is given, its own CLIENTEID is
     * excluded, so a record being checked does not match itself; with null, any row can match.
     * queryForFirst returns null when nothing matches.
     */
    public TBCLI findByCnpj(TBCLI cliente, String cnpj) throws SQLException {
        if (cliente == null) {
            return (TBCLI) queryBuilder().where().eq("CNPJ_CPF", cnpj).queryForFirst();
        }
        return (TBCLI) queryBuilder().where().eq("CNPJ_CPF", cnpj).and().ne("CLIENTEID", cliente.getCLIENTEID()).queryForFirst();
    }

    /**
     * Ordered by CLIENTEID ascending, so the result is the active client with the smallest
     * positive ID. Zero and negative IDs are never returned.
     */
    public TBCLI findFirstActive() throws SQLException {
        return (TBCLI) queryBuilder().orderBy("CLIENTEID", true).where().gt("CLIENTEID", 0).and().eq("ATIVO", Boolean.TRUE).queryForFirst();
    }

    /**
     * Returns every TBCLI whose CLIENTEID is 0 or negative, with no CODVEND, ATIVO or ALTERADO
     * condition.
     */
    public List listLocal() throws SQLException {
        return queryBuilder().where().le("CLIENTEID", 0).query();
    }

    /**
     * The lowest CLIENTEID in the table, negative ones included: with IDs -3, -1 and 7 it returns
     * -3. An empty table gives 0.
     */
    public long findMinClienteId() throws SQLException {
        TBCLI cliente = (TBCLI) queryBuilder().orderBy("CLIENTEID", true).queryForFirst();
        if (cliente == null) return 0;
        return cliente.getCLIENTEID();
    }

    /**
     * Uses the same base query and first-ten-column mapping as searchClientes, without the text,
     * date or flag filters. Here date parse failures are also reported to Crashlytics.
     */
    public List listClientesBasic(final long rota, final long area) throws SQLException {
        String sql = "SELECT";
        sql += " \t\tTBCLI.CLIENTEID,";
        sql += " \t\tTBCLI.RAZAOSOCIAL_NOME,";
        sql += " \t\tTBCLI.NOMEFANTASIA_APELIDO,";
        sql += " \t\tTBCLI.LIGTELEFONE1,";
        sql += " \t\tTBCLI.CONTATO,";
        sql += " \t\tTBCLI.CONTATODATANASC,";
        sql += " \t\tTBCLI.CNPJ_CPF,";
        sql += " \t\tTBCLI.MEDALVARAVIGSANITVENC,";
        sql += " \t\tTBCLI.inadimplente,";
        sql += " \t\tTBCLI.positivado";
        sql += " FROM TBCLI";
        sql += " \t\tINNER JOIN TBCLIVEN ON TBCLIVEN.CLIENTEID = TBCLI.CLIENTEID";
        sql += " WHERE";
        sql += " \t\tTBCLIVEN.ATIVO";
        sql += " \t\tAND TBCLI.ATIVO";
        sql += " \t\tAND TBCLI.VAIPDA";
        sql += " \t\tAND TBCLIVEN.CODVEND = " + App.m().getCODVEND();
        if (rota >= 0) {
            sql += " \t\tAND TBCLIVEN.ROTAID = " + rota;
        }
        if (area >= 0) {
            sql += " \t\tAND TBCLIVEN.AREAATUACAOID = " + area;
        }
        sql += " ORDER BY TBCLI.RAZAOSOCIAL_NOME";

        List<TBCLI> certificados = new ArrayList<>();
        GenericRawResults<String[]> result = queryRaw(sql);

        if (result != null) {
            for (String[] cols : result.getResults()) {
                if (cols == null || cols.length < 10) continue;

                TBCLI cert = new TBCLI();
                cert.setCLIENTEID(FormatUtils.parseLong(cols[0]));
                cert.setRAZAOSOCIAL_NOME(cols[1]);
                cert.setNOMEFANTASIA_APELIDO(cols[2]);
                cert.setLIGTELEFONE1(cols[3]);
                cert.setCONTATO(cols[4]);

                try {
                    if (!TextUtils.isEmpty(cols[5]) && !(cols[5]).contains("9999")) {
                        cert.setCONTATODATANASC(sqlDateFormat.parse(cols[5]));
                    }
                } catch (ParseException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    AppLogger.logDebug("Erro em TBCLIDao ao converter CONTATODATANASC '" + cols[5] + "'.");
                }

                cert.setCNPJ_CPF(cols[6]);

                try {
                    if (!TextUtils.isEmpty(cols[7]) && !(cols[7]).contains("9999")) {
                        cert.setMEDALVARAVIGSANITVENC(sqlDateFormat.parse(cols[7]));
                    }
                } catch (ParseException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    AppLogger.logDebug("Erro em TBCLIDao ao converter MEDALVARAVIGSANITVENC '" + cols[7] + "'.");
                }

                cert.setInadimplente(FormatUtils.parseBooleanFlag(cols[8]));
                cert.setPositivado(FormatUtils.parseBooleanFlag(cols[9]));

                certificados.add(cert);
            }
        }
        return certificados;
    }

    /**
     * The client list narrowed by the filter stored in AppPrefs by ClientFilterActivity; every
     * client of the seller while none is stored.
     */
    public List listAllClientesBasic() throws SQLException {
        AppPrefs prefs = AppPrefs.getInstance();
        // Filter values are stored as text. clienteId falls back to -1 through parseLongOr, and
        // the two flag filters fall back to 0 (no filter) through parseIntOr. rota, area, vaSuVISA
        // and the reference date are always off in this call.
        return searchClientes(prefs.getFiltroCliente("razaoSocial"), prefs.getFiltroCliente("nomeFantasia"), -1, -1,
                FormatUtils.parseLongOr(prefs.getFiltroCliente("clienteId"), -1L), prefs.getFiltroCliente("cnpjCpf"),
                prefs.getFiltroCliente("cidade"), FormatUtils.parseIntOr(prefs.getFiltroCliente("positivado"), 0),
                FormatUtils.parseIntOr(prefs.getFiltroCliente("inadimplente"), 0), 0, null);
    }

    /**
     * Compares birthdays by month and day only. Both bounds use the sql_short_date_format_no_year
     * pattern behind '0000-', and each stored date is rewritten by strftime into year 0000, so the
     * stored year plays no part. No CODVEND, ATIVO or VAIPDA condition applies, so every client
     * and every TBCLISOC person with a date in range is included.
     */
    public List listAniversariantes(Date dataIni, Date dataFim) throws SQLException {
        List<Aniversariante> aniversariantes = new ArrayList<>();

        SimpleDateFormat dateFormatter = new SimpleDateFormat(App.j(R.string.sql_short_date_format_no_year), Locale.getDefault());
        String query,
                dataIniSql = "'0000-" + dateFormatter.format(dataIni) + "'",
                dataFimSql = "'0000-" + dateFormatter.format(dataFim) + "'",
                sqlCliente,
                sqlSocio;

        sqlCliente = "    CONTATODATANASC IS NOT NULL AND date(strftime('0000-%m-%d', CONTATODATANASC)) BETWEEN date(" + dataIniSql + ") AND date(" + dataFimSql + ")";
        sqlSocio = "    DATANASC IS NOT NULL AND date(strftime('0000-%m-%d', DATANASC)) BETWEEN date(" + dataIniSql + ") AND date(" + dataFimSql + ")";
        query = "";
        query += " SELECT";
        query += "    CONTATO,";
        query += "    CONTATODATANASC,";
        query += "    'PRI' AS DSCTIPO,";
        query += "    RAZAOSOCIAL_NOME";
        query += " FROM TBCLI";
        query += " WHERE";
        query += sqlCliente;
        query += " UNION";
        query += " SELECT";
        query += "    NOME,";
        query += "    DATANASC,";
        // TIPO 1 is labelled SOC and any other value COM, while client contact rows carry PRI.
        // UNION drops rows that are identical in all four columns.
        query += "    CASE TIPO WHEN 1 THEN 'SOC' ELSE 'COM' END AS DSCTIPO,";
        query += "    RAZAOSOCIAL_NOME";
        query += " FROM TBCLISOC";
        query += "    INNER JOIN TBCLI ON TBCLI.CLIENTEID = TBCLISOC.CLIENTEID";
        query += " WHERE";
        query += sqlSocio;

        GenericRawResults<String[]> result = queryRaw(query);

        if (result != null) {
            for (String[] cols : result.getResults()) {
                if (cols == null) continue;

                Aniversariante aniversariante = new Aniversariante();
                aniversariante.setNome(cols[0]);
                // The date text is parsed with the timestamp pattern. On failure the exception
                // goes to Crashlytics and the person is still added without a birth date.
                try {
                    if (!TextUtils.isEmpty(cols[1])) {
                        aniversariante.setDataNascimento(DateUtils2.parseDate("yyyy-MM-dd HH:mm:ss.SSS", cols[1]));
                    }
                } catch (Exception ex1) {
                    FirebaseCrashlytics.getInstance().recordException(ex1);
                }

                aniversariante.setDscTipo(cols[2]);
                aniversariante.setCliente(cols[3]);

                aniversariantes.add(aniversariante);
            }
        }
        return aniversariantes;
    }

    /**
     * Returns active clients for the current CODVEND that have at least one TBPED row with ENVIADO
     * = 0. Because this is an IN subquery, several such TBPED rows do not repeat the client.
     */
    public List listComPedidosPendentes() throws SQLException {
        String join = "    AND TBCLIVEN.CODVEND = " + App.m().getCODVEND();
        List<TBCLI> certificados = new ArrayList<>();
        String sql = ""
                + "SELECT"
                + "    TBCLI.CLIENTEID,"
                + "    TBCLI.RAZAOSOCIAL_NOME,"
                + "    TBCLI.LIGFAX,"
                + "    TBCLI.EMAIL "
                + "FROM TBCLI"
                + "    INNER JOIN TBCLIVEN ON TBCLI.CLIENTEID = TBCLIVEN.CLIENTEID "
                + "WHERE"
                + "    TBCLIVEN.ATIVO = 1"
                + "    AND TBCLI.VAIPDA = 1"
                + "    AND TBCLI.ATIVO = 1"
                + "    AND TBCLI.CLIENTEID IN (SELECT CLIENTEID FROM TBPED WHERE ENVIADO = 0)"
                + join;

        GenericRawResults<String[]> result = queryRaw(sql);

        if (result != null) {
            for (String[] cols : result.getResults()) {
                if (cols == null || cols.length < 4) continue;

                TBCLI cert = new TBCLI();
                cert.setCLIENTEID(FormatUtils.parseLong(cols[0]));
                cert.setRAZAOSOCIAL_NOME(cols[1]);
                cert.setLIGFAX(cols[2]);
                cert.setEMAIL(cols[3]);
                certificados.add(cert);
            }
        }
        return certificados;
    }

    /**
     * Keeps clients with a TBFIN row whose CODFINANCEIROSTATUS is 1 or 32, whatever its
     * DATAPREVISTA. hasOverdueBills, by contrast, requires status 1 and a past date.
     */
    public List listComFinanceiroPendente() throws SQLException {
        String join = "    AND TBCLIVEN.CODVEND = " + App.m().getCODVEND();
        List<TBCLI> certificados = new ArrayList<>();
        String sql = ""
                + "SELECT"
                + " \t\tTBCLI.CLIENTEID,"
                + " \t\tTBCLI.RAZAOSOCIAL_NOME "
                + "FROM TBCLI"
                + "    INNER JOIN TBCLIVEN ON TBCLIVEN.CLIENTEID = TBCLI.CLIENTEID "
                + "WHERE"
                + "    TBCLI.CLIENTEID IN (SELECT CLIENTEID FROM TBFIN WHERE (CODFINANCEIROSTATUS = 1 OR CODFINANCEIROSTATUS = 32) AND TBFIN.CLIENTEID = TBCLI.CLIENTEID)"
                + "    AND TBCLIVEN.ATIVO = 1"
                + "    AND TBCLI.ATIVO = 1"
                + "    AND TBCLI.VAIPDA = 1"
                + join + " ORDER BY TBCLI.RAZAOSOCIAL_NOME";

        GenericRawResults<String[]> result = queryRaw(sql);

        if (result != null) {
            for (String[] cols : result.getResults()) {
                if (cols == null || cols.length < 2) continue;

                TBCLI cert = new TBCLI();
                cert.setCLIENTEID(FormatUtils.parseLong(cols[0]));
                cert.setRAZAOSOCIAL_NOME(cols[1]);
                certificados.add(cert);
            }
        }
        return certificados;
    }


    /**
     * Returns active clients that have any TBSUC row. There is no TBCLIVEN join, so the list is
     * not limited to the current CODVEND.
     */
    public List listComSucursal() throws SQLException {
        String sql = "SELECT";
        sql += " \t\tTBCLI.CLIENTEID,";
        sql += " \t\tTBCLI.RAZAOSOCIAL_NOME";
        sql += " FROM TBCLI";
        sql += " WHERE";
        sql += "    TBCLI.CLIENTEID IN (SELECT CLIENTEID FROM TBSUC WHERE TBSUC.CLIENTEID = TBCLI.CLIENTEID)";
        sql += "    AND TBCLI.ATIVO = 1";
        sql += "    AND TBCLI.VAIPDA = 1";
        sql += " ORDER BY TBCLI.RAZAOSOCIAL_NOME";

        List<TBCLI> certificados = new ArrayList<>();
        GenericRawResults<String[]> result = queryRaw(sql);

        if (result != null) {
            for (String[] cols : result.getResults()) {
                if (cols == null || cols.length < 2) continue;

                TBCLI cert = new TBCLI();
                cert.setCLIENTEID(FormatUtils.parseLong(cols[0]));
                cert.setRAZAOSOCIAL_NOME(cols[1]);
                certificados.add(cert);
            }
        }
        return certificados;
    }

    /**
     * Returns clients with at least one TBPEDRETITM row, with ENDUF1 filled in alongside the ID
     * and name.
     */
    public List listComPedidoRetorno() throws SQLException {
        String join = "    AND TBCLIVEN.CODVEND = " + App.m().getCODVEND();
        List<TBCLI> certificados = new ArrayList<>();
        String sql = ""
                + "SELECT"
                + " \t\tTBCLI.CLIENTEID,"
                + " \t\tTBCLI.RAZAOSOCIAL_NOME,"
                + " \t\tTBCLI.ENDUF1 "
                + "FROM TBCLI"
                + "    INNER JOIN TBCLIVEN ON TBCLIVEN.CLIENTEID = TBCLI.CLIENTEID "
                + "WHERE"
                + "    TBCLI.CLIENTEID IN (SELECT CLIENTEID FROM TBPEDRETITM WHERE TBPEDRETITM.CLIENTEID = TBCLI.CLIENTEID)"
                + "    AND TBCLIVEN.ATIVO = 1"
                + "    AND TBCLI.ATIVO = 1"
                + "    AND TBCLI.VAIPDA = 1"
                + join + " ORDER BY TBCLI.RAZAOSOCIAL_NOME";

        GenericRawResults<String[]> result = queryRaw(sql);

        if (result != null) {
            for (String[] cols : result.getResults()) {
                if (cols == null || cols.length < 3) continue;

                TBCLI cert = new TBCLI();
                cert.setCLIENTEID(FormatUtils.parseLong(cols[0]));
                cert.setRAZAOSOCIAL_NOME(cols[1]);
                cert.setENDUF1(cols[2]);
                certificados.add(cert);
            }
        }
        return certificados;
    }

    /**
     * tipo selects one of four WHERE clauses, each limited to the current CODVEND and VAIPDA = 1.
     * Case 0 uses the same TBFIN condition as hasOverdueBills, 1 requires FOCO = 0, 2 PROBLEMATICO
     * = 1 and 3 ZONARISCO = 1. Any other tipo adds no WHERE and returns every TBCLI joined with
     * TBCLIVEN for every CODVEND.
     */
    public List listByFiltro(final int tipo) throws SQLException {
        List<TBCLI> certificados = new ArrayList<>();

        String sql = "";
        sql += "SELECT";
        sql += " \t\tTBCLI.CLIENTEID,";
        sql += " \t\tTBCLI.RAZAOSOCIAL_NOME,";
        sql += " \t\tTBCLI.NOMEFANTASIA_APELIDO,";
        sql += " \t\tTBCLI.CNPJ_CPF";
        sql += " FROM TBCLI";
        sql += "    INNER JOIN TBCLIVEN ON TBCLIVEN.CLIENTEID = TBCLI.CLIENTEID";

        // Cases 0, 1 and 3 test TBCLIVEN.ATIVO, while case 2 tests TBCLI.ATIVO instead.
        switch (tipo) {
            case 0:
                // The TBFIN join gives one row per matching bill, and the GROUP BY below folds
                // these into one row per client.
                sql += "    INNER JOIN TBFIN ON TBFIN.CLIENTEID = TBCLI.CLIENTEID";
                sql += " WHERE";
                sql += " \t\tTBCLI.VAIPDA = 1";
                sql += " \t\tAND TBCLIVEN.ATIVO = 1";
                sql += " \t\tAND TBCLIVEN.CODVEND = " + App.m().getCODVEND();
                sql += " \t\tAND TBFIN.CODFINANCEIROSTATUS = 1";
                sql += " \t\tAND TBFIN.DATAPREVISTA < '" + sqlDateFormat.format(new Date()) + " 00:00:00'";
                sql += " GROUP BY TBCLI.RAZAOSOCIAL_NOME";
                sql += ",  TBCLI.CLIENTEID";
                break;

            case 1:
                sql += " WHERE";
                sql += " \t\tTBCLIVEN.ATIVO = 1";
                sql += " \t\tAND TBCLI.VAIPDA = 1";
                sql += " \t\tAND FOCO = 0";
                sql += " \t\tAND TBCLIVEN.CODVEND = " + App.m().getCODVEND();
                break;

            case 2:
                sql += " WHERE";
                sql += " \t\tTBCLI.ATIVO = 1";
                sql += " \t\tAND TBCLI.VAIPDA = 1";
                sql += " \t\tAND PROBLEMATICO = 1";
                sql += " \t\tAND TBCLIVEN.CODVEND = " + App.m().getCODVEND();
                break;

            case 3:
                sql += " WHERE";
                sql += " \t\tTBCLIVEN.ATIVO = 1";
                sql += " \t\tAND TBCLI.VAIPDA = 1";
                sql += " \t\tAND ZONARISCO = 1";
                sql += " \t\tAND TBCLIVEN.CODVEND = " + App.m().getCODVEND();
                break;
        }

        // Appended after the switch so every case, including the grouped one, ends with the same
        // ordering.
        sql += " ORDER BY TBCLI.RAZAOSOCIAL_NOME";

        GenericRawResults<String[]> result = queryRaw(sql);

        if (result != null) {
            for (String[] cols : result.getResults()) {
                if (cols == null || cols.length < 4) continue;

                TBCLI cert = new TBCLI();
                cert.setCLIENTEID(FormatUtils.parseLong(cols[0]));
                cert.setRAZAOSOCIAL_NOME(cols[1]);
                cert.setNOMEFANTASIA_APELIDO(cols[2]);
                cert.setCNPJ_CPF(cols[3]);
                certificados.add(cert);
            }
        }
        return certificados;
    }
}
