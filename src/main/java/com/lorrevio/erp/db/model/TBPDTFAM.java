package com.lorrevio.erp.db.model;

import com.j256.ormlite.field.DatabaseField;

/**
 * Classe TBPDTFAM
 *
 * Descrição da tabela: Responsável por guardar as Familia de produtos
 */

public class TBPDTFAM extends Table {

    /**
     * The family id is used as the key exactly as given and is not generated, so it must be set to
     * a unique value before saving.
     */
    @DatabaseField(id = true, canBeNull = false)
    private long PRODUTOFAMILIAID;

    @DatabaseField(canBeNull = false)
    private String DSCPRODFAM;

    @DatabaseField(canBeNull = false)
    private int ORD;

    @DatabaseField(canBeNull = false)
    private Boolean ATIVO;

    /**
     *
     * Seta o ID da família de produtos
     * @param pRODUTOFAMILIAID long
     */
    public void setPRODUTOFAMILIAID(long pRODUTOFAMILIAID) {
        PRODUTOFAMILIAID = pRODUTOFAMILIAID;
    }

    public void setDSCPRODFAM(String dSCPRODFAM) {
        DSCPRODFAM = dSCPRODFAM;
    }

    public void setORD(int oRD) {
        ORD = oRD;
    }

    public void setATIVO(Boolean aTIVO) {
        ATIVO = aTIVO;
    }

    public String getDSCPRODFAM() {
        return DSCPRODFAM;
    }

    public int getORD() {
        return ORD;
    }

    public long getPRODUTOFAMILIAID() {
        return PRODUTOFAMILIAID;
    }

    /**
     * Returns the stored Boolean as is. It is null until setATIVO runs, and unboxing it to boolean
     * would then throw.
     */
    public Boolean isATIVO() {
        return ATIVO;
    }


}
