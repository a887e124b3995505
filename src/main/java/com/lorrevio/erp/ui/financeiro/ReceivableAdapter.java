/*
 * Shows receivable entries as an expandable list: each group row is one TBFIN entry, and its
 * children are strings taken from a map keyed by the entry's id and item number. setData installs
 * both collections and refreshes the list. getGroupView then fills a recycled row: on every bind
 * it looks up the client name, whether receipts exist and their sum through DAOs, and it computes
 * the current amount with the fine and daily interest when the entry is overdue. Edit, long-press
 * and delete actions go to the ItemActionListener given at construction, and each group is
 * expanded as soon as it is drawn.
 */
package com.lorrevio.erp.ui.financeiro;

import app.dao.ClienteDao;
import app.dao.FinancialReceiptDao;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.lorrevio.erp.App;
import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.TBCLI;
import com.lorrevio.erp.db.model.TBFIN;

import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import app.util.AppLogger;
import app.util.DateUtils2;
import app.util.FormatUtils;

public class ReceivableAdapter extends BaseExpandableListAdapter {

    /**
     * Callbacks for row actions: onEdit is fired by the receive button and by a long press on the
     * row, and onDelete by the button held in editarButton.
     */
    public interface ItemActionListener {
        void onEdit(TBFIN item);

        void onDelete(TBFIN item);
    }

    /**
     * Built once from the app's date pattern resource in the default locale and shared by every
     * group row bind.
     */
    private final DateFormat dateFormat = new SimpleDateFormat(App.getStringRes(R.string.pattern_date), Locale.getDefault());
    private final LayoutInflater inflater;
    private final ItemActionListener listener;
    /**
     * Group rows; getGroup casts each element of this raw List to TBFIN. Until setData runs this
     * is null, which getGroupCount reports as zero groups.
     */
    private List items;
    /**
     * Maps a group key such as "15/2" to a List of child strings; setData replaces null with an
     * empty map, and a key with no entry means the group has no children.
     */
    private HashMap childrenMap;

    public ReceivableAdapter(LayoutInflater inflater, ItemActionListener listener) {
        this.inflater = inflater;
        this.listener = listener;
    }

    private static class ChildHolder {
        TextView childText;

        private ChildHolder(View view) {
            childText = view.findViewById(R.id.itemFinanceiroLabel);
        }
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    /**
     * Returns FINANCEIROID as the group id; because hasStableIds is false, the list does not rely
     * on these ids staying fixed across refreshes.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return getGroup(groupPosition).getFINANCEIROID();
    }

    /**
     * Children are plain text lines and cannot be selected.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    @Override
    public int getGroupCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Looks the children up with the same key as getChild, so a group with no entry in the map
        // reports 0 children.
        List children = (List) childrenMap.get(getGroupKey(groupPosition));
        return children == null ? 0 : children.size();
    }

    @Override
    public TBFIN getGroup(int groupPosition) {
        return (TBFIN) items.get(groupPosition);
    }

    @Override
    public String getChild(int groupPosition, int childPosition) {
        List children = (List) childrenMap.get(getGroupKey(groupPosition));
        if (children == null) {
            return null;
        }
        return (String) children.get(childPosition);
    }

    /**
     * Reuses the holder kept in the view's tag when the list passes a recycled row, so
     * findViewById runs only once per inflated view.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder childHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_financeiro, parent, false);
            childHolder = new ChildHolder(convertView);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) convertView.getTag();
        }
        String child = getChild(groupPosition, childPosition);
        childHolder.childText.setText(child);
        return convertView;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Each check below sets visibility, text and listeners in both of its branches, because a
        // recycled row would otherwise keep the state of the entry it showed before.
        GroupHolder groupHolder;
        View rootView;
        if (convertView == null) {
            rootView = inflater.inflate(R.layout.recebiveis_item_financeiro, parent, false);
            groupHolder = new GroupHolder(rootView);
            rootView.setTag(groupHolder);
        } else {
            rootView = convertView;
            groupHolder = (GroupHolder) convertView.getTag();
        }

        final TBFIN item = getGroup(groupPosition);

        groupHolder.dataPrevista.setText(dateFormat.format(item.getDATAPREVISTA()));

        // A failed lookup is logged and treated like a missing client, which leaves the client
        // text blank.
        TBCLI tblCliente;
        try {
            tblCliente = ClienteDao.getInstance().queryForId(item.getCLIENTEID());
        } catch (SQLException e) {
            AppLogger.logException("Erro ao acessar BD.", e);
            tblCliente = null;
        }
        if (tblCliente == null) {
            groupHolder.cliente.setText(null);
        } else {
            groupHolder.cliente.setText(tblCliente.getRAZAOSOCIAL_NOME());
        }

        groupHolder.unegId.setText(String.valueOf(item.getUNEGID()));

        Date dataEmissao = item.getDATAEMISSAO();
        if (dataEmissao == null) {
            groupHolder.dataEmissao.setText(null);
        } else {
            groupHolder.dataEmissao.setText(dateFormat.format(dataEmissao));
        }

        groupHolder.nfNumero.setText(item.getNFNUMERO());
        groupHolder.item.setText(String.valueOf(item.getITEM()));
        groupHolder.nfSerie.setText(item.getNFSERIE());

        // Shows the cheque header only when the entry is flagged as a pending cheque and its
        // planned payment type code equals 2; every other case shows the other header.
        if (item.isPEDENTECHEQUE() && item.getCODFORMAPAGTIPOPREVISTO() == 2) {
            groupHolder.formaPagamento.setText(App.getStringRes(R.string.financeiro_header_cheque));
        } else {
            groupHolder.formaPagamento.setText(App.getStringRes(R.string.financeiro_header_outro));
        }

        double valorAtual = 0.0;
        // Only a positive day count from the due date to now takes the overdue branch. Worked
        // example: 100.00 planned, a 2.00 fine, 0.50 daily interest and 3 days late give 100 + 2 +
        // 1.5 = 103.50.
        long diasAtraso = DateUtils2.daysBetween(item.getDATAPREVISTA(), new Date());
        if (diasAtraso > 0) {
            // Overdue: add the fine plus the daily interest for each day late
            valorAtual += item.getVALORPREVISTO() + item.getVALORMULTA()
                        + (item.getVALORMORADIARIA() * diasAtraso) + 0.0;
            groupHolder.atraso.setVisibility(View.VISIBLE);
        } else {
            valorAtual += item.getVALORPREVISTO() + 0.0;
            groupHolder.atraso.setVisibility(View.GONE);
        }

        groupHolder.valorAtual.setText(App.getFormattedString(R.string.format_currency, FormatUtils.formatCurrency(valorAtual)));
        groupHolder.valorPrevisto.setText(App.getFormattedString(R.string.format_currency,
                FormatUtils.formatCurrency(item.getVALORPREVISTO())));

        // A database error counts as "no receipt", which hides the receipt area below.
        boolean exists;
        try {
            exists = FinancialReceiptDao.getInstance().exists(item);
        } catch (SQLException e) {
            AppLogger.logException("Erro ao acessar BD.", e);
            exists = false;
        }

        // The received total, the receive button and the long-press edit appear only when the user
        // setting is on and the receipt DAO reports a receipt for this entry. If summing the
        // receipts fails, 0.00 is shown.
        if (App.getUserSettings().isRECEBEROTA() && exists) {
            double valorRecebido = 0.0;
            try {
                valorRecebido = FinancialReceiptDao.getInstance().sumReceived(item);
            } catch (SQLException e) {
                AppLogger.logException("Erro ao acessar BD.", e);
            }
            groupHolder.valorRecebido.setText(App.getFormattedString(R.string.format_currency, FormatUtils.formatCurrency(valorRecebido)));
            groupHolder.otaContainer.setVisibility(View.VISIBLE);
            groupHolder.receberButton.setOnClickListener(v -> onEditClick(item, v));
            groupHolder.receberButton.setVisibility(View.VISIBLE);
            rootView.setOnLongClickListener(v -> onLongEditClick(item, v));
        } else {
            groupHolder.valorRecebido.setText(null);
            groupHolder.otaContainer.setVisibility(View.GONE);
            groupHolder.receberButton.setOnClickListener(null);
            groupHolder.receberButton.setVisibility(View.GONE);
            rootView.setOnLongClickListener(null);
        }

        // The delete action depends only on the user setting, so it is shown even when no receipt
        // exists for the entry.
        if (App.getUserSettings().isRECEBEROTA()) {
            groupHolder.editarButton.setOnClickListener(v -> onDeleteClick(item, v));
            groupHolder.editarButton.setVisibility(View.VISIBLE);
        } else {
            groupHolder.editarButton.setOnClickListener(null);
            groupHolder.editarButton.setVisibility(View.GONE);
        }

        ((ExpandableListView) parent).expandGroup(groupPosition);

        return rootView;
    }

    private String getGroupKey(int groupPosition) {
        return buildGroupKey(getGroup(groupPosition));
    }

    /**
     * Uses the same key format as the map passed to setData: FINANCEIROID 15 and ITEM 2 give
     * "15/2".
     */
    private String buildGroupKey(TBFIN item) {
        return item.getFINANCEIROID() + "/" + item.getITEM();
    }

    private void onEditClick(TBFIN item, View v) {
        listener.onEdit(item);
    }

    /**
     * Returning true marks the long press as consumed, so no normal click follows it.
     */
    private boolean onLongEditClick(TBFIN item, View v) {
        listener.onEdit(item);
        return true;
    }

    private void onDeleteClick(TBFIN item, View v) {
        listener.onDelete(item);
    }

    /**
     * Replaces null arguments with empty collections so the count and lookup methods see non-null
     * fields after this call; notifyDataSetChanged then makes the list rebind its rows.
     */
    public void setData(List items, HashMap childrenMap) {
        this.items = items == null ? new ArrayList() : items;
        this.childrenMap = childrenMap == null ? new HashMap() : childrenMap;
        notifyDataSetChanged();
    }

    /**
     * Caches the group row's child views. The ids only resolve on a view inflated from
     * recebiveis_item_financeiro.
     */
    public static class GroupHolder {
        public TextView atraso;
        public TextView dataPrevista;
        public TextView cliente;
        public TextView unegId;
        public TextView dataEmissao;
        public TextView nfNumero;
        public TextView item;
        public TextView nfSerie;
        public TextView formaPagamento;
        public TextView valorAtual;
        public TextView valorPrevisto;
        public TextView valorRecebido;
        public TextView receberButton;
        public TextView editarButton;
        private final View otaContainer;

        public GroupHolder(View root) {
            atraso = root.findViewById(R.id.finVencidoText);
            dataPrevista = root.findViewById(R.id.finDataPrevista);
            cliente = root.findViewById(R.id.finCliente);
            unegId = root.findViewById(R.id.finUnegId);
            dataEmissao = root.findViewById(R.id.finDataEmissao);
            nfNumero = root.findViewById(R.id.finNfNumero);
            item = root.findViewById(R.id.finItem);
            nfSerie = root.findViewById(R.id.finNfSerie);
            formaPagamento = root.findViewById(R.id.finFormaPagamento);
            valorAtual = root.findViewById(R.id.finValorAtual);
            valorPrevisto = root.findViewById(R.id.finValorPrevisto);
            valorRecebido = root.findViewById(R.id.finValorRecebido);
            otaContainer = root.findViewById(R.id.finOtaContainer);
            receberButton = root.findViewById(R.id.finReceber);
            editarButton = root.findViewById(R.id.finEditar);
        }
    }
}
