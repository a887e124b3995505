/*
 * Shows the fragment's menu of rows, each opening another screen, and hides or shows some rows by
 * flags read from App.getCliente() and App.getConfiguracao(). It also runs the sync. startSync
 * checks the current state, the network, the manga rule and the storage permission, then runs
 * DeviceValidationTask; that task's callback, onSyncFinished, starts SynchronizeService, which
 * reports back through SynchronizationReceiver. Media download follows a shorter path: a
 * confirmation, then DownloadMediaService reporting to DownloadImageReceiver. The flows share
 * progressDialog, the syncing flag and newMessagesCount, and newMessagesCount must be captured
 * before the service runs so the receiver can compute a difference. Two activity-result chains,
 * the order list and client-pick-then-last-orders, end by handing extras to
 * MainActivity.navigateTo.
 */
package com.lorrevio.erp.ui.mais;

import app.dao.AvisoDao;
import app.dao.PedidoItemDao;
import app.db.BackupManager;
import app.email.DeviceValidationTask;
import app.pricing.AppPrefs;
import app.util.DialogHelper;
import app.util.ExternalAppLauncher;
import app.util.FileUtils;
import app.util.NetworkUtils;
import app.util.PermissionUtils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.os.ResultReceiver;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lorrevio.erp.App;
import com.lorrevio.erp.R;
import com.lorrevio.erp.enums.MenuItemEnum;
import com.lorrevio.erp.request.DownloadMediaService;
import com.lorrevio.erp.request.SynchronizeService;
import com.lorrevio.erp.ui.MainActivity;
import com.lorrevio.erp.ui.cliente.select.SelectClientActivity;
import com.lorrevio.erp.ui.financeiro.FinanceiroActivity;
import com.lorrevio.erp.ui.garantia.GarantiaActivity;
import com.lorrevio.erp.ui.garantia.ListaGarantiaActivity;
import com.lorrevio.erp.ui.login.LoginActivity;
import com.lorrevio.erp.ui.mais.anexo.AnexoListActivity;
import com.lorrevio.erp.ui.mais.aniversariante.BirthdaysFilterActivity;
import com.lorrevio.erp.ui.mais.clientes.ReportClientActivity;
import com.lorrevio.erp.ui.mais.comissao.ComissionActivity;
import com.lorrevio.erp.ui.mais.enviarcopia.EnviarCopiaActivity;
import com.lorrevio.erp.ui.mais.estoque.EstoqueActivity;
import com.lorrevio.erp.ui.mais.faturamento.FaturamentoFilterActivity;
import com.lorrevio.erp.ui.mais.mensagem.MessageListActivity;
import com.lorrevio.erp.ui.mais.pedidos.ListaPedidoActivity;
import com.lorrevio.erp.ui.mais.perfil.PerfilActivity;
import com.lorrevio.erp.ui.mais.previsto.ProvidedActivity;
import com.lorrevio.erp.ui.mais.rdv.RdvListActivity;
import com.lorrevio.erp.ui.item.LastOrdersActivity;
import com.lorrevio.erp.ui.sucata.pendente.SucatasPendentesActivity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The host must be a MainActivity, since onActivityResult casts getActivity() to it, and an
 * AppCompatActivity, since setupActionBar casts it to reach the support action bar.
 */
public class MoreFragment extends Fragment {

    /**
     * Request code for the storage permission. startSync and retryPermission send it, and
     * onRequestPermissionsResult reacts to no other code.
     */
    private static final int REQUEST_MEDIA_PERMISSION = 1;

    /**
     * One dialog shared by the sync and media-download flows. It is created on first use and
     * re-titled on each start, so both receivers update or dismiss the same instance.
     */
    private ProgressDialog progressDialog;
    /**
     * Set to true by startSync before validation begins. It goes back to false on a receiver
     * result, a failed validation or a caught exception. While it is true, startSync only shows
     * the in-progress message.
     */
    private boolean syncing;
    /**
     * Stores the sendOrders argument of the last startSync that passed the checks, so a permission
     * granted later restarts the same kind of sync.
     */
    private boolean sendOrdersFlag;
    /**
     * Before a sync this holds the number of received messages. After a successful sync,
     * SynchronizationReceiver replaces it with the difference. For example, 3 before and 5 after
     * leaves 2.
     */
    private int newMessagesCount = 0;

    public static MoreFragment newInstance() {
        return new MoreFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_more, container, false);
    }

    /**
     * Wires every row to its click handler. Optional rows are toggled through their divider_
     * containers. For those rows the listener is set only in the branch that shows the row, so a
     * row hidden at creation has no handler on its button.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView faturamentoTextView = view.findViewById(R.id.btnFaturamento);
        faturamentoTextView.setOnClickListener(this::onFaturamentoClick);
        TextView financeiroTextView = view.findViewById(R.id.btnFinanceiro);
        financeiroTextView.setOnClickListener(this::onFinanceiroClick);
        TextView previstoTextView = view.findViewById(R.id.btnPrevisto);
        previstoTextView.setOnClickListener(this::onProvidedClick);
        View btnComissao = view.findViewById(R.id.divider_comissao);
        // The client flags are read each time the view is created. After a sync, only
        // divider_comissao is toggled again, by SynchronizationReceiver; the other rows keep their
        // state until the view is rebuilt.
        if (App.getCliente().isPDA_VERCOMISSAOBOLETO()) {
            TextView comissaoTextView = view.findViewById(R.id.btnComissao);
            comissaoTextView.setOnClickListener(this::onComissionClick);
            btnComissao.setVisibility(View.VISIBLE);
        } else {
            btnComissao.setVisibility(View.GONE);
        }
        TextView pedidoTextView = view.findViewById(R.id.btnPedido);
        pedidoTextView.setOnClickListener(this::onPedidosClick);
        TextView ultimosPedidos = view.findViewById(R.id.btnUltimosPedidos);
        ultimosPedidos.setOnClickListener(this::onLastOrdersClick);
        View sucata = view.findViewById(R.id.divider_sucata);
        if (App.getCliente().isTRABALHA_BATERIA()) {
            TextView sucataTextView = view.findViewById(R.id.btnSucata);
            sucataTextView.setOnClickListener(this::onSucatasClick);
            sucata.setVisibility(View.VISIBLE);
        } else {
            sucata.setVisibility(View.GONE);
        }
        View garantia = view.findViewById(R.id.divider_garantia);
        // The garantia row and the lista garantia row test the same flag, so they are always shown
        // or hidden together.
        if (App.getCliente().isTRABALHA_GARANTIA()) {
            TextView garantiaTextView = view.findViewById(R.id.btnGarantia);
            garantiaTextView.setOnClickListener(this::onGarantiaClick);
            garantia.setVisibility(View.VISIBLE);
        } else {
            garantia.setVisibility(View.GONE);
        }
        View minhaLista = view.findViewById(R.id.divider_lista_garantia);
        if (App.getCliente().isTRABALHA_GARANTIA()) {
            TextView listaGarantiaTextView = view.findViewById(R.id.btnListaGarantia);
            listaGarantiaTextView.setOnClickListener(this::onListaGarantiaClick);
            minhaLista.setVisibility(View.VISIBLE);
        } else {
            minhaLista.setVisibility(View.GONE);
        }
        TextView messageTextView = view.findViewById(R.id.btnMessages);
        messageTextView.setOnClickListener(this::onMessagesClick);
        TextView clientReportTextView = view.findViewById(R.id.btnClientReport);
        clientReportTextView.setOnClickListener(this::onClientReportClick);
        View rdv = view.findViewById(R.id.divider_rdv);
        // The logic is inverted compared with the rows above: when the configuration flag is true,
        // the RDV row is hidden and no listener is set.
        if (App.getConfiguracao().isOCULTARRDV()) {
            rdv.setVisibility(View.GONE);
        } else {
            TextView rdvTextView = view.findViewById(R.id.btnRdv);
            rdvTextView.setOnClickListener(this::onRdvClick);
            rdv.setVisibility(View.VISIBLE);
        }
        TextView anexoTextView = view.findViewById(R.id.btnAnexo);
        anexoTextView.setOnClickListener(this::onAnexoClick);
        TextView redeAparelhoTextView = view.findViewById(R.id.btnWifi);
        redeAparelhoTextView.setOnClickListener(this::onCheckClick);
        TextView aniversarioTextView = view.findViewById(R.id.btnAniversarioCliente);
        aniversarioTextView.setOnClickListener(this::onBirthdaysClick);
        TextView appTextView = view.findViewById(R.id.btnExternal);
        appTextView.setOnClickListener(this::onExternalClick);
        // The product listener is always set; PDA_OCULTARESTOQUE only hides its divider_estoque
        // container.
        TextView productTextView = view.findViewById(R.id.btnProduto);
        productTextView.setOnClickListener(this::onEstoqueClick);
        View divider_estoque = view.findViewById(R.id.divider_estoque);
        if (App.getCliente().isPDA_OCULTARESTOQUE()) {
            divider_estoque.setVisibility(View.GONE);
        } else {
            divider_estoque.setVisibility(View.VISIBLE);
        }
        TextView sincronizarTextView = view.findViewById(R.id.btnSincronizar);
        sincronizarTextView.setOnClickListener(this::onDownloadClick);
        TextView enviarCopiaTextView = view.findViewById(R.id.btnEnviarCopia);
        enviarCopiaTextView.setOnClickListener(this::onEnviarCopiaClick);
        TextView txt_ocorrencia = view.findViewById(R.id.btnOcorrencia);
        // Unlike the divider rows, the occurrence button itself is toggled, and its listener is
        // cleared when the button is hidden. When shown, it opens PerfilActivity through
        // onPerfilClick.
        if (App.getConfiguracao().isTEM_OCORRENCIA()) {
            txt_ocorrencia.setOnClickListener(this::onPerfilClick);
            txt_ocorrencia.setVisibility(View.VISIBLE);
        } else {
            txt_ocorrencia.setOnClickListener(null);
            txt_ocorrencia.setVisibility(View.GONE);
        }
        TextView limparDadosTextView = view.findViewById(R.id.btnLimparDados);
        limparDadosTextView.setOnClickListener(this::onClearDataClick);

    }

    /**
     * Runs once the host activity exists, so setupActionBar can cast it. setSyncing(false) resets
     * both the local flag and the configuration's ATUALIZANDO value each time this runs.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupActionBar();
        setSyncing(false);
    }

    /**
     * Adds the mais_options items, whose menu_send and menu_sync ids onOptionsItemSelected maps to
     * startSync. The fragment receives this call only after setupActionBar has called
     * setHasOptionsMenu(true).
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        menuInflater.inflate(R.menu.mais_options, menu);
    }

    /**
     * Routes the results of the three screens started for a result. A result that is not
     * RESULT_OK, has no data, or arrives while the activity is gone or finishing is dropped, and
     * the user stays on this menu.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (getActivity() != null && !getActivity().isFinishing()) {
            // 107, 101 and 108 must match the codes passed to startActivityForResult in
            // openListaPedido, openLastOrders and below, once the client is chosen.
            if (requestCode == 107) {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // Missing extras fall back to 0 and false. An order-list result without an id
                    // is therefore forwarded as id 0 and not duplicated.
                    long id = data.getLongExtra("KEY_PEDIDO_ID", 0L);
                    boolean duplicate = data.getBooleanExtra("KEY_DUPLICAR_PEDIDO", false);
                    Bundle extras = new Bundle();
                    extras.putLong("KEY_PEDIDO_ID", id);
                    extras.putBoolean("KEY_DUPLICAR_PEDIDO", duplicate);
                    ((MainActivity) getActivity()).navigateTo(MenuItemEnum.PEDIDO, extras);
                }
            } else if (requestCode == 101) {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // The chosen client's past orders; a new order has no items yet.
                    Intent intent = new Intent(getActivity(), LastOrdersActivity.class);
                    // The client id falls back to 0 if the picker does not set it.
                    intent.putExtra("KEY_CLIENTE_ID", data.getLongExtra("KEY_CLIENTE_ID", 0L));
                    intent.putParcelableArrayListExtra("KEY_ARRAY_ITEMCONFIRMED", new ArrayList<>());
                    startActivityForResult(intent, 108);
                }
            } else if (requestCode == 108) {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    long id = data.getLongExtra("KEY_CLIENTE_ID", 0L);
                    // getParcelableArrayListExtra returns null when the extra is absent, and that
                    // null is forwarded into the bundle unchanged.
                    ArrayList<Parcelable> arrayItem = data.getParcelableArrayListExtra("KEY_ARRAY_ITEMCONFIRMED");
                    ArrayList<Parcelable> arraySucata = data.getParcelableArrayListExtra("KEY_SUCATAS_CONFIRMADAS");
                    Bundle extras = new Bundle();
                    extras.putLong("KEY_CLIENTE_ID", id);
                    extras.putParcelableArrayList("KEY_ARRAY_ITEMCONFIRMED", arrayItem);
                    extras.putParcelableArrayList("KEY_SUCATAS_CONFIRMADAS", arraySucata);
                    ((MainActivity) getActivity()).navigateTo(MenuItemEnum.PEDIDO, extras);
                }
            }
        }
    }

    /**
     * menu_send calls startSync(true), which also sends orders and is subject to the manga check;
     * menu_sync calls startSync(false). Both return true, so the item is not handled anywhere
     * else.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_send) {
            startSync(true);
            return true;
        } else if (item.getItemId() == R.id.menu_sync) {
            startSync(false);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Restarts the sync once storage access is granted. If access is denied, it shows either a
     * rationale that can ask again or a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        if (requestCode == REQUEST_MEDIA_PERMISSION) {
            // The map starts with storage marked as granted, and each returned permission
            // overwrites its own entry. An empty grantResults array skips every branch, so nothing
            // is shown and no sync starts.
            Map<String, Integer> perms = new HashMap<>();
            perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
            if (grantResults.length > 0) {
                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], grantResults[i]);
                }
                final Integer storage = perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (storage != null && storage == PackageManager.PERMISSION_GRANTED) {
                    // Granted: the sync that asked for the permission is repeated, using the saved
                    // sendOrdersFlag.
                    startSync(sendOrdersFlag);
                } else if (PermissionUtils.shouldShowMediaRationale(getActivity())) {
                    // Denied, but a rationale may still be shown: both buttons of that dialog call
                    // retryPermission, which asks again only on the positive button.
                    showConfirmDialog(R.string.permissions_storage_rationale, this::retryPermission);
                } else {
                    // Denied with no rationale allowed: a long toast is shown and the sync is not
                    // started.
                    Toast.makeText(App.getInstance(), R.string.storage_permissions_rejected,
                            Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Each click handler from here down only adapts the View.OnClickListener signature to the
     * matching open or show method.
     */
    private void onFaturamentoClick(View view) {
        openFaturamento();
    }

    private void onFinanceiroClick(View view) {
        openFinanceiro();
    }

    private void onClientReportClick(View view) {
        openClientReport();
    }

    private void onRdvClick(View view) {
        openRdv();
    }

    private void onAnexoClick(View view) {
        openAnexos();
    }

    private void onCheckClick(View view) {
        showCheckDialog();
    }

    private void onBirthdaysClick(View view) {
        openBirthdays();
    }

    private void onExternalClick(View view) {
        ExternalAppLauncher.launch(requireActivity());
    }

    private void onEstoqueClick(View view) {
        openEstoque();
    }

    private void onDownloadClick(View view) {
        showDownloadDialog();
    }

    private void onEnviarCopiaClick(View view) {
        openEnviarCopia();
    }

    private void onPerfilClick(View view) {
        openPerfil();
    }

    private void onProvidedClick(View view) {
        openProvided();
    }

    private void onClearDataClick(View view) {
        showClearDataDialog();
    }

    private void onComissionClick(View view) {
        openComission();
    }

    private void onPedidosClick(View view) {
        openListaPedido();
    }

    private void onLastOrdersClick(View view) {
        openLastOrders();
    }

    private void onSucatasClick(View view) {
        openSucatas();
    }

    private void onListaGarantiaClick(View view) {
        openListaGarantia();
    }

    private void onGarantiaClick(View view) {
        openGarantia();
    }

    private void onMessagesClick(View view) {
        openMessages();
    }

    /**
     * Most open methods first check that the activity exists and is not finishing, because a click
     * can arrive while the screen is being torn down and an Intent needs a context.
     */
    private void openFaturamento() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            Intent intent = new Intent(getActivity(), FaturamentoFilterActivity.class);
            startActivity(intent);
        }
    }

    private void openFinanceiro() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            Intent intent = new Intent(getActivity(), FinanceiroActivity.class);
            startActivity(intent);
        }
    }

    private void openClientReport() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            Intent intent = new Intent(getActivity(), ReportClientActivity.class);
            startActivity(intent);
        }
    }

    private void openRdv() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            Intent intent = new Intent(getActivity(), RdvListActivity.class);
            startActivity(intent);
        }
    }

    private void openAnexos() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            Intent intent = new Intent(getActivity(), AnexoListActivity.class);
            startActivity(intent);
        }
    }

    private void openBirthdays() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            Intent intent = new Intent(getActivity(), BirthdaysFilterActivity.class);
            startActivity(intent);
        }
    }

    private void openEstoque() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            Intent intent = new Intent(getActivity(), EstoqueActivity.class);
            startActivity(intent);
        }
    }

    private void openEnviarCopia() {
        Intent intent = new Intent(getActivity(), EnviarCopiaActivity.class);
        startActivity(intent);
    }

    private void openPerfil() {
        Intent intent = new Intent(getActivity(), PerfilActivity.class);
        startActivity(intent);
    }

    private void openProvided() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            Intent intent = new Intent(getActivity(), ProvidedActivity.class);
            startActivity(intent);
        }
    }

    private void openComission() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            Intent intent = new Intent(getActivity(), ComissionActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Starts the two-step last-orders flow. The client picker returns with 101; onActivityResult
     * then opens LastOrdersActivity with 108, and that result goes to the order screen.
     */
    private void openLastOrders() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            Intent intent = new Intent(getActivity(), SelectClientActivity.class);
            startActivityForResult(intent, 101);
        }
    }

    /**
     * The order list returns with 107. onActivityResult forwards the chosen order id and the
     * duplicate flag to the order screen.
     */
    private void openListaPedido() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            Intent intent = new Intent(getActivity(), ListaPedidoActivity.class);
            startActivityForResult(intent, 107);
        }
    }

    private void openSucatas() {
        if (getActivity() != null && !getActivity().isFinishing()) {
        	Intent intent = new Intent(getActivity(), SucatasPendentesActivity.class);
            startActivity(intent);
        }
    }

    private void openListaGarantia() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            Intent intent = new Intent(getActivity(), ListaGarantiaActivity.class);
            startActivity(intent);
        }
    }

    private void openGarantia() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            Intent intent = new Intent(getActivity(), GarantiaActivity.class);
            startActivity(intent);
        }
    }

    private void openMessages() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            Intent intent = new Intent(getActivity(), MessageListActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Positive-button handler of showDownloadDialog; dialog and which are unused. It shows the
     * shared progress dialog, then starts DownloadMediaService with a DownloadImageReceiver on a
     * Handler of the current thread. That receiver updates the dialog and closes it. The syncing
     * flag is not set here.
     */
    private void downloadMedia(DialogInterface dialog, int which) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
        }
        progressDialog.setTitle(getString(R.string.download_midia_titulo));
        progressDialog.setIndeterminate(true);
        // The dialog cannot be cancelled or closed by touch, so it stays until a receiver result
        // dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        Intent intent = new Intent(getActivity(), DownloadMediaService.class);
        intent.putExtra("KEY_RECEIVER", new DownloadImageReceiver(new Handler()));
        getActivity().startService(intent);
    }

    /**
     * The checks run in order: a sync already running, no network, then the manga rule. The manga
     * rule blocks only when all of these hold: orders are being sent, blocking is configured,
     * manga is in use, and PedidoItemDao reports a value below zero. For example, sendOrders false
     * passes the rule whatever the manga state. After that, storage permission is required;
     * without it, the permission is requested and the sync resumes from
     * onRequestPermissionsResult.
     */
    private void startSync(boolean sendOrders) {
        try {
            if (syncing) {
                DialogHelper.showMessageRes(getActivity(), R.string.msg_sincronizacao_em_andamento, false);
            } else if (!NetworkUtils.isConnectionAvailable(getActivity())) {
                DialogHelper.showMessageRes(getActivity(), R.string.syst_no_internet_connection, false);
            } else if (!sendOrders
                    || !App.getConfiguracao().isBLOQMANGANEGATIVAPDA()
                    || App.getConfiguracao().isNAOUTILIZAMANGAPDA()
                    || !PedidoItemDao.getInstance().isMangaBelowZero()) {
                // Saved before the permission check so that a later grant resumes with the same
                // choice.
                sendOrdersFlag = sendOrders;
                if (PermissionUtils.hasMediaPermission()) {
                    // This branch can run after the activity is gone. Returning here leaves
                    // syncing false and shows no dialog.
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    // The flag is set before validation starts, so a second tap during validation
                    // gets the in-progress message.
                    setSyncing(true);
                    if (progressDialog == null) {
                        progressDialog = new ProgressDialog(getActivity());
                    }
                    progressDialog.setTitle(R.string.sync_database);
                    progressDialog.setIndeterminate(true);
                    progressDialog.setCancelable(false);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.show();
                    // Count before syncing so only new messages are reported afterwards
                    newMessagesCount = AvisoDao.getInstance().listReceivedAvisos().size();
                    // Validation runs first. The sync service starts only from this callback,
                    // which passes on the same sendOrders value.
                    new DeviceValidationTask(success -> onSyncFinished(sendOrders, success)).execute();
                } else {
                    PermissionUtils.requestMediaPermissions(getActivity(), REQUEST_MEDIA_PERMISSION);
                }
            } else {
                // Sending orders is blocked while the manga check fails
                DialogHelper.showMessageRes(getActivity(), R.string.bloqueia_nao_enviar_manga_negativa, false);
            }
        } catch (Exception ex) {
            // Any failure, including a database error while counting messages, is recorded, closes
            // the dialog and clears syncing, so the user can try again.
            FirebaseCrashlytics.getInstance().recordException(ex);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            DialogHelper.showMessage(getActivity(), "Não foi possível realizar sincronização. " + ex.getMessage(), false);
            setSyncing(false);
        }
    }

    /**
     * Positive-button handler of showCheckDialog. It runs ConnectionCheckTask, which does its work
     * off the main thread.
     */
    private void runConnectionCheck(DialogInterface dialog, int which) {
        new ConnectionCheckTask().execute();
    }

    /**
     * Clears the logged-in flag and deletes the cache and files directories before checking the
     * activity. The data is therefore removed even when no navigation follows. Finishing the host
     * keeps Back from returning to this menu.
     */
    private void clearDataAndLogout(DialogInterface dialog, int which) {
        final AppPrefs prefs = AppPrefs.getInstance();
        prefs.setLoggedIn(false);
        FileUtils.deleteDir(App.getInstance().getCacheDir());
        FileUtils.deleteDir(App.getInstance().getFilesDir());
        if (getActivity() != null && !getActivity().isFinishing()) {
            dialog.dismiss();
            startActivity(new Intent(getActivity(), LoginActivity.class));
            getActivity().finish();
        }
    }

    /**
     * Static because it uses only the dialog. It serves as the No button of the clear-data dialog.
     */
    private static void dismissDialog(DialogInterface dialog, int id) {
        dialog.dismiss();
    }

    /**
     * Serves both buttons of the rationale dialog. Only the positive button requests again, so
     * Cancel ends the flow without a sync.
     */
    private void retryPermission(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            PermissionUtils.requestMediaPermissions(getActivity(), REQUEST_MEDIA_PERMISSION);
        }
    }

    /**
     * Callback of DeviceValidationTask. On success, it starts SynchronizeService with a
     * SynchronizationReceiver and the send-orders flag, and leaves the progress dialog open for
     * the receiver to update and close. On failure, it closes the dialog, shows a message and
     * clears syncing.
     */
    private void onSyncFinished(boolean sendOrders, boolean success) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        if (success) {
            Intent intent = new Intent(getActivity(), SynchronizeService.class);
            SynchronizationReceiver receiver = new SynchronizationReceiver(new Handler());
            intent.putExtra("KEY_RECEIVER", receiver);
            intent.putExtra("KEY_ENVIAR_PEDIDOS", sendOrders);
            getActivity().startService(intent);
        } else {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            DialogHelper.showMessageRes(getActivity(), 2131690345, false);
            setSyncing(false);
        }
    }

    /**
     * Resets the shared action bar to show this menu's title without a custom view. The options
     * menu is enabled and rebuilt only when an action bar exists.
     */
    private void setupActionBar() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayShowTitleEnabled(true);
                actionBar.setDisplayShowCustomEnabled(false);
                actionBar.setTitle(R.string.menu_mais);
                setHasOptionsMenu(true);
                getActivity().invalidateOptionsMenu();
            }
        }
    }

    /**
     * Keeps the local flag and the configuration's ATUALIZANDO value in step. If the configuration
     * is not loaded, it is reloaded first; if it is still null, only the local flag changes.
     */
    private void setSyncing(boolean busy) {
        syncing = busy;
        if (App.getConfiguracao() == null) {
            App.reloadConfiguracao();
        }
        if (App.getConfiguracao() != null) {
            App.getConfiguracao().setATUALIZANDO(busy);
        }
    }

    /**
     * Confirmation before runConnectionCheck. The dialog cannot be cancelled, and No has no
     * listener, so it only closes the dialog.
     */
    private void showCheckDialog() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(R.string.confirm_check_device);
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.yes, this::runConnectionCheck);
            builder.setNegativeButton(R.string.no, null);
            builder.show();
        }
    }

    /**
     * The same confirmation pattern, with Yes leading to downloadMedia.
     */
    private void showDownloadDialog() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(R.string.confirm_download_media);
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.yes, this::downloadMedia);
            builder.setNegativeButton(R.string.no, null);
            builder.show();
        }
    }

    /**
     * Confirmation before clearDataAndLogout. The dialog cannot be cancelled, so the user must
     * choose Yes or No.
     */
    private void showClearDataDialog() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(R.string.confirm_clear_data);
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.yes, this::clearDataAndLogout);
            builder.setNegativeButton(R.string.no, MoreFragment::dismissDialog);
            builder.show();
        }
    }

    /**
     * Used by SynchronizationReceiver when a post-sync check fails. The dialog cannot be cancelled
     * and its only button calls onLogoutConfirm, so the user is always sent to login.
     */
    private void showErrorDialog(int errorMsgId) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(2131689537);
            builder.setMessage(errorMsgId);
            builder.setPositiveButton(2131690063, this::onLogoutConfirm);
            builder.setCancelable(false);
            builder.show();
        }
    }

    /**
     * One listener serves both buttons, so it must check which button was pressed, as
     * retryPermission does.
     */
    private void showConfirmDialog(int strId, DialogInterface.OnClickListener listener) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            new AlertDialog.Builder(getActivity())
                    .setMessage(strId)
                    .setPositiveButton(android.R.string.ok, listener)
                    .setNegativeButton(android.R.string.cancel, listener).create().show();
        }
    }

    /**
     * Unlike clearDataAndLogout, this only clears the logged-in flag and keeps the cache and files
     * directories.
     */
    private void onLogoutConfirm(DialogInterface dialog, int id) {
        AppPrefs.getInstance().setLoggedIn(false);
        if (getActivity() != null && !getActivity().isFinishing()) {
            dialog.dismiss();
            startActivity(new Intent(getActivity(), LoginActivity.class));
            getActivity().finish();
        }
    }

    /**
     * The text depends on the count: below 1 (zero, or negative if received messages shrank during
     * the sync), exactly 1, or more. For example, 4 gives the plural sentence with 4 in it.
     */
    private void showSyncResult() {
        if (newMessagesCount < 1) {
            DialogHelper.showMessage(getActivity(), "Sincronização realizada com sucesso! Não há novas mensagens.", false);
        } else if (newMessagesCount == 1) {
            DialogHelper.showMessage(getActivity(), "Sincronização realizada com sucesso! Você recebeu uma nova mensagem.", false);
        } else {
            DialogHelper.showMessage(getActivity(), "Sincronização realizada com sucesso! Você recebeu " + newMessagesCount + " novas mensagens.", false);
        }
    }

    /**
     * Receives SynchronizeService results on its Handler and drives the shared progressDialog.
     * 8000 carries a KEY_STATUS text, 8001 ends the run and checks the account, and 8002 carries
     * KEY_ERROR.
     */
    @SuppressLint("ParcelCreator")
    private class SynchronizationReceiver extends ResultReceiver {

        SynchronizationReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            switch (resultCode) {
                case 8000:
                    if (progressDialog != null) {
                        // Each status update replaces the dialog's message.
                        String status = resultData.getString("KEY_STATUS");
                        progressDialog.setMessage(status);
                    }
                    break;
                case 8001:
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // Both the IMEI and the device id string are read because the serial check
                    // below accepts either one, compared without case.
                    String imei = App.getInstance().getImei();
                    String deviceId = App.getInstance().getDeviceIdString();
                    // The checks run in order: client present, UF non-empty, configuration
                    // present, serial matching. The first failure shows the logout error dialog,
                    // and no message count is reported.
                    if (App.getCliente() == null) {
                        showErrorDialog(2131690330);
                    } else if (App.getCliente().getUF() == null || App.getCliente().getUF().length() <= 0) {
                        showErrorDialog(2131690331);
                    } else if (App.getConfiguracao() == null) {
                        showErrorDialog(2131689663);
                    } else if (App.getCliente().getSERIAL() == null || (!App.getCliente().getSERIAL().equalsIgnoreCase(imei) && !App.getCliente().getSERIAL().equalsIgnoreCase(deviceId))) {
                        // The device must match the registered serial
                        showErrorDialog(2131689664);
                    } else {
                        try {
                            // Turns the saved pre-sync count into the number of new messages. If
                            // the database read fails, the count becomes 0 and the "no new
                            // messages" text is shown.
                            newMessagesCount = AvisoDao.getInstance().listReceivedAvisos().size() - newMessagesCount;
                        } catch (SQLException ex) {
                            ex.printStackTrace();
                            newMessagesCount = 0;
                        }
                        showSyncResult();
                        // The sync may change the client's commission flag, so that row is toggled
                        // again. getView() is null if the view was destroyed while the service
                        // ran.
                        if (getView() != null) {
                            View comissao = getView().findViewById(R.id.divider_comissao);
                            if (App.getCliente().isPDA_VERCOMISSAOBOLETO()) {
                                comissao.setVisibility(View.VISIBLE);
                            } else {
                                comissao.setVisibility(View.GONE);
                            }
                        }
                    }
                    // Reached after every 8001 outcome, whether or not a check failed, so a new
                    // sync can start.
                    setSyncing(false);
                    break;
                case 8002:
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // The service's KEY_ERROR text is shown as sent, and syncing is cleared.
                    String errorMessage = resultData.getString("KEY_ERROR");
                    DialogHelper.showMessage(getActivity(), errorMessage, false);
                    setSyncing(false);
                    break;
            }
        }

    }

    /**
     * Drives the progress dialog for DownloadMediaService. It never touches syncing, so a media
     * download does not block startSync.
     */
    @SuppressLint("ParcelCreator")
    private class DownloadImageReceiver extends ResultReceiver {

        DownloadImageReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            switch (resultCode) {
                case 8000:
                    String status = resultData.getString("KEY_STATUS");
                    progressDialog.setMessage(status);
                    break;
                case 8001:
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    break;
                case 8002:
                    // The fragment must still be attached before a warning is built, because
                    // AlertDialog.Builder needs the activity.
                    if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                        return;
                    }
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    String errorMessage = resultData.getString("KEY_ERROR");
                    // A missing or empty error text only closes the progress dialog, with no
                    // warning.
                    if (errorMessage != null && errorMessage.length() > 0) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle(R.string.title_warning);
                        builder.setMessage(errorMessage);
                        builder.setPositiveButton(R.string.ok, null);
                        builder.setCancelable(false);
                        builder.show();
                    }
                    break;
            }
        }

    }

    /**
     * Calls BackupManager.clearDataFolder in the background, then shows a success or failure
     * message on the main thread based on the boolean it returned.
     */
    class ConnectionCheckTask extends AsyncTask<Void, Integer, Boolean> {

        @Override
        protected Boolean doInBackground(Void... voids) {
            return BackupManager.getInstance().clearDataFolder();
        }

        @Override
        protected void onPostExecute(Boolean success) {
            showResult(success);
        }

        private void showResult(Boolean success) {
            if (success) {
                DialogHelper.showMessageRes(getActivity(), R.string.backup_limpo_sucesso, false);
            } else {
                DialogHelper.showMessageRes(getActivity(), R.string.backup_limpo_falha, false);
            }
        }

    }

}
