/*
 * Shows one message, marks it read when opened and lets the user deactivate it. onCreate loads the
 * record by id, fills in the subject, date and text, sets LIDO and ENVIAR and saves the record,
 * then titles the bar from SIT. On a database error it shows a toast and finishes before the bar
 * is touched. The delete action asks for confirmation and does a soft delete through update, and
 * back presses also report RESULT_OK.
 */
package com.lorrevio.erp.ui.mais.mensagem;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.dao.AvisoDao;
import app.util.DialogHelper;

import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.TBAVS;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class ViewMessageActivity extends AppCompatActivity {

    private TBAVS message;

    /**
     * Called only after message has loaded. SIT 2 shows as sent, 4 as responded, and 0 and 1 as
     * read; any other value keeps the default title.
     */
    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowCustomEnabled(false);
        supportInvalidateOptionsMenu();

        int title = 0;

        switch (message.getSIT()) {
            case 2:
                title = R.string.label_enviada;
                break;
            case 4:
                title = R.string.label_msg_respondida;
                break;
            case 1:
            case 0:
                title = R.string.label_msg_lida;
                break;
            default: break;
        }

        if (title != 0)
            actionBar.setTitle(title);
    }

    private void showDeleteConfirmation() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.msg_delete_message);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.label_sim, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    message.setATIVO(false);
                    if (message.getAVISOID() > 0)
                        message.setENVIAR(1);

                    AvisoDao.getInstance().update(message);
                    // RESULT_OK and finish happen only after the update succeeds; on failure the
                    // screen stays open with the error dialog.
                    setResult(RESULT_OK);
                    finish();

                } catch (SQLException ex) {
                    DialogHelper.showMessage(ViewMessageActivity.this, "Não foi possível excluir mensagem. " + ex.getMessage(), false);
                }
            }
        });

        builder.setNegativeButton(R.string.label_nao, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.show();
    }

    private void emptyAction() {
        // Does nothing.
    }

    @Override
    public void onBackPressed() {
        // Every back press reports RESULT_OK, so the caller gets a success result whether or not
        // anything changed.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_view);

        // When the extra is absent, the lookup uses id 0.
        long id = getIntent().getLongExtra(getString(R.string.key_message_id), 0);
        try {
            message = (TBAVS) AvisoDao.getInstance().queryForId(id);

            TextView view = findViewById(R.id.messageSubject);
            view.setText(message.getASSUNTO());

            SimpleDateFormat df = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
            view = findViewById(R.id.messageDate);
            view.setText(df.format(message.getDATAENVIO()));

            view = findViewById(R.id.messageText);
            view.setText(message.getAVISO());

            // Opening a message marks it read and sets ENVIAR to 1 in the same update.
            message.setLIDO(true);
            message.setENVIAR(1);
            AvisoDao.getInstance().update(message);

        } catch (SQLException e) {
            message = null;
            Toast.makeText(this, "Não foi possível abrir mensagem. " + e.getMessage(), Toast.LENGTH_LONG).show();
            finish();
            // Returns before setupActionBar, which reads message and would otherwise run with it
            // null.
            return;
        }

        setupActionBar();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.actions_reply_delete, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_delete) {
            showDeleteConfirmation();
            return true;
        } else if (id == R.id.action_reply) {
            // The reply action is consumed but does nothing.
            emptyAction();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
