/*
 * Lists the locally stored occurrences and keeps them in step with a background sync service.
 * onCreate runs setupViews, which either attaches to a sync already in progress as a listener or
 * starts a new one carrying a ResultReceiver. Both paths show a blocking progress dialog until
 * onSyncFinished reloads the list from the database and dismisses it. The receiver feeds status
 * text (code 8000) into that dialog and treats codes 8001 and 8002 alike as completion. Menu state
 * depends on whether sync is running and on the adapter's filtered content, so sync starts and
 * list reloads call supportInvalidateOptionsMenu; child screens opened with request code 109 cause
 * a reload when they return RESULT_OK.
 */
package com.lorrevio.erp.ui.ocorrencia;

import app.dao.OcorrenciaDao;
import app.dao.OcorrenciaStatusDao;

import listeners.OcorrenciaDataListener;
import listeners.OcorrenciaNotifier;
import listeners.OcorrenciaSyncListener;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.DialogHelper;
import app.util.NetworkUtils;
import app.util.ShareUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.ocorrencias.TBOCO;
import com.lorrevio.erp.db.model.ocorrencias.TBOCO_STS;
import com.lorrevio.erp.request.SyncOcorrenciasService;

import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class OcorrenciasActivity extends AppCompatActivity implements OcorrenciaDataListener, OcorrenciaSyncListener {

    private OcorrenciaAdapter adapter;

    private ProgressDialog progressDialog;

    private RecyclerView recyclerView;

    private TextView emptyView;

    /**
     * The sync branch runs before the list views are looked up, but loadOcorrencias needs
     * recyclerView, emptyView and adapter assigned, so it must stay last. The list is filled at
     * once from the local database and filled again when sync finishes.
     */
    private void setupViews() {
        if (SyncOcorrenciasService.isRunning()) {
            OcorrenciaNotifier.registerSyncListener(this);
            showProgress();
        } else {
            startSync();
        }

        setupActionBar();

        emptyView = findViewById(R.id.emptyView);

        recyclerView = findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new OcorrenciaAdapter(this, this::onOcorrenciaClick);
        recyclerView.setAdapter(adapter);

        loadOcorrencias();
    }

    /**
     * Builds one indeterminate, non-cancelable dialog on first use and reuses it afterwards. The
     * title is reset and the message cleared on each call, so a status line from an earlier sync
     * is not shown again, and the isShowing check keeps repeated calls from showing it twice.
     */
    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.setTitle(R.string.title_carregando);
        progressDialog.setMessage(null);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * The receiver travels in the intent so the service can report progress and completion back to
     * this activity. The menu is then rebuilt so its items follow the service's running state.
     */
    private void startSync() {
        showProgress();
        Intent i = new Intent(this, SyncOcorrenciasService.class);
        i.putExtra("KEY_RECEIVER", new SyncOcorrenciasReceiver());
        startService(i);

        supportInvalidateOptionsMenu();
    }

    /**
     * The counter starts at "0" and the date label at the current time; loadOcorrencias overwrites
     * both with the real count and a fresh timestamp.
     */
    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(R.layout.layout_custom_toolbar_ocorrencia);
            ((TextView) actionBar.getCustomView()
                    .findViewById(R.id.ocorrencia_counter_label))
                            .setText(R.string.label_ocorrencias);

            TextView counter = actionBar.getCustomView()
                    .findViewById(R.id.ocorrencia_counter);
            counter.setText("0");
            counter.setVisibility(View.VISIBLE);

            ((TextView) actionBar.getCustomView()
                    .findViewById(R.id.ocorrencia_filterd_datetime))
                            .setText(getDateFormat().format(new Date()));
        }
    }

    /**
     * A SQLException is reported to Crashlytics and replaced by an empty list, so the screen shows
     * the empty view instead of failing. The size drives the toolbar counter and which view is
     * visible: 3 rows give a counter of "3" and a visible list, while 0 rows hide the list and
     * show emptyView.
     */
    private void loadOcorrencias() {
        supportInvalidateOptionsMenu();

        List<TBOCO> dataSource;
        try {
            dataSource = OcorrenciaDao.getInstance().listOcorrencias();
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            dataSource = new ArrayList<>();
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            ((TextView) actionBar.getCustomView()
                    .findViewById(R.id.ocorrencia_counter))
                            .setText(String.valueOf(dataSource.size()));
            ((TextView) actionBar.getCustomView()
                    .findViewById(R.id.ocorrencia_filterd_datetime))
                            .setText(getDateFormat().format(new Date()));
        }
        if (adapter != null) {
            adapter.setItems(dataSource);
        }
        if (dataSource == null || dataSource.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }

    }

    /**
     * Returns early once the activity is finishing, and dismisses the dialog on the UI thread,
     * since callbacks may arrive on other threads.
     */
    private void hideProgressSafely() {
        if (isFinishing()) return;

        runOnUiThread(this::hideProgress);
    }

    /**
     * Shares request code 109 with the detail screen, so onActivityResult reloads the list after
     * either one returns RESULT_OK.
     */
    private void openNewOcorrencia() {
        startActivityForResult(new Intent(OcorrenciasActivity.this, AdOcorrenciaActivity.class),
                109);
    }

    /**
     * Reached from the sync menu item. It needs a connection, and it refuses to start a second
     * sync while one is running.
     */
    private void onNewOcorrenciaClick() {
        if (!NetworkUtils.isConnectionAvailable(this)) {
            DialogHelper.showMessageRes(this, R.string.msg_sem_conexao, false);
            return;
        }

        if (SyncOcorrenciasService.isRunning()) {
            DialogHelper.showMessageRes(this, R.string.msg_sincronizacao_em_andamento, false);
        } else {
            startSync();
        }
    }

    /**
     * A new formatter is built on each call, using the resource pattern and the device's default
     * locale.
     */
    private DateFormat getDateFormat() {
        return new SimpleDateFormat(getString(R.string.pattern_date), Locale.getDefault());
    }

    /**
     * Clearing the field makes the next showProgress build a fresh dialog.
     */
    private void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private void reloadAndHideProgress() {
        loadOcorrencias();
        hideProgressSafely();
    }

    /**
     * Status that arrives after the dialog has been dismissed is dropped.
     */
    private void updateProgressMessage(String msg) {
        if (progressDialog != null) {
            progressDialog.setMessage(msg);
        }
    }

    /**
     * The occurrence's status row decides whether it can be opened. If the lookup fails or finds
     * nothing, etapa is null and the detail screen opens as if the occurrence were not closed.
     */
    private void onOcorrenciaClick(TBOCO o) {
        TBOCO_STS etapa;
        try {
            etapa = OcorrenciaStatusDao.getInstance()
                    .queryForId(o.getCODOCORRENCIASTATUS());
        } catch (SQLException ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
            etapa = null;
        }
        // Status type 4 marks a closed occurrence, which cannot be opened.
        if (etapa == null || etapa.getCODOCORRENCIASTATUSTIPO() != 4L) {
            Intent i = new Intent(this, DetalhesOcorrenciaActivity.class);
            i.putExtra("KEY_OCORRENCIA_ID", o.getCODOCORRENCIA());
            startActivityForResult(i, 109);
        } else {
            Toast.makeText(this, getString(R.string.msg_ocorrencia_fechada,
                    o.getCODOCORRENCIA()), Toast.LENGTH_LONG).show();
        }
    }

    private void showSyncStatus(final String msg) {
        runOnUiThread(() -> updateProgressMessage(msg));
    }

    /**
     * Called through OcorrenciaDataListener. Unlike loadOcorrencias, it only swaps the adapter
     * items and leaves the counter, timestamp, empty view and menu as they are.
     */
    @Override
    public void refreshList() {
        List<TBOCO> dataSource;
        try {
            dataSource = OcorrenciaDao.getInstance().listOcorrencias();
        } catch (SQLException ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
            dataSource = new ArrayList<>();
        }
        adapter.setItems(dataSource);
    }

    /**
     * Reached both from the receiver and, when this screen attached to a sync already running,
     * through OcorrenciaNotifier. The work is moved to the UI thread in either case.
     */
    @Override
    public void onSyncFinished() {
        runOnUiThread(this::reloadAndHideProgress);
    }

    /**
     * Handler() with no argument binds to the looper of the constructing thread. startSync creates
     * this receiver on the UI thread, so onReceiveResult runs there.
     */
    @SuppressLint("ParcelCreator")
    private class SyncOcorrenciasReceiver extends ResultReceiver {
        SyncOcorrenciasReceiver() {
            super(new Handler());
        }

        @Override
        protected void onReceiveResult(
                int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            // 8000 carries progress text under KEY_STATUS. 8001 and 8002 both end the sync with a
            // reload and dismissal, and any other code is ignored.
            switch (resultCode) {
                case 8001:
                case 8002:
                    OcorrenciasActivity.this.onSyncFinished();
                    break;
                case 8000:
                    OcorrenciasActivity.this
                            .showSyncStatus(resultData.getString("KEY_STATUS"));
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 109 && resultCode == RESULT_OK) {
            runOnUiThread(this::loadOcorrencias);
        }
    }

    /**
     * The menu item's group id is used as the adapter position. An occurrence with no shareable
     * text gets an error toast instead of a share sheet, and the event is always consumed.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        TBOCO o = adapter.getItem(item.getGroupId());
        String mensagem = o.formatarParaCompartilhamento();
        if (mensagem != null && !mensagem.isEmpty()) {
            ShareUtils.share(getApplicationContext(), null, mensagem);
        } else {
            Toast.makeText(getApplicationContext(),
                                    R.string.msg_erro_compartilhamento,
                                    Toast.LENGTH_LONG).show();
        }
        return true;
    }

    /**
     * Registers for data-change callbacks after the views exist; onDestroy removes the
     * registration.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista_ocorrencias);
        setupViews();

        OcorrenciaNotifier.register(this);
    }

    /**
     * Inflated again on every supportInvalidateOptionsMenu call, so the enabled states below are
     * recomputed each time.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_ocorrencia, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setQueryHint(getString(R.string.label_filtro_busca_cliente));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            // The last query handed to the filter; it stays null until the first submission that
            // is accepted.
            String query = null;

            @Override
            public boolean onQueryTextChange(String newText) {
                // Nenhuma ação por enquanto.
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(final String query) {
                final String q = query.trim();
                // Skips a query equal to the last one (ignoring case) and an empty first
                // submission. For example, submitting " Acme " applies "Acme", and a following
                // "acme" is ignored. Returning false lets SearchView carry out its default submit
                // action.
                if (q.equalsIgnoreCase(this.query) || (this.query == null && q.isEmpty())) return false;
                this.query = q;
                runOnUiThread(this::applyFilter);
                return false;
            }

            private void applyFilter() {
                adapter.getFilter().filter(query);
            }
        });

        MenuItem menuNovo = menu.findItem(R.id.action_add_occurrence);
        MenuItem menuSincronizar = menu.findItem(R.id.action_sync);

        // While sync runs, every action is disabled. When the filtered list is empty only search
        // is disabled, and otherwise all three are enabled.
        if (SyncOcorrenciasService.isRunning()) {
            searchItem.setEnabled(false);
            menuNovo.setEnabled(false);
            menuSincronizar.setEnabled(false);
        } else if (adapter.isFilteredEmpty()) {
            searchItem.setEnabled(false);
            menuNovo.setEnabled(true);
            menuSincronizar.setEnabled(true);
        } else {
            searchItem.setEnabled(true);
            menuNovo.setEnabled(true);
            menuSincronizar.setEnabled(true);
        }

        return true;
    }

    /**
     * Dismisses the dialog before the window goes away, and stops data-change callbacks reaching
     * this destroyed instance.
     */
    @Override
    public void onDestroy() {
        hideProgress();
        super.onDestroy();
        OcorrenciaNotifier.unregister(this);
    }

    /**
     * The add item opens the new-occurrence screen directly. The sync item goes through the
     * connectivity and already-running checks.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_add_occurrence) {
            openNewOcorrencia();
            return true;
        }
        if (item.getItemId() == R.id.action_sync) {
            onNewOcorrenciaClick();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
