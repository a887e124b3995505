/*
 * ORMLite entity keyed by ROTAID with four non-nullable columns, including the int DIASEMANA, each
 * reached through a getter and setter.
 */
package com.lorrevio.erp.db.model;

import com.j256.ormlite.field.DatabaseField;

public class TBAGEROT extends Table {

    @DatabaseField( canBeNull = false)
    private Boolean ATIVO;
    /**
     * DIASEMANA is stored as an int with no range check here; whatever numbering callers use is
     * written as given.
     */
    @DatabaseField( canBeNull = false)
    private int DIASEMANA;
    @DatabaseField( canBeNull = false)
    private String DSCROTA;
    @DatabaseField(canBeNull = false, id = true)
    private long ROTAID;

    public TBAGEROT() {
    }

    public int getDIASEMANA() {
        return DIASEMANA;
    }

    public String getDSCROTA() {
        return DSCROTA;
    }

    public long getROTAID() {
        return ROTAID;
    }

    /**
     * Hands back the boxed Boolean, so unboxing it without a null check can throw
     * NullPointerException.
     */
    public Boolean isATIVO() {
        return ATIVO;
    }

    public void setATIVO(Boolean ATIVO) {
        this.ATIVO = ATIVO;
    }

    public void setDIASEMANA(int DIASEMANA) {
        this.DIASEMANA = DIASEMANA;
    }

    public void setDSCROTA(String DSCROTA) {
        this.DSCROTA = DSCROTA;
    }

    public void setROTAID(long ROTAID) {
        this.ROTAID = ROTAID;
    }
}
