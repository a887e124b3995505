/*
 * Creates a new message or edits an existing one, depending on whether a message id extra loads a
 * record in onCreate. saveMessage runs a chain of guards, each of which shows a dialog and returns
 * on failure. It then fills a new TBAVS or reuses the loaded one and writes it through AvisoDao
 * with create or update. The message field is the state shared by onCreate, setupActionBar and
 * saveMessage, and null in it means create mode.
 */
package com.lorrevio.erp.ui.mais.mensagem;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.dao.AvisoDao;
import app.util.DialogHelper;

import com.lorrevio.erp.App;
import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.TBAVS;

import java.sql.SQLException;
import java.util.Date;
import java.util.Locale;

public class NewMessageActivity extends AppCompatActivity {

    /**
     * Null in create mode; set in onCreate when the id loads, and in saveMessage once a new record
     * is built.
     */
    private TBAVS message;

    private TextView subjectView;
    private TextView messageView;

    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayShowCustomEnabled(false);
            supportInvalidateOptionsMenu();

            // Must run after message is loaded in onCreate, because the title depends on it.
            if (message == null)
                actionBar.setTitle(R.string.label_nova_mensagem);
            else
                actionBar.setTitle(R.string.label_editar_mensagem);
        }
    }

    private void saveMessage() {
        // Existing messages with SIT 1 or 4 cannot be edited; new ones skip this check.
        if (message != null && (message.getSIT() == 1 || message.getSIT() == 4)) {
            DialogHelper.showMessage(this, "Não é possível atualizar este aviso!", false);
            return;
        }

        if (TextUtils.isEmpty(subjectView.getText())) {
            DialogHelper.showMessage(this, "Informe o assunto!", false);
            return;
        }

        if (TextUtils.isEmpty(messageView.getText())) {
            DialogHelper.showMessage(this, "Informe o aviso!", false);
            return;
        }

        // getUSUIDPADRAOENV supplies the recipient of a new message, so it must be positive only
        // when creating, while getUSUARIOID supplies the sender and is checked in both cases.
        if (App.l().getUSUIDPADRAOENV() <= 0 && message == null) {
            DialogHelper.showMessage(this, "Não foi definido o usuário padrão! Contate a empresa!", false);
            return;
        }

        if (App.m().getUSUARIOID() <= 0) {
            DialogHelper.showMessage(this, "Não foi definido o usuário de envio! Contate a empresa!", false);
            return;
        }

        // Locally created ids are negative and count down. A lowest id of -3 gives -4, and a
        // positive lowest id or a failed lookup (0) gives -1.
        long id = 0;
        try {
            id = AvisoDao.getInstance().getLowestAvisoId();
        } catch (SQLException e) {
        }
        if (id > 0)
            id = -1;
        else
            id = id - 1;

        boolean update = false;

        // New records get SIT 2, ENVIAR 1, unread and active, with AVISOIDPAI -1. The computed id
        // is used only here, and an update keeps its own id.
        if (message == null) {
            message = new TBAVS();
            message.setUSUIDENV(App.m().getUSUARIOID());
            message.setUSUIDREC(App.l().getUSUIDPADRAOENV());

            message.setAVISOID(id);
            message.setDATAENVIO(new Date());
            message.setATIVO(true);
            message.setLIDO(false);
            message.setSIT(2);
            message.setENVIAR(1);
            message.setUSUIDENV(App.m().getUSUARIOID());
            message.setUSUIDREC(App.l().getUSUIDPADRAOENV());

            message.setAVISOIDPAI(-1L);
        } else {
            update = true;
        }

        // Subject and body have every single quote doubled and are uppercased in the default
        // locale, so it's becomes IT''S.
        message.setASSUNTO(subjectView.getText().toString().replace("'", "''").toUpperCase(Locale.getDefault()));
        message.setAVISO(messageView.getText().toString().replace("'", "''").toUpperCase(Locale.getDefault()));

        // This stays the failure text when the DAO throws, because the catch leaves it unchanged;
        // RESULT_OK is set in either case.
        String resultMessage = "Falha ao atualziadar mensagem!";

        try {
            if (update) {
                AvisoDao.getInstance().update(message);
                resultMessage = "Mensagem atualziada com sucesso!";
            } else {
                AvisoDao.getInstance().create(message);
                resultMessage = "Mensagem criada com sucesso!";
            }

        } catch (SQLException e) {
        }

        setResult(RESULT_OK);
        DialogHelper.showMessage(this, resultMessage, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_new);

        // -99999 marks an absent extra. Any larger id, including a negative local id, is looked
        // up, and a failed lookup leaves the screen in create mode.
        long id = getIntent().getLongExtra(getString(R.string.key_message_id), -99999);
        if (id > -99999) {
            try {
                message = (TBAVS) AvisoDao.getInstance().queryForId(id);
            } catch (SQLException e) {
                message = null;
            }
        }

        subjectView = findViewById(R.id.newMessageSubject);
        messageView = findViewById(R.id.newMessage);

        if (message != null) {
            subjectView.setText(message.getASSUNTO());
            messageView.setText(message.getAVISO());
        }

        setupActionBar();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.actions_save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_save) {
            saveMessage();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
