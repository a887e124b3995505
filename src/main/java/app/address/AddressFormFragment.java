/*
 * Loads one client's two address blocks into a form inside EditClientActivity and lets the user
 * edit them. onActivityCreated runs in a fixed order: it loads the client by the intent's id,
 * builds the UF choice list, then fills the views and wires the listeners, so bindViews sees both
 * the client and the options. When a CEP field loses focus with text in it, a ViaCep lookup
 * starts, and its callback fills the matching block and closes the progress dialog through
 * postHideProgress. The save button opens a dialog whose yes button copies block one into block
 * two.
 */
package app.address;

import app.dao.ClienteDao;
import app.dao.StateDao;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.TBCLI;
import com.lorrevio.erp.db.model.TBUF;
import com.lorrevio.erp.rest.viacep.ViaCepClient;
import com.lorrevio.erp.ui.cliente.edit.EditClientActivity;

import java.sql.SQLException;
import java.util.List;

import app.progress.ProgressHelper;

import app.util.DialogHelper;
import app.util.CollectionUtils;

public class AddressFormFragment extends Fragment {

    /**
     * Null when the activity is missing or finishing, or when the query throws; bindViews then
     * leaves every field at its layout text.
     */
    private TBCLI client;
    /**
     * UF codes in the order listOrdered returns them; stays null when the query fails or returns
     * nothing, and showUfPicker then shows an error message instead of a picker.
     */
    private String[] ufOptions;

    /**
     * Created on the first showProgress and reused for every later lookup in both blocks.
     */
    private ProgressHelper progressHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_address_form, null, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both loads must finish before bindViews, which reads client to fill the fields;
        // refreshFieldStates runs last, after the fields hold their values.
        loadClient();
        loadUfOptions();
        bindViews();
        if (getActivity() != null && !getActivity().isFinishing()) {
            ((EditClientActivity) getActivity()).refreshFieldStates();
        }
    }

    private void loadClient() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            // A missing extra yields id 0, which is what the query then looks up.
            long clientId = getActivity().getIntent().getLongExtra("KEY_CLIENTE_ID", 0L);
            try {
                client = (TBCLI) ClienteDao.getInstance().queryForId(clientId);
            } catch (SQLException exception) {
                FirebaseCrashlytics.getInstance().recordException(exception);
                client = null;
            }
        }
    }

    private void loadUfOptions() {
        List<TBUF> states = null;
        try {
            states = StateDao.getInstance().listOrdered();
        } catch (SQLException ignore) {
            // On failure the exception is recorded, states stays null and ufOptions is left unset.
            FirebaseCrashlytics.getInstance().recordException(ignore);
        }
        if (!CollectionUtils.isNullOrEmpty(states)) {
            ufOptions = new String[states.size()];
            for (int i = 0; i < states.size(); i++) {
                ufOptions[i] = states.get(i).getUF();
            }
        }
    }

    private void bindViews() {
        // Both UF labels share showUfPicker, and the clicked view becomes the output, so each
        // picker writes into its own block.
        TextView tvUfAddress1 = getView().findViewById(R.id.tvUF1);
        tvUfAddress1.setOnClickListener(this::onFirstUfClick);
        TextView tvUfAddress2 = getView().findViewById(R.id.tvUF2);
        tvUfAddress2.setOnClickListener(this::onSecondUfClick);
        TextView tvSave = getView().findViewById(R.id.tv_save);
        tvSave.setOnClickListener(this::onSaveClick);

        if (client != null) {
            EditText etStreet1 = getView().findViewById(R.id.etLogradouro1);
            etStreet1.setText(client.getENDERECO1());
            EditText etHouseNum1 = getView().findViewById(R.id.etNumero1);
            etHouseNum1.setText(client.getENDNUM1());
            EditText etComplement1 = getView().findViewById(R.id.etComplemento1);
            etComplement1.setText(client.getENDCOMP1());
            EditText etDistrict1 = getView().findViewById(R.id.etBairro1);
            etDistrict1.setText(client.getENDBAIRRO1());
            EditText etCity1 = getView().findViewById(R.id.etCidade1);
            etCity1.setText(client.getENDCIDADE1());
            // An empty stored UF keeps the label's layout text rather than blanking it.
            if (!TextUtils.isEmpty(client.getENDUF1())) {
                tvUfAddress1.setText(client.getENDUF1());
            }
            EditText etCep1 = getView().findViewById(R.id.etCep1);
            etCep1.setText(client.getENDCEP1());
            EditText etPostBox1 = getView().findViewById(R.id.etCaixaPostal1);
            etPostBox1.setText(client.getENDCXPOSTAL1());
            EditText etLandmark1 = getView().findViewById(R.id.etPontoReferencia1);
            etLandmark1.setText(client.getENDPONTOREF1());

            EditText etStreet2 = getView().findViewById(R.id.etLogradouro2);
            etStreet2.setText(client.getENDERECO2());
            EditText etHouseNum2 = getView().findViewById(R.id.etNumero2);
            etHouseNum2.setText(client.getENDNUM2());
            EditText etComplement2 = getView().findViewById(R.id.etComplemento2);
            etComplement2.setText(client.getENDCOMP2());
            EditText etDistrict2 = getView().findViewById(R.id.etBairro2);
            etDistrict2.setText(client.getENDBAIRRO2());
            EditText etCity2 = getView().findViewById(R.id.etCidade2);
            etCity2.setText(client.getENDCIDADE2());
            if (!TextUtils.isEmpty(client.getENDUF2())) {
                tvUfAddress2.setText(client.getENDUF2());
            }
            EditText etCep2 = getView().findViewById(R.id.etCep2);
            etCep2.setText(client.getENDCEP2());
            EditText etPostBox2 = getView().findViewById(R.id.etCaixaPostal2);
            etPostBox2.setText(client.getENDCXPOSTAL2());
            EditText etLandmark2 = getView().findViewById(R.id.etPontoReferencia2);
            etLandmark2.setText(client.getENDPONTOREF2());
        }

        // The CEP listeners are attached even when no client was loaded, so lookups also work on
        // an empty form.
        EditText etCep1 = getView().findViewById(R.id.etCep1);
        etCep1.setOnFocusChangeListener((view, hasFocus) -> onFirstCepFocusChanged(etCep1, view, hasFocus));
        EditText etCep2 = getView().findViewById(R.id.etCep2);
        etCep2.setOnFocusChangeListener((view, hasFocus) -> onSecondCepFocusChanged(etCep2, view, hasFocus));
    }

    private void onFirstUfClick(View view) {
        showUfPicker((TextView) view);
    }

    private void onSecondUfClick(View view) {
        showUfPicker((TextView) view);
    }

    private void showUfPicker(TextView textViewOutput) {
        // With no options there is nothing to pick, so a message dialog is shown instead.
        if (ufOptions != null && ufOptions.length > 0) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(R.string.select_item);
                builder.setItems(ufOptions, (dialogInterface, i) -> setSelectedUf(textViewOutput, dialogInterface, i));
                builder.show();
            }
        } else {
            DialogHelper.showMessageRes(getActivity(), R.string.err_no_options, false);
        }
    }

    private void setSelectedUf(TextView textViewOutput, DialogInterface dialogInterface, int i) {
        // i is the position of the tapped item in ufOptions, so the label gets that code; for
        // example, tapping the third entry sets ufOptions[2].
        textViewOutput.setText(ufOptions[i]);
    }

    private void onSaveClick(View view) {
        showSaveConfirmDialog();
    }

    // Asks whether the first address should be copied into the second one.
    private void showSaveConfirmDialog() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(R.string.copy_address_same_info);
            // Not cancelable, so the dialog closes only through yes or no.
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.yes, this::copyAddressFields);
            builder.setNegativeButton(R.string.no, AddressFormFragment::dismissDialog);
            builder.show();
        }
    }

    private void copyAddressFields(DialogInterface dialogInterface, int i) {
        // The dialog can outlive the fragment's view; with no view the method returns and copies
        // nothing.
        if (getView() == null) {
            return;
        }
        EditText etCep1 = getView().findViewById(R.id.etCep1);
        EditText etCep2 = getView().findViewById(R.id.etCep2);
        // Copying the CEP text does not start a lookup for block two, because lookups start only
        // when a field loses focus.
        etCep2.setText(etCep1.getText());

        EditText etStreet1 = getView().findViewById(R.id.etLogradouro1);
        EditText etStreet2 = getView().findViewById(R.id.etLogradouro2);
        etStreet2.setText(etStreet1.getText());

        EditText etHouseNum1 = getView().findViewById(R.id.etNumero1);
        EditText etHouseNum2 = getView().findViewById(R.id.etNumero2);
        etHouseNum2.setText(etHouseNum1.getText());

        EditText etComplement1 = getView().findViewById(R.id.etComplemento1);
        EditText etComplement2 = getView().findViewById(R.id.etComplemento2);
        etComplement2.setText(etComplement1.getText());

        EditText etDistrict1 = getView().findViewById(R.id.etBairro1);
        EditText etDistrict2 = getView().findViewById(R.id.etBairro2);
        etDistrict2.setText(etDistrict1.getText());

        EditText etCity1 = getView().findViewById(R.id.etCidade1);
        EditText etCity2 = getView().findViewById(R.id.etCidade2);
        etCity2.setText(etCity1.getText());

        EditText etPostBox1 = getView().findViewById(R.id.etCaixaPostal1);
        EditText etPostBox2 = getView().findViewById(R.id.etCaixaPostal2);
        etPostBox2.setText(etPostBox1.getText());

        TextView tvUf1 = getView().findViewById(R.id.tvUF1);
        TextView tvUf2 = getView().findViewById(R.id.tvUF2);
        // Whatever tvUF1 shows is copied, including its layout text when no UF was
        // picked.
        tvUf2.setText(tvUf1.getText());

        EditText etLandmark1 = getView().findViewById(R.id.etPontoReferencia1);
        EditText etLandmark2 = getView().findViewById(R.id.etPontoReferencia2);
        etLandmark2.setText(etLandmark1.getText());
    }

    /**
     * Used for the no button: closes the dialog and leaves both blocks unchanged.
     */
    private static void dismissDialog(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    // CEP 1

    private void onFirstCepFocusChanged(EditText etCep, View view, boolean focused) {
        // A lookup is sent only when focus leaves the field and the trimmed text is non-empty; for
        // example, "   " trims to "" and nothing is sent. The progress dialog shown here is closed
        // by FirstAddressCallback on both success and failure.
        if (!focused) {
            String cep = etCep.getText().toString().trim();
            if (cep.length() > 0) {
                postShowProgress();
                ViaCepClient.fetchCep(etCep.getText().toString().trim(), new FirstAddressCallback(this));
            }
        }
    }

    /**
     * Called by both callbacks, which may run off the UI thread, so the dismissal is posted to the
     * UI thread; it is skipped once the activity is gone or finishing.
     */
    final void postHideProgress() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().runOnUiThread(this::hideProgress);
        }
    }

    // CEP 2

    private void onSecondCepFocusChanged(EditText etCep, View view, boolean focused) {
        // Same rules as the first CEP field, but the result goes through SecondAddressCallback
        // into block two.
        if (!focused) {
            String cep = etCep.getText().toString().trim();
            if (cep.length() > 0) {
                postShowProgress();
                ViaCepClient.fetchCep(etCep.getText().toString().trim(), new SecondAddressCallback(this));
            }
        }
    }

    /**
     * An exception from creating or showing the dialog is recorded, not thrown, so the lookup goes
     * on without a visible progress dialog.
     */
    private void showProgress() {
        try {
            if (progressHelper == null) {
                progressHelper = new ProgressHelper(getActivity());
            }
            progressHelper.show(getActivity());

        } catch (Exception exception) {
            FirebaseCrashlytics.getInstance().recordException(exception);
        }
    }

    /**
     * Does nothing if no progress dialog was ever shown.
     */
    private void hideProgress() {
        if (progressHelper != null) {
            progressHelper.dismiss();
        }
    }

    /**
     * Posted to the UI thread and skipped once the activity is gone or finishing, the same guard
     * postHideProgress uses.
     */
    private void postShowProgress() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().runOnUiThread(this::showProgress);
        }
    }
}
