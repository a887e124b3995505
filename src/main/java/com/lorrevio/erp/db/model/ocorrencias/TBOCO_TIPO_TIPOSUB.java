/*
 * Links a CODOCORRENCIATIPO to a CODOCORRENCIATIPOSUB along with a PRAZORESOLUCAO integer. The row
 * is keyed by a string that each code setter rebuilds from both codes.
 */
package com.lorrevio.erp.db.model.ocorrencias;

import com.j256.ormlite.field.DatabaseField;
import com.lorrevio.erp.db.model.Table;

public class TBOCO_TIPO_TIPOSUB extends Table {

    @DatabaseField(canBeNull = false, id = true)
    private String ID;
    @DatabaseField
    private long CODOCORRENCIATIPO;
    @DatabaseField
    private long CODOCORRENCIATIPOSUB;
    @DatabaseField
    private int PRAZORESOLUCAO;

    public TBOCO_TIPO_TIPOSUB() {
    }

    /**
     * Joins the two codes with a slash, so 4 and 7 give "4/7". ID is null until one of the two
     * setters runs, and it must be set before saving because the column is declared non-null.
     */
    private void updateID () {
        ID = CODOCORRENCIATIPO + "/" + CODOCORRENCIATIPOSUB;
    }

    public long getCODOCORRENCIATIPO() {
        return CODOCORRENCIATIPO;
    }

    public long getCODOCORRENCIATIPOSUB() {
        return CODOCORRENCIATIPOSUB;
    }

    public String getID() {
        return ID;
    }

    public int getPRAZORESOLUCAO() {
        return PRAZORESOLUCAO;
    }

    public void setCODOCORRENCIATIPO(long CODOCORRENCIATIPO) {
        this.CODOCORRENCIATIPO = CODOCORRENCIATIPO;
        updateID();
    }

    public void setCODOCORRENCIATIPOSUB(long CODOCORRENCIATIPOSUB) {
        this.CODOCORRENCIATIPOSUB = CODOCORRENCIATIPOSUB;
        updateID();
    }

    public void setPRAZORESOLUCAO(int PRAZORESOLUCAO) {
        this.PRAZORESOLUCAO = PRAZORESOLUCAO;
    }
}
