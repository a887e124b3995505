package app.product;

import app.dao.ProdutoDao;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.lorrevio.erp.App;
import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.TBPDT;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.util.AppLogger;
import app.util.FormatUtils;
import app.util.StoragePaths;

public class ProductListAdapter extends ArrayAdapter<TBPDT> {
	/**
	 * Built once per adapter and reused for every row.
	 */
	private final DateFormat dateFormat = new SimpleDateFormat(App.j(R.string.format_date_atualizacao), Locale.getDefault());
	private final LayoutInflater inflater;
	private ProductFilter filter;
	/**
	 * Set by publishResults on the UI thread from the constraint of the run it publishes; the
	 * latest published run decides between replacing and appending.
	 */
	private int page;
	
	public ProductListAdapter(Activity context, List<TBPDT> products) {
		super(context, R.layout.product_item, products);
	    inflater = context.getLayoutInflater();
	}
	
	@Override
	public Filter getFilter() {
		// Created once and reused, so successive filter calls go through one Filter and a newer
		// request cancels pending ones.
		if (filter == null) {
			filter = new ProductFilter();
		}
		
		return filter;
	}

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	ProductViewHolder holder;
    	// Inflate only when there is no recycled view; the tag keeps the view lookups for reuse.
    	if (convertView == null) {
    		convertView = inflater.inflate(R.layout.product_item, parent, false);
    		holder = new ProductViewHolder(convertView);
    		convertView.setTag(holder);
    	} else {
    		holder = (ProductViewHolder) convertView.getTag();
    	}
    	TBPDT product = getItem(position);
    	
    	holder.descriptionText.setText(product.getDSCPRODRESUMIDO());
    	holder.codeText.setText(product.getCODPROD());
    	// A recycled row must clear the date, or it would keep the previous product's value.
    	if (product.getDATAATUALIZACAO() == null) {
    		holder.updateText.setText(null);
    	} else {
    		holder.updateText.setText(dateFormat.format(product.getDATAATUALIZACAO()));
    	}
    	holder.stockText.setText(product.getEstoqueFormatado());
    	
        return convertView;
    };
    
    private static class ProductViewHolder {
    	TextView descriptionText;
		TextView codeText;
		TextView updateText;
		TextView stockText;
		private ProductViewHolder(View convertView) {
			descriptionText = (TextView) convertView.findViewById(R.id.textDescription);
			codeText = (TextView) convertView.findViewById(R.id.textCode);
			updateText = (TextView) convertView.findViewById(R.id.textUpdate);
			stockText = (TextView) convertView.findViewById(R.id.textStock);
		}
    }

	private class ProductFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();
			List<TBPDT> values = new ArrayList<>();

			// The constraint holds the start time in milliseconds and the page number, separated
			if (constraint != null && constraint.toString().length() > 0) {
				// For a start of 1000 ms and page 7, the parts are "1000" and "7". Fewer
				// than two parts leaves the list empty.
				String[] parts = constraint.toString().split(StoragePaths.recordSeparator);
				if (parts.length >= 2) {
					long ms = FormatUtils.parseLong(parts[0]);
					Date updatedSince = new Date(ms);
					int page = FormatUtils.parseInt(parts[1]);
					
					// A database error is logged and leaves the result list empty instead of
					// ending the filter run.
					try {
						values = ProdutoDao.getInstance().findUpdatedSince(updatedSince, page);
					} catch (Exception ex) {
                        AppLogger.logException("Erro ao acessar BD!", ex);
					}
				}
			}
			
			results.values = values;
			results.count = values.size();

			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			List<TBPDT> values = (List<TBPDT>) results.values;
			if (constraint != null) {
				String[] parts = constraint.toString().split(StoragePaths.recordSeparator);
				if (parts.length >= 2) {
					page = FormatUtils.parseInt(parts[1]);
				}
			}
			
			notifyDataSetChanged();
			
			if (page <= 0) {
				// A non-positive page replaces the content instead of appending to it
				clear();
			}
			
			// Null or empty results add nothing; with a non-positive page the list then ends up
			// empty.
			if (values != null && values.size() > 0) {
				int len = values.size();
				for (int i = 0; i < len; i++) {
					add(values.get(i));
				}
			}
			
			// Only after a full replacement is the old data set reported as invalid; appended
			// pages skip this.
			if (page <= 0) {
				notifyDataSetInvalidated();
			}
		}
	}
}
