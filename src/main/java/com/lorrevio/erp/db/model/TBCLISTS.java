/*
 * Maps a status row keyed by the numeric STATUSID, with a required description and a required
 * BLOQUEADO flag.
 */
package com.lorrevio.erp.db.model;

import com.j256.ormlite.field.DatabaseField;

public class TBCLISTS extends Table {

    @DatabaseField(canBeNull = false , id=true)
    private long STATUSID;

    @DatabaseField(canBeNull = false)
    private String DSCSTATUS;

    @DatabaseField(canBeNull = false)
    private Boolean BLOQUEADO ;


    /**
     * Returns the boxed flag as held. An object built in code holds null until setBLOQUEADO runs,
     * despite the column being non-null.
     */
    public Boolean isBLOQUEADO() {
        return BLOQUEADO;
    }

    public void setBLOQUEADO(Boolean BLOQUEADO) {
        this.BLOQUEADO = BLOQUEADO;
    }

    public String getDSCSTATUS() {
        return DSCSTATUS;
    }

    public void setDSCSTATUS(String DSCSTATUS) {
        this.DSCSTATUS = DSCSTATUS;
    }

    public long getSTATUSID() {
        return STATUSID;
    }

    public void setSTATUSID(long STATUSID) {
        this.STATUSID = STATUSID;
    }


}
