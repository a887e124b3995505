/*
 * Holds one CLIENTEREFID entry tied to a CLIENTEID and CODVEND, plus DSCCLIENTEREF, EMAIL,
 * TELEFONE and OBS, all as Strings that start null and are stored and returned unchanged. Several
 * instances may carry the same CLIENTEID, because nothing here tracks or rejects duplicates.
 */
package com.lorrevio.erp.db.model;

public class ERPMTSPDACLIENTESREFCOM {

    private String CLIENTEID;
    private String CLIENTEREFID;
    private String CODVEND;
    private String DSCCLIENTEREF;
    /**
     * EMAIL and TELEFONE are not format-checked, so "abc" is accepted as readily as a well-formed
     * address or number.
     */
    private String EMAIL;
    private String OBS;
    private String TELEFONE;

    public String getCLIENTEID() {
        return CLIENTEID;
    }

    public String getCLIENTEREFID() {
        return CLIENTEREFID;
    }

    public String getCODVEND() {
        return CODVEND;
    }

    public String getDSCCLIENTEREF() {
        return DSCCLIENTEREF;
    }

    public String getEMAIL() {
        return EMAIL;
    }

    public String getOBS() {
        return OBS;
    }

    public String getTELEFONE() {
        return TELEFONE;
    }

    public void setCLIENTEID(String CLIENTEID) {
        this.CLIENTEID = CLIENTEID;
    }

    public void setCLIENTEREFID(String CLIENTEREFID) {
        this.CLIENTEREFID = CLIENTEREFID;
    }

    public void setCODVEND(String CODVEND) {
        this.CODVEND = CODVEND;
    }

    public void setDSCCLIENTEREF(String DSCCLIENTEREF) {
        this.DSCCLIENTEREF = DSCCLIENTEREF;
    }

    public void setEMAIL(String EMAIL) {
        this.EMAIL = EMAIL;
    }

    public void setOBS(String OBS) {
        this.OBS = OBS;
    }

    public void setTELEFONE(String TELEFONE) {
        this.TELEFONE = TELEFONE;
    }
}
