package com.lorrevio.erp.db.model;

import com.j256.ormlite.field.DatabaseField;

/**
 * Classe TBPDTMAR
 *
 * Descrição da tabela: Responsável por guardar as marcas dos produtos
 */

public class TBPDTMAR extends Table {

    /**
     * The brand id is the key as supplied. DSCMARCA is the only column here that may be null.
     */
    @DatabaseField(canBeNull = false, id = true)
    private long MARCAID;

    @DatabaseField
    private String DSCMARCA;

    @DatabaseField(canBeNull = false)
    private Boolean ATIVO;

    /**
     *
     * Seta o código da marca
     * @param mARCAID long
     */
    public void setMARCAID(long mARCAID) {
        MARCAID = mARCAID;
    }

    /**
     *
     * Seta a descrição da marca
     * @param dSCMARCA String
     */
    public void setDSCMARCA(String dSCMARCA) {
        DSCMARCA = dSCMARCA;
    }

    /**
     *
     * Seta se a marca está ativa
     * @param aTIVO Boolean
     */
    public void setATIVO(Boolean aTIVO) {
        ATIVO = aTIVO;
    }

    /**
     *
     * Retorna a descrição da marca
     */
    public String getDSCMARCA() {
        return DSCMARCA;
    }

    /**
     *
     * Retorna o código da marca
     */
    public long getMARCAID() {
        return MARCAID;
    }

    /**
     *
     * Retorna se está ativo ou não
     */
    public Boolean isATIVO() {
        // Returns the raw Boolean, which stays null until setATIVO runs, so check for null before
        // unboxing.
        return ATIVO;
    }


}
