/*
 * Maps one TBVENBEM row through ORMLite: product code, vendor code, item number, two dates, a type
 * description, a note, quantity, value and a boolean flag. The primary key ID has no setter of its
 * own. setCODVEND, setCODPROD and setITEM each rebuild it from those three fields, so it follows
 * them whatever order they are set in. No other field affects the key.
 */
package com.lorrevio.erp.db.model;

import com.j256.ormlite.field.DatabaseField;

/**
 * Table Model - TBVENBEM
 */
public class TBVENBEM
    extends Table
{

    @DatabaseField
    private String CODPROD;
    @DatabaseField
    private long CODVEND;
    @DatabaseField
    private java.util.Date DATAEMPFINAL;
    @DatabaseField
    private java.util.Date DATAEMPINICIAL;
    @DatabaseField
    private String DSCTIPOBEM;
    /**
     * Primary key, null until one of the three key setters runs.
     */
    @DatabaseField(id = true)
    private String ID;
    @DatabaseField
    private long ITEM;
    @DatabaseField
    private String OBSERVACAOITEM;
    @DatabaseField
    private double QUANT;
    @DatabaseField
    private double VALOR;
    @DatabaseField
    private Boolean VALVEND;

    /**
     * For CODVEND 7, CODPROD "P10" and ITEM 2 the key is "7/P10/2". If CODPROD is still null when
     * CODVEND or ITEM is set first, the interim key is "7/null/0", and it is corrected once the
     * remaining setters run.
     */
    private void updateID() {
        this.ID = CODVEND + "/" + CODPROD + "/" + ITEM;
    }

    public String getCODPROD() {
        return CODPROD;
    }

    public long getCODVEND() {
        return CODVEND;
    }

    public java.util.Date getDATAEMPFINAL() {
        return DATAEMPFINAL;
    }

    public java.util.Date getDATAEMPINICIAL() {
        return DATAEMPINICIAL;
    }

    public String getDSCTIPOBEM() {
        return DSCTIPOBEM;
    }

    public String getID() {
        return ID;
    }

    public long getITEM() {
        return ITEM;
    }

    public String getOBSERVACAOITEM() {
        return OBSERVACAOITEM;
    }

    public double getQUANT() {
        return QUANT;
    }

    public double getVALOR() {
        return VALOR;
    }

    /**
     * Returns the boxed flag as stored, so it is null until set or loaded.
     */
    public Boolean isVALVEND() {
        return VALVEND;
    }

    public void setCODPROD(String CODPROD) {
        this.CODPROD = CODPROD;
        this.updateID();
    }

    public void setCODVEND(long CODVEND) {
        this.CODVEND = CODVEND;
        this.updateID();
    }

    public void setDATAEMPFINAL(java.util.Date DATAEMPFINAL) {
        this.DATAEMPFINAL = DATAEMPFINAL;
    }

    public void setDATAEMPINICIAL(java.util.Date DATAEMPINICIAL) {
        this.DATAEMPINICIAL = DATAEMPINICIAL;
    }

    public void setDSCTIPOBEM(String DSCTIPOBEM) {
        this.DSCTIPOBEM = DSCTIPOBEM;
    }

    public void setITEM(long ITEM) {
        this.ITEM = ITEM;
        this.updateID();
    }

    public void setOBSERVACAOITEM(String OBSERVACAOITEM) {
        this.OBSERVACAOITEM = OBSERVACAOITEM;
    }

    public void setQUANT(double QUANT) {
        this.QUANT = QUANT;
    }

    public void setVALOR(double VALOR) {
        this.VALOR = VALOR;
    }

    public void setVALVEND(Boolean VALVEND) {
        this.VALVEND = VALVEND;
    }
}
