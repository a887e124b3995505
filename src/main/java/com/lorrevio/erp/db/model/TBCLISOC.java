/*
 * Maps a row linking a client to a person identified by CPF, with a required numeric TIPO and an
 * optional name, phone and birth date. The string key ID is rebuilt from CLIENTEID and CPF each
 * time either setter runs. A given CPF can therefore appear under several clients, but only once
 * per client.
 */
package com.lorrevio.erp.db.model;

import com.j256.ormlite.field.DatabaseField;

import java.util.Date;

public class TBCLISOC extends Table {

    @DatabaseField(canBeNull = false, id = true)
    private String ID;

    @DatabaseField(canBeNull = false)
    private long CLIENTEID;

    @DatabaseField(canBeNull = false)
    private String CPF;

    @DatabaseField(canBeNull = false)
    private int TIPO;

    @DatabaseField(canBeNull = true)
    private String NOME;

    @DatabaseField(canBeNull = true)
    private String TELCEL;

    @DatabaseField(canBeNull = true)
    private Date DATANASC;

    /**
     * CLIENTEID 5 and CPF "123" give "5/123". If setCLIENTEID runs first, the key reads "5/null"
     * until setCPF is called.
     */
    private void updateID(){
        this.ID = this.CLIENTEID+"/"+this.CPF;
    }

    public long getCLIENTEID() {
        return CLIENTEID;
    }

    /**
     * Rebuilds the key right after the client changes, so a stored object moved to another client
     * gets a new ID.
     */
    public void setCLIENTEID(long CLIENTEID) {
        this.CLIENTEID = CLIENTEID;

        updateID();
    }

    public String getCPF() {
        return CPF;
    }

    public void setCPF(String CPF) {
        this.CPF = CPF;
        updateID();
    }

    public Date getDATANASC() {
        return DATANASC;
    }

    public void setDATANASC(Date DATANASC) {
        this.DATANASC = DATANASC;
    }

    public String getID() {
        return ID;
    }

    public String getNOME() {
        return NOME;
    }

    public void setNOME(String NOME) {
        this.NOME = NOME;
    }

    public String getTELCEL() {
        return TELCEL;
    }

    public void setTELCEL(String TELCEL) {
        this.TELCEL = TELCEL;
    }

    public int getTIPO() {
        return TIPO;
    }

    public void setTIPO(int TIPO) {
        this.TIPO = TIPO;
    }

}
