/*
 * Maps a TBOCO_URG row through ORMLite with its URGENCIAID key, URGENCIADSC text and ATIVO flag.
 * The flag is a nullable Boolean that reads as false when null.
 */
package com.lorrevio.erp.db.model.ocorrencias;

import com.j256.ormlite.field.DatabaseField;
import com.lorrevio.erp.db.model.Table;

public class TBOCO_URG extends Table {

    /**
     * The primary key is assigned by callers, as no generation is declared.
     */
    @DatabaseField(id = true)
    private long URGENCIAID;
    @DatabaseField
    private String URGENCIADSC;
    @DatabaseField
    private Boolean ATIVO;

    public TBOCO_URG() {
    }

    public String getURGENCIADSC() {
        return URGENCIADSC;
    }

    public long getURGENCIAID() {
        return URGENCIAID;
    }

    public boolean isATIVO() {
        return ATIVO != null && ATIVO;
    }

    public void setATIVO(boolean ATIVO) {
        this.ATIVO = ATIVO;
    }

    public void setURGENCIADSC(String URGENCIADSC) {
        this.URGENCIADSC = URGENCIADSC;
    }

    public void setURGENCIAID(long URGENCIAID) {
        this.URGENCIAID = URGENCIAID;
    }
}
