/*
 * Shows one client record in an edit form and lets the user set the person type and two dates
 * through dialogs. onActivityCreated first runs loadClient, which fetches the client whose id is
 * in the host activity's intent. It then runs bindClientData, which wires the click listeners and
 * copies the record into the views, and finally asks EditClientActivity to refresh its field
 * states. bindClientData must come after loadClient because it reads the client field. The pickers
 * keep their values in view tags: each date view holds its Date and the type view holds a 1-based
 * type number, so a picker reopens on the last value.
 */
package app.address;

import app.dao.ClienteDao;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorrevio.erp.App;
import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.TBCLI;
import com.lorrevio.erp.ui.cliente.edit.EditClientActivity;

import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.dialog.DatePickerFragment2;

@SuppressWarnings("WeakerAccess")
public class ClientEditFragment extends Fragment {

    /**
     * Set by loadClient; stays null when the query throws, in which case bindClientData wires the
     * listeners but fills no fields.
     */
    private TBCLI client;

    /**
     * Opens a date picker for the contact's birth date, starting from the Date in the view's tag
     * (null until a date is loaded or picked), and writes the chosen date back into the same view.
     * It does nothing when the view or activity is gone or the activity is finishing, since the
     * dialog needs the activity's fragment manager.
     */
    private void pickContactBirthDate() {
        if (getView() == null || getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        final TextView mButton = (TextView) getView().findViewById(R.id.tvDataNascimentoContato);
        final DatePickerFragment2 fragment = DatePickerFragment2.newInstance((Date) mButton.getTag());
        fragment.setOnDateSetListener((date, dateString) -> setContactBirthDateText(mButton, date, dateString));
        fragment.show(getActivity().getSupportFragmentManager(), "tag_dialog_fragment");
    }

    /**
     * Same flow as pickContactBirthDate, applied to the tvDataFundacaoAniversario view.
     */
    private void pickBirthDate() {
        if (getView() == null || getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        final TextView mButton = (TextView) getView().findViewById(R.id.tvDataFundacaoAniversario);
        final DatePickerFragment2 fragment = DatePickerFragment2.newInstance((Date) mButton.getTag());
        fragment.setOnDateSetListener((date, dateString) -> setBirthDateText(mButton, date, dateString));

        fragment.show(getActivity().getSupportFragmentManager(), "tag_dialog_fragment");
    }

    /**
     * Offers only the person types the current seller may create. With both flags set it shows the
     * full list; with one flag it shows the matching restricted list; with neither flag the dialog
     * is not shown.
     */
    private void pickClientType() {
        if (getView() == null || getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        final boolean isPDANOVOCLICNPJ = App.getVendedor().isPDANOVOCLICNPJ();
        final boolean isPDANOVOCLICPF = App.getVendedor().isPDANOVOCLICPF();
        final int checkClientArray;
        if (isPDANOVOCLICNPJ && isPDANOVOCLICPF) {
            checkClientArray = R.array.person_type;
        } else if (isPDANOVOCLICNPJ) {
            checkClientArray = R.array.person_type_pjOnly;
        } else if (isPDANOVOCLICPF) {
            checkClientArray = R.array.person_type_pfOnly;
        } else {
            // No type is allowed for this seller, so there is no list to show.
            return;
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.client_edit_type_hint);
        // The array id and both flags are passed on so the handler can map the tapped position
        // back to a type number.
        builder.setItems(checkClientArray,
                (dialog, which) -> onClientTypeSelected(
                        checkClientArray,
                        isPDANOVOCLICNPJ,
                        isPDANOVOCLICPF,
                        dialog,
                        which));
        builder.show();
    }

    /**
     * Shows the formatted string and keeps the Date in the tag, where pickContactBirthDate reads
     * it as the picker's starting date.
     */
    private static void setContactBirthDateText(TextView button, Date date, String dateString) {
        button.setText(dateString);
        button.setTag(date);
    }

    private static void setBirthDateText(TextView button, Date date, String dateString) {
        button.setText(dateString);
        button.setTag(date);
    }

    /**
     * Updates the type view and the name labels after a pick. Tag examples: with both flags set,
     * tapping position 1 stores 2; with only the PF flag, position 0 stores 1; with only the CNPJ
     * flag, position 0 stores 2.
     */
    private void onClientTypeSelected(
            final int checkClientArray,
            final boolean isPDANOVOCLICNPJ,
            final boolean isPDANOVOCLICPF,
            DialogInterface dialog,
            int which
    ) {
        // The same array the dialog showed, so which indexes it directly.
        final String[] vector = getResources().getStringArray(checkClientArray);

        final TextView clientTypeView = (TextView) getView().findViewById(R.id.tvTipPes);
        clientTypeView.setText(vector[which]);
        // The tag is the 1-based position in the full type list, matching how bindClientData reads
        // TIPPES.
        clientTypeView.setTag(isPDANOVOCLICNPJ && isPDANOVOCLICPF ? which + 1 : (isPDANOVOCLICPF ? 1 : 2));

        final boolean isPF;

        // with both types offered, the first entry is the PF type
        if (isPDANOVOCLICNPJ && isPDANOVOCLICPF) {
            isPF = which == 0;
        } else {
            // With one type offered, the single entry is PF exactly when the PF flag is the one
            // that is set.
            isPF = isPDANOVOCLICPF;
        }

        final TextView nameView = (TextView) getView().findViewById(R.id.client_fullname_label);
        final TextView fantasyNameView = (TextView) getView().findViewById(R.id.client_fantasy_name_label);
        final TextView contributorTypeView = (TextView) getView().findViewById(R.id.client_contributor_type);

        // The name, fantasy-name and id labels switch between the PF and PJ wordings to match the
        // chosen type.
        if (isPF) {
            nameView.setText(R.string.client_edit_name_hint_pf);
            fantasyNameView.setText(R.string.client_edit_fantasyname_hint_pf);
            contributorTypeView.setText(R.string.client_edit_company_id_hint_pf);
        } else {
            nameView.setText(R.string.client_edit_name_hint_pj);
            fantasyNameView.setText(R.string.client_edit_fantasyname_hint_pj);
            contributorTypeView.setText(R.string.client_edit_company_id_hint_pj);
        }
    }

    /**
     * The three click handlers ignore the clicked view and open the matching picker; the View
     * parameter lets them serve as OnClickListener method references.
     */
    private void onTypeClick(View v) {
        pickClientType();
    }

    private void onBirthDateClick(View v) {
        pickBirthDate();
    }

    private void onContactDateClick(View v) {
        pickContactBirthDate();
    }

    /**
     * Reads the client id from the KEY_CLIENTE_ID intent extra, which defaults to 0 when absent,
     * and queries it through ClienteDao. An SQLException is logged and leaves client null instead
     * of ending the screen.
     */
    private void loadClient() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        final Intent intent = getActivity().getIntent();
        final long clienteId = intent.getLongExtra("KEY_CLIENTE_ID", 0L);

        try {
            client = (TBCLI) ClienteDao.getInstance().queryForId(clienteId);
        } catch (SQLException ex) {
            Log.e("ClientEditFragment", "Could not load client " + clienteId, ex);
            client = null;
        }
    }

    /**
     * Listeners are attached whether or not a client was loaded; field values are copied only when
     * client is non-null.
     */
    private void bindClientData() {
        final View view = getView();

        if (view == null) {
            return;
        }

        view.findViewById(R.id.tvTipPes).setOnClickListener(this::onTypeClick);
        view.findViewById(R.id.tvDataFundacaoAniversario).setOnClickListener(this::onBirthDateClick);
        view.findViewById(R.id.tvDataNascimentoContato).setOnClickListener(this::onContactDateClick);

        if (client != null) {
            // Dates are formatted with the pattern from the date_format string resource in the
            // default locale.
            final DateFormat dateFormat = new SimpleDateFormat(getString(R.string.date_format), Locale.getDefault());
            ((EditText) view.findViewById(R.id.client_id)).setText(String.valueOf(client.getCLIENTEID()));

            final String[] vector = getResources().getStringArray(R.array.person_type);

            final TextView clientTypeView = (TextView) view.findViewById(R.id.tvTipPes);
            // TIPPES is 1-based into person_type: with a two-entry array, TIPPES 2 shows
            // vector[1], while 0 or 3 leaves the view's text and tag untouched.
            if (client.getTIPPES() > 0 && client.getTIPPES() <= vector.length) {
                clientTypeView.setText(vector[client.getTIPPES() - 1]);
                clientTypeView.setTag(client.getTIPPES());
            }

            ((EditText) view.findViewById(R.id.etCnpjCpf)).setText(client.getCNPJ_CPF());
            final TextView birthDateView = (TextView) view.findViewById(R.id.tvDataFundacaoAniversario);
            // A null date leaves the view's text and tag unset, so the picker is later given null
            // as its starting date.
            if (client.getDATAFUND_NASC() != null) {
                birthDateView.setText(dateFormat.format(client.getDATAFUND_NASC()));
                birthDateView.setTag(client.getDATAFUND_NASC());
            }

            ((EditText) view.findViewById(R.id.etInscEstadualRg)).setText(client.getINSCESTADUAL_RG());
            ((EditText) view.findViewById(R.id.etInscMunicipal)).setText(client.getINSCMUNICIPAL());
            ((EditText) view.findViewById(R.id.etRazaoSocialNome)).setText(client.getRAZAOSOCIAL_NOME());
            ((EditText) view.findViewById(R.id.etNomeFantasiaApelido)).setText(client.getNOMEFANTASIA_APELIDO());
            ((EditText) view.findViewById(R.id.etNomeFachada)).setText(client.getNOMEFACHADA());
            ((EditText) view.findViewById(R.id.etContato)).setText(client.getCONTATO());

            final TextView contactDateView = (TextView) view.findViewById(R.id.tvDataNascimentoContato);
            if (client.getCONTATODATANASC() != null) {
                contactDateView.setText(dateFormat.format(client.getCONTATODATANASC()));
                contactDateView.setTag(client.getCONTATODATANASC());
            }

            ((EditText) view.findViewById(R.id.etFoneFixo1)).setText(client.getLIGTELEFONE1());
            ((EditText) view.findViewById(R.id.etCelular1)).setText(client.getLIGCELULAR1());
            ((EditText) view.findViewById(R.id.etFax)).setText(client.getLIGFAX());
            ((EditText) view.findViewById(R.id.etRamal)).setText(client.getLIGRAMAL());
            ((EditText) view.findViewById(R.id.etFoneFixo2)).setText(client.getLIGTELEFONE2());
            ((EditText) view.findViewById(R.id.etCelular2)).setText(client.getLIGCELULAR2());
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflates without attaching to container, because the fragment framework adds the
        // returned view itself.
        super.onCreateView(inflater, container, savedInstanceState);

        return inflater.inflate(R.layout.client_edit_data, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs after onCreateView, so getView() returns the inflated layout for bindClientData.
        // The final refresh casts the host to EditClientActivity, so this fragment needs that
        // activity as its host.
        super.onActivityCreated(savedInstanceState);

        loadClient();
        bindClientData();

        if (getActivity() != null && !getActivity().isFinishing()) {
            ((EditClientActivity) getActivity()).refreshFieldStates();
        }
    }
}
