package app.dao;

import android.text.TextUtils;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.lorrevio.erp.App;
import com.lorrevio.erp.db.model.ERPMTSPDAPEDIDOITEMGRADE;
import com.lorrevio.erp.db.model.TBPED;
import com.lorrevio.erp.db.model.TBPEDITEM;

import app.db.BaseDao;
import app.util.FormatUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * DAO to handle {@code TBPEDITEM} records.
 */
public class PedidoItemDao extends BaseDao {
	/**
	 * Created on first call to getInstance() and reused afterwards.
	 */
	private static PedidoItemDao instance;

	private PedidoItemDao() throws SQLException {
		super(TBPEDITEM.class);
	}

	/**
	 * Synchronized so that two threads cannot each construct a DAO. If the constructor throws,
	 * instance stays null and the next call tries again.
	 */
	public static synchronized PedidoItemDao getInstance() throws SQLException {
		if (instance == null) {
			instance = new PedidoItemDao();
		}
		return instance;
	}

	/**
	 * Gets the max {@code ITEM} field of a certain pedido.
	 * 
	 * @param pedidoId ID of the pedido
	 * @return the max value of the {@code ITEM} field
	 * @throws SQLException thrown by the database
	 */
	@SuppressWarnings({ "unchecked" })
	public long getMaxItem(long pedidoId) throws SQLException {
		// pedidoId is a long, so concatenating it cannot break the quoting. With items 1, 2 and 5
		// this returns 5.
		String query = " SELECT";
		query += "    MAX(ITEM)";
		query += " FROM TBPEDITEM";
		query += " WHERE";
		query += "    PEDIDOID = " + pedidoId;
		long item = 0;
		GenericRawResults<String[]> rawResults = queryRaw(query);
		if (rawResults != null) {
			// MAX without GROUP BY yields exactly one row, so only the first row is read. For a
			// pedido with no items that value is SQL NULL, and it goes to the parser with 0 as
			// fallback.
			for (String[] resultArray : rawResults.getResults()) {
				if (resultArray != null && resultArray.length >= 1) {
					item = FormatUtils.parseLongOr(resultArray[0], 0);
					break;
				}
			}
		}
		return item;
	}

	/**
	 * Counts how many entries are on the DB for the specified pedido.
	 * 
	 * @param pedidoID ID of the pedido
	 * @return the count
	 * @throws SQLException thrown by the database
	 */
	public long countByPedido(long pedidoID) throws SQLException {
		// Counts every item of the pedido, whether or not it has been sent.
		return queryBuilder().where().eq("PEDIDOID", pedidoID).countOf();
	}

	/**
	 * Deletes all itens of a pedido from the DB.
	 * 
	 * @param pedidoID the ID of the pedido
	 * @throws SQLException thrown by the database
	 */
	public void deleteByPedido(long pedidoID) throws SQLException {
		DeleteBuilder<TBPEDITEM, ?> builder = deleteBuilder();
		builder.where().eq("PEDIDOID", pedidoID);
		builder.delete();
	}

	/**
	 * <p>
	 * Checks if the current {@code VALORMANGA} plus the {@code VALORMANGA} of all
	 * items of unsent pedidos of the current {@code CODVEND} is below zero. The
	 * items are only added when the manga is used on the PDA.
	 * </p>
	 * 
	 * @return true if below zero and false otherwise
	 * @throws SQLException thrown by the database
	 */
	@SuppressWarnings({ "unchecked" })
	public boolean isMangaBelowZero() throws SQLException {
		// Starts from the vendedor's own VALORMANGA. When NAOUTILIZAMANGAPDA is set, item values
		// are never added and only this balance is tested.
		double valorManga = App.getVendedor().getVALORMANGA();
		if (!App.getVendedor().isNAOUTILIZAMANGAPDA()) {
			String query = " SELECT";
			query += "    SUM(TBPEDITEM.VALORMANGA)";
			query += " FROM TBPEDITEM";
			query += " INNER JOIN TBPED ON TBPEDITEM.PEDIDOID = TBPED.PEDIDOID";
			query += " WHERE";
			query += "    TBPED.CODVEND = " + App.getVendedor().getCODVEND();
			// Covers every unsent pedido of the vendedor, open or closed, because FECHADO is not
			// filtered. Example: VALORMANGA 50 plus item sum -80 gives -30, which returns true.
			query += "    AND TBPED.ENVIADO = 0";
			GenericRawResults<String[]> rawResults = queryRaw(query);
			if (rawResults != null) {
				for (String[] resultArray : rawResults.getResults()) {
					if (resultArray != null && resultArray.length >= 1) {
						// SUM over no rows comes back NULL/empty. Skipping it leaves the starting
						// balance unchanged.
						if (!TextUtils.isEmpty(resultArray[0])) {
							valorManga += FormatUtils.parseDoubleOr(resultArray[0], 0);
						}
						break;
					}
				}
			}
		}
		// Strictly below zero, so a balance of exactly 0 returns false.
		return valorManga < 0;
	}

	/**
	 * Finds all itens of a certain pedido.
	 * 
	 * @param pedidoID the ID of the pedido
	 * @return a list with the pedido's intens
	 * @throws SQLException thrown by the database
	 */
	@SuppressWarnings({ "unchecked" })
	public List<TBPEDITEM> findByPedido(long pedidoID) throws SQLException {
		// Returns the items in no specified order, since no ORDER BY is set.
		return queryBuilder().where().eq("PEDIDOID", pedidoID).query();
	}

	/**
	 * Lists all pending itens in 'finished' state of the current {@code CODVEND}.
	 * 
	 * @return a list with all pending {@code TBPEDITEM}s
	 * @throws SQLException thrown by the database
	 */
	@SuppressWarnings({ "unchecked" })
	public List listAllPendingItems() throws SQLException {
		return listPendingItems(0);
	}

	/**
	 * Lists all pending itens in 'finished' state for a certain pedido.
	 * 
	 * @param pedidoID the ID of the pedido
	 * @return a list with all pending {@code TBPEDITEM}s
	 * @throws SQLException thrown by the database
	 */
	@SuppressWarnings({ "unchecked" })
	public List listPendingItems(long pedidoID) throws SQLException {
		List pedidos = null;
		List itens = new ArrayList();
		// A pedidoID of 0 or less means every unsent, closed pedido of the current vendedor. A
		// positive value narrows the query to that one pedido, which still has to pass the same
		// filters.
		if (pedidoID > 0) {
			pedidos = TBPEDDao.getInstance().queryBuilder().where().eq("ENVIADO", false).and().eq("FECHADO", true)
					.and().eq("CODVEND", App.getVendedor().getCODVEND()).and().eq("PEDIDOID", pedidoID).query();
		} else {
			pedidos = TBPEDDao.getInstance().queryBuilder().where().eq("ENVIADO", false).and().eq("FECHADO", true)
					.and().eq("CODVEND", App.getVendedor().getCODVEND()).query();
		}
		if (pedidos != null && !pedidos.isEmpty()) {
			for (TBPED pedido : (List<TBPED>) pedidos) {
				// Runs one query per pedido. The result is the concatenation of each pedido's
				// items in the order the pedidos came back.
				List itensPedido = queryBuilder().where().eq("PEDIDOID", pedido.getPEDIDOID()).query();
				itens.addAll(itensPedido);
			}
		}
		// Never null; empty when no pedido matches.
		return itens;
	}

	/**
	 * Lists all pending item grades in 'finished' state of the current {@code CODVEND}.
	 * 
	 * @return a list with all pending {@code ERPMTSPDAPEDIDOITEMGRADE}s
	 * @throws SQLException thrown by the database
	 */
	@SuppressWarnings({ "unchecked" })
	public List listAllItemGrades() throws SQLException {
		return listItemGrades(0);
	}

	/**
	 * Lists all pending item grades in 'finished' state for a certain pedido.
	 * 
	 * @param pedidoID the ID of the pedido
	 * @return a list with all pending {@code ERPMTSPDAPEDIDOITEMGRADE}s
	 * @throws SQLException thrown by the database
	 */
	@SuppressWarnings({ "unchecked" })
	public List listItemGrades(long pedidoID) throws SQLException {
		// Uses the same filters as listPendingItems, but as a single join. Columns are mapped by
		// position, so the SELECT order must match the setters below. NUMITEMGRADE is stored as
		// NUMITEM.
		List itemGrades = new ArrayList();
		StringBuilder query = new StringBuilder();
		query.append("SELECT");
		query.append("    TBPEDITEM.PEDIDOID,");
		query.append("    TBPEDITEM.ITEM,");
		query.append("    TBPEDITEM.NUMITEMGRADE,");
		query.append("    TBPEDITEM.ITEMQUANTPED");
		query.append(" FROM TBPEDITEM");
		query.append("    INNER JOIN TBPED ON TBPEDITEM.PEDIDOID = TBPED.PEDIDOID");
		query.append(" WHERE");
		query.append("    TBPED.ENVIADO = 0");
		query.append("    AND TBPED.FECHADO = 1");
		query.append("    AND TBPED.CODVEND = " + App.getVendedor().getCODVEND());
		// A pedidoID of 0 or less leaves the query spanning all pedidos of the vendedor.
		if (pedidoID > 0) {
			query.append("    AND TBPED.PEDIDOID = " + pedidoID);
		}
		GenericRawResults<String[]> rawResults = queryRaw(query.toString());
		if (rawResults != null) {
			for (String[] resultArray : rawResults.getResults()) {
				// Rows with fewer than the four selected columns are skipped.
				if (resultArray != null && resultArray.length >= 4) {
					ERPMTSPDAPEDIDOITEMGRADE itemGrade = new ERPMTSPDAPEDIDOITEMGRADE();
					itemGrade.setPEDIDOID(resultArray[0]);
					itemGrade.setITEM(resultArray[1]);
					itemGrade.setNUMITEM(resultArray[2]);
					itemGrade.setQTD(resultArray[3]);
					itemGrades.add(itemGrade);
				}
			}
		}
		return itemGrades;
	}

	/**
	 * Sums the field {@code VALORBONUS} for a certain pedido.
	 * 
	 * @param pedidoID the ID of the pedido
	 * @return the total {@code VALORBONUS} value
	 * @throws SQLException thrown by the database
	 */
	@SuppressWarnings({ "unchecked" })
	public double sumBonusByPedido(long pedidoID) throws SQLException {
		double valorBonus = 0;
		String query = " SELECT";
		query += "    SUM(VALORBONUS)";
		query += " FROM TBPEDITEM";
		query += " WHERE";
		// If the pedido has no items, SUM returns NULL and the parser falls back to 0.
		query += "    PEDIDOID = " + pedidoID;
		GenericRawResults<String[]> rawResults = queryRaw(query);
		if (rawResults != null) {
			for (String[] resultArray : rawResults.getResults()) {
				if (resultArray != null && resultArray.length >= 1) {
					valorBonus = FormatUtils.parseDoubleOr(resultArray[0], 0);
					break;
				}
			}
		}
		return valorBonus;
	}

	/**
	 * Marks all item of a certain produto of being NO LONGER in stock.
	 * 
	 * @param codProd {@code CODPROD} of the product to have the items updates
	 * @throws SQLException thrown by the database
	 */
	public void markNotInStock(String codProd) throws SQLException {
		// Touches every TBPEDITEM row with this CODPROD, in all pedidos, sent or not.
		UpdateBuilder<TBPEDITEM, ?> builder = updateBuilder();
		builder.where().eq("CODPROD", codProd);
		builder.updateColumnValue("CONTA_NO_ESTOQUE", false);
		builder.update();
	}

	/**
	 * @param codProd ID of the product
	 * @return the BONUS for this product
	 * @throws SQLException thrown by the database
	 */
	@SuppressWarnings({ "unchecked" })
	public double getBonusByProduto(String codProd) throws SQLException {
		// Only the first returned row is used. With no ORDER BY, which item's bonus is returned is
		// unspecified when several items share the product. Returns 0 when none match.
		double valorBonus = 0;
		String query = " SELECT";
		query += "    VALORBONUS";
		query += " FROM TBPEDITEM";
		query += " WHERE";
		query += "    CODPROD = ?";
		// codProd is bound as a parameter. A null codProd becomes the text "null" through
		// String.valueOf, not SQL NULL.
		GenericRawResults<String[]> rawResults = queryRaw(query, String.valueOf(codProd));
		if (rawResults != null) {
			for (String[] resultArray : rawResults.getResults()) {
				if (resultArray != null && resultArray.length >= 1) {
					valorBonus = FormatUtils.parseDoubleOr(resultArray[0], 0);
					break;
				}
			}
		}
		return valorBonus;
	}

	/**
	 * Gets the sum of bonuses of products with {@code CODPROD}, {@code OPERACAO} and {@code PEDIDOID} as parameters.
	 * 
	 * @param codProd ID of the product
	 * @param operacaoID ID of the operation
	 * @param pedidoID ID of the pedido
	 * @return the bonus total for this product
	 * @throws SQLException thrown by the database
	 */
	@SuppressWarnings({ "unchecked" })
	public double sumBonus(String codProd, long operacaoID, long pedidoID) throws SQLException {
		// Sums only rows matching all three keys. Example: bonuses 2.5 and 1.5 for the same
		// product, operation and pedido give 4.0.
		double valorBonus = 0;
		String query = " SELECT";
		query += "    SUM(VALORBONUS)";
		query += " FROM TBPEDITEM";
		query += " WHERE";
		query += "    CODPROD=?";
		// operacaoID and pedidoID are longs and are concatenated directly. codProd alone is bound.
		query += "    AND OPERACAOID = " + operacaoID;
		query += "    AND PEDIDOID = " + pedidoID;
		GenericRawResults<String[]> rawResults = queryRaw(query, String.valueOf(codProd));
		if (rawResults != null) {
			for (String[] resultArray : rawResults.getResults()) {
				if (resultArray != null && resultArray.length >= 1) {
					valorBonus = FormatUtils.parseDoubleOr(resultArray[0], 0);
					break;
				}
			}
		}
		return valorBonus;
	}

}
