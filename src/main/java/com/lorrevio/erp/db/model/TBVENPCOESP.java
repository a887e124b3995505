/*
 * ORMLite-mapped row keyed by a string ID that the CODVEND and CODPROD setters rebuild as
 * "CODVEND/CODPROD". Every column is declared non-null, and setting VALORESP leaves the key
 * untouched.
 */
package com.lorrevio.erp.db.model;

import com.j256.ormlite.field.DatabaseField;

public class TBVENPCOESP extends Table
{
	@DatabaseField(canBeNull = false, id = true)
	private String ID;
	@DatabaseField(canBeNull = false)
	private long CODVEND;
	@DatabaseField(canBeNull = false)
	private String CODPROD;
	@DatabaseField(canBeNull = false)
	private double VALORESP;

	public TBVENPCOESP()
	{
		super();
	}

	/**
	 * String concatenation turns an unset CODPROD into the text "null", so setting only CODVEND 7
	 * gives "7/null".
	 */
	private void updateID()
	{
		ID = CODVEND + "/" + CODPROD;
	}

	public String getCODPROD()
	{
		return CODPROD;
	}

	public long getCODVEND()
	{
		return CODVEND;
	}

	public String getID()
	{
		return ID;
	}

	public double getVALORESP()
	{
		return VALORESP;
	}

	public void setCODPROD(String CODPROD)
	{
		this.CODPROD = CODPROD;
		updateID();
	}

	public void setCODVEND(long CODVEND)
	{
		this.CODVEND = CODVEND;
		updateID();
	}

	public void setVALORESP(double VALORESP)
	{
		this.VALORESP = VALORESP;
	}
}
