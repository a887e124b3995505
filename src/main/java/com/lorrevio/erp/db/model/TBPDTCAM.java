/*
 * Maps a row that ties a product code to a campaign id and is keyed by its own PRODCAMPAID, so the
 * same CODPROD can appear in several rows with different periods, discounts and quantities. The
 * accessors are plain passthroughs with no validation. Nothing here orders the start and end dates
 * or compares them with the current date.
 */
package com.lorrevio.erp.db.model;

import com.j256.ormlite.field.DatabaseField;

import java.util.Date;

public class TBPDTCAM extends Table {
	/**
	 * Fields marked canBeNull = false must carry a value whenever ORMLite inserts the row, and the
	 * other fields may be NULL.
	 */
	@DatabaseField(canBeNull = false)
	private Boolean ATIVO;
	@DatabaseField
	private double COMISSAOVENDEDOR;
	@DatabaseField(canBeNull = false)
	private String CODPROD;
	@DatabaseField
	private Date DATAPERIODOFIM;
	@DatabaseField
	private Date DATAPERIODOINICIO;
	@DatabaseField(canBeNull = false)
	private double DESCONTO;
	@DatabaseField(canBeNull = false)
	private int GERAMANGA;
	@DatabaseField(canBeNull = false)
	private long IDCAMPANHA;
	@DatabaseField(canBeNull = false, id = true)
	private long PRODCAMPAID;
	@DatabaseField(canBeNull = false)
	private double QUANTIDADE;
	/**
	 * Both PREVENC dates are nullable and may be null even when PREVENCIDO is set, since nothing
	 * in this class couples them.
	 */
	@DatabaseField
	private Date PREVENCFIM;
	@DatabaseField(canBeNull = false)
	private Boolean PREVENCIDO;
	@DatabaseField
	private Date PREVENCINICIO;
	@DatabaseField
	private Boolean USACOMISSAO;

	public String getCODPROD() {
		return CODPROD;
	}

	public double getCOMISSAOVENDEDOR() {
		return COMISSAOVENDEDOR;
	}

	/**
	 * Returns the stored mutable Date itself, so callers that modify it change this object.
	 */
	public Date getDATAPERIODOFIM() {
		return DATAPERIODOFIM;
	}

	public Date getDATAPERIODOINICIO() {
		return DATAPERIODOINICIO;
	}

	public double getDESCONTO() {
		return DESCONTO;
	}

	public int getGERAMANGA() {
		return GERAMANGA;
	}

	public long getIDCAMPANHA() {
		return IDCAMPANHA;
	}

	public Date getPREVENCFIM() {
		return PREVENCFIM;
	}

	public Date getPREVENCINICIO() {
		return PREVENCINICIO;
	}

	public long getPRODCAMPAID() {
		return PRODCAMPAID;
	}

	public double getQUANTIDADE() {
		return QUANTIDADE;
	}

	/**
	 * Returns the wrapper as stored rather than reading null as false.
	 */
	public Boolean isATIVO() {
		return ATIVO;
	}

	public Boolean isPREVENCIDO() {
		return PREVENCIDO;
	}

	/**
	 * USACOMISSAO is the only nullable Boolean column here, so this getter can return null for a
	 * loaded row, and unboxing that value throws NullPointerException.
	 */
	public Boolean isUSACOMISSAO() {
		return USACOMISSAO;
	}

	public void setATIVO(Boolean ATIVO) {
		this.ATIVO = ATIVO;
	}

	public void setCODPROD(String CODPROD) {
		this.CODPROD = CODPROD;
	}

	public void setCOMISSAOVENDEDOR(double COMISSAOVENDEDOR) {
		this.COMISSAOVENDEDOR = COMISSAOVENDEDOR;
	}

	public void setDATAPERIODOFIM(Date DATAPERIODOFIM) {
		this.DATAPERIODOFIM = DATAPERIODOFIM;
	}

	public void setDATAPERIODOINICIO(Date DATAPERIODOINICIO) {
		this.DATAPERIODOINICIO = DATAPERIODOINICIO;
	}

	public void setDESCONTO(double DESCONTO) {
		this.DESCONTO = DESCONTO;
	}

	public void setGERAMANGA(int GERAMANGA) {
		this.GERAMANGA = GERAMANGA;
	}

	public void setIDCAMPANHA(long IDCAMPANHA) {
		this.IDCAMPANHA = IDCAMPANHA;
	}

	public void setPREVENCFIM(Date PREVENCFIM) {
		this.PREVENCFIM = PREVENCFIM;
	}

	public void setPREVENCIDO(Boolean PREVENCIDO) {
		this.PREVENCIDO = PREVENCIDO;
	}

	public void setPREVENCINICIO(Date PREVENCINICIO) {
		this.PREVENCINICIO = PREVENCINICIO;
	}

	public void setPRODCAMPAID(long PRODCAMPAID) {
		this.PRODCAMPAID = PRODCAMPAID;
	}

	public void setQUANTIDADE(double QUANTIDADE) {
		this.QUANTIDADE = QUANTIDADE;
	}

	public void setUSACOMISSAO(Boolean USACOMISSAO) {
		this.USACOMISSAO = USACOMISSAO;
	}
}
