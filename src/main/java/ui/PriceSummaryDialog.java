/*
 * Shows five price values in a dialog: unit and total prices, each with and without tax, plus the
 * tax percentage. newInstance stores the values as strings in the fragment arguments.
 * onCreateDialog reads them back and drops each one into a currency or percent format resource.
 */
package ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lorrevio.erp.R;

public class PriceSummaryDialog extends DialogFragment {
    /**
     * Values are kept as strings and only inserted into format resources, so any rounding or
     * number formatting must be done by the caller.
     */
    public static PriceSummaryDialog newInstance(String unitValue, String unitValueWithTax, String totalValue, String totalValueWithTax, String taxPercent) {
        PriceSummaryDialog priceSummaryDialog = new PriceSummaryDialog();
        Bundle bundle = new Bundle();
        bundle.putString("key_valor_unitario", unitValue);
        bundle.putString("key_valor_unitario_com_imposto", unitValueWithTax);
        bundle.putString("key_valor_total", totalValue);
        bundle.putString("key_valor_total_com_imposto", totalValueWithTax);
        bundle.putString("key_perc_imposto_total", taxPercent);
        priceSummaryDialog.setArguments(bundle);
        return priceSummaryDialog;
    }

    // Deliberately left empty.
    @Override
    public void onSaveInstanceState(Bundle bundle) {}

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        // Inflated with a null parent because the AlertDialog, not a container, hosts the view.
        View inflate = View.inflate(getActivity(), R.layout.dialog_price_summary, null);
        ((TextView)inflate.findViewById(R.id.price_summary_valor_unitario)).setText(String.format(getString(R.string.format_currency), getArguments().getString("key_valor_unitario")));
        ((TextView)inflate.findViewById(R.id.price_summary_valor_unitario_com_imposto)).setText(String.format(getString(R.string.format_currency), getArguments().getString("key_valor_unitario_com_imposto")));
        ((TextView)inflate.findViewById(R.id.price_summary_valor_total)).setText(String.format(getString(R.string.format_currency), getArguments().getString("key_valor_total")));
        ((TextView)inflate.findViewById(R.id.price_summary_valor_total_com_imposto)).setText(String.format(getString(R.string.format_currency), getArguments().getString("key_valor_total_com_imposto")));
        ((TextView)inflate.findViewById(R.id.price_summary_perc_imposto)).setText(String.format(getString(R.string.format_percent), getArguments().getString("key_perc_imposto_total")));
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(inflate);
        return builder.create();
    }

    @Override
    public void onDestroyView() {
        // The dismiss message is cleared only when a dialog exists and getRetainInstance() holds,
        // and this happens before the superclass call.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        // Replaces the standard show with a transaction that always uses the tag
        // "tag_dialog_fragment", ignoring the tag argument.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(this, "tag_dialog_fragment");
        // commitAllowingStateLoss lets the dialog be added even after the host has saved its
        // state, where commit would throw; the added fragment can then be missing if that saved
        // state is restored.
        fragmentTransaction.commitAllowingStateLoss();
    }
}
