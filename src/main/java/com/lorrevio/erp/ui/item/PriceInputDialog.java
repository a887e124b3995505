/*
 * Shows a title-less dialog for entering a product's unit price for a client, validates the price,
 * and passes it to a PriceSelectionListener. Callers chain setListener and setInitialPrice, then
 * call show, which builds a fresh dialog; the initial price is read only at that point. When the
 * user accepts, confirmPrice runs the company's price rules and leaves the dialog open with a
 * message if any rule rejects the price.
 */
package com.lorrevio.erp.ui.item;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lorrevio.erp.App;
import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.TBCLI;
import com.lorrevio.erp.db.model.TBPDT;

import app.util.DecimalTextWatcher;
import app.util.DialogHelper;
import app.util.FormatUtils;

public class PriceInputDialog {
	private final Context activity;
	private final TBCLI client;
	private final TBPDT product;
	private PriceSelectionListener listener;
	private double initialPrice;

	public PriceInputDialog(Activity activity, TBCLI client, TBPDT product) {
		this.activity = activity;
		this.client = client;
		this.product = product;
	}

	/**
	 * Parses using the unit-value decimal count from the device configuration; each rejection
	 * returns before dismiss so the user can correct the value. Equal values fail: with a cost of
	 * 10.00, a price of 10.00 is rejected and 10.01 passes.
	 */
	private void confirmPrice(EditText priceEdit, AlertDialog dialog, View view) {
		double price = DecimalTextWatcher.parseScaled(priceEdit.getText().toString(), App.getPdaConfig().getPDA_VALUNIT_CD());
		if (price <= 0) {
			DialogHelper.showMessage((Activity) activity, activity.getString(R.string.invalid_price), false);
			return;
		}

		if (App.getCompanyConfig().isVENDER_ACIMA_CUSTO() && price <= product.getCUSTO()) {
			DialogHelper.showMessageRes((Activity) activity, R.string.cannot_sell_below_cost, false);
			return;
		}

		if (App.getCompanyConfig().isVENDER_ACIMA_VALOR()) {
			double minPrice;
			// The in-state final value applies when the device UF matches the client's ENDUF1
			// ignoring case; otherwise, including when the device UF is null, the out-of-state
			// value applies.
			if (App.getPdaConfig().getUF() != null && App.getPdaConfig().getUF().equalsIgnoreCase(client.getENDUF1())) {
				minPrice = product.getVALORFINALDENTRO();
			} else {
				minPrice = product.getVALORFINALFORA();
			}

			if (price <= minPrice) {
				DialogHelper.showMessageRes((Activity) activity, R.string.cannot_sell_below_value, false);
				return;
			}
		}

		dialog.dismiss();
		if (listener != null) {
			listener.onPriceSelected(price);
		}
	}

	private static void cancelDialog(AlertDialog dialog, View view) {
		dialog.dismiss();
	}

	protected AlertDialog createDialog() {
		AlertDialog dialog = new AlertDialog.Builder(activity).create();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = dialog.getWindow();
		if (window != null) {
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}

		View view = View.inflate(activity, R.layout.dialog_enter_value, null);

		final EditText edtPrice = view.findViewById(R.id.edit_value);
		edtPrice.setHint(FormatUtils.formatUnitValue(0.0));
		// The watcher is attached before the initial text is set so that text also passes through
		// it, using the same decimal count confirmPrice parses with.
		edtPrice.addTextChangedListener(new DecimalTextWatcher(edtPrice, App.getPdaConfig().getPDA_VALUNIT_CD()));
		edtPrice.setText(FormatUtils.formatUnitValue(initialPrice));

		TextView btnAccept = view.findViewById(R.id.button_accept);
		btnAccept.setOnClickListener(v -> confirmPrice(edtPrice, dialog, v));
		TextView btnCancel = view.findViewById(R.id.button_cancel);
		btnCancel.setOnClickListener(v -> cancelDialog(dialog, v));

		dialog.setView(view);
		return dialog;
	}

	public PriceInputDialog setListener(PriceSelectionListener listener) {
		this.listener = listener;
		return this;
	}

	public PriceInputDialog setInitialPrice(double initialPrice) {
		this.initialPrice = initialPrice;
		return this;
	}

	/**
	 * Avoids attaching a dialog window to an activity that is closing.
	 */
	public void show() {
		if (!((Activity) activity).isFinishing()) {
			AlertDialog dialog = createDialog();
			dialog.show();
		}
	}

	/**
	 * Callback raised when user chooses a price
	 */
	public interface PriceSelectionListener {
		/**
		 * Called when a price is chosen.
		 *
		 * @param price Chosen price
		 */
		void onPriceSelected(double price);
	}
}
