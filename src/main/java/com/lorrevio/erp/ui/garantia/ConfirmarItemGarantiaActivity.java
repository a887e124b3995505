/*
 * Collects and checks the details of one warranty item for a single product: status, quantity,
 * serial number and exchange type. The caller passes in its whole item list, and optionally the
 * item being edited, as intent extras. onCreate loads the product, the status choices and any
 * edited values into the form. The quantity buttons, the text watcher and the editor action all
 * keep the quantity at 1 or more. On save, salvarItem validates the form, builds a new TBGARIT,
 * adds it to the list or swaps it in, and returns the full list as the result before finishing.
 */
package com.lorrevio.erp.ui.garantia;

import app.dao.ProdutoDao;
import app.dao.WarrantyStatusDao;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.TBGARIT;
import com.lorrevio.erp.db.model.TBGARSTS;
import com.lorrevio.erp.db.model.TBPDT;
import com.lorrevio.erp.ui.widget.mediaslider.MediaSliderActivity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import app.util.DialogHelper;
import app.util.KeyboardUtils;
import app.util.ImageUtils;
import app.util.FormatUtils;

public class ConfirmarItemGarantiaActivity extends AppCompatActivity {

    /**
     * Product the item refers to. It comes from the edited item's CODPROD, or else from the
     * KEY_PRODUTO_CODPROD extra.
     */
    private TBPDT produto;
    /**
     * Item passed in under KEY_ITEM_CONFIRMADO. When it is non-null the screen edits that item
     * instead of adding a new one.
     */
    private TBGARIT editingItem;
    private TextView statusText;
    private EditText serialNumberInput;
    private EditText quantityInput;
    private RadioButton radioSemTroca;
    private RadioButton radioComTroca;

    /**
     * Status picked in the dialog or loaded from the edited item. salvarItem refuses to save while
     * it is null.
     */
    private TBGARSTS status;

    /**
     * Copy of the caller's item list. It is filled in onCreate and returned whole as the result,
     * with the new or edited item applied.
     */
    private final ArrayList itensSelecionados = new ArrayList();

    /**
     * Status rows in query order. Dialog position which indexes this list directly in
     * onStatusSelected.
     */
    private final List statusList = new ArrayList();

    /**
     * Returns false so the keyboard's default action still runs after the minimum-quantity
     * message.
     */
    private boolean handleQuantityEditorAction(TextView view, int actionId, KeyEvent event) {
        if (this.getQuantidade() < 1) {
            final String quantidadeMinima = this.getString(R.string.quantidade_minima, new Object[]{"1"});
            DialogHelper.showMessage(ConfirmarItemGarantiaActivity.this, quantidadeMinima, false);
        }
        return false;
    }

    private void openMediaSlider(View view) {
        final Intent intent = new Intent(this, MediaSliderActivity.class);
        intent.putExtra("KEY_PRODUTO_CODPROD", produto.getCODPROD());
        startActivity(intent);
    }

    private void onIncrementClicked(View v) {
        postIncrement();
    }

    private void onDecrementClicked(View v) {
        postDecrement();
    }

    private void onSaveClicked(View v) {
        salvarItem();
    }

    /**
     * Click handlers already run on the main thread, where runOnUiThread runs the action at once.
     */
    private void postIncrement() {
        runOnUiThread(() -> incrementQuantity());
    }

    private void postDecrement() {
        runOnUiThread(() -> decrementQuantity());
    }

    private int getQuantidade() {
        return FormatUtils.parseIntOr(getQuantidadeText(), 0);
    }

    private String getQuantidadeText() {
        return quantityInput.getText().toString().trim();
    }

    /**
     * Checks status, quantity text, quantity value, serial number and exchange type in that order.
     * It stops at the first failure, focusing the field where there is one and showing its
     * message.
     */
    private void salvarItem() {
        KeyboardUtils.hideKeyboard(this);

        // Status
        if (status == null) {
            statusText.requestFocus();
            DialogHelper.showMessageRes(ConfirmarItemGarantiaActivity.this, R.string.selecione_um_status_garantia, false);
            return;
        }
        // Quantidade
        if (TextUtils.isEmpty(this.getQuantidadeText())) {
            quantityInput.requestFocus();
            DialogHelper.showMessageRes(ConfirmarItemGarantiaActivity.this, R.string.quantidade_obrigatorio, false);
            return;
        }
        final int quantidade = this.getQuantidade();
        if (quantidade <= 0) {
            quantityInput.requestFocus();
            DialogHelper.showMessageRes(ConfirmarItemGarantiaActivity.this, R.string.quantidade_deve_ser_maior_que_zero, false);
            return;
        }
        // Número de Série
        if (serialNumberInput.getText().length() <= 0) {
            serialNumberInput.requestFocus();
            DialogHelper.showMessageRes(ConfirmarItemGarantiaActivity.this, R.string.numero_serie_obrigatorio, false);
            return;
        }
        // Troca
        if (!radioSemTroca.isChecked() && !radioComTroca.isChecked()) {
            DialogHelper.showMessageRes(ConfirmarItemGarantiaActivity.this, R.string.selecione_o_tipo_de_troca, false);
            return;
        }

        // Each save builds a fresh item, so fields the form does not show are not carried over
        // from editingItem; only the claim id and item number are copied below.
        final TBGARIT item = new TBGARIT();
        item.setCONTA_NO_ESTOQUE(true);
        item.setCODPROD(produto.getCODPROD());
        item.setCODSTATUSOCORRENCIA(status.getCODSTATUSOCORRENCIA());
        item.setQUANTIDADE(quantidade);
        item.setNSERIE(serialNumberInput.getText().toString());
        // TROCATIPO is 0 when radioSemTroca is checked and 1 when radioComTroca is checked. The
        // check above ensures one of them is.
        if (radioSemTroca.isChecked()) {
            item.setTROCATIPO(0);
        } else if (radioComTroca.isChecked()) {
            item.setTROCATIPO(1);
        }
        // A new item takes the highest item number in the list plus one, so two items of one
        // product stay apart, and is appended. An edited item keeps its claim id and item number
        // and is replaced at its old position so list order is kept. The caller replaces its
        // whole list with the one returned below.
        if (editingItem == null) {
            // Example: items numbered 1 and 3 give the new item number 4; an empty list gives 1.
            long maxItem = 0;
            for (Object selecionado : itensSelecionados) {
                maxItem = Math.max(maxItem, ((TBGARIT) selecionado).getITEM());
            }
            item.setITEM(maxItem + 1);
            itensSelecionados.add(item);
        } else {
            item.setGARANTIAID(editingItem.getGARANTIAID());
            item.setITEM(editingItem.getITEM());
            final int posicao = itensSelecionados.indexOf(editingItem);
            itensSelecionados.set(posicao, item);
        }
        final Intent it = new Intent();
        it.putParcelableArrayListExtra("KEY_ITENS_SELECIONADOS", itensSelecionados);
        setResult(RESULT_OK, it);
        finish();
    }

    /**
     * An empty or non-numeric field parses to 0, so the first press writes 1.
     */
    private void incrementQuantity() {
        quantityInput.requestFocus();
        int quantity = this.getQuantidade();
        quantity++;
        quantityInput.setText(String.valueOf(quantity));
    }

    /**
     * Example: from 1 the result is 0 and is written. The quantity watcher then restores "1" and
     * shows the minimum message. From an empty field the result is -1, which is not written.
     */
    private void decrementQuantity() {
        quantityInput.requestFocus();
        int quantity = this.getQuantidade();
        quantity--;
        if (quantity >= 0) {
            quantityInput.setText(String.valueOf(quantity));
        }
    }

    /**
     * which is the tapped position in the dialog. Because the dialog items are built from
     * statusList in order, it maps straight to a status.
     */
    private void onStatusSelected(DialogInterface dialog, int which) {
        status = (TBGARSTS) statusList.get(which);
        statusText.setText(status.getDSCSTATUSOCORRENCIA());
    }

    /**
     * With no statuses loaded, for example after a failed query, it shows a message instead of an
     * empty dialog. isFinishing stops a dialog from being shown over an activity that is closing.
     */
    public void hanldeSelecionarStatusGarantia(View view) {
        if (statusList.isEmpty()) {
            DialogHelper.showMessageRes(ConfirmarItemGarantiaActivity.this, R.string.nao_existem_status_garantia, false);
        } else {
            if (!isFinishing()) {
                final String[] items = new String[statusList.size()];
                for (int i = 0; i < statusList.size(); i++) {
                    items[i] = ((TBGARSTS) statusList.get(i)).getDSCSTATUSOCORRENCIA();
                }
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.selecionar_status_garantia);
                builder.setItems(items, (dialog, which) -> onStatusSelected(dialog, which));
                builder.show();
            }
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_confirmar_item_garantia);

        final Intent it = getIntent();

        // The incoming list is copied into the field, so a missing extra leaves an empty list
        // instead of null.
        final List itensSelecionados = it.getParcelableArrayListExtra("KEY_ITENS_SELECIONADOS");
        this.itensSelecionados.clear();
        if (itensSelecionados != null) {
            this.itensSelecionados.addAll(itensSelecionados);
        }

        // Verifica se será edição ou cadastro
        // 1 - Edição
        editingItem = it.getParcelableExtra("KEY_ITEM_CONFIRMADO");
        // A failed lookup is only recorded. produto stays null, and the product code extra is then
        // tried next.
        if (editingItem != null) {
            try {
                produto = ProdutoDao.getInstance().queryForId(editingItem.getCODPROD());
            } catch (SQLException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
        // 2 - Cadastro
        if (produto == null) {
            try {
                produto = ProdutoDao.getInstance().queryForId(it.getStringExtra("KEY_PRODUTO_CODPROD"));
            } catch (SQLException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
        // A failed status query leaves statusList empty, and selecting a status then shows the
        // no-status message.
        List _statusList;
        try {
            _statusList = WarrantyStatusDao.getInstance().queryForAll();
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            _statusList = null;
        }
        if (_statusList != null) {
            statusList.addAll(_statusList);
        }

        TextView textView = findViewById(R.id.product_name);
        textView.setText(produto.getDSCPRODRESUMIDO());
        textView = findViewById(R.id.product_id);
        textView.setText(produto.getCODPROD());

        textView = findViewById(R.id.product_weight);
        textView.setText(String.valueOf(produto.getPESOLIQUIDO()));

        statusText = findViewById(R.id.status_garantia);

        quantityInput = findViewById(R.id.quantidade);
        quantityInput.setOnEditorActionListener((view, actionId, event) -> handleQuantityEditorAction(view, actionId, event));
        quantityInput.addTextChangedListener(new TextWatcher() {
            // Text as it was just before the current change. afterTextChanged clears it to null
            // again.
            private String previousText;

            @Override
            public void afterTextChanged(Editable s) {
                previousText = null;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                previousText = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty or non-numeric field parses to 0, so clearing the field or typing 0
                // restores the text captured in beforeTextChanged when that text is itself at
                // least 1. That setText re-enters this watcher with a valid value, and
                // afterTextChanged then resets previousText.
                if (ConfirmarItemGarantiaActivity.this.getQuantidade() < 1) {
                    if (FormatUtils.parseIntOr(previousText.trim(), 0) >= 1) {
                        quantityInput.setText(previousText);
                    }

                    final String quantidadeMinima = ConfirmarItemGarantiaActivity.this.getString(R.string.quantidade_minima, new Object[]{"1"});
                    DialogHelper.showMessage(ConfirmarItemGarantiaActivity.this, quantidadeMinima, false);
                }
            }
        });

        serialNumberInput = findViewById(R.id.serial_number);

        radioSemTroca = findViewById(R.id.radio_sem_troca);
        radioComTroca = findViewById(R.id.radio_com_troca);

        final ImageUtils imageHelper = ImageUtils.getInstance();
        // The image opens the media slider only when a thumbnail exists; otherwise the view keeps
        // no click listener.
        final Bitmap productImage = imageHelper.loadThumbnail(produto.getCODPROD());
        if (productImage != null) {
            final ImageView productImageView = findViewById(R.id.product_image);
            productImageView.setImageBitmap(productImage);
            productImageView.setOnClickListener(v -> openMediaSlider(v));
        }

        ImageView imageView = findViewById(R.id.increment_button);
        imageView.setOnClickListener(v -> onIncrementClicked(v));

        imageView = findViewById(R.id.decrement_button);
        imageView.setOnClickListener(v -> onDecrementClicked(v));

        final Button saveButton = findViewById(R.id.save_button);
        saveButton.setOnClickListener(v -> onSaveClicked(v));

        // Fills the form from the edited item after all listeners are in place. The status is
        // looked up again by its code so its description can be shown.
        if (editingItem != null) {
            try {
                status = WarrantyStatusDao.getInstance().queryForId(editingItem.getCODSTATUSOCORRENCIA());
            } catch (SQLException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                status = null;
            }
            if (status != null) {
                statusText.setText(status.getDSCSTATUSOCORRENCIA());
            }
            // This goes through the quantity watcher, so a stored quantity below 1 is kept as is
            // and the minimum message is shown.
            quantityInput.setText(String.valueOf((int) editingItem.getQUANTIDADE()));
            serialNumberInput.setText(editingItem.getNSERIE());

            // A TROCATIPO other than 0 or 1 leaves both radios unchecked, so salvarItem asks for
            // an exchange type.
            if (editingItem.getTROCATIPO() == 0) {
                radioSemTroca.setChecked(true);
                radioComTroca.setChecked(false);
            } else if (editingItem.getTROCATIPO() == 1) {
                radioSemTroca.setChecked(false);
                radioComTroca.setChecked(true);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.confirmar_item_garantia, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The menu action and the save button both run the same validation and save.
        if (item.getItemId() == R.id.save_garantia) {
            salvarItem();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
