/*
 * ORMLite-mapped row whose slash-joined ID combines CODVEND and PRODUTOLINHAID and is rebuilt by
 * either setter. The nullable ATIVO flag is returned unchanged by isATIVO, so callers must handle
 * null.
 */
package com.lorrevio.erp.db.model;

import com.j256.ormlite.field.DatabaseField;

public class TBVENSGP extends Table
{
	@DatabaseField
	private long CODVEND;

	@DatabaseField(id = true)
	private String ID;

	@DatabaseField
	private long PRODUTOLINHAID;

	@DatabaseField
	private Boolean ATIVO;

	public TBVENSGP()
	{
		super();
	}

	/**
	 * For CODVEND 4 and PRODUTOLINHAID 21 this yields "4/21".
	 */
	private void updateID()
	{
		ID = CODVEND + "/" + PRODUTOLINHAID;
	}

	public long getCODVEND()
	{
		return CODVEND;
	}

	public String getID()
	{
		return ID;
	}

	public long getPRODUTOLINHAID()
	{
		return PRODUTOLINHAID;
	}

	public Boolean isATIVO()
	{
		return ATIVO;
	}

	public void setATIVO(Boolean ATIVO)
	{
		this.ATIVO = ATIVO;
	}

	public void setCODVEND(long CODVEND)
	{
		this.CODVEND = CODVEND;
		updateID();
	}

	public void setPRODUTOLINHAID(long PRODUTOLINHAID)
	{
		this.PRODUTOLINHAID = PRODUTOLINHAID;
		updateID();
	}
}
