/*
 * ORMLite entity for a table of four columns keyed by AREAATUACAOID, all declared non-nullable,
 * each exposed through a getter and setter.
 */
package com.lorrevio.erp.db.model;

import com.j256.ormlite.field.DatabaseField;

public class TBAGEATU extends com.lorrevio.erp.db.model.Table {

    @DatabaseField(canBeNull = false, id = true)
    private long AREAATUACAOID;
    /**
     * ATIVO is a boxed Boolean and isATIVO returns it unchanged. An object built in code and never
     * given a value therefore yields null, even though the column itself is declared non-nullable.
     */
    @DatabaseField(canBeNull = false)
    private Boolean ATIVO;
    @DatabaseField(canBeNull = false)
    private String DSCAREAATUACAO;
    /**
     * REGIAOID is a plain long column with no foreign setting, so ORMLite loads only the number.
     */
    @DatabaseField(canBeNull = false)
    private long REGIAOID;

    public TBAGEATU() {
    }

    public long getAREAATUACAOID() {
        return AREAATUACAOID;
    }

    public String getDSCAREAATUACAO() {
        return DSCAREAATUACAO;
    }

    public long getREGIAOID() {
        return REGIAOID;
    }

    public Boolean isATIVO() {
        return ATIVO;
    }

    public void setAREAATUACAOID(long AREAATUACAOID) {
        this.AREAATUACAOID = AREAATUACAOID;
    }

    public void setATIVO(Boolean ATIVO) {
        this.ATIVO = ATIVO;
    }

    public void setDSCAREAATUACAO(String DSCAREAATUACAO) {
        this.DSCAREAATUACAO = DSCAREAATUACAO;
    }

    public void setREGIAOID(long REGIAOID) {
        this.REGIAOID = REGIAOID;
    }
}
