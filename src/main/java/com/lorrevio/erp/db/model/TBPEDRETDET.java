/*
 * Maps an ORMLite row whose string key ID combines CODGERPEDIDO, NUMITEM and CODPROD. The row also
 * holds requested and attended quantities, a unit price, a discount percentage, a status text and
 * their CONVERT_ counterparts. The three key setters rebuild ID after storing their value. All
 * other accessors are plain, and many are final, so subclasses cannot override them.
 */
package com.lorrevio.erp.db.model;

import com.j256.ormlite.field.DatabaseField;

public class TBPEDRETDET extends Table {
    @DatabaseField
    private long CODGERPEDIDO;
    @DatabaseField
    private String CODPROD;
    @DatabaseField
    private double CONVERT_ITEMQUANTATD;
    @DatabaseField
    private double CONVERT_ITEMQUANTPED;
    @DatabaseField
    private long CONVERT_UNIDADEID;
    @DatabaseField
    private double CONVERT_VALUNIT;
    @DatabaseField
    private String DSCCODPEDIDOSTATUS;
    /**
     * Declared as the key but not marked non-null. It stays null until one of the three key
     * setters runs.
     */
    @DatabaseField(id = true)
    private String ID;
    @DatabaseField
    private double ITEMPERDESC;
    @DatabaseField
    private double ITEMQUANTATD;
    @DatabaseField
    private double ITEMQUANTPED;
    @DatabaseField
    private int NUMITEM;
    @DatabaseField
    private double VALUNIT;

    /**
     * Joins the parts with slashes: CODGERPEDIDO 88, NUMITEM 2 and CODPROD "A10" give "88/2/A10".
     * String concatenation renders a null CODPROD as "null", so "88/2/null" results until the
     * product code is set.
     */
    private void updateID() {
        ID = CODGERPEDIDO + "/" + NUMITEM + "/" + CODPROD;
    }

    public final long getCODGERPEDIDO() { return CODGERPEDIDO; }
    public final String getCODPROD() { return CODPROD; }
    public double getCONVERT_ITEMQUANTATD() { return CONVERT_ITEMQUANTATD; }
    public double getCONVERT_ITEMQUANTPED() { return CONVERT_ITEMQUANTPED; }
    public long getCONVERT_UNIDADEID() { return CONVERT_UNIDADEID; }
    public double getCONVERT_VALUNIT() { return CONVERT_VALUNIT; }
    public final String getDSCCODPEDIDOSTATUS() { return DSCCODPEDIDOSTATUS; }
    public String getID() { return ID; }
    public final double getITEMPERDESC() { return ITEMPERDESC; }
    public final double getITEMQUANTATD() { return ITEMQUANTATD; }
    public final double getITEMQUANTPED() { return ITEMQUANTPED; }
    public final int getNUMITEM() { return NUMITEM; }
    public final double getVALUNIT() { return VALUNIT; }

    public final void setCODGERPEDIDO(long value) {
        CODGERPEDIDO = value;
        updateID();
    }

    public final void setCODPROD(String value) {
        CODPROD = value;
        updateID();
    }

    public void setCONVERT_ITEMQUANTATD(double value) { CONVERT_ITEMQUANTATD = value; }
    public void setCONVERT_ITEMQUANTPED(double value) { CONVERT_ITEMQUANTPED = value; }
    public void setCONVERT_UNIDADEID(long value) { CONVERT_UNIDADEID = value; }
    public void setCONVERT_VALUNIT(double value) { CONVERT_VALUNIT = value; }

    public final void setDSCCODPEDIDOSTATUS(String value) { DSCCODPEDIDOSTATUS = value; }
    public final void setITEMPERDESC(double value) { ITEMPERDESC = value; }
    public final void setITEMQUANTATD(double value) { ITEMQUANTATD = value; }
    public final void setITEMQUANTPED(double value) { ITEMQUANTPED = value; }

    /**
     * Rebuilds ID, so after any of the three key setters the key matches the current values of all
     * three parts.
     */
    public final void setNUMITEM(int value) {
        NUMITEM = value;
        updateID();
    }

    public final void setVALUNIT(double value) { VALUNIT = value; }
}
