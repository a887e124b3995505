/*
 * Maps a table row keyed by CODCAMPO with a CAMPOCLI text and a PDAALT flag; all three columns are
 * declared non-nullable, so CAMPOCLI and PDAALT must be set before a save.
 */
package com.lorrevio.erp.db.model;

import com.j256.ormlite.field.DatabaseField;

public class TBCAMALT extends Table {
	@DatabaseField(id = true, canBeNull = false) 	private long CODCAMPO;
	@DatabaseField(canBeNull = false) 				private String CAMPOCLI;
	@DatabaseField(canBeNull = false) 				private Boolean PDAALT;

	public long getCODCAMPO() {
		return CODCAMPO;
	}

	public void setCODCAMPO(long codcampo) {
		CODCAMPO = codcampo;
	}

	public String getCAMPOCLI() {
		return CAMPOCLI;
	}

	public void setCAMPOCLI(String campocli) {
		CAMPOCLI = campocli;
	}

	public Boolean isPDAALT() {
		return PDAALT;
	}

	public void setPDAALT(Boolean pdaalt) {
		PDAALT = pdaalt;
	}
}
