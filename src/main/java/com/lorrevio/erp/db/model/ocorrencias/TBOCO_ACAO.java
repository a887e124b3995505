/*
 * Maps a row keyed by ACAOID with an ACAODSC text and a nullable ATIVO flag through ORMLite.
 */
package com.lorrevio.erp.db.model.ocorrencias;

import com.j256.ormlite.field.DatabaseField;
import com.lorrevio.erp.db.model.Table;

public class TBOCO_ACAO extends Table{

    @DatabaseField(id = true)
    private long ACAOID;

    @DatabaseField
    private String ACAODSC;

    @DatabaseField
    private Boolean ATIVO;

    public String getACAODSC() {
        return ACAODSC;
    }

    public long getACAOID() {
        return ACAOID;
    }

    /**
     * A null ATIVO, as on a new instance, reads as false, and setATIVO cannot store null.
     */
    public boolean isATIVO() {
        return ATIVO==null?false:ATIVO;
    }

    public void setACAODSC(String ACAODSC) {
        this.ACAODSC = ACAODSC;
    }

    public void setACAOID(long ACAOID) {
        this.ACAOID = ACAOID;
    }

    public void setATIVO(boolean ATIVO) {
        this.ATIVO = ATIVO;
    }
}
