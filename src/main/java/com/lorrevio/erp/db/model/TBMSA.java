/*
 * Read-only mapping of a table row keyed by MESAID. There are no setters, so the values come only
 * from rows that ORMLite loads into the private fields.
 */
package com.lorrevio.erp.db.model;

import com.j256.ormlite.field.DatabaseField;

/**
 * Entidade de Mesa.
 */
public class TBMSA extends Table {
	@DatabaseField
	private Boolean ATIVO;
	@DatabaseField
	private String MESACOD;
	@DatabaseField(id = true)
	private long MESAID;
	@DatabaseField
	private String MESATIPO;
	@DatabaseField
	private long STATUS;

	public String getMESACOD() {
		return MESACOD;
	}

	public long getMESAID() {
		return MESAID;
	}

	public String getMESATIPO() {
		return MESATIPO;
	}

	public long getSTATUS() {
		return STATUS;
	}

	/**
	 * A NULL ATIVO column reads as false.
	 */
	public boolean isATIVO() {
		return ATIVO != null && ATIVO;
	}
}
