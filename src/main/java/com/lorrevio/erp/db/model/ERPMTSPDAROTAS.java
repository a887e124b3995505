/*
 * Holds five identifiers as strings for one record, with a no-argument constructor and plain
 * getters and setters. It has no ORMLite annotations and does not extend Table, so nothing in this
 * class maps it to a database table.
 */
package com.lorrevio.erp.db.model;

public class ERPMTSPDAROTAS {

    /**
     * All five values are kept as String, while the ORMLite entities beside it store their ids as
     * long. Callers comparing against those must convert, and null means a value was never set.
     */
    private String AREAATUACAOID;
    private String CLIENTEID;
    private String CODVEND;
    private String REGIAOID;
    private String ROTAID;

    public ERPMTSPDAROTAS() {
    }

    public String getAREAATUACAOID() {
        return AREAATUACAOID;
    }

    public String getCLIENTEID() {
        return CLIENTEID;
    }

    public String getCODVEND() {
        return CODVEND;
    }

    public String getREGIAOID() {
        return REGIAOID;
    }

    public String getROTAID() {
        return ROTAID;
    }


    public void setAREAATUACAOID(String AREAATUACAOID) {
        this.AREAATUACAOID = AREAATUACAOID;
    }

    public void setCLIENTEID(String CLIENTEID) {
        this.CLIENTEID = CLIENTEID;
    }

    public void setCODVEND(String CODVEND) {
        this.CODVEND = CODVEND;
    }

    public void setREGIAOID(String REGIAOID) {
        this.REGIAOID = REGIAOID;
    }

    public void setROTAID(String ROTAID) {
        this.ROTAID = ROTAID;
    }
}
