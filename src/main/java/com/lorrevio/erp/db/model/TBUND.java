/*
 * Maps one TBUND row through ORMLite: an abbreviation and an active flag keyed by UNIDADEID. All
 * three columns are declared not null, and the key is set directly through its setter.
 */
package com.lorrevio.erp.db.model;

import com.j256.ormlite.field.DatabaseField;

/**
 * Table Model - TBUND
 */
public class TBUND
    extends Table
{

    @DatabaseField(canBeNull = false)
    private Boolean ATIVO;
    @DatabaseField(canBeNull = false)
    private String SLGUNIDADE;
    @DatabaseField(canBeNull = false, id = true)
    private long UNIDADEID;

    public String getSLGUNIDADE() {
        return SLGUNIDADE;
    }

    public long getUNIDADEID() {
        return UNIDADEID;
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

    public void setSLGUNIDADE(String SLGUNIDADE) {
        this.SLGUNIDADE = SLGUNIDADE;
    }

    public void setUNIDADEID(long UNIDADEID) {
        this.UNIDADEID = UNIDADEID;
    }
}
