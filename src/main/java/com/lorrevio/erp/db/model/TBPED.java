/*
 * Maps one order row through ORMLite, with PEDIDOID as its key. The row holds client, seller and
 * payment-form ids, two price-table ids, totals and discounts, ten int PZ slots, two PDA dates and
 * several status flags. Every accessor reads or writes one field directly, with no checks and no
 * derived values. The row therefore holds exactly what callers set, or Java defaults (0, false,
 * null) for anything left unset.
 */
package com.lorrevio.erp.db.model;

import com.j256.ormlite.field.DatabaseField;

import java.util.Date;

public class TBPED extends Table {

	public TBPED() {
		super();
	}

	/**
	 * Primary key, set only by setPEDIDOID. As a primitive long it is 0 on a fresh instance, so
	 * rows that never get an id all carry key 0.
	 */
	@DatabaseField(canBeNull = false, id = true)
	private long PEDIDOID;

	@DatabaseField
	private long CODFORMAPAG;

	@DatabaseField
	private double ADF;

	@DatabaseField
	private double VALORTOTALIPI;

	@DatabaseField
	private double DESCONTO_SUCATA;

	@DatabaseField
	private double CREDITO_SUCATA;

	@DatabaseField
	private double DESCONTOFINANCEIRO;

	@DatabaseField
	private String OBS;

	@DatabaseField
	private int TIPOPEDIDO;

	@DatabaseField
	private long MESAID;

	@DatabaseField
	private double DESCTOT;

	@DatabaseField
	private long CLIENTEID;

	@DatabaseField
	private long CODVEND;

    /**
     * TABPRE_TABELAID and TABPRE_UNEGID are boxed Long, unlike the other ids. They can therefore
     * be null where the primitive ids would read 0.
     */
    @DatabaseField
    private Long TABPRE_TABELAID;

    @DatabaseField
    private Long TABPRE_UNEGID;

	@DatabaseField
	private double VALORTOTAL;

	/**
	 * DATABRIUPDA and DATAFECHOUPDA stay null until their setters run. The setters keep the
	 * caller's Date object itself, so later changes to that object show up here.
	 */
	@DatabaseField
	private Date DATABRIUPDA;

	@DatabaseField
	private Date DATAFECHOUPDA;

	@DatabaseField
	private double VALORTOTALICMR;

	@DatabaseField
	private int PZ1;

	@DatabaseField
	private int PZ2;

	@DatabaseField
	private int PZ3;

	@DatabaseField
	private int PZ4;

	@DatabaseField
	private int PZ5;

	@DatabaseField
	private int PZ6;

	@DatabaseField
	private int PZ7;

	@DatabaseField
	private int PZ8;

	@DatabaseField
	private int PZ9;

	@DatabaseField
	private int PZ10;

	@DatabaseField
	private int VERSAOPDA;

	/**
	 * CONFIRMADO, FECHADO, ENVIADO and URGENTE are boxed Boolean and may be null. Of their
	 * getters, only isURGENTE maps null to false.
	 */
	@DatabaseField
	private Boolean CONFIRMADO;

	@DatabaseField
	private Boolean FECHADO;

	@DatabaseField
	private Boolean ENVIADO;

	@DatabaseField()
	private Boolean URGENTE;

	@DatabaseField
	private int FATCM;

	/**
	 * Primitive, so it is false by default and never null, unlike the other flags.
	 */
	@DatabaseField
	private boolean ENTREGAIMEDIATA;

	@DatabaseField
	private double VALORTOTALICMRFCP;

	/**
	 * This is the only lower-case field. ORMLite takes the column name from the field name by
	 * default, so the column is spelled totalMangaPedido.
	 */
	@DatabaseField
	private double totalMangaPedido;

	public Date getDATABRIUPDA() {
		return DATABRIUPDA;
	}

	public void setDATABRIUPDA(Date dATABRIUPDA) {
		DATABRIUPDA = dATABRIUPDA;
	}

	public Date getDATAFECHOUPDA() {
		return DATAFECHOUPDA;
	}

	public Long getTABPRE_UNEGID() {
		return TABPRE_UNEGID;
	}

	/**
	 * Accepts null, and the getter returns it as-is, so unboxing the result to long throws
	 * NullPointerException when the value is unset.
	 */
	public void setTABPRE_UNEGID(Long TABPRE_UNEGID) {
		this.TABPRE_UNEGID = TABPRE_UNEGID;
	}

	public Long getTABPRE_TABELAID() {
		return TABPRE_TABELAID;
	}

	public void setTABPRE_TABELAID(Long TABPRE_TABELAID) {
		this.TABPRE_TABELAID = TABPRE_TABELAID;
	}

	public void setDATAFECHOUPDA(Date dATAFECHOUPDA) {
		DATAFECHOUPDA = dATAFECHOUPDA;
	}

	public double getADF() {
		return ADF;
	}

	public int getFATCM() {
		return FATCM;
	}

	public void setFATCM(int fATCM) {
		FATCM = fATCM;
	}

	public boolean isENTREGAIMEDIATA() {
		return ENTREGAIMEDIATA;
	}

	public void setENTREGAIMEDIATA(boolean ENTREGAIMEDIATA) {
		this.ENTREGAIMEDIATA = ENTREGAIMEDIATA;
	}

	public void setADF(double aDF) {
		ADF = aDF;
	}

	public int getVERSAOPDA() {
		return VERSAOPDA;
	}

	public void setVERSAOPDA(int vERSAOPDA) {
		VERSAOPDA = vERSAOPDA;
	}

	public long getPEDIDOID() {
		return PEDIDOID;
	}

	public void setPEDIDOID(long pEDIDOID) {
		PEDIDOID = pEDIDOID;
	}

	public long getCODFORMAPAG() {
		return CODFORMAPAG;
	}

	public void setCODFORMAPAG(long cODFORMAPAG) {
		CODFORMAPAG = cODFORMAPAG;
	}

	public double getVALORTOTALIPI() {
		return VALORTOTALIPI;
	}

	public void setVALORTOTALIPI(double vALORTOTALIPI) {
		VALORTOTALIPI = vALORTOTALIPI;
	}

	public long getCLIENTEID() {
		return CLIENTEID;
	}

	public void setCLIENTEID(long cLIENTEID) {
		CLIENTEID = cLIENTEID;
	}

	public long getCODVEND() {
		return CODVEND;
	}

	public void setCODVEND(long cODVEND) {
		CODVEND = cODVEND;
	}

	public double getDESCTOT() {
		return DESCTOT;
	}

	public void setDESCTOT(double dESCTOT) {
		DESCTOT = dESCTOT;
	}

	public double getDESCONTO_SUCATA() {
		return DESCONTO_SUCATA;
	}

	public void setDESCONTO_SUCATA(double dESCONTO_SUCATA) {
		DESCONTO_SUCATA = dESCONTO_SUCATA;
	}

	public double getCREDITO_SUCATA() {
		return CREDITO_SUCATA;
	}

	public void setCREDITO_SUCATA(double cREDITO_SUCATA) {
		CREDITO_SUCATA = cREDITO_SUCATA;
	}

	public long getMESAID() {
		return MESAID;
	}

	public void setMESAID(long mESAID) {
		MESAID = mESAID;
	}

	public int getTIPOPEDIDO() {
		return TIPOPEDIDO;
	}

	public void setTIPOPEDIDO(int tIPOPEDIDO) {
		TIPOPEDIDO = tIPOPEDIDO;
	}

	public double getVALORTOTAL() {
		return VALORTOTAL;
	}

	public void setVALORTOTAL(double vALORTOTAL) {
		VALORTOTAL = vALORTOTAL;
	}

	public String getOBS() {
		return OBS;
	}

	public void setOBS(String oBS) {
		OBS = oBS;
	}

	public double getDESCONTOFINANCEIRO() {
		return DESCONTOFINANCEIRO;
	}

	public void setDESCONTOFINANCEIRO(double dESCONTOFINANCEIRO) {
		DESCONTOFINANCEIRO = dESCONTOFINANCEIRO;
	}

	/**
	 * Returns the stored Boolean directly, so a caller writing if (isCONFIRMADO()) gets a
	 * NullPointerException when the flag was never set.
	 */
	public Boolean isCONFIRMADO() {
		return CONFIRMADO;
	}

	public void setCONFIRMADO(Boolean cONFIRMADO) {
		CONFIRMADO = cONFIRMADO;
	}

	public double getVALORTOTALICMR() {
		return VALORTOTALICMR;
	}

	public void setVALORTOTALICMR(double vALORTOTALICMR) {
		VALORTOTALICMR = vALORTOTALICMR;
	}

	/**
	 * The getters and setters for PZ1 through PZ10 copy the int unchanged, with no range check.
	 * Unset slots read 0.
	 */
	public int getPZ1() {
		return PZ1;
	}

	public void setPZ1(int pZ1) {
		PZ1 = pZ1;
	}

	public int getPZ2() {
		return PZ2;
	}

	public void setPZ2(int pZ2) {
		PZ2 = pZ2;
	}

	public int getPZ3() {
		return PZ3;
	}

	public void setPZ3(int pZ3) {
		PZ3 = pZ3;
	}

	public int getPZ4() {
		return PZ4;
	}

	public void setPZ4(int pZ4) {
		PZ4 = pZ4;
	}

	public int getPZ5() {
		return PZ5;
	}

	public void setPZ5(int pZ5) {
		PZ5 = pZ5;
	}

	public int getPZ6() {
		return PZ6;
	}

	public void setPZ6(int pZ6) {
		PZ6 = pZ6;
	}

	public int getPZ7() {
		return PZ7;
	}

	public void setPZ7(int pZ7) {
		PZ7 = pZ7;
	}

	public int getPZ8() {
		return PZ8;
	}

	public void setPZ8(int pZ8) {
		PZ8 = pZ8;
	}

	public int getPZ9() {
		return PZ9;
	}

	public void setPZ9(int pZ9) {
		PZ9 = pZ9;
	}

	public int getPZ10() {
		return PZ10;
	}

	public void setPZ10(int pZ10) {
		PZ10 = pZ10;
	}

	public double getVALORTOTALICMRFCP() {
		return VALORTOTALICMRFCP;
	}

	public void setVALORTOTALICMRFCP(double vALORTOTALICMRFCP) {
		VALORTOTALICMRFCP = vALORTOTALICMRFCP;
	}

	/**
	 * Like isCONFIRMADO, this passes null through, so check for null before unboxing.
	 */
	public Boolean isFECHADO() {
		return FECHADO;
	}

	public void setFECHADO(Boolean fECHADO) {
		FECHADO = fECHADO;
	}

	public Boolean isENVIADO() {
		return ENVIADO;
	}

	public void setENVIADO(Boolean eNVIADO) {
		ENVIADO = eNVIADO;
	}

	/**
	 * Plain assignment. No total in this class is recomputed from the others, so each one must be
	 * set explicitly.
	 */
	public void setTotalMangaPedido(double totalMangaPedido) {
		this.totalMangaPedido = totalMangaPedido;
	}

	public double getTotalMangaPedido() {
		return this.totalMangaPedido;
	}

	/**
	 * Maps both null and false to false, so only an explicit true reports the order as urgent.
	 */
	public boolean isURGENTE() {
		return URGENTE != null && URGENTE;
	}

	public void setURGENTE(Boolean uRGENTE) {
		URGENTE = uRGENTE;
	}

}
