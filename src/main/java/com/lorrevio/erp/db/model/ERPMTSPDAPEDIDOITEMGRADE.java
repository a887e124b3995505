/*
 * Holds one ITEM with its QTD under a PEDIDOID and NUMITEM, all as nullable Strings stored and
 * returned unchanged. QTD is text, so "2" and "2.0" are different values and no arithmetic happens
 * here.
 */
package com.lorrevio.erp.db.model;

public class ERPMTSPDAPEDIDOITEMGRADE {

    private String       PEDIDOID;
    private String       NUMITEM;
    private String       ITEM;
    private String       QTD;

    public String getITEM() {
        return ITEM;
    }

    public String getNUMITEM() {
        return NUMITEM;
    }

    public String getPEDIDOID() {
        return PEDIDOID;
    }

    public String getQTD() {
        return QTD;
    }

    public void setITEM(String ITEM) {
        this.ITEM = ITEM;
    }

    public void setNUMITEM(String NUMITEM) {
        this.NUMITEM = NUMITEM;
    }

    public void setPEDIDOID(String PEDIDOID) {
        this.PEDIDOID = PEDIDOID;
    }

    public void setQTD(String QTD) {
        this.QTD = QTD;
    }
}
