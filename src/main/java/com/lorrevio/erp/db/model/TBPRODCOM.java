/*
 * Maps one TBPRODCOM row through ORMLite: a product code, item number, discount, vendor commission
 * and active flag. The primary key ID has no setter of its own. The CODPROD, ITEM and DESCONTO
 * setters each rebuild it from all three fields, so the key matches those fields whatever order
 * they are set in.
 */
package com.lorrevio.erp.db.model;

import com.j256.ormlite.field.DatabaseField;

/**
 * Table Model - TBPRODCOM
 */
public class TBPRODCOM
    extends Table
{

    @DatabaseField
    private Boolean ATIVO;
    @DatabaseField
    private String CODPROD;
    @DatabaseField
    private double COMISSAOVENDEDOR;
    @DatabaseField
    private double DESCONTO;
    @DatabaseField(id = true)
    private String ID;
    @DatabaseField
    private int ITEM;

    /**
     * Joins the three key fields with slashes. For CODPROD "A1", ITEM 3 and DESCONTO 5.0 the key
     * is "A1/3/5.0"; a CODPROD never set shows as "null".
     */
    private void updateID() {
        ID = CODPROD + "/" + ITEM + "/" + DESCONTO;
    }

    public String getCODPROD() {
        return CODPROD;
    }

    public double getCOMISSAOVENDEDOR() {
        return COMISSAOVENDEDOR;
    }

    public double getDESCONTO() {
        return DESCONTO;
    }

    public String getID() {
        return ID;
    }

    public int getITEM() {
        return ITEM;
    }

    public Boolean isATIVO() {
        return ATIVO;
    }

    public void setATIVO(Boolean ATIVO) {
        this.ATIVO = ATIVO;
    }

    public void setCODPROD(String codprod) {
        this.CODPROD = codprod;
        this.updateID();
    }

    public void setCOMISSAOVENDEDOR(double COMISSAOVENDEDOR) {
        this.COMISSAOVENDEDOR = COMISSAOVENDEDOR;
    }

    public void setDESCONTO(double DESCONTO) {
        this.DESCONTO = DESCONTO;
        this.updateID();
    }

    public void setITEM(int ITEM) {
        this.ITEM = ITEM;
        this.updateID();
    }
}
