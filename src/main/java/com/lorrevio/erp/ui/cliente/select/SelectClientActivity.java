package com.lorrevio.erp.ui.cliente.select;

import app.dao.ClienteDao;

import clientlist.ClientAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.TBCLI;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Lists the seller's clients, narrowed by the typed name or code. A tap returns RESULT_OK with the
 * client's id under KEY_CLIENTE_ID.
 */
public class SelectClientActivity extends AppCompatActivity {

    private final List<TBCLI> clientes = new ArrayList<>();
    private final List<TBCLI> filtrados = new ArrayList<>();
    private ClientAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_client);
        setTitle(R.string.title_pesquisar_cliente);

        try {
            clientes.addAll(ClienteDao.getInstance().listClientesBasic(-1, -1));
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        filtrados.addAll(clientes);

        ListView listView = findViewById(R.id.list_clientes);
        listView.setEmptyView(findViewById(R.id.text_empty_list));
        adapter = new ClientAdapter(this, getLayoutInflater(), filtrados);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this::onClienteClick);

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
                filtrar(s.toString());
            }
        });
    }

    private void filtrar(String texto) {
        String busca = texto.trim().toUpperCase(Locale.getDefault());
        filtrados.clear();
        for (TBCLI cliente : clientes) {
            if (contem(cliente.getRAZAOSOCIAL_NOME(), busca) || contem(cliente.getNOMEFANTASIA_APELIDO(), busca)
                    || String.valueOf(cliente.getCLIENTEID()).startsWith(busca)) {
                filtrados.add(cliente);
            }
        }
        adapter.notifyDataSetChanged();
    }

    private static boolean contem(String valor, String busca) {
        return valor != null && valor.toUpperCase(Locale.getDefault()).contains(busca);
    }

    private void onClienteClick(AdapterView<?> parent, View view, int position, long id) {
        Intent data = new Intent();
        data.putExtra("KEY_CLIENTE_ID", filtrados.get(position).getCLIENTEID());
        setResult(RESULT_OK, data);
        finish();
    }
}
