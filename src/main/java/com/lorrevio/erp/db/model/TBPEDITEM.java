/*
 * Maps one ORMLite-persisted row whose string key ID is built from PEDIDOID and ITEM. The row also
 * holds a product code, a quantity, unit-conversion values, prices, percentages, value columns and
 * a set of flags. Every column is a private field reached through plain getters and setters. Only
 * setPEDIDOID and setITEM do more: after storing their value, they rebuild the key through
 * updateID. ORMLite fills fields by reflection when reading, so loaded rows keep the key stored in
 * the column. Rows built in code get a key only once one of those two setters has run.
 */
package com.lorrevio.erp.db.model;

import com.j256.ormlite.field.DatabaseField;

public class TBPEDITEM extends Table {
    @DatabaseField
    private long AMBIENTEID;
    /**
     * Fields typed as boxed Boolean, such as this one, GERFIN or KIT, can hold null. A caller that
     * unboxes their is-getter result into a primitive boolean then gets a NullPointerException.
     * The primitive boolean, long, int and double fields default to false or zero instead.
     */
    @DatabaseField
    private Boolean CAMPTEMAMARRACAO;
    @DatabaseField
    private String CODPROD;
    @DatabaseField
    private boolean CONTA_NO_ESTOQUE;
    /**
     * The CONVERT_ columns are independent stored values. This class never derives one from
     * another or from ITEMQUANTPED, so setting one leaves the others unchanged.
     */
    @DatabaseField
    private double CONVERT_FATOR;
    @DatabaseField
    private double CONVERT_ITEMQUANTPED;
    @DatabaseField
    private String CONVERT_OPE;
    @DatabaseField
    private long CONVERT_UNIDADEID;
    @DatabaseField
    private Boolean EHCAMPANHAPREVENCIDO;
    @DatabaseField
    private Boolean GERFIN;
    /**
     * Primary key, declared non-null for ORMLite and without a public setter. Only updateID writes
     * it, so a new instance keeps it null until setPEDIDOID or setITEM is called.
     */
    @DatabaseField(id = true, canBeNull = false)
    private String ID;
    @DatabaseField
    private String INFADICIONAIS;
    @DatabaseField
    private long ITEM;
    @DatabaseField
    private double ITEMICMRFCPVAL;
    @DatabaseField
    private double ITEMICMRVAL;
    @DatabaseField
    private double ITEMPERADF;
    @DatabaseField
    private double ITEMPERDESC;
    @DatabaseField
    private double ITEMPERIPI;
    @DatabaseField
    private double ITEMPERMANGA;
    @DatabaseField
    private double ITEMQUANTPED;
    @DatabaseField
    private double ITEMVALABAT;
    @DatabaseField
    private double ITEMVALADF;
    @DatabaseField
    private double ITEMVALDESC;
    @DatabaseField
    private double ITEMVALIPI;
    @DatabaseField
    private double ITEMVALMANGA;
    @DatabaseField
    private int ITEMVALMANGATIPO;
    @DatabaseField
    private double ITEMVALUNIT;
    @DatabaseField
    private Boolean KIT;
    @DatabaseField
    private long METATIPOID;
    @DatabaseField
    private Boolean MOVIMENTAESTOQUE;
    @DatabaseField
    private long NUMITEMCAMPAMA;
    @DatabaseField
    private long NUMITEMGRADE;
    @DatabaseField
    private long OPERACAOID;
    @DatabaseField
    private long PEDIDOID;
    @DatabaseField
    private boolean PRECOALTERADO;
    @DatabaseField
    private long PRODCAMPAID;
    @DatabaseField
    private int TIPO;
    @DatabaseField
    private long UNIDADEID;
    @DatabaseField
    private Boolean USACAMPANHA;
    @DatabaseField
    private double VALORBONUS;
    @DatabaseField
    private double VALORMANGA;
    @DatabaseField
    private double VALORMANGAEMP;
    @DatabaseField
    private double VALORMIN;

    /**
     * Concatenates the two key parts with a slash: PEDIDOID 1520 and ITEM 3 give "1520/3". Both
     * parts are longs and appear as written, so an unset ITEM yields "1520/0". Each key setter
     * calls this, so setting PEDIDOID and then ITEM passes through an intermediate key that the
     * second call replaces.
     */
    private void updateID() {
        ID = PEDIDOID + "/" + ITEM;
    }

    public long getAMBIENTEID() { return AMBIENTEID; }
    public String getCODPROD() { return CODPROD; }
    public double getCONVERT_FATOR() { return CONVERT_FATOR; }
    public double getCONVERT_ITEMQUANTPED() { return CONVERT_ITEMQUANTPED; }
    public String getCONVERT_OPE() { return CONVERT_OPE; }
    public long getCONVERT_UNIDADEID() { return CONVERT_UNIDADEID; }
    /**
     * Returns the stored key as is, without recomputing it. It reflects the last setPEDIDOID or
     * setITEM call, or the value loaded from the database.
     */
    public String getID() { return ID; }
    public String getINFADICIONAIS() { return INFADICIONAIS; }
    public long getITEM() { return ITEM; }
    public double getITEMICMRFCPVAL() { return ITEMICMRFCPVAL; }
    public double getITEMICMRVAL() { return ITEMICMRVAL; }
    public double getITEMPERADF() { return ITEMPERADF; }
    public double getITEMPERDESC() { return ITEMPERDESC; }
    public double getITEMPERIPI() { return ITEMPERIPI; }
    public double getITEMPERMANGA() { return ITEMPERMANGA; }
    public double getITEMQUANTPED() { return ITEMQUANTPED; }
    public double getITEMVALABAT() { return ITEMVALABAT; }
    public double getITEMVALADF() { return ITEMVALADF; }
    public double getITEMVALDESC() { return ITEMVALDESC; }
    public double getITEMVALIPI() { return ITEMVALIPI; }
    public double getITEMVALMANGA() { return ITEMVALMANGA; }
    public int getITEMVALMANGATIPO() { return ITEMVALMANGATIPO; }
    public double getITEMVALUNIT() { return ITEMVALUNIT; }
    public long getMETATIPOID() { return METATIPOID; }
    public long getNUMITEMCAMPAMA() { return NUMITEMCAMPAMA; }
    public long getNUMITEMGRADE() { return NUMITEMGRADE; }
    public long getOPERACAOID() { return OPERACAOID; }
    public long getPEDIDOID() { return PEDIDOID; }
    public long getPRODCAMPAID() { return PRODCAMPAID; }
    public int getTIPO() { return TIPO; }
    public long getUNIDADEID() { return UNIDADEID; }
    public double getVALORBONUS() { return VALORBONUS; }
    public double getVALORMANGA() { return VALORMANGA; }
    public double getVALORMANGAEMP() { return VALORMANGAEMP; }
    public double getVALORMIN() { return VALORMIN; }
    public Boolean isCAMPTEMAMARRACAO() { return CAMPTEMAMARRACAO; }
    /**
     * CONTA_NO_ESTOQUE and PRECOALTERADO are primitive, so they read false when never set. The
     * Boolean flags around them read null instead.
     */
    public boolean isCONTA_NO_ESTOQUE() { return CONTA_NO_ESTOQUE; }
    public Boolean isEHCAMPANHAPREVENCIDO() { return EHCAMPANHAPREVENCIDO; }
    public Boolean isGERFIN() { return GERFIN; }
    public Boolean isKIT() { return KIT; }
    public Boolean isMOVIMENTAESTOQUE() { return MOVIMENTAESTOQUE; }
    public boolean isPRECOALTERADO() { return PRECOALTERADO; }
    public Boolean isUSACAMPANHA() { return USACAMPANHA; }

    public void setAMBIENTEID(long value) { AMBIENTEID = value; }
    public void setCAMPTEMAMARRACAO(Boolean value) { CAMPTEMAMARRACAO = value; }
    public void setCODPROD(String value) { CODPROD = value; }
    public void setCONTA_NO_ESTOQUE(boolean value) { CONTA_NO_ESTOQUE = value; }
    public void setCONVERT_FATOR(double value) { CONVERT_FATOR = value; }
    public void setCONVERT_ITEMQUANTPED(double value) { CONVERT_ITEMQUANTPED = value; }
    public void setCONVERT_OPE(String value) { CONVERT_OPE = value; }
    public void setCONVERT_UNIDADEID(long value) { CONVERT_UNIDADEID = value; }
    public void setEHCAMPANHAPREVENCIDO(Boolean value) { EHCAMPANHAPREVENCIDO = value; }
    public void setGERFIN(Boolean value) { GERFIN = value; }
    public void setINFADICIONAIS(String value) { INFADICIONAIS = value; }
    /**
     * Stores the value and rebuilds ID, so changing ITEM on an instance that was already saved
     * also changes its primary key. Operations that locate the row by ID then use the new key.
     */
    public void setITEM(long value) { ITEM = value; updateID(); }
    public void setITEMICMRFCPVAL(double value) { ITEMICMRFCPVAL = value; }
    public void setITEMICMRVAL(double value) { ITEMICMRVAL = value; }
    public void setITEMPERADF(double value) { ITEMPERADF = value; }
    public void setITEMPERDESC(double value) { ITEMPERDESC = value; }
    public void setITEMPERIPI(double value) { ITEMPERIPI = value; }
    public void setITEMPERMANGA(double value) { ITEMPERMANGA = value; }
    public void setITEMQUANTPED(double value) { ITEMQUANTPED = value; }
    public void setITEMVALABAT(double value) { ITEMVALABAT = value; }
    public void setITEMVALADF(double value) { ITEMVALADF = value; }
    public void setITEMVALDESC(double value) { ITEMVALDESC = value; }
    public void setITEMVALIPI(double value) { ITEMVALIPI = value; }
    public void setITEMVALMANGA(double value) { ITEMVALMANGA = value; }
    public void setITEMVALMANGATIPO(int value) { ITEMVALMANGATIPO = value; }
    public void setITEMVALUNIT(double value) { ITEMVALUNIT = value; }
    public void setKIT(Boolean value) { KIT = value; }
    public void setMETATIPOID(long value) { METATIPOID = value; }
    public void setMOVIMENTAESTOQUE(Boolean value) { MOVIMENTAESTOQUE = value; }
    public void setNUMITEMCAMPAMA(long value) { NUMITEMCAMPAMA = value; }
    public void setNUMITEMGRADE(long value) { NUMITEMGRADE = value; }
    public void setOPERACAOID(long value) { OPERACAOID = value; }
    /**
     * Follows the same pattern as setITEM: ID is rebuilt from the new PEDIDOID and the current
     * ITEM. For example, ITEM 3 followed by PEDIDOID 77 leaves "77/3".
     */
    public void setPEDIDOID(long value) { PEDIDOID = value; updateID(); }
    public void setPRECOALTERADO(boolean value) { PRECOALTERADO = value; }
    public void setPRODCAMPAID(long value) { PRODCAMPAID = value; }
    public void setTIPO(int value) { TIPO = value; }
    public void setUNIDADEID(long value) { UNIDADEID = value; }
    public void setUSACAMPANHA(Boolean value) { USACAMPANHA = value; }
    public void setVALORBONUS(double value) { VALORBONUS = value; }
    public void setVALORMANGA(double value) { VALORMANGA = value; }
    public void setVALORMANGAEMP(double value) { VALORMANGAEMP = value; }
    public void setVALORMIN(double value) { VALORMIN = value; }
}
