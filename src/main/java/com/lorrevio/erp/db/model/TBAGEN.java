/*
 * ORMLite entity keyed by IDAGENDAMENTO with fifteen columns, none of them declared non-nullable.
 * Its two Boolean flags are read through null-safe is-methods that turn a missing value into
 * false; every other field is returned as stored. Most accessors are final, so subclasses can
 * override only the CLIENTEID, DATA, DATA_JUSTIFICADA, ATIVO and ENVIADO accessors.
 */
package com.lorrevio.erp.db.model;

import com.j256.ormlite.field.DatabaseField;

import java.util.Date;

public class TBAGEN extends Table {

    /**
     * id = true rather than generatedId, so ORMLite does not number rows; callers must set
     * IDAGENDAMENTO before saving. Update, delete and queryForId all match on this value, and a
     * new object starts at 0.
     */
    @DatabaseField(id = true)
    private long IDAGENDAMENTO;
    @DatabaseField
    private Date DATA;
    @DatabaseField
    private Boolean ATIVO;
    /**
     * CLIENTEID and the other long and int columns are primitive, so an object that was never
     * given a value holds 0 rather than null, and 0 cannot be told apart from a real zero.
     */
    @DatabaseField
    private long CLIENTEID;
    @DatabaseField
    private Date DATA_JUSTIFICADA;
    @DatabaseField
    private long IDUSUDE;
    @DatabaseField
    private long IDUSUPARA;
    @DatabaseField
    private int INTERVALO;
    @DatabaseField
    private long IDAGENDAMENTO_PAI;
    @DatabaseField
    private long IDSITUACAO;
    @DatabaseField
    private long CODVEND;
    @DatabaseField
    private String OBSMOTIVO;
    @DatabaseField
    private long CODMOTIVO;
    @DatabaseField
    private Boolean ENVIADO;
    @DatabaseField
    private int TIPOAGENDAMENTO_VENDEDOR;

    public TBAGEN() {
    }

    public long getCLIENTEID() {
        return CLIENTEID;
    }

    public final long getCODMOTIVO() {
        return CODMOTIVO;
    }

    public final long getCODVEND() {
        return CODVEND;
    }

    /**
     * Returns the stored Date itself rather than a copy, so changing the returned object changes
     * this entity; the same holds for getDATA_JUSTIFICADA.
     */
    public Date getDATA() {
        return DATA;
    }

    public Date getDATA_JUSTIFICADA() {
        return DATA_JUSTIFICADA;
    }

    public final long getIDAGENDAMENTO() {
        return IDAGENDAMENTO;
    }

    public final long getIDAGENDAMENTO_PAI() {
        return IDAGENDAMENTO_PAI;
    }

    public final long getIDSITUACAO() {
        return IDSITUACAO;
    }

    public final long getIDUSUDE() {
        return IDUSUDE;
    }

    public final long getIDUSUPARA() {
        return IDUSUPARA;
    }

    public final int getINTERVALO() {
        return INTERVALO;
    }

    public final String getOBSMOTIVO() {
        return OBSMOTIVO;
    }

    public final int getTIPOAGENDAMENTO_VENDEDOR() {
        return TIPOAGENDAMENTO_VENDEDOR;
    }

    /**
     * Unboxing a null Boolean would throw NullPointerException. The null check instead makes a
     * missing value read as false: ATIVO null gives false, and Boolean.TRUE gives true.
     */
    public boolean isATIVO() {
        return ATIVO != null && ATIVO;
    }

    public boolean isENVIADO() {
        return ENVIADO != null && ENVIADO;
    }

    /**
     * setATIVO and setENVIADO accept null, which the matching is-methods later report as false.
     */
    public void setATIVO(Boolean aTIVO) {
        ATIVO = aTIVO;
    }

    public void setCLIENTEID(long CLIENTEID) {
        this.CLIENTEID = CLIENTEID;
    }

    public final void setCODMOTIVO(long codMotivo) {
        this.CODMOTIVO = codMotivo;
    }

    public final void setCODVEND(long codVend) {
        this.CODVEND = codVend;
    }

    public void setDATA(Date DATA) {
        this.DATA = DATA;
    }

    public void setDATA_JUSTIFICADA(Date DATA_JUSTIFICADA) {
        this.DATA_JUSTIFICADA = DATA_JUSTIFICADA;
    }

    public void setENVIADO(Boolean eNVIADO) {
        this.ENVIADO = eNVIADO;
    }

    public final void setIDAGENDAMENTO(long idAgendamento) {
        this.IDAGENDAMENTO = idAgendamento;
    }

    public final void setIDAGENDAMENTO_PAI(long iDAGENDAMENTO_PAI) {
        this.IDAGENDAMENTO_PAI = iDAGENDAMENTO_PAI;
    }

    public final void setIDSITUACAO(long iDSITUACAO) {
        this.IDSITUACAO = iDSITUACAO;
    }

    public final void setIDUSUDE(long idUsuDe) {
        this.IDUSUDE = idUsuDe;
    }

    public final void setIDUSUPARA(long idUsuPara) {
        this.IDUSUPARA = idUsuPara;
    }

    public final void setINTERVALO(int intervalo) {
        this.INTERVALO = intervalo;
    }

    public final void setOBSMOTIVO(String obsMotivo) {
        this.OBSMOTIVO = obsMotivo;
    }

    public final void setTIPOAGENDAMENTO_VENDEDOR(int tIPOAGENDAMENTO_VENDEDOR) {
        this.TIPOAGENDAMENTO_VENDEDOR = tIPOAGENDAMENTO_VENDEDOR;
    }
}
