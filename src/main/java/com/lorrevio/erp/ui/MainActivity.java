/*
 * Hosts the main tabbed screen after validating the session. onCreate first checks the stored
 * parameters, user and device serial; on failure it only shows a blocking error dialog that logs
 * out. Tab clicks go through navigateTo, which ignores the tab already showing and asks for
 * confirmation before leaving an order with changes. It then calls selectTab, which updates the
 * tab highlight and swaps the fragment in main_fragment_container. currentFragment is the shared
 * state behind these checks and is updated only by replaceFragment. Back presses and exits go
 * through a confirmation dialog. Startup may also show a pending bonus offer, run a once-a-month
 * database sync or request storage permission.
 */
package com.lorrevio.erp.ui;

import app.dao.ClienteDao;
import app.dao.SellerDao;
import dialog.ProgressDialogFragment;
import perfil.PerfilFragment;
import app.pricing.AppPrefs;
import app.util.AppLogger;
import app.util.FormatUtils;
import app.util.PermissionUtils;

import agenda.ui.TabsFragment;

import clientlist.ClientListFragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lorrevio.erp.App;
import com.lorrevio.erp.R;
import com.lorrevio.erp.enums.MenuItemEnum;
import com.lorrevio.erp.request.SyncOcorrenciasService;
import com.lorrevio.erp.ui.bonus.BonusActivity;
import com.lorrevio.erp.ui.login.LoginActivity;
import com.lorrevio.erp.ui.mais.MoreFragment;
import com.lorrevio.erp.ui.ocorrencia.OcorrenciasActivity;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MainActivity extends AppCompatActivity {

    private TextView tabAgenda;
    private TextView tabClientes;
    private TextView tabPedido;
    private TextView tabPerfil;
    private TextView tabOcorrencia;
    private TextView tabMais;
    private Fragment currentFragment;

    /**
     * Runs the monthly database refresh off the main thread behind a progress dialog. Being
     * static, it keeps only the FragmentManager and no reference to the activity.
     */
    private static class SyncTask extends AsyncTask<Void, Void, Void> {

        private final FragmentManager fragmentManager;
        private ProgressDialogFragment progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialogFragment.newInstance(R.string.app_wait);
            progressDialog.show(fragmentManager, "tag_dialog_fragment");
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Each database step has its own try, so a failure in the status refresh still lets
            // the bonus reset run.
            try {
                ClienteDao.getInstance().refreshStatus(true);
            } catch (SQLException e) {
                AppLogger.logException("Erro ao acessar BD!", e);
            }

            try {
                // The expired-bonus reset is skipped for users whose isNAOUTILIZAMANGAPDA flag is
                // true.
                if (!App.getUsuario().isNAOUTILIZAMANGAPDA()) {
                    SellerDao.getInstance().resetExpiredBonus();
                }
            } catch (SQLException e) {
                AppLogger.logException("Erro ao acessar BD!", e);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            dismissProgress();
        }

        /**
         * dismissAllowingStateLoss lets the dialog close even if the activity has already saved
         * its state by the time the task finishes. Clearing the field makes a second call do
         * nothing.
         */
        private void dismissProgress() {
            if (progressDialog != null) {
                progressDialog.dismissAllowingStateLoss();
                progressDialog = null;
            }
        }

        private SyncTask(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the session check fails, no layout is set and no tab is wired. Only the error
        // dialog from checkSession is left on screen.
        if (checkSession()) {
            if (App.getUsuario().isTEM_OCORRENCIA()) {
                // inicia o serviço de sincronização de ocorrências
                if (!SyncOcorrenciasService.isRunning()) {
                    startService(new Intent(this, SyncOcorrenciasService.class));
                }
            }

            setContentView(R.layout.activity_main);

            tabAgenda = (TextView) findViewById(R.id.tab_agenda);
            tabClientes = (TextView) findViewById(R.id.tab_clientes);
            tabPedido = (TextView) findViewById(R.id.tab_pedido);
            tabPerfil = (TextView) findViewById(R.id.tab_perfil);
            tabOcorrencia = (TextView) findViewById(R.id.tab_ocorrencia);
            tabMais = (TextView) findViewById(R.id.tab_mais);

            // Runs before the tab listeners are set. currentFragment is still null here, so
            // navigateTo goes straight to selectTab without any confirmation.
            navigateTo(MenuItemEnum.PEDIDO, null);

            //Se trabalha com mesas, desativa os botões "Agenda" e "Clientes"...
            if (App.getUsuario().isTRABALHA_MESA()) {
                tabAgenda.setAlpha(0.2f);
                tabAgenda.setEnabled(false);
                tabAgenda.setOnClickListener(null);

                tabClientes.setAlpha(0.2f);
                tabClientes.setEnabled(false);
                tabClientes.setOnClickListener(null);
            } else {
                tabAgenda.setAlpha(1.0f);
                tabAgenda.setEnabled(true);
                tabAgenda.setOnClickListener(this::onAgendaClick);

                tabClientes.setAlpha(1.0f);
                tabClientes.setEnabled(true);
                tabClientes.setOnClickListener(this::onClientesClick);
            }

            tabPedido.setOnClickListener(this::onPedidoClick);

            //Se trabalha com ocorrencia, desativa o botão "perfil"...
            if (App.getUsuario().isTEM_OCORRENCIA()) {
                tabPerfil.setOnClickListener(null);
                tabPerfil.setVisibility(View.GONE);

                tabOcorrencia.setOnClickListener(this::onOcorrenciaClick);
                tabOcorrencia.setVisibility(View.VISIBLE);
            } else {
                tabPerfil.setOnClickListener(this::onPerfilClick);
                tabPerfil.setVisibility(View.VISIBLE);

                tabOcorrencia.setOnClickListener(null);
                tabOcorrencia.setVisibility(View.GONE);
            }

            tabMais.setOnClickListener(this::onMaisClick);

            //Se tiver bônus, oferece ao usuário imediatamente
            if (AppPrefs.getInstance().hasBonus()) {
                // Posting to a Handler defers the bonus dialog until onCreate has returned.
                Runnable task = MainActivity.this::showBonusDialog;
                new Handler().post(task);
            } else if (shouldUpdateMonth()) {
                new SyncTask(getSupportFragmentManager()).execute();
            }

            // Uses request code 202, which onRequestPermissionsResult matches below.
            if (!PermissionUtils.hasStoragePermission()) {
                PermissionUtils.requestStoragePermissions(this, 202);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        // Reports the event as handled only for the Home/Up item. Every other item returns false
        // whatever the superclass did.
        return (item.getItemId() == android.R.id.home);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes are ignored here. On denial, the rationale dialog can
        // re-request through requestMediaPermissions with the same code, so its result also
        // arrives here.
        if (requestCode == 202) {
            // If request is cancelled, the result arrays are empty.
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                AppLogger.logError("Permission granted!");
            } else {
                // permission denied
                if (PermissionUtils.shouldShowMediaRationale(this)) {
                    showPermissionDialog(this::onPermissionDialogClick);
                } else {
                    // permission denied and should not show rationale
                    Toast.makeText(this, R.string.storage_permissions_rejected, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Records the new fragment as current before committing, so the duplicate checks in navigateTo
     * and selectTab see it immediately. commitAllowingStateLoss lets the swap happen even after
     * the activity's state has been saved.
     */
    public void replaceFragment(Fragment fragment) {
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        currentFragment = fragment;
        transaction.replace(R.id.main_fragment_container, fragment, "tag_fragment");
        transaction.commitAllowingStateLoss();
    }

    /**
     * The checks run in this order, and the first failure shows its error dialog and returns
     * false: missing parameters, missing or empty UF, missing user, then a serial that matches
     * neither device identifier.
     */
    private boolean checkSession() {
        App.loadCliente();
        App.loadRepresentante();
        final String serial1 = App.getInstance().getDeviceSerial();
        final String serial2 = App.getInstance().getDeviceIdString();

        if (App.getParametros() == null) {
            showErrorDialog(2131690330);
            return false;
        } else if (App.getParametros().getUF() == null || App.getParametros().getUF().length() <= 0) {
            showErrorDialog(2131690331);
            return false;
        } else if (App.getUsuario() == null) {
            showErrorDialog(2131689663);
            return false;
        } else if (App.getParametros().getSERIAL() == null
                || (!App.getParametros().getSERIAL().equalsIgnoreCase(serial1)
                && !App.getParametros().getSERIAL().equalsIgnoreCase(serial2))) {
            // An exempt install accepts a serial mismatch without showing any dialog.
            if (App.isSerialCheckExempt()) {
                return true;
            }

            showErrorDialog(2131689664);
            return false;
        }

        return true;
    }

    private void showBonusDialog() {
        // The pending bonus amount is formatted as currency and inserted into the bonus_pendente
        // text. The dialog can't be cancelled, so the user must press OK, which opens
        // BonusActivity.
        final String message = getString(R.string.bonus_pendente, FormatUtils.formatCurrency(AppPrefs.getInstance().getBonus()));

        new AlertDialog.Builder(this)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, this::openBonus)
                .show();
    }

    /**
     * Clears the logged-in flag before opening the login screen and finishing, so the next start
     * doesn't treat the old session as active.
     */
    private void logout(DialogInterface dialog, int which) {
        AppPrefs.getInstance().setLoggedIn(false);
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    private void openBonus(DialogInterface dialog, int which) {
        startActivity(new Intent(this, BonusActivity.class));
    }

    private void showPermissionDialog(DialogInterface.OnClickListener listener) {
        new androidx.appcompat.app.AlertDialog.Builder(this)
                .setMessage(R.string.permissions_storage_rationale)
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, listener)
                .create()
                .show();
    }

    /**
     * Both buttons route here. Positive re-requests permission with code 202, negative shows the
     * rejection toast, and any other value does nothing.
     */
    private void onPermissionDialogClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                PermissionUtils.requestMediaPermissions(this, 202);
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                Toast.makeText(this, R.string.storage_permissions_rejected, Toast.LENGTH_LONG).show();
                break;
        }
    }

    /**
     * The dialog can't be cancelled and its one button logs out, so a failed session check always
     * ends at the login screen.
     */
    private void showErrorDialog(@StringRes int messageId) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(2131689537);
        builder.setMessage(messageId);
        builder.setPositiveButton(2131690063, this::logout);
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Has a side effect: when the month differs it records the current month before returning
     * true. The sync therefore runs at most once per calendar month, even if it later fails.
     */
    private boolean shouldUpdateMonth() {
        final String monthShouldBe = AppPrefs.getInstance().getLastSyncMonth();
        // The pattern yields six digits, four for the year and two for the month, so any change of
        // month or year makes the strings differ.
        String monthIs = new SimpleDateFormat("yyyyMM", Locale.getDefault()).format(new Date());

        // A null stored month, as on first use, also counts as a new month.
        if (monthShouldBe == null || !monthShouldBe.equals(monthIs)) {
            AppPrefs.getInstance().setLastSyncMonth(monthIs);
            return true;
        }

        return false;
    }

    /**
     * Receives currentFragment as a parameter, but the field shadows it only within this method.
     * Each fragment case highlights exactly one tab, clears the other five, and replaces the
     * fragment only when the current one isn't already that type.
     */
    private void selectTab(MenuItemEnum menuItem, Fragment currentFragment, Bundle bundle) {
        switch (menuItem) {
            case AGENDA:
                if (!(currentFragment instanceof TabsFragment)) {
                    tabAgenda.setSelected(true);
                    tabClientes.setSelected(false);
                    tabPedido.setSelected(false);
                    tabPerfil.setSelected(false);
                    tabOcorrencia.setSelected(false);
                    tabMais.setSelected(false);
                    replaceFragment(TabsFragment.newInstance());
                }
                break;
            case CLIENTES:
                if (!(currentFragment instanceof ClientListFragment)) {
                    tabAgenda.setSelected(false);
                    tabClientes.setSelected(true);
                    tabPedido.setSelected(false);
                    tabPerfil.setSelected(false);
                    tabOcorrencia.setSelected(false);
                    tabMais.setSelected(false);
                    replaceFragment(ClientListFragment.newInstance());
                }
                break;
            case PEDIDO:
                if (!(currentFragment instanceof OrderFragment)) {
                    tabAgenda.setSelected(false);
                    tabClientes.setSelected(false);
                    tabPedido.setSelected(true);
                    tabPerfil.setSelected(false);
                    tabOcorrencia.setSelected(false);
                    tabMais.setSelected(false);
                    Fragment fragment = OrderFragment.newInstance();
                    // The bundle is used only for the order screen. When it is null, the new
                    // OrderFragment keeps its default arguments.
                    if (bundle != null) {
                        fragment.setArguments(bundle);
                    }
                    replaceFragment(fragment);
                }
                break;
            case PERFIL:
                if (!(currentFragment instanceof PerfilFragment)) {
                    tabAgenda.setSelected(false);
                    tabClientes.setSelected(false);
                    tabPedido.setSelected(false);
                    tabPerfil.setSelected(true);
                    tabOcorrencia.setSelected(false);
                    tabMais.setSelected(false);
                    replaceFragment(PerfilFragment.newInstance());
                }
                break;
            case OCORRENCIA:
                // Opens a separate activity instead of swapping a fragment. Tab highlights and
                // currentFragment stay unchanged.
                startActivity(new Intent(this, OcorrenciasActivity.class));
                break;
            case MAIS:
                if (!(currentFragment instanceof MoreFragment)) {
                    tabAgenda.setSelected(false);
                    tabClientes.setSelected(false);
                    tabPedido.setSelected(false);
                    tabPerfil.setSelected(false);
                    tabOcorrencia.setSelected(false);
                    tabMais.setSelected(true);
                    replaceFragment(MoreFragment.newInstance());
                }
                break;
        }
    }

    /**
     * Navigates to given menu item.
     * This method will check if it is valid, and if necessary, ask to the user to confirm
     * if he wants to navigate out instead.
     * @param menuItem valid menu item
     * @param bundle arguments for the order screen, may be null
     */
    public final void navigateTo(MenuItemEnum menuItem, Bundle bundle) {
        // Returns early when the target tab is already showing, so no confirmation is asked.
        // OCORRENCIA has no case here and therefore always goes on to navigate.
        switch (menuItem) {
            case AGENDA:
                if (currentFragment instanceof TabsFragment) {
                    return;
                }
                break;
            case CLIENTES:
                if (currentFragment instanceof ClientListFragment) {
                    return;
                }
                break;
            case PEDIDO:
                if (currentFragment instanceof OrderFragment) {
                    return;
                }
                break;
            case PERFIL:
                if (currentFragment instanceof PerfilFragment) {
                    return;
                }
                break;
            case MAIS:
                if (currentFragment instanceof MoreFragment) {
                    return;
                }
                break;
        }

        // Only an OrderFragment reporting unsaved changes triggers the confirmation, and only
        // while the activity isn't finishing. Every other case switches tabs at once.
        if (!isFinishing()) {
            if (currentFragment instanceof OrderFragment) {
                if (((OrderFragment) currentFragment).isModified()) {
                    // The dialog is posted rather than shown inline, and navigation stops here
                    // until the user answers.
                    Runnable task = () -> confirmNavigation(menuItem, bundle);
                    new Handler().post(task);
                    return;
                }
            }
        }

        selectTab(menuItem, currentFragment, bundle);
    }

    /**
     * The dialog can't be cancelled by touching outside, so the user must pick yes or no. Yes
     * switches tabs and discards the order's changes, while no keeps the current screen.
     */
    private void confirmNavigation(MenuItemEnum menuItem, Bundle bundle) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(R.string.confirm_leave_order);
        dialog.setCancelable(false);
        dialog.setPositiveButton(R.string.yes,
                (dialog1, which) -> onNavigateConfirmed(menuItem, bundle, dialog1, which));
        dialog.setNegativeButton(R.string.no,
                (dialog2, which) -> onDialogCancel(dialog2, which));
        dialog.show();
    }

    private void onNavigateConfirmed(MenuItemEnum menuItem, Bundle bundle, DialogInterface dialog, int which) {
        // Reads currentFragment at click time, so the duplicate check in selectTab sees any
        // fragment change made while the dialog was open.
        selectTab(menuItem, currentFragment, bundle);
    }

    private static void onDialogCancel(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    @Override
    public void onBackPressed() {
        // While the activity isn't finishing, the back press is replaced by a posted exit
        // confirmation. The real back action runs only through exitApp.
        if (!isFinishing()) {
            Runnable task = MainActivity.this::confirmExit;
            new Handler().post(task);
            return;
        }

        super.onBackPressed();
    }

    /**
     * Yes performs the default back action through exitApp, and no just closes the dialog.
     */
    private void confirmExit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.confirm_exit);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.yes, this::exitApp);
        builder.setNegativeButton(R.string.no, MainActivity::onExitCancel);
        builder.show();
    }

    private void exitApp(DialogInterface dialog, int which) {
        // Calls the superclass directly to skip this class's onBackPressed override, which would
        // otherwise show the confirmation again.
        super.onBackPressed();
    }

    private static void onExitCancel(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    private void onAgendaClick(View view) {
        navigateTo(MenuItemEnum.AGENDA, null);
    }

    private void onClientesClick(View view) {
        navigateTo(MenuItemEnum.CLIENTES, null);
    }

    private void onPedidoClick(View view) {
        navigateTo(MenuItemEnum.PEDIDO, null);
    }

    private void onOcorrenciaClick(View view) {
        navigateTo(MenuItemEnum.OCORRENCIA, null);
    }

    private void onPerfilClick(View view) {
        navigateTo(MenuItemEnum.PERFIL, null);
    }

    private void onMaisClick(View view) {
        navigateTo(MenuItemEnum.MAIS, null);
    }
}
