/*
 * Renders each TBPED as a linha_pedido row showing its id, a status label with a color, the total
 * value, the closing date, the client name and the item count. Rows are recycled through a
 * ViewHolder kept in the view's tag. The client and the item count are read from their DAOs each
 * time a row is bound, and a database error leaves a blank or "undefined" field instead of failing
 * the row.
 */
package com.lorrevio.erp.ui.mais.pedidos;

import app.dao.ClienteDao;
import app.dao.PedidoItemDao;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.TBCLI;
import com.lorrevio.erp.db.model.TBPED;
import com.lorrevio.erp.enums.StatusPedido;

import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import app.util.AppLogger;
import app.util.FormatUtils;

public class PedidoAdapter extends ArrayAdapter {

    /**
     * Kept for strings and colors while rows are bound.
     */
    private final Context context;
    private final LayoutInflater inflater;
    private final DateFormat dateFormat;

    public PedidoAdapter(final Context context, final List pedidos) {

        super(context, R.layout.linha_pedido, pedidos);
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // One formatter using pattern_dmy_date in the default locale, reused for every row.
        this.dateFormat = new SimpleDateFormat(context.getString(R.string.pattern_dmy_date),
                Locale.getDefault());
    }

    /**
     * Caches the row's views so that recycled rows skip findViewById.
     */
    private static class ViewHolder {

        TextView idText;
        TextView statusText;
        TextView valorText;
        TextView dataText;
        TextView clienteText;
        TextView itemCountText;
        TextView itemLabel;

        private ViewHolder(final View view) {

            idText = view.findViewById(R.id.tv_id);
            statusText = view.findViewById(R.id.tv_pedido_status);
            clienteText = view.findViewById(R.id.tv_cliente);
            itemCountText = view.findViewById(R.id.tv_item_count);
            itemLabel = view.findViewById(R.id.tv_item_text);
            valorText = view.findViewById(R.id.tv_valor);
            dataText = view.findViewById(R.id.tv_data);
        }
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {

        final View view;
        final ViewHolder holder;
        // New rows are inflated against the parent without being attached, and they keep their
        // holder in the tag for reuse.
        if (convertView == null) {
            view = inflater.inflate(R.layout.linha_pedido, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);

        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        final TBPED pedido = (TBPED) getItem(position);

        holder.idText.setText(String.valueOf(pedido.getPEDIDOID()));

        // CONFIRMADO takes precedence over ENVIADO; a row that is neither is shown as not sent.
        if (pedido.isCONFIRMADO()) {
            holder.statusText.setText(StatusPedido.CONFIRMADOS.getName());
            holder.statusText.setTextColor(context.getResources().getColor(R.color.near_orange_500));
        } else if (pedido.isENVIADO() && !pedido.isCONFIRMADO()) {
            holder.statusText.setText(StatusPedido.ENVIADOS_E_NAO_CONFIRMADOS.getName());
            holder.statusText.setTextColor(context.getResources().getColor(R.color.near_light_blue_500));
        } else {
            holder.statusText.setText(StatusPedido.NAO_ENVIADOS.getName());
            holder.statusText.setTextColor(context.getResources().getColor(R.color.textColorPrimary));
        }

        final String valor = context.getString(R.string.value,
                FormatUtils.formatCurrency(pedido.getVALORTOTAL()));

        holder.valorText.setText(valor);

        if (pedido.getDATAFECHOUPDA() != null) {
            holder.dataText.setText(dateFormat.format(pedido.getDATAFECHOUPDA()));
        } else {
            holder.dataText.setText(null);
        }

        TBCLI cliente = null;
        try {
            // The client is looked up on every bind; a failure is logged and leaves the name
            // blank.
            cliente = ClienteDao.getInstance().queryForId(pedido.getCLIENTEID());
        } catch (SQLException ex) {
            AppLogger.logException("Erro ao acessar BD!", ex);
        }

        if (cliente == null) {
            holder.clienteText.setText(null);
        } else {
            holder.clienteText.setText(cliente.getRAZAOSOCIAL_NOME());
        }

        try {
            final long count = PedidoItemDao.getInstance().countByPedido(pedido.getPEDIDOID());

            holder.itemCountText.setText(String.valueOf(count));
            // Exactly 1 uses the singular label; 0 and every other count use the plural.
            if (count == 1) {
                holder.itemLabel.setText(R.string.item);

            } else {
                holder.itemLabel.setText(R.string.items);
            }

        } catch (SQLException e) {
            AppLogger.logException("Erro ao acessar BD!", e);
            // A failed count shows the undefined text with the plural label.
            holder.itemCountText.setText(R.string.undefined);
            holder.itemLabel.setText(R.string.items);
        }

        return view;
    }
}
