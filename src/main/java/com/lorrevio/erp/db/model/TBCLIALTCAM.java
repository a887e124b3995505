/*
 * Maps one database row keyed by a string built from CLIENTEIDID and CODCAMPO, with a required
 * ATUALIZAR flag and an optional INFNOVA value. Setting either key part rebuilds ID, so both
 * setters must run before the row is stored.
 */
package com.lorrevio.erp.db.model;

import com.j256.ormlite.field.DatabaseField;

public class TBCLIALTCAM extends Table {

    @DatabaseField(canBeNull=false,id=true)
    private String ID;

    @DatabaseField(canBeNull=false)
    private Boolean ATUALIZAR;

    @DatabaseField(canBeNull=false)
    private int CODCAMPO;

    @DatabaseField(canBeNull=false)
    private long CLIENTEIDID;

    @DatabaseField()
    private String INFNOVA;


    /**
     * Joins the two parts with a slash. For example, CLIENTEIDID 42 and CODCAMPO 7 give "42/7".
     * Because both are primitives that start at 0, calling only setCODCAMPO(7) gives "0/7".
     */
    private void updateID(){
        this.ID = this.CLIENTEIDID+"/"+this.CODCAMPO;
    }
    public Boolean isATUALIZAR() {
        return ATUALIZAR;
    }
    public void setATUALIZAR(Boolean ATUALIZAR) {
        this.ATUALIZAR = ATUALIZAR;
    }
    public int getCODCAMPO() {
        return CODCAMPO;
    }
    public void setCODCAMPO(int CODCAMPO) {
        this.CODCAMPO = CODCAMPO;
        updateID();
    }
    public long getCLIENTEIDID() {
        return CLIENTEIDID;
    }
    public void setCLIENTEIDID(long CLIENTEIDID) {
        this.CLIENTEIDID = CLIENTEIDID;
        updateID();
    }
    public String getINFNOVA() {
        return INFNOVA;
    }
    public void setINFNOVA(String INFNOVA) {
        this.INFNOVA = INFNOVA;
    }
    public String getID() {
        return ID;
    }



}
