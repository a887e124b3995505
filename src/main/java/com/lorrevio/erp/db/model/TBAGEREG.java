/*
 * ORMLite entity for a three-column table keyed by REGIAOID, every column declared non-nullable.
 * It has an explicit no-argument constructor for ORMLite to build rows.
 */
package com.lorrevio.erp.db.model;

import com.j256.ormlite.field.DatabaseField;

public class TBAGEREG extends Table {

    @DatabaseField( canBeNull = false)
    private Boolean ATIVO;
    @DatabaseField( canBeNull = false)
    private String DSCREGIAO;
    @DatabaseField(canBeNull = false, id = true)
    private long REGIAOID;

    public TBAGEREG() {
    }

    public String getDSCREGIAO() {
        return DSCREGIAO;
    }

    public long getREGIAOID() {
        return REGIAOID;
    }

    /**
     * Returns the boxed ATIVO directly. An unset value is null despite canBeNull = false, which
     * constrains only the column, not the object.
     */
    public Boolean isATIVO() {
        return ATIVO;
    }

    public void setATIVO(Boolean ATIVO) {
        this.ATIVO = ATIVO;
    }

    public void setDSCREGIAO(String DSCREGIAO) {
        this.DSCREGIAO = DSCREGIAO;
    }

    public void setREGIAOID(long REGIAOID) {
        this.REGIAOID = REGIAOID;
    }
}
