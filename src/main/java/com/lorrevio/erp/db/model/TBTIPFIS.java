/*
 * Maps one TBTIPFIS row through ORMLite: a description, a percentage value and an active flag
 * keyed by CODTIPOFISCAL. All four columns are declared not null, and the key is set directly
 * through its setter.
 */
package com.lorrevio.erp.db.model;

import com.j256.ormlite.field.DatabaseField;

/**
 * Table Model - TBTIPFIS
 */
public class TBTIPFIS
    extends Table
{

    /**
     * Boxed, so ATIVO stays null until set or loaded. It must be given a value before saving
     * because its column is declared not null.
     */
    @DatabaseField(canBeNull = false)
    private Boolean ATIVO;
    @DatabaseField(canBeNull = false, id = true)
    private long CODTIPOFISCAL;
    @DatabaseField(canBeNull = false)
    private String DSCTIPOFISCAL;
    @DatabaseField(canBeNull = false)
    private double PERCEMBUTIDO;

    public long getCODTIPOFISCAL() {
        return CODTIPOFISCAL;
    }

    public String getDSCTIPOFISCAL() {
        return DSCTIPOFISCAL;
    }

    public double getPERCEMBUTIDO() {
        return PERCEMBUTIDO;
    }

    public Boolean isATIVO() {
        return ATIVO;
    }

    public void setATIVO(Boolean ATIVO) {
        this.ATIVO = ATIVO;
    }

    public void setCODTIPOFISCAL(long CODTIPOFISCAL) {
        this.CODTIPOFISCAL = CODTIPOFISCAL;
    }

    public void setDSCTIPOFISCAL(String DSCTIPOFISCAL) {
        this.DSCTIPOFISCAL = DSCTIPOFISCAL;
    }

    public void setPERCEMBUTIDO(double PERCEMBUTIDO) {
        this.PERCEMBUTIDO = PERCEMBUTIDO;
    }
}
