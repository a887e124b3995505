/*
 * Holds CLIENTEID, CODVEND, CPF, DATANASC, NOME, TELCEL and TIPO as independent nullable Strings
 * with plain accessors. Nothing validates them or links them to each other.
 */
package com.lorrevio.erp.db.model;

public class ERPMTSPDACLIENTESSOCIO {

    private String CLIENTEID;
    private String CODVEND;
    private String CPF;
    /**
     * DATANASC is text, so "31/12/1990" and "1990-12-31" are both stored verbatim and compare as
     * different values.
     */
    private String DATANASC;
    private String NOME;
    private String TELCEL;
    /**
     * TIPO accepts any string, and no fixed set of values is enforced here.
     */
    private String TIPO;

    public String getCLIENTEID() {
        return CLIENTEID;
    }

    public String getCODVEND() {
        return CODVEND;
    }

    public String getCPF() {
        return CPF;
    }

    public String getDATANASC() {
        return DATANASC;
    }

    public String getNOME() {
        return NOME;
    }

    public String getTELCEL() {
        return TELCEL;
    }

    public String getTIPO() {
        return TIPO;
    }

    public void setCLIENTEID(String CLIENTEID) {
        this.CLIENTEID = CLIENTEID;
    }

    public void setCODVEND(String CODVEND) {
        this.CODVEND = CODVEND;
    }

    public void setCPF(String CPF) {
        this.CPF = CPF;
    }

    public void setDATANASC(String DATANASC) {
        this.DATANASC = DATANASC;
    }

    public void setNOME(String NOME) {
        this.NOME = NOME;
    }

    public void setTELCEL(String TELCEL) {
        this.TELCEL = TELCEL;
    }

    public void setTIPO(String TIPO) {
        this.TIPO = TIPO;
    }
}
