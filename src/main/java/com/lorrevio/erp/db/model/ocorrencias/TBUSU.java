/*
 * Maps a TBUSU row through ORMLite, keyed by USUARIOID, with a DSCUSUARIO text and one flag.
 */
package com.lorrevio.erp.db.model.ocorrencias;

import com.j256.ormlite.field.DatabaseField;
import com.lorrevio.erp.db.model.Table;

public class TBUSU extends Table {

    @DatabaseField(id = true)
    private long USUARIOID;
    @DatabaseField
    private String DSCUSUARIO;
    /**
     * Stays null when the column is empty. isPRECISA_APROVACAO_TEXTO turns null into false, and
     * the setter accepts only true or false.
     */
    @DatabaseField
    private Boolean PRECISA_APROVACAO_TEXTO;

    public TBUSU() {
    }

    public String getDSCUSUARIO() {
        return DSCUSUARIO;
    }

    public long getUSUARIOID() {
        return USUARIOID;
    }

    public boolean isPRECISA_APROVACAO_TEXTO() {
        return PRECISA_APROVACAO_TEXTO != null && PRECISA_APROVACAO_TEXTO;
    }

    public void setDSCUSUARIO(String DSCUSUARIO) {
        this.DSCUSUARIO = DSCUSUARIO;
    }

    public void setPRECISA_APROVACAO_TEXTO(boolean PRECISA_APROVACAO_TEXTO) {
        this.PRECISA_APROVACAO_TEXTO = PRECISA_APROVACAO_TEXTO;
    }

    public void setUSUARIOID(long USUARIOID) {
        this.USUARIOID = USUARIOID;
    }
}
