/*
 * Runs a client search with filters taken from the launching intent and returns the client the
 * user taps. onCreate reads the five KEY_FILTER extras, and setupList builds an empty adapter and
 * starts the search at once. search shows a progress fragment and runs SearchClientsTask with the
 * filters in a fixed order. The receiver updates the dialog on 8000, fills the list and counter on
 * 8001, and shows the error on 8002. Tapping a row returns that item as a Parcelable under
 * KEY_CLIENTE with RESULT_OK.
 */
package com.lorrevio.erp.ui.ocorrencia;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.os.ResultReceiver;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.sync.SearchClientsTask;
import app.util.DialogHelper;

import clientlist.ClientAdapter;

import dialog.ProgressDialogFragment;

import com.lorrevio.erp.R;

import java.util.ArrayList;

public class SelClienteOcorrenciaActivity extends AppCompatActivity {
    /**
     * Extra keys that PesquisarClienteOcorrenciaActivity uses to pass in the filters.
     */
    public static final String KEY_FILTER_CLIENTEID = "key_filter_cliente_id";
    public static final String KEY_FILTER_CIDADE = "key_filter_cidade";
    public static final String KEY_FILTER_CNPJCPF = "key_filter_cnpj_cpf";
    public static final String KEY_FILTER_NOMEFANTASIA = "key_filter_nome_fantasia";
    public static final String KEY_FILTER_RAZAOSOCIALNOME = "key_filter_razaosocial_nome";

    private ClientAdapter adapter;

    private String razaoSocialFilter;
    private String nomeFantasiaFilter;
    private String clienteIdFilter;
    private String cnpjCpfFilter;
    private String cidadeFilter;

    private TextView emptyView;

    private ListView listView;

    private TextView clientesLabelView;

    private TextView clientesCountView;

    /**
     * The dialog shown by this instance, set to null once dismissed so later status updates are
     * skipped.
     */
    private ProgressDialogFragment progressDialogFragment;

    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(R.layout.layout_custom_toolbar);
            clientesCountView = actionBar.getCustomView()
                    .findViewById(R.id.counter);
            clientesLabelView = actionBar.getCustomView()
                    .findViewById(R.id.counter_label);
        }
    }

    /**
     * dismissAllowingStateLoss also works after the activity's state has been saved, for results
     * that arrive while the screen is in the background.
     */
    private void dismissProgressDialog() {
        if (progressDialogFragment != null) {
            progressDialogFragment.dismissAllowingStateLoss();
            progressDialogFragment = null;
        }
    }

    private void findViews() {
        emptyView = findViewById(R.id.pesquisar_cliente_empty);
        listView = findViewById(R.id.pesquisar_cliente_list_view);
    }

    /**
     * The cast requires the adapter's items to be Parcelable, otherwise it throws
     * ClassCastException before any result is set.
     */
    private void onClienteSelected(AdapterView parent, View v, int pos, long id) {
        Intent result = new Intent();
        result.putExtra("KEY_CLIENTE",
                (Parcelable) adapter.getItem(pos));
        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * The task receives the filters by position: company name, trade name, code, CNPJ/CPF, then
     * city. Filters that were not passed in go as null.
     */
    private void search() {
        showProgressDialog();
        SearchClientsTask task = new SearchClientsTask(new PesquisarClienteOcorrenciaReceiver());
        String[] filtros = new String[] {
                razaoSocialFilter, nomeFantasiaFilter,
                clienteIdFilter, cnpjCpfFilter, cidadeFilter
        };
        task.execute(filtros);
    }

    /**
     * The action bar is set up first so the counter views exist before results arrive, and the
     * ListView shows emptyView while the adapter is empty.
     */
    private void setupList() {
        setupActionBar();
        listView.setEmptyView(emptyView);
        adapter = new ClientAdapter(getApplicationContext(),
                getLayoutInflater(), new ArrayList<>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this::onClienteSelected);
        search();
    }

    /**
     * A dialog restored under the same tag after the activity is recreated is dismissed first, so
     * only one progress dialog is on screen.
     */
    private void showProgressDialog() {
        Object restored = getSupportFragmentManager().findFragmentByTag("tag_dialog_fragment");
        if (restored instanceof ProgressDialogFragment) {
            ((ProgressDialogFragment) restored).dismissAllowingStateLoss();
        }
        progressDialogFragment = ProgressDialogFragment
                .newInstance(R.string.title_pesquisando_clientes);
        progressDialogFragment.show(getSupportFragmentManager(), "tag_dialog_fragment");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selecionar_cliente_ocorrencia);

        // With no intent every filter is null, and the search still runs.
        Intent it = getIntent();
        if (it == null) {
            razaoSocialFilter = null;
            nomeFantasiaFilter = null;
            clienteIdFilter = null;
            cnpjCpfFilter = null;
            cidadeFilter = null;
        } else {
            razaoSocialFilter = it.getStringExtra(KEY_FILTER_RAZAOSOCIALNOME);
            nomeFantasiaFilter = it.getStringExtra(KEY_FILTER_NOMEFANTASIA);
            clienteIdFilter = it.getStringExtra(KEY_FILTER_CLIENTEID);
            cnpjCpfFilter = it.getStringExtra(KEY_FILTER_CNPJCPF);
            cidadeFilter = it.getStringExtra(KEY_FILTER_CIDADE);
        }

        findViews();
        setupList();
    }

    /**
     * Created on the UI thread, so its no-argument Handler delivers results there.
     */
    @SuppressLint("ParcelCreator")
    private class PesquisarClienteOcorrenciaReceiver extends ResultReceiver {
        PesquisarClienteOcorrenciaReceiver() {
            super(new Handler());
        }

        @Override
        protected void onReceiveResult(
                int resultCode, final Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            switch (resultCode) {
                case 8001:
                    // A missing list skips the update but still dismisses the dialog, so the
                    // screen is not left blocked.
                    final ArrayList clientes = resultData.getParcelableArrayList("KEY_CLIENTES");
                    if (clientes != null) {
                        runOnUiThread(() -> updateResults(clientes));
                    }
                    dismissProgressDialog();
                    break;
                case 8000:
                    if (progressDialogFragment != null) {
                        progressDialogFragment.updateMessage(resultData
                                .getString("KEY_STATUS"));
                    }
                    break;
                case 8002:
                    dismissProgressDialog();
                    String msg = resultData.getString("KEY_ERROR");
                    DialogHelper.showMessage(SelClienteOcorrenciaActivity.this, msg, true);
                    break;
                default:
                    break;
            }
        }

        /**
         * The counter gets the result size, with the singular label for exactly 1 and the plural
         * label for 0 or more than 1. addAll appends to the items already in the adapter; the list
         * starts empty because search runs once per onCreate.
         */
        private void updateResults(ArrayList result) {
            clientesCountView.setText(String.valueOf(result.size()));
            if (result.size() == 1) {
                clientesLabelView.setText(R.string.label_cliente_resultado_singular);
            } else {
                clientesLabelView.setText(R.string.label_cliente_resultado_plural);
            }

            adapter.addAll(result);
        }
    }
}
