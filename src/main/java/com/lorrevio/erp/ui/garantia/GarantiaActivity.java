/*
 * Edits one warranty claim (TBGAR) for a client, together with its list of TBGARIT items. The
 * itens list is the shared state: the client picker (request 101), the item picker and item editor
 * (both 115) and the exchange-product picker (103) each return through onActivityResult, update
 * itens, and rebuild the item rows from it. The client must be chosen first, because item
 * selection, exchange entry and saving all require it. Saving rewrites the claim's item rows,
 * derives the claim status from the exchange fields and then writes the claim header. Starting
 * with a positive KEY_GARANTIA_ID loads an existing claim and its items; otherwise a new claim is
 * created on the first save.
 */
package com.lorrevio.erp.ui.garantia;

import app.dao.WarrantyDao;
import app.dao.WarrantyItemDao;
import app.dao.ProdutoDao;
import app.dao.ClienteDao;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.TBCLI;
import com.lorrevio.erp.db.model.TBGAR;
import com.lorrevio.erp.db.model.TBGARIT;
import com.lorrevio.erp.db.model.TBPDT;
import com.lorrevio.erp.enums.StatusGarantia;
import com.lorrevio.erp.ui.cliente.select.SelectClientActivity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import app.pricing.AppPrefs;
import app.util.DialogHelper;
import app.util.FormatUtils;

public class GarantiaActivity extends AppCompatActivity {

    /**
     * Items of the claim as edited on screen. Child activities receive it as an extra and either
     * return a replacement list or a single changed item.
     */
    private final ArrayList itens = new ArrayList();
    private LinearLayout layoutItens;
    private TextView txtContador;
    private EditText observacaoInput;

    private TBCLI cliente;

    /**
     * Null for a new claim until the first save. Once it is set, a save takes the update path and
     * the delete option can act on it.
     */
    private TBGAR garantia;

    /**
     * Passes the current list so the picker can return the full new selection, which replaces
     * itens under request 115.
     */
    private void abrirSelecaoItens() {
        if (cliente == null) {
            DialogHelper.showMessageRes(GarantiaActivity.this, R.string.selecione_um_cliente, false);
            return;
        }
        Intent it;
        it = new Intent(getBaseContext(), SelecionarItemGarantiaActivity.class);
        it.putExtra("KEY_CLIENTE_ID", cliente.getCLIENTEID());
        it.putParcelableArrayListExtra("KEY_ITENS_SELECIONADOS", itens);
        startActivityForResult(it, 115);
    }

    /**
     * Appends one row for the item to layoutItens. Items whose product cannot be found get no row,
     * but they stay in itens and are still counted.
     */
    private void adicionarItemView(final TBGARIT item) {
        TBPDT _produto;
        try {
            _produto = ProdutoDao.getInstance().queryForId(item.getCODPROD());
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            _produto = null;
        }
        if (_produto == null) {
            return;
        }

        // With a root given, View.inflate attaches the new row to layoutItens, so the last child
        // is the row just added.
        View.inflate(getBaseContext(), R.layout.garantia_item, layoutItens);
        final View itemView = layoutItens.getChildAt(layoutItens.getChildCount() - 1);

        itemView.setOnClickListener(v -> editarItem(item, v));

        TextView textView = itemView.findViewById(R.id.garantia_item_nome);
        textView.setText(_produto.getDSCPRODRESUMIDO());

        textView = itemView.findViewById(R.id.garantia_item_codigo);
        textView.setText(item.getCODPROD());

        textView = itemView.findViewById(R.id.garantia_item_quantidade);
        textView.setText(String.valueOf((int) item.getQUANTIDADE()));

        textView = itemView.findViewById(R.id.garantia_item_serie);
        textView.setText(item.getNSERIE());

        textView = itemView.findViewById(R.id.garantia_item_status_garantia);
        // Shows the status code number, not its description.
        textView.setText(String.valueOf(item.getCODSTATUSOCORRENCIA()));

        final TextView acoesText = itemView.findViewById(R.id.garantia_item_acoes);
        acoesText.setOnClickListener(v -> onItemDeixarClicked(item, v));

        final TextView textTipoTroca = itemView.findViewById(R.id.garantia_item_tipo_troca);
        // For TROCATIPO 0 the exchange product and quantity are cleared on the item object itself,
        // which changes the entry in itens, and the exchange action link is hidden.
        switch (item.getTROCATIPO()) {
            case 0:
                textTipoTroca.setText(R.string.sem_troca);
                if (item.getCODPROD_TROCA() != null) {
                    item.setCODPROD_TROCA(null);
                }
                if (item.getQUANTIDADE_TROCA() != 0) {
                    item.setQUANTIDADE_TROCA(0);
                }
                acoesText.setVisibility(View.GONE);
                break;
            case 1:
                textTipoTroca.setText(R.string.com_troca);
                break;
        }

        final ImageView removeImage = itemView.findViewById(R.id.garantia_item_remove);
        removeImage.setOnClickListener(v -> onItemRemoveClicked(itemView, item, v));

        final View layoutDeixar = itemView.findViewById(R.id.layout_deixar_garantia);
        // The exchange block is shown only once an exchange product is set. The product name falls
        // back to an empty string if the lookup fails or finds nothing.
        if (item.getCODPROD_TROCA() == null) {
            layoutDeixar.setVisibility(View.GONE);
        } else {
            layoutDeixar.setVisibility(View.VISIBLE);
            acoesText.setText(R.string.editar_deixar_garantia);

            TBPDT troca = null;
            try {
                troca = ProdutoDao.getInstance().queryForId(item.getCODPROD_TROCA());
            } catch (SQLException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }

            textView = itemView.findViewById(R.id.garantia_item_nome_nf);
            textView.setText(troca != null ? troca.getDSCPRODRESUMIDO() : "");

            textView = itemView.findViewById(R.id.garantia_item_codigo_nf);
            textView.setText(item.getCODPROD_TROCA());

            textView = itemView.findViewById(R.id.garantia_item_quantidade_nf);
            textView.setText(String.valueOf((int) item.getQUANTIDADE_TROCA()));
        }

        if (layoutItens.getVisibility() == View.GONE) {
            layoutItens.setVisibility(View.VISIBLE);
        }
    }

    private void editarItem(TBGARIT item, View v) {
        abrirEditarItem(item);
    }

    private void onItemDeixarClicked(TBGARIT item, View v) {
        abrirDeixarGarantia(item);
    }

    private void onItemRemoveClicked(View itemView, TBGARIT item, View v) {
        confirmarRemocaoItem(layoutItens, itemView, item);
    }

    private void onSelecionarClienteClicked(View v) {
        abrirSelecaoCliente();
    }

    private void onSelecionarItensClicked(View v) {
        abrirSelecaoItens();
    }

    private void onExcluirConfirmado(DialogInterface dialog, int which) {
        excluirGarantia();
    }

    private void onRemoverConfirmado(final ViewGroup layout, final View itemView, final TBGARIT item, DialogInterface dialog, int which) {
        removerItem(layout, itemView, item);
    }

    /**
     * Rebuilds every row from itens. The components label shows only when the list has items, and
     * the counter is refreshed at the end.
     */
    private void atualizarListaItens() {
        layoutItens.removeAllViews();
        final View componentesLabel = this.findViewById(R.id.componentes_label);
        if (itens.size() > 0) {
            componentesLabel.setVisibility(View.VISIBLE);
            for (TBGARIT item : (ArrayList<TBGARIT>) itens) {
                adicionarItemView(item);
            }
        } else {
            componentesLabel.setVisibility(View.GONE);
        }
        atualizarContador();
    }

    /**
     * A new claim gets its id from AppPrefs. An existing claim first has all its stored item rows
     * deleted, so the rows written below replace them entirely.
     */
    private void salvarGarantia() {
        try {
            if (garantia == null) {
                garantia = new TBGAR();
                garantia.setGARANTIAID(AppPrefs.getInstance().nextId());
            } else {
                WarrantyItemDao.getInstance().deleteByWarranty(garantia.getGARANTIAID());
            }
            garantia.setCLIENTEID(cliente.getCLIENTEID());

            boolean finalizado = true;
            for (TBGARIT item : (ArrayList<TBGARIT>) itens) {
                item.setGARANTIAID(garantia.getGARANTIAID());
                // Each item is numbered one above the highest item already stored for this claim,
                // which is read again after every insert. The numbers therefore follow list order,
                // whatever ITEM values the items carried in memory.
                item.setITEM(WarrantyItemDao.getInstance().findMaxItem(garantia.getGARANTIAID()) + 1L);
                WarrantyItemDao.getInstance().createOrUpdate(item);

                // The claim is FINALIZADO only if every item has a non-empty exchange product and
                // an exchange quantity above 0. Example: two items where one has no exchange
                // product gives ABERTO.
                if (item.getCODPROD_TROCA() == null || item.getCODPROD_TROCA().isEmpty() || item.getQUANTIDADE_TROCA() <= 0) {
                    finalizado = false;
                }
            }
            if (finalizado) {
                garantia.setSTATUS(StatusGarantia.FINALIZADO.getCode());
            } else {
                garantia.setSTATUS(StatusGarantia.ABERTO.getCode());
            }

            garantia.setOBSERVACAO(observacaoInput.getText().toString());

            // The header is written after its items, with the status and observation derived
            // above.
            WarrantyDao.getInstance().createOrUpdate(garantia);

            DialogHelper.showMessageRes(
                    GarantiaActivity.this,
                    R.string.garantiaSalva,
                    true
            );
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            DialogHelper.showMessageRes(
                    GarantiaActivity.this,
                    R.string.falha_salvar_garantia,
                    false
            );
        }
    }

    /**
     * Does nothing for a claim that has not been saved yet.
     */
    private void confirmarExclusao() {
        if (!isFinishing() && garantia != null) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.tem_certeza_que_deseja_excluir_garantia);
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.confirmar,
                    (dialog, which) -> onExcluirConfirmado(dialog, which));
            builder.setNegativeButton(R.string.cancelar, null);
            builder.show();
        }
    }

    private void confirmarRemocaoItem(final ViewGroup layout, final View itemView, final TBGARIT item) {
        if (isFinishing()) return;
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.tem_certeza_que_deseja_remover_item);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.confirmar,
                (dialog, which) -> onRemoverConfirmado(layout, itemView, item, dialog, which));
        builder.setNegativeButton(R.string.cancelar, null);
        builder.show();
    }

    /**
     * Must run before anything calls atualizarContador, since txtContador is assigned here.
     * onCreate calls it first.
     */
    private void configurarActionBar() {
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(R.layout.activity_garantia_action_bar);
            TextView tv = actionBar.getCustomView().findViewById(R.id.garantia_title);
            tv.setText(R.string.garantia);
            txtContador = actionBar.getCustomView().findViewById(R.id.garantia_contador);
            atualizarContador();
        }
    }

    private void atualizarContador() {
        txtContador.setText(String.valueOf(itens.size()));
    }

    /**
     * Requires a client and at least one item before saving.
     */
    private void validarESalvar() {
        if (cliente == null) {
            DialogHelper.showMessageRes(GarantiaActivity.this, R.string.selecione_um_cliente, false);
            return;
        }
        if (itens.isEmpty()) {
            DialogHelper.showMessageRes(GarantiaActivity.this, R.string.adicione_um_item, false);
            return;
        }
        salvarGarantia();
    }

    /**
     * Loads the client by id and fills the client frame. On a failed or empty lookup the frame is
     * hidden and the item list is emptied and redrawn.
     */
    private void carregarCliente(long clienteId) {
        try {
            cliente = ClienteDao.getInstance().queryForId(clienteId);
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            cliente = null;
        }
        final LinearLayout frameCliente = findViewById(R.id.cliente_frame);
        if (cliente == null) {
            DialogHelper.showMessageRes(GarantiaActivity.this, R.string.cliente_nao_encontrado, false);
            if (frameCliente.getVisibility() == View.VISIBLE) {
                frameCliente.setVisibility(View.GONE);
            }
            itens.clear();
            atualizarListaItens();
        } else {
            if (frameCliente.getVisibility() == View.GONE) {
                frameCliente.setVisibility(View.VISIBLE);
            }

            TextView txtRazaoSocial, txtContato, txtTelefone, txtClienteId, txtCnpj;
            txtRazaoSocial = frameCliente.findViewById(R.id.garantia_cliente_razao_social);
            txtContato = frameCliente.findViewById(R.id.garantia_cliente_contato);
            txtTelefone = frameCliente.findViewById(R.id.garantia_cliente_telefone);
            txtClienteId = frameCliente.findViewById(R.id.garantia_cliente_id);
            txtCnpj = frameCliente.findViewById(R.id.garantia_cliente_cnpj);

            txtRazaoSocial.setText(cliente.getRAZAOSOCIAL_NOME());
            // Each label string is joined directly to its value, for example the code label
            // followed by the client id.
            txtClienteId.setText(getString(R.string.codigo) + cliente.getCLIENTEID());
            txtCnpj.setText(getString(R.string.cnpj) + FormatUtils.formatCpfCnpj(cliente.getCNPJ_CPF()));
            txtTelefone.setText(cliente.getLIGTELEFONE1());
            txtContato.setText(cliente.getCONTATO());
        }
    }

    /**
     * Opens the exchange-product picker for one item. It returns that item changed under
     * KEY_ITEM_SELECIONADO with request 103.
     */
    private void abrirDeixarGarantia(TBGARIT item) {
        if (cliente == null) {
            DialogHelper.showMessageRes(GarantiaActivity.this, R.string.selecione_um_cliente, false);
            return;
        }
        final Intent it = new Intent(this, SelecionarItemDeixarGarantiaActivity.class);
        it.putExtra("KEY_CLIENTE_ID", cliente.getCLIENTEID());
        it.putExtra("KEY_ITEM_SELECIONADO", item);
        startActivityForResult(it, 103);
    }

    /**
     * Deletes the item rows first and then the header, with each step's failure recorded
     * separately. The deleted message is shown in either case.
     */
    private void excluirGarantia() {
        try {
            WarrantyItemDao.getInstance().deleteByWarranty(garantia.getGARANTIAID());
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        try {
            WarrantyDao.getInstance().deleteById(garantia.getGARANTIAID());
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        DialogHelper.showMessageRes(
                GarantiaActivity.this,
                R.string.garantia_excluida,
                true
        );
    }

    /**
     * Opens the item editor with this item and the whole list. The editor returns the updated
     * list, which is handled like a selection result under 115.
     */
    private void abrirEditarItem(TBGARIT item) {
        Intent it;
        it = new Intent(this, ConfirmarItemGarantiaActivity.class);
        it.putExtra("KEY_ITEM_CONFIRMADO", item);
        it.putParcelableArrayListExtra("KEY_ITENS_SELECIONADOS", itens);
        startActivityForResult(it, 115);
    }

    /**
     * Removes only the row and the list entry without rebuilding; the item frame is hidden once
     * the list is empty.
     */
    private void removerItem(final ViewGroup layout, final View itemView, final TBGARIT item) {
        layout.removeView(itemView);
        itens.remove(item);
        if (itens.size() <= 0) {
            layout.setVisibility(View.GONE);
        }
        atualizarContador();
    }

    /**
     * The returned item is a new object, so it is matched by claim id, product code, item number
     * and quantity. Every entry that matches is replaced.
     */
    private void atualizarItemRetornado(Intent it) {
        final TBGARIT item = it.getParcelableExtra("KEY_ITEM_SELECIONADO");
        if (item == null) {
            return;
        }
        for (int i = 0; i < itens.size(); i++) {
            final TBGARIT itemGarantia = (TBGARIT) itens.get(i);
            if (itemGarantia.getGARANTIAID() == item.getGARANTIAID()
                    && itemGarantia.getCODPROD() != null
                    && itemGarantia.getCODPROD().equals(item.getCODPROD())
                    && itemGarantia.getITEM() == item.getITEM()
                    && itemGarantia.getQUANTIDADE() == item.getQUANTIDADE()) {
                itens.set(i, item);
            }
        }
        atualizarListaItens();
    }

    /**
     * The returned list replaces itens entirely; a missing extra leaves it empty.
     */
    private void atualizarItensRetornados(Intent it) {
        final List itensSelecionados = it.getParcelableArrayListExtra("KEY_ITENS_SELECIONADOS");
        itens.clear();
        if(itensSelecionados != null) {
            itens.addAll(itensSelecionados);
        }
        atualizarListaItens();
    }

    private void abrirSelecaoCliente() {
        startActivityForResult(
                new Intent(getBaseContext(), SelectClientActivity.class),
                101
        );
    }

    @Override
    protected void onActivityResult(
            int requestCode,
            int resultCode,
            Intent data
    ) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, or with no data, are ignored. A missing client id arrives
        // as -1 and is passed to the lookup as it is.
        if (requestCode == 101) {
            if (resultCode == RESULT_OK && data != null) {
                long clienteId = data.getLongExtra("KEY_CLIENTE_ID", -1);
                carregarCliente(clienteId);
            }
        } else if (requestCode == 115) {
            if (resultCode == RESULT_OK && data != null) {
                atualizarItensRetornados(data);
            }
        } else if (requestCode == 103) {
            if (resultCode == RESULT_OK && data != null) {
                atualizarItemRetornado(data);
            }
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_garantia);

        configurarActionBar();

        Button button;
        button = findViewById(R.id.selecionar_cliente_garantia);
        button.setOnClickListener(v -> onSelecionarClienteClicked(v));

        layoutItens = findViewById(R.id.itens_frame);

        button = findViewById(R.id.selecionar_itens_garantia);
        button.setOnClickListener(v -> onSelecionarItensClicked(v));

        observacaoInput = findViewById(R.id.observacao_garantia);

        // Verifica se está abrindo uma garantia existente
        Intent it = getIntent();
        // An absent extra reads as 0, which means a new claim.
        final long garantiaId = it.getLongExtra("KEY_GARANTIA_ID", 0);
        if (garantiaId > 0) {
            try {
                garantia = (TBGAR) WarrantyDao.getInstance().queryForId(garantiaId);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            if (garantia != null) {
                // The client is loaded before the items are added, so clearing itens on a failed
                // client lookup does not drop the stored items loaded below.
                carregarCliente(garantia.getCLIENTEID());
                List _itens;
                try {
                    _itens = WarrantyItemDao.getInstance().findByWarranty(garantiaId);
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    _itens = null;
                }
                if (_itens != null) {
                    itens.addAll(_itens);
                }
                atualizarListaItens();
                observacaoInput.setText(garantia.getOBSERVACAO());
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        this.getMenuInflater().inflate(R.menu.garantia, menu);

        final MenuItem excluirOption = menu.findItem(R.id.excluir_garantia);
        // The delete option is shown only when a claim was loaded while the menu was being
        // created.
        excluirOption.setVisible(garantia != null);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
            return true;
        } else if (item.getItemId() == R.id.excluir_garantia) {
            confirmarExclusao();
            return true;
        } else if (item.getItemId() == R.id.save_garantia) {
            validarESalvar();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
