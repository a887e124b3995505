/*
 * Maps a TBOCO_TIPOSUB row through ORMLite with a numeric key, a description and an ATIVO flag.
 */
package com.lorrevio.erp.db.model.ocorrencias;

import com.j256.ormlite.field.DatabaseField;
import com.lorrevio.erp.db.model.Table;

public class TBOCO_TIPOSUB extends Table {

    @DatabaseField(id = true)
    private long CODOCORRENCIATIPOSUB;
    @DatabaseField
    private String DSCOCORRENCIATIPOSUB;
    @DatabaseField
    private Boolean ATIVO;

    public TBOCO_TIPOSUB() {
    }

    public long getCODOCORRENCIATIPOSUB() {
        return CODOCORRENCIATIPOSUB;
    }

    public String getDSCOCORRENCIATIPOSUB() {
        return DSCOCORRENCIATIPOSUB;
    }

    /**
     * A null stored flag reads as false. setATIVO takes a primitive, so callers can only write
     * true or false.
     */
    public boolean isATIVO() {
        return ATIVO != null && ATIVO;
    }

    public void setATIVO(boolean ATIVO) {
        this.ATIVO = ATIVO;
    }

    public void setCODOCORRENCIATIPOSUB(long CODOCORRENCIATIPOSUB) {
        this.CODOCORRENCIATIPOSUB = CODOCORRENCIATIPOSUB;
    }

    public void setDSCOCORRENCIATIPOSUB(String DSCOCORRENCIATIPOSUB) {
        this.DSCOCORRENCIATIPOSUB = DSCOCORRENCIATIPOSUB;
    }
}
