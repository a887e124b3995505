/*
 * Lists closed orders filtered by a chosen status, totals their value, and lets the user send them
 * to the server, re-send one order, share one as a PDF or as text, or hand an order id back to the
 * calling screen. loadPedidos picks the query for the current status, and refreshList rebuilds the
 * adapter, the empty view and the total from the loaded list. Sending starts SynchronizeService
 * with an UpdateReceiver, which reports progress, the final outcome or an error back to this
 * screen. While a send runs, the updating flag blocks new sends and hides the options menu. When
 * storage permission is missing, the order to resume is kept in pendingPedido/pendingSend (or
 * permissionPedido for the PDF), and onRequestPermissionsResult picks the work up again.
 */
package com.lorrevio.erp.ui.mais.pedidos;

import app.dao.PedidoItemDao;
import app.dao.ProdutoDao;
import app.dao.TBPEDDao;
import app.dao.VendorTableDao;

import app.email.DeviceValidationTask;
import app.email.OrderPdfTask;
import app.email.OrderTextTask;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.pricing.AppPrefs;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lorrevio.erp.App;
import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.TBPDT;
import com.lorrevio.erp.db.model.TBPED;
import com.lorrevio.erp.db.model.TBPEDITEM;
import com.lorrevio.erp.db.model.TBVEN_TP;
import com.lorrevio.erp.enums.StatusPedido;
import com.lorrevio.erp.request.SynchronizeService;
import com.lorrevio.erp.ui.ListDialogBuilder;
import com.lorrevio.erp.ui.login.LoginActivity;

import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.util.AppLogger;
import app.util.CollectionUtils;
import app.util.DialogHelper;
import app.util.FileUtils;
import app.util.FormatUtils;
import app.util.NetworkUtils;
import app.util.PermissionUtils;
import app.util.ShareUtils;

public class ListaPedidoActivity extends AppCompatActivity {

    /**
     * Request code used before a server send; a grant resumes sendPedidos or syncPedido, depending
     * on pendingPedido.
     */
    private static final int REQUEST_PERMISSION_MEDIA = 1;
    /**
     * Request code used before building a PDF; a grant runs OrderPdfTask on permissionPedido.
     */
    private static final int REQUEST_PERMISSION_MEDIA_PDF = 205;

    /**
     * Orders loaded for the current status, in adapter order, so a context-menu position indexes
     * straight into this list; null until loadPedidos runs.
     */
    private List pedidos;
    private StatusPedido status;
    private PedidoAdapter adapter;
    private ListView listView;
    private TextView total;
    /**
     * True while a send is in progress; setUpdating also copies it to the vendor's ATUALIZANDO
     * flag and rebuilds the options menu.
     */
    private boolean updating;
    /**
     * Created lazily by showProgress and reused; dismissProgress nulls it only when it actually
     * dismisses it.
     */
    private ProgressDialog progressDialog;
    private TextView emptyView;

    /**
     * Order whose PDF is waiting on the REQUEST_PERMISSION_MEDIA_PDF result.
     */
    private TBPED permissionPedido;
    /**
     * Order to resume with syncPedido after the REQUEST_PERMISSION_MEDIA result; null means resume
     * the send-all path. Every finish and error path resets it, together with pendingSend.
     */
    private TBPED pendingPedido;
    private boolean pendingSend;

    /**
     * Gets SynchronizeService callbacks on the Handler it was built with, which is created on the
     * UI thread here. Code 8000 updates the progress text from KEY_STATUS, 8001 ends the run and
     * checks the configuration, and 8002 ends it with the KEY_ERROR text.
     */
    @SuppressLint("ParcelCreator")
    private class UpdateReceiver extends ResultReceiver {

        UpdateReceiver(final Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(final int resultCode, final Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);

            switch (resultCode) {

                // Checks run in this order: no parameters, no UF, no vendor, and then a SERIAL
                // that matches neither device id form. Any of these opens showErrorDialog, whose
                // only way out clears data and logs out. The success message shows only when
                // SERIAL equals the device id or the IMEI, ignoring case.
                case 8001:

                    dismissProgress();
                    String deviceId = App.getInstance().getDeviceIdString();
                    String deviceIdImei = App.getInstance().getDeviceImei();

                    if (App.getParametros() == null) {
                        showErrorDialog(R.string.desconhecido);
                    } else if (App.getParametros().getUF() == null || App.getParametros().getUF().length() <= 0) {
                        // ABRE DIALOG APÓS EXECUCAO DA ATUALIZACAO
                        // QUE AVISA QUE NÃO EXISTE CONFIGURACAO PARA A PDA
                        showErrorDialog(R.string.register_error_no_uf_message);
                    } else if (App.getVendedor() == null) {
                        showErrorDialog(R.string.error_no_company);
                    } else if (App.getParametros().getSERIAL() != null &&
                            (App.getParametros().getSERIAL().equalsIgnoreCase(deviceId) || App.getParametros().getSERIAL().equalsIgnoreCase(deviceIdImei))
                    ) {

                        DialogHelper.showMessage(ListaPedidoActivity.this,
                                "Pedidos enviados com sucesso!", true);

                    } else {
                        // TELA APRESENTADA QUANDO SERIAL DISPOSITIVO É
                        // DIFERENTE DAQUELE LIBERADO PELA AUTENTICACAO
                        showErrorDialog(R.string.serial_error);
                    }

                    // Resets state on every outcome of this branch, so the menu comes back and a
                    // later send is not refused as "updating".
                    setUpdating(false);
                    pendingPedido = null;
                    pendingSend = false;
                    break;

                case 8002:

                    dismissProgress();
                    // The service's error text is appended to the fixed failure message before the
                    // state is reset.
                    String error = resultData.getString("KEY_ERROR");
                    DialogHelper.showMessage(ListaPedidoActivity.this,
                            "Não foi possível enviar pedidos. " + error, true);
                    setUpdating(false);
                    pendingPedido = null;
                    pendingSend = false;
                    break;

                case 8000: {
                    // setProgressMessage does nothing if no progress dialog exists.
                    final String status = resultData.getString("KEY_STATUS");
                    setProgressMessage(status);
                    break;
                }
            }
        }
    }

    /**
     * Swaps the default title for a custom bar that shows the screen title and today's date,
     * formatted with pattern_slash_date in the default locale.
     */
    private void setupActionBar() {

        final ActionBar bar = getSupportActionBar();

        if (bar != null) {
            bar.setDisplayShowTitleEnabled(false);
            bar.setDisplayShowCustomEnabled(true);
            bar.setCustomView(R.layout.near_custom_bar);

            final View view = bar.getCustomView();

            // titulo
            ((TextView) view.findViewById(R.id.near_title)).setText(R.string.pedidos);

            // data
            final DateFormat sdf = new SimpleDateFormat(getString(R.string.pattern_slash_date), Locale.getDefault());
            ((TextView) view.findViewById(R.id.near_subtitle)).setText(sdf.format(new Date()));

            // Rebuilds the options menu now that the bar is set up.
            supportInvalidateOptionsMenu();
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pedidos);
        setupActionBar();

        // Clears any leftover updating state, including the vendor's ATUALIZANDO flag, before
        // anything is loaded.
        setUpdating(false);

        status = StatusPedido.NAO_ENVIADOS;

        total = findViewById(R.id.tv_pedidos_total);

        final TextView textViewStatus = findViewById(R.id.tv_status);
        if (textViewStatus != null) {
            textViewStatus.setText(status.getName());
            textViewStatus.setOnClickListener(this::onStatusClick);
        }

        listView = findViewById(R.id.list_pedidos);
        // Long-presses on rows are handled by onCreateContextMenu and onContextItemSelected.
        registerForContextMenu(listView);

        emptyView = findViewById(R.id.tv_empty);

        // Runs last because refreshList needs listView, emptyView and total to be bound.
        loadPedidos();
    }

    private void dismissProgress() {
        // When the activity is finishing, nothing is dismissed and the field keeps its reference.
        if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Sends every order through SynchronizeService. Checks run in order: a send already running,
     * an empty loaded list, the negative-manga block, no network, and no media permission. The
     * empty check uses only the list loaded for the selected status.
     */
    private void sendPedidos() {

        try {

            if (updating) {
                DialogHelper.showMessageRes(this, R.string.app_update, false);
                return;
            }

            if (CollectionUtils.isNullOrEmpty(pedidos)) {
                DialogHelper.showMessageRes(this, R.string.no_pedidos_to_send, false);

            } else if (App.getVendedor().isBLOQMANGANEGATIVAPDA() && !App.getVendedor().isNAOUTILIZAMANGAPDA() &&
                    PedidoItemDao.getInstance().isMangaBelowZero()) {

                // Blocks the send only when the vendor has isBLOQMANGANEGATIVAPDA set,
                // isNAOUTILIZAMANGAPDA unset, and PedidoItemDao reports isMangaBelowZero.
                DialogHelper.showMessageRes(this,
                        R.string.bloqueia_nao_enviar_manga_negativa, false);

            } else {
                if (!NetworkUtils.isConnectionAvailable(this)) {
                    DialogHelper.showMessageRes(this, R.string.networ_error, false);
                } else {
                    if (PermissionUtils.hasMediaPermission()) {

                        setUpdating(true);

                        // Clears any single-order resume so that a later permission result or
                        // service callback refers to this send-all run.
                        pendingPedido = null;
                        pendingSend = false;

                        showProgressTitle(R.string.update);

                        Intent intent = new Intent(this, SynchronizeService.class);
                        intent.putExtra("KEY_RECEIVER", new UpdateReceiver(new Handler()));
                        // KEY_ENVIAR_PEDIDOS asks the service to send orders; unlike
                        // onSyncFinished, no KEY_PEDIDO_ID is passed.
                        intent.putExtra("KEY_ENVIAR_PEDIDOS", true);
                        startService(intent);

                    } else {
                        // A null pendingPedido makes a later grant call sendPedidos again.
                        pendingPedido = null;
                        pendingSend = false;
                        PermissionUtils.requestMediaPermissions(this, REQUEST_PERMISSION_MEDIA);
                    }
                }
            }
        } catch (Throwable throwable) {
            // Any throwable is shown to the user and resets the same state as the service's error
            // path.
            DialogHelper.showMessage(this, "Não foi possível enviar pedidos. " + throwable.getMessage(), false);
            setUpdating(false);
            pendingPedido = null;
            pendingSend = false;
        }
    }

    /**
     * Method reference so that OrderTextTask delivers its text to showTextResult.
     */
    private OrderTextTask.OnTextReadyListener createSendCallback() {
        return this::showTextResult;
    }

    /**
     * Method reference so that OrderPdfTask delivers its file Uri to shareUri.
     */
    private OrderPdfTask.PdfReadyListener createUriCallback() {
        return this::shareUri;
    }

    /**
     * option is the position picked in enviar_pedido_options: 0 builds a PDF and 1 builds text;
     * any other position does nothing. With PDA_MULTIPRECO on, the order's price table must have a
     * TBVEN_TP row for its vendor, or the share is refused.
     */
    private void sendPedidoByOption(final TBPED pedido, final int option) {

        try {

            if (App.getVendedor().isPDA_MULTIPRECO()
                    && VendorTableDao.getInstance().findByVendorTable(pedido.getCODVEND(),
                    pedido.getTABPRE_UNEGID(), pedido.getTABPRE_TABELAID()) == null) {
                DialogHelper.showMessageRes(this, R.string.message_pda_multipreco,
                        false);
                return;
            }

            if (option == 0) {
                // mostra progress
                showProgress(R.string.send, getString(R.string.call_sending));

                // se não tiver permissão, armazena o pedido, envia uma permissão
                if (!PermissionUtils.hasMediaPermission()) {
                    // Kept so that the permission result can build the PDF for the same order.
                    permissionPedido = pedido;
                    PermissionUtils.requestMediaPermissions(this,
                            REQUEST_PERMISSION_MEDIA_PDF);

                } else {
                    // caso contrário, executa a task
                    OrderPdfTask task = new OrderPdfTask(createUriCallback());
                    task.execute(pedido);
                }

            } else if (option == 1) {
                // mostra progress
                showProgress(R.string.send, getString(R.string.call_sending));
                // executa a task
                OrderTextTask task = new OrderTextTask(pedido, createSendCallback());
                // The text task gets the base context, and its result arrives in showTextResult.
                task.execute(getBaseContext());
            }
        } catch (Exception e) {
            // Failures are only recorded to Crashlytics and printed; nothing is shown to the user.
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    private void showStatusDialog() {

        if (isFinishing()) {
            return;
        }

        // obtem os nomes dos status
        final String[] statuses = StatusPedido.getNames();

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.status);
        builder.setItems(statuses, (dialog, which) -> onStatusSelected(statuses, dialog, which));
        builder.show();
    }

    /**
     * True as soon as one loaded order has ENVIADO false, and false for a null or empty list. It
     * looks only at the list for the selected status, and onCreateOptionsMenu uses it to decide
     * whether to offer send-all.
     */
    private boolean hasUnsent() {

        boolean result = false;
        if (pedidos != null && pedidos.size() > 0) {
            Iterator it = pedidos.iterator();
            while (it.hasNext()) {
                TBPED pedido = (TBPED) it.next();
                if (!pedido.isENVIADO()) {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    private void showTextResult(final String text) {

        if (text == null || text.isEmpty()) {
            Toast.makeText(getApplicationContext(), R.string.error_empty_send, Toast.LENGTH_LONG).show();

        } else if (text.length() > 3800) {
            DialogHelper.showMessageRes(this, R.string.error_too_many_items, false);

        } else {
            ShareUtils.shareText(getApplicationContext(), null, text);
        }

        // Closes the progress dialog opened in sendPedidoByOption, whatever the outcome.
        dismissProgress();
    }

    private void shareUri(final Uri uri) {

        if (uri == null) {
            Toast.makeText(getApplicationContext(), R.string.error_empty_send, Toast.LENGTH_LONG).show();

        } else {
            // The file is shared with the parameters' PDA_ASSUNTO_MSG as subject.
            ShareUtils.shareFile(getApplicationContext(), App.getParametros().getPDA_ASSUNTO_MSG(), uri);
        }

        dismissProgress();
    }

    private void onStatusSelected(final String[] statuses, final DialogInterface dialog, final int which) {

        // The status label changes before the reload, so the label and list match when refreshList
        // runs.
        status = StatusPedido.fromName(statuses[which]);

        final TextView textView = findViewById(R.id.tv_status);
        if (textView != null) {
            textView.setText(status.getName());
        }

        loadPedidos();
    }

    private void onSendConfirmed(final TBPED pedido, final DialogInterface dialog, final int which) {
        // Passing true makes syncPedido reset ENVIADO and CONFIRMADO before sending the order
        // again.
        syncPedido(pedido, true);
        dialog.dismiss();
    }

    private static void dismissDialog(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }

    /**
     * Builds the menu only for the orders list and a position inside pedidos. A sent order shows
     * update, plus pending only when it is not yet confirmed. An unsent order shows edit and
     * send-pending. Items not set here keep the visibility given in menu_lista_pedidos.
     */
    @Override
    public void onCreateContextMenu(final ContextMenu menu, final View view,
                                    final ContextMenu.ContextMenuInfo menuInfo) {

        super.onCreateContextMenu(menu, view, menuInfo);

        if (view.getId() != R.id.list_pedidos) {
            return;
        }

        final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // Bounds check so that pedidos.get never receives a position outside the loaded list.
        if (pedidos == null || info == null || info.position < 0 || info.position >= pedidos.size()) {
            return;
        }

        getMenuInflater().inflate(R.menu.menu_lista_pedidos, menu);

        final TBPED pedido = (TBPED) pedidos.get(info.position);

        menu.setHeaderTitle(getString(R.string.contextmenu_title_pedido, pedido.getPEDIDOID()));

        final MenuItem editar = menu.findItem(R.id.menu_pedidos_editar);
        final MenuItem enviarPendente = menu.findItem(R.id.menu_pedidos_enviar_pendente);
        final MenuItem atualizar = menu.findItem(R.id.menu_pedidos_atualizar);
        final MenuItem pendencia = menu.findItem(R.id.menu_pedidos_pendencia);

        if (pedido.isENVIADO()) {
            editar.setVisible(false);
            enviarPendente.setVisible(false);
            atualizar.setVisible(true);
            pendencia.setVisible(!pedido.isCONFIRMADO());
        } else {
            editar.setVisible(true);
            enviarPendente.setVisible(true);
            atualizar.setVisible(false);
            pendencia.setVisible(false);
        }
    }

    /**
     * Runs the PDA_MULTIPRECO table check before every action. An SQLException counts as no table
     * link and returns false without acting. A valid position that passes the check always returns
     * true.
     */
    @Override
    public boolean onContextItemSelected(final MenuItem item) {

        final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        if (pedidos == null || info == null || info.position < 0 || info.position >= pedidos.size()) {
            return true;
        }

        final TBPED pedido = (TBPED) pedidos.get(info.position);

        if (App.getVendedor().isPDA_MULTIPRECO()) {

            TBVEN_TP tbven_tp = null;
            try {
                tbven_tp = VendorTableDao.getInstance().findByVendorTable(pedido.getCODVEND(), pedido.getTABPRE_UNEGID(), pedido.getTABPRE_TABELAID());
            } catch (SQLException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }

            if (tbven_tp == null) {
                DialogHelper.showMessageRes(this, R.string.message_pda_multipreco,
                        false);
                return false;
            }
        }

        // Edit and update both hand the order id back to the calling screen with RESULT_OK and
        // close this one; the caller decides what to open.
        if (item.getItemId() == R.id.menu_pedidos_editar || item.getItemId() == R.id.menu_pedidos_atualizar) {
            final Intent intent = new Intent();
            intent.putExtra("KEY_PEDIDO_ID", pedido.getPEDIDOID());
            setResult(RESULT_OK, intent);
            finish();

        } else if (item.getItemId() == R.id.menu_pedidos_visualizar) {

            // When BLOQUEIAESTOQUE is 1, each item's ordered quantity must not exceed the
            // product's ESTOQUE. For example, stock 2 with 3 ordered blocks the action. Any lookup
            // failure also aborts.
            if (App.getParametros().getBLOQUEIAESTOQUE() == 1) {
                try {
                    for (TBPEDITEM item1 : PedidoItemDao.getInstance().findByPedido(pedido.getPEDIDOID())) {
                        TBPDT pdt = ProdutoDao.getInstance().queryForId(item1.getCODPROD());
                        if (pdt.getESTOQUE() < item1.getITEMQUANTPED()) {
                            DialogHelper.showMessageRes(this, R.string.produto_sem_estoque, false);
                            return false;
                        }
                    }
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                    return false;
                }
            }

            final Intent intent = new Intent();
            intent.putExtra("KEY_PEDIDO_ID", pedido.getPEDIDOID());
            // KEY_DUPLICAR_PEDIDO tells the caller to open a copy of the order rather than the
            // order itself.
            intent.putExtra("KEY_DUPLICAR_PEDIDO", true);

            setResult(RESULT_OK, intent);
            finish();

        } else if (item.getItemId() == R.id.menu_pedidos_enviar_pendente) {
            // false keeps the order's ENVIADO and CONFIRMADO values as they are during the sync.
            syncPedido(pedido, false);

        } else if (item.getItemId() == R.id.menu_pedidos_pendencia) {

            if (isFinishing()) {
                return true;
            }

            // Non-cancelable confirmation; only "yes" reaches onSendConfirmed, which re-sends with
            // the flags reset.
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.confirm_finish);
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.yes, (dialog, which) -> onSendConfirmed(pedido, dialog, which));
            builder.setNegativeButton(R.string.no, (dialog, which) -> dismissDialog(dialog, which));
            builder.show();

            //mostra uma dialog com uma lista de opções, a principio gerar pdf ou gerar texto.
        } else if (item.getItemId() == R.id.menu_pedidos_enviar) {

            // The clicked position is passed as the option code to sendPedidoByOption.
            new ListDialogBuilder(ListaPedidoActivity.this)
                    .setMessageRes(R.string.send).setItemsRes(R.array.enviar_pedido_options)
                    .setButton(R.string.btn_cancelar, null)
                    .setOnItemClickListener((view, selected, position) -> onSendOptionClick(pedido, view, selected, position)).show();
        }

        return true;
    }

    private void onSendOptionClick(TBPED pedido, View view, Object selected, int position) {
        sendPedidoByOption(pedido, position);
    }

    private void onStatusClick(View view) {
        showStatusDialog();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {

        // The send-all menu is offered only when no send is running and at least one loaded order
        // is unsent. setUpdating and loadPedidos invalidate the menu so that this check reruns.
        if (!updating) {
            if (hasUnsent()) {
                getMenuInflater().inflate(R.menu.menu_pedidos, menu);
            }
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The only menu item handled here; everything else goes to the superclass.
        if (item.getItemId() == R.id.menu_pedidos_enviar_todos) {
            sendPedidos();
            return true;

        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions,
                                           final int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first grant result is checked for the PDF request.
        if (requestCode == REQUEST_PERMISSION_MEDIA_PDF) {

            // An empty grantResults (interrupted request) counts as a denial and closes the
            // progress dialog shown earlier.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // envia o pdf se tem permissao
                OrderPdfTask task = new OrderPdfTask(createUriCallback());
                task.execute(permissionPedido);

            } else {
                // A denial closes the progress shown in sendPedidoByOption. The rationale dialog
                // appears only if the platform says it should, and permissionPedido stays set so
                // that a later grant can still build that PDF.
                dismissProgress();
                if (PermissionUtils.shouldShowMediaRationale(this)) {
                    // caso contrário, apresenta dialog com as permissoes necessárias
                    showPermissionRationale((dialog, which) -> onPermissionDialog(dialog, which));
                }
            }

        } else if (requestCode == REQUEST_PERMISSION_MEDIA) {

            // WRITE_EXTERNAL_STORAGE is seeded as granted, so a result that does not list that
            // permission is treated as a grant. Results then overwrite entries by position in
            // permissions.
            final Map<String, Integer> perms = new HashMap<>();
            perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

            // An empty result does nothing here: no resume, no dialog and no toast, and the
            // pending fields keep their values.
            if (grantResults.length > 0) {
                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], grantResults[i]);
                }

                final Integer writeStorage = perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (writeStorage != null && writeStorage == PackageManager.PERMISSION_GRANTED) {
                    // A null pendingPedido resumes send-all; otherwise the single-order sync
                    // resumes with the stored pendingSend.
                    if (pendingPedido == null) {
                        sendPedidos();
                    } else {
                        syncPedido(pendingPedido, pendingSend);
                    }

                } else if (PermissionUtils.shouldShowMediaRationale(this)) {

                    // OK in this dialog asks for the permission again through
                    // onStoragePermissionDialog; Cancel does nothing.
                    showConfirmDialog(R.string.permissions_storage_rationale,
                            (dialog, which) -> onStoragePermissionDialog(dialog, which));

                } else {
                    Toast.makeText(this, R.string.storage_permissions_rejected, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Shared listener for both rationale buttons; it tells them apart by which.
     */
    private void onPermissionDialog(DialogInterface dialog, int which) {
        if (which == Dialog.BUTTON_POSITIVE) {
            PermissionUtils.requestMediaPermissions(ListaPedidoActivity.this,
                    REQUEST_PERMISSION_MEDIA_PDF);

        } else if (which == Dialog.BUTTON_NEGATIVE) {
            Toast.makeText(ListaPedidoActivity.this, R.string
                    .storage_permissions_rejected, Toast.LENGTH_LONG).show();
        }
    }

    private void onStoragePermissionDialog(DialogInterface dialog, int which) {
        if (which == Dialog.BUTTON_POSITIVE) {
            PermissionUtils.requestMediaPermissions(this, REQUEST_PERMISSION_MEDIA);
        }
    }

    /**
     * Builds a new adapter on each call and sums VALORTOTAL over the loaded orders. For example,
     * orders of 10.50 and 4.50 give 15.00, formatted as currency. An empty or null list shows
     * emptyView and a total of 0.
     */
    private void refreshList() {

        adapter = new PedidoAdapter(this, pedidos);
        listView.setAdapter(adapter);

        double totalValue = 0d;
        if (CollectionUtils.isNullOrEmpty(pedidos)) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);

        } else {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);

            for (final TBPED pedido : (List<TBPED>) pedidos) {
                totalValue = totalValue + pedido.getVALORTOTAL();
            }
        }

        final String value = getString(R.string.pedidos_total,
                FormatUtils.formatCurrency(totalValue));

        total.setText(value);
    }

    /**
     * Syncs one order. Checks run in order: a send already running, no network, the vendor-wide
     * negative-manga block, and then this order's own getTotalMangaPedido below 0, whose message
     * shows the order id and the value. With permission granted, the run goes through
     * DeviceValidationTask and then onSyncFinished.
     */
    private void syncPedido(final TBPED pedido, final boolean enviarPedidos) {
        try {
            if (updating) {
                DialogHelper.showMessageRes(this, R.string.app_update, false);
            } else {
                if (!NetworkUtils.isConnectionAvailable(this)) {
                    DialogHelper.showMessageRes(this, R.string.networ_error, false);
                } else if (App.getVendedor().isBLOQMANGANEGATIVAPDA() && !App.getVendedor().isNAOUTILIZAMANGAPDA() &&
                        PedidoItemDao.getInstance().isMangaBelowZero()) {

                    DialogHelper.showMessageRes(this,
                            R.string.bloqueia_nao_enviar_manga_negativa, false);

                } else if (pedido.getTotalMangaPedido() < 0) {
                    DialogHelper.showMessage(this,
                            getString(R.string.pedido_manga_negativa, pedido.getPEDIDOID(),
                                    FormatUtils.formatCurrency(pedido.getTotalMangaPedido())),
                            false);

                } else {
                    if (PermissionUtils.hasMediaPermission()) {

                        setUpdating(true);

                        // Stored even when permission is present; UpdateReceiver or onSyncFinished
                        // clears it once the run ends.
                        pendingPedido = pedido;
                        pendingSend = enviarPedidos;

                        showProgressTitle(R.string.update);

                        if (enviarPedidos) {
                            // Both flags are set to false and persisted before validation, so the
                            // order is stored as unsent again even if validation later fails.
                            pedido.setENVIADO(false);
                            pedido.setCONFIRMADO(false);
                            TBPEDDao.getInstance().update(pedido);
                        }

                        // Device validation runs first; only its result decides whether
                        // SynchronizeService is started.
                        new DeviceValidationTask(success ->
                                onSyncFinished(pedido, success)).execute();

                    } else {
                        // A grant for REQUEST_PERMISSION_MEDIA resumes syncPedido with this order
                        // and flag.
                        pendingPedido = pedido;
                        pendingSend = enviarPedidos;
                        PermissionUtils.requestMediaPermissions(this, REQUEST_PERMISSION_MEDIA);
                    }
                }
            }
        } catch (Exception e) {
            // Logs the failure, shows it, and resets the same state as the other failure paths.
            AppLogger.logException("Erro ao enviar pedido!", e);
            DialogHelper.showMessage(this, "Não foi possível realizar sincronização. " + e.getMessage(), false);
            setUpdating(false);
            pendingPedido = null;
            pendingSend = false;
        }
    }

    private void loadPedidos() {

        try {
            // Statuses other than the three listed load every closed order.
            switch (status) {
                case NAO_ENVIADOS:
                    pedidos = TBPEDDao.getInstance().loadClosedUnsent();
                    break;
                case ENVIADOS_E_NAO_CONFIRMADOS:
                    pedidos = TBPEDDao.getInstance().loadClosedSentUnconfirmed();
                    break;
                case CONFIRMADOS:
                    pedidos = TBPEDDao.getInstance().loadClosedConfirmed();
                    break;
                default:
                    pedidos = TBPEDDao.getInstance().loadClosed();
                    break;
            }
        } catch (SQLException e) {
            AppLogger.logException("Erro ao enviar pedido!", e);
            // A query failure falls back to an empty list, so refreshList shows the empty view
            // instead of failing.
            pedidos = new ArrayList<>();
        }

        // refreshList runs in a later message on the UI thread, while the menu is invalidated at
        // once so that hasUnsent sees the new list.
        new Handler().post(this::refreshList);
        supportInvalidateOptionsMenu();
    }

    /**
     * On success, starts SynchronizeService for just this order through KEY_PEDIDO_ID, and
     * UpdateReceiver finishes the run. On failure, it warns about the device id and resets state
     * itself.
     */
    private void onSyncFinished(final TBPED pedido, final boolean success) {

        if (success) {
            Intent intent = new Intent(this, SynchronizeService.class);
            intent.putExtra("KEY_RECEIVER", new UpdateReceiver(new Handler()));
            intent.putExtra("KEY_PEDIDO_ID", pedido.getPEDIDOID());
            startService(intent);

        } else {
            dismissProgress();
            DialogHelper.showMessageRes(this, R.string.message_device_id_warning, true);
            setUpdating(false);
            pendingPedido = null;
            pendingSend = false;
        }
    }

    private void setProgressMessage(final String message) {

        if (progressDialog != null) {
            // The message is dropped if no progress dialog is open.
            progressDialog.setMessage(message);
        }
    }

    /**
     * If the vendor is still null after reloadConfig, only the local flag changes. Every call
     * rebuilds the options menu, so the send-all item follows the flag.
     */
    private void setUpdating(final boolean updating) {

        this.updating = updating;

        // recarrega a configuração caso ainda não esteja carregada
        if (App.getVendedor() == null) {
            App.reloadConfig();
        }

        if (App.getVendedor() != null) {
            App.getVendedor().setATUALIZANDO(updating);
        }

        supportInvalidateOptionsMenu();
    }

    /**
     * Non-cancelable, and its only button clears data and logs out, so the user cannot stay on
     * this screen after one of these errors.
     */
    private void showErrorDialog(final int message) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.almost_done);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.confirm_clear_data_confirmation, this::clearDataAndLogout);
        builder.setCancelable(false);
        builder.show();
    }

    private void clearDataAndLogout(final DialogInterface dialog, final int which) {

        // Marks the user as logged out and deletes the app's cache and files directories before
        // opening the login screen.
        AppPrefs.getInstance().setLoggedIn(false);

        FileUtils.delete(App.getInstance().getCacheDir());
        FileUtils.delete(App.getInstance().getFilesDir());

        startActivity(new Intent(this, LoginActivity.class));

        dialog.dismiss();
        // Closes this screen so that back navigation does not return to it after the data is gone.
        finish();
    }

    /**
     * Both buttons share one listener, which checks which to tell them apart.
     */
    private void showConfirmDialog(int message, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, listener)
                .create().show();
    }

    private void showProgressTitle(final int title) {
        showProgress(title, null);
    }

    private void showProgress(final int title, final String message) {

        // Built once and then reused, so successive calls only change its title and message.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }

        progressDialog.setTitle(title);
        // A null message, as from showProgressTitle, clears any earlier text.
        progressDialog.setMessage(message);

        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Same as showConfirmDialog, with the storage rationale as a fixed message.
     */
    private void showPermissionRationale(DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(this)
                .setMessage(R.string.permissions_storage_rationale)
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, listener)
                .create().show();
    }

}
