/*
 * Lists active products by short description with a text filter. On a tap, it starts
 * ConfirmarItemOcorrenciaActivity for a new item with quantity 1. The list of already selected
 * items is passed through unchanged. A confirmed result is forwarded as this activity's own
 * result, and the activity then finishes. The display strings also serve as keys into produtos,
 * which maps a tapped row back to its product.
 */
package com.lorrevio.erp.ui.ocorrencia;

import app.dao.ProdutoDao;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.TBPDT;
import com.lorrevio.erp.db.model.ocorrencias.TBOCO_ITEM;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Picks a product for the occurrence and hands it to ConfirmarItemOcorrenciaActivity together
 * with the current items (KEY_ITENS_SELECIONADOS); the confirmed list goes back to the caller.
 */
public class SelecionarItemOcorrenciaActivity extends AppCompatActivity {

    private static final int REQUEST_CONFIRMAR_ITEM = 115;

    private ArrayList<TBOCO_ITEM> itensSelecionados;
    /**
     * Keyed by the formatted display text; two products that format to the same text share one
     * key, and the later one is kept.
     */
    private final Map<String, TBPDT> produtos = new HashMap<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selecionar_item_ocorrencia);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.ocorrencia_titulo_selecionar_item);
        }

        itensSelecionados = getIntent().getParcelableArrayListExtra("KEY_ITENS_SELECIONADOS");
        if (itensSelecionados == null) {
            // A missing extra becomes an empty list, so the confirm screen always receives a list.
            itensSelecionados = new ArrayList<>();
        }

        ArrayList<String> nomes = new ArrayList<>();
        try {
            // Only active products are listed, sorted by DSCPRODRESUMIDO ascending; a query error
            // leaves the list empty.
            for (TBPDT p : ProdutoDao.getInstance().queryBuilder().orderBy("DSCPRODRESUMIDO", true)
                    .where().eq("ATIVO", true).query()) {
                String nome = getString(R.string.app_produto, p.getCODPROD(), p.getDSCPRODRESUMIDO());
                produtos.put(nome, p);
                nomes.add(nome);
            }
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        ListView list = findViewById(R.id.selecionar_item_list);
        list.setEmptyView(findViewById(R.id.selecionar_item_empty));
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, nomes);
        list.setAdapter(adapter);
        // adapter.getItem reads the filtered list, so the position maps to the visible row even
        // while a filter is applied.
        list.setOnItemClickListener((parent, view, position, id) -> confirmar(produtos.get(adapter.getItem(position))));

        ((EditText) findViewById(R.id.selecionar_item_filtro)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // ArrayAdapter's filter keeps strings where the whole text or any space-separated
                // word starts with the typed text, ignoring case.
                adapter.getFilter().filter(s);
            }
        });
    }

    private void confirmar(TBPDT produto) {
        TBOCO_ITEM item = new TBOCO_ITEM();
        item.setCODPROD(produto.getCODPROD());
        // Starts at 1 so the confirm screen opens with a quantity already filled in.
        item.setQUANT(1);
        Intent intent = new Intent(this, ConfirmarItemOcorrenciaActivity.class);
        intent.putExtra("KEY_ITEM_CONFIRMADO", item);
        intent.putParcelableArrayListExtra("KEY_ITENS_SELECIONADOS", itensSelecionados);
        startActivityForResult(intent, REQUEST_CONFIRMAR_ITEM);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled confirm leaves this list open for another choice. RESULT_OK forwards the
        // confirmed list exactly as received.
        if (requestCode == REQUEST_CONFIRMAR_ITEM && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
