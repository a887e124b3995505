package com.lorrevio.erp.ui.financeiro;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.TBFIN;
import com.lorrevio.erp.db.model.TBFIN_REC;
import com.lorrevio.erp.db.model.TBFMAPAG;

import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import app.dao.FinancialDao;
import app.dao.FinancialReceiptDao;
import app.dao.PaymentMethodDao;
import app.util.AppLogger;
import app.util.DecimalTextWatcher;
import app.util.DialogHelper;
import app.util.FormatUtils;
import app.util.StringMasks;

/**
 * Receivables (TBFIN), each with the receipts recorded on the route (TBFIN_REC). New and changed
 * receipts are saved unsent; the sync sends them as ERPMTSPDAFINANCEIRO.
 */
public class FinanceiroActivity extends AppCompatActivity
        implements ReceivableAdapter.ItemActionListener, RecordAdapter.RecordActionListener {

    private ReceivableAdapter adapter;
    private AlertDialog recordsDialog;
    private TBFIN recordsFin;

    private void configureActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(R.layout.layout_action_bar_title);

            TextView titleView = actionBar.getCustomView().findViewById(R.id.actionbar_title);
            titleView.setText(R.string.title_act_financeiro);

            TextView subtitleView = actionBar.getCustomView().findViewById(R.id.actionbar_subtitle);
            DateFormat dateFormat = new SimpleDateFormat(getString(R.string.format_date_short), Locale.getDefault());
            subtitleView.setText(dateFormat.format(new Date()));
        }
    }

    /**
     * Children are one text line per receipt, keyed "FINANCEIROID/ITEM" as ReceivableAdapter reads
     * them.
     */
    private void loadReceivables() {
        List items = null;
        HashMap<String, List<String>> children = new HashMap<>();
        DateFormat dateFormat = new SimpleDateFormat(getString(R.string.pattern_date_time), Locale.getDefault());
        try {
            items = FinancialDao.getInstance().listAll();
            for (Object o : items) {
                TBFIN fin = (TBFIN) o;
                List<String> lines = new ArrayList<>();
                for (Object r : FinancialReceiptDao.getInstance().listFor(fin)) {
                    TBFIN_REC rec = (TBFIN_REC) r;
                    lines.add(dateFormat.format(rec.getDATA()) + "  "
                            + getString(R.string.format_currency, FormatUtils.formatCurrency(rec.getVALOR())));
                }
                children.put(fin.getFINANCEIROID() + "/" + fin.getITEM(), lines);
            }
        } catch (SQLException e) {
            AppLogger.logException("Erro ao acessar BD.", e);
        }
        adapter.setData(items, children);
    }

    /**
     * The receipts of one receivable. Unsent ones can be changed (icon) or deleted (tap).
     */
    private void showRecords(TBFIN fin) {
        recordsFin = fin;
        List records;
        try {
            records = FinancialReceiptDao.getInstance().listFor(fin);
        } catch (SQLException e) {
            AppLogger.logException("Erro ao acessar BD.", e);
            records = new ArrayList();
        }
        RecordAdapter recordAdapter = new RecordAdapter(this, records);
        recordAdapter.setListener(this);
        ListView listView = new ListView(this);
        listView.setAdapter(recordAdapter);
        recordsDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.title_recebimentos)
                .setView(listView)
                .setPositiveButton(R.string.label_receber, (dialog, which) -> showReceiptForm(fin, null))
                .setNegativeButton(R.string.dismiss, null)
                .show();
    }

    /**
     * Records a new receipt for fin, or changes record when it is given.
     */
    private void showReceiptForm(TBFIN fin, TBFIN_REC record) {
        List<TBFMAPAG> formas;
        try {
            formas = PaymentMethodDao.getInstance().findReceiveOtaByClient(fin.getCLIENTEID());
        } catch (SQLException e) {
            AppLogger.logException("Erro ao acessar BD.", e);
            formas = new ArrayList<>();
        }
        if (formas.isEmpty()) {
            DialogHelper.showMessageRes(this, R.string.msg_sem_forma_recebimento, false);
            return;
        }

        View form = getLayoutInflater().inflate(R.layout.dialog_recebimento, null);
        Spinner formaView = form.findViewById(R.id.recebimentoFormaPagamento);
        EditText valorView = form.findViewById(R.id.recebimentoValor);
        EditText obsView = form.findViewById(R.id.recebimentoObs);

        List<String> nomes = new ArrayList<>();
        int selected = 0;
        for (int i = 0; i < formas.size(); i++) {
            nomes.add(formas.get(i).getDSCFORMAPAG());
            if (record != null && formas.get(i).getCODFORMAPAG() == record.getCODFORMAPAGREAL()) {
                selected = i;
            }
        }
        formaView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, nomes));
        formaView.setSelection(selected);
        valorView.addTextChangedListener(new DecimalTextWatcher(valorView));
        if (record != null) {
            valorView.setText(FormatUtils.formatCurrency(record.getVALOR()));
            obsView.setText(record.getOBSERVACAO());
        }

        final List<TBFMAPAG> choices = formas;
        new AlertDialog.Builder(this)
                .setTitle(R.string.label_receber)
                .setView(form)
                .setPositiveButton(R.string.confirmar, (dialog, which) -> saveReceipt(fin, record,
                        choices.get(formaView.getSelectedItemPosition()), valorView.getText().toString(), obsView.getText().toString()))
                .setNegativeButton(R.string.cancelar, null)
                .show();
    }

    private void saveReceipt(TBFIN fin, TBFIN_REC record, TBFMAPAG forma, String valorText, String observacao) {
        double valor = FormatUtils.parseDoubleOr(StringMasks.digitsDotsCommas(valorText), 0d);
        if (valor <= 0) {
            DialogHelper.showMessageRes(this, R.string.msg_valor_required, false);
            return;
        }
        try {
            if (record == null) {
                // The next SEQ of this receivable
                int seq = 0;
                for (Object r : FinancialReceiptDao.getInstance().listFor(fin)) {
                    seq = Math.max(seq, ((TBFIN_REC) r).getSEQ());
                }
                record = new TBFIN_REC();
                record.setFINANCEIROID(fin.getFINANCEIROID());
                record.setITEM(fin.getITEM());
                record.setSEQ(seq + 1);
            }
            record.setCODFORMAPAGREAL(forma.getCODFORMAPAG());
            record.setVALOR(valor);
            record.setDATA(new Date());
            record.setOBSERVACAO(observacao);
            record.setENVIADO(false);
            FinancialReceiptDao.getInstance().createOrUpdate(record);
            closeRecords();
            loadReceivables();
        } catch (SQLException e) {
            AppLogger.logException("Erro ao salvar recebimento.", e);
            DialogHelper.showMessageRes(this, R.string.msg_erro_salvar_recebimento, false);
        }
    }

    private void deleteReceipt(TBFIN_REC record) {
        try {
            FinancialReceiptDao.getInstance().delete(record);
            closeRecords();
            loadReceivables();
        } catch (SQLException e) {
            DialogHelper.showMessageRes(this, R.string.msg_error_deleting, false);
        }
    }

    private void closeRecords() {
        if (recordsDialog != null && recordsDialog.isShowing()) {
            recordsDialog.dismiss();
        }
    }

    // ReceivableAdapter: "finReceber" (shown once a receivable has receipts) calls onEdit, and
    // "finEditar" (shown whenever the seller receives on the route) calls onDelete.

    @Override
    public void onEdit(TBFIN item) {
        showRecords(item);
    }

    @Override
    public void onDelete(TBFIN item) {
        showReceiptForm(item, null);
    }

    // RecordAdapter: the icon of an unsent receipt calls onEdit, a tap on its row onDelete.

    @Override
    public void onEdit(TBFIN_REC record) {
        showReceiptForm(recordsFin, record);
    }

    @Override
    public void onDelete(TBFIN_REC record) {
        new AlertDialog.Builder(this)
                .setMessage(R.string.msg_excluir_recebimento)
                .setPositiveButton(R.string.label_sim, (dialog, which) -> deleteReceipt(record))
                .setNegativeButton(R.string.label_nao, null)
                .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_financeiro);
        configureActionBar();

        ExpandableListView listView = findViewById(R.id.list_financeiro);
        listView.setEmptyView(findViewById(R.id.text_empty));
        adapter = new ReceivableAdapter(getLayoutInflater(), this);
        listView.setAdapter(adapter);

        loadReceivables();
    }
}
