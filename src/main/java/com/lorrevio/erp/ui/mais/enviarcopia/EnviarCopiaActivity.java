/*
 * Lets the user pick a client that has pending orders, edit a set of e-mail rows and send a copy
 * through OrderEmailTask. The clients are loaded once in onCreate. Choosing one stores its id as
 * the tag of the client text view, clears the e-mail rows and refills them with the client's
 * stored e-mail plus one blank row. The send menu action reads the id back from the tag and
 * validates the fields. It then joins the non-empty rows into a comma-separated string and hands
 * the id and the string to the task in a Bundle.
 */
package com.lorrevio.erp.ui.mais.enviarcopia;

import app.dao.ClienteDao;

import app.email.OrderEmailTask;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lorrevio.erp.App;
import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.TBCLI;
import com.lorrevio.erp.exception.InvalidFieldException;

import java.sql.SQLException;
import java.util.List;

import app.util.DialogHelper;
import app.util.KeyboardUtils;
import app.util.CollectionUtils;
import app.util.FormatUtils;

public class EnviarCopiaActivity extends AppCompatActivity {
    /**
     * Built on first use and reused, so its items always reflect the client list loaded in
     * onCreate.
     */
    private AlertDialog dialog;
    /**
     * Its tag holds the chosen client's id as a Long; sendCopy reads it back from there.
     */
    private TextView clientView;

    /**
     * Holds TBCLI rows, or null when the query in onCreate failed.
     */
    private List clients;

    private void showClientDialog() {
        if (isFinishing())
            return;

        // A null or empty list shows a message instead of an empty chooser.
        if (CollectionUtils.isNullOrEmpty(clients)) {
            DialogHelper.showMessageRes(this, R.string.app_msg_no_items, false);
        } else {
            if (dialog == null) {
                String[] itens = new String[]{};

                if (clients != null && !clients.isEmpty()) {
                    itens = new String[clients.size()];

                    for (int i = 0; i < clients.size(); i++) {
                        itens[i] = ((TBCLI) clients.get(i)).getRAZAOSOCIAL_NOME();
                    }
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.title_client);
                // Item i of the dialog and clients.get(i) are the same client, because itens was
                // filled in list order.
                builder.setItems(itens, (dialogInterface, i) -> onClientSelected(dialogInterface, i));
                dialog = builder.create();
            }

            dialog.show();
        }
    }

    /**
     * Removes every row, the blank ones included, before a client's e-mail is filled in.
     */
    private void clearEmailFields() {
        LinearLayout emailsLayout = findViewById(R.id.layout_emails);
        emailsLayout.removeAllViews();
    }

    /**
     * Joins the trimmed text of the non-empty rows with commas; for example, rows "a@x", "" and
     * "b@y" give "a@x,b@y". With no filled rows the result is an empty string.
     */
    private String buildEmailList() {
        StringBuilder emails = new StringBuilder();
        LinearLayout emailsLayout = findViewById(R.id.layout_emails);

        for (int i = 0; i < emailsLayout.getChildCount(); i++) {
            View emailLayout = emailsLayout.getChildAt(i);
            EditText editEmail = (EditText) emailLayout.findViewById(R.id.edit_email);

            if (!TextUtils.isEmpty(editEmail.getText())) {
                emails.append(editEmail.getText().toString().trim()).append(",");
            }
        }

        String emailsStr = emails.toString();

        // Every kept address is followed by a comma, so only the last one has to be dropped.
        if (emailsStr.endsWith(",")) {
            emailsStr = emailsStr.substring(0, emailsStr.length() - 1);
        }

        return emailsStr;
    }

    /******************************************************************************************
     * M É T O D O S   D E   E V E N T O S
     ******************************************************************************************/

    private void onClientSelected(DialogInterface dialogInterface, int i) {
        TBCLI cliente = (TBCLI) clients.get(i);

        clientView.setText(cliente.getRAZAOSOCIAL_NOME());
        // The id is stored as a Long so that sendCopy can turn it back into a number.
        clientView.setTag(Long.valueOf(cliente.getCLIENTEID()));
        clearEmailFields();

        // A client without an e-mail gets one blank row. Otherwise the row is filled, and
        // addEmailField then appends a blank row after it.
        if (cliente.getEMAIL() == null || cliente.getEMAIL().isEmpty()) {
            addEmptyEmailField();
        } else {
            addEmailField(cliente.getEMAIL());
        }
    }

    private static void removeEmailView(LinearLayout emailsLayout, LinearLayout itemEmail, View view) {
        emailsLayout.removeView(itemEmail);
    }

    private void onClientFieldClick(View view) {
        showClientDialog();
    }

    private void onAddEmailClick(View view) {
        addEmptyEmailField();
    }

    private void addEmptyEmailField() {
        addEmailField(null);
    }

    /**
     * Adds one inflated row at the end of the e-mail layout. A non-empty address fills that row
     * and then adds one blank row through a single nested call. That call passes null, so it does
     * not nest any further.
     */
    private void addEmailField(String email) {
        LinearLayout emailsLayout = findViewById(R.id.layout_emails);

        // Inflating with a parent attaches the row to it, which is why the new row is then fetched
        // as the last child.
        LayoutInflater.from(this).inflate(R.layout.item_add_email, emailsLayout);
        // Read before the nested call adds the blank row, so itemEmail is still the filled row
        // when its listener is set below.
        final LinearLayout itemEmail = (LinearLayout) emailsLayout.getChildAt((emailsLayout.getChildCount() - 1));

        if (email != null && !email.isEmpty()) {
            EditText editEmail = (EditText) itemEmail.findViewById(R.id.edit_email);
            editEmail.setText(email);

            addEmptyEmailField();
        }

        ImageView removeEmailView = (ImageView) itemEmail.findViewById(R.id.cmd_remove_email);
        // Each listener captures its own row, so a remove button removes only the row it belongs
        // to.
        removeEmailView.setOnClickListener(view -> removeEmailView(emailsLayout, itemEmail, view));
    }

    private void sendCopy() {
        KeyboardUtils.hideKeyboard(this);

        // Before any client is chosen the tag is null and String.valueOf gives "null". The id is
        // parsed as an int with 0 as the fallback, and any value that is not positive counts as no
        // selection.
        long cliente_id = FormatUtils.parseIntOr(String.valueOf(clientView.getTag()), 0);

        if (cliente_id <= 0) {
            DialogHelper.showMessageRes(this, R.string.client_error_select, false);
        } else {
            try {
                // Throws before the Bundle is built, so the task is only started with at least one
                // address and an SMTP setting present.
                validateFields();

                Bundle bundle = new Bundle();
                bundle.putLong("KEY_CLIENTE_ID", cliente_id);
                bundle.putString("KEY_EMAIL", buildEmailList());

                // The client id and the joined address string go to the task under the two keys
                // above.
                new OrderEmailTask(this).execute(new Bundle[]{bundle});
            } catch (InvalidFieldException e) {
                DialogHelper.showMessage(this, e.getMessage(), false);
            }
        }
    }

    /******************************************************************************************
     * M É T O D O S   P R I V A D O S   E   H E L P E R   M E T H O D S
     ******************************************************************************************/

    private void validateFields() throws InvalidFieldException {
        // Needs at least one non-empty e-mail row.
        if (buildEmailList().length() <= 0)
            throw new InvalidFieldException("Defina o E-MAIL de envio!");

        // Sending needs the SMTP e-mail setting from the app config, whatever the user typed.
        if (TextUtils.isEmpty(App.getConfig().getEMAILSMTP()))
            throw new InvalidFieldException("Não foram definidas as configurações internas para enviar E-MAIL. Contate a empresa!");
    }

    /******************************************************************************************
     * M É T O D O S   H E R D A D O S
     ******************************************************************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enviar_copia);
        try {
            // A failed query leaves clients null, so tapping the client field only shows the
            // no-items message.
            clients = ClienteDao.getInstance().listComPedidosPendentes();
        } catch (SQLException e) {
            clients = null;
        }

        clientView = findViewById(R.id.edit_client);
        clientView.setOnClickListener(view -> onClientFieldClick(view));

        ImageView addEmailView = (ImageView) findViewById(R.id.cmd_add_email);
        addEmailView.setOnClickListener(view -> onAddEmailClick(view));

        /*************************************************
         **** Cria o primeiro campo de E-MAIL
         *************************************************/

        addEmptyEmailField();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.m_send_email, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the send item is handled here; every other item falls through to the default
        // handling.
        if (item.getItemId() == R.id.action_send_copy) {
            sendCopy();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
