/*
 * Holds one NUMITEM entry for a CLIENTEID, made of a group of BAL-prefixed fields, a group of
 * TIT-prefixed fields and an ATIVO flag. As in the other beans, setters store their argument and
 * getters return it unchanged. Every field starts null, ATIVO included. No validation is done, so
 * the BAL and TIT groups can hold partial or unrelated values.
 */
package com.lorrevio.erp.db.model;

public class ERPMTSPDACLIENTES_BALCONISTA {

    /**
     * ATIVO is a Boolean object, not a primitive, so it has three states: null until set, TRUE or
     * FALSE. Unboxing it in a condition such as if (getATIVO()) throws NullPointerException while
     * it is still null, so callers that want a default must check for null first.
     */
    private Boolean ATIVO;

    private String     CLIENTEID;
    /**
     * NUMITEM is a String, so sorting by it as text puts "10" before "9".
     */
    private String     NUMITEM;
    private String     BALNIVER;
    private String     BALCPF;
    private String     BALNOME;
    private String     BALCELULAR;
    private String     BALOBS;
    private String     TITTIPOCONTA;
    private String     TITCPF;
    private String     TITNOME;
    /**
     * TITCODBANCO, TITAGEN, TITAGENDIG, TITCONTA and TITCONTADIG are separate Strings. Leading
     * zeros are kept, and each DIG field is stored apart from its base value with no check that
     * the two match.
     */
    private String     TITCODBANCO;
    private String     TITAGEN;
    private String     TITAGENDIG;
    private String     TITCONTA;
    private String     TITCONTADIG;

    public Boolean getATIVO() {
        return ATIVO;
    }

    public String getBALCELULAR() {
        return BALCELULAR;
    }

    public String getBALCPF() {
        return BALCPF;
    }

    public String getBALNIVER() {
        return BALNIVER;
    }

    public String getBALNOME() {
        return BALNOME;
    }

    public String getBALOBS() {
        return BALOBS;
    }

    public String getCLIENTEID() {
        return CLIENTEID;
    }

    public String getNUMITEM() {
        return NUMITEM;
    }

    public String getTITAGEN() {
        return TITAGEN;
    }

    public String getTITAGENDIG() {
        return TITAGENDIG;
    }

    public String getTITCODBANCO() {
        return TITCODBANCO;
    }

    public String getTITCONTA() {
        return TITCONTA;
    }

    public String getTITCONTADIG() {
        return TITCONTADIG;
    }

    public String getTITCPF() {
        return TITCPF;
    }

    public String getTITNOME() {
        return TITNOME;
    }

    public String getTITTIPOCONTA() {
        return TITTIPOCONTA;
    }

    /**
     * setATIVO accepts null as well as TRUE and FALSE, so it can put the flag back into the unset
     * state.
     */
    public void setATIVO(Boolean ATIVO) {
        this.ATIVO = ATIVO;
    }

    public void setBALCELULAR(String BALCELULAR) {
        this.BALCELULAR = BALCELULAR;
    }

    public void setBALCPF(String BALCPF) {
        this.BALCPF = BALCPF;
    }

    public void setBALNIVER(String BALNIVER) {
        this.BALNIVER = BALNIVER;
    }

    public void setBALNOME(String BALNOME) {
        this.BALNOME = BALNOME;
    }

    public void setBALOBS(String BALOBS) {
        this.BALOBS = BALOBS;
    }

    public void setCLIENTEID(String CLIENTEID) {
        this.CLIENTEID = CLIENTEID;
    }

    public void setNUMITEM(String NUMITEM) {
        this.NUMITEM = NUMITEM;
    }

    public void setTITAGEN(String TITAGEN) {
        this.TITAGEN = TITAGEN;
    }

    public void setTITAGENDIG(String TITAGENDIG) {
        this.TITAGENDIG = TITAGENDIG;
    }

    public void setTITCODBANCO(String TITCODBANCO) {
        this.TITCODBANCO = TITCODBANCO;
    }

    public void setTITCONTA(String TITCONTA) {
        this.TITCONTA = TITCONTA;
    }

    public void setTITCONTADIG(String TITCONTADIG) {
        this.TITCONTADIG = TITCONTADIG;
    }

    public void setTITCPF(String TITCPF) {
        this.TITCPF = TITCPF;
    }

    public void setTITNOME(String TITNOME) {
        this.TITNOME = TITNOME;
    }

    public void setTITTIPOCONTA(String TITTIPOCONTA) {
        this.TITTIPOCONTA = TITTIPOCONTA;
    }
}
