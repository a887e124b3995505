/*
 * Maps one TBRDV row through ORMLite: an amount, an account plan code, two dates, notes, and
 * confirmed and sent flags, keyed by RDVID. Every column except OBSERVACOES is declared not null.
 * The key is assigned directly through its setter rather than built from other fields.
 */
package com.lorrevio.erp.db.model;

import com.j256.ormlite.field.DatabaseField;

/**
 * Table Model - TBRDV
 */
public class TBRDV
    extends Table
{

    /**
     * The long and double fields default to zero, so they always hold a value. The Date and
     * Boolean fields stay null until set and need a value before the row is stored, because their
     * columns are declared not null.
     */
    @DatabaseField(canBeNull = false)
    private long CODPLANOCONTAS;
    @DatabaseField(canBeNull = false)
    private Boolean CONFIRMADO;
    @DatabaseField(canBeNull = false)
    private java.util.Date DATA;
    @DatabaseField(canBeNull = false)
    private java.util.Date DATACAD;
    @DatabaseField(canBeNull = false)
    private Boolean ENVIADO;
    @DatabaseField
    private String OBSERVACOES;
    @DatabaseField(canBeNull = false, id = true)
    private long RDVID;
    @DatabaseField(canBeNull = false)
    private double VALOR;

    public final long getCODPLANOCONTAS() {
        return CODPLANOCONTAS;
    }

    public final java.util.Date getDATA() {
        return DATA;
    }

    public final java.util.Date getDATACAD() {
        return DATACAD;
    }

    public final String getOBSERVACOES() {
        return OBSERVACOES;
    }

    public final long getRDVID() {
        return RDVID;
    }

    public final double getVALOR() {
        return VALOR;
    }

    /**
     * Returns the boxed flag as stored, so it is null on an object whose flag was never set or
     * loaded.
     */
    public Boolean isCONFIRMADO() {
        return CONFIRMADO;
    }

    public Boolean isENVIADO() {
        return ENVIADO;
    }

    public final void setCODPLANOCONTAS(long CODPLANOCONTAS) {
        this.CODPLANOCONTAS = CODPLANOCONTAS;
    }

    public void setCONFIRMADO(Boolean CONFIRMADO) {
        this.CONFIRMADO = CONFIRMADO;
    }

    public final void setDATA(java.util.Date DATA) {
        this.DATA = DATA;
    }

    public final void setDATACAD(java.util.Date DATACAD) {
        this.DATACAD = DATACAD;
    }

    public void setENVIADO(Boolean ENVIADO) {
        this.ENVIADO = ENVIADO;
    }

    public final void setOBSERVACOES(String OBSERVACOES) {
        this.OBSERVACOES = OBSERVACOES;
    }

    public final void setRDVID(long RDVID) {
        this.RDVID = RDVID;
    }

    public final void setVALOR(double VALOR) {
        this.VALOR = VALOR;
    }
}
