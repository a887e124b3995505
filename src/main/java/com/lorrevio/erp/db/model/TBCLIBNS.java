/*
 * Maps a row linking a client to a CODPROD value with a required active flag. Its string key ID is
 * rebuilt whenever either setCLIENTEID or setCODPROD runs.
 */
package com.lorrevio.erp.db.model;

import com.j256.ormlite.field.DatabaseField;

public class TBCLIBNS extends Table {

    @DatabaseField(canBeNull = false, id = true)
    private String ID;

    @DatabaseField(canBeNull = false)
    private Boolean ATIVO ;

    @DatabaseField(canBeNull = false)
    private long CLIENTEID ;

    @DatabaseField(canBeNull = false)
    private String CODPROD ;

    /**
     * Builds the key by string concatenation, so CLIENTEID 8 and CODPROD "A12" give "8/A12". While
     * CODPROD is still null, the key reads "8/null".
     */
    private void updateID(){
        this.ID = this.CLIENTEID+"/"+this.CODPROD;
    }


    public Boolean isATIVO() {
        return ATIVO;
    }

    public void setATIVO(Boolean ATIVO) {
        this.ATIVO = ATIVO;
    }

    public long getCLIENTEID() {
        return CLIENTEID;
    }

    public void setCLIENTEID(long CLIENTEID) {
        this.CLIENTEID = CLIENTEID;
        updateID();
    }

    public String getCODPROD() {
        return CODPROD;
    }

    public void setCODPROD(String CODPROD) {
        this.CODPROD = CODPROD;
        updateID();
    }

    public String getID() {
        return ID;
    }


}
