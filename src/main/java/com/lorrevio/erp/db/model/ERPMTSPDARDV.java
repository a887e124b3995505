/*
 * Holds one RDVID with CODPLANOCONTAS, DATA, DATACAD, OBSERVACOES and VALOR as Strings, on top of
 * whatever Table provides. Every accessor is final, so a subclass cannot override one to add
 * conversion or validation. All values start null and are stored and returned unchanged.
 */
package com.lorrevio.erp.db.model;

public class ERPMTSPDARDV extends Table {

    private String RDVID;
    private String CODPLANOCONTAS;
    /**
     * DATA and DATACAD are separate texts, and no ordering between them is checked.
     */
    private String DATA;
    private String DATACAD;
    private String OBSERVACOES;
    private String VALOR;

    public final String getCODPLANOCONTAS() {
        return CODPLANOCONTAS;
    }

    public final String getDATA() {
        return DATA;
    }

    public final String getDATACAD() {
        return DATACAD;
    }

    public final String getOBSERVACOES() {
        return OBSERVACOES;
    }

    public final String getRDVID() {
        return RDVID;
    }

    public final String getVALOR() {
        return VALOR;
    }


    public final void setCODPLANOCONTAS(String CODPLANOCONTAS) {
        this.CODPLANOCONTAS = CODPLANOCONTAS;
    }

    public final void setDATA(String DATA) {
        this.DATA = DATA;
    }

    public final void setDATACAD(String DATACAD) {
        this.DATACAD = DATACAD;
    }

    public final void setOBSERVACOES(String OBSERVACOES) {
        this.OBSERVACOES = OBSERVACOES;
    }

    public final void setRDVID(String RDVID) {
        this.RDVID = RDVID;
    }

    public final void setVALOR(String VALOR) {
        this.VALOR = VALOR;
    }

}
