/*
 * Maps one persisted occurrence row through ORMLite, holding identifiers for client, status, type,
 * sectors and users, a split address, dates and flags behind plain accessors.
 * formatarParaCompartilhamento turns the record into shareable text. It looks up the client with
 * ClienteDao, the linked TBOCO_INTERAC rows with InteracaoDao and each interaction's user with
 * OcorrenciaUsuarioDao, and it reuses getEnderecoCompleto for the address block. Nullable Boolean
 * columns are exposed through is-getters that report null as false.
 */
package com.lorrevio.erp.db.model.ocorrencias;

import app.dao.ClienteDao;

import app.dao.InteracaoDao;
import app.dao.OcorrenciaUsuarioDao;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.j256.ormlite.field.DatabaseField;
import com.lorrevio.erp.App;
import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.TBCLI;
import com.lorrevio.erp.db.model.Table;

import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.util.FormatUtils;

/**
 * Every field tagged DatabaseField is a column. CODOCORRENCIA is the primary key and is not
 * generated, so callers must set it before the row is created.
 */
public class TBOCO extends Table{
    /**
     * Campos
     */
    @DatabaseField(id = true)
    private long CODOCORRENCIA;

    @DatabaseField
    private long UNEGID;

    @DatabaseField
    private long CLIENTEID;

    @DatabaseField
    private String ENDCNPJ_CPF;

    @DatabaseField
    private String ENDERECO;

    @DatabaseField
    private String ENDPONTOREF;

    @DatabaseField
    private String ENDCXPOSTAL;

    @DatabaseField
    private String ENDCEP;

    @DatabaseField
    private String ENDCIDADE;

    @DatabaseField
    private String ENDBAIRRO;

    @DatabaseField
    private String ENDUF;

    @DatabaseField
    private String ENDNUM;

    @DatabaseField
    private String ENDCOMP;

    @DatabaseField
    private String PLACA;

    @DatabaseField
    private Date DATACAD;

    @DatabaseField
    private long CODOCORRENCIASTATUS;

    @DatabaseField
    private long CODOCORRENCIATIPO;

    @DatabaseField
    private long CODOCORRENCIATIPOSUB;

    /**
     * Kept as a Boolean so a missing value stays null. getFINALIZADO returns it raw, while
     * isFINALIZADO reports null as false.
     */
    @DatabaseField
    private Boolean FINALIZADO;

    @DatabaseField
    private String OBSERVACAO;

    @DatabaseField
    private String ASSUNTO;

    @DatabaseField
    private long PERFIL;

    /**
     * Nullable like FINALIZADO. isATIVO reports null as false, and a new instance holds null until
     * setATIVO or a load assigns it.
     */
    @DatabaseField
    private Boolean ATIVO;

    @DatabaseField
    private long USUARIOIDRESP;

    @DatabaseField
    private long USUARIOIDRESP2;

    @DatabaseField
    private String SETORORIGEMDSC;

    @DatabaseField
    private String SETORDESTINODSC;

    @DatabaseField
    private long SETORIDORIGEM;

    @DatabaseField
    private long SETORIDDESTINO;

    @DatabaseField
    private long SETORIDORIGEMTIPO;

    @DatabaseField
    private long SETORIDDESTINOTIPO;

    @DatabaseField
    private long USUARIOIDCAD;

    @DatabaseField
    private int PRAZORESOLUCAO;

    @DatabaseField
    private Date AGENDA_DATA;

    @DatabaseField
    private String AGENDA_OBSERVACAO;

    @DatabaseField
    private Date DATAFECHOU;

    @DatabaseField
    private Date DATAMAX;

    @DatabaseField
    private Integer DATAMAX_DIA;

    /**
     * ORIGEMID, URGENCIAID and ACAOID are boxed Longs, so absent values can be null, unlike the
     * primitive id fields that default to 0.
     */
    @DatabaseField
    private Long ORIGEMID;

    @DatabaseField
    private Long URGENCIAID;

    @DatabaseField
    private Long ACAOID;

    @DatabaseField
    private long TIPO;

    /**
     * ENVIADO, PRIORIDADE and assinado are transient, which keeps them out of Java serialization
     * and any serializer that honours that modifier, while DatabaseField still stores them in the
     * table.
     */
    @DatabaseField
    private transient boolean ENVIADO;

    @DatabaseField
    private transient boolean PRIORIDADE;

    @DatabaseField
    private transient boolean assinado;




    /*Methods*/
    public String formatarParaCompartilhamento(){
        // Sections are appended in a fixed order: header, ID, client, observation, subject,
        // address, interactions. Each optional section is skipped when its data is null or empty,
        // and every emitted section ends with a blank line. Headings are wrapped in asterisks and
        // user names in underscores.
        StringBuilder texto = new StringBuilder();

        texto.append("*OCORRÊNCIA ACME*\n");

        texto.append("*ID*\n");
        texto.append(getCODOCORRENCIA());
        texto.append("\n\n");

        TBCLI cliente = null;
        // A failed client lookup is swallowed, leaving cliente null, so the whole client block is
        // omitted instead of the text being aborted.
        try {
            cliente = (TBCLI) ClienteDao.getInstance().queryForId(getCLIENTEID());
        } catch (SQLException e) {
        }

        if (cliente!=null){
            texto.append("*CLIENTE*\n");
            texto.append(cliente.getRAZAOSOCIAL_NOME());
            texto.append("\n");
            texto.append(App.formatString(R.string.lbl_codigo, cliente.getCLIENTEID()));
            texto.append("\n");
            texto.append(App.formatString(R.string.lbl_cnpj, FormatUtils.formatCpfCnpj(cliente.getCNPJ_CPF())));
            // The phone and contact lines each begin with their own newline, so when both are
            // missing the block ends right after the CNPJ line, before the closing blank line.
            if (cliente.getLIGTELEFONE1()!=null && !cliente.getLIGTELEFONE1().isEmpty()){
                texto.append("\n");
                texto.append(App.formatString(R.string.lbl_telefone, cliente.getLIGTELEFONE1()));
            }
            if (cliente.getCONTATO()!=null && !cliente.getCONTATO().isEmpty()){
                texto.append("\n");
                texto.append(cliente.getCONTATO());
            }
            texto.append("\n\n");
        }

        if (getOBSERVACAO()!=null && getOBSERVACAO().length()>0){
            texto.append("*OBSERVAÇÃO*\n");
            texto.append(getOBSERVACAO());
            texto.append("\n\n");
        }

        if (getASSUNTO()!=null && getASSUNTO().length()>0){
            texto.append("*ASSUNTO*\n");
            texto.append(getASSUNTO());
            texto.append("\n\n");
        }

        // getEnderecoCompleto returns an empty string when every address part is null or empty,
        // and this length check turns that into a skipped section.
        String endereco = getEnderecoCompleto();
        if (endereco!=null && endereco.length()>0){
            texto.append("*ENDERECO*\n");
            texto.append(endereco);
            texto.append("\n\n");
        }

        List<TBOCO_INTERAC> interacs = null;
        // As with the client, a query failure here is swallowed and leaves interacs null, which
        // drops the interaction section.
        try {
            interacs = InteracaoDao.getInstance().listByOcorrencia(getCODOCORRENCIA());
        } catch (SQLException e) {
        }

        if (interacs!=null && !interacs.isEmpty()){
            texto.append("*INTERAÇÃO*\n");
            // Built once outside the loop from a resource pattern in the default locale, then
            // reused for every interaction timestamp.
            DateFormat dateFmt =
                    new SimpleDateFormat(App.getResString(R.string.format_date_time), Locale.getDefault());
            for(TBOCO_INTERAC inter : interacs){
                TBUSU usuario = null;
                try {
                    // Unlike the client and interaction queries, a failure here is reported to
                    // Crashlytics. The interaction is still written, only without its user line.
                    usuario = (TBUSU) OcorrenciaUsuarioDao.getInstance().queryForId(inter.getUSUARIOIDACAO());
                } catch (SQLException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }

                if (usuario!=null){

                    texto.append("_");
                    texto.append(usuario.getDSCUSUARIO());
                    texto.append("_\n");
                }

                // Each interaction contributes its user line when one was found, then its
                // formatted action date and its observation, followed by a blank line.
                texto.append(dateFmt.format(inter.getDATAACAO()));
                texto.append("\n");

                texto.append(inter.getOBSERVACAO());

                texto.append("\n\n");
            }
        }

        return texto.toString();
    }

    /*Getters and Setters*/

    public Long getACAOID() {
        return ACAOID;
    }

    public Date getAGENDA_DATA() {
        return AGENDA_DATA;
    }

    public String getAGENDA_OBSERVACAO() {
        return AGENDA_OBSERVACAO;
    }

    public String getASSUNTO() {
        return ASSUNTO;
    }

    public long getCLIENTEID() {
        return CLIENTEID;
    }

    public long getCODOCORRENCIA() {
        return CODOCORRENCIA;
    }

    public long getCODOCORRENCIASTATUS() {
        return CODOCORRENCIASTATUS;
    }

    public long getCODOCORRENCIATIPO() {
        return CODOCORRENCIATIPO;
    }

    public long getCODOCORRENCIATIPOSUB() {
        return CODOCORRENCIATIPOSUB;
    }

    public Date getDATACAD() {
        return DATACAD;
    }

    public Date getDATAFECHOU() {
        return DATAFECHOU;
    }

    public Date getDATAMAX() {
        return DATAMAX;
    }

    public Integer getDATAMAX_DIA() {
        return DATAMAX_DIA;
    }

    public String getENDBAIRRO() {
        return ENDBAIRRO;
    }

    public String getENDCEP() {
        return ENDCEP;
    }

    public String getENDCIDADE() {
        return ENDCIDADE;
    }

    public String getENDCNPJ_CPF() {
        return ENDCNPJ_CPF;
    }

    public String getENDCOMP() {
        return ENDCOMP;
    }

    public String getENDCXPOSTAL() {
        return ENDCXPOSTAL;
    }

    public String getENDERECO() {
        return ENDERECO;
    }

    public String getENDNUM() {
        return ENDNUM;
    }

    public String getENDPONTOREF() {
        return ENDPONTOREF;
    }

    public String getENDUF() {
        return ENDUF;
    }

    public String getEnderecoCompleto(){
        // Joins the address parts in this order: street, number, complement, district, city with
        // UF, CEP, reference point and postal box, skipping null or empty parts. A separator is
        // added only when text precedes a non-empty part, so the result never starts or ends with
        // one. Example: ENDERECO "Rua A", ENDNUM "10", ENDBAIRRO "Centro", ENDCIDADE "X" and ENDUF
        // "SP", with the rest null, give "Rua A, 10\nCentro\nX - SP".
        StringBuilder sb = new StringBuilder();

        if (ENDERECO!=null && ENDERECO.length()>0){
            sb.append(ENDERECO);
        }

        // The comma joins street and number only when both exist. A number alone begins the result
        // bare, so ENDNUM "10" with every other part empty yields "10".
        if (ENDERECO!=null && ENDERECO.length()>0 && ENDNUM!=null && ENDNUM.length()>0)
            sb.append(", ");

        if (ENDNUM!=null && ENDNUM.length()>0){
            sb.append(ENDNUM);
        }

        // From here on, each part sits on its own line. The sb.length() check keeps a complement
        // with no street or number from producing a leading newline.
        if (sb.length()>0 && ENDCOMP!=null && ENDCOMP.length()>0)
            sb.append("\n");

        if (ENDCOMP!=null && ENDCOMP.length()>0){
            sb.append(ENDCOMP);
        }

        if (sb.length()>0 && ENDBAIRRO!=null && ENDBAIRRO.length()>0)
            sb.append("\n");

        if (ENDBAIRRO!=null && ENDBAIRRO.length()>0){
            sb.append(ENDBAIRRO);
        }

        if (sb.length()>0 && ENDCIDADE!=null && ENDCIDADE.length()>0)
            sb.append("\n");

        if (ENDCIDADE!=null && ENDCIDADE.length()>0){
            sb.append(ENDCIDADE);
        }

        // UF stays on the city line after " - " whenever ENDCIDADE is non-empty. When ENDCIDADE is
        // null or empty, UF starts a new line if text precedes it.
        if (ENDCIDADE!=null && ENDCIDADE.length()>0 && ENDUF!=null && ENDUF.length()>0)
            sb.append(" - ");
        else if (sb.length()>0 && ENDUF!=null && ENDUF.length()>0)
            sb.append("\n");

        if (ENDUF!=null && ENDUF.length()>0){
            sb.append(ENDUF);
        }

        if (sb.length()>0 && ENDCEP!=null && ENDCEP.length()>0)
            sb.append("\n");

        if (ENDCEP!=null && ENDCEP.length()>0){
            sb.append(ENDCEP);
        }

        if (sb.length()>0 && ENDPONTOREF!=null && ENDPONTOREF.length()>0)
            sb.append("\n");

        if (ENDPONTOREF!=null && ENDPONTOREF.length()>0){
            sb.append(ENDPONTOREF);
        }

        if (sb.length()>0 && ENDCXPOSTAL!=null && ENDCXPOSTAL.length()>0)
            sb.append("\n");

        if (ENDCXPOSTAL!=null && ENDCXPOSTAL.length()>0){
            sb.append(ENDCXPOSTAL);
        }

        // Returns an empty string, never null, when no part has text; formatarParaCompartilhamento
        // treats that as no address.
        return sb.toString();
    }

    public Boolean getFINALIZADO() {
        return FINALIZADO;
    }

    public String getOBSERVACAO() {
        return OBSERVACAO;
    }

    public Long getORIGEMID() {
        return ORIGEMID;
    }

    public long getPERFIL() {
        return PERFIL;
    }

    public String getPLACA() {
        return PLACA;
    }

    public int getPRAZORESOLUCAO() {
        return PRAZORESOLUCAO;
    }

    public String getSETORDESTINODSC() {
        return SETORDESTINODSC;
    }

    public long getSETORIDDESTINO() {
        return SETORIDDESTINO;
    }

    public long getSETORIDDESTINOTIPO() {
        return SETORIDDESTINOTIPO;
    }

    public long getSETORIDORIGEM() {
        return SETORIDORIGEM;
    }

    public long getSETORIDORIGEMTIPO() {
        return SETORIDORIGEMTIPO;
    }

    public String getSETORORIGEMDSC() {
        return SETORORIGEMDSC;
    }

    public long getTIPO() {
        return TIPO;
    }

    public long getUNEGID() {
        return UNEGID;
    }

    public Long getURGENCIAID() {
        return URGENCIAID;
    }

    public long getUSUARIOIDCAD() {
        return USUARIOIDCAD;
    }

    public long getUSUARIOIDRESP() {
        return USUARIOIDRESP;
    }

    public long getUSUARIOIDRESP2() {
        return USUARIOIDRESP2;
    }

    public boolean isATIVO() {
        // Null, as on a fresh instance or a row stored without a value, reads as false.
        return ATIVO==null?false:ATIVO;
    }

    public boolean isAssinado() {
        return assinado;
    }

    public boolean isENVIADO() {
        return ENVIADO;
    }

    public boolean isFINALIZADO() {
        // Same null-as-false rule; use getFINALIZADO when null must be told apart from false.
        return FINALIZADO==null?false:FINALIZADO;
    }

    public boolean isPRIORIDADE() {
        return PRIORIDADE;
    }

    public void setACAOID(Long ACAOID) {
        this.ACAOID = ACAOID;
    }

    public void setAGENDA_DATA(Date AGENDA_DATA) {
        this.AGENDA_DATA = AGENDA_DATA;
    }

    public void setAGENDA_OBSERVACAO(String AGENDA_OBSERVACAO) {
        this.AGENDA_OBSERVACAO = AGENDA_OBSERVACAO;
    }

    public void setASSUNTO(String ASSUNTO) {
        this.ASSUNTO = ASSUNTO;
    }

    /**
     * Takes a primitive, so this setter cannot store null; only the initial state or loaded data
     * leaves ATIVO null.
     */
    public void setATIVO(boolean ATIVO) {
        this.ATIVO = ATIVO;
    }

    public void setAssinado(boolean assinado) {
        this.assinado = assinado;
    }

    public void setCLIENTEID(long CLIENTEID) {
        this.CLIENTEID = CLIENTEID;
    }

    public void setCODOCORRENCIA(long CODOCORRENCIA) {
        this.CODOCORRENCIA = CODOCORRENCIA;
    }

    public void setCODOCORRENCIASTATUS(long CODOCORRENCIASTATUS) {
        this.CODOCORRENCIASTATUS = CODOCORRENCIASTATUS;
    }

    public void setCODOCORRENCIATIPO(long CODOCORRENCIATIPO) {
        this.CODOCORRENCIATIPO = CODOCORRENCIATIPO;
    }

    public void setCODOCORRENCIATIPOSUB(long CODOCORRENCIATIPOSUB) {
        this.CODOCORRENCIATIPOSUB = CODOCORRENCIATIPOSUB;
    }

    public void setDATACAD(Date DATACAD) {
        this.DATACAD = DATACAD;
    }

    public void setDATAFECHOU(Date DATAFECHOU) {
        this.DATAFECHOU = DATAFECHOU;
    }

    public void setDATAMAX(Date DATAMAX) {
        this.DATAMAX = DATAMAX;
    }

    public void setDATAMAX_DIA(Integer DATAMAX_DIA) {
        this.DATAMAX_DIA = DATAMAX_DIA;
    }

    public void setENDBAIRRO(String ENDBAIRRO) {
        this.ENDBAIRRO = ENDBAIRRO;
    }

    public void setENDCEP(String ENDCEP) {
        this.ENDCEP = ENDCEP;
    }

    public void setENDCIDADE(String ENDCIDADE) {
        this.ENDCIDADE = ENDCIDADE;
    }

    public void setENDCNPJ_CPF(String ENDCNPJ_CPF) {
        this.ENDCNPJ_CPF = ENDCNPJ_CPF;
    }

    public void setENDCOMP(String ENDCOMP) {
        this.ENDCOMP = ENDCOMP;
    }

    public void setENDCXPOSTAL(String ENDCXPOSTAL) {
        this.ENDCXPOSTAL = ENDCXPOSTAL;
    }

    public void setENDERECO(String ENDERECO) {
        this.ENDERECO = ENDERECO;
    }

    public void setENDNUM(String ENDNUM) {
        this.ENDNUM = ENDNUM;
    }

    public void setENDPONTOREF(String ENDPONTOREF) {
        this.ENDPONTOREF = ENDPONTOREF;
    }

    public void setENDUF(String ENDUF) {
        this.ENDUF = ENDUF;
    }

    public void setENVIADO(boolean ENVIADO) {
        this.ENVIADO = ENVIADO;
    }

    /**
     * The Boolean overload accepts null, and a literal null argument resolves here because null
     * cannot convert to boolean. The primitive overload below autoboxes and never stores null.
     */
    public void setFINALIZADO(Boolean FINALIZADO) {
        this.FINALIZADO = FINALIZADO;
    }

    public void setFINALIZADO(boolean FINALIZADO) {
        this.FINALIZADO = FINALIZADO;
    }

    public void setOBSERVACAO(String OBSERVACAO) {
        this.OBSERVACAO = OBSERVACAO;
    }

    public void setORIGEMID(Long ORIGEMID) {
        this.ORIGEMID = ORIGEMID;
    }

    public void setPERFIL(long PERFIL) {
        this.PERFIL = PERFIL;
    }

    public void setPLACA(String PLACA) {
        this.PLACA = PLACA;
    }

    public void setPRAZORESOLUCAO(int PRAZORESOLUCAO) {
        this.PRAZORESOLUCAO = PRAZORESOLUCAO;
    }

    public void setPRIORIDADE(boolean PRIORIDADE) {
        this.PRIORIDADE = PRIORIDADE;
    }

    public void setSETORDESTINODSC(String SETORDESTINODSC) {
        this.SETORDESTINODSC = SETORDESTINODSC;
    }

    public void setSETORIDDESTINO(long SETORIDDESTINO) {
        this.SETORIDDESTINO = SETORIDDESTINO;
    }

    public void setSETORIDDESTINOTIPO(long SETORIDDESTINOTIPO) {
        this.SETORIDDESTINOTIPO = SETORIDDESTINOTIPO;
    }

    public void setSETORIDORIGEM(long SETORIDORIGEM) {
        this.SETORIDORIGEM = SETORIDORIGEM;
    }

    public void setSETORIDORIGEMTIPO(long SETORIDORIGEMTIPO) {
        this.SETORIDORIGEMTIPO = SETORIDORIGEMTIPO;
    }

    public void setSETORORIGEMDSC(String SETORORIGEMDSC) {
        this.SETORORIGEMDSC = SETORORIGEMDSC;
    }

    public void setTIPO(long TIPO) {
        this.TIPO = TIPO;
    }

    public void setUNEGID(long UNEGID) {
        this.UNEGID = UNEGID;
    }

    public void setURGENCIAID(Long URGENCIAID) {
        this.URGENCIAID = URGENCIAID;
    }

    public void setUSUARIOIDCAD(long USUARIOIDCAD) {
        this.USUARIOIDCAD = USUARIOIDCAD;
    }

    public void setUSUARIOIDRESP(long USUARIOIDRESP) {
        this.USUARIOIDRESP = USUARIOIDRESP;
    }

    public void setUSUARIOIDRESP2(long USUARIOIDRESP2) {
        this.USUARIOIDRESP2 = USUARIOIDRESP2;
    }
}
