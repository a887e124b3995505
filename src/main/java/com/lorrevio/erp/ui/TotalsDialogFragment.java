/*
 * Shows order totals in a dialog built from the dialog_totals layout. newInstance stores six
 * already formatted strings in the fragment's arguments. onCreateDialog reads them back by the
 * same keys and inserts each into a currency or percent format resource. The fragment is added
 * through its own transaction, so it can be shown even after state is saved.
 */
package com.lorrevio.erp.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lorrevio.erp.R;

public class TotalsDialogFragment extends DialogFragment {

    /**
     * The values travel as strings, so callers format the numbers. The arguments Bundle also lets
     * the fragment rebuild its content after being recreated.
     */
    public static TotalsDialogFragment newInstance(String valorTotal, String valorTotalComImposto,
                                                   String percImpostoTotal, String valorIpiTotal,
                                                   String valorIcmrTotal, String valorIcmrFcpTotal) {
        TotalsDialogFragment dialogFragment = new TotalsDialogFragment();

        Bundle args = new Bundle();
        args.putString("key_valor_total", valorTotal);
        args.putString("key_valor_total_com_imposto", valorTotalComImposto);
        args.putString("key_perc_imposto_total", percImpostoTotal);
        args.putString("key_valor_ipi_total", valorIpiTotal);
        args.putString("key_valor_icmr_total", valorIcmrTotal);
        args.putString("key_valor_icmr_fcp_total", valorIcmrFcpTotal);
        dialogFragment.setArguments(args);

        return dialogFragment;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Intentionally skips the superclass implementation
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View layout = View.inflate(getContext(), R.layout.dialog_totals, null);

        TextView textView = (TextView) layout.findViewById(R.id.totals_valor_total);
        // Each value is inserted into the format_currency template with String.format. A key
        // missing from the arguments formats as the text "null".
        textView.setText(String.format(getString(R.string.format_currency), getArguments().getString("key_valor_total")));

        textView = (TextView) layout.findViewById(R.id.totals_valor_total_com_imposto);
        textView.setText(String.format(getString(R.string.format_currency), getArguments().getString("key_valor_total_com_imposto")));

        textView = (TextView) layout.findViewById(R.id.totals_perc_imposto);
        // The tax percentage is the only value that uses format_percent instead of the currency
        // format.
        textView.setText(String.format(getString(R.string.format_percent), getArguments().getString("key_perc_imposto_total")));

        textView = (TextView) layout.findViewById(R.id.totals_valor_ipi);
        textView.setText(String.format(getString(R.string.format_currency), getArguments().getString("key_valor_ipi_total")));

        textView = (TextView) layout.findViewById(R.id.totals_valor_icmr);
        textView.setText(String.format(getString(R.string.format_currency),
                getArguments().getString("key_valor_icmr_total")));

        textView = (TextView) layout.findViewById(R.id.totals_valor_icmr_fcp);
        textView.setText(String.format(getString(R.string.format_currency),
                getArguments().getString("key_valor_icmr_fcp_total")));

        final AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setView(layout);
        return dialog.create();
    }

    @Override
    public void onDestroyView() {
        // For a retained instance, clearing the dismiss message keeps the dialog from sending its
        // dismiss notification when the view is torn down, for example on a configuration change.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        // The fragment is added under the fixed tag "tag_dialog_fragment" instead of the tag
        // argument. commitAllowingStateLoss allows showing it after the host's state has been
        // saved.
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(this, "tag_dialog_fragment");
        transaction.commitAllowingStateLoss();
    }
}
