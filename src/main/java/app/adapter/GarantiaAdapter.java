/*
 * Binds TBGAR records to garantia_list_item rows, reusing recycled row views through a ViewHolder
 * kept as each view's tag. For each row, getView writes the id, turns the status code into a label
 * and colour, and then looks up the client and the item count through the DAO singletons on the
 * calling thread. A database error is logged and the row falls back to an empty client name or a
 * not-available count, so the list still renders.
 */
package app.adapter;

import app.dao.ClienteDao;
import app.dao.WarrantyItemDao;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.TBCLI;
import com.lorrevio.erp.db.model.TBGAR;
import com.lorrevio.erp.enums.StatusGarantia;

import java.sql.SQLException;
import java.util.List;

import app.util.AppLogger;

public class GarantiaAdapter extends ArrayAdapter<TBGAR> {
    private final Context context;
    private final LayoutInflater inflater;

    public GarantiaAdapter(Context context, List objects) {
        super(context, R.layout.garantia_list_item, objects);
        this.context = context;
        // The inflater is fetched once here and reused by every getView call.
        this.inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            // se a view ainda não foi instanciada, infla o layout e monta o ViewHolder
            convertView = inflater.inflate(R.layout.garantia_list_item, parent, false);
            viewHolder = new ViewHolder(convertView);
            // Storing the holder as the tag lets the else branch skip the findViewById lookups
            // when the view is recycled.
            convertView.setTag(viewHolder);
        } else {
            // se a view já foi instanciada, recupera o ViewHolder
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // obtém o item na posição
        TBGAR garantia = getItem(position);

        // garantia id
        viewHolder.idView.setText(String.valueOf(garantia.getGARANTIAID()));

        // status
        if (garantia.getSTATUS() == StatusGarantia.ABERTO.getCode()) {
            viewHolder.statusView.setText(StatusGarantia.ABERTO.getName());
            viewHolder.statusView.setTextColor(context.getResources().getColor(R.color.vermelho));
        } else if (garantia.getSTATUS() == StatusGarantia.FINALIZADO.getCode()) {
            viewHolder.statusView.setText(StatusGarantia.FINALIZADO.getName());
            viewHolder.statusView.setTextColor(context.getResources().getColor(R.color.verde_claro));
        } else {
            // Every status code other than ABERTO and FINALIZADO falls into this branch, so an
            // unknown code also shows as SINCRONIZADO.
            viewHolder.statusView.setText(StatusGarantia.SINCRONIZADO.getName());
            viewHolder.statusView.setTextColor(context.getResources().getColor(R.color.verde_escuro));
        }

        // cliente
        TBCLI cliente = null;
        try {
            // The query runs each time the row is bound, including when the list scrolls, not once
            // per record.
            cliente = ClienteDao.getInstance().queryForId(garantia.getCLIENTEID());
        } catch (SQLException e) {
            AppLogger.logException("Erro ao acessar BD!", e);
        }

        // cliente stays null both when no row has that id and when the query threw; clearing the
        // text stops a recycled row from showing the previous client.
        if (cliente == null) {
            viewHolder.clientView.setText(null);
        } else {
            viewHolder.clientView.setText(cliente.getRAZAOSOCIAL_NOME());
        }

        // quantidade de produtos da garantia
        try {
            long quantity = WarrantyItemDao.getInstance().countByWarranty(garantia.getGARANTIAID());
            viewHolder.quantityView.setText(String.valueOf(quantity));
            // Only a count of exactly 1 uses the singular string, so 0 and 2 or more both read as
            // "itens".
            if (quantity == 1) {
                viewHolder.labelView.setText(R.string.item);
            } else {
                viewHolder.labelView.setText(R.string.itens);
            }
        } catch (SQLException e) {
            AppLogger.logException("Erro ao acessar BD!", e);
            viewHolder.quantityView.setText(R.string.nao_disponivel);
            // The label is reset to plural so that a recycled row that last showed 1 item does not
            // keep the singular next to the not-available text.
            viewHolder.labelView.setText(R.string.itens);
        }

        return convertView;
    }

    // esta classe evita chamadas desnecessárias ao findViewById para forçar a rederização da view
    private static class ViewHolder {
        TextView idView;
        TextView statusView;
        TextView clientView;
        TextView quantityView;
        TextView labelView;

        private ViewHolder(View view) {
            idView = (TextView) view.findViewById(R.id.text_id);
            statusView = (TextView) view.findViewById(R.id.text_status);
            clientView = (TextView) view.findViewById(R.id.text_cliente);
            quantityView = (TextView) view.findViewById(R.id.text_quantidade);
            labelView = (TextView) view.findViewById(R.id.text_label);
        }
    }
}
