/*
 * Carries four text values, CLIENTEIDID, CODCAMPO, CODVEND and INFNOVA, set and read through plain
 * accessors with no validation. Every field starts null, and a getter returns exactly what its
 * setter last stored.
 */
package com.lorrevio.erp.db.model;

public class ERPMTSPDACLIENTESALTCAMPOS {

    private String CLIENTEIDID;
    private String CODCAMPO;
    private String CODVEND;
    private String INFNOVA;



    public String getCLIENTEIDID() {
        return CLIENTEIDID;
    }

    public String getCODCAMPO() {
        return CODCAMPO;
    }

    public String getCODVEND() {
        return CODVEND;
    }

    public String getINFNOVA() {
        return INFNOVA;
    }

    public void setCLIENTEIDID(String CLIENTEIDID) {
        this.CLIENTEIDID = CLIENTEIDID;
    }

    public void setCODCAMPO(String CODCAMPO) {
        this.CODCAMPO = CODCAMPO;
    }

    public void setCODVEND(String CODVEND) {
        this.CODVEND = CODVEND;
    }

    public void setINFNOVA(String INFNOVA) {
        this.INFNOVA = INFNOVA;
    }
}
