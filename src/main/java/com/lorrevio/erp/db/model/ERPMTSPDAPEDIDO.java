/*
 * Collects one PEDIDOID's values through setters: identifiers, price-table keys, totals, ten PZ
 * entries and two boolean flags. Every String field starts null and each setter simply replaces
 * its field, so partial filling is allowed and unset values stay null. The class declares setters
 * only, with no getters.
 */
package com.lorrevio.erp.db.model;

public class ERPMTSPDAPEDIDO {

    private String PEDIDOID;
    private String CLIENTEID;
    private String CODVEND;
    private String UNEGID;
    private String TABPRE_TABELAID;
    private String TABPRE_UNEGID;
    private String CODFORMAPAG;
    private String FATCM;
    private String OBS;
    private String ADF;
    private String DATABRIUPDA;
    private String DATAFECHOUPDA;
    private String TIPOPEDIDO;
    /**
     * VALORTOTAL, VALORTOTALIPI, VALORTOTALICMR, VALORTOTALICMRFCP and DESCTOT are Strings, and no
     * sum is computed or checked here. VALORTOTAL is therefore not derived from the other totals
     * and can disagree with them.
     */
    private String VALORTOTAL;
    private String VALORTOTALIPI;
    private String VALORTOTALICMR;
    private String VALORTOTALICMRFCP;
    private String DESCTOT;
    private String VERSAOPDA;
    private String MESAID;
    private String DESCONTO_SUCATA;
    /**
     * URGENTE is a primitive boolean, so unlike the String fields it starts as false rather than
     * null and can never be unset. A record built without calling setURGENTE holds false.
     */
    private boolean URGENTE;
    /**
     * PZ1 through PZ10 are ten separate fields rather than an array, so nothing records how many
     * are in use. Unused ones stay null, and code that walks them has to check each one for null.
     */
    private String PZ1;
    private String PZ2;
    private String PZ3;
    private String PZ4;
    private String PZ5;
    private String PZ6;
    private String PZ7;
    private String PZ8;
    private String PZ9;
    private String PZ10;
    private String CREDITO_SUCATA;
    private String DESCONTOFINANCEIRO;
    /**
     * Like URGENTE, ENTREGAIMEDIATA holds false when its setter is never called.
     */
    private boolean ENTREGAIMEDIATA;

    public void setADF(String ADF) {
        this.ADF = ADF;
    }

    public void setCLIENTEID(String CLIENTEID) {
        this.CLIENTEID = CLIENTEID;
    }

    public void setCODFORMAPAG(String CODFORMAPAG) {
        this.CODFORMAPAG = CODFORMAPAG;
    }

    public void setCODVEND(String CODVEND) {
        this.CODVEND = CODVEND;
    }

    public void setCREDITO_SUCATA(String CREDITO_SUCATA) {
        this.CREDITO_SUCATA = CREDITO_SUCATA;
    }

    public void setDATABRIUPDA(String DATABRIUPDA) {
        this.DATABRIUPDA = DATABRIUPDA;
    }

    public void setDATAFECHOUPDA(String DATAFECHOUPDA) {
        this.DATAFECHOUPDA = DATAFECHOUPDA;
    }

    public void setDESCONTOFINANCEIRO(String DESCONTOFINANCEIRO) {
        this.DESCONTOFINANCEIRO = DESCONTOFINANCEIRO;
    }

    public void setDESCONTO_SUCATA(String DESCONTO_SUCATA) {
        this.DESCONTO_SUCATA = DESCONTO_SUCATA;
    }

    public void setDESCTOT(String DESCTOT) {
        this.DESCTOT = DESCTOT;
    }

    public void setENTREGAIMEDIATA(boolean ENTREGAIMEDIATA) {
        this.ENTREGAIMEDIATA = ENTREGAIMEDIATA;
    }

    public void setFATCM(String FATCM) {
        this.FATCM = FATCM;
    }

    public void setMESAID(String MESAID) {
        this.MESAID = MESAID;
    }

    public void setOBS(String OBS) {
        this.OBS = OBS;
    }

    public void setPEDIDOID(String PEDIDOID) {
        this.PEDIDOID = PEDIDOID;
    }

    /**
     * Setters are in alphabetical string order, which places setPZ10 between setPZ1 and setPZ2.
     */
    public void setPZ1(String PZ1) {
        this.PZ1 = PZ1;
    }

    public void setPZ10(String PZ10) {
        this.PZ10 = PZ10;
    }

    public void setPZ2(String PZ2) {
        this.PZ2 = PZ2;
    }

    public void setPZ3(String PZ3) {
        this.PZ3 = PZ3;
    }

    public void setPZ4(String PZ4) {
        this.PZ4 = PZ4;
    }

    public void setPZ5(String PZ5) {
        this.PZ5 = PZ5;
    }

    public void setPZ6(String PZ6) {
        this.PZ6 = PZ6;
    }

    public void setPZ7(String PZ7) {
        this.PZ7 = PZ7;
    }

    public void setPZ8(String PZ8) {
        this.PZ8 = PZ8;
    }

    public void setPZ9(String PZ9) {
        this.PZ9 = PZ9;
    }

    /**
     * TABPRE_TABELAID and TABPRE_UNEGID are set separately from UNEGID, and nothing requires
     * TABPRE_UNEGID to equal UNEGID.
     */
    public void setTABPRE_TABELAID(String TABPRE_TABELAID) {
        this.TABPRE_TABELAID = TABPRE_TABELAID;
    }

    public void setTABPRE_UNEGID(String TABPRE_UNEGID) {
        this.TABPRE_UNEGID = TABPRE_UNEGID;
    }

    public void setTIPOPEDIDO(String TIPOPEDIDO) {
        this.TIPOPEDIDO = TIPOPEDIDO;
    }

    public void setUNEGID(String UNEGID) {
        this.UNEGID = UNEGID;
    }

    public void setURGENTE(boolean URGENTE) {
        this.URGENTE = URGENTE;
    }

    public void setVALORTOTAL(String VALORTOTAL) {
        this.VALORTOTAL = VALORTOTAL;
    }

    public void setVALORTOTALICMR(String VALORTOTALICMR) {
        this.VALORTOTALICMR = VALORTOTALICMR;
    }

    public void setVALORTOTALICMRFCP(String VALORTOTALICMRFCP) {
        this.VALORTOTALICMRFCP = VALORTOTALICMRFCP;
    }

    public void setVALORTOTALIPI(String VALORTOTALIPI) {
        this.VALORTOTALIPI = VALORTOTALIPI;
    }

    public void setVERSAOPDA(String VERSAOPDA) {
        this.VERSAOPDA = VERSAOPDA;
    }

}
