package com.lorrevio.erp.db.model;

import com.j256.ormlite.field.DatabaseField;

/**
 * Classe TBPDT_TP
 *
 * Descrição da tabela: Responsável por guardar relação dos produtos e tabelas de preço
 */

public class TBPDT_TP extends Table {

    /**
     * The key is built from CODVEND, UNEGID, TABELAID and CODPROD, so each combination of those
     * four values is a distinct row. The other columns never affect it.
     */
    @DatabaseField(id = true, canBeNull = false)
    private String ID;

    @DatabaseField
    private long CODVEND;

    @DatabaseField
    private long UNEGID;

    @DatabaseField
    private long TABELAID;

    @DatabaseField
    private String CODPROD;

    /**
     * The four final values are independent columns, and none is computed from another in this
     * class.
     */
    @DatabaseField
    private double VALORFINAL;

    @DatabaseField
    private double VALORFINALFORA;

    @DatabaseField
    private double VALORFINALPROM;

    @DatabaseField
    private double VALORFINALPROMFORA;

    /**
     * POSSUIPREVENCIDO, VALORMIN_USA and DESCCOMVEND are Boolean objects, so a loaded column may
     * hold null. Their setters take primitives, so a value set in code is never null.
     */
    @DatabaseField
    private Boolean POSSUIPREVENCIDO;

    @DatabaseField
    private Boolean VALORMIN_USA;

    /**
     * VALORMIN_DENTRO and VALORMIN_FORA are stored whatever VALORMIN_USA says, and nothing in this
     * class checks that flag.
     */
    @DatabaseField
    private double VALORMIN_DENTRO;

    @DatabaseField
    private double VALORMIN_FORA;

    @DatabaseField
    private Boolean DESCCOMVEND;

    @DatabaseField
    private double PERCCOMISSAO;

    @DatabaseField
    private double PERCCOMISSAOFORA;

    @DatabaseField
    private double PMC;

    /**
     *
     * Seta o código do produto
     * @param cODPROD String
     */
    public void setCODPROD(String cODPROD) {
        CODPROD = cODPROD;
        updateID();
    }

    /**
     *
     * Seta o código do vendedor
     * @param cODVEND long
     */
    public void setCODVEND(long cODVEND) {
        CODVEND = cODVEND;
        updateID();
    }

    /**
     *
     * Seta o valor de DESCCOMVEND
     * @param dESCCOMVEND boolean
     */
    public void setDESCCOMVEND(boolean dESCCOMVEND) {
        DESCCOMVEND = dESCCOMVEND;
    }

    /**
     *
     * Seta o percentual de comissão do vendedor
     * @param pERCCOMISSAO double
     */
    public void setPERCCOMISSAO(double pERCCOMISSAO) {
        PERCCOMISSAO = pERCCOMISSAO;
    }

    /**
     *
     * Seta o percentual de comissão do vendedor fora da carteira
     * @param pERCCOMISSAOFORA double
     */
    public void setPERCCOMISSAOFORA(double pERCCOMISSAOFORA) {
        PERCCOMISSAOFORA = pERCCOMISSAOFORA;
    }

    /**
     *
     * Seta o valor do PMC
     * @param pMC double
     */
    public void setPMC(double pMC) {
        PMC = pMC;
    }

    /**
     *
     * Seta se possui preço vencido
     * @param pOSSUIPREVENCIDO boolean
     */
    public void setPOSSUIPREVENCIDO(boolean pOSSUIPREVENCIDO) {
        POSSUIPREVENCIDO = pOSSUIPREVENCIDO;
    }

    /**
     *
     * Seta o código da tabela de preços
     * @param tABELAID long
     */
    public void setTABELAID(long tABELAID) {
        TABELAID = tABELAID;
        updateID();
    }

    /**
     *
     * Seta o código da unidade de negócio
     * @param uNEGID long
     */
    public void setUNEGID(long uNEGID) {
        UNEGID = uNEGID;
        updateID();
    }

    /**
     *
     * Seta o valor final
     * @param vALORFINAL double
     */
    public void setVALORFINAL(double vALORFINAL) {
        VALORFINAL = vALORFINAL;
    }

    /**
     *
     * Seta o valor final do produto para cliente fora da carteira
     * @param vALORFINALFORA double
     */
    public void setVALORFINALFORA(double vALORFINALFORA) {
        VALORFINALFORA = vALORFINALFORA;
    }

    /**
     *
     * Seta o valor final com preço promocional
     * @param vALORFINALPROM double
     */
    public void setVALORFINALPROM(double vALORFINALPROM) {
        VALORFINALPROM = vALORFINALPROM;
    }

    /**
     *
     * Seta o valor final com preço promocional e fora da carteira
     * @param vALORFINALPROMFORA double
     */
    public void setVALORFINALPROMFORA(double vALORFINALPROMFORA) {
        VALORFINALPROMFORA = vALORFINALPROMFORA;
    }

    /**
     *
     * Seta o valor mínimo para o cliente da carteira
     * @param vALORMIN_DENTRO double
     */

    public void setVALORMIN_DENTRO(double vALORMIN_DENTRO) {
        VALORMIN_DENTRO = vALORMIN_DENTRO;
    }

    /**
     *
     * Seta o valor mínimo para o cliente de fora da carteira
     * @param vALORMIN_FORA double
     */
    public void setVALORMIN_FORA(double vALORMIN_FORA) {
        VALORMIN_FORA = vALORMIN_FORA;
    }

    /**
     *
     * Seta se usa valor mínimo
     * @param vALORMIN_USA boolean
     */
    public void setVALORMIN_USA(boolean vALORMIN_USA) {
        VALORMIN_USA = vALORMIN_USA;
    }

    /**
     *
     * Atualiza o ID da classe
     */
    private void updateID() {
		// The order is CODVEND, UNEGID, TABELAID, CODPROD. CODVEND 3, UNEGID 1, TABELAID 10 and
		// CODPROD "A1" give "3/1/10/A1". Numeric parts not yet set show as 0 and CODPROD shows as
		// "null".
		ID = CODVEND + "/" + UNEGID + "/" + TABELAID + "/" + CODPROD;
    }


    /**
     *
     * Retorna o valor de CODPROD
     */
    public String getCODPROD() {
        return CODPROD;
    }

    /**
     *
     * Retorna o valor de CODVEND
     */
    public long getCODVEND() {
        return CODVEND;
    }

    /**
     *
     * Retorna o valor de ID
     */
    public String getID() {
        return ID;
    }

    /**
     *
     * Retorna o percentual de comissão
     */
    public double getPERCCOMISSAO() {
        return PERCCOMISSAO;
    }

    /**
     *
     * Retorna o percentual de comissão para fora da carteira
     */
    public double getPERCCOMISSAOFORA() {
        return PERCCOMISSAOFORA;
    }

    /**
     *
     * Retorna o valor do PMC
     */
    public double getPMC() {
        return PMC;
    }

    /**
     *
     * Retorna o código da tabela
     */
    public long getTABELAID() {
        return TABELAID;
    }

    /**
     *
     * Retorna o código da unidade
     */
    public long getUNEGID() {
        return UNEGID;
    }

    /**
     *
     * Retorna o valor final para a carteira
     */
    public double getVALORFINAL() {
        return VALORFINAL;
    }

    /**
     *
     * Retorna o valor final para fora da carteira
     */
    public double getVALORFINALFORA() {
        return VALORFINALFORA;
    }

    /**
     *
     * Retorna o valor final promocional para a carteira
     */
    public double getVALORFINALPROM() {
        return VALORFINALPROM;
    }

    /**
     *
     * Retorna o valor final promocional para fora da carteira
     */
    public double getVALORFINALPROMFORA() {
        return VALORFINALPROMFORA;
    }

    public double getVALORMIN_DENTRO() {
        return VALORMIN_DENTRO;
    }

    public double getVALORMIN_FORA() {
        return VALORMIN_FORA;
    }

    /**
     * A null flag reads as false, and the same rule holds for the two getters below.
     */
    public boolean isDESCCOMVEND() {
        return DESCCOMVEND != null && DESCCOMVEND;
    }

    public boolean isPOSSUIPREVENCIDO() {
        return POSSUIPREVENCIDO != null && POSSUIPREVENCIDO;
    }

    public boolean isVALORMIN_USA() {
        return VALORMIN_USA != null && VALORMIN_USA;
    }
}
