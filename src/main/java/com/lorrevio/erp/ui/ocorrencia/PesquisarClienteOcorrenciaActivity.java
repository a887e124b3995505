/*
 * Collects five client search filters and passes them to SelClienteOcorrenciaActivity, then hands
 * the chosen client back to its own caller. The menu's search action hides the keyboard and starts
 * the selection screen with request code 101. When that screen returns RESULT_OK, the same result
 * intent is passed on through setResult and this screen finishes, so the caller receives
 * KEY_CLIENTE directly.
 */
package com.lorrevio.erp.ui.ocorrencia;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.util.KeyboardUtils;

import com.lorrevio.erp.R;

public class PesquisarClienteOcorrenciaActivity extends AppCompatActivity {

    private EditText nomeFantasiaEdit;
    private EditText clienteIdEdit;
    private EditText cnpjCpfEdit;
    private EditText razaoSocialEdit;
    private EditText cidadeEdit;

    /**
     * Uses a plain title rather than the custom counter toolbar used by the list screens.
     */
    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayShowCustomEnabled(false);
            actionBar.setTitle(R.string.title_pesquisar_cliente);
        }
    }

    private void findViews() {
        razaoSocialEdit = findViewById(R.id.pesquisar_cliente_filtro_razaosocial);
        nomeFantasiaEdit = findViewById(R.id.pesquisar_cliente_filtro_nomefantasia);
        clienteIdEdit = findViewById(R.id.pesquisar_cliente_filtro_codigo);
        cnpjCpfEdit = findViewById(R.id.pesquisar_cliente_filtro_cnpjcpf);
        cidadeEdit = findViewById(R.id.pesquisar_cliente_filtro_cidade);
    }

    /**
     * Every field except the client code is trimmed. Blank fields are sent as empty strings rather
     * than left out, so the selection screen always receives all five extras.
     */
    private void search() {
        KeyboardUtils.hideKeyboard(this);
        Intent i = new Intent(this, SelClienteOcorrenciaActivity.class);
        i.putExtra(SelClienteOcorrenciaActivity.KEY_FILTER_RAZAOSOCIALNOME,
                razaoSocialEdit.getText().toString().trim());
        i.putExtra(SelClienteOcorrenciaActivity.KEY_FILTER_NOMEFANTASIA,
                nomeFantasiaEdit.getText().toString().trim());
        i.putExtra(SelClienteOcorrenciaActivity.KEY_FILTER_CLIENTEID,
                clienteIdEdit.getText().toString());
        i.putExtra(SelClienteOcorrenciaActivity.KEY_FILTER_CNPJCPF,
                cnpjCpfEdit.getText().toString().trim());
        i.putExtra(SelClienteOcorrenciaActivity.KEY_FILTER_CIDADE,
                cidadeEdit.getText().toString().trim());
        startActivityForResult(i, 101);
    }

    private void setupToolbar() {
        setupActionBar();
    }

    /**
     * Any other outcome, such as backing out of the selection screen, leaves this form open with
     * its entries intact.
     */
    @Override
    protected void onActivityResult(
            int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 101) {
            setResult(resultCode, data);
            finish();
        }
    }

    /**
     * findViews must run before a menu search can read the fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pesquisar_cliente_ocorrencia);
        findViews();
        setupToolbar();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_pesquisar_cliente, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_search) {
            search();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
