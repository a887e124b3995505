/*
 * Lists an occurrence's files and lets the user add, open and delete them. carregar fills
 * AnexoAdapter from two tables, server attachments first and then local pending files, and runs
 * again after each add, delete and background task. Adding goes through the system file picker,
 * onActivityResult, adicionar and an AttachmentUploadTask. Opening a server file that is not on
 * the device goes through an AttachmentDownloadTask. Both tasks report to an AnexoReceiver on the
 * main thread, which closes the shared progressDialog, reloads the list and, for a download, opens
 * the fetched file.
 */
package com.lorrevio.erp.ui.ocorrencia;

import app.dao.AnexoOcorrenciaDao;
import app.dao.ArquivoDao;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.MenuItem;
import android.webkit.MimeTypeMap;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.sync.AttachmentDownloadTask;
import app.sync.AttachmentUploadTask;
import app.util.AppLogger;
import app.util.DialogHelper;
import app.util.FileUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.ocorrencias.TBOCO_ANEXO;
import com.lorrevio.erp.db.model.ocorrencias.TBOCO_ARQUIVO;

import java.io.File;
import java.sql.SQLException;

/**
 * The files of one occurrence (KEY_OCORRENCIA_ID): the server's attachments (TBOCO_ANEXO),
 * downloaded on demand, and local files not sent yet (TBOCO_ARQUIVO). A file added here is
 * copied into the app's files and uploaded at once; one that fails goes with the next sync.
 */
public class AnexosOcorrenciaActivity extends AppCompatActivity implements AnexoAdapter.OnAnexoClickListener {

    /**
     * Request code that lets onActivityResult tell the picker's answer apart from other results.
     */
    private static final int REQUEST_ARQUIVO = 118;

    private long codOcorrencia;
    private AnexoAdapter adapter;
    /**
     * Only one dialog is held at a time: showProgress replaces it, and AnexoReceiver and onDestroy
     * close whichever is current.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anexos_ocorrencia);
        // Defaults to 0 when the extra is absent, and every query and every new file record then
        // uses 0.
        codOcorrencia = getIntent().getLongExtra("KEY_OCORRENCIA_ID", 0L);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.ocorrencia_titulo_anexos);
        }

        ListView list = findViewById(R.id.anexos_list);
        list.setEmptyView(findViewById(R.id.anexos_empty));
        adapter = new AnexoAdapter(this, this);
        list.setAdapter(adapter);
        findViewById(R.id.anexos_adicionar).setOnClickListener(v -> escolherArquivo());

        carregar();
    }

    @SuppressWarnings("unchecked")
    private void carregar() {
        // Cleared first so a reload never doubles the rows; if a query throws, the list keeps
        // whatever was added before it.
        adapter.clear();
        try {
            // The adapter holds both record types, and onContextItemSelected tells them apart with
            // instanceof.
            adapter.addAll(AnexoOcorrenciaDao.getInstance().queryForEq("CODOCORRENCIA", codOcorrencia));
            adapter.addAll(ArquivoDao.getInstance().queryForEq("codOcorrencia", codOcorrencia));
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private void escolherArquivo() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // Any MIME type is accepted, and CATEGORY_OPENABLE limits the picker to content that can
        // be opened as a stream.
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, REQUEST_ARQUIVO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one that returns no URI, is ignored.
        if (requestCode == REQUEST_ARQUIVO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            adicionar(data.getData());
        }
    }

    private void adicionar(Uri uri) {
        TBOCO_ARQUIVO arquivo = new TBOCO_ARQUIVO();
        try {
            // FileUtils.importFile makes the local copy, and the record stores the absolute path
            // of that copy.
            File file = FileUtils.importFile(this, uri);
            // Drops everything up to and including the first underscore, so an imported name
            // 'x_relatorio.pdf' is stored as 'relatorio.pdf'. With no underscore, indexOf is -1,
            // the start becomes 0 and the name stays whole.
            String nome = file.getName().substring(file.getName().indexOf('_') + 1);
            arquivo.setCodOcorrencia(codOcorrencia);
            arquivo.setFileName(nome);
            arquivo.setFilePath(file.getAbsolutePath());
            arquivo.setExtencao(extensao(nome));
            ArquivoDao.getInstance().create(arquivo);
        } catch (Exception e) {
            AppLogger.logException("Erro ao anexar arquivo.", e);
            FirebaseCrashlytics.getInstance().recordException(e);
            DialogHelper.showMessageRes(this, R.string.msg_erro_inesperado, false);
            // On failure nothing is uploaded and the list is not reloaded.
            return;
        }
        // The list is reloaded before the upload so the new file shows at once as a local row.
        carregar();
        showProgress(R.string.servico_envio_anexos);
        // false marks an upload, so a successful result only reloads the list and opens nothing.
        new AttachmentUploadTask(new AnexoReceiver(false)).execute(arquivo);
    }

    /**
     * A file already on the device is opened; a server attachment not downloaded yet is fetched
     * first.
     */
    @Override
    public void onAnexoClick(TBOCO_ANEXO anexo, File arquivo) {
        // arquivo is the local path the adapter gives for this row; when it already exists, the
        // file opens without any network call.
        if (arquivo.exists()) {
            abrir(arquivo);
        } else {
            showProgress(R.string.app_wait);
            // true makes the receiver open the file that the task returns under KEY_FILE.
            new AttachmentDownloadTask(new AnexoReceiver(true)).execute(anexo);
        }
    }

    private void abrir(File arquivo) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String tipo = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                extensao(arquivo.getName()));
        intent.setDataAndType(FileUtils.toUri(arquivo), tipo == null ? "*/*" : tipo);
        // Grants the chosen viewer read access to the URI from FileUtils.toUri for this intent.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.ocorrencia_msg_sem_app_anexo, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns the text after the last dot: 'a.tar.gz' gives 'gz', while 'notas' and 'notas.' both
     * give an empty string.
     */
    private static String extensao(String nome) {
        int i = nome.lastIndexOf('.');
        return i < 0 ? "" : nome.substring(i + 1);
    }

    /**
     * The context menu of a local file (group id = row position) deletes it before it is sent.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The group id is the row position set when the menu was built; server attachments fall
        // through to the default handling.
        Object anexo = adapter.getItem(item.getGroupId());
        if (anexo instanceof TBOCO_ARQUIVO) {
            try {
                // The record is deleted before the file. If the delete throws, the file stays on
                // disk and the reload below still runs.
                ArquivoDao.getInstance().delete((TBOCO_ARQUIVO) anexo);
                new File(((TBOCO_ARQUIVO) anexo).getFilePath()).delete();
            } catch (SQLException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            carregar();
            return true;
        }
        return super.onContextItemSelected(item);
    }

    private void showProgress(int messageRes) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(messageRes));
        progressDialog.show();
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing when the activity ends is closed so it is not left attached to
        // the destroyed window.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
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
    private class AnexoReceiver extends ResultReceiver {
        private final boolean download;

        AnexoReceiver(boolean download) {
            // The Handler is created on the main thread, so onReceiveResult runs there and may
            // touch views.
            super(new Handler());
            this.download = download;
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            // Every result code closes the dialog and reloads the list, so any other status also
            // ends the wait.
            progressDialog.dismiss();
            carregar();
            // 8001 on a download opens the fetched file and 8001 on an upload needs nothing more;
            // 8002 on either shows the KEY_ERROR text.
            if (resultCode == 8001 && download) {
                abrir((File) resultData.getSerializable("KEY_FILE"));
            } else if (resultCode == 8002) {
                DialogHelper.showMessage(AnexosOcorrenciaActivity.this, resultData.getString("KEY_ERROR"), false);
            }
        }
    }
}
