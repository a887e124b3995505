/*
 * Maps a row assigning a client to a CODVEND value, along with four more numeric columns: UNEGID,
 * AREAATUACAOID, REGIAOID and ROTAID. The string key is rebuilt only from CLIENTEID and CODVEND.
 * Rows that differ only in the other four columns therefore share a key and cannot coexist.
 */
package com.lorrevio.erp.db.model;

import com.j256.ormlite.field.DatabaseField;

public class TBCLIVEN extends Table {

    @DatabaseField(canBeNull = false ,id=true)
    private String ID ;

    @DatabaseField(canBeNull = false)
    private Boolean ATIVO;

    @DatabaseField(canBeNull = false)
    private long CLIENTEID;

    @DatabaseField(canBeNull = false)
    private long CODVEND;

    @DatabaseField(canBeNull = false)
    private long UNEGID;

    @DatabaseField(canBeNull = false)
    private long AREAATUACAOID;

    @DatabaseField(canBeNull = false)
    private long REGIAOID;

    @DatabaseField(canBeNull = false)
    private long ROTAID;

    /**
     * CLIENTEID 30 and CODVEND 4 give "30/4". Changing REGIAOID or ROTAID later leaves the key
     * unchanged.
     */
    private void updateID(){
        this.ID = this.CLIENTEID+"/"+this.CODVEND;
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

    public long getCODVEND() {
        return CODVEND;
    }

    public void setCODVEND(long CODVEND) {
        this.CODVEND = CODVEND;
        updateID();
    }

    public long getUNEGID() {
        return UNEGID;
    }

    /**
     * Plain column setter that triggers no key rebuild, because UNEGID is not part of ID. The same
     * holds for the three setters below.
     */
    public void setUNEGID(long UNEGID) {
        this.UNEGID = UNEGID;
    }

    public long getAREAATUACAOID() {
        return AREAATUACAOID;
    }

    public void setAREAATUACAOID(long AREAATUACAOID) {
        this.AREAATUACAOID = AREAATUACAOID;
    }

    public long getREGIAOID() {
        return REGIAOID;
    }

    public void setREGIAOID(long REGIAOID) {
        this.REGIAOID = REGIAOID;
    }

    public long getROTAID() {
        return ROTAID;
    }

    public void setROTAID(long ROTAID) {
        this.ROTAID = ROTAID;
    }

    public String getID() {
        return ID;
    }

}
