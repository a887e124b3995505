package com.lorrevio.erp.db.model;

import com.j256.ormlite.field.DatabaseField;

/**
 * Classe TBPDTPREUF
 *
 * Descrição da tabela: Responsável por guardar os percentuais normal e promocional de cada produto por UF
 */

public class TBPDTPREUF extends Table {

    /**
     * One row per CODPROD and UF. The key is recomputed whenever either of those setters runs.
     */
    @DatabaseField(id = true, canBeNull = false)
    private String ID;

    @DatabaseField(canBeNull = false)
    private String CODPROD;

    @DatabaseField(canBeNull = false)
    private String UF;

    @DatabaseField(canBeNull = false)
    private double PERCNORMAL;

    @DatabaseField(canBeNull = false)
    private double PERCPROM;

    public void setCODPROD(String cODPROD) {
        CODPROD = cODPROD;
        updateID();
    }

    public void setUF(String uF) {
        UF = uF;
        updateID();
    }

    public void setPERCNORMAL(double pERCNORMAL) {
        PERCNORMAL = pERCNORMAL;
    }

    public void setPERCPROM(double pERCPROM) {
        PERCPROM = pERCPROM;
    }

    /**
     *
     * Atualiza o ID da classe
     */
    private void updateID() {
        // CODPROD "A1" with UF "SP" gives "A1/SP". A part still unset shows as "null", as in
        // "A1/null" right after setCODPROD.
        ID = CODPROD + "/" + UF;
    }

    /**
     *
     * Retorna o valor da variável
     */
    public String getCODPROD() {
        return CODPROD;
    }

    /**
     *
     * Retorna o valor da variável
     */
    public String getID() {
        return ID;
    }

    /**
     *
     * Retorna o valor da variável
     */
    public double getPERCNORMAL() {
        return PERCNORMAL;
    }

    /**
     *
     * Retorna o valor da variável
     */
    public double getPERCPROM() {
        return PERCPROM;
    }

    /**
     *
     * Retorna o valor da variável
     */
    public String getUF() {
        return UF;
    }
}
