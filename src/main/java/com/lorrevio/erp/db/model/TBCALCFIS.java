/*
 * Maps one row of a persisted table through ORMLite, holding rates, base types, multipliers and
 * flags for a combination of CALCICMSID, CODTIPOFISCAL, UFORIG, UFDEST and UNEGID. The primary key
 * is the string ID, which has no setter. Each setter of those five key parts calls updateID, so
 * after any of them runs, ID reflects the current values of all five. Setters of the remaining
 * columns only store their value and leave ID alone.
 */
package com.lorrevio.erp.db.model;

import com.j256.ormlite.field.DatabaseField;

public class TBCALCFIS extends Table{

	@DatabaseField					private long CALCICMSID;
	@DatabaseField					private int CODTIPOFISCAL;
	@DatabaseField					private String UFORIG;
	@DatabaseField					private String UFDEST;
	@DatabaseField					private String CODCST;
	@DatabaseField					private double ICMS;
	@DatabaseField					private double ICMR;
	@DatabaseField					private double ICMRFCP;
	@DatabaseField					private int ICMRTIPOBASE;
	@DatabaseField					private double MARGEMICMR;
	@DatabaseField					private Boolean FISDESCPROD_IPI_SEL;
	@DatabaseField					private double FISDESCPROD_IPI;
	@DatabaseField					private double ICMRTIPOBASEMULT;
	@DatabaseField					private int ICMSTIPOBASE;
	@DatabaseField					private double ICMSTIPOBASEMULT;
	@DatabaseField					private int ICMSENTRADA;
	@DatabaseField					private double ICMSFCP;

	/**
	 * Primary key, rebuilt by updateID rather than assigned. It stays null until one of the five
	 * key setters runs, so an object built field by field must go through those setters before it
	 * is saved.
	 */
	@DatabaseField(id = true)		private String ID;	

	/**
	 * UNEGID is the last part of the composite key, so changing it rewrites ID just like the other
	 * key setters do.
	 */
	public void setUNEGID(long paUNEGID) {
		UNEGID = paUNEGID;
		updateID();
	}

	public long getUNEGID() {
		return UNEGID;
	}

	@DatabaseField					private long UNEGID;

	@DatabaseField					private Boolean ATIVO;
	
	/**
	 * Joins the five key parts with slashes: for CALCICMSID 3, CODTIPOFISCAL 1, UFORIG "A", UFDEST
	 * "B" and UNEGID 7 the key is "3/1/A/B/7". A part not yet set contributes its default, so
	 * after only setCALCICMSID(3) the key reads "3/0/null/null/0", since a null string prints as
	 * "null".
	 */
	private void updateID() {
		this.ID = CALCICMSID +"/"+ CODTIPOFISCAL +"/"+ UFORIG +"/"+ UFDEST +"/"+ UNEGID;
	}

	
			public final long getCALCICMSID() {
				return CALCICMSID;
			}

			public final void setCALCICMSID(long paCALCICMSID) {
				CALCICMSID = paCALCICMSID;
				updateID();
			}

		
			public final int getCODTIPOFISCAL() {
				return CODTIPOFISCAL;
			}

			public final void setCODTIPOFISCAL(int paCODTIPOFISCAL) {
				CODTIPOFISCAL = paCODTIPOFISCAL;
				updateID();
			}

		
			public final String getUFORIG() {
				return UFORIG;
			}

			public final void setUFORIG(String paUFORIG) {
				UFORIG = paUFORIG;
				updateID();
			}

		
			public final String getUFDEST() {
				return UFDEST;
			}

			public final void setUFDEST(String paUFDEST) {
				UFDEST = paUFDEST;
				updateID();
			}

		
			public final String getCODCST() {
				return CODCST;
			}

			/**
			 * CODCST, like the rate and base columns below, is outside the key, so its setter does
			 * not call updateID.
			 */
			public final void setCODCST(String paCODCST) {
				CODCST = paCODCST;
			}

		
			public final double getICMS() {
				return ICMS;
			}

			public final void setICMS(double paICMS) {
				ICMS = paICMS;
			}

		
			public final double getICMR() {
				return ICMR;
			}

			public final void setICMR(double paICMR) {
				ICMR = paICMR;
			}

		
			public final int getICMRTIPOBASE() {
				return ICMRTIPOBASE;
			}

			public final void setICMRTIPOBASE(int paICMRTIPOBASE) {
				ICMRTIPOBASE = paICMRTIPOBASE;
			}

		
			public final int getICMSTIPOBASE() {
				return ICMSTIPOBASE;
			}

			public final void setICMSTIPOBASE(int paICMSTIPOBASE) {
				ICMSTIPOBASE = paICMSTIPOBASE;
			}

		
			public final double getMARGEMICMR() {
				return MARGEMICMR;
			}

			public final void setMARGEMICMR(double paMARGEMICMR) {
				MARGEMICMR = paMARGEMICMR;
			}

		
			public final double getREDBASEICMSVAL() {
				return REDBASEICMSVAL;
			}

			public final void setREDBASEICMSVAL(double paREDBASEICMSVAL) {
				REDBASEICMSVAL = paREDBASEICMSVAL;
			}

		
			public final double getREDBASEICMRVAL() {
				return REDBASEICMRVAL;
			}

			public final void setREDBASEICMRVAL(double paREDBASEICMRVAL) {
				REDBASEICMRVAL = paREDBASEICMRVAL;
			}

		
			/**
			 * Returns the wrapper Boolean, which is null when the value was never filled, so
			 * callers that unbox it must check for null first.
			 */
			public final Boolean isFISDESCPROD_IPI_SEL() {
				return FISDESCPROD_IPI_SEL;
			}

			public final void setFISDESCPROD_IPI_SEL(Boolean paFISDESCPROD_IPI_SEL) {
				FISDESCPROD_IPI_SEL = paFISDESCPROD_IPI_SEL;
			}

		
			public final double getFISDESCPROD_IPI() {
				return FISDESCPROD_IPI;
			}

			public final void setFISDESCPROD_IPI(double paFISDESCPROD_IPI) {
				FISDESCPROD_IPI = paFISDESCPROD_IPI;
			}

		
			public final Boolean isATIVO() {
				return ATIVO;
			}

			public final void setATIVO(Boolean paATIVO) {
				ATIVO = paATIVO;
			}

		

	@DatabaseField					private double REDBASEICMRVAL;
	@DatabaseField					private double REDBASEICMSVAL;

	/**
	 * Read-only view of the composite key; with no setter, the key changes only through the five
	 * key setters.
	 */
	public String getID() { return ID; }
	

	
			public double getICMRTIPOBASEMULT() {
				return ICMRTIPOBASEMULT;
			}

			public void setICMRTIPOBASEMULT(double icmrtipobaseMULT) {
				ICMRTIPOBASEMULT = icmrtipobaseMULT;
			}

			public double getICMSTIPOBASEMULT() {
				return ICMSTIPOBASEMULT;
			}

			public void setICMSTIPOBASEMULT(double icmstipobaseMULT) {
				ICMSTIPOBASEMULT = icmstipobaseMULT;
			}

			public double getICMRFCP() {
				return ICMRFCP;
			}

			public void setICMRFCP(double icmrfcp) {
				ICMRFCP = icmrfcp;
			}

			public int getICMSENTRADA() {
				return ICMSENTRADA;
			}

			public void setICMSENTRADA(int icmsentrada) {
				ICMSENTRADA = icmsentrada;
			}

			public double getICMSFCP() {
				return ICMSFCP;
			}

			public void setICMSFCP(double icmsfcp) {
				ICMSFCP = icmsfcp;
			}

		
	
}
