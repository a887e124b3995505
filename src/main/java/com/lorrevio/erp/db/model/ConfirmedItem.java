/*
 * Holds one confirmed order item as plain ids, quantities and amounts. On the first getter call it
 * loads related records (product, condition, grade, fiscal operation, TBAMB, vendor price table
 * and unit) from their DAOs and caches each one until the matching id setter clears it. The item
 * moves between Android components as a Parcelable. writeToParcel and readFromParcel must keep the
 * same field order, and only ids and values cross, so cached records are reloaded afterwards.
 * getComissao multiplies PriceCalculator's discounted unit price by a percentage chosen through a
 * fixed priority chain over condition, vendor settings, commission tables and product.
 */
package com.lorrevio.erp.db.model;

import app.dao.AmbDao;
import app.dao.FiscalOperationDao;
import app.dao.GlobalDiscountDao;
import app.dao.ProductComboDao;
import app.dao.ProductCampaignDao;
import app.dao.ProdutoDao;
import app.dao.ProductGradeDao;
import app.dao.UnitDao;
import app.dao.VendorTableDao;
import app.pricing.PriceCalculator;
import app.util.AppLogger;
import app.util.FormatUtils;
import org.apache.commons.lang3.builder.ToStringBuilder;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorrevio.erp.App;

import java.sql.SQLException;

public class ConfirmedItem implements Parcelable {

	/**
	 * Parcelable requires this creator to rebuild items. createFromParcel goes through the private
	 * constructor, which reads fields in the exact order writeToParcel wrote them.
	 */
	public static final Parcelable.Creator<ConfirmedItem> CREATOR = new Parcelable.Creator<ConfirmedItem>() {
		@Override
		public ConfirmedItem createFromParcel(Parcel in) {
			return new ConfirmedItem(in);
		}

		@Override
		public ConfirmedItem[] newArray(int size) {
			return new ConfirmedItem[size];
		}
	};

	private double acrescimo;
	/**
	 * The cached records (ambiente, condicao, grade, operacao, produto, tabelaPrecoVend,
	 * unidadeMedida) are never parcelled; only their ids are, and the getters reload them on
	 * demand.
	 */
	private TBAMB ambiente;
	private long ambienteId;
	private String codProd;
	private TBPDTCAM condicao;
	private long condicaoId;
	private boolean condicaoTemAmarracao;
	private double descontoDado;
	private String dscAmbiente;
	private double mangaEmpresa;
	private String dscOperacao;
	private String dscProdResumido;
	private double fatorConversao;
	private String fatorConversaoOpe;
	private TBPDTGRADE grade;
	private String gradeId;
	private String infAdicionais;
	private double itemQuantPed;
	private double mangaItem;
	private long metaTipoId;
	private long numItemCampAma;
	private TBOPEFIS operacao;
	private long operacaoId;
	/**
	 * Null means no altered price; the boxed type keeps that case apart from a price of zero.
	 */
	private Double precoAlterado;
	private TBPDT produto;
	private double quantidade;
	/**
	 * getTabelaPrecoVend looks this up by the current vendor code plus tabelaUnegId and
	 * tabelaTabelaId.
	 */
	private TBVEN_TP tabelaPrecoVend;
	private long tabelaTabelaId;
	private long tabelaUnegId;
	private int tipoManga;
	private long unidadeId;
	private UnidadeMedida unidadeMedida;
	private boolean alterouPreco;

	/**
	 * Retorna o percentual de comissão do vendedor para esse item.
	 * 
	 * Ordem de prioridade: comissão da condição -> comissão do vendedor ->
	 * tabela de comissão por produto -> desconto global -> percentual do
	 * produto (dentro ou fora do estado de origem).
	 */
	private double getPrecentualComissao(TBCLI cliente) {

		// 0. A comissão da condição tem prioridade sobre as demais regras
		if (getCondicao() != null && getCondicao().isUSACOMISSAO()) {
			// A condition that uses commission but has a rate of zero or less falls through. For
			// example, USACOMISSAO true with COMISSAOVENDEDOR 0 goes on to the vendor rate.
			if (getCondicao().getCOMISSAOVENDEDOR() > 0) {
				return (double) getCondicao().getCOMISSAOVENDEDOR();
			}
		}
		
		// 1. Comissão definida para o vendedor
		if (App.m().getCOMISSAOVEND() > 0) {
			// Any positive vendor-wide rate wins over every table and product rate below.
			return (double) App.m().getCOMISSAOVEND();
		}

		// 2. Comissão via tabela de comissões específicas
		if (App.m().isSELCOMISSAOPROD()) {

			// 2.1 Comissão do produto conforme o desconto dado
			TBPRODCOM bestComb = null;
			// Picks the commission row for this product code and the discount given. A database
			// error is logged and treated as no match, so the chain continues.
			try {
				bestComb = ProductComboDao.getInstance().findBestDiscount(
						codProd, descontoDado);
			} catch (SQLException e) {
				AppLogger.logException("Erro ao acessar BD!", e);
			}
			if (bestComb != null) {
				return bestComb.getCOMISSAOVENDEDOR();
			}

			// 2.2 Valida a comissão global
			TBDESCGLOBAL bestDescGlobal = null;
			// Falls back to the global discount rows keyed only by the discount given, with the
			// same log-and-continue handling of errors.
			try {
				bestDescGlobal = GlobalDiscountDao.getInstance()
						.findFirstByMinDiscount(descontoDado);
			} catch (SQLException e) {
				AppLogger.logException("Erro ao acessar BD!", e);
			}
			if (bestDescGlobal != null) {
				return bestDescGlobal.getCOMISSAO_VENDEDOR();
			}
		}
		
		// 4. Valida a comissão de DENTRO/FORA DO ESTADO
		// Se produto.DESCCOMVEND ||
		// (App.m().isSELCOMISSAOPROD()) entao pegue a comissão do produto
		// dependendo da origem
		if (getProduto() != null) {
			// Product rates apply when the product is flagged or commission tables are enabled,
			// even after both table lookups above found nothing.
			if ((getProduto().isDESCCOMVEND())
					|| App.m().isSELCOMISSAOPROD()) {
				// cliente is dereferenced only on this path. A null origin state selects
				// PERCCOMISSAOFORA, and the comparison ignores case, so codes differing only in
				// case still select PERCCOMISSAO.
				if (App.l().getUFORIGEM() != null &&
					  App.l().getUFORIGEM().equalsIgnoreCase(cliente.getENDUF1())) {
					return getProduto().getPERCCOMISSAO();
				} else {
					return getProduto().getPERCCOMISSAOFORA();
				}
			}
		}

		// 5. Nenhuma regra se aplica: sem comissão.
		return 0;
	}

	/**
	 * Lê os dados do parcel.
	 */
	private void readFromParcel(Parcel in) {

		// This must mirror writeToParcel field for field: five strings, six longs, one int, seven
		// doubles, a string, the price, the flag array, two longs and a string. Any reorder shifts
		// every later value.
		codProd = in.readString();
		dscProdResumido = in.readString();
		gradeId = in.readString();
		dscOperacao = in.readString();
		fatorConversaoOpe = in.readString();

		operacaoId = in.readLong();
		condicaoId = in.readLong();
		metaTipoId = in.readLong();
		numItemCampAma = in.readLong();
		unidadeId = in.readLong();
		ambienteId = in.readLong();

		tipoManga = in.readInt();

		quantidade = in.readDouble();
		descontoDado = in.readDouble();
		acrescimo = in.readDouble();
		mangaItem = in.readDouble();
		mangaEmpresa = in.readDouble();
		fatorConversao = in.readDouble();
		itemQuantPed = in.readDouble();

		infAdicionais = in.readString();

		// valor negativo indica preço não alterado
		precoAlterado = in.readDouble();
		// -1 is written for null, and any negative value read back becomes null, so only zero or
		// positive altered prices survive a round trip.
		if (precoAlterado < 0) {
			precoAlterado = null;
		}

		// Sized to the two flags written as one array, since Parcel.readBooleanArray expects the
		// length to match.
		boolean[] vals = new boolean[2];
		in.readBooleanArray(vals);
		condicaoTemAmarracao = vals[0];
		alterouPreco = vals[1];

		tabelaUnegId = in.readLong();
		tabelaTabelaId = in.readLong();

		dscAmbiente = in.readString();
		
	}

	public double getAcrescimo() {
		return acrescimo;
	}

	public TBAMB getAmbiente() {
		// A failed query is logged and leaves the field null, so the next call retries instead of
		// keeping the failure; the other lazy getters work the same way.
		if (ambiente == null) {
			try {
				ambiente = AmbDao.getInstance().queryForId(ambienteId);
			} catch (SQLException e) {
				AppLogger.logException("Erro ao acessar BD!", e);
				ambiente = null;
			}
		}
		return ambiente;
	}

	public long getAmbienteId() {
		return ambienteId;
	}

	public String getCodProd() {
		return codProd;
	}

	public double getComissao(TBCLI cliente) {
		// Commission equals quantity times discounted unit price times percentage over 100. For
		// example, 10 units at 5.0 with 3% give 10 × 5.0 × 0.03 = 1.5.
		double valorComRenegUnit = PriceCalculator.getDiscountedPrice(cliente,
				getProduto(), getTabelaPrecoVend(), descontoDado, acrescimo,
				alterouPreco, precoAlterado);
		return (quantidade * valorComRenegUnit)
				* (getPrecentualComissao(cliente) / 100.0);
	}

	public TBPDTCAM getCondicao() {
		// Returns an object passed to setCondicao if there is one; otherwise loads it by
		// condicaoId.
		if (condicao == null) {
			try {
				condicao = ProductCampaignDao.getInstance().queryForId(
						condicaoId);
			} catch (SQLException e) {
				AppLogger.logException("Erro ao acessar BD!", e);
				condicao = null;
			}
		}
		return condicao;
	}

	public long getCondicaoId() {
		return condicaoId;
	}

	public double getDescontoDado() {
		return descontoDado;
	}

	public String getDscAmbiente() {
		return dscAmbiente;
	}

	public String getDscOperacao() {
		return dscOperacao;
	}

	public String getDscProdResumido() {
		return dscProdResumido;
	}

	public double getFatorConversao() {
		return fatorConversao;
	}

	public String getFatorConversaoOpe() {
		return fatorConversaoOpe;
	}

	public String getFormatedAcrescimo() {
		return FormatUtils.formatCurrency(acrescimo);
	}

	public String getFormatedDescontoDado() {
		return FormatUtils.formatDecimal(descontoDado);
	}

	public String getGradeId() {
		return gradeId;
	}

	public TBPDTGRADE getGrade() {
		// No query runs while gradeId is null, so an item without a grade returns null every time.
		if (grade == null && gradeId != null) {

			try {
				grade = ProductGradeDao.getInstance().queryForId(gradeId);
			} catch (SQLException e) {
				AppLogger.logException("Erro ao acessar BD!", e);
				grade = null;
			}
		}
		return grade;
	}

	public String getInfAdicionais() {
		return infAdicionais;
	}

	public double getItemQuantPed() {
		return itemQuantPed;
	}

	public double getMangaItem() {
		return mangaItem;
	}

	public double getMangaItemEmpresa() {
		return mangaEmpresa;
	}

	public long getMetaTipoId() {
		return metaTipoId;
	}

	public long getNumItemCampAma() {
		return numItemCampAma;
	}

	public TBOPEFIS getOperacao() {
		if (operacao == null) {
			try {
				operacao = FiscalOperationDao.getInstance().queryForId(
						operacaoId);
			} catch (SQLException e) {
				AppLogger.logException("Erro ao acessar BD!", e);
				operacao = null;
			}
		}
		return operacao;
	}

	public long getOperacaoId() {
		return operacaoId;
	}

	public Double getPrecoAlterado() {
		return precoAlterado;
	}

	public TBPDT getProduto() {

		if (produto == null) {
			try {
				produto = ProdutoDao.getInstance().queryForId(codProd);
			} catch (SQLException e) {
				AppLogger.logException("Erro ao acessar BD!", e);
				produto = null;
			}
		}
		return produto;
	}

	public double getQuantidade() {
		return quantidade;
	}

	public TBVEN_TP getTabelaPrecoVend() {
		if (tabelaPrecoVend == null) {
			try {
				// The vendor code is read from App.m() at call time, so the result depends on that
				// value as well as the two table ids.
				tabelaPrecoVend = VendorTableDao.getInstance()
						.findByVendorTable(App.m().getCODVEND(),
								tabelaUnegId, tabelaTabelaId);

			} catch (SQLException e) {
				AppLogger.logException("Erro ao acessar BD!", e);
				tabelaPrecoVend = null;
			}
		}
		return tabelaPrecoVend;
	}

	public int getTipoManga() {
		return tipoManga;
	}

	public long getUnidadeId() {
		return unidadeId;
	}

	public UnidadeMedida getUnidadeMedida() {
		// Built only for a positive unidadeId. The conversion factors are copied now, so a later
		// setFatorConversao does not reach an already built object until setUnidadeId clears it.
		if (unidadeMedida == null && unidadeId > 0) {
			unidadeMedida = new UnidadeMedida();
			unidadeMedida.setUNIDADEID(unidadeId);
			unidadeMedida.setFATORCONVENT(fatorConversao);
			unidadeMedida.setFATORCONVENTOPE(fatorConversaoOpe);
			try {
				// On a database error the object is still cached, just without its SLGUNIDADE.
				TBUND und = UnitDao.getInstance().queryForId(unidadeId);
				unidadeMedida.setSLGUNIDADE(und.getSLGUNIDADE());
			} catch (SQLException e) {
				AppLogger.logException("Erro ao acessar BD!", e);
			}
		}
		return unidadeMedida;
	}

	public boolean isAlterouPreco() {
		return alterouPreco;
	}

	/**
	 * @return Se a condição está pré-vencida.
	 */
	public boolean isCondicaoPreVencido() {
		// getCondicao loads the condition first, so the direct field read below sees the loaded
		// object.
		if (getCondicao() == null) {
			return false;
		}
		return condicao.isPREVENCIDO();
	}

	public boolean isCondicaoTemAmarracao() {
		return condicaoTemAmarracao;
	}

	public void setAcrescimo(double acrescimo) {
		this.acrescimo = acrescimo;
	}

	public void setAlterouPreco(boolean alterouPreco) {
		this.alterouPreco = alterouPreco;
	}

	public void setAmbienteId(long ambienteId) {
		this.ambienteId = ambienteId;
		// Clears the cached record so getAmbiente reloads it for the new id.
		ambiente = null;
	}

	public void setCodProd(String codProd) {
		this.codProd = codProd;
		// Drops the cached product so it is reloaded for the new code.
		produto = null;
	}

	public void setCondicao(TBPDTCAM condicao) {
		// Sets the cached condition directly without touching condicaoId. Only condicaoId is
		// parcelled, so after a round trip the condition is reloaded by that id.
		this.condicao = condicao;
	}

	public void setCondicaoId(long condicaoId) {
		this.condicaoId = condicaoId;
		// Clears the cached condition so the next getCondicao queries by the new id.
		condicao = null;
	}

	public void setCondicaoTemAmarracao(boolean condicaoTemAmarracao) {
		this.condicaoTemAmarracao = condicaoTemAmarracao;
	}

	public void setDescontoDado(double descontoDado) {
		this.descontoDado = descontoDado;
	}

	public void setDscAmbiente(String dscAmbiente) {
		this.dscAmbiente = dscAmbiente;
	}

	public void setDscOperacao(String dscOperacao) {
		this.dscOperacao = dscOperacao;
	}

	public void setDscProdResumido(String dscProdResumido) {
		this.dscProdResumido = dscProdResumido;
	}

	public void setFatorConversao(double fatorConversao) {
		this.fatorConversao = fatorConversao;
	}

	public void setFatorConversaoOpe(String fatorConversaoOpe) {
		this.fatorConversaoOpe = fatorConversaoOpe;
	}

	public void setGradeId(String gradeId) {
		this.gradeId = gradeId;
		// Clears the cached grade so getGrade queries by the new id, or returns null if the id is
		// null.
		grade = null;
	}

	public void setInfAdicionais(String infAdicionais) {
		this.infAdicionais = infAdicionais;
	}

	public void setItemQuantPed(double itemQuantPed) {
		this.itemQuantPed = itemQuantPed;
	}

	public void setMangaEmpresa(double mangaEmpresa) {
		this.mangaEmpresa = mangaEmpresa;
	}
	
	public void setMangaItem(double mangaItem) {
		this.mangaItem = mangaItem;
	}

	public void setMetaTipoId(long metaTipoId) {
		this.metaTipoId = metaTipoId;
	}

	public void setNumItemCampAma(long numItemCampAma) {
		this.numItemCampAma = numItemCampAma;
	}

	public void setOperacaoId(long operacaoId) {
		this.operacaoId = operacaoId;
		// Clears the cached operation so getOperacao reloads it for the new id.
		operacao = null;
	}

	public void setPrecoAlterado(Double precoAlterado) {
		this.precoAlterado = precoAlterado;
	}

	public void setQuantidade(double quantidade) {
		this.quantidade = quantidade;
	}

	public void setTabelaTabelaId(long tabelaTabelaId) {
		this.tabelaTabelaId = tabelaTabelaId;
	}

	public void setTabelaUnegId(long tabelaUnegId) {
		this.tabelaUnegId = tabelaUnegId;
	}
	
	public void setTipoManga(int tipoManga) {
		this.tipoManga = tipoManga;
	}

	public void setUnidadeId(long unidadeId) {
		this.unidadeId = unidadeId;
		// Clears the built unit so getUnidadeMedida rebuilds it with the current id and conversion
		// factors.
		unidadeMedida = null;
	}

	@Override
	public String toString() {
		// Reflection reads fields only, so cached records show as loaded or null and no query
		// runs.
		return ToStringBuilder.reflectionToString(this);
	}

	/**
	 * Escrever os dados no parcel.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeString(codProd);
		dest.writeString(dscProdResumido);
		dest.writeString(gradeId);
		dest.writeString(dscOperacao);
		dest.writeString(fatorConversaoOpe);

		dest.writeLong(operacaoId);
		dest.writeLong(condicaoId);
		dest.writeLong(metaTipoId);
		dest.writeLong(numItemCampAma);
		dest.writeLong(unidadeId);
		dest.writeLong(ambienteId);

		dest.writeInt(tipoManga);

		dest.writeDouble(quantidade);
		dest.writeDouble(descontoDado);
		dest.writeDouble(acrescimo);
		dest.writeDouble(mangaItem);
		dest.writeDouble(mangaEmpresa);
		dest.writeDouble(fatorConversao);
		dest.writeDouble(itemQuantPed);

		dest.writeString(infAdicionais);

		// A null price is encoded as -1, which readFromParcel turns back into null.
		if (precoAlterado == null) {
			dest.writeDouble(-1);
		} else {
			dest.writeDouble(precoAlterado);
		}

		// Both flags go into one two-element array, read back in the same order by readFromParcel.
		dest.writeBooleanArray(new boolean[] { condicaoTemAmarracao,
				alterouPreco });

		dest.writeLong(tabelaUnegId);
		dest.writeLong(tabelaTabelaId);

		dest.writeString(dscAmbiente);

	}

	/**
	 * Leaves numbers at zero and strings null until setters fill them; related records load only
	 * when their getters are first called.
	 */
	public ConfirmedItem() {
	}

	private ConfirmedItem(Parcel in) {
		readFromParcel(in);
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

}
