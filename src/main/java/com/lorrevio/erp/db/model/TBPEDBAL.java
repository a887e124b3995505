package com.lorrevio.erp.db.model;

import com.j256.ormlite.field.DatabaseField;

/**
 * Classe TBPEDBAL
 *
 * Descrição da tabela: Responsável por guardar o saldo do pedido
 */

public class TBPEDBAL extends Table {

    /**
     * One VALOR per CLIENTEID, NUMITEM and PEDIDOID. The key is rebuilt by each of their setters.
     */
    @DatabaseField(id = true, canBeNull = false)
    private String ID;

    @DatabaseField(canBeNull = false)
    private long CLIENTEID;

    @DatabaseField(canBeNull = false)
    private long NUMITEM;

    @DatabaseField(canBeNull = false)
    private long PEDIDOID;

    @DatabaseField(canBeNull = false)
    private double VALOR;

    /**
     *
     * Seta o valor do CLIENTEID
     * @param cLIENTEID long
     */
    public void setCLIENTEID(long cLIENTEID) {
        CLIENTEID = cLIENTEID;
        updateID();
    }

    /**
     *
     * Seta o valor do NUMITEM
     * @param nUMITEM long
     */
    public void setNUMITEM(long nUMITEM) {
        NUMITEM = nUMITEM;
        updateID();
    }

    /**
     *
     * Seta o valor do PEDIDOID
     * @param pEDIDOID long
     */
    public void setPEDIDOID(long pEDIDOID) {
        PEDIDOID = pEDIDOID;
        updateID();
    }

    /**
     *
     * Seta o valor
     * @param vALOR double
     */
    public void setVALOR(double vALOR) {
        VALOR = vALOR;
    }

    /**
     *
     * Atualiza o ID da classe
     */
    private void updateID() {
        // The order is CLIENTEID, NUMITEM, PEDIDOID. CLIENTEID 8, NUMITEM 2 and PEDIDOID 500 give
        // "8/2/500", and an id not yet set appears as 0.
        ID = CLIENTEID + "/" + NUMITEM + "/" + PEDIDOID;
    }

    /**
     *
     * Retorna o valor do CLIENTEID
     */
    public long getCLIENTEID() {
        return CLIENTEID;
    }

    /**
     *
     * Retorna o valor do ID
     */
    public String getID() {
        return ID;
    }

    /**
     *
     * Retorna o valor do NUMITEM
     */
    public long getNUMITEM() {
        return NUMITEM;
    }

    /**
     *
     * Retorna o valor do PEDIDOID
     */
    public long getPEDIDOID() {
        return PEDIDOID;
    }

    /**
     *
     * Retorna o valor
     */
    public double getVALOR() {
        return VALOR;
    }

}
