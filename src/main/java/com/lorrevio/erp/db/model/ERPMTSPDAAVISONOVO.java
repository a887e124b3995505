/*
 * Mutable holder for one notice's subject, text, ids, vendor, send date and sender and recipient
 * users, with a getter and setter per field and no checks. All eight fields are Strings, DATAENVIO
 * included, so the send date is kept as unparsed text and unset fields read as null.
 */
package com.lorrevio.erp.db.model;

/**
 * Aviso enviado a um vendedor.
 */
public class ERPMTSPDAAVISONOVO {
	
	private String ASSUNTO		;
	private String AVISO		;
	private String AVISOID		;
	/**
	 * AVISOIDPAI is stored as given; nothing here checks it against any AVISOID.
	 */
	private String AVISOIDPAI	;
	private String CODVEND		;
	private String DATAENVIO	;
	private String USUIDENV		;
	private String USUIDREC		;
	
	public String getASSUNTO() {
		return ASSUNTO;
	}
	public String getAVISO() {
		return AVISO;
	}
	public String getAVISOID() {
		return AVISOID;
	}
	public String getAVISOIDPAI() {
		return AVISOIDPAI;
	}
	public String getCODVEND() {
		return CODVEND;
	}
	public String getDATAENVIO() {
		return DATAENVIO;
	}
	public String getUSUIDENV() {
		return USUIDENV;
	}
	public String getUSUIDREC() {
		return USUIDREC;
	}
	public void setASSUNTO(String value) {
		this.ASSUNTO = value;
	}
	public void setAVISO(String value) {
		this.AVISO = value;
	}
	public void setAVISOID(String value) {
		this.AVISOID = value;
	}
	public void setAVISOIDPAI(String value) {
		this.AVISOIDPAI = value;
	}
	public void setCODVEND(String value) {
		this.CODVEND = value;
	}
	/**
	 * Accepts any text, so the caller decides the date format.
	 */
	public void setDATAENVIO(String value) {
		this.DATAENVIO = value;
	}
	public void setUSUIDENV(String value) {
		this.USUIDENV = value;
	}
	public void setUSUIDREC(String value) {
		this.USUIDREC = value;
	}	

}
