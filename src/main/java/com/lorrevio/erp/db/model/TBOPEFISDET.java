/*
 * Maps a detail row whose String primary key ID is derived rather than assigned. The setters for
 * OPERACAOID, CODTIPOFISCAL, OPENATID and CODCST each rebuild ID through updateID. Every other
 * field is a plain column with a passthrough accessor. The Boolean flags are returned as raw
 * wrappers, so an unset column reads as null.
 */
package com.lorrevio.erp.db.model;

import com.j256.ormlite.field.DatabaseField;

public class TBOPEFISDET extends Table {
	@DatabaseField
	private Boolean ATIVO;
	@DatabaseField
	private Boolean CALCULAICMR;
	@DatabaseField
	private Boolean CALCULAICMS;
	@DatabaseField
	private Boolean CALCULAIPI;
	@DatabaseField
	private Boolean CALCULAISS;
	@DatabaseField
	private String CODCST;
	@DatabaseField
	private long CODTIPOFISCAL;
	@DatabaseField
	private long CODTIPOFISCALPROD;
	@DatabaseField
	private int FORMULACALCICMR;
	@DatabaseField
	private Boolean GERFIN;
	/**
	 * This is the primary key. Changing any of its four parts through a setter changes ID, so the
	 * object then refers to a different row.
	 */
	@DatabaseField(canBeNull = false, id = true)
	private String ID;
	@DatabaseField
	private Boolean INDUSTRIALIZAFRACIONADO;
	@DatabaseField
	private Boolean IPIBASEICMS;
	@DatabaseField
	private Boolean MANESTOQUE;
	@DatabaseField
	private int OPE;
	@DatabaseField
	private long OPENATID;
	@DatabaseField
	private long OPERACAOID;
	@DatabaseField
	private int TIPO;
	@DatabaseField
	private int TIPONAT;
	@DatabaseField
	private Boolean VAIPDA;

	// Chave composta: operação / tipo fiscal / natureza / CST.
	private void updateID() {
		// Rebuilds the key from all four parts every time, so setter order does not affect the
		// final key: OPERACAOID 5, CODTIPOFISCAL 2, OPENATID 9 and CODCST "060" give "5/2/9/060".
		// Until every part is set, the defaults show through, so calling only setOPERACAOID(5)
		// gives "5/0/0/null", because a null String concatenates as "null".
		ID = OPERACAOID + "/" + CODTIPOFISCAL + "/" + OPENATID + "/" + CODCST;
	}

	public String getCODCST() {
		return CODCST;
	}

	public long getCODTIPOFISCAL() {
		return CODTIPOFISCAL;
	}

	public long getCODTIPOFISCALPROD() {
		return CODTIPOFISCALPROD;
	}

	public int getFORMULACALCICMR() {
		return FORMULACALCICMR;
	}

	/**
	 * A row loaded by ORMLite keeps its stored ID column value, which is recomputed only when one
	 * of the four key setters runs.
	 */
	public String getID() {
		return ID;
	}

	public int getOPE() {
		return OPE;
	}

	public long getOPENATID() {
		return OPENATID;
	}

	public long getOPERACAOID() {
		return OPERACAOID;
	}

	public int getTIPO() {
		return TIPO;
	}

	public int getTIPONAT() {
		return TIPONAT;
	}

	public Boolean isATIVO() {
		return ATIVO;
	}

	public Boolean isCALCULAICMR() {
		return CALCULAICMR;
	}

	public Boolean isCALCULAICMS() {
		return CALCULAICMS;
	}

	public Boolean isCALCULAIPI() {
		return CALCULAIPI;
	}

	public Boolean isCALCULAISS() {
		return CALCULAISS;
	}

	public Boolean isGERFIN() {
		return GERFIN;
	}

	public Boolean isIPIBASEICMS() {
		return IPIBASEICMS;
	}

	public Boolean isMANESTOQUE() {
		return MANESTOQUE;
	}

	public Boolean isVAIPDA() {
		return VAIPDA;
	}

	public void setATIVO(Boolean ATIVO) {
		this.ATIVO = ATIVO;
	}

	public void setCALCULAICMR(Boolean CALCULAICMR) {
		this.CALCULAICMR = CALCULAICMR;
	}

	public void setCALCULAICMS(Boolean CALCULAICMS) {
		this.CALCULAICMS = CALCULAICMS;
	}

	public void setCALCULAIPI(Boolean CALCULAIPI) {
		this.CALCULAIPI = CALCULAIPI;
	}

	public void setCALCULAISS(Boolean CALCULAISS) {
		this.CALCULAISS = CALCULAISS;
	}

	public void setCODCST(String CODCST) {
		this.CODCST = CODCST;

		updateID();
	}

	public void setCODTIPOFISCAL(long CODTIPOFISCAL) {
		this.CODTIPOFISCAL = CODTIPOFISCAL;

		updateID();
	}

	/**
	 * CODTIPOFISCALPROD is not part of the key, so unlike setCODTIPOFISCAL this setter leaves ID
	 * untouched.
	 */
	public void setCODTIPOFISCALPROD(long CODTIPOFISCALPROD) {
		this.CODTIPOFISCALPROD = CODTIPOFISCALPROD;
	}

	public void setFORMULACALCICMR(int FORMULACALCICMR) {
		this.FORMULACALCICMR = FORMULACALCICMR;
	}

	public void setGERFIN(Boolean GERFIN) {
		this.GERFIN = GERFIN;
	}
	
	public void setIPIBASEICMS(Boolean IPIBASEICMS) {
		this.IPIBASEICMS = IPIBASEICMS;
	}

	public void setMANESTOQUE(Boolean MANESTOQUE) {
		this.MANESTOQUE = MANESTOQUE;
	}

	public void setOPE(int OPE) {
		this.OPE = OPE;
	}

	public void setOPENATID(long OPENATID) {
		this.OPENATID = OPENATID;

		updateID();
	}

	public void setOPERACAOID(long OPERACAOID) {
		this.OPERACAOID = OPERACAOID;

		updateID();
	}

	public void setTIPO(int TIPO) {
		this.TIPO = TIPO;
	}

	public void setTIPONAT(int TIPONAT) {
		this.TIPONAT = TIPONAT;
	}

	public void setVAIPDA(Boolean VAIPDA) {
		this.VAIPDA = VAIPDA;
	}
}
