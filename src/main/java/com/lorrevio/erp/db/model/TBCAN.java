/*
 * Maps a table row keyed by CANALID with a description and two flags. The flags are primitive
 * booleans, so unlike the Boolean columns in the other classes they are never null and default to
 * false.
 */
package com.lorrevio.erp.db.model;

import com.j256.ormlite.field.DatabaseField;

public class TBCAN extends Table {

	@DatabaseField(id = true, canBeNull = false) private long CANALID;
	/**
	 * DSCCANAL is declared non-nullable, so it must be set before a save.
	 */
	@DatabaseField(canBeNull = false) private String DSCCANAL;
	@DatabaseField(canBeNull = false) private boolean ATIVO;
	@DatabaseField(canBeNull = false) private boolean BLOQ_INAD_MOB;

	public boolean isATIVO() {
		return ATIVO;
	}

	public void setATIVO(boolean ativo) {
		ATIVO = ativo;
	}

	public boolean isBLOQ_INAD_MOB() {
		return BLOQ_INAD_MOB;
	}

	public void setBLOQ_INAD_MOB(boolean bLOQ_INAD_MOB) {
		BLOQ_INAD_MOB = bLOQ_INAD_MOB;
	}

	public long getCANALID() {
		return CANALID;
	}

	public void setCANALID(long cANALID) {
		CANALID = cANALID;
	}

	public String getDSCCANAL() {
		return DSCCANAL;
	}

	public void setDSCCANAL(String dSCCANAL) {
		DSCCANAL = dSCCANAL;
	}
}
