/*
 * Lists the clerk (TBCLIBAL) rows of the client whose id arrives as the "KEY_CLIENTE_ID" intent
 * extra, and adds new clerks to it. onActivityCreated loads the client, the active banks and the
 * clerks, wires the form and renders one card per stored clerk. Saving runs trySaveClerk, then
 * validateFields, then saveNewClerk. saveNewClerk writes through ClerkAccountDao, appends to the
 * clerks list, adds a card and resets the form. Tapping a card title confirms and deletes that
 * clerk. The chosen birthday Date and bank code live in the tags of their TextViews, and both
 * validation and saving read them from there.
 */
package app.address;

import app.dao.BonusDao;
import app.dao.ClerkAccountDao;
import app.dao.ClienteDao;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.TBBCO;
import com.lorrevio.erp.db.model.TBCLI;
import com.lorrevio.erp.db.model.TBCLIBAL;
import com.lorrevio.erp.exception.SystemException;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.dialog.DatePickerFragment2;

import app.util.Validators;
import app.util.DialogHelper;
import app.util.CollectionUtils;

public class ClientClerkFragment extends Fragment {

  /**
   * TBCLIBAL rows loaded at start. Clerks saved here are appended, so later duplicate checks and
   * item numbering include them. This is empty if the query failed.
   */
  private List clerks;

  /**
   * Active TBBCO rows in the DAO's order. The bank picker lists their names in this same order, so
   * a dialog index maps straight to an element. Null when the query failed.
   */
  private List banks;

  /**
   * Client loaded from the intent id, or null when the query failed. Null makes new clerks use
   * client id 0 and skips the pending-order check on delete.
   */
  private TBCLI client;

  /**
   * When checked, the holder section is hidden and its fields are neither validated nor saved.
   */
  private CheckBox sameAsHolderCheck;

  /**
   * Fragments need a public no-argument constructor so the framework can re-create them.
   */
  public ClientClerkFragment() {
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    // The layout is not attached here (false), because the fragment manager attaches the returned
    // view itself.
    return inflater.inflate(R.layout.fragment_client_clerk, container, false);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    // Wiring happens here and not in onCreateView because getView() is only non-null once the view
    // has been created.
    super.onActivityCreated(savedInstanceState);

    Intent intent = getActivity().getIntent();
    // A missing extra gives 0, which then goes to every DAO query below.
    long clientId = intent.getLongExtra("KEY_CLIENTE_ID", 0L);

    // A failed query leaves the field null or empty instead of aborting, so the form still builds.
    try {
      this.client = ClienteDao.getInstance().queryForId(clientId);
    } catch (SQLException ignored) {
      this.client = null;
    }

    try {
      this.banks = BonusDao.getInstance().listActiveOrderedByDispBonus();
    } catch (SQLException ignored) {
      this.banks = null;
    }

    {
      try {
        this.clerks = ClerkAccountDao.getInstance().listActiveByClient(clientId);
      } catch (SQLException ignored) {
        this.clerks = new ArrayList();
      }
    }

    getView().findViewById(R.id.birthdayField).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showDatePicker();
      }
    });

    this.sameAsHolderCheck = (CheckBox) getView().findViewById(R.id.checkbox_mesmo_titular);
    this.sameAsHolderCheck.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        toggleHolderFields();
      }
    });

    getView().findViewById(R.id.bankInput).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showBankPicker();
      }
    });

    getView().findViewById(R.id.salvarButton).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        trySaveClerk();
      }
    });

    // Stored clerks are shown with the holder section hidden (hideHolder true), whatever holder
    // data they carry.
    if (!CollectionUtils.isNullOrEmpty(this.clerks)) {
      for (Object clerk : this.clerks) {
        if (clerk != null) {
          addClerkView((TBCLIBAL) clerk, true);
        }
      }
    }
  }

  /**
   * Validation reports problems by throwing SystemException, and its message is shown as a dialog.
   * So saveNewClerk runs only when no rule failed.
   */
  private void trySaveClerk() {
    try {
      if (validateFields()) {
        saveNewClerk();
      }
    } catch (SystemException e) {
      DialogHelper.showMessage(getActivity(), e.getMessage(), false);
    }
  }

  private void toggleHolderFields() {
    int visibility;

    // Checking clears every holder input and the bank tag, so unchecking again starts with a blank
    // holder section and no stale bank code.
    if (this.sameAsHolderCheck.isChecked()) {
      visibility = View.GONE;

      ((EditText) getView().findViewById(R.id.holderNameField)).setText(null);
      ((EditText) getView().findViewById(R.id.holderCpfField)).setText(null);
      TextView bank = (TextView) getView().findViewById(R.id.bankInput);
      bank.setText(R.string.select_placeholder);
      bank.setTag(null);
      ((EditText) getView().findViewById(R.id.accountField)).setText(null);
      ((EditText) getView().findViewById(R.id.accountDigitField)).setText(null);
      ((EditText) getView().findViewById(R.id.agencyField)).setText(null);
      ((EditText) getView().findViewById(R.id.agencyDigitField)).setText(null);
      ((EditText) getView().findViewById(R.id.accountTypeField)).setText(null);
    } else {
      visibility = View.VISIBLE;
    }

    getView().findViewById(R.id.holderContainer).setVisibility(visibility);
  }

  private void showDatePicker() {
    final TextView birthdayInput = (TextView) getView().findViewById(R.id.birthdayField);
    // The tag holds the previously picked Date, or null before any pick. The picker opens on it.
    Date date = (Date) birthdayInput.getTag();

    DatePickerFragment2 datePickerFragment = DatePickerFragment2.newInstance(date);
    datePickerFragment.setOnDateSetListener(new DatePickerFragment2.OnDateSetListener() {
      @Override
      public void onDateSet(Date date, String dateString) {
        birthdayInput.setText(dateString);
        birthdayInput.setTag(date);
      }
    });

    datePickerFragment.show(getActivity().getSupportFragmentManager(), "tag_dialog_fragment");

  }

  private void showBankPicker() {
    // No dialog is built while the activity is finishing.
    if (!getActivity().isFinishing()) {
      // With banks null or empty, the dialog opens with no items, so onBankPicked cannot be
      // reached.
      String[] choices = new String[0];
      if (!CollectionUtils.isNullOrEmpty(this.banks)) {
        choices = new String[this.banks.size()];
        for (int i = 0; i < this.banks.size(); i++) {
          choices[i] = ((TBBCO) this.banks.get(i)).getDSCBANCO();
        }
      }

      AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
      builder.setTitle(R.string.bank);
      builder.setItems(choices, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int choice) {
          onBankPicked(dialog, choice);
        }
      });
      builder.show();
    }
  }

  /**
   * Appends one read-only card for the clerk to clerksContainer. hideHolder hides the holder
   * section; otherwise that section is filled from the TIT* fields. Tapping the title asks before
   * deleting the row and the card.
   */
  private void addClerkView(final TBCLIBAL clerk, boolean hideHolder) {
    final LinearLayout llBalconistas = (LinearLayout) getView().findViewById(R.id.clerksContainer);

    // Passing the container as root attaches the inflated card to it, so the new card is fetched
    // as the container's last child.
    View.inflate(getActivity(), R.layout.view_clerk, llBalconistas);
    final LinearLayout viewClerk = (LinearLayout) llBalconistas.getChildAt(llBalconistas.getChildCount() - 1);

    final TextView clerkTitleView = (TextView) viewClerk.findViewById(R.id.clerkTitle);
    // Numbering uses the child count, so the third card added is titled with 3. This assumes the
    // container holds only clerk cards.
    clerkTitleView.setText(getString(R.string.clerk_title) + " " + llBalconistas.getChildCount());
    clerkTitleView.setOnClickListener(new View.OnClickListener() {

      public void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.alert_delete_clerk);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int id) {

            boolean hasPendingOrder = false;
            try {
              // Only checked when a client is loaded. NUMITEM identifies the clerk within the
              // client, and it may be negative for clerks made on this screen.
              hasPendingOrder = client != null && ClerkAccountDao.getInstance().hasPendingOrder(client.getCLIENTEID(), clerk.getNUMITEM());
            } catch (SQLException e) {
              dialog.dismiss();
              // On a query failure the card and the list entry stay, and nothing is deleted.
              DialogHelper.showMessage(getActivity(), "Não foi possível excluir o balconista!", false);
              return;
            }

            if (client != null && hasPendingOrder) {
              dialog.dismiss();
              DialogHelper.showMessageRes(getActivity(), R.string.clerk_account_exclusion_error, false);
            } else {
              try {
                ClerkAccountDao.getInstance().delete(clerk);
              } catch (SQLException e) {
                dialog.dismiss();
                DialogHelper.showMessage(getActivity(), "Não foi possível excluir o balconista!", false);
                return;
              }

              // The view, the in-memory list and the row are removed together, so later numbering
              // and duplicate checks no longer see this clerk.
              llBalconistas.removeView(viewClerk);
              clerks.remove(clerk);
              // Renumbers the remaining cards by position, taking child 0 of each card as its
              // title. Example: deleting card 2 of 3 leaves cards titled 1 and 2.
              for (int i = 0; i < llBalconistas.getChildCount(); i++) {
                if (llBalconistas.getChildAt(i) instanceof LinearLayout) {
                  ((TextView) ((LinearLayout) llBalconistas.getChildAt(i)).getChildAt(0)).setText(getString(R.string.clerk_title) + " " + (i +
                          1));
                }
              }
            }
          }
        });
        builder.setNegativeButton(R.string.not, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int id) {
            dialog.cancel();
          }
        });
        builder.show();
      }
    });

    ((TextView) viewClerk.findViewById(R.id.clerkNameView)).setText(clerk.getBALNOME());
    ((TextView) viewClerk.findViewById(R.id.clerkCpfView)).setText(clerk.getBALCPF());
    ((TextView) viewClerk.findViewById(R.id.clerkPhoneView)).setText(clerk.getBALCELULAR());

    // Formatted with the app's date_input_format pattern, and left at the layout's text when no
    // birthday is stored.
    if (clerk.getBALNIVER() != null) {
      ((TextView) viewClerk.findViewById(R.id.clerkBirthdayView)).setText(new SimpleDateFormat(getString(R.string.date_input_format), Locale
              .getDefault()).format(clerk.getBALNIVER()));
    }
    ((TextView) viewClerk.findViewById(R.id.clerkObsView)).setText(clerk.getBALOBS());

    ((CheckBox) viewClerk.findViewById(R.id.sameAsHolder)).setChecked(hideHolder);
    if (hideHolder) {
      viewClerk.findViewById(R.id.clerkHolderContainer).setVisibility(View.GONE);
    } else {
      ((TextView) viewClerk.findViewById(R.id.holderNameView)).setText(clerk.getTITNOME());
      ((TextView) viewClerk.findViewById(R.id.holderCpfView)).setText(clerk.getTITCPF());

      // The bank name is found by matching CODBANCO in the loaded banks. With no match, or banks
      // null, bankView keeps its layout text.
      if (!TextUtils.isEmpty(clerk.getTITCODBANCO()) && this.banks != null) {
        final TextView bankView = (TextView) viewClerk.findViewById(R.id.bankView);
        for (Object bank : this.banks) {
          TBBCO b = (TBBCO) bank;
          if (b.getCODBANCO().equals(clerk.getTITCODBANCO())) {
            bankView.setText(b.getDSCBANCO());
            break;
          }
        }
      }
      ((TextView) viewClerk.findViewById(R.id.accountView)).setText(clerk.getTITCONTA());
      ((TextView) viewClerk.findViewById(R.id.accountDigitView)).setText(clerk.getTITCONTADIG());
      ((TextView) viewClerk.findViewById(R.id.agencyView)).setText(clerk.getTITAGEN());
      ((TextView) viewClerk.findViewById(R.id.agencyDigitView)).setText(clerk.getTITAGENDIG());
      ((TextView) viewClerk.findViewById(R.id.accountTypeView)).setText(clerk.getTITTIPOCONTA());
    }
  }

  private void onBankPicked(DialogInterface dialog, int which) {
    final TextView bankView = (TextView) getView().findViewById(R.id.bankInput);
    // The index comes from the dialog built in showBankPicker over this same list.
    TBBCO bank = ((TBBCO) this.banks.get(which));
    bankView.setText(bank.getDSCBANCO());
    // The code goes into the tag, which validateFields and saveNewClerk read. The text is only for
    // display.
    bankView.setTag(bank.getCODBANCO());
  }

  private void saveNewClerk() {
    // New clerks get an item number below the smallest one already in use
    long lastNUMITEM = 0;
    for (Object clerk : this.clerks) {
      TBCLIBAL temp = (TBCLIBAL) clerk;
      if (temp.getNUMITEM() < lastNUMITEM) {
        lastNUMITEM = temp.getNUMITEM();
      }
    }

    TBCLIBAL clerk = new TBCLIBAL();

    clerk.setNUMITEM(lastNUMITEM - 1);
    // On the new-client screen the clerk waits under client 0; saving the client takes it over.
    clerk.setCLIENTEID(this.client != null ? this.client.getCLIENTEID() : 0);
    clerk.setATIVO(true);

    EditText clerkNameView = (EditText) getView().findViewById(R.id.clerkNameField);
    EditText clerkCpfView = (EditText) getView().findViewById(R.id.clerkCpfField);
    EditText clerkPhoneView = (EditText) getView().findViewById(R.id.clerkPhoneField);
    TextView clerkBirthdayView = (TextView) getView().findViewById(R.id.birthdayField);
    EditText obsView = (EditText) getView().findViewById(R.id.obsField);

    EditText holderNameView = (EditText) getView().findViewById(R.id.holderNameField);
    EditText holderCpfView = (EditText) getView().findViewById(R.id.holderCpfField);
    TextView bankView = (TextView) getView().findViewById(R.id.bankInput);
    EditText accountView = (EditText) getView().findViewById(R.id.accountField);
    EditText accountDigitView = (EditText) getView().findViewById(R.id.accountDigitField);
    EditText agencyView = (EditText) getView().findViewById(R.id.agencyField);
    EditText agencyDigitView = (EditText) getView().findViewById(R.id.agencyDigitField);
    EditText accountTypeView = (EditText) getView().findViewById(R.id.accountTypeField);

    clerk.setBALNOME(clerkNameView.getText().toString().trim());
    clerk.setBALCPF(clerkCpfView.getText().toString().trim());
    clerk.setBALCELULAR(clerkPhoneView.getText().toString().trim());
    // Birthday is optional; without a picked date BALNIVER stays unset.
    if (clerkBirthdayView.getTag() != null) {
      clerk.setBALNIVER((Date) clerkBirthdayView.getTag());
    }
    clerk.setBALOBS(obsView.getText().toString().trim());

    // Holder and bank fields are saved only when the clerk is not its own holder. validateFields
    // has already ensured bank, account and agency are present in that case.
    if (!this.sameAsHolderCheck.isChecked()) {
      clerk.setTITNOME(holderNameView.getText().toString().trim());
      clerk.setTITCPF(holderCpfView.getText().toString().trim());
      if (bankView.getTag() != null) {
        clerk.setTITCODBANCO(String.valueOf(bankView.getTag()));
      }
      clerk.setTITCONTA(accountView.getText().toString().trim());
      clerk.setTITCONTADIG(accountDigitView.getText().toString().trim());
      clerk.setTITAGEN(agencyView.getText().toString().trim());
      clerk.setTITAGENDIG(agencyDigitView.getText().toString().trim());
      clerk.setTITTIPOCONTA(accountTypeView.getText().toString().trim());
    }

    try {
      // On SQLException nothing below runs. The form keeps its values, and neither the list nor
      // the cards change.
      ClerkAccountDao.getInstance().create(clerk);

      // Marks the activity result as OK so the calling screen can tell a clerk was added.
      getActivity().setResult(Activity.RESULT_OK);
      DialogHelper.showMessage(getActivity(), "Balconista adicionado com sucesso!", false);
      // Appended before the next save so the item numbering and local duplicate check include this
      // clerk.
      this.clerks.add(clerk);
      // Must run before the checkbox is reset below, because the card's holder visibility comes
      // from the current check state.
      addClerkView(clerk, this.sameAsHolderCheck.isChecked());

      if (this.sameAsHolderCheck.isChecked()) {
        this.sameAsHolderCheck.setChecked(false);
        // Unchecking alone does not re-show the section; toggleHolderFields restores its
        // visibility.
        toggleHolderFields();
      }

      clerkNameView.setText(null);
      clerkCpfView.setText(null);
      clerkPhoneView.setText(null);
      clerkBirthdayView.setText(R.string.select_a_date);
      clerkBirthdayView.setTag(null);
      obsView.setText(null);
      holderNameView.setText(null);
      holderCpfView.setText(null);
      bankView.setText(R.string.select_placeholder);
      bankView.setTag(null);
      accountView.setText(null);
      accountDigitView.setText(null);
      agencyView.setText(null);
      agencyDigitView.setText(null);
      accountTypeView.setText(null);
    } catch (SQLException e) {
      DialogHelper.showMessage(getActivity(), "Não foi possível salvar balconista!", false);
    }
  }

  /**
   * Returns true or throws SystemException with the message to show. It never returns false. Rules
   * run in order, and the first failure wins.
   */
  private boolean validateFields() throws SystemException {
    EditText clerkNameView = (EditText) getView().findViewById(R.id.clerkNameField);
    if (TextUtils.isEmpty(clerkNameView.getText())) {
      throw new SystemException("Informe o balconista!");
    }
    String clerkNameText = clerkNameView.getText().toString().trim();

    EditText clerkPhoneView = (EditText) getView().findViewById(R.id.clerkPhoneField);
    // Checks the raw text length, so an empty phone passes and 9 characters fail, while 10 or more
    // pass.
    if (!TextUtils.isEmpty(clerkPhoneView.getText()) && clerkPhoneView.getText().length() < 10) {
      throw new SystemException("Celular deve ter 10 dígitos!");
    }

    EditText clerkCpfView = (EditText) getView().findViewById(R.id.clerkCpfField);
    // Dots, commas, dashes and slashes are stripped before checking, so formatted input is
    // accepted. An empty CPF is allowed.
    if (!TextUtils.isEmpty(clerkCpfView.getText()) && !Validators.isValidCpf(clerkCpfView.getText().toString().replace(".", "").replace(",", "")
            .replace("-", "").replace("/", "").trim())) {
      throw new SystemException("CPF do balconista é inválido!");
    }

    if (!this.sameAsHolderCheck.isChecked()) {
      EditText holderNameView = (EditText) getView().findViewById(R.id.holderNameField);
      if (TextUtils.isEmpty(holderNameView.getText())) {
        throw new SystemException("Informe o Titular!");
      }

      TextView bankView = (TextView) getView().findViewById(R.id.bankInput);
      if (bankView.getTag() == null) {
        throw new SystemException("Informe o banco!");
      }
      String bankCodeText = String.valueOf(bankView.getTag());

      EditText accountView = (EditText) getView().findViewById(R.id.accountField);
      if (TextUtils.isEmpty(accountView.getText())) {
        throw new SystemException("Informe a conta!");
      }
      String accountText = accountView.getText().toString().trim();

      EditText agencyView = (EditText) getView().findViewById(R.id.agencyField);
      if (TextUtils.isEmpty(agencyView.getText())) {
        throw new SystemException("Informe a agência!");
      }
      String agencyText = agencyView.getText().toString().trim();

      // Client id 0 when no client is loaded, matching the id saveNewClerk gives new clerks.
      long clientId = this.client != null ? this.client.getCLIENTEID() : 0;
      String duplicateUser = null;
      try {
        duplicateUser = ClerkAccountDao.getInstance().findDuplicateAccount(clientId, bankCodeText, agencyText, accountText);
      } catch (SQLException ignored) {
      }

      // A non-empty result from the DAO is shown as the error message itself.
      if (!TextUtils.isEmpty(duplicateUser)) {
        throw new SystemException(duplicateUser);
      }

      // Also checks the in-memory list, which includes clerks added during this screen's life. An
      // account matches only when bank code, agency and account number are all equal.
      for (Object clerkObj : this.clerks) {
        TBCLIBAL clerk = (TBCLIBAL) clerkObj;
        if (bankCodeText.equals(clerk.getTITCODBANCO())
                && agencyText.equals(clerk.getTITAGEN()) && accountText.equals(clerk.getTITCONTA())) {
          // The message names the existing clerk that holds the account.
          throw new SystemException("Conta já cadastrada para o Balconista: " + clerk.getBALNOME() + " do cliente selecionado!");
        }
      }

      EditText holderCpfView = (EditText) getView().findViewById(R.id.holderCpfField);
      // Checked last, so a duplicate account is reported before an invalid holder CPF.
      if (!TextUtils.isEmpty(holderCpfView.getText())
              && !Validators.isValidCpf(holderCpfView.getText().toString().replace(".", "").replace(",", "").replace("-", "").replace("/",
              "").trim())) {
        throw new SystemException("CPF do titular é inválido!");
      }
    }
    return true;
  }
}
