package com.lorrevio.erp.db.model;

import com.j256.ormlite.field.DatabaseField;

/**
 * Classe TBPDTLINFAM
 *
 * Descrição da tabela: Responsável por guardar a associação entre famílias e linhas de produtos
 */

public class TBPDTLINFAM extends Table {

    /**
     * One row per family and line pair. The key is rebuilt from both ids on every set.
     */
    @DatabaseField(id = true, canBeNull = false)
    private String ID;

    @DatabaseField(canBeNull = false)
    private long PRODUTOFAMILIAID;

    @DatabaseField(canBeNull = false)
    private long PRODUTOLINHAID;

    /**
     *
     * Seta o ID da família do produto
     * @param pRODUTOFAMILIAID long
     */
    public void setPRODUTOFAMILIAID(long pRODUTOFAMILIAID) {
        PRODUTOFAMILIAID = pRODUTOFAMILIAID;
        updateID();
    }

    /**
     *
     * Seta o ID da linha do produto
     * @param pRODUTOLINHAID long
     */
    public void setPRODUTOLINHAID(long pRODUTOLINHAID) {
        PRODUTOLINHAID = pRODUTOLINHAID;
        updateID();
    }

    /**
     *
     * Atualiza o ID da classe
     */
    private void updateID() {
        // Family first, then line. PRODUTOFAMILIAID 5 and PRODUTOLINHAID 7 give "5/7", and an id
        // not yet set shows as 0, as in "5/0".
        ID = PRODUTOFAMILIAID + "/" + PRODUTOLINHAID;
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
	 * Retorna o ID da família
	 */
    public long getPRODUTOFAMILIAID() {
        return PRODUTOFAMILIAID;
    }

	/**
	 *
	 * Retorna o ID da linha
	 */
    public long getPRODUTOLINHAID() {
        return PRODUTOLINHAID;
    }
}
