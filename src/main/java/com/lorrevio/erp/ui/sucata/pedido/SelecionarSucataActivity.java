package com.lorrevio.erp.ui.sucata.pedido;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.TBPDT;
import com.lorrevio.erp.enums.FiltroSucata;

import app.adapter2.ProductAdapter;
import app.util.StoragePaths;

/**
 * Lists the scrap products, searched by name, for the order's client. The chosen one is confirmed
 * in ConfirmarSucataActivity, whose list (KEY_SUCATAS_CONFIRMADAS) goes back to the order.
 */
public class SelecionarSucataActivity extends AppCompatActivity {

    private ProductAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selecionar_sucata);

        adapter = new ProductAdapter(getBaseContext(), getIntent().getLongExtra("KEY_CLIENTE_ID", 0L));
        ListView listView = findViewById(R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this::onProdutoClick);

        EditText filtro = findViewById(R.id.input_filtro);
        filtro.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                pesquisar(s.toString());
            }
        });

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(R.layout.action_bar_title);
            ((TextView) actionBar.getCustomView().findViewById(R.id.titleOficial)).setText(R.string.lancar_sucata);
        }

        pesquisar("");
    }

    /**
     * The filter text is the page (0 replaces the list), the group separator, then one value per
     * FiltroSucata followed by the record separator; "null" leaves a filter out.
     */
    private void pesquisar(String texto) {
        StringBuilder filter = new StringBuilder("0").append(StoragePaths.groupSeparator);
        for (FiltroSucata filtro : FiltroSucata.values()) {
            filter.append(filtro == FiltroSucata.SUCATA && !texto.isEmpty() ? texto : null).append(StoragePaths.recordSeparator);
        }
        adapter.getFilter().filter(filter);
    }

    private void onProdutoClick(AdapterView<?> parent, View view, int position, long id) {
        // The order's price table, payment method, client and scrap list are passed on as given.
        Intent intent = new Intent(this, ConfirmarSucataActivity.class);
        intent.putExtras(getIntent());
        intent.putExtra("KEY_PRODUTO_CODPROD", ((TBPDT) parent.getItemAtPosition(position)).getCODPROD());
        startActivityForResult(intent, 114);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The confirmed list goes straight back to the order.
        if (requestCode == 114 && resultCode == RESULT_OK && data != null) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
