/*
 * The screen gets its start date and an optional appointment id from the intent, loads that
 * appointment, the active reasons and any record of a missed visit for the day, and fills the
 * form. The client is picked through SelectClientActivity and read back in onActivityResult.
 * salvar and salvarNaoVisita each write one TBAGEN, publish on the EventBus and finish.
 * agendamento, cliente and dia are shared by these steps.
 */
package com.lorrevio.erp.ui.agenda;

import app.dao.ClienteDao;
import app.dao.MotivoNaoVisitaDao;
import app.dao.TBAGENDao;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lorrevio.erp.App;
import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.TBAGEN;
import com.lorrevio.erp.db.model.TBAGENMOTIVONAOVISITA;
import com.lorrevio.erp.db.model.TBCLI;
import com.lorrevio.erp.ui.cliente.select.SelectClientActivity;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.util.AppLogger;
import app.util.DateUtils2;
import app.util.DialogHelper;
import app.util.FormatUtils;
import events.EventBus;

/**
 * Creates or edits an appointment (TBAGEN) that starts on KEY_DATA and repeats every INTERVALO
 * days. New appointments get negative ids; the sync deletes them once the server sends its own.
 * An existing appointment opened from a day can record that its client was not visited that day:
 * a child TBAGEN (IDAGENDAMENTO_PAI, DATA_JUSTIFICADA) with the reason and a note.
 */
public class AgendamentoActivity extends AppCompatActivity {

    private TBAGEN agendamento;
    private TBCLI cliente;
    /**
     * Comes from KEY_DATA; when an appointment is edited, it is replaced by that appointment's own
     * DATA.
     */
    private Date data;
    private TextView clienteView;
    private EditText intervaloInput;
    /**
     * The stored missed-visit record for dia, or null; keeping it makes a second save update it
     * instead of creating another.
     */
    private TBAGEN naoVisita;
    private Date dia;
    /**
     * Stays empty unless an existing appointment was loaded.
     */
    private List<TBAGENMOTIVONAOVISITA> motivos = new ArrayList<>();
    private Spinner motivoView;
    private EditText obsMotivoInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agendamento);
        setTitle(R.string.titulo_agendamento);

        clienteView = findViewById(R.id.agendamento_cliente);
        // Request code 101 is the one onActivityResult checks for.
        clienteView.setOnClickListener(v -> startActivityForResult(new Intent(this, SelectClientActivity.class), 101));
        intervaloInput = findViewById(R.id.agendamento_intervalo);
        findViewById(R.id.agendamento_salvar).setOnClickListener(v -> salvar());
        motivoView = findViewById(R.id.agendamento_motivo);
        obsMotivoInput = findViewById(R.id.agendamento_obs_motivo);
        findViewById(R.id.agendamento_salvar_nao_visita).setOnClickListener(v -> salvarNaoVisita());

        data = (Date) getIntent().getSerializableExtra("KEY_DATA");
        // Taken from KEY_DATA before data is overwritten below, so dia stays the day the screen
        // was opened from.
        dia = DateUtils2.startOfDay(data).getTime();
        if (getIntent().hasExtra("KEY_AGENDAMENTO_ID")) {
            try {
                // A missing row or a failed query leaves agendamento null, and the screen then
                // works as a new appointment.
                agendamento = (TBAGEN) TBAGENDao.getInstance().queryForId(getIntent().getLongExtra("KEY_AGENDAMENTO_ID", 0));
                if (agendamento != null) {
                    motivos = MotivoNaoVisitaDao.getInstance().listActive();
                    naoVisita = TBAGENDao.getInstance().findByParentAndDate(agendamento.getIDAGENDAMENTO(), dia);
                }
            } catch (SQLException e) {
                AppLogger.logException("Erro ao acessar BD.", e);
            }
        }
        // An existing appointment keeps its own start date.
        if (agendamento != null) {
            data = agendamento.getDATA();
            intervaloInput.setText(String.valueOf(agendamento.getINTERVALO()));
            carregarCliente(agendamento.getCLIENTEID());
            carregarNaoVisita();
        }
        TextView dataView = findViewById(R.id.agendamento_data);
        dataView.setText(new SimpleDateFormat(getString(R.string.dd_MM_yyyy), Locale.getDefault()).format(data));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result without data leaves the current client as it is.
        if (requestCode == 101 && resultCode == RESULT_OK && data != null) {
            carregarCliente(data.getLongExtra("KEY_CLIENTE_ID", -1));
        }
    }

    private void carregarCliente(long clienteId) {
        try {
            // On an SQLException cliente keeps its previous value; a missing row makes ORMLite
            // return null, which clears the label.
            cliente = ClienteDao.getInstance().queryForId(clienteId);
        } catch (SQLException e) {
            AppLogger.logException("Erro ao acessar BD.", e);
        }
        clienteView.setText(cliente == null ? null : cliente.getRAZAOSOCIAL_NOME());
    }

    private void carregarNaoVisita() {
        List<String> nomes = new ArrayList<>();
        // Defaults to the first reason. Example: reason codes 3, 7, 9 with a stored code of 7
        // select position 1.
        int selected = 0;
        for (int i = 0; i < motivos.size(); i++) {
            nomes.add(motivos.get(i).getDSCMOTIVO());
            if (naoVisita != null && motivos.get(i).getCODMOTIVO() == naoVisita.getCODMOTIVO()) {
                selected = i;
            }
        }
        motivoView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, nomes));
        motivoView.setSelection(selected);
        if (naoVisita != null) {
            obsMotivoInput.setText(naoVisita.getOBSMOTIVO());
        }
        // With no active reasons, the missed-visit section is hidden.
        findViewById(R.id.agendamento_nao_visita).setVisibility(motivos.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void salvar() {
        if (cliente == null) {
            DialogHelper.showMessageRes(this, R.string.selecione_um_cliente, false);
            return;
        }
        // The agenda lists a day only when its distance from the start is a multiple of
        // INTERVALO, so it must be at least 1.
        final int intervalo = FormatUtils.parseIntOr(intervaloInput.getText().toString(), 0);
        if (intervalo <= 0) {
            DialogHelper.showMessageRes(this, R.string.agendamento_intervalo_invalido, false);
            return;
        }
        try {
            // Id, DATA, ATIVO, seller and status are set only on creation; editing keeps the
            // stored values.
            if (agendamento == null) {
                agendamento = new TBAGEN();
                // getLowestId gives the lowest id, so the new one goes below every stored id and 0.
                agendamento.setIDAGENDAMENTO(Math.min(TBAGENDao.getInstance().getLowestId(), 0) - 1);
                agendamento.setDATA(data);
                agendamento.setATIVO(true);
                agendamento.setCODVEND(App.getVendedor().getCODVEND());
                agendamento.setIDSITUACAO(App.getEmpresa().getIDSITUACAOAGENDAMENTOABERTO());
            }
            agendamento.setCLIENTEID(cliente.getCLIENTEID());
            agendamento.setINTERVALO(intervalo);
            // Each save marks the row to be sent again, whether it is new or edited.
            agendamento.setENVIADO(false);
            TBAGENDao.getInstance().createOrUpdate(agendamento);
        } catch (SQLException e) {
            AppLogger.logException("Erro ao acessar BD.", e);
            DialogHelper.showMessageRes(this, R.string.agendamento_falha_salvar, false);
            return;
        }
        // Published before finish so that listeners reload the agenda.
        EventBus.publish();
        finish();
    }

    /** Records that the client was not visited on the day the appointment was opened from. */
    private void salvarNaoVisita() {
        try {
            if (naoVisita == null) {
                naoVisita = new TBAGEN();
                // Same id rule as salvar: with a lowest id of -4 the new id is -5, and with a
                // lowest id of 12 it is -1.
                naoVisita.setIDAGENDAMENTO(Math.min(TBAGENDao.getInstance().getLowestId(), 0) - 1);
                // agendamento must be non-null here; it is set only when an existing appointment
                // was loaded in onCreate.
                naoVisita.setIDAGENDAMENTO_PAI(agendamento.getIDAGENDAMENTO());
                naoVisita.setDATA_JUSTIFICADA(dia);
                naoVisita.setCLIENTEID(agendamento.getCLIENTEID());
                naoVisita.setATIVO(true);
                naoVisita.setCODVEND(App.getVendedor().getCODVEND());
                naoVisita.setIDSITUACAO(App.getEmpresa().getIDSITUACAOAGENDAMENTONAOVISITOU());
            }
            // The spinner position indexes motivos, because carregarNaoVisita built the spinner in
            // the same order.
            naoVisita.setCODMOTIVO(motivos.get(motivoView.getSelectedItemPosition()).getCODMOTIVO());
            naoVisita.setOBSMOTIVO(obsMotivoInput.getText().toString());
            naoVisita.setENVIADO(false);
            TBAGENDao.getInstance().createOrUpdate(naoVisita);
        } catch (SQLException e) {
            AppLogger.logException("Erro ao acessar BD.", e);
            DialogHelper.showMessageRes(this, R.string.agendamento_falha_salvar, false);
            return;
        }
        EventBus.publish();
        finish();
    }
}
