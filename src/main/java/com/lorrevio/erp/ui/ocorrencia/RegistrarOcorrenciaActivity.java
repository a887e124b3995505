/*
 * Shows the interaction history of one occurrence and lets the user add a new interaction, which
 * is saved locally and then sent on. onCreate loads the occurrence named by the KEY_OCORRENCIA_ID
 * extra and finishes if it cannot be found; otherwise setupScreen builds the header and list and
 * wires up the input. Sending stores the interaction, starts SendRecordsTask, and locks the input
 * behind a progress bar until the receiver reports success (8001) or error (8002). Both results
 * reload the list from the database and reopen the input, while textWatcher keeps the send button
 * enabled only while the field holds text.
 */
package com.lorrevio.erp.ui.ocorrencia;

import app.dao.InteracaoDao;
import app.dao.OcorrenciaDao;
import app.dao.UrgenciaDao;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.sync.SendRecordsTask;
import app.util.AppLogger;
import app.util.DialogHelper;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.ocorrencias.TBOCO;
import com.lorrevio.erp.db.model.ocorrencias.TBOCO_INTERAC;
import com.lorrevio.erp.db.model.ocorrencias.TBOCO_URG;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import decoration.AdapterUpdateHelper;

public class RegistrarOcorrenciaActivity extends AppCompatActivity {

    private TBOCO ocorrencia;

    private RecyclerView recyclerView;

    private TextView emptyView;

    private EditText observationEdit;

    private ImageView sendButton;

    private ProgressBar progressBar;

    private LinearLayoutManager layoutManager;

    private OcorrenciaInteracAdapter adapter;

    private AdapterUpdateHelper adapterUpdateHelper;

    /**
     * Only afterTextChanged acts. It also fires when the receiver clears the field with
     * setText(null), which disables the send button again after each send.
     */
    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() > 0) {
                enableSend();
            } else {
                disableSend();
            }
        }
    };

    /**
     * Posted from loadInteractions so the decorations and the helper are recomputed after the new
     * items have been laid out.
     */
    private void refreshAdapter() {
        recyclerView.invalidateItemDecorations();
        adapterUpdateHelper.invalidate();
    }

    private void onSendClick(View v) {
        saveInteraction();
    }

    /**
     * Aligns the last item with the top of the list; with 5 interactions it scrolls to position 4.
     * It does nothing before the list is set up or while the list is empty.
     */
    private void scrollToLast() {
        if (layoutManager != null && adapter != null && adapter.getItemCount() > 0) {
            layoutManager.scrollToPositionWithOffset(adapter.getItemCount() - 1, 0);
        }
    }

    /**
     * The header reads ocorrencia, so it must already be loaded. The input starts enabled but the
     * send button disabled, because the field starts empty.
     */
    private void setupScreen() {
        setupHeader();
        loadInteractions();
        observationEdit.addTextChangedListener(textWatcher);
        enableInput();
        sendButton.setOnClickListener(this::onSendClick);
        disableSend();
        progressBar.setVisibility(View.GONE);
    }

    private void showSendingProgress() {
        sendButton.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * The label shows the urgency description. Its background colour shows how much time is left
     * before DATAMAX, with yellow when no deadline is set.
     */
    private void setupHeader() {
        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(R.layout.layout_custom_toolbar_detalhes_ocorrencia);

            // Configurando campos do cabeçalho para exibir a urgencia e o ID.
            TextView status = actionBar.getCustomView()
                    .findViewById(R.id.detalhes_ocorrencia_label_result);

            // A missing urgency id and a failed lookup both leave urgencia null, which blanks the
            // label.
            TBOCO_URG urgencia;
            if (ocorrencia.getURGENCIAID() != null) {
                try {
                    urgencia = UrgenciaDao.getInstance()
                            .queryForId(ocorrencia.getURGENCIAID());
                } catch (SQLException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    urgencia = null;
                }
            } else {
                urgencia = null;
            }

            if (urgencia == null) {
                status.setText(null);
            } else {
                status.setText(urgencia.getURGENCIADSC());
            }

            if (ocorrencia.getDATAMAX() == null) {
                status.setBackgroundResource(R.drawable.rounded_ocurrencia_text_bg_yellow);
            } else {
                // The conversion truncates toward zero. With 36 hours left the result is 1
                // (green). With 20 hours left, or 20 hours overdue, it is 0 (yellow). With 30
                // hours overdue it is -1 (red).
                long remainingDays = TimeUnit.DAYS.convert(
                        ocorrencia.getDATAMAX().getTime() - (new Date()).getTime(),
                        TimeUnit.MILLISECONDS);
                if (remainingDays > 0) {
                    status.setBackgroundResource(R.drawable.rounded_ocurrencia_text_bg_green);
                } else if (remainingDays == 0) {
                    status.setBackgroundResource(R.drawable.rounded_ocurrencia_text_bg_yellow);
                } else {
                    status.setBackgroundResource(R.drawable.rounded_ocurrencia_text_bg_red);
                }
            }

            ((TextView) actionBar.getCustomView()
                    .findViewById(R.id.detalhes_ocorrencia_label_counter))
                    .setText(String.valueOf(ocorrencia.getCODOCORRENCIA()));
        }
    }

    private void disableSend() {
        sendButton.setEnabled(false);
        sendButton.setAlpha(0.3F);
    }

    private void disableInput() {
        observationEdit.setEnabled(false);
        observationEdit.setAlpha(0.3F);
    }

    private void showSendButton() {
        progressBar.setVisibility(View.INVISIBLE);
        sendButton.setVisibility(View.VISIBLE);
    }

    private void enableSend() {
        sendButton.setEnabled(true);
        sendButton.setAlpha(1.0F);
    }

    private void enableInput() {
        observationEdit.setEnabled(true);
        observationEdit.setAlpha(1.0F);
    }

    /**
     * Rebuilds the layout manager, adapter and decoration on every call, and each send calls it
     * again. The previous AdapterUpdateHelper is removed first so decorations do not pile up. If
     * the query fails, the list stays empty and the empty view is shown.
     */
    private void loadInteractions() {
        List<TBOCO_INTERAC> interacoes = new ArrayList<>();
        try {
            interacoes = InteracaoDao.getInstance()
                    .listByOcorrencia(ocorrencia.getCODOCORRENCIA());
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new OcorrenciaInteracAdapter(this);
        recyclerView.setAdapter(adapter);

        if (adapterUpdateHelper != null) {
            recyclerView.removeItemDecoration(adapterUpdateHelper);
        }
        adapterUpdateHelper = new AdapterUpdateHelper(adapter);
        recyclerView.addItemDecoration(adapterUpdateHelper);

        // Full data changes on the new adapter invalidate the helper, so the decoration follows
        // the contents.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                adapterUpdateHelper.invalidate();
            }
        });

        adapter.setInteracoes(interacoes);

        scrollToLast();
        recyclerView.post(this::refreshAdapter);

        if (adapter.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    private void findViews() {
        recyclerView = findViewById(R.id.ocorrencia_details_list);
        emptyView = findViewById(R.id.ocorrencia_detalhes_emptyView);
        observationEdit = findViewById(R.id.ocorrencia_details_observation);
        sendButton = findViewById(R.id.ocorrencia_details_send_button);
        progressBar = findViewById(R.id.ocorrencia_details_progress_bar);
    }

    /**
     * The item number comes from nextItem for this occurrence, and the acting user is the
     * occurrence's responsible user. Any exception is logged, reported and shown as a generic
     * error message.
     */
    private void saveInteraction() {
        showSendingProgress();
        disableInput();
        try {
            TBOCO_INTERAC interacao = new TBOCO_INTERAC();
            interacao.setATIVO(true);
            interacao.setCODOCORRENCIA(ocorrencia.getCODOCORRENCIA());
            interacao.setDATAACAO(new Date());
            interacao.setITEM(InteracaoDao.getInstance()
                    .nextItem(ocorrencia.getCODOCORRENCIA()));
            interacao.setOBSERVACAO(observationEdit.getText().toString());
            interacao.setUSUARIOIDACAO(ocorrencia.getUSUARIOIDRESP());
            InteracaoDao.getInstance().create(interacao);
            // The task reports back through the receiver, which is bound to the UI thread because
            // it was created there.
            new SendRecordsTask(new EnviarRegistrosOcorrenciaReceiver())
                    .execute();
        } catch (Exception e) {
            AppLogger.logException("Erro ao salvar registro de " +
                    "ocorr\u00eancia.", e);
            FirebaseCrashlytics.getInstance().recordException(e);
            DialogHelper.showMessageRes(this, R.string.msg_erro_inesperado, false);
        }
    }

    /**
     * A missing extra gives id 0, which goes to the same lookup as any other id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registrar_interacao_ocorrencia);
        ocorrencia = null;

        long codigoOcorrencia = getIntent().getLongExtra(
                "KEY_OCORRENCIA_ID", 0);
        try {
            ocorrencia = OcorrenciaDao.getInstance()
                    .queryForId(codigoOcorrencia);
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            ocorrencia = null;
        }
        // Without its occurrence there is nothing to show or record.
        if (ocorrencia == null) {
            finish();
            return;
        }

        findViews();
        setupScreen();
    }

    /**
     * The Up arrow behaves like the back button.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressLint("ParcelCreator")
    private class EnviarRegistrosOcorrenciaReceiver extends ResultReceiver {
        EnviarRegistrosOcorrenciaReceiver() {
            super(new Handler());
        }

        @Override
        protected void onReceiveResult(
                int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            // Both results reload, because the interaction is already stored locally whatever the
            // send outcome. 8002 also logs the KEY_ERROR text, and other codes are ignored.
            switch (resultCode) {
                case 8001:
                    loadInteractions();
                    observationEdit.setText(null);
                    enableInput();
                    showSendButton();
                    break;
                case 8002:
                    loadInteractions();
                    observationEdit.setText(null);
                    enableInput();
                    AppLogger.logError(resultData.getString("KEY_ERROR"));
                    showSendButton();
            }
        }
    }
}
