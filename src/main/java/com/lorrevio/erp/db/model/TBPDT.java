/*
 * Maps a product row keyed by CODPROD, mostly as passthrough columns, with a few accessors that
 * add behaviour. Depending on the company setting read through App.getEmpresa, getESTOQUE may
 * replace the stored stock with a live ProdutoDao query, and getEstoqueFormatado builds on that
 * result. The price columns are stored as BigDecimal but read as double. getValorUnitFormatado
 * hands this product to PriceCalculator with the passed TBVEN_TP and TBCLI objects and then
 * formats the result. Most Boolean flags read NULL as false, and the two exceptions are noted at
 * their getters.
 */
package com.lorrevio.erp.db.model;

import app.pricing.PriceCalculator;

import app.dao.ProdutoDao;

import com.j256.ormlite.field.DatabaseField;
import com.lorrevio.erp.App;
import com.lorrevio.erp.R;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.Date;
import java.util.Locale;

import app.util.AppLogger;
import app.util.FormatUtils;

public class TBPDT extends Table {
	@DatabaseField
	private int ACAOFALTAESTOQUEPDA;
	/**
	 * The Boolean wrapper columns can hold NULL from the database, and each is-getter decides how
	 * NULL reads.
	 */
	@DatabaseField
	private Boolean ATIVO;
	@DatabaseField
	private Boolean BONUSGERAR;
	@DatabaseField
	private BigDecimal BONUSVALOR;
	@DatabaseField
	private int BRINDE;
	@DatabaseField
	private long CALCICMSID;
	@DatabaseField
	private String CODBARRAS;
	@DatabaseField
	private String CODCST;
	@DatabaseField(id = true)
	private String CODPROD;
	@DatabaseField
	private long CODTIPOFISCALPROD;
	@DatabaseField
	private int COMERCIALIZACAO;
	@DatabaseField
	private double CUSTO;
	@DatabaseField
	private Date DATAATUALIZACAO;
	@DatabaseField
	private Date DATAVALIDADE;
	@DatabaseField
	private Boolean DESCCOMVEND;
	@DatabaseField
	private double DESCONTO;
	@DatabaseField
	private String DETTECNICO;
	@DatabaseField
	private String DSCPRODRESUMIDO;
	@DatabaseField
	private double ESTOQUE;
	@DatabaseField
	private double FISIPI;
	@DatabaseField
	private String FORNECEDOR;
	@DatabaseField
	private long FORNECID;
	@DatabaseField
	private Boolean KIT;
	@DatabaseField
	private double MANGA;
	@DatabaseField
	private long MARCAID;
	@DatabaseField
	private double PERCCOMISSAO;
	@DatabaseField
	private double PERCCOMISSAOFORA;
	@DatabaseField
	private Boolean PERMITEDESCMANGA;
	@DatabaseField
	private double PESOLIQUIDO;
	@DatabaseField
	private long PLANOVENDAID;
	@DatabaseField
	private double PMC;
	@DatabaseField
	private Boolean POSSUIGRADE;
	@DatabaseField
	private Boolean POSSUIPREVENCIDO;
	@DatabaseField
	private String PRINCATIVO;
	@DatabaseField
	private long PRODFAMILIAID;
	@DatabaseField
	private long PRODUTOLINHAID;
	@DatabaseField
	private double QTDMAX;
	@DatabaseField
	private double QTDMIN;
	@DatabaseField
	private Boolean SEBRINDEDEBITAMANGA;
	/**
	 * This flag is a primitive boolean, unlike the other flags, so it can never be null and
	 * defaults to false.
	 */
	@DatabaseField
	private boolean SUCATA;
	@DatabaseField
	private Boolean TEMCONVERSAO_SAIDA;
	@DatabaseField
	private Boolean TODOSGRUPOSDEVENDA;
	@DatabaseField
	private String UFFORNEC;
	@DatabaseField
	private long UNIDADEID;
	/**
	 * The six VALOR price columns are stored as BigDecimal, while their getters expose double.
	 */
	@DatabaseField
	private BigDecimal VALORFINALDENTRO;
	@DatabaseField
	private BigDecimal VALORFINALFORA;
	@DatabaseField
	private BigDecimal VALORMIN_DENTRO;
	@DatabaseField
	private BigDecimal VALORMIN_FORA;
	@DatabaseField
	private BigDecimal VALORPROMDENTRO;
	@DatabaseField
	private BigDecimal VALORPROMFORA;

	public int getACAOFALTAESTOQUEPDA() {
		return ACAOFALTAESTOQUEPDA;
	}

	/**
	 * Converts the BigDecimal to double, so any precision beyond a double is lost, and a NULL
	 * column makes doubleValue throw NullPointerException. The VALOR getters below follow the same
	 * rule.
	 */
	public double getBONUSVALOR() {
		return BONUSVALOR.doubleValue();
	}

	public int getBRINDE() {
		return BRINDE;
	}

	public long getCALCICMSID() {
		return CALCICMSID;
	}

	public String getCODBARRAS() {
		return CODBARRAS;
	}

	public String getCODCST() {
		return CODCST;
	}

	public String getCODPROD() {
		return CODPROD;
	}

	public long getCODTIPOFISCALPROD() {
		return CODTIPOFISCALPROD;
	}

	public int getCOMERCIALIZACAO() {
		return COMERCIALIZACAO;
	}
	
	public double getCUSTO() {
		return CUSTO;
	}

	public Date getDATAATUALIZACAO() {
		// Returns the stored Date reference itself, so a caller that modifies it changes this
		// object's state, and the same holds for DATAVALIDADE.
		return DATAATUALIZACAO;
	}

	public Date getDATAVALIDADE() {
		return DATAVALIDADE;
	}

	public double getDESCONTO() {
		return DESCONTO;
	}

	public String getDETTECNICO() {
		return DETTECNICO;
	}

	public String getDSCPRODRESUMIDO() {
		return DSCPRODRESUMIDO;
	}

	/**
	 * While the company setting is on, every call runs a DAO query, so repeated calls each hit the
	 * database. While it is off, the stored ESTOQUE column is returned directly.
	 */
	public double getESTOQUE() {
		// Quando configurado, o estoque é consultado no BD.
		if (App.getEmpresa().isESTOQUE_VALIDA_QTD()) {
			try {
				return ProdutoDao.getInstance().getStockAvailable(this);
			} catch (SQLException e) {
				// The exception is logged and not rethrown, so a failed query falls through to the
				// stored ESTOQUE value.
				AppLogger.logException("Erro ao acessar BD.", e);
			}
		}

		return ESTOQUE;
	}

	/**
	 * Goes through getESTOQUE, so this call may also query the database. It formats with three
	 * decimals in the JVM default locale, so 12.5 becomes "12.500", or "12,500" under a locale
	 * that uses a decimal comma.
	 */
	public String getEstoqueFormatado() {
		return String.format(Locale.getDefault(), "%.3f", getESTOQUE());
	}

	public double getFISIPI() {
		return FISIPI;
	}

	public String getFORNECEDOR() {
		return FORNECEDOR;
	}

	public long getFORNECID() {
		return FORNECID;
	}

	public double getMANGA() {
		return MANGA;
	}

	public long getMARCAID() {
		return MARCAID;
	}

	public double getPERCCOMISSAO() {
		return PERCCOMISSAO;
	}

	public double getPERCCOMISSAOFORA() {
		return PERCCOMISSAOFORA;
	}

	public double getPESOLIQUIDO() {
		return PESOLIQUIDO;
	}

	public long getPLANOVENDAID() {
		return PLANOVENDAID;
	}

	public double getPMC() {
		return PMC;
	}

	public String getPRINCATIVO() {
		return PRINCATIVO;
	}

	public long getPRODFAMILIAID() {
		return PRODFAMILIAID;
	}

	public long getPRODUTOLINHAID() {
		return PRODUTOLINHAID;
	}

	public double getQTDMAX() {
		return QTDMAX;
	}

	public double getQTDMIN() {
		return QTDMIN;
	}

	public String getUFFORNEC() {
		return UFFORNEC;
	}

	public long getUNIDADEID() {
		return UNIDADEID;
	}

	public double getVALORFINALDENTRO() {
		return VALORFINALDENTRO.doubleValue();
	}

	public double getVALORFINALFORA() {
		return VALORFINALFORA.doubleValue();
	}

	public double getVALORMIN_DENTRO() {
		return VALORMIN_DENTRO.doubleValue();
	}

	public double getVALORMIN_FORA() {
		return VALORMIN_FORA.doubleValue();
	}

	public double getVALORPROMDENTRO() {
		return VALORPROMDENTRO.doubleValue();
	}

	public double getVALORPROMFORA() {
		return VALORPROMFORA.doubleValue();
	}

	/**
	 * The argument order differs from this method's own: PriceCalculator.getUnitPrice receives
	 * tbcli first, then this product, then tbven_tp, followed by valor, aVal, isV and
	 * percMangaEstip unchanged. The resulting price goes through FormatUtils.formatUnitValue and
	 * is inserted into the FORMATO_UNIT string resource via App.getFormattedString.
	 */
	public String getValorUnitFormatado(TBVEN_TP tbven_tp, TBCLI tbcli, double valor, double aVal, boolean isV, Double percMangaEstip) {
		return App.getFormattedString(R.string.FORMATO_UNIT, FormatUtils.formatUnitValue(PriceCalculator.getUnitPrice(tbcli, this, tbven_tp, valor, aVal, isV, percMangaEstip)));
	}

	/**
	 * NULL and false both read as false here, so callers cannot tell an unset flag from an
	 * explicit false, and the same holds for the other null-checked flag getters.
	 */
	public boolean isATIVO() {
		return ATIVO != null && ATIVO;
	}

	public boolean isBONUSGERAR() {
		return BONUSGERAR != null && BONUSGERAR;
	}

	public boolean isDESCCOMVEND() {
		return DESCCOMVEND != null && DESCCOMVEND;
	}

	public boolean isKIT() {
		return KIT != null && KIT;
	}

	public boolean isPERMITEDESCMANGA() {
		return PERMITEDESCMANGA != null && PERMITEDESCMANGA;
	}

	public boolean isPOSSUIGRADE() {
		return POSSUIGRADE != null && POSSUIGRADE;
	}

	public boolean isPOSSUIPREVENCIDO() {
		return POSSUIPREVENCIDO != null && POSSUIPREVENCIDO;
	}

	/**
	 * Unlike its neighbours, this getter returns the raw wrapper, so a NULL column yields null and
	 * unboxing it into a boolean throws.
	 */
	public Boolean isSEBRINDEDEBITAMANGA() {
		return SEBRINDEDEBITAMANGA;
	}

	public boolean isSUCATA() {
		return SUCATA;
	}

	/**
	 * Declared as Boolean but null-checked, so it never returns null.
	 */
	public Boolean isTEMCONVERSAO_SAIDA() {
		return TEMCONVERSAO_SAIDA != null && TEMCONVERSAO_SAIDA;
	}

	public boolean isTODOSGRUPOSDEVENDA() {
		return TODOSGRUPOSDEVENDA != null && TODOSGRUPOSDEVENDA;
	}

	public void setACAOFALTAESTOQUEPDA(int ACAOFALTAESTOQUEPDA) {
		this.ACAOFALTAESTOQUEPDA = ACAOFALTAESTOQUEPDA;
	}

	public void setATIVO(Boolean ATIVO) {
		this.ATIVO = ATIVO;
	}

	public void setBONUSGERAR(Boolean BONUSGERAR) {
		this.BONUSGERAR = BONUSGERAR;
	}

	public void setBONUSVALOR(BigDecimal BONUSVALOR) {
		this.BONUSVALOR = BONUSVALOR;
	}

	public void setBRINDE(int BRINDE) {
		this.BRINDE = BRINDE;
	}

	public void setCALCICMSID(long CALCICMSID) {
		this.CALCICMSID = CALCICMSID;
	}

	public void setCODBARRAS(String CODBARRAS) {
		this.CODBARRAS = CODBARRAS;
	}

	public void setCODCST(String CODCST) {
		this.CODCST = CODCST;
	}

	/**
	 * CODPROD is the primary key, so changing it makes the object refer to another product row.
	 */
	public void setCODPROD(String CODPROD) {
		this.CODPROD = CODPROD;
	}

	public void setCODTIPOFISCALPROD(long CODTIPOFISCALPROD) {
		this.CODTIPOFISCALPROD = CODTIPOFISCALPROD;
	}

	public void setCOMERCIALIZACAO(int COMERCIALIZACAO) {
		this.COMERCIALIZACAO = COMERCIALIZACAO;
	}

	public void setCUSTO(double CUSTO) {
		this.CUSTO = CUSTO;
	}

	/**
	 * Keeps the caller's Date reference rather than a copy.
	 */
	public void setDATAATUALIZACAO(Date DATAATUALIZACAO) {
		this.DATAATUALIZACAO = DATAATUALIZACAO;
	}

	public void setDATAVALIDADE(Date DATAVALIDADE) {
		this.DATAVALIDADE = DATAVALIDADE;
	}

	public void setDESCCOMVEND(Boolean DESCCOMVEND) {
		this.DESCCOMVEND = DESCCOMVEND;
	}

	public void setDESCONTO(double DESCONTO) {
		this.DESCONTO = DESCONTO;
	}

	public void setDETTECNICO(String DETTECNICO) {
		this.DETTECNICO = DETTECNICO;
	}

	public void setDSCPRODRESUMIDO(String DSCPRODRESUMIDO) {
		this.DSCPRODRESUMIDO = DSCPRODRESUMIDO;
	}

	/**
	 * Sets only the stored column. While the company setting makes getESTOQUE query the DAO, this
	 * value is returned only if that query fails.
	 */
	public void setESTOQUE(double ESTOQUE) {
		this.ESTOQUE = ESTOQUE;
	}

	public void setFISIPI(double FISIPI) {
		this.FISIPI = FISIPI;
	}

	public void setFORNECEDOR(String FORNECEDOR) {
		this.FORNECEDOR = FORNECEDOR;
	}

	public void setFORNECID(long FORNECID) {
		this.FORNECID = FORNECID;
	}

	public void setKIT(Boolean KIT) {
		this.KIT = KIT;
	}

	public void setMANGA(double MANGA) {
		this.MANGA = MANGA;
	}

	public void setMARCAID(long MARCAID) {
		this.MARCAID = MARCAID;
	}

	public void setPERCCOMISSAO(double PERCCOMISSAO) {
		this.PERCCOMISSAO = PERCCOMISSAO;
	}

	public void setPERCCOMISSAOFORA(double PERCCOMISSAOFORA) {
		this.PERCCOMISSAOFORA = PERCCOMISSAOFORA;
	}

	public void setPERMITEDESCMANGA(Boolean PERMITEDESCMANGA) {
		this.PERMITEDESCMANGA = PERMITEDESCMANGA;
	}

	public void setPESOLIQUIDO(double PESOLIQUIDO) {
		this.PESOLIQUIDO = PESOLIQUIDO;
	}

	public void setPLANOVENDAID(long PLANOVENDAID) {
		this.PLANOVENDAID = PLANOVENDAID;
	}

	public void setPMC(double PMC) {
		this.PMC = PMC;
	}

	public void setPOSSUIGRADE(Boolean POSSUIGRADE) {
		this.POSSUIGRADE = POSSUIGRADE;
	}

	public void setPOSSUIPREVENCIDO(Boolean POSSUIPREVENCIDO) {
		this.POSSUIPREVENCIDO = POSSUIPREVENCIDO;
	}

	public void setPRINCATIVO(String PRINCATIVO) {
		this.PRINCATIVO = PRINCATIVO;
	}

	public void setPRODFAMILIAID(long PRODFAMILIAID) {
		this.PRODFAMILIAID = PRODFAMILIAID;
	}

	public void setPRODUTOLINHAID(long PRODUTOLINHAID) {
		this.PRODUTOLINHAID = PRODUTOLINHAID;
	}

	public void setQTDMAX(double QTDMAX) {
		this.QTDMAX = QTDMAX;
	}

	public void setQTDMIN(double QTDMIN) {
		this.QTDMIN = QTDMIN;
	}

	public void setSEBRINDEDEBITAMANGA(Boolean SEBRINDEDEBITAMANGA) {
		this.SEBRINDEDEBITAMANGA = SEBRINDEDEBITAMANGA;
	}

	public void setSUCATA(boolean SUCATA) {
		this.SUCATA = SUCATA;
	}

	public void setTEMCONVERSAO_SAIDA(Boolean TEMCONVERSAO_SAIDA) {
		this.TEMCONVERSAO_SAIDA = TEMCONVERSAO_SAIDA;
	}

	public void setTODOSGRUPOSDEVENDA(Boolean TODOSGRUPOSDEVENDA) {
		this.TODOSGRUPOSDEVENDA = TODOSGRUPOSDEVENDA;
	}

	public void setUFFORNEC(String UFFORNEC) {
		this.UFFORNEC = UFFORNEC;
	}

	public void setUNIDADEID(long UNIDADEID) {
		this.UNIDADEID = UNIDADEID;
	}

	/**
	 * Stores the BigDecimal as given, and any rounding to double happens only in the matching
	 * getter.
	 */
	public void setVALORFINALDENTRO(BigDecimal VALORFINALDENTRO) {
		this.VALORFINALDENTRO = VALORFINALDENTRO;
	}

	public void setVALORFINALFORA(BigDecimal VALORFINALFORA) {
		this.VALORFINALFORA = VALORFINALFORA;
	}

	public void setVALORMIN_DENTRO(BigDecimal VALORMIN_DENTRO) {
		this.VALORMIN_DENTRO = VALORMIN_DENTRO;
	}

	public void setVALORMIN_FORA(BigDecimal VALORMIN_FORA) {
		this.VALORMIN_FORA = VALORMIN_FORA;
	}

	public void setVALORPROMDENTRO(BigDecimal VALORPROMDENTRO) {
		this.VALORPROMDENTRO = VALORPROMDENTRO;
	}

	public void setVALORPROMFORA(BigDecimal VALORPROMFORA) {
		this.VALORPROMFORA = VALORPROMFORA;
	}
}
