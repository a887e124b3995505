/*
 * Lists product grade entries as one line of SKU text each, reusing row views through a holder
 * kept in each view's tag.
 */
package ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lorrevio.erp.R;

import com.lorrevio.erp.db.model.TBPDTGRADE;

import java.util.List;

public class SkuAdapter extends ArrayAdapter {
    private final LayoutInflater inflater;

    public SkuAdapter(Context context, LayoutInflater layoutInflater, List list) {
        super(context, R.layout.item_sku, list);
        this.inflater = layoutInflater;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        SkuAdapter.SkuViewHolder skuViewHolder;
        // A recycled view already carries its holder in the tag, so only new rows are inflated and
        // searched; attachToRoot is false because the list adds the row itself.
        if (view == null) {
            view = this.inflater.inflate(R.layout.item_sku, viewGroup, false);
            skuViewHolder = new SkuAdapter.SkuViewHolder(view);
            view.setTag(skuViewHolder);
        } else {
            skuViewHolder = (SkuAdapter.SkuViewHolder)view.getTag();
        }
        // Every item in the list must be a TBPDTGRADE, or this cast fails.
        skuViewHolder.skuText.setText(((TBPDTGRADE)getItem(i)).getDSCSKU());
        return view;
    }

    private static class SkuViewHolder {
        TextView skuText;

        private SkuViewHolder(View view) {
            skuText = (TextView)view.findViewById(R.id.sku_text);
        }
    }
}
