/*
 * Lists products for one client, whose record is loaded once by id in the constructor, and fills
 * the list through its own Filter instead of ArrayAdapter's text filtering. The constraint encodes
 * a mode number and a list of fields. performFiltering decodes it and calls
 * ProdutoDao.searchScrap, and publishResults either replaces the items or appends to them,
 * depending on the mode. getView dims rows with no stock and lets a present thumbnail open
 * MediaSliderActivity for that product.
 */
package app.adapter2;

import app.dao.ClienteDao;
import app.dao.ProdutoDao;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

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

@SuppressWarnings("rawtypes")
public class ProductAdapter extends ArrayAdapter {
    private final LayoutInflater inflater;
    private final AlphaAnimation fadeAnimation;
    private final Context context;
    /**
     * Stays null if the query throws; it is then passed to searchScrap as null.
     */
    private TBCLI client;

    private ProductFilter filter;
    /**
     * Last mode decoded by publishResults. It persists between runs, so a run with an empty
     * constraint reuses the previous mode.
     */
    private int filterMode;

    public ProductAdapter(Context context, long idcli) {
        super(context, R.layout.listitem_produto, new ArrayList<>());

        this.context = context;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        try {
            client = ClienteDao.getInstance().queryForId(idcli);
        } catch (SQLException sqlEx) {
            AppLogger.logException("Erro ao acessar BD.", sqlEx);
        }

        // Both alpha ends are 0.5, with zero duration and fillAfter set, so the view drops to half
        // opacity at once and stays there: a static dim, not a fade.
        fadeAnimation = new AlphaAnimation(0.5f, 0.5f);
        fadeAnimation.setDuration(0);
        fadeAnimation.setFillAfter(true);
    }

    private void openMediaSlider(TBPDT item, View ign) {
        final Intent intent = new Intent(context, MediaSliderActivity.class);
        // The constructor accepts any Context, and starting an activity from a non-Activity
        // context requires FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("KEY_PRODUTO_CODPROD", item.getCODPROD());

        context.startActivity(intent);
    }

    @Override
    public Filter getFilter() {
        // Created lazily; every later call returns the same instance.
        if (filter == null) {
            filter = new ProductFilter();
        }

        return filter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_produto, parent, false);
            viewHolder = new ViewHolder(convertView);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final TBPDT item = (TBPDT) getItem(position);

        viewHolder.summary.setText(item.getDSCPRODRESUMIDO());
        viewHolder.productCode.setText(item.getCODPROD());
        viewHolder.netWeight.setText(FormatUtils.formatCurrency(item.getPESOLIQUIDO()));

        // A row with stock must clear the animation, since a recycled row may still carry the dim
        // from an out-of-stock item.
        if (item.getESTOQUE() > 0) {
            convertView.clearAnimation();
        } else {
            convertView.startAnimation(fadeAnimation);
        }

        // The thumbnail is loaded on each bind by product code, on the thread calling getView.
        final Bitmap thumbnail = ImageUtils.getInstance().loadThumbnail(item.getCODPROD());

        if (thumbnail != null) {
            viewHolder.image.setImageBitmap(thumbnail);
            viewHolder.image.setOnClickListener(v -> openMediaSlider(item, v));
        } else {
            viewHolder.image.setImageResource(R.drawable.ic_no_image);
            // The listener is removed so a recycled row without a thumbnail does not open the
            // previous product's slider.
            viewHolder.image.setOnClickListener(null);
        }

        return convertView;
    }

    private static class ViewHolder {
        ImageView image;
        View container;
        TextView summary;
        TextView productCode;
        TextView netWeight;

        private ViewHolder(View convertView) {
            image = (ImageView) convertView.findViewById(R.id.adapter_produto_imageview);
            container = convertView.findViewById(R.id.adapter_produto_container);

            summary = (TextView) convertView.findViewById(R.id.adapter_produto_nome_textview);
            productCode = (TextView) convertView.findViewById(R.id.adapter_produto_codigo_textview);
            netWeight = (TextView) convertView.findViewById(R.id.adapter_produto_pesoliquido_textview);
        }
    }

    private class ProductFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            final FilterResults results = new FilterResults();
            List<TBPDT> data = new ArrayList<>();
            final int constraintLength = constraint.toString().length();

            if (constraintLength > 0) {
                final String[] c = constraint.toString().split(StoragePaths.groupSeparator);

                // Kept local here; publishResults reads the mode again from its own constraint.
                // performFiltering runs on the filter's worker thread and publishResults on the UI thread.
                final int mode = FormatUtils.parseInt(c[0]);

                // A non-empty constraint must contain the group separator, or c[1] does not exist.
                final String[] fields = c[1].split(StoragePaths.recordSeparator);

                // Substitui o texto "null" por null.
                for (int i = 0; i < fields.length; i++) {
                    if (fields[i].equalsIgnoreCase("null")) {
                        fields[i] = null;
                    }
                }

                try {
                    // If this throws, data stays the empty list created above; a null return is
                    // reported as count 0 below.
                    data = ProdutoDao.getInstance().searchScrap(client, mode, fields);
                } catch (SQLException sqlEx) {
                    AppLogger.logException("Erro ao acessar BD!", sqlEx);
                }
            }

            results.values = data;
            results.count = data != null ? data.size() : 0;

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            final List<TBPDT> data = (List<TBPDT>) results.values;

            // Only a non-empty constraint updates filterMode.
            if (constraint.length() > 0) {
                filterMode = FormatUtils.parseInt(constraint.toString().split(StoragePaths.groupSeparator)[0]);
            }

            notifyDataSetChanged();

            // A mode of zero or less replaces the items: clear, add the results, then invalidate.
            // A positive mode appends the results to the items already present.
            if (filterMode <= 0) {
                clear();
            }

            if (data != null && data.size() > 0) {
                for (int i = 0, l = data.size(); i < l; i++) {
                    // Each add goes through ArrayAdapter.add, which by default notifies observers
                    // itself.
                    ProductAdapter.this.add(data.get(i));
                }
            }

            // After a replace, the list is told its earlier data is no longer valid.
            if (filterMode <= 0) {
                notifyDataSetInvalidated();
            }
        }
    }
}
