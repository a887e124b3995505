package com.lorrevio.erp.db.model;

import com.j256.ormlite.field.DatabaseField;

/**
 * Classe TBPDTCONV
 *
 * Descrição da tabela: Responsável por guardar o fator de conversão entre unidades de medida de um produto
 */

public class TBPDTCONV extends Table {

    /**
     * Primary key derived from CODPROD, UNIDADEID and UNIDADEID_PARA. It stays null until one of
     * their setters runs, because no constructor fills it.
     */
    @DatabaseField(id = true, canBeNull = false)
    private String ID;

    @DatabaseField(canBeNull = false)
    private String CODPROD;

    @DatabaseField(canBeNull = false)
    private long UNIDADEID;

    @DatabaseField(canBeNull = false)
    private long UNIDADEID_PARA;

    @DatabaseField(canBeNull = false)
    private double FATORCONVENT;

    @DatabaseField(canBeNull = false)
    private String FATORCONVENTOPE;

    @DatabaseField(canBeNull = false)
    private Boolean ATIVO;

    /**
     *
     * Seta o valor do CODPROD e atualiza o ID
     * @param cODPROD String
     */
    public void setCODPROD(String cODPROD) {
        CODPROD = cODPROD;
        updateID();
    }

    /**
     *
     * Atualiza o ID da classe
     */
    private void updateID() {
        // The order is fixed. CODPROD "P9", UNIDADEID 1 and UNIDADEID_PARA 3 give "P9/1/3", a
        // different key from the reverse conversion "P9/3/1". A unit that is not yet set appears
        // as 0.
        ID = CODPROD + "/" + UNIDADEID + "/" + UNIDADEID_PARA;
    }

    /**
     *
     * Seta o valor do UNIDADEID e atualiza o ID
     * @param uNIDADEID long
     */
    public void setUNIDADEID(long uNIDADEID) {
        UNIDADEID = uNIDADEID;
        updateID();
    }

    /**
     *
     * Seta o valor de UNIDADEID_PARA e atualiza o ID
     * @param uNIDADEID_PARA long
     */
    public void setUNIDADEID_PARA(long uNIDADEID_PARA) {
        UNIDADEID_PARA = uNIDADEID_PARA;
        updateID();
    }

    /**
     *
     * Seta o fator de conversão
     * @param fATORCONVENT double
     */
    public void setFATORCONVENT(double fATORCONVENT) {
        FATORCONVENT = fATORCONVENT;
    }

    /**
     *
     * Seta a operação do fator de conversão
     * @param fATORCONVENTOPE String
     */
    public void setFATORCONVENTOPE(String fATORCONVENTOPE) {
        FATORCONVENTOPE = fATORCONVENTOPE;
    }

    /**
     *
     * Seta se está ou não ativo
     * @param aTIVO Boolean
     */
    public void setATIVO(Boolean aTIVO) {
        ATIVO = aTIVO;
    }

    /**
     *
     * Retorna o código do produto
     */
    public String getCODPROD() {
        return CODPROD;
    }

    /**
     *
     * Retorna o código da unidade
     */
    public long getUNIDADEID() {
        return UNIDADEID;
    }

    /**
     *
     * Retorna o código da unidade para conversão
     */
    public long getUNIDADEID_PARA() {
        return UNIDADEID_PARA;
    }

    /**
     *
     * Retorna o fator de conversão
     */
    public double getFATORCONVENT() {
        return FATORCONVENT;
    }

    /**
     *
     * Retorna a operação a ser realizada
     */
    public String getFATORCONVENTOPE() {

        return FATORCONVENTOPE;
    }

    /**
     *
     * Retorna o ID
     */
    public String getID() {
        return ID;
    }

    /**
     *
     * Retorna o valor de ATIVO (false quando nulo)
     */
    public Boolean getATIVO() {
        // A null stored flag reads as false, so callers never unbox a null here.
        return ATIVO != null && ATIVO;
    }
}
