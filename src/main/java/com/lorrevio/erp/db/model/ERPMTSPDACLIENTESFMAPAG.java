/*
 * Pairs a CLIENTEID and a CODVEND with one CODFORMAPAG as three nullable Strings; setters
 * overwrite and getters return the stored values unchanged. The field names match
 * ERPMTSPDACLIENTES, but no link between instances is enforced.
 */
package com.lorrevio.erp.db.model;

public class ERPMTSPDACLIENTESFMAPAG {

    private String CLIENTEID;
    private String CODFORMAPAG;
    private String CODVEND;

    public String getCLIENTEID() {
        return CLIENTEID;
    }

    public String getCODFORMAPAG() {
        return CODFORMAPAG;
    }

    public String getCODVEND() {
        return CODVEND;
    }

    public void setCLIENTEID(String CLIENTEID) {
        this.CLIENTEID = CLIENTEID;
    }

    public void setCODFORMAPAG(String CODFORMAPAG) {
        this.CODFORMAPAG = CODFORMAPAG;
    }

    public void setCODVEND(String CODVEND) {
        this.CODVEND = CODVEND;
    }
}
