/*
 * Maps one TBUF row through ORMLite: a percentage value and a boolean flag keyed by the UF string.
 * All three columns are declared not null, and the key is set directly through setUF.
 */
package com.lorrevio.erp.db.model;

import com.j256.ormlite.field.DatabaseField;

/**
 * Table Model - TBUF
 */
public class TBUF
    extends Table
{

    @DatabaseField(canBeNull = false)
    private Boolean ATENDIDO;
    @DatabaseField(canBeNull = false)
    private double PERCEMBUTIDO;
    @DatabaseField(canBeNull = false, id = true)
    private String UF;

    public double getPERCEMBUTIDO() {
        return PERCEMBUTIDO;
    }

    public String getUF() {
        return UF;
    }

    /**
     * Returns the boxed flag, which is null until setATENDIDO runs or ORMLite loads it.
     */
    public Boolean isATENDIDO() {
        return ATENDIDO;
    }

    public void setATENDIDO(Boolean ATENDIDO) {
        this.ATENDIDO = ATENDIDO;
    }

    public void setPERCEMBUTIDO(double PERCEMBUTIDO) {
        this.PERCEMBUTIDO = PERCEMBUTIDO;
    }

    public void setUF(String UF) {
        this.UF = UF;
    }
}
