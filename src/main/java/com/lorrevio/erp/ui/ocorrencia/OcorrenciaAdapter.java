/*
 * Feeds a RecyclerView of occurrences and filters it by client name. Two lists are kept: items is
 * the full set from setItems, and filtered is what the view shows. Every position-based call reads
 * filtered. The last filter text is kept in query, so setItems filters fresh data the same way.
 * Filtering runs through Android's Filter, which computes on a worker thread and publishes on the
 * main thread. Binding a row looks up its status and client by id, and each filter pass looks up
 * the client of every row.
 */
package com.lorrevio.erp.ui.ocorrencia;

import app.dao.ClienteDao;
import app.dao.OcorrenciaStatusDao;

import android.app.Activity;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.TBCLI;
import com.lorrevio.erp.db.model.ocorrencias.TBOCO;
import com.lorrevio.erp.db.model.ocorrencias.TBOCO_STS;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Occurrence rows with a text filter on the client's names. A long press
 * opens a context menu whose group id is the row position (read by OcorrenciasActivity).
 */
public class OcorrenciaAdapter extends RecyclerView.Adapter<OcorrenciaAdapter.OcorrenciaViewHolder> implements Filterable {

    private final LayoutInflater inflater;
    private final OnOcorrenciaClickListener listener;
    /**
     * setItems replaces this list instead of changing it, which lets the filter detect a swap by
     * comparing references.
     */
    private List<TBOCO> items = new ArrayList<>();
    private List<TBOCO> filtered = new ArrayList<>();
    /**
     * The last published constraint; it is null until the first filter run, and null means no
     * filter.
     */
    private CharSequence query;

    public OcorrenciaAdapter(Activity activity, OnOcorrenciaClickListener listener) {
        this.inflater = LayoutInflater.from(activity);
        this.listener = listener;
    }

    /**
     * The current filter text is applied again to the new rows.
     */
    public void setItems(List<TBOCO> items) {
        // The list is copied, so later changes to the caller's list do not reach the adapter; null
        // becomes an empty list.
        this.items = items == null ? new ArrayList<>() : new ArrayList<>(items);
        this.filtered = filtrar(this.items, query);
        notifyDataSetChanged();
    }

    public TBOCO getItem(int position) {
        // The position refers to the filtered list, the same one the view shows.
        return filtered.get(position);
    }

    public boolean isFilteredEmpty() {
        return filtered.isEmpty();
    }

    @Override
    public int getItemCount() {
        return filtered.size();
    }

    @Override
    public OcorrenciaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OcorrenciaViewHolder(inflater.inflate(R.layout.item_ocorrencia, parent, false));
    }

    @Override
    public void onBindViewHolder(OcorrenciaViewHolder holder, int position) {
        holder.bind(filtered.get(position));
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            // Holds the list the worker filtered so publishResults can compare it with items.
            private volatile List<TBOCO> fonte;

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // Reads items on the worker thread, and setItems may replace it before
                // publishResults runs.
                fonte = items;
                List<TBOCO> list = filtrar(fonte, constraint);
                results.values = list;
                results.count = list.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                query = constraint;
                // If setItems ran in between, the worker's result belongs to the old list, so the
                // new list is filtered again here on the main thread.
                filtered = fonte == items ? (List<TBOCO>) results.values : filtrar(items, constraint);
                notifyDataSetChanged();
            }
        };
    }

    private static List<TBOCO> filtrar(List<TBOCO> items, CharSequence constraint) {
        // Null or blank text keeps every row, returned as a copy.
        if (constraint == null || constraint.toString().trim().isEmpty()) {
            return new ArrayList<>(items);
        }
        // Both sides are upper-cased with the device locale, so 'silva' matches a client named
        // 'SILVA'.
        String texto = constraint.toString().trim().toUpperCase(Locale.getDefault());
        List<TBOCO> list = new ArrayList<>();
        for (TBOCO o : items) {
            TBCLI cliente = findCliente(o.getCLIENTEID());
            // A row whose client is missing or fails to load never matches a non-blank filter.
            if (cliente != null && (contem(cliente.getRAZAOSOCIAL_NOME(), texto)
                    || contem(cliente.getNOMEFANTASIA_APELIDO(), texto))) {
                list.add(o);
            }
        }
        return list;
    }

    private static boolean contem(String valor, String texto) {
        return valor != null && valor.toUpperCase(Locale.getDefault()).contains(texto);
    }

    private static TBCLI findCliente(long clienteId) {
        try {
            return ClienteDao.getInstance().queryForId(clienteId);
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            return null;
        }
    }

    class OcorrenciaViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener {

        private final TextView codigo;
        private final TextView status;
        private final TextView assunto;
        private final TextView cliente;

        OcorrenciaViewHolder(View view) {
            super(view);
            codigo = view.findViewById(R.id.item_ocorrencia_codigo);
            status = view.findViewById(R.id.item_ocorrencia_status);
            assunto = view.findViewById(R.id.item_ocorrencia_assunto);
            cliente = view.findViewById(R.id.item_ocorrencia_cliente);
            // getAdapterPosition gives the holder's current position, so a click maps to the row
            // that now sits there in filtered.
            view.setOnClickListener(v -> listener.onOcorrenciaClick(filtered.get(getAdapterPosition())));
            view.setOnCreateContextMenuListener(this);
        }

        private void bind(TBOCO o) {
            codigo.setText(String.valueOf(o.getCODOCORRENCIA()));
            TBOCO_STS sts = null;
            try {
                sts = OcorrenciaStatusDao.getInstance().queryForId(o.getCODOCORRENCIASTATUS());
            } catch (SQLException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            // A missing status or a failed lookup leaves the status text empty.
            status.setText(sts == null ? null : sts.getDSCOCORRENCIASTATUS());
            assunto.setText(o.getASSUNTO());
            TBCLI c = findCliente(o.getCLIENTEID());
            cliente.setText(c == null ? null : c.getRAZAOSOCIAL_NOME());
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            // The menu item is added with the row position as its group id and the clicked view's
            // id as its item id.
            menu.add(getAdapterPosition(), v.getId(), Menu.NONE, R.string.ocorrencia_compartilhar);
        }
    }

    public interface OnOcorrenciaClickListener {
        void onOcorrenciaClick(TBOCO ocorrencia);
    }
}
