/*
 * Maps a TBOCO_STS row through ORMLite: a numeric key, its description, a CODOCORRENCIASTATUSTIPO
 * code and three flags. Each flag is stored as a nullable Boolean but read through an is-getter
 * that treats null as false, so callers never see null.
 */
package com.lorrevio.erp.db.model.ocorrencias;

import com.j256.ormlite.field.DatabaseField;
import com.lorrevio.erp.db.model.Table;

public class TBOCO_STS extends Table {

    /**
     * The primary key is assigned by callers, since no generation is declared.
     */
    @DatabaseField(id = true)
    private long CODOCORRENCIASTATUS;
    @DatabaseField
    private String DSCOCORRENCIASTATUS;
    @DatabaseField
    private long CODOCORRENCIASTATUSTIPO;
    /**
     * Nullable so an empty column stays null. The setters take a primitive boolean, so once a flag
     * is set through code it can't go back to null.
     */
    @DatabaseField
    private Boolean NAOPERMITEEDITAR;
    @DatabaseField
    private Boolean AGENDA;
    @DatabaseField
    private Boolean ATIVO;

    public TBOCO_STS() {
    }

    public long getCODOCORRENCIASTATUS() {
        return CODOCORRENCIASTATUS;
    }

    public long getCODOCORRENCIASTATUSTIPO() {
        return CODOCORRENCIASTATUSTIPO;
    }

    public String getDSCOCORRENCIASTATUS() {
        return DSCOCORRENCIASTATUS;
    }

    public boolean isAGENDA() {
        return AGENDA != null && AGENDA;
    }

    public boolean isATIVO() {
        return ATIVO != null && ATIVO;
    }

    public boolean isNAOPERMITEEDITAR() {
        return NAOPERMITEEDITAR != null && NAOPERMITEEDITAR;
    }

    public void setAGENDA(boolean AGENDA) {
        this.AGENDA = AGENDA;
    }

    public void setATIVO(boolean ATIVO) {
        this.ATIVO = ATIVO;
    }

    public void setCODOCORRENCIASTATUS(long CODOCORRENCIASTATUS) {
        this.CODOCORRENCIASTATUS = CODOCORRENCIASTATUS;
    }

    public void setCODOCORRENCIASTATUSTIPO(long CODOCORRENCIASTATUSTIPO) {
        this.CODOCORRENCIASTATUSTIPO = CODOCORRENCIASTATUSTIPO;
    }

    public void setDSCOCORRENCIASTATUS(String DSCOCORRENCIASTATUS) {
        this.DSCOCORRENCIASTATUS = DSCOCORRENCIASTATUS;
    }

    public void setNAOPERMITEEDITAR(boolean NAOPERMITEEDITAR) {
        this.NAOPERMITEEDITAR = NAOPERMITEEDITAR;
    }
}
