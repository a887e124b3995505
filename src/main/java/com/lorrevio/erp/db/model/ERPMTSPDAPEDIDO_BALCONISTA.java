/*
 * Links a PEDIDOID to a CLIENTEID and NUMITEM with a VALOR, as four Strings set and read through
 * plain accessors. VALOR is not parsed, so its decimal separator and scale stay as the caller
 * wrote them.
 */
package com.lorrevio.erp.db.model;

public class ERPMTSPDAPEDIDO_BALCONISTA {

    private String PEDIDOID;
    private String CLIENTEID;
    private String NUMITEM;
    private String VALOR;


    public String getCLIENTEID() {
        return CLIENTEID;
    }

    public String getNUMITEM() {
        return NUMITEM;
    }

    public String getPEDIDOID() {
        return PEDIDOID;
    }

    public String getVALOR() {
        return VALOR;
    }

    public void setCLIENTEID(String CLIENTEID) {
        this.CLIENTEID = CLIENTEID;
    }

    public void setNUMITEM(String NUMITEM) {
        this.NUMITEM = NUMITEM;
    }

    public void setPEDIDOID(String PEDIDOID) {
        this.PEDIDOID = PEDIDOID;
    }

    public void setVALOR(String VALOR) {
        this.VALOR = VALOR;
    }
}
