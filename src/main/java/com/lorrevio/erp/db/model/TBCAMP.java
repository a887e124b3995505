/*
 * Maps one table row through ORMLite, keyed by CAMPANHAID, with a description, a type, on/off
 * flags, a set of COND_ conditions and eleven filter categories. Each category is a pair of
 * columns: a Boolean FILTRO_ flag and an int REGRA_FILTRO_ value. The accessors only read and
 * write these values; the class does not validate them or relate one field to another.
 */
package com.lorrevio.erp.db.model;

import com.j256.ormlite.field.DatabaseField;

import java.util.Date;

public class TBCAMP extends Table{

	/**
	 * Primary key; a row is saved and looked up by this value, so two objects with the same
	 * CAMPANHAID address the same row.
	 */
	@DatabaseField(id = true)	private long 	CAMPANHAID;
	/**
	 * The Boolean wrappers here and below are null when unset, unlike the int and double columns,
	 * which default to 0.
	 */
	@DatabaseField				private Boolean ATIVO;
	@DatabaseField				private String 	DSCCAMPANHA;
	@DatabaseField				private int 	TIPO;
	@DatabaseField				private Boolean EMOPERACAO;
	/**
	 * The two dates are not checked against each other, so nothing here stops COND_DATAINI from
	 * falling after COND_DATAFIM; either may also be null.
	 */
	@DatabaseField				private Date 	COND_DATAINI;
	@DatabaseField				private Date 	COND_DATAFIM;
	/**
	 * These limits start at 0 on a new object, so an unset limit cannot be told apart from a
	 * stored 0.
	 */
	@DatabaseField				private int 	COND_MAXPZMEDIO;
	@DatabaseField				private int 	COND_MAXPARC;
	@DatabaseField				private double 	COND_VALMINPED;
	@DatabaseField				private int 	CODTIPOSUCATA;

	/**
	 * Each FILTRO_ flag has a REGRA_FILTRO_ partner with the same suffix declared below, for
	 * example FILTRO_CLIENTES with REGRA_FILTRO_CLIENTES. Adding a category means adding both
	 * columns and both accessor pairs.
	 */
	@DatabaseField				private Boolean FILTRO_VENDEDORES;
	@DatabaseField				private Boolean FILTRO_EQUIPES;
	@DatabaseField				private Boolean FILTRO_CLIENTES;
	@DatabaseField				private Boolean FILTRO_CANAIS;
	@DatabaseField				private Boolean FILTRO_REDES;
	@DatabaseField				private Boolean FILTRO_UNEGS;
	@DatabaseField				private Boolean FILTRO_FORNECS;
	@DatabaseField				private Boolean FILTRO_GRUPOS;
	@DatabaseField				private Boolean FILTRO_SUBGRUPOS;
	@DatabaseField				private Boolean FILTRO_TIPOSPEDIDOS;
	/**
	 * QUANTFILHOS sits among the flags but has no REGRA_ partner; it is a plain int column read
	 * and written as is.
	 */
	@DatabaseField				private int  QUANTFILHOS;

	/**
	 * FILTRO_FORMAPAG is declared apart from the other flags, yet it pairs with
	 * REGRA_FILTRO_FORMAPAG at the end of the rule list like the rest.
	 */
	@DatabaseField				private Boolean FILTRO_FORMAPAG;
	/**
	 * The REGRA_FILTRO_ ints default to 0 and are stored independently of their flag, so a rule
	 * value is kept even while its flag is false or null.
	 */
	@DatabaseField				private int REGRA_FILTRO_VENDEDORES;
	@DatabaseField				private int REGRA_FILTRO_EQUIPES;
	@DatabaseField				private int REGRA_FILTRO_CLIENTES;
	@DatabaseField				private int REGRA_FILTRO_CANAIS;
	@DatabaseField				private int REGRA_FILTRO_REDES;
	@DatabaseField				private int REGRA_FILTRO_UNEGS;
	@DatabaseField				private int REGRA_FILTRO_FORNECS;
	@DatabaseField				private int REGRA_FILTRO_GRUPOS;
	@DatabaseField				private int REGRA_FILTRO_SUBGRUPOS;
	@DatabaseField				private int REGRA_FILTRO_TIPOSPEDIDOS;
	@DatabaseField				private int REGRA_FILTRO_FORMAPAG;

	
	public long getCAMPANHAID() {
		return CAMPANHAID;
	}

	
	/**
	 * Only sets the key; no other field is derived from it, unlike the composite string keys built
	 * in TBCALCFIS and TBCAMPFILTROS.
	 */
	public void setCAMPANHAID(long paCAMPANHAID) {
		CAMPANHAID = paCAMPANHAID;
	}
	
	/**
	 * This accessor pair, and the FORMAPAG pair at the end, are not final, so a subclass may
	 * override them, unlike most accessors in this class.
	 */
	public int getCODTIPOSUCATA() {
		return CODTIPOSUCATA;
	}

	
	public void setCODTIPOSUCATA(int paCODTIPOSUCATA) {
		CODTIPOSUCATA = paCODTIPOSUCATA;
	}

	
	/**
	 * Returns the wrapper as stored, possibly null; unboxing it straight into a boolean would
	 * throw NullPointerException.
	 */
	public final Boolean isATIVO() {
		return ATIVO;
	}

	
	public final void setATIVO(Boolean paATIVO) {
		ATIVO = paATIVO;
	}

	
	public final String getDSCCAMPANHA() {
		return DSCCAMPANHA;
	}

	
	public final void setDSCCAMPANHA(String paDSCCAMPANHA) {
		DSCCAMPANHA = paDSCCAMPANHA;
	}

	
	public final int getTIPO() {
		return TIPO;
	}

	
	public final void setTIPO(int paTIPO) {
		TIPO = paTIPO;
	}

	
	public final Boolean isEMOPERACAO() {
		return EMOPERACAO;
	}

	
	public final void setEMOPERACAO(Boolean paEMOPERACAO) {
		EMOPERACAO = paEMOPERACAO;
	}

	
	/**
	 * Returns the stored Date reference itself, so changing the returned object also changes this
	 * row's value.
	 */
	public final Date getCOND_DATAINI() {
		return COND_DATAINI;
	}

	
	public final void setCOND_DATAINI(Date paCOND_DATAINI) {
		COND_DATAINI = paCOND_DATAINI;
	}

	
	public final Date getCOND_DATAFIM() {
		return COND_DATAFIM;
	}

	
	public final void setCOND_DATAFIM(Date paCOND_DATAFIM) {
		COND_DATAFIM = paCOND_DATAFIM;
	}

	
	public final int getCOND_MAXPZMEDIO() {
		return COND_MAXPZMEDIO;
	}

	
	public final void setCOND_MAXPZMEDIO(int paCOND_MAXPZMEDIO) {
		COND_MAXPZMEDIO = paCOND_MAXPZMEDIO;
	}

	
	public final int getCOND_MAXPARC() {
		return COND_MAXPARC;
	}

	
	public final void setCOND_MAXPARC(int paCOND_MAXPARC) {
		COND_MAXPARC = paCOND_MAXPARC;
	}

	
	public final double getCOND_VALMINPED() {
		return COND_VALMINPED;
	}

	
	public final void setCOND_VALMINPED(double paCOND_VALMINPED) {
		COND_VALMINPED = paCOND_VALMINPED;
	}

	
	/**
	 * Like every FILTRO_ getter, returns null rather than false when the flag was never set.
	 */
	public final Boolean isFILTRO_VENDEDORES() {
		return FILTRO_VENDEDORES;
	}

	
	public final void setFILTRO_VENDEDORES(Boolean paFILTRO_VENDEDORES) {
		FILTRO_VENDEDORES = paFILTRO_VENDEDORES;
	}

	
	public final Boolean isFILTRO_EQUIPES() {
		return FILTRO_EQUIPES;
	}

	
	public final void setFILTRO_EQUIPES(Boolean paFILTRO_EQUIPES) {
		FILTRO_EQUIPES = paFILTRO_EQUIPES;
	}

	
	public final Boolean isFILTRO_CLIENTES() {
		return FILTRO_CLIENTES;
	}

	
	public final void setFILTRO_CLIENTES(Boolean paFILTRO_CLIENTES) {
		FILTRO_CLIENTES = paFILTRO_CLIENTES;
	}

	
	public final Boolean isFILTRO_CANAIS() {
		return FILTRO_CANAIS;
	}

	
	public final void setFILTRO_CANAIS(Boolean paFILTRO_CANAIS) {
		FILTRO_CANAIS = paFILTRO_CANAIS;
	}

	
	public final Boolean isFILTRO_REDES() {
		return FILTRO_REDES;
	}

	
	public final void setFILTRO_REDES(Boolean paFILTRO_REDES) {
		FILTRO_REDES = paFILTRO_REDES;
	}

	
	public final Boolean isFILTRO_UNEGS() {
		return FILTRO_UNEGS;
	}

	
	public final void setFILTRO_UNEGS(Boolean paFILTRO_UNEGS) {
		FILTRO_UNEGS = paFILTRO_UNEGS;
	}

	
	public final Boolean isFILTRO_FORNECS() {
		return FILTRO_FORNECS;
	}

	
	public final void setFILTRO_FORNECS(Boolean paFILTRO_FORNECS) {
		FILTRO_FORNECS = paFILTRO_FORNECS;
	}

	
	public final Boolean isFILTRO_GRUPOS() {
		return FILTRO_GRUPOS;
	}

	
	public final void setFILTRO_GRUPOS(Boolean paFILTRO_GRUPOS) {
		FILTRO_GRUPOS = paFILTRO_GRUPOS;
	}

	
	public final Boolean isFILTRO_SUBGRUPOS() {
		return FILTRO_SUBGRUPOS;
	}

	
	public final void setFILTRO_SUBGRUPOS(Boolean paFILTRO_SUBGRUPOS) {
		FILTRO_SUBGRUPOS = paFILTRO_SUBGRUPOS;
	}

	
	public final Boolean isFILTRO_TIPOSPEDIDOS() {
		return FILTRO_TIPOSPEDIDOS;
	}

	
	public final void setFILTRO_TIPOSPEDIDOS(Boolean paFILTRO_TIPOSPEDIDOS) {
		FILTRO_TIPOSPEDIDOS = paFILTRO_TIPOSPEDIDOS;
	}

	
	public final int getQUANTFILHOS() {
		return QUANTFILHOS;
	}

	
	public final void setQUANTFILHOS(int paQUANTFILHOS) {
		QUANTFILHOS = paQUANTFILHOS;
	}

	
	/**
	 * Returns the rule value whatever the state of FILTRO_VENDEDORES; callers decide whether it
	 * applies.
	 */
	public final int getREGRA_FILTRO_VENDEDORES() {
		return REGRA_FILTRO_VENDEDORES;
	}

	
	public final void setREGRA_FILTRO_VENDEDORES(int paREGRA_FILTRO_VENDEDORES) {
		REGRA_FILTRO_VENDEDORES = paREGRA_FILTRO_VENDEDORES;
	}

	
	public final int getREGRA_FILTRO_EQUIPES() {
		return REGRA_FILTRO_EQUIPES;
	}

	
	public final void setREGRA_FILTRO_EQUIPES(int paREGRA_FILTRO_EQUIPES) {
		REGRA_FILTRO_EQUIPES = paREGRA_FILTRO_EQUIPES;
	}

	
	public final int getREGRA_FILTRO_CLIENTES() {
		return REGRA_FILTRO_CLIENTES;
	}

	
	public final void setREGRA_FILTRO_CLIENTES(int paREGRA_FILTRO_CLIENTES) {
		REGRA_FILTRO_CLIENTES = paREGRA_FILTRO_CLIENTES;
	}

	
	public final int getREGRA_FILTRO_CANAIS() {
		return REGRA_FILTRO_CANAIS;
	}

	
	public final void setREGRA_FILTRO_CANAIS(int paREGRA_FILTRO_CANAIS) {
		REGRA_FILTRO_CANAIS = paREGRA_FILTRO_CANAIS;
	}

	
	public final int getREGRA_FILTRO_REDES() {
		return REGRA_FILTRO_REDES;
	}

	
	public final void setREGRA_FILTRO_REDES(int paREGRA_FILTRO_REDES) {
		REGRA_FILTRO_REDES = paREGRA_FILTRO_REDES;
	}

	
	public final int getREGRA_FILTRO_UNEGS() {
		return REGRA_FILTRO_UNEGS;
	}

	
	public final void setREGRA_FILTRO_UNEGS(int paREGRA_FILTRO_UNEGS) {
		REGRA_FILTRO_UNEGS = paREGRA_FILTRO_UNEGS;
	}

	
	public final int getREGRA_FILTRO_FORNECS() {
		return REGRA_FILTRO_FORNECS;
	}

	
	public final void setREGRA_FILTRO_FORNECS(int paREGRA_FILTRO_FORNECS) {
		REGRA_FILTRO_FORNECS = paREGRA_FILTRO_FORNECS;
	}

	
	public final int getREGRA_FILTRO_GRUPOS() {
		return REGRA_FILTRO_GRUPOS;
	}

	
	public final void setREGRA_FILTRO_GRUPOS(int paREGRA_FILTRO_GRUPOS) {
		REGRA_FILTRO_GRUPOS = paREGRA_FILTRO_GRUPOS;
	}

	
	public final int getREGRA_FILTRO_SUBGRUPOS() {
		return REGRA_FILTRO_SUBGRUPOS;
	}

	
	public final void setREGRA_FILTRO_SUBGRUPOS(int paREGRA_FILTRO_SUBGRUPOS) {
		REGRA_FILTRO_SUBGRUPOS = paREGRA_FILTRO_SUBGRUPOS;
	}

	
	public final int getREGRA_FILTRO_TIPOSPEDIDOS() {
		return REGRA_FILTRO_TIPOSPEDIDOS;
	}

	
	public final void setREGRA_FILTRO_TIPOSPEDIDOS(int paREGRA_FILTRO_TIPOSPEDIDOS) {
		REGRA_FILTRO_TIPOSPEDIDOS = paREGRA_FILTRO_TIPOSPEDIDOS;
	}

	
	/**
	 * Last category flag; the same null rule holds as for the other FILTRO_ getters.
	 */
	public Boolean isFILTRO_FORMAPAG() {
		return FILTRO_FORMAPAG;
	}

	
	public void setFILTRO_FORMAPAG(Boolean paFILTRO_FORMAPAG) {
		FILTRO_FORMAPAG = paFILTRO_FORMAPAG;
	}

	
	public int getREGRA_FILTRO_FORMAPAG() {
		return REGRA_FILTRO_FORMAPAG;
	}

	
	/**
	 * Sets the rule for the FORMAPAG category without touching FILTRO_FORMAPAG; the flag is set
	 * separately through setFILTRO_FORMAPAG.
	 */
	public void setREGRA_FILTRO_FORMAPAG(int paREGRA_FILTRO_FORMAPAG) {
		REGRA_FILTRO_FORMAPAG = paREGRA_FILTRO_FORMAPAG;
	}

}
