/*
 * Maps one TBRED row through ORMLite: a description and an active flag keyed by REDEID, with all
 * three columns declared not null and the key set directly.
 */
package com.lorrevio.erp.db.model;

import com.j256.ormlite.field.DatabaseField;

/**
 * Table Model - TBRED
 */
public class TBRED
    extends Table
{

    @DatabaseField(canBeNull = false)
    private Boolean ATIVO;
    @DatabaseField(canBeNull = false)
    private String DSCREDE;
    @DatabaseField(canBeNull = false, id = true)
    private long REDEID;

    public String getDSCREDE() {
        return DSCREDE;
    }

    public long getREDEID() {
        return REDEID;
    }

    /**
     * Returns the boxed flag, which is null until setATIVO runs or ORMLite loads it.
     */
    public Boolean isATIVO() {
        return ATIVO;
    }

    public void setATIVO(Boolean ATIVO) {
        this.ATIVO = ATIVO;
    }

    public void setDSCREDE(String DSCREDE) {
        this.DSCREDE = DSCREDE;
    }

    public void setREDEID(long REDEID) {
        this.REDEID = REDEID;
    }
}
