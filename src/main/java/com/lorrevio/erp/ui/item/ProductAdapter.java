package com.lorrevio.erp.ui.item;

import app.dao.ProdutoDao;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lorrevio.erp.App;
import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.ConfirmedItem;
import com.lorrevio.erp.db.model.TBCLI;
import com.lorrevio.erp.db.model.TBFMAPAG;
import com.lorrevio.erp.db.model.TBPDT;
import com.lorrevio.erp.db.model.TBVEN_TP;
import com.lorrevio.erp.ui.widget.mediaslider.MediaSliderActivity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import app.pricing.AppPrefs;
import app.pricing.PriceCalculator;
import app.util.FormatUtils;
import app.util.ImageUtils;
import app.util.StoragePaths;

/**
 * Provides list of items and their descriptions. Uses a ListView.
 */
public class ProductAdapter extends ArrayAdapter {
	private final Context context;
	private final TBVEN_TP vendorType;
	private final TBCLI client;
	private final TBFMAPAG paymentMethod;

	private final ProductActionListener actionListener;

	private final LayoutInflater inflater;
	private ProductFilter filter;
	private final AlphaAnimation dimAnimation;
	private final int bgNormal;
	private final int bgConfirmed;
	private final int bgBase;
	private final int bgWarning;
	private final int bgWarningSelected;

	private ArrayList items;
	private int pageNumber;

	/**
	 * Creates a new instance of the {@link ProductAdapter} class.
	 */
	public ProductAdapter(Context context, TBCLI cliente, TBVEN_TP vendorType, TBFMAPAG paymentMethod, ArrayList initialItems, ProductActionListener actionListener) {
		super(context, R.layout.row_product_selectable, new ArrayList());

		this.context = context;
		this.vendorType = vendorType;
		this.client = cliente;
		this.paymentMethod = paymentMethod;

		items = initialItems;

		this.actionListener = actionListener;

		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Alpha 0.5 to 0.5 with zero duration and fill-after keeps a row at half opacity until
		// clearAnimation. This dims out-of-stock products.
		dimAnimation = new AlphaAnimation(0.5f, 0.5f);
		dimAnimation.setDuration(0);
		dimAnimation.setFillAfter(true);

		bgNormal = R.color.custom_list_normal;
		bgConfirmed = R.color.custom_list_confirmed;
		bgBase = R.color.custom_list_unavailable;
		bgWarning = R.color.custom_list_broken;
		bgWarningSelected = R.color.custom_list_selected_broken;
	}

	/**
	 * Checks whether a specific product has been selected.
	 *
	 * @param codProd Product code
	 * @return The item if selected or null
	 */
	private ConfirmedItem findConfirmedItem(String codProd) {
		// First match by product code wins. Each row bind scans the whole list.
		for (Object obj: items) {
			ConfirmedItem item = (ConfirmedItem) obj;
			if (item.getCodProd().equals(codProd)) {
				return item;
			}
		}
		return null;
	}

	/**
	 * Builds the regular row view with a product's complete information.
	 *
	 * @param position    Position of what data to use and on the list
	 * @param convertView View object to reuse if possible
	 * @param parent      Parent view group of the row
	 * @return The inflated view of the row
	 */
	private View buildProductRow(int position, View convertView, ViewGroup parent) {
		View view;
		ProductViewHolder holder;
		if (convertView == null || ((ProductViewHolder) convertView.getTag()).codeText == null) {
			view = inflater.inflate(R.layout.row_product_selectable, parent, false);
			holder = new ProductViewHolder(view, true);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ProductViewHolder) view.getTag();
		}

		final TBPDT item = (TBPDT) getItem(position);

		holder.descriptionText.setText(item.getDSCPRODRESUMIDO());
		holder.codeText.setText(item.getCODPROD());

		// Set background color according to it's availability
		view.setBackgroundResource(bgBase);
		if (item.getESTOQUE() > 0) {
			view.clearAnimation();
			if (item.isPOSSUIPREVENCIDO()) {
				view.setBackgroundResource(bgWarning);
			}
		} else {
			view.startAnimation(dimAnimation);
		}

		// Uses the same zero/false/null arguments as an unconfirmed product in buildPriceRow. This
		// row therefore ignores a confirmed item's discount or altered price.
		double price = PriceCalculator.getUnitPrice(client, item, vendorType, 0, 0, false, null);
		holder.priceText.setText(FormatUtils.formatUnitValue(price));

		// Set background color according to its selection
		if (findConfirmedItem(item.getCODPROD()) == null) {
			// A confirmed product gets bgConfirmed even when it has the POSSUIPREVENCIDO flag.
			if (item.isPOSSUIPREVENCIDO()) {
				holder.rowLayout.setBackgroundResource(bgWarningSelected);
			} else {
				holder.rowLayout.setBackgroundResource(bgNormal);
			}
		} else {
			holder.rowLayout.setBackgroundResource(bgConfirmed);
		}

		if (TextUtils.isEmpty(item.getPRINCATIVO())) {
			holder.activeIngredientText.setText(null);
			holder.activeIngredientText.setVisibility(View.GONE);
		} else {
			holder.activeIngredientText.setText(item.getPRINCATIVO());
			holder.activeIngredientText.setVisibility(View.VISIBLE);
		}

		if (App.getPdaConfig().isPDA_TRABMED()) {
			holder.pmcText.setText(FormatUtils.formatCurrency(item.getPMC()));
			holder.pmcLayout.setVisibility(View.VISIBLE);
		} else {
			holder.pmcText.setText(null);
			holder.pmcLayout.setVisibility(View.GONE);
		}

		if (App.getPdaConfig().isPDA_OCULTARESTOQUE()) {
			holder.stockText.setText(null);
			holder.stockLayout.setVisibility(View.GONE);
		} else {
			holder.stockText.setText(item.getEstoqueFormatado());
			holder.stockLayout.setVisibility(View.VISIBLE);
		}

		holder.maxQtyText.setText(FormatUtils.formatCurrency(item.getQTDMAX()));

		if (App.getPdaConfig().isPDA_OCULTARFORNECEDOR()) {
			holder.supplierText.setText(null);
			holder.supplierText.setVisibility(View.GONE);
		} else {
			holder.supplierText.setText(item.getFORNECEDOR());
			holder.supplierText.setVisibility(View.VISIBLE);
		}

		// Listeners are reassigned on each bind because rows are recycled. The photo listener is
		// cleared when no thumbnail exists, so a reused row cannot open another product's photos.
		holder.actionLayout.setOnClickListener(clickedView -> onDetailsClick(item, clickedView));
		Bitmap image = ImageUtils.getInstance().loadThumbnail(item.getCODPROD());
		if (image != null) {
			holder.photoImage.setImageBitmap(image);
			holder.photoImage.setOnClickListener(clickedView -> onPhotoClick(item, clickedView));
		} else {
			holder.photoImage.setImageResource(R.drawable.ic_without_picture);
			holder.photoImage.setOnClickListener(null);
		}
		return view;
	}

	/**
	 * Builds the price row view with a product's minimal information.
	 *
	 * @param position Position of what data to use and on the list
	 * @param convertView View object to reuse if possible
	 * @param parent Parent view group of the row
	 * @return The inflated view of the row
	 */
	private View buildPriceRow(int position, View convertView, ViewGroup parent) {
		final View view;
		ProductViewHolder holder;
		if (convertView == null) {
			view = inflater.inflate(R.layout.row_product_selectable_price, parent, false);
			// Holders for the price layout leave photoImage, codeText and maxQtyText null, so this
			// method must not use them.
			holder = new ProductViewHolder(view, false);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ProductViewHolder) view.getTag();
		}

		final TBPDT item = (TBPDT) getItem(position);

		String description = String.format(context.getString(R.string.product_description_code_display), item.getDSCPRODRESUMIDO(), item.getCODPROD());
		holder.descriptionText.setText(description);

		// If there is stock, clear any dimming animation so the row is normally visible
		if (item.getESTOQUE() > 0) {
			view.clearAnimation();
			if (item.isPOSSUIPREVENCIDO()) {
				holder.rowLayout.setBackgroundResource(bgWarningSelected);
			} else {
				holder.rowLayout.setBackgroundResource(bgNormal);
			}
		} else {
			view.startAnimation(dimAnimation);
			// Out-of-stock rows get the normal background even when flagged, relying on the
			// dimming alone.
			holder.rowLayout.setBackgroundResource(bgNormal);
		}

		// Check whether a specific product was selected or not
		String priceText;
		ConfirmedItem confirmedItem = findConfirmedItem(item.getCODPROD());
		if (confirmedItem == null) {
			priceText = item.getValorUnitFormatado(vendorType, client, 0, 0, false, null);
		} else {
			// An altered price is shown as is. Otherwise the price is recomputed with the
			// confirmed discount and increment.
			if (confirmedItem.isAlterouPreco()) {
				priceText = App.getFormattedString(R.string.format_price, FormatUtils.formatUnitValue(confirmedItem.getPrecoAlterado()));
			} else {
				priceText = item.getValorUnitFormatado(vendorType, client, confirmedItem.getDescontoDado(), confirmedItem.getAcrescimo(), confirmedItem.isAlterouPreco(), confirmedItem.getPrecoAlterado());
			}
		}
		holder.priceText.setText(priceText);

		if (TextUtils.isEmpty(item.getPRINCATIVO())) {
			holder.activeIngredientText.setText(null);
			holder.activeIngredientText.setVisibility(View.GONE);
		} else {
			holder.activeIngredientText.setText(item.getPRINCATIVO());
			holder.activeIngredientText.setVisibility(View.VISIBLE);
		}

		if (App.getPdaConfig().isPDA_OCULTARFORNECEDOR()) {
			holder.supplierText.setText(null);
			holder.supplierText.setVisibility(View.GONE);
		} else {
			holder.supplierText.setText(item.getFORNECEDOR());
			holder.supplierText.setVisibility(View.VISIBLE);
		}

		if (App.getPdaConfig().isPDA_TRABMED()) {
			String pmcText = String.format(context.getString(R.string.format_price), FormatUtils.formatCurrency(item.getPMC()));
			holder.pmcText.setText(pmcText);
			holder.pmcLayout.setVisibility(View.VISIBLE);
		} else {
			holder.pmcText.setText(null);
			holder.pmcLayout.setVisibility(View.GONE);
		}

		if (App.getPdaConfig().isPDA_OCULTARESTOQUE()) {
			holder.stockText.setText(null);
			holder.stockLayout.setVisibility(View.GONE);
		} else {
			holder.stockText.setText(item.getEstoqueFormatado());
			holder.stockLayout.setVisibility(View.VISIBLE);
		}

		holder.actionLayout.setOnClickListener(clickedView -> onSelectClick(item, clickedView));
		return view;
	}

	/**
	 * Callback to raise with a selected product
	 *
	 * @param item Product being selected
	 * @param view View that triggered this event
	 */
	private void onDetailsClick(TBPDT item, View view) {
		actionListener.onProductAction(item);
	}
	/**
	 * Callback to open photo viewing screen with a selected product's pictures
	 *
	 * @param item Product being selected
	 * @param view View that triggered this event
	 */
	private void onPhotoClick(TBPDT item, View view) {
		Intent intent = new Intent(context, MediaSliderActivity.class);
		// Required because context may not be an Activity, and Android only starts an activity
		// from a non-activity context in a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("KEY_PRODUTO_CODPROD", item.getCODPROD());
		context.startActivity(intent);
	}
	/**
	 * Callback raised with a selected product's item
	 *
	 * @param item Product being selected
	 * @param view View that triggered this event
	 */
	private void onSelectClick(TBPDT item, View view) {
		actionListener.onProductAction(item);
	}

	@Override
	public Filter getFilter() {
		if (filter == null) {
			filter = new ProductFilter();
		}
		return filter;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The row mode is read on every bind, so switching it changes which builder runs for rows
		// already shown.
		if (AppPrefs.getInstance().isPriceRowMode()) {
			return buildPriceRow(position, convertView, parent);
		} else {
			return buildProductRow(position, convertView, parent);
		}
	}

	public void setItems(ArrayList items) {
		// Null becomes an empty list, so findConfirmedItem can always iterate. Invalidation forces
		// every row to rebind with the new selection state.
		this.items = (items == null) ? new ArrayList<>() : items;
		notifyDataSetInvalidated();
	}

	/**
	 * Define what action to run when a specific product is clicked.
	 */
	public interface ProductActionListener {
		/**
		 * Defines what to do when a product is selected
		 */
		void onProductAction(TBPDT item);
	}

	private static class ProductViewHolder {
		View rowLayout;
		TextView descriptionText;
		TextView activeIngredientText;
		ImageView photoImage;
		TextView codeText;
		TextView priceText;
		View stockLayout;
		TextView stockText;
		TextView maxQtyText;
		View pmcLayout;
		TextView pmcText;
		TextView supplierText;
		View actionLayout;

		private ProductViewHolder(View view, boolean extendedLayout) {
			rowLayout = view.findViewById(R.id.layout_product_row);
			descriptionText = view.findViewById(R.id.text_description);
			activeIngredientText = view.findViewById(R.id.text_active_ingredient);
			supplierText = view.findViewById(R.id.text_supplier);
			actionLayout = view.findViewById(R.id.layout_actions);
			priceText = view.findViewById(R.id.text_price);
			pmcLayout = view.findViewById(R.id.layout_pmc);
			pmcText = view.findViewById(R.id.text_pmc);
			stockLayout = view.findViewById(R.id.layout_stock);
			stockText = view.findViewById(R.id.text_stock);

			if (extendedLayout) {
				photoImage = view.findViewById(R.id.image_photo);
				codeText = view.findViewById(R.id.text_item_code);
				maxQtyText = view.findViewById(R.id.text_max_quantity);
			}
		}
	}

	/**
	 * The constraint is "page" + groupSeparator + criteria, with criteria joined by
	 * recordSeparator; it must contain the group separator. A criterion equal to "null", ignoring
	 * case, is passed as null. For example, "0", separator, "abc", separator, "null" gives page 0
	 * and criteria {"abc", null}.
	 */
	private class ProductFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults filterResults = new FilterResults();

			List<TBPDT> products = new ArrayList<>();
			// An empty constraint returns an empty result without querying.
			if (constraint.toString().length() > 0) {
				String[] entrada = constraint.toString().split(StoragePaths.groupSeparator);

				// Written on the filter's worker thread; publishResults parses its own page from the
				// constraint.
				pageNumber = FormatUtils.parseInt(entrada[0]);
				String[] criteria = entrada[1].split(StoragePaths.recordSeparator);
				for (int i = 0; i < criteria.length; i++) {
					if (criteria[i].equalsIgnoreCase("null")) {
						criteria[i] = null;
					}
				}
				try {
					ProdutoDao dao = ProdutoDao.getInstance();
					products = dao.searchItems(client, paymentMethod, pageNumber, criteria);
				} catch (SQLException ex) {
					// On a database error the result is the empty list, so publishResults clears
					// page 0 or appends nothing.
					FirebaseCrashlytics.getInstance().recordException(ex);
				}
			}

			filterResults.values = products;
			filterResults.count = (products != null) ? products.size() : 0;
			return filterResults;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults filterResults) {
			// Page 0 or below replaces the rows shown; higher pages append to them, with each
			// add() notifying the list.
			List<TBPDT> products = (List<TBPDT>) filterResults.values;
			int page = (constraint != null && constraint.length() > 0)
					? FormatUtils.parseInt(constraint.toString().split(StoragePaths.groupSeparator)[0]) : pageNumber;

			notifyDataSetChanged();
			if (page <= 0) { // Only clear the list if load didn't return the next page
				clear();
			}

			if (products != null && products.size() > 0) {
				for (int i = 0, l = products.size(); i < l; i++) {
					add(products.get(i));
				}
			}
			if (page <= 0) {
				notifyDataSetInvalidated();
			}
		}
	}
}
