/*
 * Lets the user add or edit one scrap item (TBPEDITEM_SUC) and returns the whole item list to the
 * caller. onCreate reads the price table, payment method, client, current list and any item under
 * edit from intent extras, loads the product, campaign and applicable campaigns through the DAOs,
 * and wires the views. The selected campaign held in campanha is read by the quantity watcher, the
 * editor action, the step buttons and confirmar: it sets the minimum quantity and caps the unit
 * value. confirmar checks quantity, multiple of QTDMIN, campaign, maximum and minimum value in
 * that order, then sets RESULT_OK with the list under KEY_SUCATAS_CONFIRMADAS and finishes.
 */
package com.lorrevio.erp.ui.sucata.pedido;

import app.pricing.PriceCalculator;

import app.dao.PaymentMethodDao;
import app.dao.ProductCampaignDao;
import app.dao.ProdutoDao;
import app.dao.ClienteDao;
import app.dao.CampaignDao;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.TBCAMP;
import com.lorrevio.erp.db.model.TBCLI;
import com.lorrevio.erp.db.model.TBFMAPAG;
import com.lorrevio.erp.db.model.TBPDT;
import com.lorrevio.erp.db.model.TBPDTCAM;
import com.lorrevio.erp.db.model.TBPEDITEM_SUC;
import com.lorrevio.erp.db.model.TBVEN_TP;
import com.lorrevio.erp.ui.widget.mediaslider.MediaSliderActivity;

import app.adapter2.CampaignItemAdapter;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import app.util.DialogHelper;
import app.util.KeyboardUtils;
import app.util.ImageUtils;
import app.util.DecimalTextWatcher;
import app.util.StringMasks;
import app.util.FormatUtils;
import app.util.ActivityUtils;

public class ConfirmarSucataActivity extends AppCompatActivity {

	private TBCLI cliente;
	private TBVEN_TP tabelaPreco;
	/**
	 * The list sent back to the caller; a new item is appended and an edited one replaces its
	 * entry.
	 */
	private ArrayList sucatas;
	private TBPDTCAM campanha;
	private TBPDT produto;
	/**
	 * Non-null only when editing; confirmar finds its entry with indexOf, so it must match an
	 * element of sucatas.
	 */
	private TBPEDITEM_SUC sucataEditada;
	private List campanhas;
	private EditText valorEdit;
	private EditText quantidadeEdit;
	private CheckBox pendenteCheckBox;
	private TextView campanhaText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirmar_sucata);

		Intent intent = getIntent();

		// Used only to compute the list price that caps the unit value in confirmar.
		tabelaPreco = intent.getParcelableExtra("KEY_TABELA_PRECO_VENDEDOR");

		TBFMAPAG formaPagamento;

		try {

			// A missing extra falls back to id 0; the result, possibly null, is only passed on to
			// findApplicable.
			long formaId = intent.getLongExtra("KEY_FORMA_PAGAMENTO_ID", 0L);
			formaPagamento = (TBFMAPAG) PaymentMethodDao.getInstance().queryForId(formaId);

		} catch (SQLException e) {
			FirebaseCrashlytics.getInstance().recordException(e);
			formaPagamento = null;
		}

		try {

			long id = intent.getLongExtra("KEY_CLIENTE_ID", 0L);
			cliente = (TBCLI) ClienteDao.getInstance().queryForId(id);

		} catch (SQLException e) {
			FirebaseCrashlytics.getInstance().recordException(e);
			cliente = null;
		}

		sucatas = intent.getParcelableArrayListExtra("KEY_SUCATAS_CONFIRMADAS");

		if (sucatas == null) {

			sucatas = new ArrayList<TBPEDITEM_SUC>();
		}

		sucataEditada = intent.getParcelableExtra("KEY_SUCATA_CONFIRMADA");

		// When editing, product and campaign come from the saved item; a failed lookup is only
		// logged and leaves the field null.
		if (sucataEditada != null) {

			try {

				produto = (TBPDT) ProdutoDao.getInstance().queryForId(sucataEditada.getCODPROD());

			} catch (SQLException e) {
				FirebaseCrashlytics.getInstance().recordException(e);
			}

			try {

				campanha = (TBPDTCAM) ProductCampaignDao.getInstance().queryForId(sucataEditada.getPRODCAMPAID());

			} catch (SQLException e) {
				FirebaseCrashlytics.getInstance().recordException(e);
			}
		}

		// Falls back to KEY_PRODUTO_CODPROD when not editing or when the edited item's product
		// wasn't found; the code below reads produto without a null check, so one of the two
		// lookups must find it.
		if (produto == null) {

			try {

				String codigo = intent.getStringExtra("KEY_PRODUTO_CODPROD");
				produto = (TBPDT) ProdutoDao.getInstance().queryForId(codigo);

			} catch (SQLException e) {
				FirebaseCrashlytics.getInstance().recordException(e);
			}
		}

		valorEdit = (EditText) findViewById(R.id.confirmar_sucata_edt_valor);
		valorEdit.setHint(FormatUtils.formatUnitValue(0.00D));
		valorEdit.addTextChangedListener(new DecimalTextWatcher(valorEdit));
		((TextView) findViewById(R.id.confirmar_sucata_txt_descricao)).setText(produto.getDSCPRODRESUMIDO());
		((TextView) findViewById(R.id.confirmar_sucata_lbl_codigo)).setText(produto.getCODPROD());
		((TextView) findViewById(R.id.confirmar_sucata_txt_peso)).setText(String.valueOf(produto.getPESOLIQUIDO()));

		quantidadeEdit = (EditText) findViewById(R.id.confirmar_sucata_edt_quantidade);

		quantidadeEdit.setOnEditorActionListener(this::onQuantidadeEditorAction);

		quantidadeEdit.addTextChangedListener(new TextWatcher() {

			// previousText is captured before each change so that an invalid quantity can be put
			// back.
			private String previousText;
			// Guards against re-entry, since the setText that restores the old text fires this
			// watcher again.
			private boolean restaurando;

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

				// An empty field is let through so the user can clear it before typing a new
				// value.
				if (restaurando || TextUtils.isEmpty(s)) {
					return;
				}

				double quantidade = getQuantidade();

				// Without a campaign the minimum is 1; with one it is the campaign's QUANTIDADE,
				// e.g. 10 rejects any value below 10 and restores the previous text.
				if (campanha == null && quantidade < 1D) {

					restaurando = true;
					quantidadeEdit.setText(previousText);
					restaurando = false;

					String mensagem = getString(R.string.quantidade_minima, FormatUtils.formatCurrency(1D));
					DialogHelper.showMessage(ConfirmarSucataActivity.this, mensagem, false);

				} else if (campanha != null && quantidade < campanha.getQUANTIDADE()) {

					restaurando = true;
					quantidadeEdit.setText(previousText);
					restaurando = false;

					String mensagem = getString(R.string.quantidade_minima_campanha, FormatUtils.formatCurrency(campanha.getQUANTIDADE()));
					DialogHelper.showMessage(ConfirmarSucataActivity.this, mensagem, false);
				}
			}
		});
		pendenteCheckBox = (CheckBox) findViewById(R.id.confirmar_sucata_chk_pendente);

		// The photo opens the media slider only when a thumbnail could be loaded.
		Bitmap imagem = ImageUtils.getInstance().loadThumbnail(produto.getCODPROD());

		if (imagem != null) {
			ImageView imageView = (ImageView) findViewById(R.id.confirmar_sucata_img_foto);
			imageView.setImageBitmap(imagem);
			imageView.setOnClickListener(this::abrirMidia);
		}

		((ImageView) findViewById(R.id.confirmar_sucata_img_mais)).setOnClickListener(this::onIncrementClick);
		((ImageView) findViewById(R.id.confirmar_sucata_img_menos)).setOnClickListener(this::onDecrementClick);
		((Button) findViewById(R.id.confirmar_sucata_btn_confirmar)).setOnClickListener(this::onConfirmClick);
		((Button) findViewById(R.id.confirmar_sucata_btn_cancelar)).setOnClickListener(this::onVoltarClick);

		try {

			// On error campanhas stays null; the dialog adapter then gets null and
			// onCampanhaSelected ignores clicks.
			campanhas = ProductCampaignDao.getInstance().findApplicable(cliente, produto, formaPagamento);

		} catch (SQLException e) {
			FirebaseCrashlytics.getInstance().recordException(e);
			campanhas = null;
		}

		campanhaText = (TextView) findViewById(R.id.confirmar_sucata_txt_campanha);
		campanhaText.setOnClickListener(this::onCampanhaClick);

		// The campaign dialog opens at start unless an edited item already has a campaign.
		if (sucataEditada == null || campanha == null) {

			mostrarCampanhas();
		}

		if (sucataEditada != null) {

			if (campanha != null) {
				// Must run before the quantity is set below, because selecionarCampanha overwrites
				// the field with the campaign minimum.
				selecionarCampanha(campanha);
			}

			valorEdit.setText(FormatUtils.formatUnitValue(sucataEditada.getVALORUNIT()));
			quantidadeEdit.setText(FormatUtils.formatCurrency(sucataEditada.getQUANTIDADE()));
			pendenteCheckBox.setChecked(sucataEditada.isPENDENTE_SUCATA());
		}

		configurarActionBar();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.confirmar_sucata_options, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == R.id.confirmar) {
			confirmar();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	private void confirmar() {

		KeyboardUtils.hideKeyboard(this);

		// Checked before parsing, because empty text parses to 0 and would otherwise get the
		// "greater than zero" message.
		if (TextUtils.isEmpty(getQuantidadeTexto())) {

			quantidadeEdit.requestFocus();
			DialogHelper.showMessage(this, getString(R.string.quantidade_obrigatorio), false);
			return;
		}

		// Scrap is counted in whole units, so a fraction is dropped here.
		int quantidade = (int) getQuantidade();

		if (quantidade <= 0) {

			quantidadeEdit.requestFocus();
			DialogHelper.showMessage(this, getString(R.string.quantidade_deve_ser_maior_que_zero), false);
			return;
		}

		// Both sides are scaled by 1000 and rounded so that fractional minimums compare as whole
		// numbers: QTDMIN 0.5 gives 500 and quantity 3 gives 3000, remainder 0, accepted; QTDMIN 2
		// gives 2000, remainder 1000, rejected.
		if (Math.rint(quantidade * 1000) % Math.rint(produto.getQTDMIN() * 1000D) != 0D) {

			quantidadeEdit.requestFocus();
			DialogHelper.showMessage(this, getString(R.string.quantidade_multipla_minima, produto.getDSCPRODRESUMIDO()), false);
			return;
		}

		// The typed value is read as cents: the last two digits become the decimals
		String valorText = StringMasks.digitsAndDots(valorEdit.getText().toString());

		// Digits "5" become "0.05", "50" become "0.50" and "1234" become "12.34".
		switch (valorText.length()) {

			case 0:

				valorText = "0.00";
				break;

			case 1:

				valorText = "0.0" + valorText;
				break;

			case 2:

				valorText = "0." + valorText;
				break;

			default:

				valorText = valorText.substring(0, valorText.length() - 2) + "." + valorText.substring(valorText.length() - 2);
		}

		// Unparseable text becomes 0, which the 0.01 check further down rejects.
		double valor = FormatUtils.parseDoubleOr(valorText, 0D);

		// The campaign is required only after the quantity checks pass, since its discount sets
		// the maximum value.
		if (campanha == null) {

			DialogHelper.showMessageRes(this, R.string.selecione_campanha, false);
			return;
		}

		final double valorSugerido = PriceCalculator.getListPrice(produto, tabelaPreco, cliente, false, null);

		// The maximum is the list price less the campaign's DESCONTO percent, both rounded to
		// cents: price 200.00 with DESCONTO 15 allows at most 170.00, so 170.01 is rejected.
		if (valor > FormatUtils.roundTo2Decimals(valorSugerido - FormatUtils.roundTo2Decimals(campanha.getDESCONTO()) / 100D * valorSugerido)) {

			valorEdit.requestFocus();
			DialogHelper.showMessage(this, getString(R.string.sucata_valor_acima_campanha, FormatUtils.formatCurrency(valor)), false);
			return;
		}

		if (valor < 0.01D) {

			valorEdit.requestFocus();
			DialogHelper.showMessage(this, getString(R.string.sucata_valor_abaixo_minimo, FormatUtils.formatCurrency(valor)), false);
			return;
		}

		TBPEDITEM_SUC sucata = new TBPEDITEM_SUC();
		sucata.setCODPROD(produto.getCODPROD());
		sucata.setQUANTIDADE(quantidade);
		sucata.setVALORUNIT(valor);
		// Totals are quantity times unit values: 3 units at 12.34 give 37.02, and weight is
		// PESOLIQUIDO times 3.
		sucata.setVALORTOTAL((double) quantidade * valor);
		sucata.setPESOUNIT(produto.getPESOLIQUIDO());
		sucata.setPESOTOTAL(produto.getPESOLIQUIDO() * (double) quantidade);
		sucata.setPENDENTE_SUCATA(pendenteCheckBox.isChecked());
		sucata.setPRODCAMPAID(campanha.getPRODCAMPAID());

		// Replacing at the same index keeps the edited item's position in the list.
		if (sucataEditada == null) {

			sucatas.add(sucata);
		} else {

			sucatas.set(sucatas.indexOf(sucataEditada), sucata);
		}

		Intent intent = new Intent();
		intent.putParcelableArrayListExtra("KEY_SUCATAS_CONFIRMADAS", sucatas);
		setResult(RESULT_OK, intent);
		finish();
	}

	private void selecionarCampanha(TBPDTCAM prodcamp) {

		// Set before the text change so the quantity watcher checks the new value against this
		// campaign's minimum, which it then meets.
		campanha = prodcamp;

		quantidadeEdit.setText(FormatUtils.formatCurrency(prodcamp.getQUANTIDADE()));

		TBCAMP tbcamp;

		try {

			tbcamp = (TBCAMP) CampaignDao.getInstance().queryForId(prodcamp.getIDCAMPANHA());

		} catch (SQLException e) {
			FirebaseCrashlytics.getInstance().recordException(e);
			tbcamp = null;
		}

		// Without a TBCAMP record the label shows only the campaign id and the pending box stays
		// usable.
		if (tbcamp == null) {

			campanhaText.setText(getString(R.string.lbl_campanha, String.valueOf(prodcamp.getIDCAMPANHA())));
			pendenteCheckBox.setEnabled(true);
		} else {

			campanhaText.setText(getString(R.string.lbl_campanha, prodcamp.getIDCAMPANHA() + " - " + tbcamp.getDSCCAMPANHA()));

			// Campaign types 2, 3 and 4 force the pending box unchecked and disabled; any other
			// type enables it again.
			if (tbcamp.getCODTIPOSUCATA() == 2 || tbcamp.getCODTIPOSUCATA() == 3 || tbcamp.getCODTIPOSUCATA() == 4) {

				pendenteCheckBox.setChecked(false);
				pendenteCheckBox.setEnabled(false);
			} else {

				pendenteCheckBox.setEnabled(true);
			}
		}
	}

	private void mostrarCampanhas() {

		View campanhasLayout = View.inflate(getApplicationContext(), R.layout.dialog_list_campanhas, null);
		((TextView) campanhasLayout.findViewById(R.id.campanhas_produto)).setText(produto.getDSCPRODRESUMIDO());
		ListView listView = (ListView) campanhasLayout.findViewById(R.id.campanhas_list);
		listView.setEmptyView(campanhasLayout.findViewById(R.id.campanhas_empty));

		// A new dialog is built on each call; tapping an entry selects it and dismisses the
		// dialog, and the empty view shows when there are no campaigns.
		final AlertDialog alert = new AlertDialog.Builder(this).create();
		alert.setTitle(R.string.campanhas_titulo);
		listView.setAdapter(new CampaignItemAdapter(this, campanhas));
		listView.setOnItemClickListener((parent, v, position, id)
				-> onCampanhaSelected(alert, parent, v, position, id));
		alert.setView(campanhasLayout);
		alert.show();
	}

	private void configurarActionBar() {

		ActionBar actionBar = getSupportActionBar();

		if (actionBar != null) {

			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setDisplayShowCustomEnabled(true);
			actionBar.setCustomView(R.layout.actionbar_confirmar_sucata);

			View view = actionBar.getCustomView();

			String titulo = sucataEditada == null
					? getString(R.string.lancar_sucata)
					: getString(R.string.editar_sucata);

			((TextView) view.findViewById(R.id.titulo)).setText(titulo);

			// The totals in the action bar are filled once here with zero amounts.
			String valorTotal = FormatUtils.formatCurrency(0D);
			((TextView) view.findViewById(R.id.valorTotal)).setText(getString(R.string.label_total, valorTotal));

			String valorCampanha = FormatUtils.formatCurrency(0D);
			((TextView) view.findViewById(R.id.valorCampanha)).setText(getString(R.string.sucata_valor_campanha, valorCampanha));
		}
	}

	private double getQuantidade() {

		// Read as the decimal text that formatCurrency writes ("1.000,50"); text that doesn't
		// parse counts as 0.
		return FormatUtils.parseDoubleOr(getQuantidadeTexto(), 0D);
	}

	private String getQuantidadeTexto() {

		// Trimmed so that a field holding only spaces counts as empty in confirmar.
		return quantidadeEdit.getText().toString().trim();
	}

	private void onVoltarClick(View view) {

		ActivityUtils.finishActivity(this);
	}

	private void onConfirmClick(View view) {

		confirmar();
	}

	private void onIncrementClick(View view) {

		incrementarAsync();
	}

	private void onDecrementClick(View view) {

		decrementarAsync();
	}

	private void onCampanhaClick(View view) {

		mostrarCampanhas();
	}

	/**
	 * Unlike the watcher, this only warns and keeps the text; a valid quantity is rewritten in
	 * formatCurrency form, and returning false lets the default editor action still run.
	 */
	private boolean onQuantidadeEditorAction(TextView v, int actionId, KeyEvent event) {

		double quantidade = getQuantidade();

		if (campanha == null && quantidade < 1D) {

			String mensagem = getString(R.string.quantidade_minima, FormatUtils.formatCurrency(1D));
			DialogHelper.showMessage(this, mensagem, false);

		} else if (campanha != null && quantidade < campanha.getQUANTIDADE()) {

			String mensagem = getString(R.string.quantidade_minima_campanha, FormatUtils.formatCurrency(campanha.getQUANTIDADE()));
			DialogHelper.showMessage(this, mensagem, false);

		} else {

			quantidadeEdit.setText(FormatUtils.formatCurrency(quantidade));
		}

		return false;
	}

	private void incrementarAsync() {

		// Click handlers already run on the UI thread, so runOnUiThread executes the step at once.
		runOnUiThread(this::incrementarQuantidade);
	}

	private void decrementarAsync() {

		runOnUiThread(this::decrementarQuantidade);
	}

	private void abrirMidia(View view) {

		Intent intent = new Intent(this, MediaSliderActivity.class);
		intent.putExtra("KEY_PRODUTO_CODPROD", produto.getCODPROD());
		startActivity(intent);
	}

	private void onCampanhaSelected(AlertDialog alert, AdapterView<?> parent, View view, int position, long id) {

		if (campanhas == null || campanhas.isEmpty()) {

			return;
		}

		// Compared by identity, so picking the object already selected keeps the typed quantity
		// instead of resetting it to the campaign minimum.
		if (campanha != campanhas.get(position)) {

			selecionarCampanha((TBPDTCAM) campanhas.get(position));
		}

		alert.dismiss();
	}

	private void incrementarQuantidade() {

		quantidadeEdit.requestFocus();

		// Steps by the product's QTDMIN, e.g. 10 with QTDMIN 5 becomes 15; setText then passes the
		// new text through the quantity watcher.
		double quantidade = getQuantidade() + produto.getQTDMIN();

		quantidadeEdit.setText(FormatUtils.formatCurrency(quantidade));
	}

	private void decrementarQuantidade() {

		quantidadeEdit.requestFocus();

		double quantidade = getQuantidade() - produto.getQTDMIN();

		// A step that would go below zero is ignored and leaves the field unchanged.
		if (quantidade < 0D) {

			return;
		}

		// With campaign minimum 10 and QTDMIN 5, 12 would become 7, so the message shows and the
		// field keeps 12; without a campaign a result below 1 is written and then reverted by the
		// watcher.
		if (campanha != null && quantidade < campanha.getQUANTIDADE()) {

			String mensagem = getString(R.string.quantidade_minima_campanha, FormatUtils.formatCurrency(campanha.getQUANTIDADE()));
			DialogHelper.showMessage(this, mensagem, false);

		} else {

			quantidadeEdit.setText(FormatUtils.formatCurrency(quantidade));
		}
	}
}
