package com.lorrevio.erp.ui.ocorrencia;

import app.dao.OcorrenciaDao;
import app.dao.OcorrenciaPerfilDao;
import app.dao.OcorrenciaStatusDao;
import app.dao.OcorrenciaSubtipoDao;
import app.dao.OcorrenciaTipoDao;
import app.dao.OcorrenciaTipoSubtipoDao;
import app.dao.UrgenciaDao;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.sync.SendOccurrencesTask;
import app.util.AppLogger;
import app.util.DialogHelper;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lorrevio.erp.App;
import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.TBCLI;
import com.lorrevio.erp.db.model.ocorrencias.TBOCO;
import com.lorrevio.erp.db.model.ocorrencias.TBOCO_PERFIL;
import com.lorrevio.erp.db.model.ocorrencias.TBOCO_STS;
import com.lorrevio.erp.db.model.ocorrencias.TBOCO_TIPO;
import com.lorrevio.erp.db.model.ocorrencias.TBOCO_TIPOSUB;
import com.lorrevio.erp.db.model.ocorrencias.TBOCO_TIPO_TIPOSUB;
import com.lorrevio.erp.db.model.ocorrencias.TBOCO_URG;
import com.lorrevio.erp.ui.widget.CustomSpinner;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * New occurrence: the client (searched on the server), type, subtype, urgency, subject and notes.
 * It is stored with a negative CODOCORRENCIA and ENVIADO false, then sent at once; the server
 * answers with its own code. RESULT_OK makes the list reload.
 */
public class AdOcorrenciaActivity extends AppCompatActivity {

    private static final int REQUEST_CLIENTE = 101;

    private TBCLI cliente;
    private TBOCO_TIPO tipo;
    private TBOCO_TIPOSUB tipoSub;
    private TBOCO_URG urgencia;

    private TextView clienteView;
    private CustomSpinner spinnerTipo;
    private CustomSpinner spinnerTipoSub;
    private CustomSpinner spinnerUrgencia;
    private EditText assunto;
    private EditText observacao;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_ocorrencia);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.ocorrencia_titulo_nova);
        }

        clienteView = findViewById(R.id.ad_ocorrencia_cliente);
        spinnerTipo = findViewById(R.id.ad_ocorrencia_tipo);
        spinnerTipoSub = findViewById(R.id.ad_ocorrencia_tipo_sub);
        spinnerUrgencia = findViewById(R.id.ad_ocorrencia_urgencia);
        assunto = findViewById(R.id.ad_ocorrencia_assunto);
        observacao = findViewById(R.id.ad_ocorrencia_observacao);

        clienteView.setOnClickListener(v -> startActivityForResult(
                new Intent(this, PesquisarClienteOcorrenciaActivity.class), REQUEST_CLIENTE));
        findViewById(R.id.ad_ocorrencia_salvar).setOnClickListener(v -> validateAndSave());

        loadTipos();
        loadUrgencias();
    }

    private void loadTipos() {
        List<TBOCO_TIPO> tipos = new ArrayList<>();
        try {
            tipos.addAll(OcorrenciaTipoDao.getInstance().listAll());
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        String[] items = new String[tipos.size()];
        for (int i = 0; i < tipos.size(); i++) {
            items[i] = tipos.get(i).getDSCOCORRENCIATIPO();
        }
        spinnerTipo.setTitle(R.string.select_tipo_ocorrencia);
        spinnerTipo.setItems(items);
        spinnerTipo.setOnItemSelectedListener(i -> setTipo(tipos.get(i)));
        spinnerTipo.setText(R.string.selecionar);
        setTipo(null);
    }

    /**
     * A new type drops the chosen subtype and lists the subtypes of that type.
     */
    private void setTipo(TBOCO_TIPO tipo) {
        this.tipo = tipo;
        this.tipoSub = null;
        spinnerTipoSub.setTitle(R.string.select_tipo_sub_ocorrencia);
        spinnerTipoSub.setText(R.string.selecionar);
        List<TBOCO_TIPOSUB> subtipos = new ArrayList<>();
        if (tipo != null) {
            spinnerTipo.setText(tipo.getDSCOCORRENCIATIPO());
            try {
                subtipos.addAll(OcorrenciaSubtipoDao.getInstance().listByTipo(tipo.getCODOCORRENCIATIPO()));
            } catch (SQLException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
        String[] items = new String[subtipos.size()];
        for (int i = 0; i < subtipos.size(); i++) {
            items[i] = subtipos.get(i).getDSCOCORRENCIATIPOSUB();
        }
        spinnerTipoSub.setItems(items);
        spinnerTipoSub.setEnabled(tipo != null);
        spinnerTipoSub.setOnItemSelectedListener(i -> {
            tipoSub = subtipos.get(i);
            spinnerTipoSub.setText(tipoSub.getDSCOCORRENCIATIPOSUB());
        });
    }

    private void loadUrgencias() {
        List<TBOCO_URG> urgencias = new ArrayList<>();
        try {
            urgencias.addAll(UrgenciaDao.getInstance().queryForAll());
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        String[] items = new String[urgencias.size()];
        for (int i = 0; i < urgencias.size(); i++) {
            items[i] = urgencias.get(i).getURGENCIADSC();
        }
        spinnerUrgencia.setTitle(R.string.ocorrencia_select_urgencia);
        spinnerUrgencia.setItems(items);
        spinnerUrgencia.setText(R.string.selecionar);
        spinnerUrgencia.setOnItemSelectedListener(i -> {
            urgencia = urgencias.get(i);
            spinnerUrgencia.setText(urgencia.getURGENCIADSC());
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CLIENTE && resultCode == RESULT_OK && data != null) {
            cliente = data.getParcelableExtra("KEY_CLIENTE");
            if (cliente != null) {
                clienteView.setText(cliente.getRAZAOSOCIAL_NOME());
            }
        }
    }

    /**
     * The client is required only by types flagged OBRIGACLIENTE.
     */
    private void validateAndSave() {
        if (tipo == null) {
            DialogHelper.showMessage(this, "Seleciona o tipo ocorrência!", false);
        } else if (tipoSub == null) {
            DialogHelper.showMessage(this, "Seleciona a sub ocorrência!", false);
        } else if (urgencia == null) {
            DialogHelper.showMessageRes(this, R.string.ocorrencia_msg_selecione_urgencia, false);
        } else if (cliente == null && tipo.isOBRIGACLIENTE()) {
            DialogHelper.showMessageRes(this, R.string.selecione_um_cliente, false);
        } else {
            salvar();
        }
    }

    private void salvar() {
        try {
            long usuario = App.getUsuario().getUSUARIOID();
            TBOCO o = new TBOCO();
            o.setCODOCORRENCIA(nextCodigo());
            o.setUNEGID(App.getUsuario().getUNEGID());
            o.setATIVO(true);
            o.setENVIADO(false);
            o.setFINALIZADO(false);
            o.setDATACAD(new Date());
            o.setUSUARIOIDCAD(usuario);
            o.setUSUARIOIDRESP(usuario);
            o.setCODOCORRENCIATIPO(tipo.getCODOCORRENCIATIPO());
            o.setCODOCORRENCIATIPOSUB(tipoSub.getCODOCORRENCIATIPOSUB());
            o.setURGENCIAID(urgencia.getURGENCIAID());
            o.setASSUNTO(assunto.getText().toString().trim());
            o.setOBSERVACAO(observacao.getText().toString().trim());

            List<TBOCO_PERFIL> perfis = OcorrenciaPerfilDao.getInstance().queryForAll();
            if (!perfis.isEmpty()) {
                o.setPERFIL(perfis.get(0).getCOD_PERFIL());
            }
            // a new occurrence starts in the open status (type 1)
            for (TBOCO_STS s : OcorrenciaStatusDao.getInstance().listAll()) {
                if (s.getCODOCORRENCIASTATUSTIPO() == 1) {
                    o.setCODOCORRENCIASTATUS(s.getCODOCORRENCIASTATUS());
                    break;
                }
            }
            // deadline: the resolution days of the type/subtype pair
            TBOCO_TIPO_TIPOSUB prazo = OcorrenciaTipoSubtipoDao.getInstance().queryBuilder().where()
                    .eq("CODOCORRENCIATIPO", tipo.getCODOCORRENCIATIPO())
                    .and().eq("CODOCORRENCIATIPOSUB", tipoSub.getCODOCORRENCIATIPOSUB()).queryForFirst();
            if (prazo != null) {
                o.setPRAZORESOLUCAO(prazo.getPRAZORESOLUCAO());
                o.setDATAMAX(new Date(o.getDATACAD().getTime() + TimeUnit.DAYS.toMillis(prazo.getPRAZORESOLUCAO())));
            }
            if (cliente != null) {
                o.setCLIENTEID(cliente.getCLIENTEID());
                o.setENDCNPJ_CPF(cliente.getCNPJ_CPF());
                o.setENDERECO(cliente.getENDERECO1());
                o.setENDNUM(cliente.getENDNUM1());
                o.setENDCOMP(cliente.getENDCOMP1());
                o.setENDBAIRRO(cliente.getENDBAIRRO1());
                o.setENDCIDADE(cliente.getENDCIDADE1());
                o.setENDUF(cliente.getENDUF1());
                o.setENDCEP(cliente.getENDCEP1());
                o.setENDPONTOREF(cliente.getENDPONTOREF1());
                o.setENDCXPOSTAL(cliente.getENDCXPOSTAL1());
            }
            OcorrenciaDao.getInstance().create(o);
        } catch (SQLException e) {
            AppLogger.logException("Erro ao salvar ocorrência.", e);
            FirebaseCrashlytics.getInstance().recordException(e);
            DialogHelper.showMessageRes(this, R.string.msg_erro_inesperado, false);
            return;
        }

        // Saved: the list reloads even if the send fails; the next sync sends it then.
        setResult(RESULT_OK);
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(R.string.app_name);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.enviar_ocorrencia));
        progressDialog.show();
        new SendOccurrencesTask(new EnviarOcorrenciaReceiver()).execute();
    }

    /**
     * Codes of occurrences not yet on the server are negative: -1, -2, …
     */
    private long nextCodigo() throws SQLException {
        TBOCO first = OcorrenciaDao.getInstance().queryBuilder().orderBy("CODOCORRENCIA", true).queryForFirst();
        return (first == null ? 0 : Math.min(first.getCODOCORRENCIA(), 0)) - 1;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressLint("ParcelCreator")
    private class EnviarOcorrenciaReceiver extends ResultReceiver {
        EnviarOcorrenciaReceiver() {
            super(new Handler());
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            if (resultCode == 8000) {
                progressDialog.setMessage(resultData.getString("KEY_STATUS"));
                return;
            }
            progressDialog.dismiss();
            if (resultCode == 8001) {
                DialogHelper.showMessageRes(AdOcorrenciaActivity.this, R.string.enviar_ocorrencia_sucesso, true);
            } else if (resultCode == 8002) {
                DialogHelper.showMessage(AdOcorrenciaActivity.this, resultData.getString("KEY_ERROR"), true);
            }
        }
    }
}
