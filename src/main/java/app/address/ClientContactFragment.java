/*
 * Edits the partner or contact list (TBCLISOC) of a client being edited in EditClientActivity. The
 * list itself lives in the host activity and is read with getSocios and changed through addSocio
 * and removeSocio. The fragment only mirrors it as cards and never writes to the database. Saving
 * runs validateContact and then saveContact, which copies the form into a new contact, clears each
 * input and appends a card. Tapping a card title confirms removal and renumbers the remaining
 * cards. The chosen type is kept as a 1-based index in a keyed tag, and the birthday Date in the
 * birthday view's tag.
 */
package app.address;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.TBCLISOC;
import com.lorrevio.erp.exception.SystemException;
import com.lorrevio.erp.ui.cliente.edit.EditClientActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.dialog.DatePickerFragment2;

import app.util.Validators;
import app.util.DialogHelper;
import app.util.CollectionUtils;

public class ClientContactFragment extends Fragment {

  /**
   * Fragments need a public no-argument constructor so the framework can re-create them.
   */
  public ClientContactFragment() {
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    // Not attached here (false); the fragment manager attaches the returned view.
    return inflater.inflate(R.layout.fragment_client_contact, container, false);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    getView().findViewById(R.id.contactTypeInput).setOnClickListener(this::onTypeClick);

    getView().findViewById(R.id.birthdayInput).setOnClickListener(this::onBirthdayClick);

    getView().findViewById(R.id.saveButton).setOnClickListener(this::onSaveClick);

    // The host must be an EditClientActivity, and the cast fails under any other activity.
    // Contacts it already holds are rendered at start-up.
    List<TBCLISOC> contacts = ((EditClientActivity) getActivity()).getSocios();
    if (!CollectionUtils.isNullOrEmpty(contacts)) {
      for (TBCLISOC contact : contacts) {
        if (contact != null) {
          addContactView(contact);
        }
      }
    }
  }

  private void saveContact() {
    TBCLISOC contact = new TBCLISOC();

    TextView contactTypeTextView = getView().findViewById(R.id.contactTypeInput);
    // validateContact has already required this tag, so the type is always set when saving through
    // trySaveContact. The tag holds an Integer (which + 1) that String.valueOf and parseInt turn
    // back into the number.
    if (contactTypeTextView.getTag(R.string.contact_type_key) != null) {
      String contactType = String.valueOf(contactTypeTextView.getTag(R.string.contact_type_key));
      contact.setTIPO(Integer.parseInt(contactType));
      contactTypeTextView.setText(R.string.select_placeholder);
      contactTypeTextView.setTag(R.string.contact_type_key, null);
    }

    EditText contactCpfView = getView().findViewById(R.id.contactCpfField);
    // Dots, dashes, slashes, commas and apostrophes are removed, so the CPF is kept as bare
    // characters.
    contact.setCPF(contactCpfView.getText().toString().trim()
            .replace(".", "")
            .replace("-", "")
            .replace("/", "")
            .replace(",", "")
            .replace("'", ""));
    contactCpfView.setText(null);

    EditText contactNameView = getView().findViewById(R.id.contactNameField);
    // Each apostrophe is doubled before storing, so a name typed as O'Neil is held and shown as
    // O''Neil. The phone below is handled the same way.
    contact.setNOME(contactNameView.getText().toString().trim().replace("'", "''"));
    contactNameView.setText(null);

    EditText contactPhoneView = getView().findViewById(R.id.contactPhoneField);
    contact.setTELCEL(contactPhoneView.getText().toString().trim().replace("'", "''"));
    contactPhoneView.setText(null);

    TextView birthdayView = getView().findViewById(R.id.birthdayInput);
    if (birthdayView.getTag() != null) {
      contact.setDATANASC((Date) birthdayView.getTag());
      birthdayView.setText(R.string.select_a_date);
      birthdayView.setTag(null);
    }

    ((EditClientActivity) getActivity()).addSocio(contact);

    addContactView(contact);
  }

  private void trySaveContact() {
    try {
      if (validateContact()) {
        saveContact();
      }
    } catch (SystemException e) {
      DialogHelper.showMessage(getActivity(), e.getMessage(), false);
    }
  }

  private void showBirthdayPicker() {
    // No picker is shown once the activity is gone or finishing.
    if (getActivity() == null || getActivity().isFinishing()) {
      return;
    }

    TextView birthdayInput = getView().findViewById(R.id.birthdayInput);

    DatePickerFragment2 datePickerFragment = DatePickerFragment2.newInstance((Date) birthdayInput.getTag());
    // The picked date goes to the view's text and its Date to the tag, which saveContact reads.
    datePickerFragment.setOnDateSetListener((date, dateString) -> setDateText(birthdayInput, date, dateString));

    datePickerFragment.show(getActivity().getSupportFragmentManager(), "tag_dialog_fragment");
  }

  private void showTypePicker() {
    if (getActivity() == null || getActivity().isFinishing()) {
      return;
    }

    final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this.getActivity());
    builder.setTitle(R.string.contact_type_placeholder);
    // The dialog lists R.array.contact_types, and onTypePicked turns the chosen index into the
    // stored type.
    builder.setItems(R.array.contact_types, this::onTypePicked);
    builder.show();
  }

  /**
   * TIPO must be between 1 and the length of R.array.contact_types, because it is used as a
   * 1-based index into that array.
   */
  private void addContactView(TBCLISOC contact) {
    final LinearLayout llSocios = getView().findViewById(R.id.contactsContainer);
    // Inflating with the container as root attaches the card, so the new card is taken as the
    // container's last child.
    LayoutInflater.from(getActivity()).inflate(R.layout.view_contact, llSocios);

    final LinearLayout viewSocio = (LinearLayout) llSocios.getChildAt(llSocios.getChildCount() - 1);

    final TextView contactTitleView = viewSocio.findViewById(R.id.contactTitle);
    // Titles number cards by count, so this assumes the container holds only contact cards.
    contactTitleView.setText(getString(R.string.contact_title) + " " + llSocios.getChildCount());
    contactTitleView.setOnClickListener(v -> confirmRemove(llSocios, viewSocio, contact, v));

    ((TextView) viewSocio.findViewById(R.id.contactTypeView)).setText(getResources().getStringArray(R.array.contact_types)[contact.getTIPO() - 1]);
    ((TextView) viewSocio.findViewById(R.id.contactCpfView)).setText(contact.getCPF());
    ((TextView) viewSocio.findViewById(R.id.contactNameView)).setText(contact.getNOME());
    ((TextView) viewSocio.findViewById(R.id.contactPhoneView)).setText(contact.getTELCEL());

    if (contact.getDATANASC() != null) {
      ((TextView) viewSocio.findViewById(R.id.birthdayView))
              .setText(new SimpleDateFormat(getString(R.string.date_input_format), Locale.getDefault()).format(contact.getDATANASC()));
    }
  }

  private static void setDateText(TextView birthdayInput, Date date, String dateString) {
    birthdayInput.setText(dateString);
    birthdayInput.setTag(date);
  }

  private void onTypePicked(DialogInterface dialog, int which) {
    String type = getResources().getStringArray(R.array.contact_types)[which];
    TextView view = getView().findViewById(R.id.contactTypeInput);
    view.setText(type);
    // Stored 1-based, so the first array entry becomes type 1. Example: the third item (which 2)
    // is stored as 3 and later shown as entry 2 again.
    view.setTag(R.string.contact_type_key, which + 1);
  }

  /**
   * The card goes first, then the rest are renumbered by position using child 0 of each card as
   * its title, then the contact leaves the activity's list.
   */
  private void removeContact(final LinearLayout llSocios, final LinearLayout viewSocio, TBCLISOC contact, DialogInterface dialog, int id) {
    llSocios.removeView(viewSocio);
    for (int i = 0; i < llSocios.getChildCount(); i++) {
      if (llSocios.getChildAt(i) instanceof LinearLayout) {
        ((TextView) ((LinearLayout) llSocios.getChildAt(i)).getChildAt(0)).setText(getString(R.string.contact_title) + " " + (i + 1));
      }
    }
    ((EditClientActivity) getActivity()).removeSocio(contact);
  }

  /**
   * Its parameters match DialogInterface.OnClickListener so it can serve as the negative button's
   * action.
   */
  private static void dismissDialog(DialogInterface dialog, int id) {
    dialog.dismiss();
  }

  private void confirmRemove(final LinearLayout llSocios, final LinearLayout viewSocio, final TBCLISOC contact, View v) {
    AlertDialog.Builder builder;
    builder = new AlertDialog.Builder(getActivity());
    builder.setMessage(R.string.alert_delete_contact);
    // Not cancelable, so only the two buttons close the dialog.
    builder.setCancelable(false);
    builder.setPositiveButton(R.string.delete, (dialog, id1) -> removeContact(llSocios, viewSocio, contact, dialog, id1));
    builder.setNegativeButton(R.string.not, (dialog, id) -> dismissDialog(dialog, id));
    builder.show();
  }

  private void onTypeClick(View v) {
    showTypePicker();
  }

  private void onBirthdayClick(View v) {
    showBirthdayPicker();
  }

  private void onSaveClick(View v) {
    trySaveContact();
  }

  /**
   * Returns true or throws SystemException carrying the message to show. Type, CPF and name are
   * required, while phone and birthday are optional.
   */
  private boolean validateContact() throws SystemException {
    TextView contactTypeTextView = getView().findViewById(R.id.contactTypeInput);

    if (contactTypeTextView.getTag(R.string.contact_type_key) == null) {
      throw new SystemException("Informe o tipo de contato!");
    }

    EditText contactCpfView = getView().findViewById(R.id.contactCpfField);
    if (TextUtils.isEmpty(contactCpfView.getText())) {
      throw new SystemException("Informe o CPF do contato!");
    }

    // Dots, commas, dashes and slashes are stripped before the CPF check, so formatted input is
    // accepted.
    if (!Validators.isValidCpf(contactCpfView.getText().toString()
            .replace(".", "")
            .replace(",", "")
            .replace("-", "")
            .replace("/", "")
            .trim())) {
      throw new SystemException("CPF inválido!");
    }

    EditText contactNameView = getView().findViewById(R.id.contactNameField);
    if (TextUtils.isEmpty(contactNameView.getText())) {
      throw new SystemException("Informe o Nome do contato!");
    }

    return true;
  }
}
