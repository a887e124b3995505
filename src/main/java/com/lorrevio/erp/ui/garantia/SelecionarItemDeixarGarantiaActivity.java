package com.lorrevio.erp.ui.garantia;

import app.adapter.ProdutoAdapter;
import app.dao.ClienteDao;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.TBCLI;
import com.lorrevio.erp.db.model.TBGARIT;
import com.lorrevio.erp.db.model.TBPDT;
import com.lorrevio.erp.enums.FiltroItemGarantia;

import java.sql.SQLException;

import app.util.AppLogger;
import app.util.StoragePaths;

/**
 * Chooses the product left with the client in exchange for a warranty item. The quantity is
 * asked by ConfirmarItemDeixarGarantiaActivity, whose item goes back as KEY_ITEM_SELECIONADO.
 */
public class SelecionarItemDeixarGarantiaActivity extends AppCompatActivity {

    private ProdutoAdapter adapter;
    private TBGARIT item;

    /**
     * Same filter text as SelecionarItemGarantiaActivity: the first page, then one term per
     * FiltroItemGarantia index, with the typed text as the product description.
     */
    private void pesquisar(String texto) {
        final String[] valores = new String[FiltroItemGarantia.values().length];
        valores[FiltroItemGarantia.ITEM.getIndex()] = texto;
        final StringBuilder filtro = new StringBuilder();
        filtro.append(0);
        filtro.append(StoragePaths.groupSeparator);
        for (String valor : valores) {
            filtro.append(valor);
            filtro.append(StoragePaths.recordSeparator);
        }
        adapter.getFilter().filter(filtro);
    }

    private void abrirConfirmacao(TBPDT produto) {
        final Intent intent = new Intent(this, ConfirmarItemDeixarGarantiaActivity.class);
        intent.putExtra("KEY_ITEM_SELECIONADO", item);
        intent.putExtra("KEY_PRODUTO_CODPROD", produto.getCODPROD());
        startActivityForResult(intent, 103);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 103 && resultCode == RESULT_OK) {
            setResult(resultCode, data);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selecionar_item_deixar_garantia);

        item = getIntent().getParcelableExtra("KEY_ITEM_SELECIONADO");
        TBCLI cliente = null;
        try {
            cliente = ClienteDao.getInstance().queryForId(getIntent().getLongExtra("KEY_CLIENTE_ID", 0));
        } catch (SQLException e) {
            AppLogger.logException("Erro ao acessar BD.", e);
        }

        adapter = new ProdutoAdapter(getBaseContext(), cliente);
        final ListView listView = findViewById(R.id.deixar_garantia_lista);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> abrirConfirmacao((TBPDT) parent.getItemAtPosition(position)));

        final EditText pesquisa = findViewById(R.id.deixar_garantia_pesquisa);
        pesquisa.addTextChangedListener(new TextWatcher() {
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
        pesquisar("");
    }
}
