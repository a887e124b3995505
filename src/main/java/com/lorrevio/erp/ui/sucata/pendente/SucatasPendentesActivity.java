/*
 * Lists pending scrap records (TBSUC) and their detail lines (TBSUC_DET), filtered by a client
 * chosen from a dialog. onCreate loads the clients returned by listComSucursal and wires up the
 * views. A pick in showClienteDialog goes through onClienteSelected to loadSucatas, which queries
 * the records and their details, sums two weight totals and hands the records and details to the
 * adapter. The adapter calls back through onSelect, onConfirm and onDelete. The first two open
 * other screens under request code 114, and an OK result reloads the list for the returned
 * record's client; a confirmed delete reloads directly.
 */
package com.lorrevio.erp.ui.sucata.pendente;

import app.dao.BranchDao;
import app.dao.BranchDetailDao;
import app.dao.ClienteDao;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.TBCLI;
import com.lorrevio.erp.db.model.TBSUC;
import com.lorrevio.erp.db.model.TBSUC_DET;

import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import app.util.AppLogger;
import app.util.DialogHelper;
import app.util.FormatUtils;

public class SucatasPendentesActivity extends AppCompatActivity implements SucatasPendentesAdapter.Listener {

    /**
     * Clients offered in the picker, filled in onCreate. Their positions are offset by one against
     * clienteNames.
     */
    private final List<TBCLI> clientes = new ArrayList<>();
    /**
     * Picker labels, built on the first dialog and reused after that. Slot 0 is the "all" entry,
     * so clienteNames[i + 1] names clientes.get(i).
     */
    private String[] clienteNames;
    private TextView clienteButton;
    /**
     * True when the last pick was slot 0, so onDelete reloads every record instead of only the
     * deleted detail's client.
     */
    private boolean todosSelecionados;

    private TextView totalPendenteView;
    private TextView totalDetalhesView;
    private TextView emptyView;
    private SucatasPendentesAdapter adapter;

    /**
     * Replaces the default title with a custom view that shows the screen name and today's date in
     * the short date format. Nothing is set up when the activity has no action bar.
     */
    private void setupActionBar() {
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(R.layout.sucatas_pendentes_titulo);
            final TextView textView = (TextView) actionBar.getCustomView().findViewById(R.id.sucatas_pendentes_titulo);
            textView.setText(R.string.app_sucatas_pendentes);
            final DateFormat dateFormat = new SimpleDateFormat(getString(R.string.app_date_format_short), Locale.getDefault());
            final TextView textViewDate = (TextView) actionBar.getCustomView().findViewById(R.id.sucatas_pendentes_data);
            textViewDate.setText(dateFormat.format(new Date()));
            supportInvalidateOptionsMenu();
        }
    }

    /**
     * Returns early while the activity is finishing, so no dialog is opened on a closing screen.
     * With no clients loaded it shows a message instead of an empty picker.
     */
    protected void showClienteDialog() {
        if (isFinishing()) {
            return;
        }
        if (clientes.isEmpty()) {
            DialogHelper.showMessageRes(this, R.string.sucatas_pendentes_cliente_indefinido_title,false);
        } else {
            // Labels are built only once, so later changes to clientes would not appear in the
            // dialog.
            if (clienteNames == null) {
                clienteNames = new String[clientes.size() + 1];
                clienteNames[0] = getString(R.string.app_todos);
                for (int i = 0; i < clientes.size(); i++) {
                    clienteNames[i + 1] = clientes.get(i).getRAZAOSOCIAL_NOME();
                }
            }
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.sucatas_pendentes_cliente_label);
            builder.setItems(clienteNames, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onClienteSelected(which);
                }
            });
            builder.show();
        }
    }

    /**
     * Maps the dialog index back to a client: index 0 means all records (null id), and index 3
     * means clientes.get(2). The wait text is set first because loadSucatas runs to completion
     * inside this call.
     */
    private void onClienteSelected(final int which) {
        emptyView.setText(R.string.app_wait);
        clienteButton.setText(clienteNames[which]);
        todosSelecionados = which == 0;
        if (which == 0) {
            loadSucatas(null);
        } else {
            final TBCLI cliente = clientes.get(which - 1);
            loadSucatas(cliente.getCLIENTEID());
        }
    }

    /**
     * A null clienteId loads every record, otherwise only that client's records. An SQLException
     * is logged and leaves the list null, which setData turns into an empty list. Each record adds
     * PESO_PENDENTE to one total and QUANTIDADE × PESO of each detail to the other; details 2 ×
     * 10.5 and 1 × 4 add 25.0.
     */
    private void loadSucatas(final Long clienteId) {
        List<TBSUC> sucatas = null;

        if (clienteId == null) {
            try {
                AppLogger.logError("Count: " + BranchDao.getInstance().countOf());
                AppLogger.logError("Count: " + BranchDao.getInstance().countRows());
                sucatas = BranchDao.getInstance().findAll();
            } catch (SQLException e) {
                AppLogger.logException("Erro ao acessar BD.",e);
            }
        } else {
            try {
                sucatas = BranchDao.getInstance().findByClient(clienteId);
            } catch (SQLException e) {
                AppLogger.logException("Erro ao acessar BD.",e);
            }
        }
        // Keyed by record ID. A record whose detail query failed is still stored, mapped to null,
        // and the adapter counts that as zero children.
        final HashMap<String, ArrayList<TBSUC_DET>> sucatas_dets = new HashMap<>();
        // With a null or empty result the two totals keep the text they already had and are not
        // reset.
        if (sucatas != null && !sucatas.isEmpty()) {
            double totalPendente = 0d;
            double totalDetalhes = 0d;
            for (TBSUC sucata : sucatas) {
                totalPendente += sucata.getPESO_PENDENTE();
                ArrayList<TBSUC_DET> sucataDets = null;
                try {
                    // Copied into an ArrayList because both the map and the parcelable list extras
                    // in onSelect and onConfirm need that type.
                    sucataDets = new ArrayList<>(BranchDetailDao.getInstance().findDetailsByBranch(sucata));
                } catch (SQLException e) {
                    AppLogger.logException("Erro ao acessar BD.",e);
                }
                if (sucataDets != null) {
                    for (TBSUC_DET det : sucataDets) {
                        totalDetalhes += det.getQUANTIDADE() * det.getPESO();
                    }
                }
                sucatas_dets.put(sucata.getID(), sucataDets);
            }

            totalPendenteView.setText(getString(R.string.app_peso_label, FormatUtils.formatCurrency(totalPendente)));
            totalDetalhesView.setText(getString(R.string.app_peso_label, FormatUtils.formatCurrency(totalDetalhes)));
        }
        adapter.setData(sucatas, sucatas_dets);
        // Replaces the wait text, so the "empty" wording only shows once loading has finished.
        emptyView.setText(R.string.sucatas_pendentes_vazio);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sucatas_pendentes_activity);
        setupActionBar();

        // A failed client query is only logged. The list stays empty, and the picker then shows
        // the undefined-client message.
        try {
            clientes.addAll(ClienteDao.getInstance().listComSucursal());
        } catch (SQLException e) {
            AppLogger.logException("Erro ao acessaer BD.",e);
        }

        clienteButton = (TextView) findViewById(R.id.sucatas_pendentes_clientes_label);
        clienteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                showClienteDialog();
            }
        });
        totalPendenteView = (TextView) findViewById(R.id.sucatas_pendentes_peso_pendente);
        // Both totals show the undefined-data text until a load produces numbers.
        totalPendenteView.setText(getString(R.string.app_peso_label, getString(R.string.app_error_dados_indefinidos)));

        totalDetalhesView = (TextView) findViewById(R.id.sucatas_pendentes_peso_detalhes);
        totalDetalhesView.setText(getString(R.string.app_peso_label, getString(R.string.app_error_dados_indefinidos)));

        emptyView = (TextView) findViewById(R.id.sucatas_pendentes_empty);

        final ExpandableListView listView = (ExpandableListView) findViewById(R.id.sucatas_pendentes_list);
        // The list shows emptyView whenever the adapter has no groups, including before the first
        // client pick.
        listView.setEmptyView(emptyView);
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(final ExpandableListView parent, final View v,
                                        final int groupPosition, final long id) {
                // Impede que o grupo seja recolhido ao ser clicado
                return true;
            }
        });
        // The adapter starts with no data; groups appear only after loadSucatas calls setData.
        adapter = new SucatasPendentesAdapter(getLayoutInflater(), this);
        listView.setAdapter(adapter);
    }

    /**
     * Opens the selection screen with the record and its full detail list. The result returns in
     * onActivityResult under request code 114.
     */
    @Override
    public void onSelect(final TBSUC sucata, final ArrayList<TBSUC_DET> sucatas_dets) {
        final Intent intent = new Intent(getBaseContext(), SelecionarSucataPendenteActivity.class);

        intent.putExtra("KEY_SUCATA", sucata);
        intent.putParcelableArrayListExtra("KEY_SUCATAS_CONFIRMADAS", sucatas_dets);

        startActivityForResult(intent, 114);
    }

    /**
     * Opens the confirm screen for one detail, passing the record, that detail and the record's
     * full detail list. It uses the same code 114 as onSelect, so both results take the same
     * reload path.
     */
    @Override
    public void onConfirm(final TBSUC sucata, final TBSUC_DET sucata_det, final ArrayList<TBSUC_DET> sucatas_dets) {
        final Intent intent = new Intent(getBaseContext(), ConfirmarSucataPendenteActivity.class);

        intent.putExtra("KEY_SUCATA", sucata);
        intent.putExtra("KEY_SUCATA_CONFIRMADA", sucata_det);
        intent.putParcelableArrayListExtra("KEY_SUCATAS_CONFIRMADAS", sucatas_dets);

        startActivityForResult(intent, 114);
    }

    @Override
    public void onDelete(final TBSUC sucata, final TBSUC_DET det) {
        if (isFinishing()) {
            return;
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.sucatas_pendentes_confirmar_excluir);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.app_sim, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                try {
                    BranchDetailDao.getInstance().delete(det);
                } catch (SQLException e) {
                    AppLogger.logException("Erro ao acessar o BD.",e);
                }
                // Reloads even when the delete failed, keeping "all" if it was chosen before.
                loadSucatas(todosSelecionados ? null : sucata.getCLIENTEID());
            }
        });
        builder.setNegativeButton(R.string.app_nao, null);
        builder.show();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only for request 114 with RESULT_OK and a result Intent; cancelled results leave
        // the list unchanged.
        if ((requestCode == 114) && (resultCode == RESULT_OK) && (data != null)) {
            reloadFromIntent(data);
        }
    }

    /**
     * Expects the record under KEY_SUCATA and reloads only that record's client, even if "all" was
     * picked before. The client button keeps its previous label.
     */
    private void reloadFromIntent(final Intent intent) {
        final TBSUC sucata = intent.getParcelableExtra("KEY_SUCATA");
        loadSucatas(sucata.getCLIENTEID());
    }
}
