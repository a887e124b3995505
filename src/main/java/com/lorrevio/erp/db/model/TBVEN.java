/*
 * Maps one TBVEN row through ORMLite, keyed by CODVEND. The row holds names, login fields,
 * commission and limit values, group ids and many boolean options. Most fields have only getters,
 * so their values come from ORMLite filling the fields when a row is read. Boolean columns are
 * held as boxed values that may be null. Their getters all return plain booleans, with null read
 * as false.
 */
package com.lorrevio.erp.db.model;

import com.j256.ormlite.field.DatabaseField;

/**
 * Table Model - TBVEN
 */
public class TBVEN
    extends Table
{

    /**
     * The flags are boxed Boolean so that a null column value can be held. None of these columns
     * is declared not null.
     */
    @DatabaseField
    private Boolean ACRESPERMITE;
    @DatabaseField
    private double ACRESVALMAX;
    @DatabaseField
    private Boolean ATUALIZANDO;
    @DatabaseField
    private Boolean BLOQMANGANEGATIVAPDA;
    @DatabaseField
    private String CELULAR;
    /**
     * Primary key. It is set directly by setCODVEND and is not built from other fields.
     */
    @DatabaseField(id = true)
    private long CODVEND;
    @DatabaseField
    private double COMISSAOVEND;
    @DatabaseField
    private java.util.Date DATASERVIDOR;
    @DatabaseField
    private Boolean FINGRUPO;
    @DatabaseField
    private String LOGINPDA;
    @DatabaseField
    private Boolean NAOUTILIZAMANGAPDA;
    @DatabaseField
    private String NOME;
    @DatabaseField
    private Boolean OCULTARRDV;
    /**
     * OK_USE has a setter below but no getter in this class.
     */
    @DatabaseField
    private Boolean OK_USE;
    @DatabaseField
    private Boolean PDANOVOCLICNPJ;
    @DatabaseField
    private Boolean PDANOVOCLICPF;
    @DatabaseField
    private Boolean PDA_MULTIPRECO;
    @DatabaseField
    private Boolean PDA_PESQCLION;
    @DatabaseField
    private double PERCEMBUTIDO;
    @DatabaseField
    private Boolean RECEBEROTA;
    @DatabaseField
    private Boolean SELCOMISSAOPROD;
    @DatabaseField
    private String SENHAPDA;
    @DatabaseField
    private Boolean TEM_OCORRENCIA;
    @DatabaseField
    private long TIPGRUPOID;
    @DatabaseField
    private Boolean TRABALHA_MESA;
    @DatabaseField
    private long UNEGID;
    @DatabaseField
    private long USUARIOID;
    @DatabaseField
    private double VALORMANGA;
    @DatabaseField
    private Boolean VENDEROTA;
    @DatabaseField
    private Boolean VENDER_ACIMA_CUSTO;
    @DatabaseField
    private Boolean VENDER_ACIMA_VALOR;
    @DatabaseField
    private int VERGRUPOS;

    /**
     * Numeric getters return the field as loaded. Fields that were never filled are 0 or 0.0, not
     * null.
     */
    public double getACRESVALMAX() {
        return ACRESVALMAX;
    }

    public String getCELULAR() {
        return CELULAR;
    }

    public long getCODVEND() {
        return CODVEND;
    }

    public double getCOMISSAOVEND() {
        return COMISSAOVEND;
    }

    public java.util.Date getDATASERVIDOR() {
        return DATASERVIDOR;
    }

    public String getLOGINPDA() {
        return LOGINPDA;
    }

    public String getNOME() {
        return NOME;
    }

    public double getPERCEMBUTIDO() {
        return PERCEMBUTIDO;
    }

    public String getSENHAPDA() {
        return SENHAPDA;
    }

    public long getTIPGRUPOID() {
        return TIPGRUPOID;
    }

    public long getUNEGID() {
        return UNEGID;
    }

    public long getUSUARIOID() {
        return USUARIOID;
    }

    public double getVALORMANGA() {
        return VALORMANGA;
    }

    public int getVERGRUPOS() {
        return VERGRUPOS;
    }

    /**
     * Each flag getter returns a primitive boolean and treats a null flag as false. Callers never
     * unbox null, but a flag that was never loaded reads the same as one stored as false.
     */
    public boolean isACRESPERMITE() {
        return ACRESPERMITE != null ? ACRESPERMITE : false;
    }

    public boolean isATUALIZANDO() {
        return ATUALIZANDO != null ? ATUALIZANDO : false;
    }

    public boolean isBLOQMANGANEGATIVAPDA() {
        return BLOQMANGANEGATIVAPDA != null ? BLOQMANGANEGATIVAPDA : false;
    }

    public boolean isFINGRUPO() {
        return FINGRUPO != null ? FINGRUPO : false;
    }

    public boolean isNAOUTILIZAMANGAPDA() {
        return NAOUTILIZAMANGAPDA != null ? NAOUTILIZAMANGAPDA : false;
    }

    public boolean isOCULTARRDV() {
        return OCULTARRDV != null ? OCULTARRDV : false;
    }

    public boolean isPDANOVOCLICNPJ() {
        return PDANOVOCLICNPJ != null ? PDANOVOCLICNPJ : false;
    }

    public boolean isPDANOVOCLICPF() {
        return PDANOVOCLICPF != null ? PDANOVOCLICPF : false;
    }

    public boolean isPDA_MULTIPRECO() {
        return PDA_MULTIPRECO != null ? PDA_MULTIPRECO : false;
    }

    public boolean isPDA_PESQCLION() {
        return PDA_PESQCLION != null ? PDA_PESQCLION : false;
    }

    public boolean isRECEBEROTA() {
        return RECEBEROTA != null ? RECEBEROTA : false;
    }

    public boolean isSELCOMISSAOPROD() {
        return SELCOMISSAOPROD != null ? SELCOMISSAOPROD : false;
    }

    public boolean isTEM_OCORRENCIA() {
        return TEM_OCORRENCIA != null ? TEM_OCORRENCIA : false;
    }

    public boolean isTRABALHA_MESA() {
        return TRABALHA_MESA != null ? TRABALHA_MESA : false;
    }

    public boolean isVENDEROTA() {
        return VENDEROTA != null ? VENDEROTA : false;
    }

    public boolean isVENDER_ACIMA_CUSTO() {
        return VENDER_ACIMA_CUSTO != null ? VENDER_ACIMA_CUSTO : false;
    }

    public boolean isVENDER_ACIMA_VALOR() {
        return VENDER_ACIMA_VALOR != null ? VENDER_ACIMA_VALOR : false;
    }

    /**
     * Only ATUALIZANDO, CODVEND, OK_USE and VALORMANGA have setters. Every other field changes
     * only when ORMLite fills it from a row.
     */
    public void setATUALIZANDO(Boolean ATUALIZANDO) {
        this.ATUALIZANDO = ATUALIZANDO;
    }

    /**
     * Changing CODVEND changes the primary key this object maps to.
     */
    public void setCODVEND(long CODVEND) {
        this.CODVEND = CODVEND;
    }

    public void setOK_USE(Boolean OK_USE) {
        this.OK_USE = OK_USE;
    }

    public void setVALORMANGA(double VALORMANGA) {
        this.VALORMANGA = VALORMANGA;
    }
}
