package app.dao;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.lorrevio.erp.App;
import com.lorrevio.erp.db.model.TBPED;
import com.lorrevio.erp.db.model.TBPEDITEM_SUC;

import app.db.BaseDao;
import app.util.FormatUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * DAO to handle {@code TBPEDITEM_SUC} records.
 */
public class PedidoItemSucDao extends BaseDao {
	/**
	 * Lazily created singleton, guarded by the synchronized getInstance().
	 */
	private static PedidoItemSucDao instance;

	private PedidoItemSucDao() throws SQLException {
		super(TBPEDITEM_SUC.class);
	}

	public static synchronized PedidoItemSucDao getInstance() throws SQLException {
		if (instance == null) {
			instance = new PedidoItemSucDao();
		}
		return instance;
	}

	/**
	 * Gets the max {@code ITEM} field of a certain pedido.
	 * 
	 * @param pedidoId ID of the pedido
	 * @return the max value of the ITEM field
	 * @throws SQLException thrown by the database
	 */
	@SuppressWarnings({ "unchecked" })
	public long getMaxItem(long pedidoId) throws SQLException {
		// Mirrors PedidoItemDao.getMaxItem but reads TBPEDITEM_SUC. A pedido with no rows yields
		// NULL, which is parsed with 0 as fallback.
		String query = " SELECT";
		query += "    MAX(ITEM)";
		query += " FROM TBPEDITEM_SUC";
		query += " WHERE";
		query += "    PEDIDOID = " + pedidoId;
		long item = 0;
		GenericRawResults<String[]> rawResults = queryRaw(query);
		if (rawResults != null) {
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
	 * Deletes all itens of a pedido from the DB.
	 * 
	 * @param pedidoID the ID of the pedido
	 * @throws SQLException thrown by the database
	 */
	public void deleteByPedido(long pedidoID) throws SQLException {
		// Deletes only TBPEDITEM_SUC rows; TBPEDITEM rows of the same pedido are untouched.
		DeleteBuilder<TBPEDITEM_SUC, ?> builder = deleteBuilder();
		builder.where().eq("PEDIDOID", pedidoID);
		builder.delete();
	}

	/**
	 * Finds all itens of a certain pedido.
	 * 
	 * @param pedidoID the ID of the pedido
	 * @return an {@code ArrayList} with the pedido's itens
	 * @throws SQLException thrown by the database
	 */
	@SuppressWarnings({ "unchecked" })
	public ArrayList findByPedido(long pedidoID) throws SQLException {
		List list = queryBuilder().where().eq("PEDIDOID", pedidoID).query();
		// Copied into an ArrayList to match the declared return type.
		ArrayList returnList = new ArrayList(list);
		return returnList;
	}

	/**
	 * Lists all pending itens in 'finished' state of the current {@code CODVEND}.
	 * 
	 * @return a list with all pending {@code TBPEDITEM_SUC}s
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
	 * @return a list with all pending {@code TBPEDITEM_SUC}s
	 * @throws SQLException thrown by the database
	 */
	@SuppressWarnings({ "unchecked" })
	public List listPendingItems(long pedidoID) throws SQLException {
		List pedidos = null;
		List itens = new ArrayList();
		// A pedidoID of 0 or less selects every unsent, closed pedido of the current vendedor. A
		// positive value narrows the query to one pedido.
		if (pedidoID > 0) {
			pedidos = TBPEDDao.getInstance().queryBuilder().where().eq("ENVIADO", false).and().eq("FECHADO", true)
					.and().eq("CODVEND", App.getVendedor().getCODVEND()).and().eq("PEDIDOID", pedidoID).query();
		} else {
			pedidos = TBPEDDao.getInstance().queryBuilder().where().eq("ENVIADO", false).and().eq("FECHADO", true)
					.and().eq("CODVEND", App.getVendedor().getCODVEND()).query();
		}
		if (pedidos != null && !pedidos.isEmpty()) {
			for (TBPED pedido : (List<TBPED>) pedidos) {
				// One query per pedido; the items are appended in pedido order.
				List itensPedido = queryBuilder().where().eq("PEDIDOID", pedido.getPEDIDOID()).query();
				itens.addAll(itensPedido);
			}
		}
		// Never null; empty when no pedido matches.
		return itens;
	}

}
