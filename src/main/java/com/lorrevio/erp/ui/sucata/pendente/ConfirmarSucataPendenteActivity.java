/*
 * Edits one scrap detail for a pending scrap record. It reads the scrap record, the list of
 * already confirmed details and, when editing, the detail itself from the starting intent. It then
 * loads the product from the detail's product code or, failing that, from a product code extra.
 * The quantity field is guarded by an editor action listener and a text watcher, and the plus and
 * minus buttons step it. Confirming, from the button or the action bar item, validates the
 * quantity, fills the detail from the scrap record and product, inserts or replaces it in the
 * list, saves the whole list and returns the scrap record and list to the caller as an OK result.
 */
package com.lorrevio.erp.ui.sucata.pendente;

import app.dao.BranchDetailDao;
import app.dao.ProdutoDao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.TBPDT;
import com.lorrevio.erp.db.model.TBSUC;
import com.lorrevio.erp.db.model.TBSUC_DET;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

import app.util.ActivityUtils;
import app.util.AppLogger;
import app.util.DialogHelper;
import app.util.FormatUtils;
import app.util.KeyboardUtils;

/*
 * Lets the user enter the quantity of a scrap product and adds it to the confirmed scrap list.
 */
public class ConfirmarSucataPendenteActivity extends AppCompatActivity
{
    /**
     * Pending scrap record from KEY_SUCATA; its code and item number are copied into the detail
     * when it is confirmed.
     */
    private TBSUC sucata;
    /**
     * Product being scrapped; its code and net weight fill the labels and the saved detail.
     */
    private TBPDT product;
    /**
     * Confirmed TBSUC_DET entries shared with the caller; an empty list is used when the extra is
     * missing, and the list is changed in place and sent back in the result.
     */
    private ArrayList confirmedSucatas;
    private TextView totalLabel;
    /**
     * Non-null only when an existing detail is being edited; it decides the product lookup, the
     * title, the initial quantity and whether confirmSucata keeps the detail's SEQ.
     */
    private TBSUC_DET confirmedDetail;
    private EditText quantityInput;

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.activity_sucata_confirmar);
        final Intent intent = getIntent();
        this.sucata = intent.getParcelableExtra("KEY_SUCATA");
        this.confirmedSucatas = intent.getParcelableArrayListExtra("KEY_SUCATAS_CONFIRMADAS");

        if (this.confirmedSucatas == null)
        {
            this.confirmedSucatas = new ArrayList();
        }

        this.confirmedDetail = intent.getParcelableExtra("KEY_SUCATA_CONFIRMADA");
        if (this.confirmedDetail != null)
        {
            try
            {
                this.product = (TBPDT) ProdutoDao.getInstance().queryForId(this.confirmedDetail.getCODPROD_SUCATA());
            }
            catch (SQLException sqlex)
            {
                AppLogger.logException("Erro ao acessar BD.", sqlex);
            }
        }
        // This is also reached when the detail's product lookup failed or found nothing, so the
        // product code extra is the fallback.
        if (this.product == null)
        {
            try
            {
                this.product = (TBPDT) ProdutoDao.getInstance().queryForId(intent.getStringExtra("KEY_PRODUTO_CODPROD"));
            }
            catch (SQLException sqlex)
            {
                AppLogger.logException("Erro ao acessar BD.", sqlex);
            }
        }

        ((TextView) findViewById(R.id.label_codprod)).setVisibility(View.GONE);
        ((EditText) findViewById(R.id.input_codprod)).setVisibility(View.GONE);
        // The product is already fixed from the intent, so the code entry and the product picker
        // are hidden.
        findViewById(R.id.button_select_product_codprod).setVisibility(View.GONE);

        ((TextView) findViewById(R.id.label_dscprodresumido)).setText(this.product.getDSCPRODRESUMIDO());
        ((TextView) findViewById(R.id.label_codprod_valor)).setText(this.product.getCODPROD());
        ((TextView) findViewById(R.id.label_peso)).setText(String.valueOf(this.product.getPESOLIQUIDO()));

        this.quantityInput = findViewById(R.id.input_quantidade_produto);
        this.quantityInput.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event)
            {
                // getQuantity falls back to 0 for text it cannot parse, so an empty or non-numeric
                // field also gets the minimum message.
                final double quantidade = getQuantity();
                if (quantidade < 1)
                {
                    final String error =
                            getString(R.string.javascript_dscerr_minimo_barra, FormatUtils.formatCurrency(1));
                    DialogHelper.showMessage(ConfirmarSucataPendenteActivity.this, error, false);
                }
                else
                {
                    // A valid entry is rewritten in currency format, and this setText passes
                    // through the text watcher below.
                    ConfirmarSucataPendenteActivity.this.quantityInput.setText(FormatUtils.formatCurrency(quantidade));
                }
                // Returning false leaves the action unconsumed, so the keyboard's default handling
                // still runs.
                return false;
            }
        });
        this.quantityInput.addTextChangedListener(new TextWatcher()
        {
            // Field text captured just before each edit, used to undo an edit that drops the
            // quantity below one.
            private String previousText;
            // Set while the watcher writes previousText back, so the nested onTextChanged call
            // returns early instead of checking again.
            private boolean restoring;

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after)
            {
                this.previousText = s.toString();
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count)
            {
                // Quantities below one are rejected and the previous text is restored
                if (this.restoring)
                {
                    return;
                }
                final int quantity = getQuantity();
                if (quantity < 1)
                {
                    this.restoring = true;
                    ConfirmarSucataPendenteActivity.this.quantityInput.setText(this.previousText);
                    this.restoring = false;
                    final String error = getString(R.string.javascript_dscerr_minimo_barra, FormatUtils.formatCurrency(1));
                    DialogHelper.showMessage(ConfirmarSucataPendenteActivity.this, error, false);
                }
            }

            @Override
            public void afterTextChanged(final Editable s)
            {
                // previousText only has to live for the edit in progress.
                this.previousText = null;
            }
        });
        ((CheckBox) findViewById(R.id.checkbox_autoincrement)).setVisibility(View.GONE);
        ((ImageView) findViewById(R.id.label_read_barcode)).setVisibility(View.GONE);
        ((ImageView) findViewById(R.id.button_increase)).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                increaseQuantity();
            }
        });
        ((ImageView) findViewById(R.id.button_decrease)).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                decreaseQuantity();
            }
        });
        ((Button) findViewById(R.id.button_action)).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                confirmSucata();
            }
        });
        ((Button) findViewById(R.id.button_cancel)).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ActivityUtils.finishActivity(ConfirmarSucataPendenteActivity.this);
            }
        });

        if (this.confirmedDetail != null)
        {
            // The stored quantity is truncated to a whole number, e.g. 3.0 shows as 3; the watcher
            // attached above checks this text like any other edit.
            this.quantityInput.setText(String.valueOf((int) this.confirmedDetail.getQUANTIDADE()));
        }

        // Runs after the views exist; it assigns totalLabel before updateTotal uses it.
        setupActionBar();
    }

    private void setupActionBar()
    {
        ActionBar actionbar = getSupportActionBar();
        if (actionbar != null)
        {
            actionbar.setDisplayShowTitleEnabled(false);
            actionbar.setDisplayShowCustomEnabled(true);
            actionbar.setCustomView(R.layout.lorrevio_actionbar_item_view_proximo);
            View titleView = actionbar.getCustomView();
            final TextView tit = (TextView) titleView.findViewById(R.id.lorrevio_actionbar_item_titulo);
            // The title depends on edit mode: no detail passed in means a new entry.
            if (this.confirmedDetail == null)
            {
                tit.setText(R.string.lancar_sucata);
            }
            else
            {
                tit.setText(R.string.editar_sucata);
            }
            final TextView subtitleView = (TextView) titleView.findViewById(R.id.lorrevio_actionbar_item_subtitulo);
            subtitleView.setVisibility(View.GONE);
            this.totalLabel = (TextView) titleView.findViewById(R.id.lorrevio_actionbar_item_informa_total);
            // Shows the total of the list as received, before this screen's detail is added.
            updateTotal(this.confirmedSucatas);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_lorrevio_actionbar_item_default, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        final int id = item.getItemId();
        if (id == R.id.lorrevio_actionbar_menu_proximo)
        {
            confirmSucata();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private int getQuantity()
    {
        // Trimmed field text parsed as an int with 0 as the fallback; callers treat 0 as invalid.
        return FormatUtils.parseIntOr(getQuantityText(), 0);
    }

    private String getQuantityText()
    {
        return this.quantityInput.getText().toString().trim();
    }

    private void increaseQuantity()
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Focus moves to the field, then the current value plus one is written as a whole
                // number, e.g. 4 becomes 5.
                ConfirmarSucataPendenteActivity.this.quantityInput.requestFocus();
                double currentQuantity = getQuantity();
                double quantity = currentQuantity + 1;
                ConfirmarSucataPendenteActivity.this.quantityInput.setText(String.valueOf((int) quantity));
            }
        });
    }

    private void decreaseQuantity()
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                ConfirmarSucataPendenteActivity.this.quantityInput.requestFocus();
                double currentQuantity = getQuantity();
                double quantity = currentQuantity - 1;
                // Nothing is written below zero, so 0 minus one leaves the text as it is; a result
                // of 0 is still written and then checked by the text watcher, which rejects
                // anything under one.
                if (quantity >= 0)
                {
                    ConfirmarSucataPendenteActivity.this.quantityInput.setText(String.valueOf((int) quantity));
                }
            }
        });
    }

    private void confirmSucata()
    {
        // The keyboard is closed first so the error dialogs below appear without it.
        KeyboardUtils.hideKeyboard(this);
        // Empty text is checked before parsing so it gets the required-field message rather than
        // the greater-than-zero one.
        if (TextUtils.isEmpty(getQuantityText()))
        {
            this.quantityInput.requestFocus();
            DialogHelper.showMessage(this, getString(R.string.error_field_required), false);
            return;
        }
        final int quantity = getQuantity();
        if (quantity <= 0)
        {
            this.quantityInput.requestFocus();
            DialogHelper.showMessage(this, getString(R.string.quantidade_deve_ser_maior_que_zero), false);
            return;
        }
        if (this.confirmedDetail == null)
        {
            // New details get a negative sequence below the lowest one already in the list
            this.confirmedDetail = new TBSUC_DET();
            // Starting at 0 keeps new SEQs negative: with existing SEQs 5, -1 and -3 the lowest is
            // -3 and the new detail gets -4; with an empty list it gets -1.
            int pendingId = 0;
            TBSUC_DET detail = null;
            for (final Object obj : this.confirmedSucatas)
            {
                detail = (TBSUC_DET) obj;
                if (detail.getSEQ() < pendingId)
                {
                    pendingId = detail.getSEQ();
                }
            }
            this.confirmedDetail.setSEQ(pendingId - 1);
        }
        // These fields are set on both new and edited details, so an edit also refreshes the
        // weight from the current product.
        this.confirmedDetail.setCODSUCATA(this.sucata.getCODSUCATA());
        this.confirmedDetail.setNUMITEM_PAI(this.sucata.getNUMITEM());
        this.confirmedDetail.setCODPROD_SUCATA(this.product.getCODPROD());
        this.confirmedDetail.setPESO(this.product.getPESOLIQUIDO());
        this.confirmedDetail.setQUANTIDADE(quantity);
        // contains and indexOf rely on TBSUC_DET's equals, which decides whether an edited detail
        // replaces its entry or is appended.
        if (this.confirmedSucatas.contains(this.confirmedDetail))
        {
            this.confirmedSucatas.set(this.confirmedSucatas.indexOf(this.confirmedDetail), this.confirmedDetail);
        }
        else
        {
            this.confirmedSucatas.add(this.confirmedDetail);
        }
        try
        {
            // The whole list is saved, not just this detail; a database failure is only logged and
            // the result is still returned.
            BranchDetailDao.getInstance().createOrUpdateAll(this.confirmedSucatas);
        }
        catch (SQLException sqlex)
        {
            AppLogger.logException("Erro ao acessar BD.", sqlex);
        }
        final Intent intent = new Intent();
        intent.putExtra("KEY_SUCATA", this.sucata);
        // SelecionarSucataPendenteActivity reads this list back under request code 114 to refresh
        // its list and total.
        intent.putExtra("KEY_SUCATAS_CONFIRMADAS", this.confirmedSucatas);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Sums weight times quantity over all details, in kg. Example: 2.5 × 4 plus 1.0 × 3 shows
     * 13,00 kg; a null list shows 0,00 kg.
     */
    private void updateTotal(ArrayList sucataItems)
    {
        double total = 0;
        if (sucataItems != null)
        {
            double peso, quantidade;
            TBSUC_DET item = null;
            final Iterator iterator = sucataItems.iterator();
            while (iterator.hasNext())
            {
                item = (TBSUC_DET) iterator.next();
                peso = item.getPESO();
                quantidade = item.getQUANTIDADE();
                total += peso * quantidade;
            }
        }
        this.totalLabel.setText(getString(R.string.label_total, FormatUtils.formatCurrency(total)));
    }
}
