/*
 * ORMLite entity keyed by AVISOID with eleven columns: four long ids, two Boolean flags, two int
 * codes, two strings and a Date. Every column has a getter and setter, and both flags are read
 * through null-safe is-methods.
 */
package com.lorrevio.erp.db.model;

import com.j256.ormlite.field.DatabaseField;

import java.util.Date;

public class TBAVS extends Table {
    /**
     * id = true without generatedId, so callers assign AVISOID before saving; ORMLite matches
     * updates, deletes and queryForId on it.
     */
    @DatabaseField(id = true)
    private long AVISOID;
    @DatabaseField
    private long USUIDENV;
    @DatabaseField
    private long USUIDREC;
    @DatabaseField
    private Boolean ATIVO;
    @DatabaseField
    private Boolean LIDO;
    /**
     * SIT and ENVIAR are plain ints with no range check, and an unset object holds 0 in each, as
     * it does in the long id fields.
     */
    @DatabaseField
    private int SIT;
    @DatabaseField
    private long AVISOIDPAI;
    @DatabaseField
    private int ENVIAR;
    @DatabaseField
    private String ASSUNTO;
    @DatabaseField
    private String AVISO;
    @DatabaseField
    private Date DATAENVIO;

    public TBAVS() {
    }

    public String getASSUNTO() {
        return ASSUNTO;
    }

    public String getAVISO() {
        return AVISO;
    }

    public long getAVISOID() {
        return AVISOID;
    }

    public long getAVISOIDPAI() {
        return AVISOIDPAI;
    }

    /**
     * Returns the stored Date reference itself, so mutating the result mutates this entity.
     */
    public Date getDATAENVIO() {
        return DATAENVIO;
    }

    public int getENVIAR() {
        return ENVIAR;
    }

    public int getSIT() {
        return SIT;
    }

    public long getUSUIDENV() {
        return USUIDENV;
    }

    public long getUSUIDREC() {
        return USUIDREC;
    }

    /**
     * isATIVO and isLIDO test for null before unboxing, so a flag that is null reports false
     * instead of throwing.
     */
    public boolean isATIVO() {
        return ATIVO != null && ATIVO;
    }

    public boolean isLIDO() {
        return LIDO != null && LIDO;
    }

    public void setASSUNTO(String ASSUNTO) {
        this.ASSUNTO = ASSUNTO;
    }

    public void setATIVO(Boolean ATIVO) {
        this.ATIVO = ATIVO;
    }

    public void setAVISO(String AVISO) {
        this.AVISO = AVISO;
    }

    public void setAVISOID(long AVISOID) {
        this.AVISOID = AVISOID;
    }

    public void setAVISOIDPAI(long AVISOIDPAI) {
        this.AVISOIDPAI = AVISOIDPAI;
    }

    public void setDATAENVIO(Date DATAENVIO) {
        this.DATAENVIO = DATAENVIO;
    }

    public void setENVIAR(int ENVIAR) {
        this.ENVIAR = ENVIAR;
    }

    /**
     * Accepts null; isLIDO then returns false.
     */
    public void setLIDO(Boolean lido) {
        LIDO = lido;
    }

    public void setSIT(int SIT) {
        this.SIT = SIT;
    }

    public void setUSUIDENV(long USUIDENV) {
        this.USUIDENV = USUIDENV;
    }

    public void setUSUIDREC(long USUIDREC) {
        this.USUIDREC = USUIDREC;
    }
}
