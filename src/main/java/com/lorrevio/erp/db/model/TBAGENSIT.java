/*
 * ORMLite entity keyed by IDSITUACAO, holding a Boolean flag, a description and an int TIPO, all
 * read and written through final accessors.
 */
package com.lorrevio.erp.db.model;

import com.j256.ormlite.field.DatabaseField;

public class TBAGENSIT extends Table {
    @DatabaseField
    private Boolean ATIVO;
    @DatabaseField
    private String DSCSITUACAO;
    @DatabaseField(id = true)
    private long IDSITUACAO;
    /**
     * TIPO is a primitive int, so it is 0 when unset; no code here limits its range.
     */
    @DatabaseField
    private int TIPO;

    public final String getDSCSITUACAO() {
        return DSCSITUACAO;
    }

    public final long getIDSITUACAO() {
        return IDSITUACAO;
    }

    public final int getTIPO() {
        return TIPO;
    }

    /**
     * Passes through the boxed Boolean, so callers must check for null before unboxing.
     */
    public final Boolean isATIVO() {
        return ATIVO;
    }

    public final void setATIVO(Boolean aTIVO) {
        ATIVO = aTIVO;
    }

    public final void setDSCSITUACAO(String dSCSITUACAO) {
        DSCSITUACAO = dSCSITUACAO;
    }

    public final void setIDSITUACAO(long iDSITUACAO) {
        IDSITUACAO = iDSITUACAO;
    }

    public final void setTIPO(int tIPO) {
        TIPO = tIPO;
    }
}
