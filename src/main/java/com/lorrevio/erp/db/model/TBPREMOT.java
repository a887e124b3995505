/*
 * Maps a pairing of CODGERPEDIDO and CODMOTIVO through ORMLite, keyed by a string ID that both
 * setters rebuild; no column here is declared non-null.
 */
package com.lorrevio.erp.db.model;

import com.j256.ormlite.field.DatabaseField;

public class TBPREMOT extends Table {
    @DatabaseField
    private long    CODGERPEDIDO;
    @DatabaseField
    private long    CODMOTIVO;
    @DatabaseField(id = true)
    private String  ID;
    
    /**
     * Builds the key as CODGERPEDIDO, a slash, then CODMOTIVO, so 1520 and 7 give "1520/7"; ID
     * stays null until either setter runs.
     */
    private void updateID() {
        this.ID             =   String.valueOf(this.CODGERPEDIDO) + "/" +
                                String.valueOf(this.CODMOTIVO);
    }
    
    public long getCODGERPEDIDO() {
        return this.CODGERPEDIDO;
    }

    public long getCODMOTIVO() {
        return this.CODMOTIVO;
    }

    public String getID() {
        return this.ID;
    }

    public void setCODGERPEDIDO(long CODGERPEDIDO) {
        this.CODGERPEDIDO       =   CODGERPEDIDO;
        updateID();
    }

    public void setCODMOTIVO(long CODMOTIVO) {
        this.CODMOTIVO          =   CODMOTIVO;
        updateID();
    }
}
