/*
 * Maps a TBOCO_PERFIL row through ORMLite, keyed by the numeric COD_PERFIL with PERFIL as its
 * text. It only stores and returns these two values.
 */
package com.lorrevio.erp.db.model.ocorrencias;

import com.j256.ormlite.field.DatabaseField;
import com.lorrevio.erp.db.model.Table;

public class TBOCO_PERFIL extends Table {

    @DatabaseField(id = true)
    private long COD_PERFIL;
    @DatabaseField
    private String PERFIL;

    public TBOCO_PERFIL() {
    }

    public long getCOD_PERFIL() {
        return COD_PERFIL;
    }

    public String getPERFIL() {
        return PERFIL;
    }

    public void setCOD_PERFIL(long COD_PERFIL) {
        this.COD_PERFIL = COD_PERFIL;
    }

    public void setPERFIL(String PERFIL) {
        this.PERFIL = PERFIL;
    }
}
