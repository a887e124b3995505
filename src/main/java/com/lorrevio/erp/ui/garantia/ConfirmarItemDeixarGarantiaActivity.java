/*
 * Lets the user set how many units of a product go into a warranty exchange item, then returns the
 * updated item to the caller. onCreate reads the TBGARIT and the product code from the intent,
 * loads the product, fills the labels and thumbnail, and prefills the quantity when the item
 * already points at this product. A text watcher rolls back any typed or stepped value below 1.
 * confirmItem, run from the OK button or the menu, checks the quantity and optionally the stock,
 * then writes both into the item and finishes with RESULT_OK.
 */
package com.lorrevio.erp.ui.garantia;

import app.dao.ProdutoDao;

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
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lorrevio.erp.App;
import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.TBGARIT;
import com.lorrevio.erp.db.model.TBPDT;
import com.lorrevio.erp.ui.widget.mediaslider.MediaSliderActivity;

import java.sql.SQLException;

import app.util.AppLogger;
import app.util.DialogHelper;
import app.util.FormatUtils;
import app.util.ImageUtils;
import app.util.KeyboardUtils;

public class ConfirmarItemDeixarGarantiaActivity extends AppCompatActivity {

    private EditText quantidadeInput;
    /**
     * The item arrives in the KEY_ITEM_SELECIONADO extra and leaves in it; confirmItem overwrites
     * its exchange product and quantity.
     */
    private TBGARIT itemTroca;
    private TBPDT produto;

    private void onIncrementClick(View v) {
        incrementQuantity();
    }

    private void onDecrementClick(View v) {
        decrementQuantity();
    }

    private void onConfirmClick(View v) {
        confirmItem();
    }

    /**
     * runOnUiThread runs the change at once when called on the UI thread, as the click handlers
     * are.
     */
    private void incrementQuantity() {
        runOnUiThread(this::applyIncrement);
    }

    private void decrementQuantity() {
        runOnUiThread(this::applyDecrement);
    }

    /**
     * Parses the trimmed text with 0 as the fallback value, so empty or non-numeric input counts
     * as 0.
     */
    private int getQuantity() {
        return FormatUtils.parseIntOr(getQuantityText(), 0);
    }

    private String getQuantityText() {
        return quantidadeInput.getText().toString().trim();
    }

    private void confirmItem() {
        KeyboardUtils.hideKeyboard(this);

        if (TextUtils.isEmpty(getQuantityText())) {
            quantidadeInput.requestFocus();
            DialogHelper.showMessageRes(this, R.string.msg_informar_quantidade, false);
            return;
        }

        int quantity = getQuantity();

        if (quantity <= 0) {
            quantidadeInput.requestFocus();
            DialogHelper.showMessageRes(this, R.string.msg_quantidade_invalida, false);
            return;
        }

        // Stock is checked only when the setting is on. If no exchange product is set yet, or it
        // is another product, the quantity must not exceed current stock.
        if (App.getAppSettings().isESTOQUE_VALIDA_QTD()) {
            if (!produto.getCODPROD().equals(itemTroca.getCODPROD_TROCA())) {
                if (quantity > produto.getESTOQUE()) {
                    DialogHelper.showMessage(this,
                            getString(R.string.msg_produto_quantidade_estoque_insuficiente,
                                    produto.getDSCPRODRESUMIDO(), produto.getESTOQUE()), false);
                    return;
                }
            } else {
                // The quantity already reserved for the exchange counts as available stock
                double estoque = produto.getESTOQUE() + itemTroca.getQUANTIDADE_TROCA();

                // Worked example: with stock 5 and 3 units already reserved for this same product,
                // up to 8 passes. For a different product, a quantity of 6 is refused against a
                // stock of 5.
                if (quantity > estoque) {
                    DialogHelper.showMessage(this,
                            getString(R.string.msg_produto_quantidade_estoque_insuficiente,
                                    produto.getDSCPRODRESUMIDO(), estoque), false);
                    return;
                }
            }
        }

        // The item is changed only after every check passes, so a rejected quantity leaves the
        // caller's item as it was.
        itemTroca.setCODPROD_TROCA(produto.getCODPROD());
        itemTroca.setQUANTIDADE_TROCA(quantity);

        Intent intent = new Intent();
        intent.putExtra("KEY_ITEM_SELECIONADO", itemTroca);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void applyIncrement() {
        quantidadeInput.requestFocus();

        int quantity = getQuantity();
        quantity += 1;
        quantidadeInput.setText(String.valueOf(quantity));
    }

    /**
     * Because the text watcher rolls back values below 1, stepping from 1 to 0 restores "1" and
     * shows the minimum message. The negative check covers text that parses to 0, which would
     * otherwise become -1.
     */
    private void applyDecrement() {
        quantidadeInput.requestFocus();

        int quantity = getQuantity();
        quantity -= 1;
        if (quantity < 0) {
            return;
        }
        quantidadeInput.setText(String.valueOf(quantity));
    }

    /**
     * Warns when the value is under 1 but returns false, so the editor's default action still
     * runs.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (getQuantity() < 1) {
            DialogHelper.showMessage(this,
                    getString(R.string.msg_quantidade_abaixo_minimo, "1"), false);
        }
        return false;
    }

    private void onPhotoClick(View v) {
        Intent i = new Intent(this, MediaSliderActivity.class);
        i.putExtra("KEY_PRODUTO_CODPROD", produto.getCODPROD());
        startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_informar_quantidade_item_garantia);

        Intent intent = getIntent();
        itemTroca = intent.getParcelableExtra("KEY_ITEM_SELECIONADO");

        // The product code comes from the KEY_PRODUTO_CODPROD extra; a database error is logged.
        try {
            produto = ProdutoDao.getInstance().queryForId(intent.getStringExtra("KEY_PRODUTO_CODPROD"));
        } catch (SQLException e) {
            AppLogger.logException("Erro ao acessar BD.", e);
        }

        TextView descricaoLabel = findViewById(R.id.descricaoLabel);
        descricaoLabel.setText(produto.getDSCPRODRESUMIDO());

        TextView codigoLabel = findViewById(R.id.codigoLabel);
        codigoLabel.setText(produto.getCODPROD());

        TextView pesoLabel = findViewById(R.id.pesoLabel);
        pesoLabel.setText(String.valueOf(produto.getPESOLIQUIDO()));

        quantidadeInput = findViewById(R.id.quantidadeInput);
        quantidadeInput.setOnEditorActionListener(this::onEditorAction);
        // Restores the previous text whenever the quantity drops below 1
        quantidadeInput.addTextChangedListener(new TextWatcher() {

            // Text captured just before each change and used as the rollback value.
            private String previousText;

            // Set while the revert itself is changing the text.
            private boolean reverting;

            // Without the reverting flag, the setText below would fire this watcher again while
            // rolling back. Clearing the field also parses as 0, so it is rolled back too.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!reverting && getQuantity() < 1) {
                    reverting = true;
                    quantidadeInput.setText(previousText);
                    reverting = false;
                    String msg = getString(R.string.msg_quantidade_abaixo_minimo, "1");
                    DialogHelper.showMessage(ConfirmarItemDeixarGarantiaActivity.this, msg, false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                previousText = s.toString();
            }

            // Cleared once a change completes; beforeTextChanged sets it again for the next edit.
            @Override
            public void afterTextChanged(Editable s) {
                previousText = null;
            }
        });

        // The thumbnail becomes clickable only when one exists for the product. A click opens the
        // media slider with the same product code extra this activity reads.
        Bitmap thumbnail = ImageUtils.getInstance().loadThumbnail(produto.getCODPROD());
        if (thumbnail != null) {
            ImageView thumbnailField = findViewById(R.id.thumbnailField);
            thumbnailField.setImageBitmap(thumbnail);
            thumbnailField.setOnClickListener(this::onPhotoClick);
        }

        ImageView incrementButton = findViewById(R.id.incrementButton);
        incrementButton.setOnClickListener(this::onIncrementClick);

        ImageView decrementButton = findViewById(R.id.decrementButton);
        decrementButton.setOnClickListener(this::onDecrementClick);

        Button okButton = findViewById(R.id.okButton);
        okButton.setOnClickListener(this::onConfirmClick);

        // Prefills only when the item already exchanges this product. The int cast drops any
        // fraction, so 2.0 shows as "2".
        if (itemTroca != null && produto != null && produto.getCODPROD().equals(itemTroca.getCODPROD_TROCA())) {
            quantidadeInput.setText(String.valueOf((int) itemTroca.getQUANTIDADE_TROCA()));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.confirmar_item, menu);
        return true;
    }

    /**
     * The menu confirm action runs the same validation as the OK button.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_item_confirm) {
            confirmItem();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
