/*
 * Edits one occurrence item and merges it into the list of selected items. onCreate reads the item
 * and a copy of the list from the intent and fills the fields. confirmar validates the quantity
 * and writes the fields and the current user back onto the item. It then replaces an equal entry
 * or appends the item, and returns the whole list with RESULT_OK.
 */
package com.lorrevio.erp.ui.ocorrencia;

import app.dao.ProdutoDao;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.util.DialogHelper;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lorrevio.erp.App;
import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.TBPDT;
import com.lorrevio.erp.db.model.ocorrencias.TBOCO_ITEM;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Quantity, serial number and note of one occurrence item (KEY_ITEM_CONFIRMADO). The item replaces
 * its equal in KEY_ITENS_SELECIONADOS, or is added to it, and the list goes back with RESULT_OK.
 */
public class ConfirmarItemOcorrenciaActivity extends AppCompatActivity {

    private TBOCO_ITEM item;
    private ArrayList<TBOCO_ITEM> itensSelecionados;

    private EditText quantidade;
    private EditText numeroSerie;
    private EditText observacao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirmar_item_ocorrencia);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.ocorrencia_titulo_confirmar_item);
        }

        item = getIntent().getParcelableExtra("KEY_ITEM_CONFIRMADO");
        ArrayList<TBOCO_ITEM> itens = getIntent().getParcelableArrayListExtra("KEY_ITENS_SELECIONADOS");
        // Copied, so changes stay in this activity's list until it is returned; a missing extra
        // gives an empty list.
        itensSelecionados = itens == null ? new ArrayList<>() : new ArrayList<>(itens);

        TBPDT produto = null;
        try {
            // Used only for the description. If the lookup fails or finds nothing, the description
            // stays blank while the product code still shows.
            produto = ProdutoDao.getInstance().queryForId(item.getCODPROD());
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        ((TextView) findViewById(R.id.confirmar_item_codigo)).setText(item.getCODPROD());
        ((TextView) findViewById(R.id.confirmar_item_descricao)).setText(produto == null ? null : produto.getDSCPRODRESUMIDO());

        quantidade = findViewById(R.id.confirmar_item_quantidade);
        numeroSerie = findViewById(R.id.confirmar_item_numero_serie);
        observacao = findViewById(R.id.confirmar_item_observacao);
        // Only a positive quantity is shown, cast to int; otherwise the field starts empty.
        if (item.getQUANT() > 0) {
            quantidade.setText(String.valueOf((int) item.getQUANT()));
        }
        numeroSerie.setText(item.getNSERIE());
        observacao.setText(item.getOBSITEM());

        findViewById(R.id.confirmar_item_confirmar).setOnClickListener(v -> confirmar());
    }

    private void confirmar() {
        int qtd;
        try {
            // Blank or non-numeric text throws and becomes 0, which the check below rejects; '3 '
            // becomes 3 after the trim.
            qtd = Integer.parseInt(quantidade.getText().toString().trim());
        } catch (NumberFormatException e) {
            qtd = 0;
        }
        if (qtd <= 0) {
            DialogHelper.showMessageRes(this, R.string.quantidade_deve_ser_maior_que_zero, false);
            return;
        }
        item.setQUANT(qtd);
        item.setNSERIE(numeroSerie.getText().toString().trim());
        item.setOBSITEM(observacao.getText().toString().trim());
        item.setUSUARIOIDALT(App.getUsuario().getUSUARIOID());
        // The confirmed item is always marked active and stamped with the user who edited it.
        item.setATIVO(true);

        // indexOf relies on TBOCO_ITEM.equals. When an entry matches, it is replaced rather than
        // doubled.
        int index = itensSelecionados.indexOf(item);
        if (index >= 0) {
            itensSelecionados.set(index, item);
        } else {
            itensSelecionados.add(item);
        }
        Intent result = new Intent();
        // The whole updated list goes back, not only this item.
        result.putParcelableArrayListExtra("KEY_ITENS_SELECIONADOS", itensSelecionados);
        setResult(RESULT_OK, result);
        finish();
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
