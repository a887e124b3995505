package com.lorrevio.erp.db.model;

import com.j256.ormlite.field.DatabaseField;

/**
 * Classe TBPDTGRADE
 *
 * Descrição da tabela: Responsável por guardar o código dos produtos, a grade do item e o seu sku
 */

public class TBPDTGRADE extends Table {

    @DatabaseField
    private String CODPROD;

    /**
     * The key is CODPROD and NUMITEM joined by "/" and is kept current by their setters. DSCSKU
     * and ATIVO are not part of it.
     */
    @DatabaseField(id = true)
    private String ID;

    @DatabaseField
    private long NUMITEM;

    @DatabaseField
    private String DSCSKU;

    @DatabaseField
    private Boolean ATIVO;

    public TBPDTGRADE() {
        super();
    }

    public void setCODPROD(String CODPROD) {
        this.CODPROD = CODPROD;
        updateID();
    }

    /**
     *
     * Seta o valor NUMITEM e atualiza o ID da classe
     * @param NUMITEM long
     */
    public void setNUMITEM(long NUMITEM) {
        this.NUMITEM = NUMITEM;
        updateID();
    }

    /**
     *
     * Seta o valor do SKU
     * @param DSCSKU String
     */
    public void setDSCSKU(String DSCSKU) {
        this.DSCSKU = DSCSKU;
    }

    /**
     *
     * Seta se está ativo
     * @param ATIVO Boolean
     */
    public void setATIVO(Boolean ATIVO) {
        this.ATIVO = ATIVO;
    }

    /**
     *
     * Atualiza o ID da classe
     */
    private void updateID() {
        // CODPROD "A1" with NUMITEM 2 gives "A1/2", so one product can hold one row per NUMITEM.
        ID = CODPROD + "/" + NUMITEM;
    }

    /**
     *
     * Retorna o conteudo de ATIVO
     */
    public boolean isATIVO() {
        // A null ATIVO reads as false.
        return ATIVO != null && ATIVO;
    }

    /**
     *
     * Retorna o valor do código do produto
     */
    public String getCODPROD() {
        return CODPROD;
    }

    /**
     *
     * Retorna o valor do SKU
     */
    public String getDSCSKU() {
        return DSCSKU;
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
}
