/*
 * Mutable holder for the active and read flags of one notice per vendor and recipient, with no
 * logic. Both flags are primitive booleans, so an object whose flags were never set reads as
 * inactive and unread.
 */
package com.lorrevio.erp.db.model;

/**
 * Situação (ativo/lido) de um aviso de um vendedor.
 */
public class ERPMTSPDAAVISOALT {
	
	private boolean ATIVO;
	private String AVISOID;
	private String CODVEND;
	private boolean LIDO;
	private String USUIDREC;
	
	public String getAVISOID() {
		return AVISOID;
	}
	public String getCODVEND() {
		return CODVEND;
	}	
	public String getUSUIDREC() {
		return USUIDREC;
	}
	public boolean isATIVO() {
		return ATIVO;
	}	
	public boolean isLIDO() {
		return LIDO;
	}	
	public void setATIVO(boolean value) {
		this.ATIVO = value;
	}	
	public void setAVISOID(String value) {
		this.AVISOID = value;
	}	
	public void setCODVEND(String value) {
		this.CODVEND = value;
	}
	public void setLIDO(boolean value) {
		this.LIDO = value;
	}	
	public void setUSUIDREC(String value) {
		this.USUIDREC = value;
	}	
	
}
