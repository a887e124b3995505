/*
 * Maps a row pairing a client with a CODFORMAPAG code and an active flag. A string key is rebuilt
 * from those two numbers by their setters.
 */
package com.lorrevio.erp.db.model;

import com.j256.ormlite.field.DatabaseField;

public class TBCLIFMAPAG extends Table {

    @DatabaseField(id=true,canBeNull = false)
    private String ID;

    /**
     * Primitive boolean, so a new object starts as false.
     */
    @DatabaseField(canBeNull = false)
    private boolean ATIVO;

    @DatabaseField(canBeNull = false)
    private long CLIENTEID;

    @DatabaseField
    private long CODFORMAPAG;


    /**
     * CLIENTEID 8 and CODFORMAPAG 2 give "8/2". Both parts are primitive longs, so an unset part
     * appears as "0", never "null".
     */
    private void updateID(){
        this.ID = this.CLIENTEID+"/"+this.CODFORMAPAG;
    }
    public boolean isATIVO() {
        return ATIVO;
    }
    public void setATIVO(boolean ATIVO) {
        this.ATIVO = ATIVO;
    }
    public long getCLIENTEID() {
        return CLIENTEID;
    }
    public void setCLIENTEID(long CLIENTEID) {
        this.CLIENTEID = CLIENTEID;
        updateID();
    }
    public long getCODFORMAPAG() {
        return CODFORMAPAG;
    }
    public void setCODFORMAPAG(long CODFORMAPAG) {
        this.CODFORMAPAG = CODFORMAPAG;
        updateID();
    }
    public String getID() {
        return ID;
    }

}
