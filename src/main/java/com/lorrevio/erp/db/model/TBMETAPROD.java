/*
 * Maps one row per product code, keyed by CODPROD, carrying an int PERCQUANT and a long QUANT
 * through plain accessors.
 */
package com.lorrevio.erp.db.model;

import com.j256.ormlite.field.DatabaseField;

public class TBMETAPROD extends Table {
	@DatabaseField(id = true)
	private String CODPROD;
	@DatabaseField
	private int PERCQUANT;
	@DatabaseField
	private long QUANT;

	/**
	 * Every accessor here is final, so subclasses cannot change how these columns are read or
	 * written.
	 */
	public final String getCODPROD() {
		return CODPROD;
	}

	public final int getPERCQUANT() {
		return PERCQUANT;
	}

	public final long getQUANT() {
		return QUANT;
	}

	public final void setCODPROD(String CODPROD) {
		this.CODPROD = CODPROD;
	}

	public final void setPERCQUANT(int PERCQUANT) {
		this.PERCQUANT = PERCQUANT;
	}

	public final void setQUANT(long QUANT) {
		this.QUANT = QUANT;
	}
}
