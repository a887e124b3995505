package com.lorrevio.erp.ui.cliente.list;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.lorrevio.erp.R;

import app.pricing.AppPrefs;
import app.util.FormatUtils;

/**
 * Filter of the client list. Confirming stores the fields in AppPrefs, where
 * ClienteDao.listAllClientesBasic reads them, and returns RESULT_OK so the list reloads. Empty
 * fields and "Todos" leave that filter off.
 */
public class ClientFilterActivity extends AppCompatActivity {

    private EditText razaoSocialView;
    private EditText nomeFantasiaView;
    private EditText codigoView;
    private EditText cnpjCpfView;
    private EditText cidadeView;
    private TextView positivadoView;
    private TextView inadimplenteView;

    /**
     * The tag keeps the position in cli_filtro_status: 0 all, 1 flagged, 2 not flagged.
     */
    private void setStatus(TextView view, int position) {
        view.setText(getResources().getStringArray(R.array.cli_filtro_status)[position]);
        view.setTag(position);
    }

    private void showStatusDialog(TextView view, int title) {
        if (!isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(title);
            builder.setItems(R.array.cli_filtro_status, (dialog, which) -> setStatus(view, which));
            builder.show();
        }
    }

    private void applyFilter() {
        AppPrefs prefs = AppPrefs.getInstance();
        prefs.setFiltroCliente("razaoSocial", razaoSocialView.getText().toString().trim());
        prefs.setFiltroCliente("nomeFantasia", nomeFantasiaView.getText().toString().trim());
        prefs.setFiltroCliente("clienteId", codigoView.getText().toString().trim());
        prefs.setFiltroCliente("cnpjCpf", cnpjCpfView.getText().toString().trim());
        prefs.setFiltroCliente("cidade", cidadeView.getText().toString().trim());
        prefs.setFiltroCliente("positivado", String.valueOf(positivadoView.getTag()));
        prefs.setFiltroCliente("inadimplente", String.valueOf(inadimplenteView.getTag()));
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_filter);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.filtros_titulo);
        }

        // The form opens with the filter in force.
        AppPrefs prefs = AppPrefs.getInstance();
        razaoSocialView = findViewById(R.id.filtro_razao_social);
        razaoSocialView.setText(prefs.getFiltroCliente("razaoSocial"));
        nomeFantasiaView = findViewById(R.id.filtro_nome_fantasia);
        nomeFantasiaView.setText(prefs.getFiltroCliente("nomeFantasia"));
        codigoView = findViewById(R.id.filtro_codigo);
        codigoView.setText(prefs.getFiltroCliente("clienteId"));
        cnpjCpfView = findViewById(R.id.filtro_cnpj_cpf);
        cnpjCpfView.setText(prefs.getFiltroCliente("cnpjCpf"));
        cidadeView = findViewById(R.id.filtro_cidade);
        cidadeView.setText(prefs.getFiltroCliente("cidade"));

        positivadoView = findViewById(R.id.filtro_positivado);
        setStatus(positivadoView, FormatUtils.parseIntOr(prefs.getFiltroCliente("positivado"), 0));
        positivadoView.setOnClickListener(v -> showStatusDialog(positivadoView, R.string.cli_positivado));
        inadimplenteView = findViewById(R.id.filtro_inadimplente);
        setStatus(inadimplenteView, FormatUtils.parseIntOr(prefs.getFiltroCliente("inadimplente"), 0));
        inadimplenteView.setOnClickListener(v -> showStatusDialog(inadimplenteView, R.string.cli_inadimplente));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_filtro_cliente, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_confirm) {
            applyFilter();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
