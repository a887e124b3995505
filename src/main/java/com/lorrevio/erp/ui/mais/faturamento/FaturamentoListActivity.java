/*
 * Shows the billing results for the filter received from FaturamentoFilterActivity. It reads the
 * extras, queries the orders for the period, groups all order detail rows under their orders and
 * passes both to an OrderExpandableAdapter. The three summary totals start as formatted zeros and
 * are replaced only when the query returns orders, and commission and manga are summed only for
 * invoiced results. A failed order query is logged and leaves zero totals and a null list, while a
 * failed detail query only leaves childItems empty.
 */
package com.lorrevio.erp.ui.mais.faturamento;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.collection.LongSparseArray;

import app.dao.PedidoRetDao;
import app.dao.PedidoRetDetDao;
import app.order.OrderExpandableAdapter;
import app.util.AppLogger;
import app.util.FormatUtils;

import com.lorrevio.erp.App;
import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.TBPEDRET;
import com.lorrevio.erp.db.model.TBPEDRETDET;

import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FaturamentoListActivity extends AppCompatActivity {

    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(R.layout.actionbar_normal);

            TextView title = actionBar.getCustomView().findViewById(R.id.txtActionBarTitle);
            title.setText(R.string.label_faturamento);

            DateFormat df = new SimpleDateFormat(getString(R.string.date_format_1), Locale.getDefault());
            TextView today = actionBar.getCustomView().findViewById(R.id.txtActionBarToday);
            today.setText(df.format(new Date()));

            supportInvalidateOptionsMenu();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faturamento_list);
        setupActionBar();

        Intent intent = getIntent();
        // Defaults apply when an extra is missing: not invoiced, order 0, and dates at epoch
        // millisecond 0.
        boolean faturado = intent.getBooleanExtra("KEY_FATURADO", false);
        int ordenacao = intent.getIntExtra("KEY_ORDENACAO", 0);
        long dataInicioValue = intent.getLongExtra("KEY_DATA_INICIO", 0);
        long dataFimValue = intent.getLongExtra("KEY_DATA_FIM", 0);

        Date dataInicio = new Date(dataInicioValue);
        Date dataFim = new Date(dataFimValue);
        // The status text is label_sim for invoiced results and label_nao otherwise.
        String status = faturado ? getString(R.string.label_sim) : getString(R.string.label_nao);

        TextView statusView = findViewById(R.id.faturamentoListStatus);
        statusView.setText(status);

        DateFormat df = new SimpleDateFormat(getString(R.string.date_format_3), Locale.getDefault());
        TextView startDate = findViewById(R.id.faturamentoListDataInicio);
        TextView endDate = findViewById(R.id.faturamentoListDataFim);
        startDate.setText(df.format(dataInicio));
        endDate.setText(df.format(dataFim));

        // Zeros are shown first so the summary is filled even when no orders are found or the
        // query fails.
        TextView comissao = findViewById(R.id.faturamentoComissao);
        comissao.setText(FormatUtils.formatCurrency(0.0));

        TextView manga = findViewById(R.id.faturamentoManga);
        manga.setText(FormatUtils.formatCurrency(0.0));

        TextView liquido = findViewById(R.id.faturamentoLiquido);
        liquido.setText(FormatUtils.formatCurrency(0.0));

        // Get all data from database.
        List<TBPEDRET> listaPedidosRet = null;
        try {
            // On a SQLException the list stays null; the null check below then skips details and
            // totals, and the adapter receives null.
            listaPedidosRet = PedidoRetDao.getInstance().listPedidosRetByPeriod(faturado, ordenacao, dataInicio, dataFim);
        } catch (SQLException ex) {
            AppLogger.logException("Erro ao acessar BD.", ex);
        }

        List<TBPEDRETDET> listaPedidoRetDet = null;
        LongSparseArray childItems = new LongSparseArray();

        if (listaPedidosRet != null && !listaPedidosRet.isEmpty()) {
            try {
                // Every detail row is loaded, not only those of the listed orders, and the rows
                // are matched in memory below.
                listaPedidoRetDet = PedidoRetDetDao.getInstance().queryForAll();
            } catch (SQLException ex) {
                AppLogger.logException("Erro ao acessar BD.", ex);
            }

            if (listaPedidoRetDet != null && !listaPedidoRetDet.isEmpty()) {
                // Each order gets its own list of details with the same CODGERPEDIDO, which is
                // empty if none match, stored in childItems under that code. With n orders and m
                // details this makes n times m comparisons, and if no details load at all,
                // childItems stays empty.
                for (TBPEDRET listaPedidosRetItem : listaPedidosRet) {
                    List<TBPEDRETDET> itens = new ArrayList<>();
                    for (TBPEDRETDET item : listaPedidoRetDet) {
                        if (item.getCODGERPEDIDO() == listaPedidosRetItem.getCODGERPEDIDO())
                            itens.add(item);
                    }

                    childItems.put(listaPedidosRetItem.getCODGERPEDIDO(), itens);
                }
            }

            double totalComissao = 0.0;
            double totalManga = 0.0;
            double totalLiquido = 0.0;

            // The net value per order is VALORFATCOMIMP minus VALORTOTIMPOSTO, summed over every
            // order: an order of 100 with 10 tax and one of 50 with 5 tax give 135. Commission and
            // manga are added only when faturado is true, so for non-invoiced results those two
            // fields keep their zero text.
            for (TBPEDRET item : listaPedidosRet) {
                if (faturado) {
                    totalComissao = totalComissao + item.getCOMISSAO();
                    totalManga = totalManga + item.getVALORMANGA();
                }

                totalLiquido = totalLiquido + (item.getVALORFATCOMIMP() - item.getVALORTOTIMPOSTO());
            }

            if (faturado) {
                // Each total is rounded to two decimals before formatting.
                comissao.setText(FormatUtils.formatCurrency(FormatUtils.roundTo2Decimals(totalComissao)));
                manga.setText(FormatUtils.formatCurrency(FormatUtils.roundTo2Decimals(totalManga)));
            }

            liquido.setText(FormatUtils.formatCurrency(FormatUtils.roundTo2Decimals(totalLiquido)));
        }

        ExpandableListView expListView = findViewById(R.id.faturamentoOrderList);
        expListView.setEmptyView(findViewById(R.id.faturamentoListEmpty));

        OrderExpandableAdapter adapter = new OrderExpandableAdapter(getBaseContext(), faturado, listaPedidosRet, childItems);
        expListView.setAdapter(adapter);

        View vHolderComissao = findViewById(R.id.faturamentoComissaoHolder);
        View vHolderManga = findViewById(R.id.faturamentoMangaHolder);
        // The commission and manga rows are shown or hidden together by
        // isPDA_VERCOMISSAOFATURAMENTO alone, whether or not their totals were computed.
        if (App.l().isPDA_VERCOMISSAOFATURAMENTO()) {
            vHolderComissao.setVisibility(View.VISIBLE);
            vHolderManga.setVisibility(View.VISIBLE);
        } else {
            vHolderComissao.setVisibility(View.GONE);
            vHolderManga.setVisibility(View.GONE);
        }
    }
}
