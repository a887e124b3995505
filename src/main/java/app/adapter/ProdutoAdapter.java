/*
 * Shows products matching a search in produto_list_item rows for the client given at construction.
 * The adapter starts empty and is filled only through its Filter. The filter constraint packs a
 * filter type and the search terms, joined with the StoragePaths separators. performFiltering
 * parses the constraint and queries ProdutoDao.searchWarranty, and publishResults then applies the
 * rows on the UI thread. getView fills each recycled row, hides blank or disabled fields, and
 * makes a thumbnail open the product's media slider when one exists.
 */
package app.adapter;

import app.dao.ProdutoDao;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrevio.erp.App;
import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.TBCLI;
import com.lorrevio.erp.db.model.TBPDT;
import com.lorrevio.erp.ui.widget.mediaslider.MediaSliderActivity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import app.util.AppLogger;
import app.util.FormatUtils;
import app.util.ImageUtils;
import app.util.StoragePaths;

public class ProdutoAdapter extends ArrayAdapter<TBPDT> {

    private ItemFilter filter;
    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Holds the type parsed from the last non-empty constraint; publishResults uses it to decide
     * whether new results replace the list or are appended to it.
     */
    private int filterType;
    private final TBCLI client;

    public ProdutoAdapter(Context context, TBCLI client) {
        super(context, R.layout.produto_list_item, new ArrayList<TBPDT>());

        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        this.client = client;
    }

    private void openMediaSlider(TBPDT pdt, View v) {
        Intent intent = new Intent(context, MediaSliderActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is what allows startActivity from a Context that may not be an
        // Activity; the slider receives only the product code, under KEY_PRODUTO_CODPROD.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("KEY_PRODUTO_CODPROD", pdt.getCODPROD());
        context.startActivity(intent);
    }

    @Override
    public Filter getFilter() {
        // The filter is created once and then reused, so every getFilter call returns the same
        // ItemFilter instance.
        if (filter == null) {
            filter = new ItemFilter();
        }

        return filter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // obtém o 'holder'
        ItemViewHolder holder;

        // se a view ainda não foi instanciada, infla o layout e monta o ViewHolder
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.produto_list_item, parent, false);
            holder = new ItemViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // se a view já foi instanciada, recupera o ViewHolder
            holder = (ItemViewHolder) convertView.getTag();
        }

        // obtém o item na posição atual
        final TBPDT pdt = getItem(position);

        // insere a descrição
        holder.descriptionView.setText(pdt.getDSCPRODRESUMIDO());

        // princípio ativo
        if (TextUtils.isEmpty(pdt.getPRINCATIVO())) {
            // Clearing and hiding the view keeps a recycled row from showing the previous
            // product's principle, and GONE stops it from taking space.
            holder.principleView.setText(null);
            holder.principleView.setVisibility(View.GONE);
        } else {
            holder.principleView.setText(pdt.getPRINCATIVO());
            holder.principleView.setVisibility(View.VISIBLE);
        }

        // código
        holder.codeView.setText(pdt.getCODPROD());

        // fornecedor
        if (App.getSettings().isPDA_OCULTARFORNECEDOR()) {
            holder.supplierView.setText(null);
            holder.supplierView.setVisibility(View.GONE);
        } else {
            holder.supplierView.setText(pdt.getFORNECEDOR());
            holder.supplierView.setVisibility(View.VISIBLE);
        }

        // obtém a imagem
        Bitmap bm = ImageUtils.getInstance().loadThumbnail(pdt.getCODPROD());
        if (bm != null ) {
            holder.imageView.setImageBitmap(bm);
            // The lambda captures this row's pdt; the else branch removes the listener so that a
            // recycled row without an image does not open the previous product.
            holder.imageView.setOnClickListener((View v) -> openMediaSlider(pdt, v));
        }
        else {
            holder.imageView.setImageResource(R.drawable.ic_product);
            holder.imageView.setOnClickListener(null);
        }

        return convertView;
    }

    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence searchString) {

            FilterResults results = new FilterResults();
            List list = new ArrayList();

            // An empty constraint skips the query and publishes an empty list with count 0.
            if (searchString.toString().length() > 0) {

                // formato: tipo do filtro, separador de grupo, termos separados por separador de registro
                String[] filters = searchString.toString()
                        .split(StoragePaths.groupSeparator);
                // Example: "2" + groupSeparator + "a" + recordSeparator + "null" gives filterType
                // 2 and terms {"a", null}. The type is parsed here for the query and again from the
                // constraint in publishResults on the UI thread.
                int filterType = FormatUtils.parseInt(filters[0]);
                // The constraint must contain the group separator so that filters[1] exists; the
                // terms after it are split on the record separator.
                String[] searchTerms = filters[1].split(StoragePaths.recordSeparator);

                for (int i = 0; i < searchTerms.length; i++) {
                    // A term spelled "null" in any letter case becomes a Java null before it
                    // reaches the query.
                    if (searchTerms[i].equalsIgnoreCase("null")) {
                        searchTerms[i] = null;
                    }
                }

                try {
                    // On SQLException the list stays as the empty list created above, so the
                    // published count is 0.
                    list = ProdutoDao.getInstance().searchWarranty(client, filterType, searchTerms);
                } catch (SQLException e) {
                    AppLogger.logException("Erro ao acessar BD!", e);
                }
            }

            results.values = list;
            results.count = list != null ? list.size() : 0;

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            //noinspection unchecked
            List<TBPDT> filteredList = (List<TBPDT>) results.values;

            if (!TextUtils.isEmpty(constraint)) {
                // An empty constraint leaves filterType as it was set by the previous search.
                filterType = FormatUtils.parseInt(
                        constraint.toString().split(StoragePaths.groupSeparator)[0]);
            }

            notifyDataSetChanged();
            // A type of zero or below clears the items before adding, so the results replace the
            // list; a positive type appends them. For example, type 0 with 3 results shows 3 rows,
            // and a following type 2 with 2 results shows 5.
            if (filterType <= 0) {
                clear();
            }
            if (filteredList != null && filteredList.size() > 0) {
                for (int i = 0; i < filteredList.size(); i++) {
                    add(filteredList.get(i));
                }
            }

            if (filterType <= 0) {
                notifyDataSetInvalidated();
            }
        }
    }

    private static class ItemViewHolder {
        ImageView imageView;
        TextView descriptionView;
        TextView principleView;
        TextView codeView;
        TextView supplierView;

        private ItemViewHolder(View view) {
            imageView = (ImageView) view.findViewById(R.id.image);
            descriptionView = (TextView) view.findViewById(R.id.text_description);
            principleView = (TextView) view.findViewById(R.id.text_active_principle);
            codeView = (TextView) view.findViewById(R.id.text_codigo);
            supplierView = (TextView) view.findViewById(R.id.text_supplier);
        }
    }

}
