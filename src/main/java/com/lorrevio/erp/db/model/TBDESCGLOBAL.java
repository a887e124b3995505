/*
 * Maps a row keyed by COMISSAOID, holding an active flag and two double values, DESCONTO and
 * COMISSAO_VENDEDOR.
 */
package com.lorrevio.erp.db.model;

import com.j256.ormlite.field.DatabaseField;

public class TBDESCGLOBAL extends Table {
    @DatabaseField(id = true)
    private long COMISSAOID;

    @DatabaseField
    private Boolean ATIVO;

    @DatabaseField
    private double DESCONTO;

    @DatabaseField
    private double COMISSAO_VENDEDOR;

    public long getCOMISSAOID() {
        return COMISSAOID;
    }

    public void setCOMISSAOID(long COMISSAOID) {
        this.COMISSAOID = COMISSAOID;
    }

    /**
     * Treats a null stored flag as false, so only a stored true returns true and callers never hit
     * an unboxing NullPointerException.
     */
    public boolean isATIVO() {
        return ATIVO != null && ATIVO;
    }

    public void setATIVO(Boolean ATIVO) {
        this.ATIVO = ATIVO;
    }

    public double getDESCONTO() {
        return DESCONTO;
    }

    public void setDESCONTO(double DESCONTO) {
        this.DESCONTO = DESCONTO;
    }

    public double getCOMISSAO_VENDEDOR() {
        return COMISSAO_VENDEDOR;
    }

    public void setCOMISSAO_VENDEDOR(double COMISSAO_VENDEDOR) {
        this.COMISSAO_VENDEDOR = COMISSAO_VENDEDOR;
    }
}
