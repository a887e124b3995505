package com.lorrevio.erp.ui.mais.ultimospedidos;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.ConfirmedItem;
import com.lorrevio.erp.db.model.TBCLI;
import com.lorrevio.erp.db.model.TBOPEFIS;
import com.lorrevio.erp.db.model.TBPDT;
import com.lorrevio.erp.db.model.TBVEN_TP;
import com.lorrevio.erp.receiver.ItemSelectedReceiver;
import com.lorrevio.erp.ui.item.ConfirmItemActivity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import app.dao.ClienteDao;
import app.dao.FiscalOperationDao;
import app.dao.ProdutoDao;
import app.util.AppLogger;
import app.util.FormatUtils;

/**
 * Shows the products picked in LastOrdersActivity with the quantity, unit and discount of their
 * past order line. Confirming adds them to the order's items (a product already in the order keeps
 * its item) and sends the list to the order screen through ItemSelectedReceiver; RESULT_OK, with
 * the client and the list, also closes LastOrdersActivity.
 */
public class LastOrdersCheckItemsActivity extends AppCompatActivity {

    private ArrayList<ConfirmedItem> confirmedItems;
    private final ArrayList<ConfirmedItem> items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_last_orders_check_items);

        Intent intent = getIntent();
        TBVEN_TP tabelaPreco = intent.getParcelableExtra("KEY_TABELA_PRECO_VENDEDOR");
        confirmedItems = intent.getParcelableArrayListExtra("KEY_ARRAY_ITEMCONFIRMED");

        ArrayList<String> codigos = intent.getStringArrayListExtra("KEY_ARRAY_CODPROD_SELECTED");
        double[] quantidades = intent.getDoubleArrayExtra("KEY_QUANTIDADE");
        long[] unidades = intent.getLongArrayExtra("KEY_UNIDADE_ID");
        double[] descontos = intent.getDoubleArrayExtra("KEY_DESCONTO");

        TBCLI cliente = null;
        List<String> linhas = new ArrayList<>();
        try {
            cliente = ClienteDao.getInstance().queryForId(intent.getLongExtra("KEY_CLIENTE_ID", 0));
            // Each line is built as a new item of the item screen: a sale, with its manga.
            TBOPEFIS operacao = ConfirmItemActivity.chooseOperacao(FiscalOperationDao.getInstance().findWithPdaDetails(), null);

            for (int i = 0; i < codigos.size(); i++) {
                TBPDT produto = ProdutoDao.getInstance().queryForId(codigos.get(i));
                if (produto == null) {
                    continue;
                }
                ConfirmedItem item = ConfirmItemActivity.newItem(cliente, tabelaPreco, operacao, produto, quantidades[i], descontos[i]);
                item.setUnidadeId(unidades[i]);
                items.add(ConfirmItemActivity.setManga(cliente, item));
                linhas.add(getString(R.string.last_orders_check_item, produto.getCODPROD(), produto.getDSCPRODRESUMIDO(),
                        FormatUtils.formatDecimal(quantidades[i]), FormatUtils.formatCurrency(descontos[i])));
            }
        } catch (SQLException e) {
            AppLogger.logException("Erro ao acessar BD!", e);
        }

        ((ListView) findViewById(R.id.listItens)).setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, linhas));
        setupActionBar(cliente);
    }

    private void setupActionBar(TBCLI cliente) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(R.layout.action_bar_title);
            ((TextView) actionBar.getCustomView().findViewById(R.id.titleOficial)).setText(R.string.action_verificar_itens);
            ((TextView) actionBar.getCustomView().findViewById(R.id.dataBar)).setText(cliente == null ? null : cliente.getRAZAOSOCIAL_NOME());
        }
    }

    private void confirmItems() {
        ArrayList<ConfirmedItem> all = new ArrayList<>(confirmedItems);
        for (ConfirmedItem item : items) {
            boolean noPedido = false;
            for (ConfirmedItem confirmed : confirmedItems) {
                noPedido = noPedido || item.getCodProd().equals(confirmed.getCodProd());
            }
            if (!noPedido) {
                all.add(item);
            }
        }

        ItemSelectedReceiver.broadcastSelection(all);

        // The More menu's start opens the order tab with the client and the items.
        setResult(RESULT_OK, new Intent().putExtra("KEY_CLIENTE_ID", getIntent().getLongExtra("KEY_CLIENTE_ID", 0))
                .putParcelableArrayListExtra("KEY_ARRAY_ITEMCONFIRMED", all)
                .putParcelableArrayListExtra("KEY_SUCATAS_CONFIRMADAS", new ArrayList<>()));
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_last_orders_check_items, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_confirmar_itens) {
            confirmItems();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
