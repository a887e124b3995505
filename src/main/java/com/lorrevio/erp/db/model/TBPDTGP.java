/*
 * Maps a row linking a product code to a group-type number, keyed by a String ID that setCODPROD
 * and setTIPGRUPOID rebuild whenever either value changes.
 */
package com.lorrevio.erp.db.model;

import com.j256.ormlite.field.DatabaseField;

public class TBPDTGP extends Table {

    public TBPDTGP() {
        super();
    }

    @DatabaseField(id = true)
    private String ID;

    @DatabaseField
    private String CODPROD;

    @DatabaseField
    private long TIPGRUPOID;

    @DatabaseField
    private Boolean ATIVO;

    public void setCODPROD(String CODPROD) {
        this.CODPROD = CODPROD;
        updateID();
    }

    public void setTIPGRUPOID(long TIPGRUPOID) {
        this.TIPGRUPOID = TIPGRUPOID;
        updateID();
    }

    public void setATIVO(Boolean ATIVO) {
        this.ATIVO = ATIVO;
    }

    public String getID() {
        return ID;
    }

    /**
     * Being public, this can also run outside the setters. CODPROD "P1" with TIPGRUPOID 4 gives
     * "P1/4", and before setCODPROD it reads "null/4".
     */
    public void updateID() {
        ID = CODPROD + "/" + TIPGRUPOID;
    }

    public String getCODPROD() {
        return CODPROD;
    }

    public Boolean getATIVO() {
        return ATIVO;
    }

    public long getTIPGRUPOID() {
        return TIPGRUPOID;
    }
}
