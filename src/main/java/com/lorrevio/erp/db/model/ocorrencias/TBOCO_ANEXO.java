/*
 * Maps a row keyed by CODGERCLISERASA that links an ARQUIVODSC text to an occurrence through
 * CODOCORRENCIA.
 */
package com.lorrevio.erp.db.model.ocorrencias;

import com.j256.ormlite.field.DatabaseField;
import com.lorrevio.erp.db.model.Table;

public class TBOCO_ANEXO extends Table{
    /**
     * Declared as the id but not generated, so callers must set it through setCODGERCLISERASA
     * before creating the row; canBeNull adds a NOT NULL constraint.
     */
    @DatabaseField(id = true, canBeNull = false)
    private long CODGERCLISERASA;

    @DatabaseField
    private String ARQUIVODSC;

    @DatabaseField
    private long CODOCORRENCIA;

    public String getARQUIVODSC() {
        return ARQUIVODSC;
    }

    public long getCODGERCLISERASA() {
        return CODGERCLISERASA;
    }

    public long getCODOCORRENCIA() {
        return CODOCORRENCIA;
    }

    public void setARQUIVODSC(String ARQUIVODSC) {
        this.ARQUIVODSC = ARQUIVODSC;
    }

    public void setCODGERCLISERASA(long CODGERCLRISERASA) {
        this.CODGERCLISERASA = CODGERCLRISERASA;
    }

    public void setCODOCORRENCIA(long CODOCORRENCIA) {
        this.CODOCORRENCIA = CODOCORRENCIA;
    }
}
