/*
 * Maps one interaction entry of an occurrence, holding the acting user, action date, observation,
 * email and nullable approval and active flags. Its composite string key is kept in step by the
 * setters of the four fields it is built from.
 */
package com.lorrevio.erp.db.model.ocorrencias;

import com.j256.ormlite.field.DatabaseField;
import com.lorrevio.erp.db.model.Table;

import java.util.Date;

public class TBOCO_INTERAC extends Table {

    /**
     * Main Keys
     */
    @DatabaseField(id = true, canBeNull = false)
    private String ID;

    /**
     * Simple Fields
     */

    @DatabaseField
    private long ITEM;

    @DatabaseField
    private long CODOCORRENCIA;

    @DatabaseField
    private Date DATAACAO;

    @DatabaseField
    private String OBSERVACAO;

    @DatabaseField
    private long USUARIOIDACAO;

    @DatabaseField
    private Boolean TEXTO_APROVADO;

    @DatabaseField
    private String EMAIL;

    @DatabaseField
    private Boolean ATIVO;

    /**
     * Joins CODOCORRENCIA, ITEM, DATAACAO and USUARIOIDACAO with slashes. The date goes through
     * Date.toString, so the key depends on the default time zone, and an unset date appears as
     * "null"; for example 12, 1, null and 7 give "12/1/null/7".
     */
    private void updateID(){
        ID = CODOCORRENCIA + "/" + ITEM + "/" + DATAACAO + "/" + USUARIOIDACAO;
    }

    /*Getters e Setters*/

    public long getCODOCORRENCIA() {
        return CODOCORRENCIA;
    }

    public Date getDATAACAO() {
        return DATAACAO;
    }

    public String getEMAIL() {
        return EMAIL;
    }

    public String getID() {
        return ID;
    }

    public long getITEM() {
        return ITEM;
    }

    public String getOBSERVACAO() {
        return OBSERVACAO;
    }

    public long getUSUARIOIDACAO() {
        return USUARIOIDACAO;
    }

    /**
     * A null ATIVO, as on a new instance, reads as false; isTEXTO_APROVADO applies the same rule.
     */
    public boolean isATIVO() {
        return ATIVO==null?false:ATIVO;
    }

    public boolean isTEXTO_APROVADO() {
        return TEXTO_APROVADO==null?false:TEXTO_APROVADO;
    }

    public void setATIVO(boolean ATIVO) {
        this.ATIVO = ATIVO;
    }

    public void setCODOCORRENCIA(long CODOCORRENCIA) {
        this.CODOCORRENCIA = CODOCORRENCIA;
        // Each of the four key-part setters rebuilds ID, while setOBSERVACAO, setEMAIL and the
        // flag setters leave it untouched.
        updateID();
    }

    public void setDATAACAO(Date DATAACAO) {
        this.DATAACAO = DATAACAO;
        updateID();
    }

    public void setEMAIL(String EMAIL) {
        this.EMAIL = EMAIL;
    }

    public void setITEM(long ITEM) {
        this.ITEM = ITEM;
        updateID();
    }

    public void setOBSERVACAO(String OBSERVACAO) {
        this.OBSERVACAO = OBSERVACAO;
    }

    public void setTEXTO_APROVADO(boolean TEXTO_APROVADO) {
        this.TEXTO_APROVADO = TEXTO_APROVADO;
    }

    public void setUSUARIOIDACAO(long USUARIOIDACAO) {
        this.USUARIOIDACAO = USUARIOIDACAO;
        updateID();
    }
}
