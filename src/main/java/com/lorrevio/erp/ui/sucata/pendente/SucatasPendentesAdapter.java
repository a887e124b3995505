/*
 * Binds pending scrap records as groups, and their detail lines as children, of an
 * ExpandableListView. setData swaps in a record list and a map from record ID to detail list, and
 * every count, child lookup and total reads children through that ID. Each group row looks up its
 * client and product on every bind, shows the summed detail weight and keeps itself expanded.
 * Child rows show one detail and, unless it was already sent, offer delete and confirm. Button
 * actions go out through Listener to the hosting screen.
 */
package com.lorrevio.erp.ui.sucata.pendente;

import app.dao.ClienteDao;
import app.dao.ProdutoDao;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrevio.erp.App;
import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.TBCLI;
import com.lorrevio.erp.db.model.TBPDT;
import com.lorrevio.erp.db.model.TBSUC;
import com.lorrevio.erp.db.model.TBSUC_DET;

import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import app.util.AppLogger;
import app.util.FormatUtils;

public class SucatasPendentesAdapter extends BaseExpandableListAdapter {

    private final Listener listener;
    private final LayoutInflater inflater;
    /**
     * Built once per adapter from the app's datetime format string and the device locale, and used
     * for every group's date.
     */
    private final DateFormat dateFormat = new SimpleDateFormat(App.getResourceString(R.string.app_datetime_format), Locale.getDefault());

    // List que representa os grupos atuais.
    // É o que torna possível reescrever o conteúdo do adapter
    private List<TBSUC> groups;
    /**
     * Maps a record ID to its detail lines. A key may map to null when its detail query failed,
     * which counts as zero children.
     */
    private HashMap<String, ArrayList<TBSUC_DET>> childrenMap;

    public SucatasPendentesAdapter(final LayoutInflater inflater, final Listener listener) {
        this.inflater = inflater;
        this.listener = listener;
    }

    /**
     * Null arguments are replaced by empty collections, so later lookups never read a null list or
     * map. notifyDataSetChanged makes the list rebuild its rows from the new data.
     */
    public void setData(final List<TBSUC> groups,
                        final HashMap<String, ArrayList<TBSUC_DET>> childrenMap) {
        this.groups = groups == null ? new ArrayList<TBSUC>() : groups;
        this.childrenMap = childrenMap == null ? new HashMap<>() : childrenMap;
        notifyDataSetChanged();
    }


    @Override
    public int getGroupCount() {
        // Returns 0 before the first setData call, while groups is still null.
        return groups == null ? 0 : groups.size();
    }

    @Override
    public int getChildrenCount(final int groupPosition) {
        // Children are found by the group's record ID, not by position; a missing or null entry
        // counts as zero.
        final List<TBSUC_DET> details = childrenMap.get(getGroup(groupPosition).getID());
        return details == null ? 0 : details.size();
    }

    @Override
    public TBSUC getGroup(final int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public TBSUC_DET getChild(final int groupPosition, final int childPosition) {
        final List<TBSUC_DET> details = childrenMap.get(getGroup(groupPosition).getID());
        // Returns null when the record has no detail list; an out-of-range childPosition throws
        // from List.get.
        return details == null ? null : details.get(childPosition);
    }

    @Override
    public long getGroupId(final int groupPosition) {
        // Positions double as ids, and hasStableIds returns false, so ids are not relied on across
        // data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(final int groupPosition, final int childPosition) {
        // Every child reports 0; ids carry no meaning here because hasStableIds returns false.
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView,
                             final ViewGroup parent) {
        final GroupViewHolder holder;
        // A recycled row brings its holder in the tag, so only a fresh inflation runs the
        // findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.sucatas_pendentes_item, parent, false);
            holder = new GroupViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        final TBSUC sucata = getGroup(groupPosition);
        holder.dateView.setText(dateFormat.format(sucata.getDATA()));
        TBCLI cliente = null;
        // Client and product are read from the database each time the row is bound, on the calling
        // thread.
        try {
            cliente = ClienteDao.getInstance().queryForId(sucata.getCLIENTEID());
        } catch (SQLException e) {
            AppLogger.logException("Erro ao acessar o BD.",e);
        }

        // A failed or missing client clears the name, so a recycled row does not keep the previous
        // client's text.
        if (cliente == null) {
            holder.clienteView.setText(null);
        } else {
            holder.clienteView.setText(cliente.getRAZAOSOCIAL_NOME());
        }

        TBPDT produto = null;
        try {
            produto = ProdutoDao.getInstance().queryForId(sucata.getCODPROD_SUCATA());
        } catch (SQLException e) {
            AppLogger.logException("Erro ao acessar o BD.",e);
        }

        // An unknown product shows an error text that carries the raw product code.
        if (produto == null) {
            holder.produtoView.setText(App.getFormattedString(R.string.app_error_produto_id, sucata.getCODPROD_SUCATA()));
        } else {
            holder.produtoView.setText(App.getFormattedString(R.string.app_produto, produto.getCODPROD(), produto.getDSCPRODRESUMIDO()));
        }

        holder.numItemView.setText(String.valueOf(sucata.getNUMITEM()));
        holder.codSucataView.setText(String.valueOf(sucata.getCODSUCATA()));
        holder.pesoPendenteView.setText(App.getFormattedString(R.string.app_peso_label, FormatUtils.formatCurrency(sucata.getPESO_PENDENTE())));
        holder.valorKgView.setText(App.getFormattedString(R.string.app_valor_por_kg_label, FormatUtils.formatCurrency(sucata.getVALOR_POR_KG())));
        // This total is the summed detail weight from getGroupTotalPeso, not the record's own
        // PESO_PENDENTE shown above it.
        holder.totalView.setText(App.getFormattedString(R.string.app_peso_label, getGroupTotalPeso(groupPosition)));
        // The listener is set again on each bind, so a recycled row acts for its current position.
        // It passes the record and its current detail list from the map.
        holder.detailsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                listener.onSelect(sucata, childrenMap.get(getGroup(groupPosition).getID()));
            }
        });
        // Mantém todos os grupos sempre expandidos
        ((ExpandableListView) parent).expandGroup(groupPosition);
        return convertView;
    }

    /**
     * Sums QUANTIDADE × PESO over the record's details and formats the sum with formatCurrency.
     * For example, 3 × 2.0 plus 1 × 0.5 gives 6.5; no details gives 0.
     */
    private String getGroupTotalPeso(final int groupPosition) {
        final List<TBSUC_DET> details = childrenMap.get(getGroup(groupPosition).getID());
        double totalPeso = 0d;
        if (details != null) {
            for (TBSUC_DET det : details) {
                totalPeso += det.getQUANTIDADE() * det.getPESO();
            }
        }
        return FormatUtils.formatCurrency(totalPeso);
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             final boolean isLastChild, View convertView,
                             final ViewGroup parent) {
        final ChildViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.sucatas_pendentes_det_item, parent, false);
            holder = new ChildViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        // The click handlers below capture this detail, so each rebind must replace them.
        final TBSUC_DET child = getChild(groupPosition, childPosition);
        TBPDT produto = null;
        try {
            produto = ProdutoDao.getInstance().queryForId(child.getCODPROD_SUCATA());
        } catch (SQLException e) {
            AppLogger.logException("Erro ao acessar o BD.",e);
        }
        if (produto == null) {
            holder.produtoView.setText(App.getFormattedString(R.string.app_error_produto_id, child.getCODPROD_SUCATA()));
        } else {
            holder.produtoView.setText(App.getFormattedString(R.string.app_produto, produto.getCODPROD(), produto.getDSCPRODRESUMIDO()));
        }
        holder.codProdView.setText(child.getCODPROD_SUCATA());
        holder.quantidadeView.setText(FormatUtils.formatCurrency(child.getQUANTIDADE()));
        holder.pesoView.setText(App.getFormattedString(R.string.app_peso_label, FormatUtils.formatCurrency(child.getPESO())));
        holder.totalView.setText(App.getFormattedString(R.string.app_peso_label, FormatUtils.formatCurrency(child.getQUANTIDADE() * child.getPESO())));
        // Sent details are read-only: the remove icon is hidden and both listeners are cleared.
        // This stops a recycled row from keeping actions from an unsent detail it showed before.
        if (child.isENVIADO()) {
            holder.enviadoView.setVisibility(View.VISIBLE);
            holder.actionButton.setOnClickListener(null);
            holder.actionButton.setVisibility(View.GONE);
            convertView.setOnClickListener(null);
        } else {
            holder.enviadoView.setVisibility(View.GONE);
            // An unsent detail gets delete through the icon and confirm through a tap anywhere on
            // the row.
            holder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    listener.onDelete(getGroup(groupPosition), child);
                }
            });
            holder.actionButton.setVisibility(View.VISIBLE);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    listener.onConfirm(getGroup(groupPosition), child, childrenMap.get(getGroup(groupPosition).getID()));
                }
            });
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(final int groupPosition, final int childPosition) {
        // Children are not selectable in the list's own sense; their actions come only from the
        // click listeners set in getChildView.
        return false;
    }

    /**
     * Holds a child row's views so a recycled row skips the findViewById lookups.
     */
    private static class ChildViewHolder {
        TextView produtoView;
        TextView codProdView;
        TextView quantidadeView;
        TextView pesoView;
        TextView totalView;
        TextView enviadoView;
        ImageView actionButton;

        private ChildViewHolder (View convertView) {
            produtoView = (TextView) convertView.findViewById(R.id.sucatas_pendentes_det_item_produto);
            codProdView = (TextView) convertView.findViewById(R.id.sucatas_pendentes_det_item_produto_codigo);
            quantidadeView = (TextView) convertView.findViewById(R.id.sucatas_pendentes_det_item_quantidade);
            pesoView = (TextView) convertView.findViewById(R.id.sucatas_pendentes_det_item_peso);
            totalView = (TextView) convertView.findViewById(R.id.sucatas_pendentes_det_item_total_peso);
            enviadoView = (TextView) convertView.findViewById(R.id.sucatas_pendentes_det_item_enviado);
            actionButton = (ImageView) convertView.findViewById(R.id.sucatas_pendentes_det_item_remover);
        }
    }

    /**
     * Holds a group row's views, filled once per inflation and reused through the view tag.
     */
    private static class GroupViewHolder {
        TextView dateView;
        TextView clienteView;
        TextView produtoView;
        TextView numItemView;
        TextView codSucataView;
        TextView pesoPendenteView;
        TextView valorKgView;
        TextView totalView;
        TextView detailsButton;

        private GroupViewHolder (final View convertView) {
            dateView = (TextView) convertView.findViewById(R.id.sucatas_pendentes_item_data);
            clienteView = (TextView) convertView.findViewById(R.id.sucatas_pendentes_item_cliente);
            produtoView = (TextView) convertView.findViewById(R.id.sucatas_pendentes_item_produto);
            numItemView = (TextView) convertView.findViewById(R.id.sucatas_pendentes_item_num_item);
            codSucataView = (TextView) convertView.findViewById(R.id.sucatas_pendentes_item_num_sucata);
            pesoPendenteView = (TextView) convertView.findViewById(R.id.sucatas_pendentes_item_tara_bruto);
            valorKgView = (TextView) convertView.findViewById(R.id.sucatas_pendentes_item_valor_por_kg);
            totalView = (TextView) convertView.findViewById(R.id.sucatas_pendentes_item_total_peso);
            detailsButton = (TextView) convertView.findViewById(R.id.sucatas_pendentes_item_detalhes);
        }
    }

    /**
     * Callbacks into the host screen. onSelect comes from a group's details button, onDelete from
     * an unsent child's remove icon, and onConfirm from a tap on an unsent child row.
     */
    public interface Listener {
        void onSelect(final TBSUC sucata, final ArrayList<TBSUC_DET> sucatas_dets);
        void onDelete(final TBSUC sucata, final TBSUC_DET det);
        void onConfirm(final TBSUC sucata, final TBSUC_DET sucata_det, final ArrayList<TBSUC_DET> sucatas_dets);
    }
}
