/*
 * Feeds an expandable list in which each group row is an order and each child row is one of that
 * order's items. The group id is the order's CODGERPEDIDO, and getChildrenCount and getChild use
 * it as the key into itemsByOrderId, so the map's keys must match the orders' codes. Each row view
 * keeps its holder in its tag so it can be reused. While a row is bound, the adapter looks up
 * product, unit, client and reason records through the DAO singletons, and it falls back to blank
 * or code-only text when a lookup fails or finds nothing. showInvoiced is fixed at construction
 * and decides which date and which extra rows every group shows.
 */
package app.order;

import app.dao.ClienteDao;
import app.dao.PedidoMotDao;
import app.dao.ProdutoDao;
import app.dao.UnitDao;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import androidx.collection.LongSparseArray;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lorrevio.erp.App;
import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.TBCLI;
import com.lorrevio.erp.db.model.TBPDT;
import com.lorrevio.erp.db.model.TBPEDMOT;
import com.lorrevio.erp.db.model.TBPEDRET;
import com.lorrevio.erp.db.model.TBPEDRETDET;
import com.lorrevio.erp.db.model.TBUND;

import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.util.AppLogger;
import app.util.FormatUtils;

public class OrderExpandableAdapter extends BaseExpandableListAdapter {
	private final List<TBPEDRET> orders;
	/**
	 * Maps an order code to that order's items, and childPosition indexes that list. A missing
	 * entry counts as zero children.
	 */
	private final LongSparseArray<List<TBPEDRETDET>> itemsByOrderId;
	private final LayoutInflater inflater;
	/**
	 * When true, groups show the billing date and the invoiced commission, manga and invoice rows.
	 * When false, they show the pre-sale date and, where one is found, the reason row.
	 */
	private final boolean showInvoiced;
	private final DateFormat dateFormat;
	
	public OrderExpandableAdapter(
			Context context, 
			boolean showInvoiced, 
			List<TBPEDRET> orders,
			LongSparseArray<List<TBPEDRETDET>> itemsByOrderId) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.showInvoiced = showInvoiced;
		// Null inputs are replaced with empty containers, so getGroupCount and getChildrenCount
		// return 0 instead of throwing.
		this.orders = orders != null ? orders : new ArrayList<TBPEDRET>();
		this.itemsByOrderId = itemsByOrderId != null ? itemsByOrderId : new LongSparseArray<List<TBPEDRETDET>>();
	    // The pattern comes from the full_date string resource and uses the default locale. It is
	    // built once and reused for every group row.
	    dateFormat = new SimpleDateFormat(context.getString(R.string.full_date), Locale.getDefault());
	}

	@Override
	public TBPEDRETDET getChild(int groupPosition, int childPosition) {
		// Resolves the group's order code, then takes the item at childPosition in that order's
		// list. It is valid only for positions below getChildrenCount.
		return itemsByOrderId.get(getGroupId(groupPosition)).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The id is only the position inside the group, so two groups can give the same child id.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		OrderItemHolder holder;
		// A new view is inflated and its holder attached only when there is no view to reuse.
		// Otherwise the holder saved in the tag is reused, and every field below must be
		// overwritten.
		if (convertView == null) {
    		convertView = inflater.inflate(R.layout.order_item, parent, false);
    		holder = new OrderItemHolder(convertView);
    		convertView.setTag(holder);
    	} else {
    		holder = (OrderItemHolder) convertView.getTag();
    	}
		
		TBPEDRETDET orderItem = getChild(groupPosition, childPosition);
		TBPDT product = null;
		// If the query fails, the error is logged and product stays null, so the row shows the
		// code-only format with the item's own product code.
		try {
			product = ProdutoDao.getInstance().queryForId(orderItem.getCODPROD());
		} catch (SQLException ex) {
			AppLogger.logException("Erro ao acessar BD.", ex);
		}
		
		if (product == null) {
			holder.productText.setText(App.k(R.string.order_item_product_text_format0, orderItem.getCODPROD()));
		} else {
			holder.productText.setText(App.k(R.string.order_item_product_text_format1, product.getCODPROD(), product.getDSCPRODRESUMIDO()));
		}
		
		holder.numberText.setText(String.valueOf(orderItem.getNUMITEM()));
		holder.statusText.setText(orderItem.getDSCCODPEDIDOSTATUS());
		
		holder.discountText.setText(FormatUtils.formatDecimal(orderItem.getITEMPERDESC()));
		
		double unitValue;
		double quantityOrdered;
		double quantityAttended;
		// The unit id stays 0 when there is neither a converted unit nor a product, and the unit
		// lookup then runs with id 0.
		long unitId = 0;
		
		// Without a converted unit, the product's own unit and the raw values apply
		if (orderItem.getCONVERT_UNIDADEID() == 0) {
			unitId = product == null ? 0 : product.getUNIDADEID();
			unitValue = orderItem.getVALUNIT();
			quantityOrdered = orderItem.getITEMQUANTPED();
			quantityAttended = orderItem.getITEMQUANTATD();
		} else {
			// A non-zero converted unit switches every shown number to the CONVERT_ fields. For
			// example, CONVERT_UNIDADEID 5 uses unit 5 with CONVERT_VALUNIT and the converted
			// quantities. With 0 and a product whose unit is 3, the row uses unit 3 with VALUNIT,
			// ITEMQUANTPED and ITEMQUANTATD.
			unitId = orderItem.getCONVERT_UNIDADEID();
			unitValue = orderItem.getCONVERT_VALUNIT();
			quantityOrdered = orderItem.getCONVERT_ITEMQUANTPED();
			quantityAttended = orderItem.getCONVERT_ITEMQUANTATD();
		}
		
		holder.priceText.setText(FormatUtils.formatUnitValue(unitValue));
		holder.quantityOrderedText.setText(FormatUtils.formatDecimal(quantityOrdered));
		holder.quantityDeliveredText.setText(FormatUtils.formatDecimal(quantityAttended));

		TBUND unit = null;
		try {
			unit = UnitDao.getInstance().queryForId(unitId);
		} catch (SQLException ex) {
			AppLogger.logException("Erro ao acessar BD.", ex);
		}
		// A missing unit is recorded as a Crashlytics log line that carries the unit id and the
		// identifiers built into the message, and the row's unit text is then cleared.
		if (unit == null) {
			FirebaseCrashlytics.getInstance()
				.log("unidadeId '" + unitId + "' n\u00e3o encontrada para PDA " + App.l().getCODPDA() +
				          ", vendedor " + App.m().getCODVEND() + ", servidor " + App.i());
			// The text is cleared instead of left alone, because a reused view would otherwise
			// keep the previous item's unit.
			holder.unitText.setText(null);
		} else {
			holder.unitText.setText(unit.getSLGUNIDADE());
		}
		
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		long orderId = getGroupId(groupPosition);
		// Returns 0 when the code is not positive or no list is stored for it. For example, a
		// position past the end gives code 0 from getGroupId, and so 0 children.
		return orderId > 0 && itemsByOrderId.get(orderId) != null
		    ? itemsByOrderId.get(orderId).size()
		    : 0;
	}

	@Override
	public TBPEDRET getGroup(int groupPosition) {
		return orders.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return orders.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Positions outside the list give 0 instead of throwing, and getChildrenCount reads that 0
		// as no children.
		return groupPosition < orders.size() ? orders.get(groupPosition).getCODGERPEDIDO() : 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		OrderGroupHolder holder;
		
		if (convertView == null) {
    		convertView = inflater.inflate(R.layout.order_group_item, parent, false);
    		holder = new OrderGroupHolder(convertView);
    		convertView.setTag(holder);
    	} else {
    		holder = (OrderGroupHolder) convertView.getTag();
    	}
		
		TBPEDRET order = getGroup(groupPosition);
		TBCLI client = null;
		try {
			// A failed query is ignored, so client stays null and the client text is cleared.
			client = ClienteDao.getInstance().queryForId(order.getCLIENTEID());
		} catch (SQLException ex) {
		}
		
		if (client == null) {
			holder.clientText.setText(null);
		} else {
			holder.clientText.setText(client.getRAZAOSOCIAL_NOME());
		}
		
		holder.orderIdText.setText(String.valueOf(order.getCODGERPEDIDO()));
		holder.valueText.setText(FormatUtils.formatCurrency(order.getVALORFATCOMIMP()));
		holder.taxText.setText(FormatUtils.formatCurrency(order.getVALORTOTIMPOSTO()));
		// The flag from App.l() controls the commission row. Both visibility and text are set in
		// each branch because the view may be reused from another order.
		if (App.l().isPDA_VERCOMISSAOFATURAMENTO()) {
			holder.commissionRow.setVisibility(View.VISIBLE);
			holder.commissionText.setText(FormatUtils.formatCurrency(order.getVALBASECOMISSAO()));
		} else {
			holder.commissionRow.setVisibility(View.GONE);
			holder.commissionText.setText(null);
		}
	    holder.statusText.setText(order.getDSCPEDIDOSTATUS());
	    holder.originText.setText(order.getOrigemDesc());

		// Each branch puts every conditional row (reason, invoiced commission, manga, invoice)
		// into a definite state. The reason row depends on each order, so a reused view must not
		// keep the previous order's state.
		if (showInvoiced) {
			// Invoiced orders specific
			if (order.getDATAFAT() != null)
				holder.dateText.setText(dateFormat.format(order.getDATAFAT()));
			else
				holder.dateText.setText(null);
			holder.reasonRow.setVisibility(View.GONE);
			holder.reasonText.setText(null);

			// The same flag as the base commission row also gates the invoiced commission, which
			// comes from COMISSAO instead of VALBASECOMISSAO.
			if (App.l().isPDA_VERCOMISSAOFATURAMENTO()) {
				holder.invoicedCommissionRow.setVisibility(View.VISIBLE);
				holder.invoicedCommissionText.setText(FormatUtils.formatCurrency(order.getCOMISSAO()));
			} else {
				holder.invoicedCommissionRow.setVisibility(View.GONE);
				holder.invoicedCommissionText.setText(null);
			}
			
			holder.mangaRow.setVisibility(View.VISIBLE);
			holder.mangaText.setText(FormatUtils.formatCurrency(order.getVALORMANGA()));
			holder.invoiceRow.setVisibility(View.VISIBLE);
			holder.invoiceText.setText(order.getNOTAFISCAIS());
		} else {
			// Unbilled orders specific
			if (order.getDATAPREVENDA() != null)
				holder.dateText.setText(dateFormat.format(order.getDATAPREVENDA()));
			else
				holder.dateText.setText(null);
			
			TBPEDMOT reason = null;
			try {
				// A failed query is ignored. When no reason is found, the reason row is hidden and
				// its text is cleared.
				reason = PedidoMotDao.getInstance().queryForId(order.getMOTIVOID());
			} catch (SQLException ex) {}
			if (reason != null) {
				holder.reasonRow.setVisibility(View.VISIBLE);
				holder.reasonText.setText(reason.getDSCMOTIVO());
			} else {
				holder.reasonRow.setVisibility(View.GONE);
				holder.reasonText.setText(null);
			}
			
			holder.invoicedCommissionRow.setVisibility(View.GONE);
			holder.invoicedCommissionText.setText(null);
			holder.mangaRow.setVisibility(View.GONE);
			holder.mangaText.setText(null);
			holder.invoiceRow.setVisibility(View.GONE);
			holder.invoiceText.setText(null);
		}
		
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are not declared stable, since child ids are plain positions.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Item rows are display-only and cannot be selected.
		return false;
	}
	
	/**
	 * Caches the item row's text views so that findViewById runs once for each inflated view and
	 * not on every bind.
	 */
	private static class OrderItemHolder {
		private final TextView numberText;
		private final TextView statusText;
		private final TextView productText;
		private final TextView priceText;
		private final TextView discountText;
		private final TextView quantityOrderedText;
		private final TextView quantityDeliveredText;
		private final TextView unitText;
		
		private OrderItemHolder(View view) {
			numberText = (TextView) view.findViewById(R.id.textNumber);
			statusText = (TextView) view.findViewById(R.id.textItemStatus);
			productText = (TextView) view.findViewById(R.id.textProduct);
			priceText = (TextView) view.findViewById(R.id.textPrice);
			discountText = (TextView) view.findViewById(R.id.textDiscount);
			quantityOrderedText = (TextView) view.findViewById(R.id.textQuantityOrdered);
			quantityDeliveredText = (TextView) view.findViewById(R.id.textQuantityDelivered);
			unitText = (TextView) view.findViewById(R.id.textUnit);
		}
	}

	/**
	 * Caches the group row's views. The row fields are containers whose visibility getGroupView
	 * toggles, and the matching text fields hold the values.
	 */
	private static class OrderGroupHolder {
		private final TextView dateText;
		private final TextView orderIdText;
		private final TextView clientText;
		private final TextView statusText;
		private final View reasonRow;
		private final TextView reasonText;
		private final TextView valueText;
		private final TextView taxText;
		private final View commissionRow;
		private final TextView commissionText;
		private final View invoicedCommissionRow;
		private final TextView invoicedCommissionText;
		private final View mangaRow;
		private final TextView mangaText;
		private final View invoiceRow;
		private final TextView invoiceText;
		private final TextView originText;
		
		private OrderGroupHolder(View view) {
			dateText = (TextView) view.findViewById(R.id.textDate);
			orderIdText = (TextView) view.findViewById(R.id.textOrderId);
			clientText = (TextView) view.findViewById(R.id.textClient);
			statusText = (TextView) view.findViewById(R.id.textStatus);
			reasonRow = view.findViewById(R.id.linearRowReason);
			reasonText = (TextView) view.findViewById(R.id.textReason);
			valueText = (TextView) view.findViewById(R.id.textValue);
			taxText = (TextView) view.findViewById(R.id.textTax);
			commissionRow = view.findViewById(R.id.linearRowCommission);
			commissionText = (TextView) view.findViewById(R.id.textCommission);
			invoicedCommissionRow = view.findViewById(R.id.linearRowInvoicedCommission);
			invoicedCommissionText = (TextView) view.findViewById(R.id.textInvoicedCommission);
			mangaRow = view.findViewById(R.id.linearRowManga);
			mangaText = (TextView) view.findViewById(R.id.textManga);
			invoiceRow = view.findViewById(R.id.linearRowInvoice);
			invoiceText = (TextView) view.findViewById(R.id.textInvoice);
			originText = (TextView) view.findViewById(R.id.textOrigin);
		}
	}
}
