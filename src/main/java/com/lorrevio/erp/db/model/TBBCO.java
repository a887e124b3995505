/*
 * ORMLite entity keyed by the String CODBANCO, the only non-nullable column; ATIVO, DISPBONUS and
 * DSCBANCO may be null.
 */
package com.lorrevio.erp.db.model;

import com.j256.ormlite.field.DatabaseField;

public class TBBCO extends Table {

    @DatabaseField(canBeNull = true)
    private Boolean ATIVO;
    /**
     * Unlike the long keys of the other TB classes here, this key is a String, so lookups by id
     * must pass the exact text. The column is declared NOT NULL.
     */
    @DatabaseField( canBeNull = false, id = true)
    private String CODBANCO;
    @DatabaseField( canBeNull = true)
    private Boolean DISPBONUS;
    @DatabaseField( canBeNull = true)
    private String DSCBANCO;

    public TBBCO() {
    }

    public String getCODBANCO() {
        return CODBANCO;
    }

    public String getDSCBANCO() {
        return DSCBANCO;
    }

    /**
     * isATIVO and isDISPBONUS return the boxed values directly, so either may be null, and
     * unboxing it without a check throws NullPointerException.
     */
    public Boolean isATIVO() {
        return ATIVO;
    }

    public Boolean isDISPBONUS() {
        return DISPBONUS;
    }

    public void setATIVO(Boolean ATIVO) {
        this.ATIVO = ATIVO;
    }

    public void setCODBANCO(String CODBANCO) {
        this.CODBANCO = CODBANCO;
    }

    public void setDISPBONUS(Boolean DISPBONUS) {
        this.DISPBONUS = DISPBONUS;
    }

    public void setDSCBANCO(String DSCBANCO) {
        this.DSCBANCO = DSCBANCO;
    }

}
