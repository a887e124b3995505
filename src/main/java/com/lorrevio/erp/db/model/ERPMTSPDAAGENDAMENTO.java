/*
 * Plain mutable holder for a vendor's scheduling record, with one getter and setter per field and
 * no logic. Every field, including the date, interval and active fields, is a String stored
 * exactly as given. Parsing and validation are left to callers, and unset fields stay null.
 */
package com.lorrevio.erp.db.model;

/**
 * Agendamento de visitas do vendedor.
 */
public class ERPMTSPDAAGENDAMENTO {
	
	/**
	 * ATIVO is a String here, unlike the boolean ATIVO in ERPMTSPDAAVISOALT, and its accessors are
	 * the only non-final ones.
	 */
	private String ATIVO;
	private String CLIENTEID;
	private String CODMOTIVO;
	private String CODVEND;
	/**
	 * DATA and DATA_JUSTIFICADA keep whatever text format the caller supplies; nothing here
	 * converts or compares them.
	 */
	private String DATA;
	private String DATA_JUSTIFICADA;
	private String IDAGENDAMENTO;
	private String IDAGENDAMENTO_PAI;
	private String IDSITUACAO;
	private String IDUSUDE;
	private String IDUSUPARA;
	private String INTERVALO;
	private String OBSMOTIVO;
	private String TIPOAGENDAMENTO_VENDEDOR;
	
	public String getATIVO() {
		return ATIVO;
	}
	
	/**
	 * The accessors from here on are final, so a subclass can override only the ATIVO getter and
	 * setter.
	 */
	public final String getCLIENTEID() {
		return CLIENTEID;
	}
	public final String getCODMOTIVO() {
		return CODMOTIVO;
	}
	public final String getCODVEND() {
		return CODVEND;
	}
	public final String getDATA() {
		return DATA;
	}
	public final String getDATA_JUSTIFICADA() {
		return DATA_JUSTIFICADA;
	}
	public final String getIDAGENDAMENTO() {
		return IDAGENDAMENTO;
	}
	public final String getIDAGENDAMENTO_PAI() {
		return IDAGENDAMENTO_PAI;
	}
	public final String getIDSITUACAO() {
		return IDSITUACAO;
	}
	public final String getIDUSUDE() {
		return IDUSUDE;
	}
	public final String getIDUSUPARA() {
		return IDUSUPARA;
	}
	public final String getINTERVALO() {
		return INTERVALO;
	}
	public final String getOBSMOTIVO() {
		return OBSMOTIVO;
	}
	public final String getTIPOAGENDAMENTO_VENDEDOR() {
		return TIPOAGENDAMENTO_VENDEDOR;
	}
	public void setATIVO(String value) {
		this.ATIVO = value;
	}
	
	public final void setCLIENTEID(String value) {
		CLIENTEID = value;
	}
	public final void setCODMOTIVO(String value) {
		CODMOTIVO = value;
	}
	public final void setCODVEND(String value) {
		CODVEND = value;
	}
	/**
	 * Stores the text without any format check, so an empty or malformed date is accepted as is.
	 */
	public final void setDATA(String value) {
		DATA = value;
	}
	public final void setDATA_JUSTIFICADA(String value) {
		DATA_JUSTIFICADA = value;
	}
	public final void setIDAGENDAMENTO(String value) {
		IDAGENDAMENTO = value;
	}
	public final void setIDAGENDAMENTO_PAI(String value) {
		IDAGENDAMENTO_PAI = value;
	}
	public final void setIDSITUACAO(String value) {
		IDSITUACAO = value;
	}
	public final void setIDUSUDE(String value) {
		IDUSUDE = value;
	}
	public final void setIDUSUPARA(String value) {
		IDUSUPARA = value;
	}
	public final void setINTERVALO(String value) {
		INTERVALO = value;
	}
	public final void setOBSMOTIVO(String value) {
		OBSMOTIVO = value;
	}
	public final void setTIPOAGENDAMENTO_VENDEDOR(String value) {
		TIPOAGENDAMENTO_VENDEDOR = value;
	}
	
}
