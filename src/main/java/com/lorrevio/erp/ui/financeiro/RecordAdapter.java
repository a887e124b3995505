/*
 * Lists receipt records (TBFIN_REC), one recycled row per record, showing the payment method name
 * and code, the date-time, the amount and the note. Records not yet sent get an edit icon and a
 * row click that deletes, both routed to the RecordActionListener set through setListener. Sent
 * records show a sent marker and take no clicks.
 */
package com.lorrevio.erp.ui.financeiro;

import app.dao.PaymentMethodDao;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrevio.erp.App;
import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.TBFIN_REC;
import com.lorrevio.erp.db.model.TBFMAPAG;

import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import app.util.AppLogger;
import app.util.FormatUtils;

public class RecordAdapter extends ArrayAdapter {

    public interface RecordActionListener {
        void onEdit(TBFIN_REC record);

        void onDelete(TBFIN_REC record);
    }

    /**
     * Formats record timestamps with the app's date-time pattern in the default locale.
     */
    private final DateFormat dateFormat = new SimpleDateFormat(App.getStringRes(R.string.pattern_date_time), Locale.getDefault());
    private final LayoutInflater inflater;
    /**
     * The constructor does not set this, so setListener must be called before a row or icon is
     * tapped, because the click handlers call it directly.
     */
    private RecordActionListener listener;

    /**
     * The layout id passed to super matches the one getView inflates, and rows are inflated with
     * the activity's own LayoutInflater.
     */
    public RecordAdapter(Activity activity, List items) {
        super(activity, R.layout.item_recebimento_financeiro, items);
        this.inflater = activity.getLayoutInflater();
    }

    private static class RecordHolder {
        TextView formaPagamento;
        TextView codigo;
        TextView data;
        TextView valor;
        TextView observacao;
        TextView enviadoIcon;
        /**
         * The image view that acts as the edit control.
         */
        ImageView listener;

        private RecordHolder(View view) {
            formaPagamento = view.findViewById(R.id.finRecFormaPagamento);
            codigo = view.findViewById(R.id.finRecCodigo);
            data = view.findViewById(R.id.finRecData);
            valor = view.findViewById(R.id.finRecValorRecebido);
            observacao = view.findViewById(R.id.finRecObs);
            enviadoIcon = view.findViewById(R.id.finRecEnviado);
            listener = view.findViewById(R.id.finRecListener);
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rootView;
        RecordHolder recordHolder;

        if (convertView == null) {
            rootView = inflater.inflate(R.layout.item_recebimento_financeiro, parent, false);
            recordHolder = new RecordHolder(rootView);
            rootView.setTag(recordHolder);
        } else {
            rootView = convertView;
            recordHolder = (RecordHolder) convertView.getTag();
        }

        // getItem returns an Object from the raw ArrayAdapter, so every element of the list must
        // be a TBFIN_REC.
        final TBFIN_REC record = (TBFIN_REC) getItem(position);

        // The payment method name is looked up on every bind. A database error is logged and
        // leaves the name blank, while the numeric code below is still shown.
        TBFMAPAG pagamento;
        try {
            pagamento = PaymentMethodDao.getInstance().queryForId(record.getCODFORMAPAGREAL());
        } catch (SQLException e) {
            AppLogger.logException("Erro ao acessar BD.", e);
            pagamento = null;
        }
        if (pagamento == null) {
            recordHolder.formaPagamento.setText(null);
        } else {
            recordHolder.formaPagamento.setText(pagamento.getDSCFORMAPAG());
        }
        recordHolder.codigo.setText(String.valueOf(record.getCODFORMAPAGREAL()));
        recordHolder.data.setText(dateFormat.format(record.getDATA()));
        recordHolder.valor.setText(App.getFormattedString(R.string.format_currency, FormatUtils.formatCurrency(record.getVALOR())));
        recordHolder.observacao.setText(record.getOBSERVACAO());

        // Records already sent can no longer be changed
        if (record.isENVIADO()) {
            recordHolder.enviadoIcon.setVisibility(View.VISIBLE);
            recordHolder.listener.setOnClickListener(null);
            recordHolder.listener.setVisibility(View.GONE);
            // Listeners are cleared here because a recycled row may still carry handlers from an
            // unsent record.
            rootView.setOnClickListener(null);
        } else {
            recordHolder.enviadoIcon.setVisibility(View.GONE);
            recordHolder.listener.setOnClickListener(v -> onEditRecord(record, v));
            recordHolder.listener.setVisibility(View.VISIBLE);
            // A tap anywhere on the row deletes, while the icon alone edits.
            rootView.setOnClickListener(v -> onDeleteRecord(record, v));
        }

        return rootView;
    }

    private void onEditRecord(TBFIN_REC record, View v) {
        listener.onEdit(record);
    }

    private void onDeleteRecord(TBFIN_REC record, View v) {
        listener.onDelete(record);
    }

    public void setListener(RecordActionListener listener) {
        this.listener = listener;
    }
}
