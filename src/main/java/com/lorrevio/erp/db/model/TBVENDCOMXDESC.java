/*
 * Maps one TBVENDCOMXDESC row through ORMLite: a discount range, a type id and a product line id,
 * all declared not null. The primary key ID is built from all four fields, and each of their
 * setters rebuilds it. The key therefore matches the fields whatever order they are set in.
 */
package com.lorrevio.erp.db.model;

import com.j256.ormlite.field.DatabaseField;

/**
 * Table Model - TBVENDCOMXDESC
 */
public class TBVENDCOMXDESC
    extends Table
{

    @DatabaseField(canBeNull = false)
    private double DESCATE;
    @DatabaseField(canBeNull = false)
    private double DESCDE;
    @DatabaseField(canBeNull = false, id = true)
    private String ID;
    @DatabaseField(canBeNull = false)
    private long METATIPOID;
    @DatabaseField(canBeNull = false)
    private long PRODUTOLINHAID;

    /**
     * Doubles use Java's default text form. DESCDE 0, DESCATE 10, METATIPOID 2 and PRODUTOLINHAID
     * 5 give "0.0/10.0/2/5", so whole numbers always carry ".0".
     */
    private void updateID() {
        this.ID = DESCDE + "/" + DESCATE + "/" + METATIPOID + "/" + PRODUTOLINHAID;
    }

    public final double getDESCATE() {
        return DESCATE;
    }

    public final double getDESCDE() {
        return DESCDE;
    }

    public String getID() {
        return ID;
    }

    public final long getMETATIPOID() {
        return METATIPOID;
    }

    public final long getPRODUTOLINHAID() {
        return PRODUTOLINHAID;
    }

    public final void setDESCATE(double DESCATE) {
        this.DESCATE = DESCATE;
        this.updateID();
    }

    public final void setDESCDE(double DESCDE) {
        this.DESCDE = DESCDE;
        this.updateID();
    }

    public final void setMETATIPOID(long METATIPOID) {
        this.METATIPOID = METATIPOID;
        this.updateID();
    }

    public final void setPRODUTOLINHAID(long PRODUTOLINHAID) {
        this.PRODUTOLINHAID = PRODUTOLINHAID;
        this.updateID();
    }
}
