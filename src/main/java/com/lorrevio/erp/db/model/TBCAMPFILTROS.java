/*
 * Maps a row keyed by the string ID, which each setter rebuilds from CAMPANHAID, TIPO and VALOR.
 */
package com.lorrevio.erp.db.model;

import com.j256.ormlite.field.DatabaseField;

public class TBCAMPFILTROS extends Table{

	
	@DatabaseField				private long CAMPANHAID;
	@DatabaseField				private int  TIPO;
	@DatabaseField				private int  VALOR;
	
	@DatabaseField(id = true)	private String ID;	
	
	/**
	 * Joins the three parts with slashes, so CAMPANHAID 12, TIPO 2 and VALOR 40 give "12/2/40".
	 * Two objects with the same triple share one key.
	 */
	private void updateID() {
		this.ID = CAMPANHAID +"/"+ TIPO +"/"+ VALOR;
	}

	
	public final long getCAMPANHAID() {
		return CAMPANHAID;
	}

	
	public final void setCAMPANHAID(long paCAMPANHAID) {
		CAMPANHAID = paCAMPANHAID;
		updateID();
	}

	
	public final int getTIPO() {
		return TIPO;
	}

	
	public final void setTIPO(int paTIPO) {
		TIPO = paTIPO;
		updateID();
	}

	
	public final int getVALOR() {
		return VALOR;
	}

	
	public final void setVALOR(int paVALOR) {
		VALOR = paVALOR;
		updateID();
	}

	
	
	public String getID() {
		return ID;
	}
	
	
	
}
