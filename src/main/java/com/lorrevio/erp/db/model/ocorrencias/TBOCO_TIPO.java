/*
 * Maps a TBOCO_TIPO row through ORMLite, holding its numeric key, description and two flags that
 * read as false when the stored value is null.
 */
package com.lorrevio.erp.db.model.ocorrencias;

import com.j256.ormlite.field.DatabaseField;
import com.lorrevio.erp.db.model.Table;

public class TBOCO_TIPO extends Table {

    @DatabaseField(id = true)
    private long CODOCORRENCIATIPO;
    @DatabaseField
    private String DSCOCORRENCIATIPO;
    /**
     * isOBRIGACLIENTE returns false both when the column holds false and when it holds null, so
     * callers of this class can't tell the two cases apart.
     */
    @DatabaseField
    private Boolean OBRIGACLIENTE;
    @DatabaseField
    private Boolean ATIVO;

    public TBOCO_TIPO() {
    }

    public long getCODOCORRENCIATIPO() {
        return CODOCORRENCIATIPO;
    }

    public String getDSCOCORRENCIATIPO() {
        return DSCOCORRENCIATIPO;
    }

    public boolean isATIVO() {
        return ATIVO != null && ATIVO;
    }

    public boolean isOBRIGACLIENTE() {
        return OBRIGACLIENTE != null && OBRIGACLIENTE;
    }

    public void setATIVO(boolean ATIVO) {
        this.ATIVO = ATIVO;
    }

    public void setCODOCORRENCIATIPO(long CODOCORRENCIATIPO) {
        this.CODOCORRENCIATIPO = CODOCORRENCIATIPO;
    }

    public void setDSCOCORRENCIATIPO(String DSCOCORRENCIATIPO) {
        this.DSCOCORRENCIATIPO = DSCOCORRENCIATIPO;
    }

    public void setOBRIGACLIENTE(boolean OBRIGACLIENTE) {
        this.OBRIGACLIENTE = OBRIGACLIENTE;
    }
}
