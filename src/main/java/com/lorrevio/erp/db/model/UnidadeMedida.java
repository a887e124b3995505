/*
 * Plain holder for a unit's fields, with getters, setters and a reflective toString. Unlike the
 * classes around it, it neither extends Table nor carries DatabaseField annotations, so ORMLite
 * annotation mapping and setElementValue do not apply to it.
 */
package com.lorrevio.erp.db.model;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class UnidadeMedida
{
	private String SLGUNIDADE;
	private long UNIDADEID;
	private double FATORCONVENT;
	private String FATORCONVENTOPE;

	public double getFATORCONVENT()
	{
		return FATORCONVENT;
	}

	public String getFATORCONVENTOPE()
	{
		return FATORCONVENTOPE;
	}

	public String getSLGUNIDADE()
	{
		return SLGUNIDADE;
	}

	public long getUNIDADEID()
	{
		return UNIDADEID;
	}

	public void setFATORCONVENT(double FATORCONVENT)
	{
		this.FATORCONVENT = FATORCONVENT;
	}

	public void setFATORCONVENTOPE(String FATORCONVENTOPE)
	{
		this.FATORCONVENTOPE = FATORCONVENTOPE;
	}

	public void setSLGUNIDADE(String SLGUNIDADE)
	{
		this.SLGUNIDADE = SLGUNIDADE;
	}

	public void setUNIDADEID(long UNIDADEID)
	{
		this.UNIDADEID = UNIDADEID;
	}

	@Override
	public String toString()
	{
		return ToStringBuilder.reflectionToString(this);
	}
}
