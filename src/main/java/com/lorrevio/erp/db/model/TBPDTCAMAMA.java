/*
 * Holds one ORMLite-mapped row tying a product code to a numeric campaign key, with an item
 * number, a quantity and a discount. Its String primary key is rebuilt from those two keys each
 * time either of their setters runs, so the key stays in step with them. NUMITEM, QUANTIDADE and
 * DESCONTO take no part in it.
 */
package com.lorrevio.erp.db.model;

import com.j256.ormlite.field.DatabaseField;

public class TBPDTCAMAMA extends Table {
    @DatabaseField(canBeNull = false)
    private long PRODCAMPID;

    @DatabaseField(canBeNull = false)
    private String CODPROD;

    @DatabaseField(canBeNull = false)
    private long NUMITEM;

    @DatabaseField(canBeNull = false)
    private double QUANTIDADE;

    @DatabaseField(canBeNull = false)
    private double DESCONTO;

    @DatabaseField(id = true, canBeNull = false)
    private String ID;

    public TBPDTCAMAMA() {
    }

    public void setPRODCAMPID(long pRODCAMPID) {
        this.PRODCAMPID = pRODCAMPID;
        updateID();
    }
    public void setQUANTIDADE(double qUANTIDADE) {
        this.QUANTIDADE = qUANTIDADE;
    }
    public void setCODPROD(String cODPROD) {
        this.CODPROD = cODPROD;
        updateID();
    }

    /**
     * Joins the two keys with a slash: PRODCAMPID 12 and CODPROD "X9" give "12/X9". After only
     * setPRODCAMPID(12) it reads "12/null".
     */
    private void updateID() {
        ID = PRODCAMPID + "/" + CODPROD;
    }

    public double getDESCONTO() {
        return DESCONTO;
    }

    public long getNUMITEM() {
        return NUMITEM;
    }

    public String getCODPROD() {
        return CODPROD;
    }

    public long getPRODCAMPID() {
        return PRODCAMPID;
    }

    public double getQUANTIDADE() {
        return QUANTIDADE;
    }

    public void setDESCONTO(double descto) {
        DESCONTO = descto;
    }

    public void setNUMITEM(long numItem) {
        NUMITEM = numItem;
    }


    public String getID() {
        return ID;
    }
}
