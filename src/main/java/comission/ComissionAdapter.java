/*
 * Feeds an ExpandableListView with one row per Comission (month, released and blocked totals) and,
 * under it, the ComissionItem rows stored in the sparse array at that group's index. Both
 * collections are kept as passed in. Group and child ids are plain positions, so hasStableIds
 * returns false. Rows are inflated once and reused through convertView, and the two date formats
 * are built once and shared by all rows.
 */
package comission;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import androidx.collection.LongSparseArray;

import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.Comission;
import com.lorrevio.erp.db.model.ComissionItem;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.util.FormatUtils;

/**
 * Commission months (released and blocked totals), each with the items keyed by its position.
 */
public class ComissionAdapter extends BaseExpandableListAdapter {

    private final Context context;
    private final LayoutInflater inflater;
    private final List<Comission> comissions;
    /**
     * Keyed by group position: the list at key 0 belongs to the first Comission, and a missing key
     * means a month with no items.
     */
    private final LongSparseArray<List<ComissionItem>> items;
    /**
     * The group header shows only the month and year, in MM/yyyy form.
     */
    private final DateFormat monthFormat = new SimpleDateFormat("MM/yyyy", Locale.getDefault());
    private final DateFormat dateFormat;

    public ComissionAdapter(Context context, List<Comission> comissions, LongSparseArray<List<ComissionItem>> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.comissions = comissions;
        this.items = items;
        // The item date pattern comes from a string resource, so it follows the app's locale
        // resources.
        this.dateFormat = new SimpleDateFormat(context.getString(R.string.pattern_date), Locale.getDefault());
    }

    @Override
    public int getGroupCount() {
        return comissions.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<ComissionItem> list = items.get(groupPosition);
        // A group with no list reports zero children, so the list view does not ask getChild for
        // any rows under it.
        return list == null ? 0 : list.size();
    }

    @Override
    public Comission getGroup(int groupPosition) {
        return comissions.get(groupPosition);
    }

    @Override
    public ComissionItem getChild(int groupPosition, int childPosition) {
        return items.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Positions double as ids, and they change when the list order changes, which is why
        // hasStableIds returns false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled row may still hold another month's texts, so every field below is set again,
        // a null value included.
        View view = convertView == null ? inflater.inflate(R.layout.item_comissao, parent, false) : convertView;
        Comission comissao = getGroup(groupPosition);
        ((TextView) view.findViewById(R.id.comissaoMes)).setText(comissao.getData() == null ? null : monthFormat.format(comissao.getData()));
        ((TextView) view.findViewById(R.id.comissaoLiberado)).setText(context.getString(R.string.format_currency, FormatUtils.formatCurrency(comissao.getValorLiberado())));
        ((TextView) view.findViewById(R.id.comissaoBloqueado)).setText(context.getString(R.string.format_currency, FormatUtils.formatCurrency(comissao.getValorBloqueado())));
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = convertView == null ? inflater.inflate(R.layout.item_comissao_detalhe, parent, false) : convertView;
        // Looked up under this group's key; a null number, order code or date clears its text
        // rather than leaving the recycled row's value.
        ComissionItem item = getChild(groupPosition, childPosition);
        ((TextView) view.findViewById(R.id.comissaoItemNf)).setText(item.getNfNumero());
        ((TextView) view.findViewById(R.id.comissaoItemPedido)).setText(item.getCodPedido() == null ? null : String.valueOf(item.getCodPedido()));
        ((TextView) view.findViewById(R.id.comissaoItemStatus)).setText(item.getStatus());
        // The month of an item is read from its due date, or from its payment date when it has none
        Date data = item.getDataVencimento() == null ? item.getDataPagamento() : item.getDataVencimento();
        ((TextView) view.findViewById(R.id.comissaoItemData)).setText(data == null ? null : dateFormat.format(data));
        ((TextView) view.findViewById(R.id.comissaoItemValor)).setText(context.getString(R.string.format_currency, FormatUtils.formatCurrency(item.getValorComissao())));
        return view;
    }
}
