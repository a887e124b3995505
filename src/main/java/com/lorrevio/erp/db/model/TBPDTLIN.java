package com.lorrevio.erp.db.model;

import com.j256.ormlite.field.DatabaseField;

/**
 * Classe TBPDTLIN
 *
 * Descrição da tabela: Responsável por guardar a linha dos produtos
 */

public class TBPDTLIN extends Table {

    /**
     * The line id is the key as supplied by the caller. Nothing here generates or derives it.
     */
    @DatabaseField(id = true, canBeNull = false)
    private long PRODUTOLINHAID;

    @DatabaseField(canBeNull = false)
    private String DSCPRODLIN;

    @DatabaseField(canBeNull = false)
    private int ORD;

    @DatabaseField(canBeNull = false)
    private Boolean ATIVO;

    /**
     *
     * Seta a linha do produto
     * @param pRODUTOLINHAID long
     */
    public void setPRODUTOLINHAID(long pRODUTOLINHAID) {
        this.PRODUTOLINHAID = pRODUTOLINHAID;
    }

    /**
     *
     * Seta a descrição da linha do produto
     * @param dSCPRODLIN String
     */
    public void setDSCPRODLIN(String dSCPRODLIN) {
        this.DSCPRODLIN = dSCPRODLIN;
    }

    /**
     *
     * Seta a ordem da linha
     * @param oRD int
     */
    public void setORD(int oRD) {
        this.ORD = oRD;
    }

    /**
     *
     * Seta se está ativo
     * @param aTIVO Boolean
     */
    public void setATIVO(Boolean aTIVO) {
        this.ATIVO = aTIVO;
    }

    /**
     *
     * Retorna a descrição da linha do produto
     */
    public String getDSCPRODLIN() {
        return DSCPRODLIN;
    }

    /**
     *
     * Retorna a ordem da linha
     */
    public int getORD() {
        return ORD;
    }

    /**
     *
     * Retorna o ID
     */
    public long getPRODUTOLINHAID() {
        return PRODUTOLINHAID;
    }

    /**
     *
     * Retorna se está ativo ou não
     */
    public Boolean isATIVO() {
        // Returns the stored Boolean directly, so it is null until setATIVO is called. Assigning
        // it to a boolean would then throw a NullPointerException.
        return ATIVO;
    }
}
