package com.lorrevio.erp.ui.item;

import app.dao.PaymentMethodDao;
import app.util.KeyboardUtils;
import app.util.StoragePaths;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.ConfirmedItem;
import com.lorrevio.erp.db.model.TBCLI;
import com.lorrevio.erp.db.model.TBFMAPAG;
import com.lorrevio.erp.db.model.TBPDT;
import com.lorrevio.erp.db.model.TBVEN_TP;
import com.lorrevio.erp.enums.FiltroItem;
import com.lorrevio.erp.enums.OrdenacaoEnum;
import com.lorrevio.erp.receiver.ItemSelectedReceiver;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Product search of the order. A product opens ConfirmItemActivity, whose broadcast of the order's
 * items reaches the order screen and this list, which marks the confirmed products.
 */
public class ItemsListFilterActivity extends AppCompatActivity implements ProductAdapter.ProductActionListener,
        FilterDialogFragment.FilterChangeListener, ItemSelectedReceiver.ItemSelectedListener, AbsListView.OnScrollListener {

    private TBCLI cliente;
    private TBVEN_TP tabelaPreco;
    private TBFMAPAG formaPagamento;
    private ArrayList confirmedItems;
    /** The seller's manga without the order's items (KEY_TOTAL_MANGA less their manga). */
    private double mangaBase;
    private ProductAdapter adapter;
    private ItemSelectedReceiver receiver;
    private String[] filtros;
    private int pagina;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_items_list_filter);

        Intent intent = getIntent();
        cliente = intent.getParcelableExtra("KEY_CLIENTE");
        tabelaPreco = intent.getParcelableExtra("KEY_TABELA_PRECO_VENDEDOR");
        try {
            formaPagamento = PaymentMethodDao.getInstance().queryForId(intent.getLongExtra("KEY_FORMA_PAGAMENTO_ID", 0L));
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        confirmedItems = intent.getParcelableArrayListExtra("KEY_ARRAY_ITEMCONFIRMED");
        mangaBase = intent.getDoubleExtra("KEY_TOTAL_MANGA", 0.0) - sumManga(confirmedItems);

        // The product search orders by this slot, so it always holds a name.
        filtros = new String[FiltroItem.values().length];
        filtros[FiltroItem.ORDENACAO.getIndex()] = OrdenacaoEnum.NOME.toString();

        adapter = new ProductAdapter(this, cliente, tabelaPreco, formaPagamento, confirmedItems, this);
        ListView listView = findViewById(R.id.list_produtos);
        listView.setEmptyView(findViewById(R.id.text_empty_list));
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);

        EditText pesquisa = findViewById(R.id.edit_pesquisa);
        pesquisa.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filtros[FiltroItem.ITEM.getIndex()] = s.length() > 0 ? s.toString() : null;
                loadPage(0);
            }
        });
        findViewById(R.id.button_filtros).setOnClickListener(v -> FilterDialogFragment.newInstance(this, filtros).show(getSupportFragmentManager(), null));

        receiver = new ItemSelectedReceiver(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            registerReceiver(receiver, ItemSelectedReceiver.buildIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        else
            registerReceiver(receiver, ItemSelectedReceiver.buildIntentFilter());

        loadPage(0);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * Page 0 replaces the rows, later pages (25 products each) are appended by the adapter.
     */
    private void loadPage(int page) {
        pagina = page;
        StringBuilder constraint = new StringBuilder();
        constraint.append(page).append(StoragePaths.groupSeparator);
        for (String filtro : filtros) {
            constraint.append(filtro).append(StoragePaths.recordSeparator);
        }
        adapter.getFilter().filter(constraint);
    }

    @Override
    public void onFiltersChanged(String[] filters, boolean filtering) {
        if (filtering) {
            filtros = filters;
            loadPage(0);
        }
    }

    @Override
    public void onProductAction(TBPDT item) {
        KeyboardUtils.hideKeyboard(this);

        Intent intent = new Intent(this, ConfirmItemActivity.class);
        intent.putExtras(getIntent());
        intent.putParcelableArrayListExtra("KEY_ARRAY_ITEMCONFIRMED", confirmedItems);
        intent.putExtra("KEY_PRODUTO_CODPROD", item.getCODPROD());
        // The manga as the items confirmed so far leave it.
        double totalManga = mangaBase + sumManga(confirmedItems);
        intent.putExtra("KEY_TOTAL_MANGA", totalManga);
        // A product already in the order is edited instead of being added twice, and its manga is
        // taken out of the total as OrderFragment.openConfirmItem does.
        for (Object obj : confirmedItems) {
            if (((ConfirmedItem) obj).getCodProd().equals(item.getCODPROD())) {
                intent.putExtra("KEY_CONFIRMED_ITEM_FOR_EDIT", (ConfirmedItem) obj);
                intent.putExtra("KEY_TOTAL_MANGA", totalManga - ((ConfirmedItem) obj).getMangaItem());
            }
        }
        startActivity(intent);
    }

    private static double sumManga(ArrayList items) {
        double manga = 0;
        for (Object obj : items)
            manga += ((ConfirmedItem) obj).getMangaItem();
        return manga;
    }

    @Override
    public void onItemSelected(ArrayList items) {
        confirmedItems = items != null ? items : new ArrayList();
        adapter.setItems(confirmedItems);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The next page is asked for once the last row of a full page shows.
        if (totalItemCount == 25 * (pagina + 1) && firstVisibleItem + visibleItemCount >= totalItemCount)
            loadPage(pagina + 1);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
