/*
 * Holds one set of values as a mutable bean: each private String field is written by its setter
 * and read back unchanged by its getter, with no parsing, trimming or validation in between. No
 * constructor is declared, so the implicit no-argument one leaves every field null until its
 * setter runs, and a getter called first returns null. Setters may be called in any order and any
 * number of times, and the last call wins. The class defines no equals, hashCode or toString, so
 * two instances holding identical values still compare unequal with equals.
 */
package com.lorrevio.erp.db.model;

/**
 * Instances are not synchronized. If one object is filled on one thread and read on another, the
 * caller has to supply the happens-before ordering, for example by handing the object over through
 * a concurrent collection.
 */
public class ERPMTSPDACLIENTES {


    /**
     * CLIENTEID is a String like every other field here, so leading zeros and non-digit characters
     * survive as given: "007" and "7" are stored and returned as distinct values.
     */
    private String CLIENTEID;
    private String REDEID;
    private String RAZAOSOCIAL_NOME;
    private String NOMEFANTASIA_APELIDO;
    private String NOMEFACHADA;
    private String CANALID;
    private String AREAATUACAOID;
    /**
     * DATAFUND_NASC is kept as text, so no date format is enforced: "01/02/2020" and "2020-02-01"
     * are both accepted and returned exactly as set.
     */
    private String DATAFUND_NASC;
    private String LIGTELEFONE1;
    private String LIGTELEFONE2;
    private String LIGFAX;
    private String LIGCELULAR1;
    private String LIGCELULAR2;
    private String LIGRAMAL;
    private String EMAIL;
    private String SITE;
    private String CONTATO;
    private String CONTATODATANASC;
    /**
     * TIPPES is free text, and nothing here restricts it to a fixed set of codes, so any value the
     * caller passes is kept.
     */
    private String TIPPES;
    /**
     * CNPJ_CPF holds whatever text is set, with or without punctuation, and no length or character
     * check is made. If consumers expect one form, formatting must be settled before the value is
     * stored.
     */
    private String CNPJ_CPF;
    private String INSCESTADUAL_RG;
    private String INSCMUNICIPAL;
    /**
     * Fields ending in 1 and 2 form two parallel groups of the same shape (ENDBAIRRO, ENDNUM,
     * ENDCEP, ENDCIDADE, ENDUF, ENDCOMP, ENDCXPOSTAL, ENDPONTOREF, ENDERECO). Each setter touches
     * only its own field, so filling group 1 leaves group 2 untouched and the other way round.
     */
    private String ENDBAIRRO1;
    private String ENDBAIRRO2;
    /**
     * ENDNUM1 and ENDNUM2 are Strings, so values that are not purely numeric are stored without
     * error.
     */
    private String ENDNUM1;
    private String ENDNUM2;
    /**
     * ENDCEP values keep any separators the caller includes, so "12345-678" and "12345678" are
     * different strings when compared.
     */
    private String ENDCEP1;
    private String ENDCEP2;
    private String ENDCIDADE1;
    private String ENDCIDADE2;
    private String ENDUF1;
    private String ENDUF2;
    private String ENDCOMP1;
    private String ENDCOMP2;
    private String ENDCXPOSTAL1;
    private String ENDCXPOSTAL2;
    private String ENDPONTOREF1;
    private String ENDPONTOREF2;
    private String ENDERECO1;
    private String ENDERECO2;
    private String CODVEND;
    /**
     * CD_SUCATA_PESO and CD_SUCATA_VALOR are held as text, and the class does no conversion. "1,5"
     * and "1.5" are both kept verbatim, so any parsing, with its choice of locale, falls to the
     * code that reads them.
     */
    private String CD_SUCATA_PESO;
    private String CD_SUCATA_VALOR;
    private String CODTIPOFISCAL;
    /**
     * SOCIOSEXCLUIDOS and REFCOMEXCLUIDOS are single Strings rather than collections, so any
     * multi-valued content has to be encoded into one string by the caller.
     */
    private String SOCIOSEXCLUIDOS;
    private String REFCOMEXCLUIDOS;
    private String ROTAID;
    private String UNEGID;
    private String REGIAOID;

    /**
     * Getters and setters are declared in alphabetical order rather than in field order. Each
     * getter returns the current reference, and because String is immutable a caller cannot change
     * the stored value through it.
     */
    public String getAREAATUACAOID() {
        return AREAATUACAOID;
    }

    public String getCANALID() {
        return CANALID;
    }

    public String getCD_SUCATA_PESO() {
        return CD_SUCATA_PESO;
    }

    public String getCD_SUCATA_VALOR() {
        return CD_SUCATA_VALOR;
    }

    public String getCLIENTEID() {
        return CLIENTEID;
    }

    public String getCNPJ_CPF() {
        return CNPJ_CPF;
    }

    public String getCODTIPOFISCAL() {
        return CODTIPOFISCAL;
    }

    public String getCODVEND() {
        return CODVEND;
    }

    public String getCONTATO() {
        return CONTATO;
    }

    public String getCONTATODATANASC() {
        return CONTATODATANASC;
    }

    public String getDATAFUND_NASC() {
        return DATAFUND_NASC;
    }

    public String getEMAIL() {
        return EMAIL;
    }

    public String getENDBAIRRO1() {
        return ENDBAIRRO1;
    }

    public String getENDBAIRRO2() {
        return ENDBAIRRO2;
    }

    public String getENDCEP1() {
        return ENDCEP1;
    }

    public String getENDCEP2() {
        return ENDCEP2;
    }

    public String getENDCIDADE1() {
        return ENDCIDADE1;
    }

    public String getENDCIDADE2() {
        return ENDCIDADE2;
    }

    public String getENDCOMP1() {
        return ENDCOMP1;
    }

    public String getENDCOMP2() {
        return ENDCOMP2;
    }

    public String getENDCXPOSTAL1() {
        return ENDCXPOSTAL1;
    }

    public String getENDCXPOSTAL2() {
        return ENDCXPOSTAL2;
    }

    public String getENDERECO1() {
        return ENDERECO1;
    }

    public String getENDERECO2() {
        return ENDERECO2;
    }

    public String getENDNUM1() {
        return ENDNUM1;
    }

    public String getENDNUM2() {
        return ENDNUM2;
    }

    public String getENDPONTOREF1() {
        return ENDPONTOREF1;
    }

    public String getENDPONTOREF2() {
        return ENDPONTOREF2;
    }

    public String getENDUF1() {
        return ENDUF1;
    }

    public String getENDUF2() {
        return ENDUF2;
    }

    public String getINSCESTADUAL_RG() {
        return INSCESTADUAL_RG;
    }

    public String getINSCMUNICIPAL() {
        return INSCMUNICIPAL;
    }

    public String getLIGCELULAR1() {
        return LIGCELULAR1;
    }

    public String getLIGCELULAR2() {
        return LIGCELULAR2;
    }

    public String getLIGFAX() {
        return LIGFAX;
    }

    public String getLIGRAMAL() {
        return LIGRAMAL;
    }

    public String getLIGTELEFONE1() {
        return LIGTELEFONE1;
    }

    public String getLIGTELEFONE2() {
        return LIGTELEFONE2;
    }

    public String getNOMEFACHADA() {
        return NOMEFACHADA;
    }

    public String getNOMEFANTASIA_APELIDO() {
        return NOMEFANTASIA_APELIDO;
    }

    public String getRAZAOSOCIAL_NOME() {
        return RAZAOSOCIAL_NOME;
    }

    public String getREDEID() {
        return REDEID;
    }

    public String getREFCOMEXCLUIDOS() {
        return REFCOMEXCLUIDOS;
    }

    public String getREGIAOID() {
        return REGIAOID;
    }

    public String getROTAID() {
        return ROTAID;
    }

    public String getSITE() {
        return SITE;
    }

    public String getSOCIOSEXCLUIDOS() {
        return SOCIOSEXCLUIDOS;
    }

    public String getTIPPES() {
        return TIPPES;
    }

    public String getUNEGID() {
        return UNEGID;
    }

    /**
     * Each setter stores its argument as is, null included, and replaces the previous value.
     * Passing null is the only way to put a field back in its initial state.
     */
    public void setAREAATUACAOID(String AREAATUACAOID) {
        this.AREAATUACAOID = AREAATUACAOID;
    }

    public void setCANALID(String CANALID) {
        this.CANALID = CANALID;
    }

    public void setCD_SUCATA_PESO(String CD_SUCATA_PESO) {
        this.CD_SUCATA_PESO = CD_SUCATA_PESO;
    }

    public void setCD_SUCATA_VALOR(String CD_SUCATA_VALOR) {
        this.CD_SUCATA_VALOR = CD_SUCATA_VALOR;
    }

    /**
     * Changing CLIENTEID after the object has been put in a set or used as a map key does not
     * affect lookups. hashCode and equals are inherited from Object and depend on identity, not on
     * this field.
     */
    public void setCLIENTEID(String CLIENTEID) {
        this.CLIENTEID = CLIENTEID;
    }

    public void setCNPJ_CPF(String CNPJ_CPF) {
        this.CNPJ_CPF = CNPJ_CPF;
    }

    public void setCODTIPOFISCAL(String CODTIPOFISCAL) {
        this.CODTIPOFISCAL = CODTIPOFISCAL;
    }

    public void setCODVEND(String CODVEND) {
        this.CODVEND = CODVEND;
    }

    public void setCONTATO(String CONTATO) {
        this.CONTATO = CONTATO;
    }

    public void setCONTATODATANASC(String CONTATODATANASC) {
        this.CONTATODATANASC = CONTATODATANASC;
    }

    public void setDATAFUND_NASC(String DATAFUND_NASC) {
        this.DATAFUND_NASC = DATAFUND_NASC;
    }

    public void setEMAIL(String EMAIL) {
        this.EMAIL = EMAIL;
    }

    public void setENDBAIRRO1(String ENDBAIRRO1) {
        this.ENDBAIRRO1 = ENDBAIRRO1;
    }

    public void setENDBAIRRO2(String ENDBAIRRO2) {
        this.ENDBAIRRO2 = ENDBAIRRO2;
    }

    public void setENDCEP1(String ENDCEP1) {
        this.ENDCEP1 = ENDCEP1;
    }

    public void setENDCEP2(String ENDCEP2) {
        this.ENDCEP2 = ENDCEP2;
    }

    public void setENDCIDADE1(String ENDCIDADE1) {
        this.ENDCIDADE1 = ENDCIDADE1;
    }

    public void setENDCIDADE2(String ENDCIDADE2) {
        this.ENDCIDADE2 = ENDCIDADE2;
    }

    public void setENDCOMP1(String ENDCOMP1) {
        this.ENDCOMP1 = ENDCOMP1;
    }

    public void setENDCOMP2(String ENDCOMP2) {
        this.ENDCOMP2 = ENDCOMP2;
    }

    public void setENDCXPOSTAL1(String ENDCXPOSTAL1) {
        this.ENDCXPOSTAL1 = ENDCXPOSTAL1;
    }

    public void setENDCXPOSTAL2(String ENDCXPOSTAL2) {
        this.ENDCXPOSTAL2 = ENDCXPOSTAL2;
    }

    public void setENDERECO1(String ENDERECO1) {
        this.ENDERECO1 = ENDERECO1;
    }

    public void setENDERECO2(String ENDERECO2) {
        this.ENDERECO2 = ENDERECO2;
    }

    public void setENDNUM1(String ENDNUM1) {
        this.ENDNUM1 = ENDNUM1;
    }

    public void setENDNUM2(String ENDNUM2) {
        this.ENDNUM2 = ENDNUM2;
    }

    public void setENDPONTOREF1(String ENDPONTOREF1) {
        this.ENDPONTOREF1 = ENDPONTOREF1;
    }

    public void setENDPONTOREF2(String ENDPONTOREF2) {
        this.ENDPONTOREF2 = ENDPONTOREF2;
    }

    public void setENDUF1(String ENDUF1) {
        this.ENDUF1 = ENDUF1;
    }

    public void setENDUF2(String ENDUF2) {
        this.ENDUF2 = ENDUF2;
    }

    public void setINSCESTADUAL_RG(String INSCESTADUAL_RG) {
        this.INSCESTADUAL_RG = INSCESTADUAL_RG;
    }

    public void setINSCMUNICIPAL(String INSCMUNICIPAL) {
        this.INSCMUNICIPAL = INSCMUNICIPAL;
    }

    public void setLIGCELULAR1(String LIGCELULAR1) {
        this.LIGCELULAR1 = LIGCELULAR1;
    }

    public void setLIGCELULAR2(String LIGCELULAR2) {
        this.LIGCELULAR2 = LIGCELULAR2;
    }

    public void setLIGFAX(String LIGFAX) {
        this.LIGFAX = LIGFAX;
    }

    public void setLIGRAMAL(String LIGRAMAL) {
        this.LIGRAMAL = LIGRAMAL;
    }

    public void setLIGTELEFONE1(String LIGTELEFONE1) {
        this.LIGTELEFONE1 = LIGTELEFONE1;
    }

    public void setLIGTELEFONE2(String LIGTELEFONE2) {
        this.LIGTELEFONE2 = LIGTELEFONE2;
    }

    public void setNOMEFACHADA(String NOMEFACHADA) {
        this.NOMEFACHADA = NOMEFACHADA;
    }

    public void setNOMEFANTASIA_APELIDO(String NOMEFANTASIA_APELIDO) {
        this.NOMEFANTASIA_APELIDO = NOMEFANTASIA_APELIDO;
    }

    public void setRAZAOSOCIAL_NOME(String RAZAOSOCIAL_NOME) {
        this.RAZAOSOCIAL_NOME = RAZAOSOCIAL_NOME;
    }

    public void setREDEID(String REDEID) {
        this.REDEID = REDEID;
    }

    public void setREFCOMEXCLUIDOS(String REFCOMEXCLUIDOS) {
        this.REFCOMEXCLUIDOS = REFCOMEXCLUIDOS;
    }

    public void setREGIAOID(String REGIAOID) {
        this.REGIAOID = REGIAOID;
    }

    public void setROTAID(String ROTAID) {
        this.ROTAID = ROTAID;
    }

    public void setSITE(String SITE) {
        this.SITE = SITE;
    }

    public void setSOCIOSEXCLUIDOS(String SOCIOSEXCLUIDOS) {
        this.SOCIOSEXCLUIDOS = SOCIOSEXCLUIDOS;
    }

    /**
     * TIPPES is set independently of CNPJ_CPF and INSCESTADUAL_RG. No setter cross-checks related
     * fields, so combinations that disagree are accepted.
     */
    public void setTIPPES(String TIPPES) {
        this.TIPPES = TIPPES;
    }

    public void setUNEGID(String UNEGID) {
        this.UNEGID = UNEGID;
    }
}
