/*
 * Maps a row keyed by OPERACAOID with a description and an active flag, and all three columns are
 * declared non-null to ORMLite.
 */
package com.lorrevio.erp.db.model;

import com.j256.ormlite.field.DatabaseField;

public class TBOPEFIS extends Table {
	@DatabaseField(canBeNull = false)
	private Boolean ATIVO;
	@DatabaseField(canBeNull = false)
	private String DSCOPERACAO;
	@DatabaseField(canBeNull = false, id = true)
	private long OPERACAOID;

	public String getDSCOPERACAO() {
		return DSCOPERACAO;
	}

	public long getOPERACAOID() {
		return OPERACAOID;
	}

	/**
	 * Returns the wrapper unchanged, so an unset object yields null here and unboxing that value
	 * throws NullPointerException.
	 */
	public Boolean isATIVO() {
		return ATIVO;
	}

	public void setATIVO(Boolean ATIVO) {
		this.ATIVO = ATIVO;
	}

	public void setDSCOPERACAO(String DSCOPERACAO) {
		this.DSCOPERACAO = DSCOPERACAO;
	}

	public void setOPERACAOID(long OPERACAOID) {
		this.OPERACAOID = OPERACAOID;
	}
}
