/*
 * Drives the screen where one order (TBPED) is built from a client or mesa, a payment method with
 * up to ten installment terms, an optional price table, confirmed items and sucata entries. After
 * each change the order is stored as a draft, and it is closed only after validation. Items arrive
 * through an ItemSelectedReceiver registered only while the fragment is paused; client and sucata
 * choices and the mesa scan return through onActivityResult. Besides its fields, the fragment
 * shares state through the static AppPrefs: the ADF rate, the formatted total (read back by
 * getValorTotal) and bonus data. Because of that, recalculations go through setTotalText and
 * updateAdf so the saved values match the screen. Closing either adjusts the seller's manga
 * balance and may start a chain of sync services handled by the inner ResultReceivers, or hands
 * over to the bonus screen.
 */
package com.lorrevio.erp.ui;

import app.pricing.AppPrefs;
import app.pricing.PriceCalculator;

import app.dao.CampaignDao;
import app.dao.CampaignItemDao;
import app.dao.ChannelDao;
import app.dao.ClienteDao;
import app.dao.ClientStatusDao;
import app.dao.FinancialDao;
import app.dao.MsaDao;
import app.dao.FiscalOperationDao;
import app.dao.ProductGradeDao;
import app.dao.FiscalOperationDetailDao;
import app.dao.BalconistaOrderItemDao;
import app.dao.TBPEDDao;
import app.dao.PedidoItemDao;
import app.dao.PedidoItemSucDao;
import app.dao.PaymentMethodDao;
import app.dao.PaymentInstallmentDao;
import app.dao.ClientFieldChangeDao;
import app.dao.ClientProductDao;
import app.dao.ProductCampaignDao;
import app.dao.ProdutoDao;
import app.dao.SellerDao;
import app.dao.VendorTableDao;

import app.email.DeviceValidationTask;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import mesa.ui.MesaArrayAdapter;

import app.db.BackupManager;

import app.util.AppLogger;
import app.util.CollectionUtils;
import app.util.DialogHelper;
import app.util.FormatUtils;
import app.util.KeyboardUtils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lorrevio.erp.App;
import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.ConfirmedItem;
import com.lorrevio.erp.db.model.TBCAMP;
import com.lorrevio.erp.db.model.TBCLI;
import com.lorrevio.erp.db.model.TBFMAPAG;
import com.lorrevio.erp.db.model.TBFMAPAGPZ;
import com.lorrevio.erp.db.model.TBMSA;
import com.lorrevio.erp.db.model.TBOPEFIS;
import com.lorrevio.erp.db.model.TBPDT;
import com.lorrevio.erp.db.model.TBPDTCAM;
import com.lorrevio.erp.db.model.TBPED;
import com.lorrevio.erp.db.model.TBPEDITEM;
import com.lorrevio.erp.db.model.TBPEDITEM_SUC;
import com.lorrevio.erp.db.model.TBVEN_TP;
import com.lorrevio.erp.db.model.UnidadeMedida;
import com.lorrevio.erp.exception.SystemException;
import com.lorrevio.erp.receiver.ItemSelectedReceiver;
import com.lorrevio.erp.request.CheckLastSyncDateService;
import com.lorrevio.erp.request.EnviarPedidosService;
import com.lorrevio.erp.request.SynchronizeService;
import com.lorrevio.erp.ui.bonus.BonusActivity;
import com.lorrevio.erp.ui.cliente.edit.EditClientActivity;
import com.lorrevio.erp.ui.cliente.select.SelectClientActivity;
import com.lorrevio.erp.ui.item.ConfirmItemActivity;
import com.lorrevio.erp.ui.item.ItemsListFilterActivity;
import com.lorrevio.erp.ui.item.LastOrdersActivity;
import com.lorrevio.erp.ui.sucata.pedido.ConfirmarSucataActivity;
import com.lorrevio.erp.ui.sucata.pedido.SelecionarSucataActivity;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Item lists reach this fragment through ItemSelectedListener.onItemSelected; every other result
 * comes through activity results, dialog callbacks and the ResultReceivers declared at the end.
 */
public class OrderFragment extends Fragment implements ItemSelectedReceiver.ItemSelectedListener {
    /**
     * Request code for SelectClientActivity; a RESULT_OK with data is passed to onClienteSelected.
     */
    private static final int REQUEST_CODE_SELECT_CLIENT = 101;
    /**
     * Shared by SelecionarSucataActivity and ConfirmarSucataActivity, so both screens return the
     * full sucata list through onSucatasSelected.
     */
    private static final int REQUEST_CODE_SELECT_SUCATA = 114;
    /**
     * Request code compared with the zxing scan result in onActivityResult before
     * IntentIntegrator.parseActivityResult reads the scanned contents.
     */
    private static final int REQUEST_CODE_BARCODE_MESA = 49374;

    /**
     * Price tables of the logged-in seller, loaded in onViewCreated when the seller is
     * PDA_MULTIPRECO. showTabelasPreco lists them in this order, so the dialog position picks the
     * entry.
     */
    private final List<TBVEN_TP> tabelasPreco = new ArrayList<>();
    /**
     * Payment methods allowed for the current client, refilled on each client load.
     * onFormaSelected reads it by dialog position, so the dialog and this list must keep the same
     * order.
     */
    private final List<TBFMAPAG> formasPagamento = new ArrayList<>();
    /**
     * Active mesas loaded in onViewCreated in table mode; showMesaList hands this list to the
     * adapter and onMesaSelected reads it back by position.
     */
    private final List<TBMSA> mesas = new ArrayList<>();

    /**
     * Client of the order. It is null until one is chosen or loaded, except in table mode, where
     * the first active client from ClienteDao is used. Most navigation guards check it first.
     */
    private TBCLI cliente;
    private TBFMAPAG formaPagamento;
    /**
     * Selected price table, passed to every PriceCalculator call. It is null when none was picked,
     * and the save methods then store null table ids.
     */
    private TBVEN_TP tabelaPrecoVendedor;
    /**
     * Order being edited. It is null until savePedidoDraft or fecharPedido creates one or a draft
     * is loaded; when its ENVIADO flag is set the screen is built read-only.
     */
    private TBPED pedido;
    private TBMSA mesa;
    
    /**
     * Holds one inflated list_item_confirmed_item row per entry of confirmedItems, added in list
     * order by addItemView.
     */
    private LinearLayout itemsLayout;
    private LinearLayout sucatasLayout;

    /**
     * Holds one row per installment. Each row is a LinearLayout whose first child is the days
     * EditText, which readParcelas and onRemoveParcela rely on.
     */
    private LinearLayout parcelasLayout;
    
    /**
     * Created lazily by showSyncProgress and cleared by dismissProgress, so the sync receivers
     * update whichever dialog is showing.
     */
    private ProgressDialog progressDialog;

    /**
     * totalView and itemCountView live in the action bar's custom view and are set in
     * setupActionBar; setTotalText and every item count update write to them.
     */
    private TextView totalView;
    private TextView itemCountView;
    private TextView mangaView;
    private LinearLayout tabelaPrecoLayout;
    private TextView tabelaPrecoView;
    private TextView formaPagamentoView;
    private EditText descontoFinanceiroEdit;
    private TextView descontoSucataView;
    private TextView creditoSucataView;
    private CheckBox entregaImediataCheck;
    private EditText obsEdit;
    /**
     * Set by markModified on user edits and by the loaders; resetOrder clears it and isModified
     * exposes it to callers in the package.
     */
    private boolean modified;
    /**
     * Urgency flag toggled from the menu; onCreateOptionsMenu draws the icon from it and both save
     * methods copy it to the order.
     */
    private boolean urgente;
    /**
     * Bonus balance of the order. It is recomputed in loadItensPedido and fecharPedido and copied
     * to AppPrefs by openBonus.
     */
    private double bonusTotal;
    /**
     * Item manga sum taken by formatTotalManga the first time it runs for an order; null means not
     * yet taken. For a closed order it holds that order's own item sum, so later changes move the
     * seller balance only by the difference.
     */
    private Double initialMangaTotal;
    /**
     * Items as edited in the item screens. onItemSelected replaces the whole list, and the save
     * methods write one row per entry.
     */
    private ArrayList<ConfirmedItem> confirmedItems = new ArrayList<>();
    /**
     * Sucata entries of the order. onSucatasSelected or the loaders replace the list, and it is
     * rewritten with the order on each save.
     */
    private ArrayList<TBPEDITEM_SUC> sucatas = new ArrayList<>();
    /**
     * Non-null only while registered, from onPause until the next onResume or onDestroy. The null
     * checks prevent registering twice or unregistering a receiver that is not registered.
     */
    private ItemSelectedReceiver itemSelectedReceiver;

    public static OrderFragment newInstance() {
        return new OrderFragment();
    }

    /**
     * Builds the label as code and type joined by a colon, e.g. code 12 and type VIP give "12:
     * VIP"; with no mesa it shows the select prompt.
     */
    private String mesaLabel(TBMSA m) {
        return m != null ? m.getMESACOD() + ": " + m.getMESATIPO() : getString(R.string.select);
    }

    /**
     * Picks the label color from the mesa STATUS. Values 0, 1 and 2 each have their own color, and
     * null or any other status falls back to dullOldGold, the same color resetOrder gives the
     * empty label.
     */
    private int getMesaColor(TBMSA m) {
        if (m != null) {
            if (m.getSTATUS() == 0)
                return ContextCompat.getColor(getContext(), R.color.tithebarn);
            if (m.getSTATUS() == 1)
                return ContextCompat.getColor(getContext(), R.color.ghostShadow);
            if (m.getSTATUS() == 2)
                return ContextCompat.getColor(getContext(), R.color.roofTileRed);
        }

        return ContextCompat.getColor(getContext(), R.color.dullOldGold);
    }

    /**
     * Runs again whenever invalidateOptionsMenu is called, as resetOrder and setupActionBar do. A
     * sent order shows only the reset entry. Otherwise, delete appears only once an order exists,
     * and the urgency icon reflects the field.
     */
    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.main_menu, menu);
        MenuItem deletePedido = menu.findItem(R.id.action_delete);
        MenuItem urgente = menu.findItem(R.id.action_pedido_urgente);
        MenuItem validate_close = menu.findItem(R.id.action_validate_close);
        MenuItem reen = menu.findItem(R.id.action_pedido_reen);
        if (pedido != null && pedido.isENVIADO()) {
            deletePedido.setVisible(false);
            urgente.setVisible(false);
            validate_close.setVisible(false);
            reen.setVisible(true);
        } else {
            validate_close.setVisible(true);
            reen.setVisible(false);
            deletePedido.setVisible(pedido != null);
            // this.urgente is the boolean field; the local MenuItem with the same name is the menu
            // entry.
            if (this.urgente)
                urgente.setIcon(R.drawable.ic_check_circle_outline_black_24dp);
            else
                urgente.setIcon(R.drawable.ic_cancel_black_24dp);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order, container, false);
    }

    @Override
    public void onDestroy() {
        if (itemSelectedReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(itemSelectedReceiver);
            itemSelectedReceiver = null;
        }
        AppPrefs.setAdf(0.0);
        AppPrefs.getInstance().setValorTotal(null);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_delete:
                showDeleteDialog();
                return true;
            // Builds the totals dialog from the calculator totals for the current client and
            // items; all six values are formatted with formatCurrency before they reach
            // TotalsDialogFragment.
            case R.id.action_view_totals: {
                final double bruto = PriceCalculator.totalOperationPrice(cliente, confirmedItems);
                final double liquido = PriceCalculator.totalNetPrice(cliente, confirmedItems);
                final double ipi = PriceCalculator.totalIpi(cliente, confirmedItems);
                // The ICMS and ICMS-ST figures are shown with the IPI total subtracted from the
                // calculator totals, the same way savePedidoDraft stores the per-item values.
                final double icms = PriceCalculator.totalIcmsTax(cliente, confirmedItems) - PriceCalculator.totalIpi(cliente, confirmedItems);
                final double icmsst = PriceCalculator.totalFcpTax(cliente, confirmedItems) - PriceCalculator.totalIpi(cliente, confirmedItems);
                double desconto = 0;
                // Percentage of net against gross, e.g. gross 200 and net 170 give (170 - 200) /
                // 200 * 100 = -15. With a zero gross it stays 0, which avoids dividing by zero.
                if (bruto > 0)
                    desconto = ((liquido - bruto) / bruto) * 100;
                final String Sbruto = FormatUtils.formatCurrency(bruto);
                final String Sliquido = FormatUtils.formatCurrency(liquido);
                final String Sdesconto = FormatUtils.formatCurrency(desconto);
                final String Sipi = FormatUtils.formatCurrency(ipi);
                final String Sicms = FormatUtils.formatCurrency(icms);
                final String Sicmsst = FormatUtils.formatCurrency(icmsst);
                TotalsDialogFragment dialog = TotalsDialogFragment.newInstance(Sbruto, Sliquido, Sdesconto, Sipi, Sicms, Sicmsst);
                dialog.show(getChildFragmentManager(), "tag_dialog_fragment");
                return true;
            }
            // Reset entry shown for sent orders: it clears the screen so a new order can start.
            case R.id.action_pedido_reen:
                resetOrder();
                return true;
            case R.id.action_validate_close:
                validateAndClose();
                return true;
            case R.id.action_pedido_urgente:
                toggleUrgente(item);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Registers the item receiver while the fragment is paused, so broadcasts of confirmed items
     * reach onItemSelected only while another screen is in front; onResume removes it again.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (itemSelectedReceiver == null && getActivity() != null) {
            itemSelectedReceiver = new ItemSelectedReceiver(this);

            // From API 33 the flag argument exists, and RECEIVER_NOT_EXPORTED limits delivery to
            // broadcasts sent from this app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                getActivity().registerReceiver(itemSelectedReceiver, ItemSelectedReceiver.buildIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
            else
                getActivity().registerReceiver(itemSelectedReceiver, ItemSelectedReceiver.buildIntentFilter());
        }
    }

    /**
     * Unregisters the item receiver so it is live only while paused. When no order is held, for
     * example after resetOrder or a delete, it reloads the first draft. Whenever an order is
     * present, it then checks the sync date.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (itemSelectedReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(itemSelectedReceiver);
            itemSelectedReceiver = null;
        }

        if (pedido == null) {
            try {
                pedido = TBPEDDao.getInstance().findFirstDraft();
                loadPedido(false);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
                pedido = null;
            }

            if (pedido != null) {
                DialogHelper.showMessage(getActivity(), getString(R.string.loading_open_order), false);
            }
        }

        if (pedido != null) {
            checkLastSyncDate();
        }
    }

    /**
     * Setup order matters here. setupActionBar runs before resetOrder because resetOrder writes
     * totalView and itemCountView. resetOrder clears pedido and cliente before any draft or
     * arguments are loaded over them.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // por segurança, garante que sempre começa com zero
        AppPrefs.setAdf(0.0);

        itemsLayout = view.findViewById(R.id.lyItens);
        sucatasLayout = view.findViewById(R.id.keysArea);
        mangaView = view.findViewById(R.id.vl_manga);
        mangaView.setText(FormatUtils.formatCurrency(0));
        tabelaPrecoLayout = view.findViewById(R.id.linear_tabelapreco);
        tabelaPrecoView = view.findViewById(R.id.txt_tabelapreco);
        formaPagamentoView = view.findViewById(R.id.txt_formapagamento);
        obsEdit = view.findViewById(R.id.et_order_comment);
        parcelasLayout = view.findViewById(R.id.parcela);
        descontoFinanceiroEdit = view.findViewById(R.id.et_desconto);
        // On an IME action the discount text is parsed and rewritten in currency format, with
        // unparsable text becoming 0. Returning false leaves the action to the default handling.
        descontoFinanceiroEdit.setOnEditorActionListener(this::onDescontoEditorAction);
        descontoFinanceiroEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        entregaImediataCheck = view.findViewById(R.id.cb_entrega_imediata);
        descontoSucataView = view.findViewById(R.id.tv_desconto_sucata);
        creditoSucataView = view.findViewById(R.id.tv_credito_sucata);

        // VENDEROTA sellers get the immediate delivery box, checked by default; resetOrder checks
        // it again for each new order.
        if (App.getVendedor().isVENDEROTA()) {
            entregaImediataCheck.setVisibility(View.VISIBLE);
            entregaImediataCheck.setChecked(true);
        } else
            entregaImediataCheck.setVisibility(View.GONE);

        // Config the action bar
        setupActionBar();

        resetOrder();

        // Only multi-price sellers see the price table row. The tables are loaded here once, and
        // resetOrder does not reload them.
        if (App.getVendedor().isPDA_MULTIPRECO()) {
            loadTabelasPreco();
            tabelaPrecoView.setOnClickListener(this::onPriceTableClick);
            tabelaPrecoLayout.setVisibility(View.VISIBLE);
        } else
            tabelaPrecoLayout.setVisibility(View.GONE);

        // Carrega o pedido aberto
        try {
            // An open draft takes precedence over the navigation arguments: the arguments below
            // are read only when no draft was found.
            pedido = TBPEDDao.getInstance().findFirstDraft();
            loadPedido(false);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            pedido = null;
        }

        Bundle args = getArguments();

        // Pedido é resultado da navegação?
        if (pedido == null && args != null) {
            // KEY_PEDIDO_ID names an existing order to open or, with KEY_DUPLICAR_PEDIDO, to copy;
            // getLong returns 0 when the key is absent, which skips this branch.
            long pedidoId = args.getLong("KEY_PEDIDO_ID");
            boolean duplicar = args.getBoolean("KEY_DUPLICAR_PEDIDO");

            // Dados de pedido para cópia?
            if (pedidoId > 0) {
                try {
                    pedido = (TBPED) TBPEDDao.getInstance().queryForId(pedidoId);
                    // A copy gets a fresh id and open-state flags, so saving it writes a new order
                    // row instead of changing the source order.
                    if (duplicar) {
                        // garante que é um ID único
                        pedido.setPEDIDOID(AppPrefs.getInstance().nextPedidoId());
                        // marca como pedido novo
                        pedido.setFECHADO(false);
                        pedido.setENVIADO(false);
                        pedido.setCONFIRMADO(false);
                        pedido.setDATAFECHOUPDA(null);
                        pedido.setDATABRIUPDA(new Date());
                    }
                    // With duplicar set, loadPedido reads items and sucatas from the source order
                    // id kept in the arguments, because the copy has no stored rows yet.
                    loadPedido(duplicar);
                } catch (SQLException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                    pedido = null;
                }
            }

            // Foi selecionado um cliente?
            long clienteId = args.getLong("KEY_CLIENTE_ID");
            // A client passed in the arguments comes with its confirmed items and sucatas. They
            // are shown only if the client exists, and the price table is locked once any item is
            // present.
            if (clienteId > 0) {
                loadCliente(clienteId);
                if (cliente != null) {
                    sucatas = args.getParcelableArrayList("KEY_SUCATAS_CONFIRMADAS");
                    if (sucatas == null)
                        sucatas = new ArrayList<>();
                    refreshSucatas();

                    confirmedItems = args.getParcelableArrayList("KEY_ARRAY_ITEMCONFIRMED");
                    if (confirmedItems == null)
                        confirmedItems = new ArrayList<>();
                    if (confirmedItems.size() > 0) {
                        for (ConfirmedItem item : confirmedItems) {
                            addItemView(item);
                        }
                        mangaView.setText(formatTotalManga());
                        itemCountView.setText(String.valueOf(confirmedItems.size()));

                        disablePriceEditing();
                    }

                    // The total is computed after both items and sucatas are in place, because
                    // computeTotal subtracts sucata values.
                    setTotalText(computeTotal());
                }
            }
        } else if (pedido != null) {
            // Tells the user that an open draft was loaded, in place of anything the arguments
            // carried.
            DialogHelper.showMessageRes(getActivity(), R.string.loading_open_order, false);
        }


        formaPagamentoView.setOnClickListener(this::callback_formapagamento);

        // Any edit to the observation text marks the order modified; the text itself is read only
        // by the save methods.
        obsEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                markModified();
            }
        });

        TextView txtNovaParcela = view.findViewById(R.id.txt_nova_parcela);
        txtNovaParcela.setOnClickListener(this::onAddParcelaClick);

        TextView txtMesa = view.findViewById(R.id.mesa_title);
        View layoutMesa = getView().findViewById(R.id.ll_mesa);
        TextView textviewMesa = view.findViewById(R.id.textview_mesa);
        ImageView scanMesa = view.findViewById(R.id.iv_scan_mesa);
        TextView desabilitarParaPedidoMesa = view.findViewById(R.id.textview_desabilitar_pedido_mesa);
        Button clientButton = view.findViewById(R.id.button_order_client);
        View clientInfoLayout = getView().findViewById(R.id.ll_client_info);
        clientInfoLayout.setVisibility(View.VISIBLE);
        Button itemButton = view.findViewById(R.id.button_order_item);
        itemButton.setOnClickListener(this::callback_button_bonus);
        Button lastBuyButton = view.findViewById(R.id.button_last_orders);
        Button initiateBonusButton = view.findViewById(R.id.button_initiate_bonus);
        View bateria = view.findViewById(R.id.ll_bateria);
        bateria.setVisibility(View.GONE);
        Button sucataButton = view.findViewById(R.id.button_initiate_sucata);
        sucataButton.setVisibility(View.GONE);

        // In table mode the client controls are hidden and the client is the first active one. The
        // order is tied to a mesa chosen from the list or by scanning its code.
        if (App.getVendedor().isTRABALHA_MESA()) {
            // esconde informações de cliente
            txtMesa.setVisibility(View.VISIBLE);
            layoutMesa.setVisibility(View.VISIBLE);
            textviewMesa.setOnClickListener(this::callback_mesa);
            scanMesa.setOnClickListener(this::scanMesa_click);

            desabilitarParaPedidoMesa.setVisibility(View.GONE);
            clientButton.setVisibility(View.GONE);
            lastBuyButton.setVisibility(View.GONE);
            initiateBonusButton.setVisibility(View.GONE);

            try {
                cliente = ClienteDao.getInstance().findFirstActive();
            } catch (SQLException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }

            // carrega as mesas
            mesas.clear();
            try {
                mesas.addAll(MsaDao.getInstance().findActiveOrdered());
            } catch (SQLException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        } else {
            txtMesa.setVisibility(View.GONE);
            layoutMesa.setVisibility(View.GONE);
            desabilitarParaPedidoMesa.setVisibility(View.VISIBLE);
            clientButton.setVisibility(View.VISIBLE);
            clientButton.setOnClickListener(this::callback_client);
            lastBuyButton.setVisibility(View.VISIBLE);
            lastBuyButton.setOnClickListener(this::onLastOrdersClick);
            initiateBonusButton.setVisibility(View.VISIBLE);
            initiateBonusButton.setOnClickListener(this::callback_button_bonus_btn);

            // Companies with TRABALHA_BATERIA get the sucata totals and the sucata button, but
            // only outside table mode.
            if (App.getEmpresa().isTRABALHA_BATERIA()) {
                bateria.setVisibility(View.VISIBLE);
                updateSucataTotals();

                sucataButton.setVisibility(View.VISIBLE);
                sucataButton.setOnClickListener(this::onSucataClick);
            }
        }

        // Without an order there is no client card or bonus button yet. A sent order instead gets
        // every editing control disabled and the action buttons hidden, and modified is cleared so
        // it does not count as changed.
        if (pedido == null) {
            clientInfoLayout.setVisibility(View.GONE);
            initiateBonusButton.setVisibility(View.GONE);
        } else if (pedido.isENVIADO()) {
            disablePriceEditing();
            formaPagamentoView.setClickable(false);
            txtNovaParcela.setClickable(false);
            txtNovaParcela.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            descontoFinanceiroEdit.setEnabled(false);
            descontoSucataView.setHint(FormatUtils.formatCurrency(0));
            creditoSucataView.setHint(FormatUtils.formatCurrency(0));
            entregaImediataCheck.setEnabled(false);

            if (App.getVendedor().isTRABALHA_MESA()) {
                textviewMesa.setOnClickListener(null);
                textviewMesa.setEnabled(false);
                scanMesa.setOnClickListener(null);
                scanMesa.setEnabled(false);
            }

            clientButton.setVisibility(View.GONE);
            itemButton.setVisibility(View.GONE);
            lastBuyButton.setVisibility(View.GONE);
            sucataButton.setVisibility(View.GONE);
            initiateBonusButton.setVisibility(View.GONE);
            obsEdit.setEnabled(false);

            modified = false;
        }
    }

    /**
     * Receives the list broadcast by the item screens and replaces the current items with it. The
     * call is ignored once the activity is finishing or the fragment is detached.
     */
    @Override
    public void onItemSelected(ArrayList items) {
        if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
            markModified();
            confirmedItems.clear();
            itemsLayout.removeAllViews();
            // The received list becomes the field itself; a null list yields an empty one, so the
            // later size() calls work.
            confirmedItems = items;
            if (items == null) {
                confirmedItems = new ArrayList<>();
            } else if (items.size() > 0) {
                if (getView() != null) {
                    getView().findViewById(R.id.lyItensTitle).setVisibility(View.VISIBLE);
                }
                for (ConfirmedItem item : confirmedItems) {
                    addItemView(item);
                }
                // Any item locks the price table, because the item totals were priced with it.
                disablePriceEditing();
            }

            setTotalText(computeTotal());
            itemCountView.setText(String.valueOf(confirmedItems.size()));
            mangaView.setText(formatTotalManga());

            // Every change to the items is stored at once as a draft.
            savePedidoDraft();
        }
    }

    /**
     * Dispatches by request code: client selection, sucata selection (followed by a sync date
     * check), and the mesa barcode scan.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SELECT_CLIENT) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                onClienteSelected(data);
            }
        } else if (requestCode == REQUEST_CODE_SELECT_SUCATA) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                onSucatasSelected(data);
                checkLastSyncDate();
            }
        } else if (requestCode == REQUEST_CODE_BARCODE_MESA && resultCode == Activity.RESULT_OK) {
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            // A scanned code is trimmed and looked up as a mesa code. No match shows
            // mesa_not_found and keeps the current mesa; a lookup error shows mesa_search_error.
            if (result != null && result.getContents() != null && !result.getContents().isEmpty()) {
                try {
                    TBMSA mesaLida = MsaDao.getInstance().findByCode(result.getContents().trim());
                    if (mesaLida == null) {
                        Toast.makeText(App.getInstance(), R.string.mesa_not_found, Toast.LENGTH_LONG).show();
                    } else {
                        setMesa(mesaLida);
                    }
                } catch (SQLException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    Toast.makeText(App.getInstance(), R.string.mesa_search_error, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    // **********
    // CALLBACKS

    private boolean onDescontoEditorAction(TextView view, int actionId, KeyEvent event) {
        // An empty or unparsable text is formatted as 0.
        double desc = FormatUtils.parseDoubleOr(descontoFinanceiroEdit.getText().toString(), 0.0);
        descontoFinanceiroEdit.setText(FormatUtils.formatCurrency(desc));
        return false;
    }

    private void onPriceTableClick(View view) {
        showTabelasPreco();
    }

    private void onSucataClick(View view) {
        openSucataSelection();
    }

    private void onAddParcelaClick(View view) {
        addParcelaIfAllowed();
    }

    private void callback_button_bonus(View v) {
        openItemsFilter();
    }

    private void callback_button_bonus_btn(View v) {
        openBonus();
    }

    private void callback_client(View v) {
        changeCliente();
    }

    private void onLastOrdersClick(View v) {
        openLastOrders();
    }

    private void callback_formapagamento(View v) {
        showFormasPagamento();
    }

    private void callback_mesa(View v) {
        showMesaList();
    }

    private void scanMesa_click(View v) {
        // Starts the zxing scanner through forSupportFragment, so the result comes back to this
        // fragment's onActivityResult; the beep is turned off.
        IntentIntegrator.forSupportFragment(this)
                .setBeepEnabled(false)
                .initiateScan();
    }

    private void onSucataBatteryClick(View view) {
        openSucataSelection();
    }

    /**
     * which is the position in formasPagamento, matching the dialog built in showFormasPagamento.
     */
    private void onFormaSelected(DialogInterface dialog, int which) {
        markModified();
        selectFormaPagamento(formasPagamento.get(which));
    }

    private void onTabelaSelected(DialogInterface dialog, int which) {
        markModified();
        selectTabelaPreco(tabelasPreco.get(which));
    }

    /**
     * Deletes the order, its item rows and its backup, then resets the screen. For a closed order,
     * initialMangaTotal is first taken back from the seller's manga balance; e.g. a balance of
     * 1000 with an initial total of 150 leaves 850.
     */
    private void onDeletePedido(DialogInterface dialog, int which) {
        // Apaga os itens do pedido
        try {
            if (pedido.isFECHADO()) {
                // Retira o valor de manga do pedido atual
                double manga = App.getVendedor().getVALORMANGA() - initialMangaTotal;
                App.getVendedor().setVALORMANGA(manga);
                SellerDao.getInstance().update(App.getVendedor());
            }

            // Each step has its own try, so a failure while deleting items still lets the header
            // delete run.
            List itens = PedidoItemDao.getInstance().findByPedido(pedido.getPEDIDOID());
            if (itens != null && itens.size() > 0) {
                PedidoItemDao.getInstance().delete(itens);
            }
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        // Apaga o pedido
        try {
            TBPEDDao.getInstance().deleteById(pedido.getPEDIDOID());
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        // The backup copy is removed too, so the deleted order is not left there.
        BackupManager.getInstance().deleteBackup(pedido);

        resetOrder();

        DialogHelper.showMessage(getActivity(), "Pedido excluído com sucesso!", false);
    }

    private void onEditClienteConfirm(DialogInterface dialog, int which) {
        Intent intent = new Intent(getActivity(), EditClientActivity.class);
        intent.putExtra("KEY_CLIENTE_ID", cliente.getCLIENTEID());
        startActivity(intent);
    }

    private void onClienteDialogConfirm(DialogInterface dialog, int which) {
        openClientSelection();
    }

    private static void onCancelDialog(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    private void onMesaSelected(DialogInterface dialog, int which) {
        setMesa(mesas.get(which));
    }

    /**
     * Opens the item editor for an existing row. It passes the full current list, the client, the
     * payment method and the price table, so the item can be repriced in context.
     */
    private void openConfirmItem(ConfirmedItem item, View view) {
        Intent intent = new Intent(getActivity(), ConfirmItemActivity.class);
        if (tabelaPrecoVendedor != null)
            intent.putExtra("KEY_TABELA_PRECO_VENDEDOR", tabelaPrecoVendedor);
        if (formaPagamento != null)
            intent.putExtra("KEY_FORMA_PAGAMENTO_ID", formaPagamento.getCODFORMAPAG());
        intent.putExtra("KEY_CLIENTE", cliente);
        intent.putExtra("KEY_CONFIRMED_ITEM_FOR_EDIT", item);
        intent.putExtra("KEY_PRODUTO_CODPROD", item.getProduto().getCODPROD());
        intent.putParcelableArrayListExtra("KEY_ARRAY_ITEMCONFIRMED", confirmedItems);

        // The manga shown on screen minus this item's own manga, parsed back from the formatted
        // text; e.g. 1200 shown and 200 for the item gives 1000, so the editor starts from the
        // balance without this item.
        double totalManga = FormatUtils.parseDoubleOr(mangaView.getText().toString(), 0.0);
        totalManga -= item.getMangaItem();
        intent.putExtra("KEY_TOTAL_MANGA", totalManga);

        if(App.getVendedor().isVENDEROTA()){
            intent.putExtra("KEY_ENTREGA_IMEDIATA", entregaImediataCheck.isChecked());
        }
        startActivity(intent);
    }

    /**
     * Removes both the row and the list entry. When the last item goes, the list area is hidden
     * and the price table can be changed again. The total, count and manga are then recalculated
     * and the draft is saved.
     */
    private void onRemoveItemConfirmed(LinearLayout view, ConfirmedItem item, DialogInterface dialog, int which) {
        itemsLayout.removeView(view);
        confirmedItems.remove(item);

        if (confirmedItems.size() == 0) {
            itemsLayout.setVisibility(View.GONE);
            if (getView() != null) {
                getView().findViewById(R.id.lyItensTitle).setVisibility(View.GONE);
            }
            enablePriceEditing();
        }

        setTotalText(computeTotal());
        itemCountView.setText(String.valueOf(confirmedItems.size()));
        mangaView.setText(formatTotalManga());

        savePedidoDraft();
    }

    /**
     * Removes one installment row and renumbers the hints of the remaining rows, so they read 1,
     * 2, 3 in order. Only rows with exactly two children (days field and remove icon) are
     * renumbered.
     */
    private void onRemoveParcela(LinearLayout view, View v) {
        parcelasLayout.removeView(view);

        // Atualiza o hint de todas as parcelas
        for (int i = 0; i < parcelasLayout.getChildCount(); i++) {
            if (parcelasLayout.getChildAt(i) instanceof LinearLayout) {
                LinearLayout childLayout = (LinearLayout) parcelasLayout.getChildAt(i);
                if (childLayout.getChildCount() == 2 && childLayout.getChildAt(0) instanceof EditText) {
                    EditText edit = (EditText) childLayout.getChildAt(0);
                    edit.setHint((i + 1) + getString(R.string.days_holder));
                }
            }
        }

        KeyboardUtils.hideKeyboard(getActivity());
        // Removing a row changes the average term, so the ADF is recalculated.
        updateAdf();
    }

    /**
     * Passes the same context as the item editor. It is started for a result, so the edited list
     * returns through onSucatasSelected.
     */
    private void openConfirmSucata(TBPEDITEM_SUC suc, View view) {
        Intent intent = new Intent(getActivity(), ConfirmarSucataActivity.class);
        if (tabelaPrecoVendedor != null)
            intent.putExtra("KEY_TABELA_PRECO_VENDEDOR", tabelaPrecoVendedor);
        if (formaPagamento != null)
            intent.putExtra("KEY_FORMA_PAGAMENTO_ID", formaPagamento.getCODFORMAPAG());
        intent.putExtra("KEY_CLIENTE_ID", cliente.getCLIENTEID());
        intent.putExtra("KEY_SUCATA_CONFIRMADA", suc);
        intent.putParcelableArrayListExtra("KEY_SUCATAS_CONFIRMADAS", sucatas);

        startActivityForResult(intent, REQUEST_CODE_SELECT_SUCATA);
    }

    /**
     * Removes one sucata row and its entry and hides the area when it is empty. updateSucataTotals
     * then also refreshes the order total, and the draft is saved.
     */
    private void onRemoveSucataConfirmed(View view, TBPEDITEM_SUC suc, DialogInterface dialog, int which) {
        sucatasLayout.removeView(view);
        sucatas.remove(suc);

        if (sucatas.size() == 0) {
            sucatasLayout.setVisibility(View.GONE);
        }

        updateSucataTotals();
        savePedidoDraft();
    }

    // *************
    // LOCAL METHODS

    /**
     * Dialog de remoção de item
     */
    private void showRemoveItemDialog(LinearLayout view, ConfirmedItem item, View v) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(R.string.confirm_delete);
            // Not cancelable, so the dialog closes only through its buttons; cancel only dismisses
            // it.
            builder.setCancelable(false);

            // Excluir item!
            builder.setPositiveButton(R.string.confirm, (dialog, which) -> onRemoveItemConfirmed(view, item, dialog, which));
            builder.setNegativeButton(R.string.cancel, null);

            builder.show();
        }
    }

    /**
     * Dialog de remoção de sucata
     */
    private void showSucataOptions(View view, TBPEDITEM_SUC suc, View v) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(R.string.confirm_delete_sucata);
            builder.setCancelable(false);

            // Excluir sucata!
            builder.setPositiveButton(R.string.confirm, (dialog, which) -> onRemoveSucataConfirmed(view, suc, dialog, which));
            builder.setNegativeButton(R.string.cancel, null);

            builder.show();
        }
    }

    /**
     * Dialog de exclusão do pedido atual
     */
    private void showDeleteDialog() {
        // Delete is offered only when an order exists; the confirm button runs onDeletePedido.
        if (getActivity() != null && !getActivity().isFinishing() && pedido != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(R.string.confirm_delete_order);
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.confirm, this::onDeletePedido);
            builder.setNegativeButton(R.string.cancel, null);
            builder.show();
        }
    }

    /**
     * Configura o menu, se necessário.
     */
    private void setupActionBar() {
        // Replaces the action bar title with the custom_title layout and captures its total and
        // item count views. Without a support action bar, both views stay unset.
        if (getActivity() == null)
            return;
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(R.layout.custom_title);
            // Turns the options menu on and asks for it to be redrawn, so onCreateOptionsMenu runs
            // with the current state.
            setHasOptionsMenu(true);
            if (getActivity() != null)
                getActivity().invalidateOptionsMenu();

            // Obtém os widgets do menu que serão acessados posteriormente
            totalView = actionBar.getCustomView().findViewById(R.id.total_view);
            itemCountView = actionBar.getCustomView().findViewById(R.id.item_qty_view);
        }
    }

    /**
     * Limpa os componentes e reseta as configurações iniciais do pedido.
     */
    private void resetOrder() {
        // Returns the screen to a blank order. Fields, lists, AppPrefs values and views are
        // cleared, controls are unlocked, and the layout is arranged for table mode or client
        // mode. The database is not touched, so any saved draft or closed order remains.
        if (getView() == null)
            return;

        AppPrefs.getInstance().setSessionId(null);

        TextView txtNovaParcela = getView().findViewById(R.id.txt_nova_parcela);
        txtNovaParcela.setClickable(true);
        txtNovaParcela.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_add_circle_outline_black_24dp, 0);

        Button itemButton = getView().findViewById(R.id.button_order_item);
        itemButton.setVisibility(View.VISIBLE);

        Button lastBuyButton = getView().findViewById(R.id.button_last_orders);
        View bateria = getView().findViewById(R.id.ll_bateria);
        bateria.setVisibility(View.GONE);
        Button sucataButton = getView().findViewById(R.id.button_initiate_sucata);
        sucataButton.setVisibility(View.GONE);
        Button initiateBonusButton = getView().findViewById(R.id.button_initiate_bonus);
        initiateBonusButton.setVisibility(View.GONE);

        // Unlocks everything that onViewCreated locks for a sent order.
        enablePriceEditing();
        formaPagamentoView.setClickable(true);
        obsEdit.setEnabled(true);
        descontoFinanceiroEdit.setEnabled(true);
        entregaImediataCheck.setEnabled(true);
        modified = false;
        urgente = false;
        mesa = null;
        // With pedido cleared, the next savePedidoDraft creates a new order with a new id.
        pedido = null;
        formaPagamento = null;
        formasPagamento.clear();
        confirmedItems.clear();
        sucatas.clear();
        // formatTotalManga takes initialMangaTotal again from the next order's items.
        initialMangaTotal = null;

        if (getActivity() != null)
            getActivity().invalidateOptionsMenu();

        // ADF and total in AppPrefs go back to zero for the empty order.
        AppPrefs.setAdf(0.0);
        setTotalText(FormatUtils.formatCurrency(0));
        itemCountView.setText(R.string.order_total_itens_0);
        // With no items, the manga shown equals the seller's current balance.
        mangaView.setText(FormatUtils.formatCurrency(App.getVendedor().getVALORMANGA()));
        descontoFinanceiroEdit.setText(null);
        descontoSucataView.setText(null);
        creditoSucataView.setText(null);
        entregaImediataCheck.setChecked(true);
        obsEdit.setText(null);

        View textParcelas = getView().findViewById(R.id.txtParcelasTitle);
        View textItens = getView().findViewById(R.id.txtItensTitle);
        getView().findViewById(R.id.codigo_pedido_row).setVisibility(View.GONE);
        ((TextView) getView().findViewById(R.id.order_id_text)).setText(null);

        View layoutMesa = getView().findViewById(R.id.ll_mesa);

        getView().findViewById(R.id.ll_client_info).setVisibility(View.GONE);

        View clientButton = getView().findViewById(R.id.button_order_client);

        cliente = null;
        formasPagamento.clear();
        // Table mode picks the first active client again and shows the mesa picker with the select
        // prompt; client mode clears the client card to zero values.
        if (App.getVendedor().isTRABALHA_MESA()) {
            try {
                cliente = ClienteDao.getInstance().findFirstActive();
            } catch (SQLException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }

            clientButton.setVisibility(View.GONE);
            lastBuyButton.setVisibility(View.GONE);

            textParcelas.setVisibility(View.GONE);
            textItens.setVisibility(View.GONE);

            layoutMesa.setVisibility(View.VISIBLE);

            TextView txtMesa = getView().findViewById(R.id.textview_mesa);
            txtMesa.setText(R.string.select);
            txtMesa.setTextColor(ContextCompat.getColor(getContext(), R.color.dullOldGold));
        } else {
            clientButton.setVisibility(View.VISIBLE);
            lastBuyButton.setVisibility(View.VISIBLE);

            textParcelas.setVisibility(View.VISIBLE);
            textItens.setVisibility(View.VISIBLE);

            layoutMesa.setVisibility(View.GONE);

            ((TextView) getView().findViewById(R.id.fantasia)).setText(null);
            ((TextView) getView().findViewById(R.id.contato)).setText(null);
            ((TextView) getView().findViewById(R.id.fone)).setText(null);

            String value = FormatUtils.formatCurrency(0);
            ((TextView) getView().findViewById(R.id.limite)).setText(value);
            ((TextView) getView().findViewById(R.id.debito)).setText(value);
            ((TextView) getView().findViewById(R.id.deposito)).setText(value);
            ((TextView) getView().findViewById(R.id.disponivel)).setText(value);

            // Companies with TRABALHA_BATERIA get the sucata area and button again, now wired to
            // onSucataBatteryClick.
            if (App.getEmpresa().isTRABALHA_BATERIA()) {
                bateria.setVisibility(View.VISIBLE);
                updateSucataTotals();

                sucataButton.setVisibility(View.VISIBLE);
                sucataButton.setOnClickListener(this::onSucataBatteryClick);
            }
        }

        // All three dynamic lists are emptied and hidden; the loaders or user actions fill them
        // again.
        tabelaPrecoView.setText(R.string.not_selected);
        formaPagamentoView.setText(R.string.not_selected);
        parcelasLayout.removeAllViews();
        parcelasLayout.setVisibility(View.GONE);
        itemsLayout.removeAllViews();
        itemsLayout.setVisibility(View.GONE);
        getView().findViewById(R.id.lyItensTitle).setVisibility(View.GONE);
        sucatasLayout.removeAllViews();
        sucatasLayout.setVisibility(View.GONE);

        // Cleared again at the end because setting the observation text above fires its watcher
        // once attached, and that watcher marks the order modified.
        modified = false;
    }

    /**
     * Informa se o pedido foi alterado.
     */
    boolean isModified() {
        return modified;
    }

    /**
     * Marca o pedido como alterado.
     */
    private void markModified() {
        if (!modified)
            modified = true;
    }

    /**
     * Bloqueia a troca da tabela de preço enquanto houver itens no pedido.
     */
    private void disablePriceEditing() {
        if (App.getVendedor().isPDA_MULTIPRECO()) {
            tabelaPrecoView.setEnabled(false);
            tabelaPrecoView.setClickable(false);
            tabelaPrecoLayout.setAlpha(0.5F);
        }
    }

    /**
     * Libera a troca da tabela de preço.
     */
    private void enablePriceEditing() {
        if (App.getVendedor().isPDA_MULTIPRECO()) {
            tabelaPrecoView.setEnabled(true);
            tabelaPrecoView.setClickable(true);
            tabelaPrecoLayout.setAlpha(1.0F);
        }
    }

    /**
     * Exibe o total do pedido na action bar e o guarda nas preferências.
     */
    private void setTotalText(String total) {
        // The same formatted string is stored in AppPrefs and parsed back by getValorTotal. The
        // saved VALORTOTAL and the campaign minimum check therefore use whatever total was last
        // shown.
        String text = String.format(getString(R.string.order_total_format), total);
        totalView.setText(text);
        AppPrefs.getInstance().setValorTotal(total);
    }

    /**
     * Permite a navegação para a lista de itens, filtrando-os apropriadamente (se necessário).
     */
    private void openItemsFilter() {
        // The guards run in order: a price table for multi-price sellers, then a client, then the
        // client's block state. Each failure shows a message and stops.
        KeyboardUtils.hideKeyboard(getActivity());

        // Impede o acesso ao list de produtos, pois não há como
        // garantir os valores sem um vendedor selecionado
        if (App.getVendedor().isPDA_MULTIPRECO() && tabelaPrecoVendedor == null) {
            DialogHelper.showMessageRes(getActivity(), R.string.select_table_before, false);
            return;
        }

        // Impede o acesso aos itens se não foi informado o cliente!
        if (cliente == null) {
            DialogHelper.showMessageRes(getActivity(), R.string.init_order_before_items, false);
            return;
        }

        // Impede o acesso aos itens se o cliente está bloqueado!
        if (isClienteBlocked(cliente)) {
            DialogHelper.showMessageRes(getActivity(), R.string.itens_blocked_message, false);
            return;
        }

        Intent intent = new Intent(getContext(), ItemsListFilterActivity.class);
        if (tabelaPrecoVendedor != null)
            intent.putExtra("KEY_TABELA_PRECO_VENDEDOR", tabelaPrecoVendedor);
        if (formaPagamento != null)
            intent.putExtra("KEY_FORMA_PAGAMENTO_ID", formaPagamento.getCODFORMAPAG());
        intent.putExtra("KEY_CLIENTE", cliente);
        intent.putParcelableArrayListExtra("KEY_ARRAY_ITEMCONFIRMED", confirmedItems);

        // The current manga is read from the screen text, so the item screen can follow the seller
        // balance as items are added.
        double totalManga = FormatUtils.parseDoubleOr(mangaView.getText().toString(), 0.0);
        intent.putExtra("KEY_TOTAL_MANGA", totalManga);

        if(App.getVendedor().isVENDEROTA())
            intent.putExtra("KEY_ENTREGA_IMEDIATA", entregaImediataCheck.isChecked());

        startActivity(intent);
    }

    private void openLastOrders() {
        KeyboardUtils.hideKeyboard(getActivity());

        // Impede o acesso ao list de produtos, pois não há como
        // garantir os valores sem um vendedor selecionado
        if (App.getVendedor().isPDA_MULTIPRECO() && tabelaPrecoVendedor == null) {
            DialogHelper.showMessageRes(getActivity(), R.string.select_table_before, false);
            return;
        }

        // Impede o acesso aos itens se não foi informado o cliente!
        if (cliente == null) {
            DialogHelper.showMessageRes(getActivity(), R.string.init_order_before_items, false);
            return;
        }

        // Impede o acesso aos itens se o cliente está bloqueado!
        if (isClienteBlocked(cliente)) {
            DialogHelper.showMessageRes(getActivity(), R.string.itens_blocked_message, false);
            return;
        }

        // The order id is passed when one exists, so the last-orders screen can relate its picks
        // to this order.
        Intent intent = new Intent(getActivity(), LastOrdersActivity.class);

        if (pedido != null)
            intent.putExtra("KEY_PEDIDO_ID", pedido.getPEDIDOID());
        if (tabelaPrecoVendedor != null)
            intent.putExtra("KEY_TABELA_PRECO_VENDEDOR", tabelaPrecoVendedor);
        intent.putExtra("KEY_CLIENTE_ID", cliente.getCLIENTEID());
        intent.putParcelableArrayListExtra("KEY_ARRAY_ITEMCONFIRMED", confirmedItems);

        double totalManga = FormatUtils.parseDoubleOr(mangaView.getText().toString(), 0.0);
        intent.putExtra("KEY_TOTAL_MANGA", totalManga);

        if(App.getVendedor().isVENDEROTA()){
            intent.putExtra("KEY_ENTREGA_IMEDIATA", entregaImediataCheck.isChecked());
        }

        startActivity(intent);
    }

    /**
     * Permite a navegação para a seleção de sucatas.
     */
    private void openSucataSelection() {
        // A client that is not blocked is required; unlike the item screens, no price table is
        // required here.
        KeyboardUtils.hideKeyboard(getActivity());

        if (cliente == null) {
            DialogHelper.showMessageRes(getActivity(), R.string.init_order_before_items, false);
            return;
        }

        if (isClienteBlocked(cliente)) {
            DialogHelper.showMessageRes(getActivity(), R.string.itens_blocked_message, false);
            return;
        }

        Intent intent = new Intent(getContext(), SelecionarSucataActivity.class);
        if (tabelaPrecoVendedor != null)
            intent.putExtra("KEY_TABELA_PRECO_VENDEDOR", tabelaPrecoVendedor);
        if (formaPagamento != null)
            intent.putExtra("KEY_FORMA_PAGAMENTO_ID", formaPagamento.getCODFORMAPAG());
        intent.putExtra("KEY_CLIENTE_ID", cliente.getCLIENTEID());
        intent.putParcelableArrayListExtra("KEY_SUCATAS_CONFIRMADAS", sucatas);
        startActivityForResult(intent, REQUEST_CODE_SELECT_SUCATA);
    }

    /**
     * Permite a navegação para o bônus do pedido.
     */
    private void openBonus() {
        // The bonus screen needs a saved order, its client and at least one item. Their ids and
        // bonusTotal go through AppPrefs, and a non-zero bonus is flagged as pending.
        KeyboardUtils.hideKeyboard(getActivity());

        // Foi selecionado um cliente?
        if (cliente == null) {
            DialogHelper.showMessageRes(getActivity(), R.string.init_order_before_items, false);
            return;
        }

        if (pedido == null) {
            DialogHelper.showMessageRes(getActivity(), R.string.init_order_before_bonus_msg, false);
            return;
        }

        // Impede o bônus se não tem itens confirmados
        if (CollectionUtils.isNullOrEmpty(confirmedItems)) {
            DialogHelper.showMessageRes(getActivity(), R.string.init_order_before_items_empty, false);
            return;
        }

        AppPrefs.getInstance().setBonusTotal(bonusTotal);
        AppPrefs.getInstance().setBonusPedidoId(pedido.getPEDIDOID());
        AppPrefs.getInstance().setBonusClienteId(cliente.getCLIENTEID());

        if (bonusTotal != 0)
            AppPrefs.getInstance().setBonusPendente(true);

        Intent intent = new Intent(getActivity(), BonusActivity.class);
        startActivity(intent);
    }

    /**
     * Adiciona uma nova parcela se a forma de pagamento permitir.
     */
    private void addParcelaIfAllowed() {
        // A new row is allowed while the row count is below both MAXPARCELAS and 10; e.g. with
        // MAXPARCELAS 3, a third row is added when two exist and a fourth is refused.
        if (formaPagamento == null) {
            DialogHelper.showMessageRes(getActivity(), R.string.select_payment_method_before, false);
        } else if (parcelasLayout.getChildCount() < formaPagamento.getMAXPARCELAS() && parcelasLayout.getChildCount() < 10) {
            addParcelaView(0);
        } else {
            DialogHelper.showMessageRes(getActivity(), R.string.max_parcelas_reached, false);
        }
    }

    /**
     * Adiciona o componente de uma parcela com a quantidade de dias informada.
     *
     * @param qty quantidade de dias da parcela.
     */
    private void addParcelaView(int qty) {
        // Builds one installment row: a numeric days field and, unless the order was sent, a
        // remove icon. Each change to the days recalculates the ADF.
        markModified();

        LinearLayout linearLayout = new LinearLayout(getActivity());
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.gravity = Gravity.CENTER;
        linearLayout.setLayoutParams(linearLayoutParams);
        linearLayout.setPadding(10, 10, 10, 10);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        parcelasLayout.addView(linearLayout);

        // Componente de quantidade
        EditText editText = new EditText(getActivity());
        // The id and hint use the child count after the row was added, so the n-th row gets id n
        // and the hint n followed by the days suffix.
        editText.setId(parcelasLayout.getChildCount());
        editText.setText(String.valueOf(qty));
        editText.setSelectAllOnFocus(true);
        TableLayout.LayoutParams editTextParams = new TableLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        editTextParams.setMargins(0, 0, 50, 0);
        editText.setLayoutParams(editTextParams);
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE); // Close keyboard
        editText.setHint(parcelasLayout.getChildCount() + getString(R.string.days_holder));
        editText.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // At most three digits, so terms run from 0 to 999 days.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
        if (getContext() != null)
            editText.setTextColor(ContextCompat.getColor(getContext(), R.color.ghostWhite));
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f);
        editText.setBackgroundResource(R.drawable.bg_white_box2);
        // setText above runs before this watcher is attached, so the initial value does not
        // trigger it.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Automatically update ADF based on changed days
                updateAdf();
                markModified();
            }
        });
        linearLayout.addView(editText);

        // A new empty row (qty 0) takes focus and shows the keyboard for input; prefilled rows
        // only ask for the keyboard.
        if (getActivity() != null && !getActivity().isFinishing()) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (qty <= 0) {
                editText.requestFocus();
                if (imm != null)
                    imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            } else if (imm != null) {
                imm.showSoftInput(editText, 0);
            }
        }

        // If pedido was sent, lock parcelas
        if (pedido != null && pedido.isENVIADO()) {
            editText.setEnabled(false);
        } else {
            ImageView removeIcon = new ImageView(getContext());
            removeIcon.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
            removeIcon.setPadding(16, 0, 16, 0);
            removeIcon.setImageResource(R.drawable.ic_not_interested_black_24dp);
            // The lambda keeps this row's layout, so the remove acts on the right row even after
            // others were removed.
            removeIcon.setOnClickListener(view -> onRemoveParcela(linearLayout, view));

            linearLayout.addView(removeIcon);
        }

        // mostra o componente
        if (parcelasLayout.getVisibility() == View.GONE)
            parcelasLayout.setVisibility(View.VISIBLE);

        // Each added row changes the average term, so the ADF is refreshed.
        updateAdf();
    }

    /**
     * Adiciona à interface o componente de uma sucata confirmada.
     *
     * @param key sucata selecionada.
     */
    private void addSucataView(TBPEDITEM_SUC key) {
        // Shows one sucata row. Without its product nothing is shown, and a failed campaign lookup
        // only leaves the campaign label empty.
        TBCAMP campanha = null;
        TBPDT produto;
        try {
            produto = (TBPDT) ProdutoDao.getInstance().queryForId(key.getCODPROD());
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            produto = null;
        }
        if (produto == null)
            return;

        try {
            // Obtém a campanha
            TBPDTCAM condicao = (TBPDTCAM) ProductCampaignDao.getInstance().queryForId(key.getPRODCAMPAID());
            // The condition comes from PRODCAMPAID, and its IDCAMPANHA leads to the campaign.
            campanha = (TBCAMP) CampaignDao.getInstance().queryForId(condicao.getIDCAMPANHA());
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        // inflate with a root appends the layout to sucatasLayout, so the new row is the last
        // child.
        View.inflate(getContext(), R.layout.list_item_confirmed_key, sucatasLayout);
        // O item adicionado à view é a última na lista
        View layout = sucatasLayout.getChildAt(sucatasLayout.getChildCount() - 1);
        // Rows of a sent order do not open the editor, and their action icon is hidden below.
        if (pedido == null || !pedido.isENVIADO()) {
            layout.setOnClickListener(view -> openConfirmSucata(key, view));
        }

        TextView textView = layout.findViewById(R.id.desc_sucata);
        textView.setText(produto.getDSCPRODRESUMIDO());
        textView = layout.findViewById(R.id.cod_produto);
        textView.setText(key.getCODPROD());
        textView = layout.findViewById(R.id.qtd_sucata);
        textView.setText(String.valueOf(key.getQUANTIDADE()));

        if (campanha != null) {
            textView = layout.findViewById(R.id.camp_sucata);
            textView.setText(campanha.getDSCCAMPANHA());
        }

        textView = layout.findViewById(R.id.peso_unit_sucata);
        textView.setText(FormatUtils.formatCurrency(key.getPESOUNIT()));
        textView = layout.findViewById(R.id.peso_total_sucata);
        textView.setText(FormatUtils.formatCurrency(key.getPESOTOTAL()));

        textView = layout.findViewById(R.id.valor_unit_sucata);
        textView.setText(getString(R.string.text_view_unit_value_curr, FormatUtils.formatUnitValue(key.getVALORUNIT())));
        textView = layout.findViewById(R.id.valor_total_sucata);
        textView.setText(getString(R.string.text_view_unit_value_curr, FormatUtils.formatCurrency(key.getVALORTOTAL())));

        ImageView actions = layout.findViewById(R.id.acoes_sucata);
        if (pedido != null && pedido.isENVIADO())
            actions.setVisibility(View.GONE);
        else
            actions.setOnClickListener(view -> showSucataOptions(layout, key, view));

        // mostra o componente
        if (sucatasLayout.getVisibility() == View.GONE)
            sucatasLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Adiciona à interface o componente de um item confirmado.
     *
     * @param item Produto selecionado.
     */
    private void addItemView(ConfirmedItem item) {
        // Adds one item row. Its total uses the same rule as computeTotal, so the row totals add
        // up to the header total before sucatas.
        if (getView() == null)
            return;

        // Inflate the given item and add it to the itemsLayout
        LayoutInflater.from(getActivity()).inflate(R.layout.list_item_confirmed_item, itemsLayout);
        // The added item is the last view in the container
        LinearLayout layout = (LinearLayout) itemsLayout.getChildAt(itemsLayout.getChildCount() - 1);

        if (pedido == null || !pedido.isENVIADO())
            layout.setOnClickListener(view -> openConfirmItem(item, view));

        TextView textView = layout.findViewById(R.id.desc);
        textView.setText(item.getDscProdResumido());
        textView = layout.findViewById(R.id.cod);
        textView.setText(item.getCodProd());
        textView = layout.findViewById(R.id.qty);
        textView.setText(String.valueOf(item.getQuantidade()));
        TextView txtUnidade = layout.findViewById(R.id.txt_item_unidade);
        UnidadeMedida unidadeMedida = item.getUnidadeMedida();
        if (unidadeMedida == null) {
            txtUnidade.setText(null);
        } else {
            txtUnidade.setText(unidadeMedida.getSLGUNIDADE());
        }

        textView = layout.findViewById(R.id.disc);
        textView.setText(String.format(getString(R.string.text_view_unit_value_perc), item.getFormatedDescontoDado()));
        textView = layout.findViewById(R.id.txt_item_manga);
        textView.setText(String.format(getString(R.string.text_view_unit_value_curr), FormatUtils.formatCurrency(item.getMangaItem())));

        View itemComissaoRow = layout.findViewById(R.id.item_comissao_row);
        // The commission row appears only when the company allows seeing item commission.
        if (App.getEmpresa().isPDA_PODEVERCOMISSAOITEM()) {
            textView = layout.findViewById(R.id.txt_item_comissao);
            double vl_comissaoItem = item.getComissao(cliente);
            textView.setText(String.format(getString(R.string.text_view_unit_value_curr), FormatUtils.formatCurrency(vl_comissaoItem)));
            itemComissaoRow.setVisibility(View.VISIBLE);
        } else {
            itemComissaoRow.setVisibility(View.GONE);
        }

        textView = layout.findViewById(R.id.txt_item_op);
        if (item.getDscOperacao() == null)
            textView.setVisibility(View.GONE);
        else {
            textView.setText(item.getDscOperacao());
            textView.setVisibility(View.VISIBLE);
        }

        View linear_ambiente = layout.findViewById(R.id.linear_ambiente);
        if (item.getAmbiente() == null)
            linear_ambiente.setVisibility(View.GONE);
        else {
            TextView txtAmbiente = layout.findViewById(R.id.txt_item_ambiente);
            txtAmbiente.setText(item.getAmbiente().getAMBIENTEDSC());
            linear_ambiente.setVisibility(View.VISIBLE);
        }

        textView = layout.findViewById(R.id.txt_item_acrescimo);
        textView.setText(String.format(getString(R.string.text_view_unit_value_perc), item.getFormatedAcrescimo()));
        // A changed price gives quantity times the typed unit price, e.g. 3 x 12.50 = 37.50.
        // Otherwise the calculator prices the item with IPI, discount and markup for this client
        // and table.
        double total = item.isAlterouPreco() ? item.getQuantidade() * item.getPrecoAlterado() : PriceCalculator.getPriceWithIpi(item.getProduto(), tabelaPrecoVendedor, cliente, item.getQuantidade(), item.getDescontoDado(), item.getAcrescimo(), item.isAlterouPreco(), item.getPrecoAlterado());
        textView = layout.findViewById(R.id.total);
        textView.setText(getString(R.string.text_view_unit_value_curr, FormatUtils.formatCurrency(total)));

        ImageView remover = layout.findViewById(R.id.remover);
        if (pedido != null && pedido.isENVIADO())
            remover.setVisibility(View.GONE);
        else
            remover.setOnClickListener(view -> showRemoveItemDialog(layout, item, view));

        // mostra o componente
        if (itemsLayout.getVisibility() == View.GONE)
            itemsLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Seleciona uma forma de pagamento e monta as parcelas conforme as dela
     *
     * @param formaPagamento informação da forma de pagamento a ser usada.
     */
    private void selectFormaPagamento(TBFMAPAG formaPagamento) {
        // Choosing a method discards the existing rows and the financial discount. It then builds
        // preset rows when PARCSUB is set with a positive PARCQTD.
        this.formaPagamento = formaPagamento;
        this.formaPagamentoView.setText(formaPagamento.getDSCFORMAPAG());
        parcelasLayout.removeAllViews();
        parcelasLayout.setVisibility(View.GONE);
        descontoFinanceiroEdit.setText(null);

        if (formaPagamento.isPARCSUB() && formaPagamento.getPARCQTD() > 0) {
            int days = formaPagamento.getPARCDIAS_PRIMEIRA();

            // Monta todos os componentes
            for (int i = 0; i < formaPagamento.getPARCQTD() && i < formaPagamento.getMAXPARCELAS() && i < 10; i++) {
                // The first row uses PARCDIAS_PRIMEIRA, and each further row adds PARCDIAS_DEMAIS;
                // e.g. 30 and 30 with PARCQTD 3 give 30, 60 and 90 days. The loop stops at the
                // smallest of PARCQTD, MAXPARCELAS and 10.
                if (i > 0) {
                    days += formaPagamento.getPARCDIAS_DEMAIS();
                }
                addParcelaView(days);
            }
        }

        // The ADF follows the new rows before the draft stores it.
        updateAdf();

        savePedidoDraft();
    }

    /**
     * Seleciona uma tabela de preço
     *
     * @param tabelaVendedor informação da tabela de preço a ser usada.
     */
    private void selectTabelaPreco(TBVEN_TP tabelaVendedor) {
        this.tabelaPrecoVendedor = tabelaVendedor;
        tabelaPrecoView.setText(tabelaVendedor.getDSCTABPRE());

        savePedidoDraft();
    }

    /**
     * Carrega as tabelas de preço do vendedor.
     */
    private void loadTabelasPreco() {
        try {
            // Appends without clearing; onViewCreated is its only caller.
            tabelasPreco.addAll(VendorTableDao.getInstance().findByVendor(App.getVendedor().getCODVEND()));
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Carrega a tabela de preço gravada no pedido.
     */
    private void loadTabelaPrecoPedido() {
        // Looks the table up by the seller, UNEGID and TABELAID stored on the order; a table that
        // is not found is reported to the user and leaves the field null.
        if (App.getVendedor().isPDA_MULTIPRECO() && pedido != null) {
            try {
                tabelaPrecoVendedor = VendorTableDao.getInstance().findByVendorTable(pedido.getCODVEND(), pedido.getTABPRE_UNEGID(), pedido.getTABPRE_TABELAID());
            } catch (SQLException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                tabelaPrecoVendedor = null;
            }
            if (tabelaPrecoVendedor == null) {
                DialogHelper.showMessageRes(getActivity(), R.string.price_table_not_found, true);
            } else {
                tabelaPrecoView.setText(tabelaPrecoVendedor.getDSCTABPRE());
            }
        }
    }

    /**
     * Carrega na interface o pedido atual (parcelas, sucatas e itens).
     *
     * @param duplicado se o pedido é cópia do pedido informado nos argumentos.
     */
    private void loadPedido(boolean duplicado) throws SQLException {
        // Fills the screen from pedido in this order: id row, price table, client, mesa,
        // installments, sucatas and items, then the discount, delivery and observation fields. The
        // price table is loaded before the items because the item totals are priced with it.
        if (pedido == null)
            return;

        urgente = pedido.isURGENTE();
        if (getView() != null) {
            getView().findViewById(R.id.codigo_pedido_row).setVisibility(View.VISIBLE);
            ((TextView) getView().findViewById(R.id.order_id_text)).setText(String.valueOf(pedido.getPEDIDOID()));
        }

        loadTabelaPrecoPedido();
        loadCliente(pedido.getCLIENTEID());
        loadMesa(pedido.getMESAID());

        // Na cópia, os itens vêm do pedido original
        long pedidoId = pedido.getPEDIDOID();
        if (duplicado && getArguments() != null)
            pedidoId = getArguments().getLong("KEY_PEDIDO_ID");

        // bonusTotal from the stored rows. loadItensPedido recomputes it when a client is present,
        // so this value remains only when the client is missing.
        bonusTotal = PedidoItemDao.getInstance().sumBonusByPedido(pedidoId);

        // Rows are added only for positive terms, in PZ1 to PZ10 order; e.g. 30, 60, 0, ... gives
        // two rows.
        if (cliente != null) {
            int[] prazos = {pedido.getPZ1(), pedido.getPZ2(), pedido.getPZ3(), pedido.getPZ4(), pedido.getPZ5(),
                    pedido.getPZ6(), pedido.getPZ7(), pedido.getPZ8(), pedido.getPZ9(), pedido.getPZ10()};
            for (int prazo : prazos) {
                if (prazo > 0)
                    addParcelaView(prazo);
            }

            // Items and sucatas come from pedidoId, which for a copy is the source order.
            sucatas = PedidoItemSucDao.getInstance().findByPedido(pedidoId);
            refreshSucatas();
            loadItensPedido(PedidoItemDao.getInstance().findByPedido(pedidoId));
        }

        descontoFinanceiroEdit.setText(FormatUtils.formatCurrency(pedido.getDESCONTOFINANCEIRO()));
        if (App.getVendedor().isVENDEROTA())
            entregaImediataCheck.setChecked(pedido.isENTREGAIMEDIATA());
        // The save methods double single quotes in OBS, and this undoes it: a stored O''Brien
        // shows as O'Brien.
        obsEdit.setText(pedido.getOBS() == null ? null : pedido.getOBS().replace("''", "'"));
    }

    /**
     * Converte os itens gravados do pedido em itens confirmados e os exibe.
     */
    private void loadItensPedido(List<TBPEDITEM> itens) throws SQLException {
        // Rebuilds ConfirmedItem objects from the stored rows. Rows whose product is not found are
        // skipped, and the total, count and manga are updated once at the end.
        bonusTotal = 0.0;
        if (itens != null && !itens.isEmpty()) {
            for (TBPEDITEM pedidoItem : itens) {
                if (pedidoItem == null)
                    continue;

                TBPDT produto = (TBPDT) ProdutoDao.getInstance().queryForId(pedidoItem.getCODPROD());
                if (produto == null)
                    continue;

                TBOPEFIS operacao = (TBOPEFIS) FiscalOperationDao.getInstance().queryForId(pedidoItem.getOPERACAOID());
                String dscOperacao = operacao == null ? null : operacao.getDSCOPERACAO();
                // The ADF stored on each row is put back in AppPrefs, so the last row read decides
                // the value.
                AppPrefs.setAdf(pedidoItem.getITEMPERADF());

                ConfirmedItem item = new ConfirmedItem();
                item.setCodProd(pedidoItem.getCODPROD());
                item.setDscOperacao(dscOperacao);
                item.setDscProdResumido(produto.getDSCPRODRESUMIDO());
                item.setOperacaoId(pedidoItem.getOPERACAOID());
                item.setAmbienteId(pedidoItem.getAMBIENTEID());
                item.setQuantidade(pedidoItem.getITEMQUANTPED());
                item.setDescontoDado(pedidoItem.getITEMPERDESC());
                item.setTipoManga(pedidoItem.getITEMVALMANGATIPO());
                item.setMangaItem(pedidoItem.getVALORMANGA());
                item.setMangaEmpresa(pedidoItem.getVALORMANGAEMP());
                item.setMetaTipoId(pedidoItem.getMETATIPOID());
                item.setCondicaoId(pedidoItem.getPRODCAMPAID());
                item.setCondicaoTemAmarracao(pedidoItem.isCAMPTEMAMARRACAO());
                item.setNumItemCampAma(pedidoItem.getNUMITEMCAMPAMA());
                if (tabelaPrecoVendedor != null) {
                    item.setTabelaUnegId(tabelaPrecoVendedor.getUNEGID());
                    item.setTabelaTabelaId(tabelaPrecoVendedor.getTABELAID());
                }
                long numItemGrade = pedidoItem.getNUMITEMGRADE();
                if (numItemGrade > 0L) {
                    // The grade id is found from the product code and the stored grade item
                    // number; 0 means no grade.
                    item.setGradeId(ProductGradeDao.getInstance().findByProductAndItem(pedidoItem.getCODPROD(), numItemGrade).getID());
                }
                // The save methods store the product's base manga percent plus the markup in
                // ITEMPERMANGA, so subtracting the base gives the markup back; e.g. stored 7 with
                // base 5 gives 2.
                double percManga = PriceCalculator.getMangaPercent(produto, cliente);
                item.setAcrescimo(pedidoItem.getITEMPERMANGA() - percManga);
                item.setUnidadeId(pedidoItem.getCONVERT_UNIDADEID());
                item.setFatorConversao(pedidoItem.getCONVERT_FATOR());
                item.setFatorConversaoOpe(pedidoItem.getCONVERT_OPE());
                item.setItemQuantPed(pedidoItem.getCONVERT_ITEMQUANTPED());
                item.setInfAdicionais(pedidoItem.getINFADICIONAIS());
                item.setAlterouPreco(pedidoItem.isPRECOALTERADO());
                if (pedidoItem.isPRECOALTERADO()) {
                    item.setPrecoAlterado(pedidoItem.getITEMVALUNIT());
                }

                if (confirmedItems == null)
                    confirmedItems = new ArrayList<>();
                confirmedItems.add(item);
                addItemView(item);
                disablePriceEditing();

                // Bonus for the product or, when none is recorded, the bonus summed for this
                // product and operation in the current order.
                double valorBonus = PedidoItemDao.getInstance().getBonusByProduto(item.getCodProd());
                if (valorBonus <= 0.0 && pedido != null) {
                    valorBonus = PedidoItemDao.getInstance().sumBonus(item.getCodProd(), item.getOperacaoId(), pedido.getPEDIDOID());
                }
                // Only products linked to the client count. They add the product bonus minus what
                // was already used, plus quantity times BONUSVALOR for BONUSGERAR products.
                if (ClientProductDao.getInstance().exists(cliente, produto)) {
                    bonusTotal += produto.getBONUSVALOR() - valorBonus;
                    if (produto.isBONUSGERAR()) {
                        bonusTotal += item.getQuantidade() * produto.getBONUSVALOR();
                    }
                }
            }
        }

        setTotalText(computeTotal());
        itemCountView.setText(String.valueOf(confirmedItems.size()));
        mangaView.setText(formatTotalManga());
        // A loaded order counts as modified.
        modified = true;
    }

    /**
     * Carrega o cliente e atualiza a interface com informações dele.
     *
     * @param clienteId informação do cliente a ser selecionado.
     */
    private void loadCliente(long clienteId) {
        // Loads the client and, outside table mode, fills the client card and the payment methods;
        // a failed lookup leaves cliente null.
        try {
            cliente = (TBCLI) ClienteDao.getInstance().queryForId(clienteId);
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            cliente = null;
        }

        // Table mode falls back to the first active client when the order's client is not found.
        if (cliente == null && App.getVendedor().isTRABALHA_MESA()) {
            try {
                cliente = ClienteDao.getInstance().findFirstActive();
            } catch (SQLException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }

        // formasPagamento is cleared even when no client results, so an earlier client's methods
        // are not offered.
        formasPagamento.clear();

        if (cliente != null && getView() != null && !App.getVendedor().isTRABALHA_MESA()) {
            View clientInfoLayout = getView().findViewById(R.id.ll_client_info);
            clientInfoLayout.setVisibility(View.VISIBLE);
            getView().findViewById(R.id.button_order_client).setVisibility(View.VISIBLE);
            ((TextView) clientInfoLayout.findViewById(R.id.fantasia)).setText(cliente.getRAZAOSOCIAL_NOME());
            ((TextView) clientInfoLayout.findViewById(R.id.codigo)).setText(getString(R.string.client_code) + cliente.getCLIENTEID());
            ((TextView) clientInfoLayout.findViewById(R.id.cnpj)).setText(getString(R.string.client_cnpj) + FormatUtils.formatCpfCnpj(cliente.getCNPJ_CPF()));
            ((TextView) clientInfoLayout.findViewById(R.id.fone)).setText(cliente.getLIGTELEFONE1());
            ((TextView) clientInfoLayout.findViewById(R.id.contato)).setText(cliente.getCONTATO());
            ((TextView) clientInfoLayout.findViewById(R.id.limite)).setText(FormatUtils.formatCurrency(cliente.getLIMITECREDITO()));
            double pedido = 0.0;
            double debito;
            try {
                debito = FinancialDao.getInstance().sumOpenValue(cliente.getCLIENTEID(), false);
            } catch (SQLException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                debito = 0.0;
            }
            ((TextView) clientInfoLayout.findViewById(R.id.debito)).setText(FormatUtils.formatCurrency(debito));

            try {
                pedido = TBPEDDao.getInstance().sumValueByClient(cliente.getCLIENTEID());
            } catch (SQLException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            ((TextView) clientInfoLayout.findViewById(R.id.deposito)).setText(FormatUtils.formatCurrency(pedido));

            // Available credit is the limit minus open debt and open order values, e.g. 10000 -
            // (2500 + 1500) = 6000; it can go negative.
            double disponivel = cliente.getLIMITECREDITO() - (debito + pedido);
            ((TextView) clientInfoLayout.findViewById(R.id.disponivel)).setText(FormatUtils.formatCurrency(disponivel));

            if (App.getEmpresa().isPDA_TRABMED()) {
                SimpleDateFormat dateFormat = new SimpleDateFormat(getString(R.string.dateformat), Locale.getDefault());
                ((TextView) clientInfoLayout.findViewById(R.id.med_crf_number)).setText(cliente.getMEDCRF());
                if (cliente.getMEDCRFVENC() != null) {
                    ((TextView) clientInfoLayout.findViewById(R.id.med_crf_expiry_date)).setText(dateFormat.format(cliente.getMEDCRFVENC()));
                }
                ((TextView) clientInfoLayout.findViewById(R.id.med_aval_sanit_number)).setText(cliente.getMEDALVARAVIGSANIT());
                if (cliente.getMEDALVARAVIGSANITVENC() != null) {
                    ((TextView) clientInfoLayout.findViewById(R.id.med_aval_sanit_expiry_date)).setText(dateFormat.format(cliente.getMEDALVARAVIGSANITVENC()));
                }
                ((TextView) clientInfoLayout.findViewById(R.id.med_anvisa_number)).setText(cliente.getMEDAUTANVISA());
                if (cliente.getMEDAUTANVISAVENC() != null) {
                    ((TextView) clientInfoLayout.findViewById(R.id.med_anvisa_expiry_date)).setText(dateFormat.format(cliente.getMEDAUTANVISAVENC()));
                }
                TextView medResponsible = clientInfoLayout.findViewById(R.id.med_responsible);
                if (cliente.isMEDVENDEREMCONTROL()) {
                    medResponsible.setText(R.string.client_med_sellers_responsible);
                } else {
                    medResponsible.setText(R.string.default_yes);
                }
            } else {
                clientInfoLayout.findViewById(R.id.ll_med_fields).setVisibility(View.GONE);
            }

            // Loading a client counts as a change.
            modified = true;

            // Runs last, so the order's saved method can be restored after the list is filled.
            loadClienteFormas(cliente);
        }
    }

    /**
     * Fills formasPagamento for the client and, when an order is open, restores its saved method
     * by CODFORMAPAG; a method that is not found leaves the label as it was.
     */
    private void loadClienteFormas(TBCLI cliente) {
        List formas;
        try {
            formas = PaymentMethodDao.getInstance().findByClient(cliente.getCLIENTEID());
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            formas = new ArrayList<>();
        }
        formasPagamento.addAll(formas);

        if (pedido != null) {
            try {
                formaPagamento = (TBFMAPAG) PaymentMethodDao.getInstance().queryForId(pedido.getCODFORMAPAG());
            } catch (SQLException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                formaPagamento = null;
            }
            if(formaPagamento != null)
                formaPagamentoView.setText(formaPagamento.getDSCFORMAPAG());
        }
    }

    /**
     * Trata o cliente escolhido na tela de seleção de clientes.
     */
    private void onClienteSelected(Intent data) {
        // Handles a client chosen in SelectClientActivity; a missing or blocked client is refused
        // before anything on screen is cleared.
        long clienteId = data.getLongExtra("KEY_CLIENTE_ID", -1L);
        TBCLI selecionado;
        try {
            selecionado = (TBCLI) ClienteDao.getInstance().queryForId(clienteId);
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            selecionado = null;
        }

        if (selecionado == null) {
            DialogHelper.showMessageRes(getActivity(), R.string.client_not_found, false);
            return;
        }

        if (isClienteBlocked(selecionado)) {
            DialogHelper.showMessageRes(getActivity(), R.string.itens_blocked_message, false);
            return;
        }

        markModified();
        // This local pedido shadows the field: it holds the sum of the client's order values shown
        // in the card.
        double pedido = 0.0;
        // The method, installments and the item and sucata views are cleared, but confirmedItems
        // and sucatas are kept and shown again below for the new client.
        setTotalText(FormatUtils.formatCurrency(0));
        itemCountView.setText(R.string.order_total_itens_0);
        mangaView.setText(formatTotalManga());
        formaPagamento = null;
        formaPagamentoView.setText(R.string.not_selected);
        parcelasLayout.removeAllViews();
        parcelasLayout.setVisibility(View.GONE);
        itemsLayout.removeAllViews();
        itemsLayout.setVisibility(View.GONE);
        if (getView() != null) {
            getView().findViewById(R.id.lyItensTitle).setVisibility(View.GONE);
        }
        sucatasLayout.removeAllViews();
        sucatasLayout.setVisibility(View.GONE);

        cliente = selecionado;
        // A non-empty MSGCOMPDA is shown to the user as soon as the client is chosen.
        if (!TextUtils.isEmpty(selecionado.getMSGCOMPDA())) {
            DialogHelper.showMessage(getActivity(), cliente.getMSGCOMPDA(), false);
        }

        View clientInfoLayout = getView().findViewById(R.id.ll_client_info);
        clientInfoLayout.setVisibility(View.VISIBLE);
        ((TextView) clientInfoLayout.findViewById(R.id.fantasia)).setText(cliente.getRAZAOSOCIAL_NOME());
        ((TextView) clientInfoLayout.findViewById(R.id.codigo)).setText(getString(R.string.client_code) + cliente.getCLIENTEID());
        ((TextView) clientInfoLayout.findViewById(R.id.cnpj)).setText(getString(R.string.client_cnpj) + FormatUtils.formatCpfCnpj(cliente.getCNPJ_CPF()));
        ((TextView) clientInfoLayout.findViewById(R.id.fone)).setText(cliente.getLIGTELEFONE1());
        ((TextView) clientInfoLayout.findViewById(R.id.contato)).setText(cliente.getCONTATO());
        ((TextView) clientInfoLayout.findViewById(R.id.limite)).setText(FormatUtils.formatCurrency(cliente.getLIMITECREDITO()));
        double debito;
        try {
            debito = FinancialDao.getInstance().sumOpenValue(cliente.getCLIENTEID(), false);
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            debito = 0.0;
        }
        ((TextView) clientInfoLayout.findViewById(R.id.debito)).setText(FormatUtils.formatCurrency(debito));

        try {
            pedido = TBPEDDao.getInstance().sumValueByClient(cliente.getCLIENTEID());
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        ((TextView) clientInfoLayout.findViewById(R.id.deposito)).setText(FormatUtils.formatCurrency(pedido));

        double disponivel = cliente.getLIMITECREDITO() - (debito + pedido);
        ((TextView) clientInfoLayout.findViewById(R.id.disponivel)).setText(FormatUtils.formatCurrency(disponivel));

        if (App.getEmpresa().isPDA_TRABMED()) {
            SimpleDateFormat dateFormat = new SimpleDateFormat(getString(R.string.dateformat), Locale.getDefault());
            ((TextView) clientInfoLayout.findViewById(R.id.med_crf_number)).setText(cliente.getMEDCRF());
            TextView medCrfExpiryDateTxt = clientInfoLayout.findViewById(R.id.med_crf_expiry_date);
            if (cliente.getMEDCRFVENC() != null) {
                medCrfExpiryDateTxt.setText(dateFormat.format(cliente.getMEDCRFVENC()));
            }
            ((TextView) clientInfoLayout.findViewById(R.id.med_aval_sanit_number)).setText(cliente.getMEDALVARAVIGSANIT());
            TextView avalSanitExpiryDateTxt = clientInfoLayout.findViewById(R.id.med_aval_sanit_expiry_date);
            if (cliente.getMEDALVARAVIGSANITVENC() != null) {
                avalSanitExpiryDateTxt.setText(dateFormat.format(cliente.getMEDALVARAVIGSANITVENC()));
            }
            ((TextView) clientInfoLayout.findViewById(R.id.med_anvisa_number)).setText(cliente.getMEDAUTANVISA());
            TextView autANVISAExpiryDateTxt = clientInfoLayout.findViewById(R.id.med_anvisa_expiry_date);
            if (cliente.getMEDAUTANVISAVENC() != null) {
                autANVISAExpiryDateTxt.setText(dateFormat.format(cliente.getMEDAUTANVISAVENC()));
            }
            TextView medResponsible = clientInfoLayout.findViewById(R.id.med_responsible);
            if (cliente.isMEDVENDEREMCONTROL()) {
                medResponsible.setText(R.string.client_med_sellers_responsible);
            } else {
                medResponsible.setText(R.string.default_yes);
            }
        } else {
            clientInfoLayout.findViewById(R.id.ll_med_fields).setVisibility(View.GONE);
        }

        // Methods for the new client replace those of the previous one.
        formasPagamento.clear();
        try {
            formasPagamento.addAll(PaymentMethodDao.getInstance().findByClient(cliente.getCLIENTEID()));
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        // Seleciona a primeira forma de pagamento do cliente
        if (!formasPagamento.isEmpty()) {
            TBFMAPAG primeiraForma = formasPagamento.get(0);
            selectFormaPagamento(primeiraForma);
            // By Java precedence this reads !PARCSUB || (PARCQTD <= 0 && MAXPARCELAS > 0). In
            // those cases selectFormaPagamento built no preset rows, and one row with
            // MAXPRAZOMEDIO days is added.
            if (!primeiraForma.isPARCSUB() || primeiraForma.getPARCQTD() <= 0 && primeiraForma.getMAXPARCELAS() > 0) {
                addParcelaView(formasPagamento.get(0).getMAXPRAZOMEDIO());
            }
        }

        // Items kept from before are redrawn, and the totals are recomputed with the new client's
        // prices.
        if (confirmedItems.size() > 0) {
            for (ConfirmedItem item : confirmedItems) {
                addItemView(item);
            }
            mangaView.setText(formatTotalManga());
            setTotalText(computeTotal());
            itemCountView.setText(String.valueOf(confirmedItems.size()));
        }

        // refreshSucatas redraws the kept sucatas into the cleared area and updates their totals
        // before the draft is saved.
        refreshSucatas();
        savePedidoDraft();
    }

    /**
     * Trata as sucatas confirmadas na tela de sucatas.
     */
    private void onSucatasSelected(Intent data) {
        // Replaces the sucata list with the one returned by the sucata screens.
        markModified();
        sucatas.clear();
        sucatasLayout.removeAllViews();
        sucatas = data.getParcelableArrayListExtra("KEY_SUCATAS_CONFIRMADAS");
        if (sucatas == null)
            sucatas = new ArrayList<>();

        // The item title is shown when sucatas are present.
        if (sucatas.size() > 0) {
            if (getView() != null) {
                getView().findViewById(R.id.lyItensTitle).setVisibility(View.VISIBLE);
            }
        }
        // Views were removed above, so refreshSucatas can append every sucata again without
        // duplicates.
        refreshSucatas();

        savePedidoDraft();
    }

    /**
     * Carrega a mesa gravada no pedido.
     */
    private void loadMesa(long mesaId) {
        // The mesa is read only in table mode with a positive id; otherwise mesa keeps its current
        // value and is shown if set.
        if (mesaId > 0L && App.getVendedor().isTRABALHA_MESA()) {
            try {
                mesa = (TBMSA) MsaDao.getInstance().queryForId(mesaId);
            } catch (SQLException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                mesa = null;
            }
        }

        if (mesa != null) {
            TextView txtMesa = getView().findViewById(R.id.textview_mesa);
            txtMesa.setText(mesaLabel(mesa));
            txtMesa.setTextColor(getMesaColor(mesa));
        }
    }

    /**
     * Seleciona a mesa
     *
     * @param m informação da mesa a ser selecionada.
     */
    private void setMesa(TBMSA m) {
        // Sets the mesa, updates its label and color, and saves the draft so the choice is stored.
        mesa = m;
        TextView txtMesa = getView().findViewById(R.id.textview_mesa);
        txtMesa.setText(mesaLabel(m));
        txtMesa.setTextColor(getMesaColor(m));

        savePedidoDraft();
    }

    /**
     * Atualiza os totais de desconto e crédito das sucatas e o total do pedido.
     */
    private void updateSucataTotals() {
        // Sums sucata values by campaign type: CODTIPOSUCATA 1 goes to discount and 4 to credit,
        // e.g. 80 of type 1 and 20 of type 4 show 80 and 20. Other types, and sucatas without a
        // condition or campaign, count for neither.
        double desconto = 0, credito = 0;
        if (sucatas != null && !sucatas.isEmpty()) {
            for (TBPEDITEM_SUC suc : sucatas) {
                TBPDTCAM condicao = null;
                TBCAMP campanha;

                try {
                    // Obtém a campanha
                    condicao = (TBPDTCAM) ProductCampaignDao.getInstance().queryForId(suc.getPRODCAMPAID());
                    campanha = (TBCAMP) CampaignDao.getInstance().queryForId(condicao.getIDCAMPANHA());
                } catch (SQLException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    campanha = null;
                }

                if (condicao != null && campanha != null) {
                    if (campanha.getCODTIPOSUCATA() == 1)
                        desconto += suc.getVALORTOTAL();
                    else if (campanha.getCODTIPOSUCATA() == 4)
                        credito += suc.getVALORTOTAL();
                }
            }

            descontoSucataView.setText(FormatUtils.formatCurrency(desconto));
            creditoSucataView.setText(FormatUtils.formatCurrency(credito));
        } else {
            // With no sucatas both fields are cleared, and savePedidoDraft then reads them as 0.
            descontoSucataView.setText(null);
            creditoSucataView.setText(null);
        }

        // The order total subtracts the same sucata values, so it is refreshed here as well.
        setTotalText(computeTotal());
    }

    /**
     * Refreshes the totals first, then appends one view per sucata; callers remove the old views
     * before calling it.
     */
    private void refreshSucatas() {
        // garante o valor
        updateSucataTotals();

        if (sucatas != null && sucatas.size() > 0) {
            for (TBPEDITEM_SUC suc : sucatas)
                addSucataView(suc);
        }
    }

    /**
     * Atualiza o ADF com base no prazo médio calculado a partir das parcelas atuais.
     */
    private void updateAdf() {
        // Nothing happens without a payment method, and the ADF in AppPrefs keeps its value.
        if (formaPagamento != null) {
            int[] pz = readParcelas();

            int dias = 0;
            int ndir = 0;
            for (int v : pz) {
                if (v > 0) {
                    ndir++;
                    dias += v;
                }
            }

            // The average term is the integer mean of the positive terms, e.g. 30 and 45 give 75 /
            // 2 = 37; no terms give 0.
            int prazomedio = (ndir > 0) ? dias / ndir : 0;

            // Obtém o ADF
            TBFMAPAGPZ dadosPrazo;
            try {
                // Term data for that average and the method's CODTIPPAG decides the ADF.
                dadosPrazo = PaymentInstallmentDao.getInstance().findByTerm(prazomedio, formaPagamento.getCODTIPPAG());
            } catch (SQLException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                dadosPrazo = null;
            }
            double value = 0.0;

            // O ADF só deve ser diferente de zero se o prazo for válido!
            if (dadosPrazo != null) {
                // The inside rate is used when the company UF equals the client's ENDUF1, and the
                // outside rate otherwise.
                double adf = App.getEmpresa().getUF().equals(cliente.getENDUF1()) ? dadosPrazo.getADFDENTRO() : dadosPrazo.getADFFORA();
                // A rate of 100 or more is not applied, and the ADF becomes 0.
                if (!(adf >= 100.0)) {
                    value = adf;
                }
            }

            // AppPrefs is written only on change; the total and manga follow it once items are
            // in (a loaded order's manga base must be taken with its items, see formatTotalManga).
            if (value != AppPrefs.getAdf()) {
                AppPrefs.setAdf(value);
                if (!confirmedItems.isEmpty()) {
                    setTotalText(computeTotal());
                    mangaView.setText(formatTotalManga());
                }
            }
        }
    }

    /**
     * Valida as parcelas informadas e o desconto financeiro contra a forma de pagamento.
     *
     * @param parcelas dias de cada parcela.
     */
    private void validatePrazos(int[] parcelas) throws SystemException {
        // Checks the installment terms and the financial discount against the payment method. Each
        // failure throws SystemException with the message to show, and most failures scroll the
        // form to the top.
        if (getView() == null)
            return;

        if (formaPagamento == null) {
            ((ScrollView) getView().findViewById(R.id.scroll_order)).fullScroll(View.FOCUS_UP);
            throw new SystemException("Selecione a cobran\u00e7a!");
        }

        // As parcelas devem ser preenchidas em sequência e em ordem crescente
        for (int i = 0; i < parcelas.length - 1; i++) {
            // Terms must be filled in sequence and may not decrease. For example, 30, 0, 60 fails
            // on the gap and 60, 30 fails on the order, while 30, 60, 0 passes.
            int atual = parcelas[i];
            int proxima = parcelas[i + 1];
            if ((atual == 0 && proxima > 0) || (atual > proxima && proxima > 0))
                throw new SystemException("Prazo inv\u00e1lido!");
        }

        int qtdParcelas = 0;
        int somaDias = 0;
        for (int dias : parcelas) {
            if (dias > 0) {
                qtdParcelas++;
                somaDias += dias;
            }
        }

        // No terms at all are allowed only when MAXPRAZOMEDIO is 0.
        if (qtdParcelas == 0 && formaPagamento.getMAXPRAZOMEDIO() != 0) {
            ((ScrollView) getView().findViewById(R.id.scroll_order)).fullScroll(View.FOCUS_UP);
            throw new SystemException("Informe o prazo de pagamento!");
        }

        // Integer mean of the positive terms, compared with MAXPRAZOMEDIO; e.g. 30, 60 and 90 give
        // 60, which fails against a maximum of 45.
        int prazoMedio = 0;
        if (qtdParcelas != 0)
            prazoMedio = somaDias / qtdParcelas;

        if (prazoMedio > formaPagamento.getMAXPRAZOMEDIO()) {
            ((ScrollView) getView().findViewById(R.id.scroll_order)).fullScroll(View.FOCUS_UP);
            throw new SystemException("Prazo m\u00e9dio maior que o permitido! M\u00e1ximo de " + formaPagamento.getMAXPRAZOMEDIO()
                    + ".");
        }

        if (qtdParcelas > formaPagamento.getMAXPARCELAS()) {
            ((ScrollView) getView().findViewById(R.id.scroll_order)).fullScroll(View.FOCUS_UP);
            throw new SystemException("N\u00famero de parcelas maior que o permitido! M\u00e1ximo de "
                    + formaPagamento.getMAXPARCELAS() + ".");
        }

        // The ten-row limit of readParcelas also applies when MAXPARCELAS is higher.
        if (qtdParcelas > 10) {
            ((ScrollView) getView().findViewById(R.id.scroll_order)).fullScroll(View.FOCUS_UP);
            throw new SystemException("N\u00famero de parcelas maior que o permitido! M\u00e1ximo de 10.");
        }

        TBFMAPAGPZ dadosPrazo;
        try {
            // Without term data for the average the order cannot be priced, so it is refused.
            dadosPrazo = PaymentInstallmentDao.getInstance().findByTerm(prazoMedio, formaPagamento.getCODTIPPAG());
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            dadosPrazo = null;
        }

        if (dadosPrazo == null) {
            ((ScrollView) getView().findViewById(R.id.scroll_order)).fullScroll(View.FOCUS_UP);
            throw new SystemException("Prazo m\u00e9dio n\u00e3o encontrado para a cobran\u00e7a selecionada!");
        }

        String desconto = descontoFinanceiroEdit.getText().toString().trim();
        // The discount typed by the user must not exceed DESCFIN for the term; an empty field
        // counts as 0.
        if (FormatUtils.parseDoubleOr(desconto, 0.0) > dadosPrazo.getDESCFIN()) {
            descontoFinanceiroEdit.requestFocus();
            throw new SystemException("Desconto financeiro n\u00e3o pode ser maior que " + dadosPrazo.getDESCFIN() + "%");
        }

        double value = 0.0;
        double adf = App.getEmpresa().getUF().equals(cliente.getENDUF1()) ? dadosPrazo.getADFDENTRO() : dadosPrazo.getADFFORA();
        if (!(adf >= 100.0)) {
            value = adf;
        }

        // O ADF mudou: atualiza os totais e pede nova conferência
        if (value != AppPrefs.getAdf()) {
            // When the ADF differs from the one last applied, totals and manga are recalculated
            // and closing stops. The user sees the new values and must close again.
            AppPrefs.setAdf(value);
            setTotalText(computeTotal());
            mangaView.setText(formatTotalManga());
            throw new SystemException("ADF atualizado!");
        }
    }

    /**
     * Valida o pedido antes do fechamento.
     *
     * @return true se o pedido pode ser fechado.
     */
    private boolean validatePedido() throws SystemException {
        // Applies each close rule in turn and throws SystemException with the first failure;
        // returning true means the order may be closed.
        int[] parcelas = readParcelas();
        // Table mode skips the term checks and the sync-in-progress check.
        if (!App.getVendedor().isTRABALHA_MESA()) {
            validatePrazos(parcelas);
            if (App.getVendedor().isATUALIZANDO()) {
                throw new SystemException(getString(R.string.sync_in_progress));
            }
        }

        // Peso das sucatas de desconto
        double pesoSucata = 0.0;
        // Weight of the sucatas in type 1 campaigns; a lookup error stops the close instead of
        // counting as zero.
        if (sucatas != null && !sucatas.isEmpty()) {
            try {
                for (TBPEDITEM_SUC suc : sucatas) {
                    TBPDTCAM condicao = (TBPDTCAM) ProductCampaignDao.getInstance().queryForId(suc.getPRODCAMPAID());
                    if (condicao != null) {
                        TBCAMP campanha = (TBCAMP) CampaignDao.getInstance().queryForId(condicao.getIDCAMPANHA());
                        if (campanha != null && campanha.getCODTIPOSUCATA() == 1) {
                            pesoSucata += suc.getPESOTOTAL();
                        }
                    }
                }
            } catch (SQLException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                throw new SystemException("N\u00e3o foi poss\u00edvel salvar o pedido. Ocorreu erro ao validar as condi\u00e7\u00f5es das sucatas.");
            }
        }

        // An order with no items passes only when it has sucatas and none of them adds weight
        // here.
        if (confirmedItems == null || confirmedItems.isEmpty()) {
            if (sucatas == null || sucatas.isEmpty() || pesoSucata > 0.0) {
                throw new SystemException(getString(R.string.order_without_items));
            }
        }

        // Peso líquido dos itens
        double pesoItens = 0.0;
        if (confirmedItems != null && !confirmedItems.isEmpty()) {
            for (ConfirmedItem item : confirmedItems) {
                // Items under a campaign condition need that condition to exist, must be
                // applicable to the client and payment method, and must meet the campaign limits
                // below.
                if (item.getCondicaoId() > 0L) {
                    TBPDTCAM condicao = item.getCondicao();
                    if (condicao == null) {
                        throw new SystemException(String.format(getString(R.string.condition_not_found), item.getDscProdResumido()));
                    }

                    try {
                        if (!ProductCampaignDao.getInstance().isApplicable(cliente, formaPagamento, item)) {
                            throw new SystemException(String.format(getString(R.string.condition_invalid), item.getDscProdResumido()));
                        }
                    } catch (SQLException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        throw new SystemException("N\u00e3o foi poss\u00edvel salvar o pedido. Ocorreu erro ao validar as condi\u00e7\u00f5es dos produtos.");
                    }

                    // A tied condition is checked only when the item reaches the condition's
                    // quantity with a discount up to its limit. The other tied items must then be
                    // in the list, and a lookup error counts as not met.
                    if (item.isCondicaoTemAmarracao() && item.getQuantidade() >= condicao.getQUANTIDADE()
                            && item.getDescontoDado() <= condicao.getDESCONTO()) {
                        boolean atendida;
                        try {
                            atendida = CampaignItemDao.getInstance().matchesConfirmedItems(condicao, confirmedItems);
                        } catch (SQLException e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            atendida = false;
                        }
                        if (!atendida) {
                            throw new SystemException(String.format(getString(R.string.condition_tie_invalid), item.getDscProdResumido()));
                        }
                    }

                    TBCAMP campanha;
                    try {
                        campanha = (TBCAMP) CampaignDao.getInstance().queryForId(condicao.getIDCAMPANHA());
                    } catch (SQLException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        campanha = null;
                    }

                    if (campanha != null) {
                        // The minimum order value is compared with getValorTotal, the total last
                        // shown on screen.
                        if (campanha.getCOND_VALMINPED() > 0.0 && campanha.getCOND_VALMINPED() > getValorTotal()) {
                            throw new SystemException(String.format(getString(R.string.campaign_min_value), campanha.getDSCCAMPANHA(),
                                    FormatUtils.formatCurrency(campanha.getCOND_VALMINPED())));
                        }

                        if (campanha.getCOND_MAXPZMEDIO() > 0) {
                            int somaDias = 0;
                            int qtdParcelas = 0;
                            for (int dias : parcelas) {
                                if (dias > 0) {
                                    somaDias += dias;
                                    qtdParcelas++;
                                }
                            }
                            // Same integer average as in validatePrazos, checked against the
                            // campaign's own limit.
                            if (qtdParcelas > 0 && campanha.getCOND_MAXPZMEDIO() < somaDias / qtdParcelas) {
                                throw new SystemException(String.format(getString(R.string.campaign_max_average_term), campanha.getDSCCAMPANHA(),
                                        Integer.valueOf(campanha.getCOND_MAXPZMEDIO())));
                            }
                        }

                        if (campanha.getCOND_MAXPARC() > 0) {
                            int qtdParcelas = 0;
                            for (int dias : parcelas) {
                                if (dias > 0) {
                                    qtdParcelas++;
                                }
                            }
                            if (campanha.getCOND_MAXPARC() < qtdParcelas) {
                                throw new SystemException(getString(R.string.campaign_max_installments, campanha.getDSCCAMPANHA(),
                                        String.valueOf(campanha.getCOND_MAXPARC())));
                            }
                        }
                    }
                }

                TBPDT produto = item.getProduto();
                double estoque;
                // With ESTOQUE_VALIDA_QTD, the item quantity is added back to the stock before
                // comparing; e.g. stock 2 and quantity 5 give 7.
                if (App.getEmpresa().isESTOQUE_VALIDA_QTD()) {
                    estoque = produto.getESTOQUE() + item.getQuantidade();
                } else {
                    estoque = produto.getESTOQUE();
                }

                // These stock rules apply on immediate delivery or for sellers that are not
                // VENDEROTA. Product action 4 takes the company's BLOQUEIAESTOQUE instead, and
                // action 1 with no stock refuses the item.
                if (entregaImediataCheck.isChecked() || !App.getVendedor().isVENDEROTA()) {
                    int acaoFaltaEstoque = produto.getACAOFALTAESTOQUEPDA();
                    if (acaoFaltaEstoque == 4) {
                        acaoFaltaEstoque = App.getEmpresa().getBLOQUEIAESTOQUE();
                    }
                    if (estoque <= 0.0 && acaoFaltaEstoque == 1) {
                        throw new SystemException(getString(R.string.product_without_stock, produto.getDSCPRODRESUMIDO()));
                    }
                }

                if (entregaImediataCheck.isChecked()) {
                    if (App.getEmpresa().isESTOQUE_VALIDA_QTD()) {
                        if (item.getQuantidade() > estoque) {
                            throw new SystemException(getString(R.string.product_insufficient_stock, produto.getDSCPRODRESUMIDO(), produto.getESTOQUE()));
                        }
                    } else if (App.getEmpresa().getBLOQUEIAESTOQUE() == 1 && estoque <= 0.0) {
                        throw new SystemException(getString(R.string.insufficient_stock));
                    }
                }

                // This check runs whatever the delivery choice, when the company both blocks stock
                // and validates quantities.
                if (App.getEmpresa().getBLOQUEIAESTOQUE() == 1 && App.getEmpresa().isESTOQUE_VALIDA_QTD() && item.getQuantidade() > estoque) {
                    throw new SystemException(getString(R.string.product_insufficient_stock, produto.getDSCPRODRESUMIDO(), produto.getESTOQUE()));
                }

                // Net weight of the items, compared with the sucata weight below.
                pesoItens += item.getQuantidade() * produto.getPESOLIQUIDO();
            }
        }

        // Sucata weight may not reach item weight plus the company tolerance; e.g. items 100 and
        // tolerance 5 fail with sucatas of 105 and pass with 104.
        if (sucatas != null && !sucatas.isEmpty() && pesoItens > 0.0 && pesoSucata >= pesoItens + App.getEmpresa().getSUCATA_TOL_PED()) {
            throw new SystemException(getString(R.string.sucata_weight_exceeded));
        }

        if (App.getVendedor().isTRABALHA_MESA() && mesa == null) {
            throw new SystemException(getString(R.string.select_mesa));
        }

        return true;
    }

    /**
     * Informa se o cliente está bloqueado pelo status ou por inadimplência no canal.
     */
    private boolean isClienteBlocked(TBCLI tbcli) {
        // A client is blocked when its status is blocked, or when it is in default and its channel
        // blocks defaulters. A lookup error returns false.
        try {
            if (!ClientStatusDao.getInstance().isBlocked(tbcli.getSTATUSID())) {
                if (!tbcli.isInadimplente()) {
                    return false;
                }
                if (!ChannelDao.getInstance().isBadDebtBlocked(tbcli.getCANALID())) {
                    return false;
                }
            }
            return true;
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * Mostra opções de formas de pagamento dialog.
     */
    private void showFormasPagamento() {
        if (cliente == null) {
            DialogHelper.showMessageRes(getActivity(), R.string.init_order_before_items, false);
            return;
        }

        if (CollectionUtils.isNullOrEmpty(formasPagamento)) {
            DialogHelper.showMessageRes(getActivity(), R.string.init_order_before_payment_method_empty, false);
        } else if (getActivity() != null && !getActivity().isFinishing()) {
            String[] items = new String[formasPagamento.size()];
            for (int i = 0; i < formasPagamento.size(); i++) {
                items[i] = formasPagamento.get(i).getDSCFORMAPAG();
            }

            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
            dialog.setTitle(R.string.order_client_payment_title);
            dialog.setItems(items, this::onFormaSelected);
            dialog.show();
        }
    }

    /**
     * Mostra listas de tabelas de preço Vendedor.
     */
    private void showTabelasPreco() {
        if (CollectionUtils.isNullOrEmpty(tabelasPreco)) {
            DialogHelper.showMessageRes(getActivity(), R.string.init_order_before_price_table, false);
        } else if (getActivity() != null && !getActivity().isFinishing()) {
            String[] items = new String[tabelasPreco.size()];
            for (int i = 0; i < tabelasPreco.size(); i++) {
                items[i] = tabelasPreco.get(i).getDSCTABPRE();
            }

            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
            dialog.setTitle(R.string.price_table_title);
            dialog.setItems(items, this::onTabelaSelected);
            dialog.show();
        }
    }

    private void showMesaList() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            MesaArrayAdapter adapter = new MesaArrayAdapter(getContext(), mesas);

            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
            dialog.setTitle(R.string.mesa_table_title);
            // The adapter draws each mesa, and the click returns its position in mesas.
            dialog.setAdapter(adapter, this::onMesaSelected);
            dialog.show();
        }
    }

    /**
     * Alterna a opção de urgente conforme seu valor atual
     *
     * @param item item a ser atualizado
     */
    private void toggleUrgente(MenuItem item) {
        markModified();

        if (urgente) {
            item.setIcon(R.drawable.ic_cancel_black_24dp);
            urgente = false;
        } else {
            item.setIcon(R.drawable.ic_check_circle_outline_black_24dp);
            urgente = true;
        }
    }

    /**
     * Calcula o total do pedido (itens menos sucatas, se houver).
     */
    private String computeTotal() {
        // Sum of the item totals minus the sucata discount and exchange values, returned
        // formatted; e.g. items 500, type 1 sucatas 50 and type 4 sucatas 20 give 430. Items count
        // only when a client is set.
        double total = 0;
        if (cliente != null && confirmedItems != null && !confirmedItems.isEmpty()) {
            // Adiciona todos os totais
            for (ConfirmedItem item : confirmedItems) {
                total += item.isAlterouPreco() ?
                        (item.getQuantidade() * item.getPrecoAlterado()) :
                        PriceCalculator.getPriceWithIpi(item.getProduto(), tabelaPrecoVendedor, cliente,
                                item.getQuantidade(), item.getDescontoDado(), item.getAcrescimo(),
                                item.isAlterouPreco(), item.getPrecoAlterado());
            }
        }

        if (sucatas != null && !sucatas.isEmpty()) {
            // Desconta os totais de cada sucata
            double desconto = 0, troca = 0;
            for (TBPEDITEM_SUC suc : sucatas) {
                TBPDTCAM condicao = null;
                TBCAMP campanha = null;

                try {
                    // Obtém a campanha
                    condicao = (TBPDTCAM) ProductCampaignDao.getInstance().queryForId(suc.getPRODCAMPAID());
                    campanha = (TBCAMP) CampaignDao.getInstance().queryForId(condicao.getIDCAMPANHA());
                } catch (SQLException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }

                if (condicao != null && campanha != null) {
                    if (campanha.getCODTIPOSUCATA() == 1)
                        desconto += suc.getVALORTOTAL();
                    else if (campanha.getCODTIPOSUCATA() == 4)
                        troca += suc.getVALORTOTAL();
                }
            }
            total = total - desconto - troca;
        }

        return FormatUtils.formatCurrency(total);
    }

    /**
     * Realiza as validações do pedido e o fecha, se tudo está ok.
     */
    private void validateAndClose() {
        // Closes only after validatePedido passes and the client has no pending field changes;
        // otherwise the user is sent to edit the client. Validation messages are shown as thrown.
        try {
            if (validatePedido()) {
                // Verifica se há dados que devem ser atualizados
                List requiredFields;
                try {
                    requiredFields = ClientFieldChangeDao.getInstance().findPendingFieldCodes(cliente.getCLIENTEID());
                } catch (SQLException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    requiredFields = null;
                }

                if (!CollectionUtils.isNullOrEmpty(requiredFields)) {
                    if (getActivity() == null || getActivity().isFinishing())
                        return;

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(R.string.pending_cf_to_client);
                    builder.setMessage("\u00C9 necess\u00E1rio atualizar dados do cliente antes de fechar pedido!");
                    builder.setPositiveButton(R.string.yes, this::onEditClienteConfirm);
                    builder.show();
                } else {
                    fecharPedido();
                }
            }
        } catch (SystemException e) {
            DialogHelper.showMessage(getActivity(), e.getMessage(), false);
        }
    }

    /**
     * Obtém as parcelas atuais
     */
    private int[] readParcelas() {
        // Array com as quantidades de dias (máximo de 10 parcelas)
        int[] parcelas = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

        // Percorre os componentes de parcelas exibidos
        for (int pIndex = 0; pIndex < parcelasLayout.getChildCount() && pIndex < 10; pIndex++) {
            // Each row's first child is taken as the days field. Empty fields stay 0 and rows
            // beyond ten are ignored.
            LinearLayout lyParcela = (LinearLayout) parcelasLayout.getChildAt(pIndex);
            // garante pegar a quantidade de dias
            EditText numDias = (EditText) lyParcela.getChildAt(0);

            // Nem todas as parcelas podem ter sido preenchidas
            if (!TextUtils.isEmpty(numDias.getText()))
                parcelas[pIndex] = FormatUtils.parseIntOr(numDias.getText().toString(), 0);
        }

        return parcelas;
    }

    /**
     * Fecha e grava o pedido, com seus itens e sucatas.
     */
    private void fecharPedido() {
        // Saves the order as closed. It writes the header fields from the screen, one row per item
        // with prices, taxes and bonus, and the sucata rows, then the header with tax totals.
        // Depending on bonusTotal, it then either finishes the order and adjusts the seller manga,
        // or hands over to the bonus screen.
        try {
            KeyboardUtils.hideKeyboard(getActivity());

            bonusTotal = 0;

            // A new order gets the next id and the same fixed defaults as a draft. An existing
            // order has its rows deleted, so they are written again from the current lists.
            if (pedido == null) {
                pedido = new TBPED();
                pedido.setPEDIDOID(AppPrefs.getInstance().nextPedidoId());
                pedido.setTIPOPEDIDO(2);
                pedido.setDATABRIUPDA(new Date());
                pedido.setFATCM(1);
                pedido.setDESCTOT(0.0);
            } else {
                // Os itens e sucatas são regravados
                PedidoItemDao.getInstance().deleteByPedido(pedido.getPEDIDOID());
                PedidoItemSucDao.getInstance().deleteByPedido(pedido.getPEDIDOID());
            }

            pedido.setCLIENTEID(cliente.getCLIENTEID());
            if (mesa != null)
                pedido.setMESAID(mesa.getMESAID());
            pedido.setCODVEND(App.getVendedor().getCODVEND());
            // Single quotes are doubled before storing, and loadPedido undoes it.
            final String txt = obsEdit.getText().toString().trim().replace("'", "''");
            pedido.setOBS(txt);
            pedido.setURGENTE(urgente);
            // The ADF is the value in AppPrefs, last set by updateAdf, validatePrazos or the
            // loaders.
            pedido.setADF(AppPrefs.getAdf());

            if (tabelaPrecoVendedor == null) {
                pedido.setTABPRE_UNEGID(null);
                pedido.setTABPRE_TABELAID(null);
            } else {
                pedido.setTABPRE_UNEGID(tabelaPrecoVendedor.getUNEGID());
                pedido.setTABPRE_TABELAID(tabelaPrecoVendedor.getTABELAID());
            }

            int[] pz = readParcelas();
            pedido.setPZ1(pz[0]);
            pedido.setPZ2(pz[1]);
            pedido.setPZ3(pz[2]);
            pedido.setPZ4(pz[3]);
            pedido.setPZ5(pz[4]);
            pedido.setPZ6(pz[5]);
            pedido.setPZ7(pz[6]);
            pedido.setPZ8(pz[7]);
            pedido.setPZ9(pz[8]);
            pedido.setPZ10(pz[9]);

            if (formaPagamento == null) {
                pedido.setCODFORMAPAG(0L);
            } else {
                pedido.setCODFORMAPAG(formaPagamento.getCODFORMAPAG());
            }

            // The discount is rounded to two decimals, and unparsable text becomes 0.
            double desconto = FormatUtils.roundTo2Decimals(FormatUtils.parseDoubleOr(descontoFinanceiroEdit.getText().toString().trim(), 0.0));
            pedido.setDESCONTOFINANCEIRO(desconto);

            // The total is read back from AppPrefs, i.e. the last value passed to setTotalText.
            pedido.setVALORTOTAL(getValorTotal());
            pedido.setENTREGAIMEDIATA(App.getVendedor().isVENDEROTA() && entregaImediataCheck.isChecked());

            pedido.setFECHADO(true);
            pedido.setENVIADO(false);
            pedido.setCONFIRMADO(false);
            pedido.setDATAFECHOUPDA(new Date());
            pedido.setVERSAOPDA(getVersaoPda());
            pedido.setTotalMangaPedido(sumItemManga());

            // Totais de impostos
            double pedidoValorTotalIPI = 0,
                    pedidoValorTotalICMR = 0,
                    pedidoValorTotalICMRFCP = 0;

            // Adiciona os itens confirmados ao pedido
            for (ConfirmedItem confirmedItem : confirmedItems) {
                TBPDT produto = confirmedItem.getProduto();
                // Whether the item's operation generates finance decides both GERFIN and the
                // generating bonus.
                boolean gerarFinanceiro = FiscalOperationDetailDao.getInstance().generatesFinance(confirmedItem.getOperacaoId());

                // Verifica se o produto tem bonus e se está válido para este cliente!
                double valorBonus = PedidoItemDao.getInstance().getBonusByProduto(confirmedItem.getCodProd());
                if (valorBonus <= 0 && pedido != null) {
                    valorBonus = PedidoItemDao.getInstance().sumBonus(confirmedItem.getCodProd(), confirmedItem.getOperacaoId(), pedido.getPEDIDOID());
                }

                // For products linked to the client, a generating product adds quantity times
                // BONUSVALOR, or 0 when the operation generates no finance. Other products add
                // BONUSVALOR minus the bonus already used. Each amount is rounded to two decimals.
                if (ClientProductDao.getInstance().exists(cliente, produto)) {
                    // Bônus gerador: quantidade x valor, apenas se a operação gera financeiro
                    if (produto.isBONUSGERAR()) {
                        if (!gerarFinanceiro)
                            valorBonus = 0;
                        else
                            valorBonus = confirmedItem.getQuantidade() * produto.getBONUSVALOR();
                        bonusTotal += FormatUtils.roundTo2Decimals(valorBonus);
                    } else {
                        bonusTotal += FormatUtils.roundTo2Decimals(produto.getBONUSVALOR() - valorBonus);
                    }
                }

                TBPEDITEM item = new TBPEDITEM();
                item.setCONTA_NO_ESTOQUE(true);
                item.setPEDIDOID(pedido.getPEDIDOID());
                // Each row takes the highest stored item number plus one, so rows written in this
                // loop get consecutive numbers.
                item.setITEM(PedidoItemDao.getInstance().getMaxItem(pedido.getPEDIDOID()) + 1L);
                item.setCODPROD(confirmedItem.getCodProd());
                item.setOPERACAOID(confirmedItem.getOperacaoId());
                item.setGERFIN(gerarFinanceiro);
                item.setMOVIMENTAESTOQUE(FiscalOperationDetailDao.getInstance().managesStock(confirmedItem.getOperacaoId()));

                item.setITEMQUANTPED(confirmedItem.getQuantidade());
                item.setITEMVALABAT(0.0);
                item.setITEMPERDESC(confirmedItem.getDescontoDado());
                item.setITEMVALMANGATIPO(confirmedItem.getTipoManga());
                item.setKIT(produto.isKIT());
                item.setTIPO(2); // Venda
                item.setUNIDADEID(produto.getUNIDADEID());
                item.setVALORMANGA(confirmedItem.getMangaItem());
                item.setVALORMANGAEMP(confirmedItem.getMangaItemEmpresa());
                item.setVALORBONUS(valorBonus);
                item.setITEMPERIPI(produto.getFISIPI());
                item.setMETATIPOID(confirmedItem.getMetaTipoId());
                item.setPRODCAMPAID(confirmedItem.getCondicaoId());
                item.setUSACAMPANHA(confirmedItem.getCondicaoId() > 0L);
                item.setEHCAMPANHAPREVENCIDO(confirmedItem.isCondicaoPreVencido());
                item.setCAMPTEMAMARRACAO(confirmedItem.isCondicaoTemAmarracao());
                item.setNUMITEMCAMPAMA(confirmedItem.getNumItemCampAma());
                item.setAMBIENTEID(confirmedItem.getAmbienteId());
                if(confirmedItem.getGrade() != null)
                    item.setNUMITEMGRADE(confirmedItem.getGrade().getNUMITEM());

                // Item KIT não recebe ADF
                if (produto.isKIT())
                    item.setITEMPERADF(0.0);
                else
                    item.setITEMPERADF(AppPrefs.getAdf());
                item.setITEMVALDESC(PriceCalculator.getPriceDifference(produto, tabelaPrecoVendedor, cliente, confirmedItem.getDescontoDado(), confirmedItem.getAcrescimo(), confirmedItem.isAlterouPreco(), confirmedItem.getPrecoAlterado()));
                item.setPRECOALTERADO(confirmedItem.isAlterouPreco());
                // The unit value is the typed price when the price was changed, and the
                // calculator's cost price otherwise.
                if (confirmedItem.isAlterouPreco())
                    item.setITEMVALUNIT(confirmedItem.getPrecoAlterado());
                else
                    item.setITEMVALUNIT(PriceCalculator.getCostPrice(produto, tabelaPrecoVendedor, cliente, confirmedItem.isAlterouPreco(), confirmedItem.getPrecoAlterado()));
                item.setITEMVALADF(PriceCalculator.getUnitMargin(produto, tabelaPrecoVendedor, cliente, confirmedItem.getDescontoDado(), confirmedItem.getAcrescimo(), confirmedItem.isAlterouPreco(), confirmedItem.getPrecoAlterado()));

                // Totais de impostos
                double ipi = PriceCalculator.itemIpi(cliente, confirmedItem);
                item.setITEMVALIPI(ipi);
                pedidoValorTotalIPI += ipi;
                // Unlike the draft, the ICMS values are stored as the calculator returns them, and
                // they are summed into the header totals.
                double icmr = PriceCalculator.itemIcmsTax(cliente, confirmedItem);
                item.setITEMICMRVAL(icmr);
                pedidoValorTotalICMR += icmr;
                double icmrfcp = PriceCalculator.itemIcmsFcpTax(cliente, confirmedItem);
                item.setITEMICMRFCPVAL(icmrfcp);
                pedidoValorTotalICMRFCP += icmrfcp;

                // Like drafts, the product's base manga percentage plus the markup, as the loaders
                // read it back.
                item.setITEMPERMANGA(PriceCalculator.getMangaPercent(produto, cliente) + confirmedItem.getAcrescimo());
                // The manga value difference uses the markup only, not the discount.
                item.setITEMVALMANGA(PriceCalculator.getMarginDifference(produto, tabelaPrecoVendedor, cliente, confirmedItem.getAcrescimo(), confirmedItem.isAlterouPreco(), confirmedItem.getPrecoAlterado()));
                item.setVALORMIN(PriceCalculator.getMinimumValue(produto, tabelaPrecoVendedor, cliente));

                // Conversão
                item.setCONVERT_UNIDADEID(confirmedItem.getUnidadeId());
                item.setCONVERT_FATOR(confirmedItem.getFatorConversao());
                item.setCONVERT_OPE(confirmedItem.getFatorConversaoOpe());
                item.setCONVERT_ITEMQUANTPED(confirmedItem.getItemQuantPed());

                item.setINFADICIONAIS(confirmedItem.getInfAdicionais());

                PedidoItemDao.getInstance().createOrUpdate(item);
            }

            // Sucatas recebem a próxima sequência do pedido
            if (sucatas != null && !sucatas.isEmpty()) {
                for (TBPEDITEM_SUC sucata : sucatas) {
                    sucata.setPEDIDOID(pedido.getPEDIDOID());
                    // Sucata rows are numbered like the item rows, after the highest stored
                    // number.
                    sucata.setITEM(PedidoItemSucDao.getInstance().getMaxItem(pedido.getPEDIDOID()) + 1L);
                    PedidoItemSucDao.getInstance().createOrUpdate(sucata);
                }
            }

            pedido.setVALORTOTALIPI(pedidoValorTotalIPI);
            pedido.setVALORTOTALICMR(pedidoValorTotalICMR);
            pedido.setVALORTOTALICMRFCP(pedidoValorTotalICMRFCP);

            // The header is written after the rows, so it carries the tax totals summed in the
            // loop.
            TBPEDDao.getInstance().createOrUpdate(pedido);

            // Once the header is written, a backup copy of the closed order is made.
            BackupManager.getInstance().backupAsync(pedido);

            // With zero bonus the order is finished here. The balconista items of the order are
            // removed and the seller's manga moves by the change since the order was loaded, e.g.
            // balance 1000, initial 0 and items 150 give 1150. The screen then resets.
            if (bonusTotal == 0) {
                try {
                    BalconistaOrderItemDao.getInstance().deleteByOrder(pedido.getPEDIDOID());
                } catch (SQLException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }

                // Atualiza o valor da manga em comparação com o valor inicial do pedido
                double totalManga = sumItemManga();
                double manga = App.getVendedor().getVALORMANGA() + (totalManga - initialMangaTotal);
                App.getVendedor().setVALORMANGA(manga);
                SellerDao.getInstance().update(App.getVendedor());

                DialogHelper.showMessageRes(getActivity(), R.string.ordder_saved, false);
                resetOrder();

                // For companies with ENVIAPEDIDOASSINC the sync chain starts:
                // CheckLastSyncDateService reports to CheckLastSyncDateReceiver.
                if (App.getEmpresa().isENVIAPEDIDOASSINC()) {
                    showSyncProgress("Verificando data da última sincronização…");
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        Intent intent = new Intent(getActivity(), CheckLastSyncDateService.class);
                        intent.putExtra("KEY_RECEIVER", new CheckLastSyncDateReceiver());
                        getActivity().startService(intent);
                    }
                }
            } else {
                // With a bonus, the order data go to AppPrefs and the user must confirm the
                // dialog, which opens the bonus screen and then resets.
                AppPrefs.getInstance().setBonusTotal(bonusTotal);
                AppPrefs.getInstance().setBonusPedidoId(pedido.getPEDIDOID());
                AppPrefs.getInstance().setBonusClienteId(cliente.getCLIENTEID());
                AppPrefs.getInstance().setBonusPendente(true);

                if (getActivity() == null || getActivity().isFinishing())
                    return;

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(R.string.order_detect_bonus);
                builder.setCancelable(false);
                builder.setPositiveButton(R.string.yes, this::onBonusDialogConfirm);
                builder.show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            AppLogger.logException("Erro ao salvar pedido.", e);
            DialogHelper.showMessageRes(getActivity(), R.string.fecharPedido, false);
        }
    }

    /**
     * Salva o pedido atual como rascunho (não fecha, não confirma),
     * preservando o id e todos os dados já informados.
     */
    private void savePedidoDraft() {
        // Stores the current screen as an open order with the same header fields as fecharPedido.
        // Unlike closing, the bonus is stored as 0 and the finance flag as false, and errors are
        // only logged.
        try {
            // The first save of a blank screen creates the order with a new id; later saves reuse
            // it.
            if (pedido == null) {
                pedido = new TBPED();
                pedido.setPEDIDOID(AppPrefs.getInstance().nextPedidoId());
                pedido.setDATABRIUPDA(new Date());
                pedido.setTIPOPEDIDO(2);
                pedido.setFATCM(1);
                pedido.setDESCTOT(0.0);
            } else {
                // Existing rows are deleted so the loops below write the current lists in full.
                PedidoItemDao.getInstance().deleteByPedido(pedido.getPEDIDOID());
                PedidoItemSucDao.getInstance().deleteByPedido(pedido.getPEDIDOID());
            }

            // Client and mesa are written only when set, so the header keeps its earlier values
            // otherwise.
            if (cliente != null)
                pedido.setCLIENTEID(cliente.getCLIENTEID());
            if (mesa != null)
                pedido.setMESAID(mesa.getMESAID());
            pedido.setCODVEND(App.getVendedor().getCODVEND());
            final String txt = obsEdit.getText().toString().trim().replace("'", "''");
            pedido.setOBS(txt);
            pedido.setURGENTE(urgente);
            pedido.setADF(AppPrefs.getAdf());

            if (tabelaPrecoVendedor == null) {
                pedido.setTABPRE_UNEGID(null);
                pedido.setTABPRE_TABELAID(null);
            } else {
                pedido.setTABPRE_UNEGID(tabelaPrecoVendedor.getUNEGID());
                pedido.setTABPRE_TABELAID(tabelaPrecoVendedor.getTABELAID());
            }

            int[] pz = readParcelas();
            pedido.setPZ1(pz[0]);
            pedido.setPZ2(pz[1]);
            pedido.setPZ3(pz[2]);
            pedido.setPZ4(pz[3]);
            pedido.setPZ5(pz[4]);
            pedido.setPZ6(pz[5]);
            pedido.setPZ7(pz[6]);
            pedido.setPZ8(pz[7]);
            pedido.setPZ9(pz[8]);
            pedido.setPZ10(pz[9]);

            if (formaPagamento == null) {
                pedido.setCODFORMAPAG(0L);
            } else {
                pedido.setCODFORMAPAG(formaPagamento.getCODFORMAPAG());
            }

            double desconto = FormatUtils.roundTo2Decimals(FormatUtils.parseDoubleOr(descontoFinanceiroEdit.getText().toString().trim(), 0.0));
            pedido.setDESCONTOFINANCEIRO(desconto);

            pedido.setVALORTOTAL(getValorTotal());
            pedido.setENTREGAIMEDIATA(App.getVendedor().isVENDEROTA() && entregaImediataCheck.isChecked());

            // Open-state flags and no closing date mark the row as a draft.
            pedido.setFECHADO(false);
            pedido.setENVIADO(false);
            pedido.setCONFIRMADO(false);
            pedido.setDATAFECHOUPDA(null);
            pedido.setVERSAOPDA(getVersaoPda());
            pedido.setTotalMangaPedido(sumItemManga());

            // Atualiza os valores de sucata no pedido
            pedido.setDESCONTO_SUCATA(FormatUtils.parseDoubleOr(descontoSucataView.getText().toString().trim(), 0.0));
            // Sucata discount and credit are parsed from the text shown by updateSucataTotals;
            // empty fields give 0.
            pedido.setCREDITO_SUCATA(FormatUtils.parseDoubleOr(creditoSucataView.getText().toString().trim(), 0.0));

            // With no items the loop below writes no rows, and the header and the scraps are
            // still written.
            if (confirmedItems == null)
                confirmedItems = new ArrayList<>();

            double pedidoValorTotalIPI = 0,
                    pedidoValorTotalICMR = 0,
                    pedidoValorTotalICMRFCP = 0;

            for (ConfirmedItem confirmedItem : confirmedItems) {
                TBPDT produto = confirmedItem.getProduto();

                TBPEDITEM item = new TBPEDITEM();
                item.setCONTA_NO_ESTOQUE(true);
                item.setPEDIDOID(pedido.getPEDIDOID());
                item.setITEM(PedidoItemDao.getInstance().getMaxItem(pedido.getPEDIDOID()) + 1L);
                item.setCODPROD(confirmedItem.getCodProd());
                item.setOPERACAOID(confirmedItem.getOperacaoId());

                // Drafts never mark the row as generating finance; only fecharPedido reads that
                // from the operation.
                item.setGERFIN(false);
                item.setMOVIMENTAESTOQUE(FiscalOperationDetailDao.getInstance().managesStock(confirmedItem.getOperacaoId()));

                item.setITEMQUANTPED(confirmedItem.getQuantidade());
                item.setITEMVALABAT(0.0);
                item.setITEMPERDESC(confirmedItem.getDescontoDado());
                item.setITEMVALMANGATIPO(confirmedItem.getTipoManga());
                item.setKIT(produto.isKIT());
                item.setTIPO(2); // Venda
                item.setUNIDADEID(produto.getUNIDADEID());
                item.setVALORMANGA(confirmedItem.getMangaItem());
                item.setVALORMANGAEMP(confirmedItem.getMangaItemEmpresa());
                item.setVALORBONUS(0.0);
                item.setITEMPERIPI(produto.getFISIPI());
                item.setMETATIPOID(confirmedItem.getMetaTipoId());
                item.setPRODCAMPAID(confirmedItem.getCondicaoId());
                item.setUSACAMPANHA(confirmedItem.getCondicaoId() > 0L);
                item.setEHCAMPANHAPREVENCIDO(confirmedItem.isCondicaoPreVencido());
                item.setCAMPTEMAMARRACAO(confirmedItem.isCondicaoTemAmarracao());
                item.setNUMITEMCAMPAMA(confirmedItem.getNumItemCampAma());
                item.setAMBIENTEID(confirmedItem.getAmbienteId());
                if (confirmedItem.getGrade() != null)
                    item.setNUMITEMGRADE(confirmedItem.getGrade().getNUMITEM());

                if (produto.isKIT())
                    item.setITEMPERADF(0.0);
                else
                    item.setITEMPERADF(AppPrefs.getAdf());

                item.setITEMVALDESC(PriceCalculator.getPriceDifference(produto, tabelaPrecoVendedor, cliente, confirmedItem.getDescontoDado(), confirmedItem.getAcrescimo(), confirmedItem.isAlterouPreco(), confirmedItem.getPrecoAlterado()));
                item.setPRECOALTERADO(confirmedItem.isAlterouPreco());
                if (confirmedItem.isAlterouPreco())
                    item.setITEMVALUNIT(confirmedItem.getPrecoAlterado());
                else
                    item.setITEMVALUNIT(PriceCalculator.getCostPrice(produto, tabelaPrecoVendedor, cliente, confirmedItem.isAlterouPreco(), confirmedItem.getPrecoAlterado()));
                item.setITEMVALADF(PriceCalculator.getUnitMargin(produto, tabelaPrecoVendedor, cliente, confirmedItem.getDescontoDado(), confirmedItem.getAcrescimo(), confirmedItem.isAlterouPreco(), confirmedItem.getPrecoAlterado()));

                // Totais de impostos
                double ipi = PriceCalculator.itemIpi(cliente, confirmedItem);
                item.setITEMVALIPI(ipi);
                pedidoValorTotalIPI += ipi;
                // Drafts store ICMS and ICMS-FCP minus the item IPI, as the totals dialog shows
                // them, while fecharPedido stores the calculator values as returned.
                double icmr = PriceCalculator.itemIcmsTax(cliente, confirmedItem) - PriceCalculator.itemIpi(cliente, confirmedItem);
                item.setITEMICMRVAL(icmr);
                pedidoValorTotalICMR += icmr;
                double icmrfcp = PriceCalculator.itemIcmsFcpTax(cliente, confirmedItem) - PriceCalculator.itemIpi(cliente, confirmedItem);
                item.setITEMICMRFCPVAL(icmrfcp);
                pedidoValorTotalICMRFCP += icmrfcp;

                // Drafts store the product's base manga percentage plus the markup here.
                double perc = PriceCalculator.getMangaPercent(produto, cliente);
                item.setITEMPERMANGA(perc + confirmedItem.getAcrescimo());
                item.setITEMVALMANGA(PriceCalculator.getMarginDifference(produto, tabelaPrecoVendedor, cliente, confirmedItem.getAcrescimo(), confirmedItem.isAlterouPreco(), confirmedItem.getPrecoAlterado()));
                item.setVALORMIN(PriceCalculator.getMinimumValue(produto, tabelaPrecoVendedor, cliente));

                item.setCONVERT_UNIDADEID(confirmedItem.getUnidadeId());
                item.setCONVERT_FATOR(confirmedItem.getFatorConversao());
                item.setCONVERT_OPE(confirmedItem.getFatorConversaoOpe());
                item.setCONVERT_ITEMQUANTPED(confirmedItem.getItemQuantPed());

                item.setINFADICIONAIS(confirmedItem.getInfAdicionais());

                PedidoItemDao.getInstance().createOrUpdate(item);
            }

            if (sucatas != null && !sucatas.isEmpty()) {
                for (TBPEDITEM_SUC sucata : sucatas) {
                    sucata.setPEDIDOID(pedido.getPEDIDOID());
                    sucata.setITEM(PedidoItemSucDao.getInstance().getMaxItem(pedido.getPEDIDOID()) + 1L);
                    PedidoItemSucDao.getInstance().createOrUpdate(sucata);
                }
            }

            pedido.setVALORTOTALIPI(pedidoValorTotalIPI);
            pedido.setVALORTOTALICMR(pedidoValorTotalICMR);
            pedido.setVALORTOTALICMRFCP(pedidoValorTotalICMRFCP);

            // The header is written last, with the tax totals from the loop.
            TBPEDDao.getInstance().createOrUpdate(pedido);
        } catch (Exception e) {
            // Errors are recorded and logged without telling the user; the screen keeps its state.
            FirebaseCrashlytics.getInstance().recordException(e);
            AppLogger.logException("Erro ao salvar pedido.", e);
        }
    }

    /**
     * Ao confirmar o aviso de bônus, abre o bônus e reinicia o pedido.
     */
    private void onBonusDialogConfirm(DialogInterface dialog, int which) {
        // openBonus must run before resetOrder, because it reads cliente, pedido and
        // confirmedItems, which the reset clears.
        openBonus();

        resetOrder();
    }

    /**
     * Obtém o valor total do pedido atual.
     *
     * @return pedido total
     */
    private double getValorTotal() {
        // Parses the formatted total stored by setTotalText; with nothing stored the result is 0.
        String valorTotal = AppPrefs.getInstance().getValorTotal();
        return FormatUtils.parseDoubleOr(valorTotal, 0.0);
    }

    /**
     * Monta a versão numérica a partir da versão do aplicativo.
     *
     * @return versão do pedido a ser considerado
     */
    private int getVersaoPda() {
        String version = App.getVersionName(getActivity());
        // Keeps only the digits of the version name, e.g. "3.4.12" becomes 3412.
        return FormatUtils.parseIntOr(version != null ? version.replaceAll("[^0-9]", "") : version, 0);
    }

    /**
     * Atualiza o valor da manga conforme os itens atuais do pedido.
     *
     * @return valor total da manga do pedido
     */
    private String formatTotalManga() {
        // Salva a manga inicial do pedido
        if (initialMangaTotal == null) {
            // Pedido fechado já descontou sua manga
            if (pedido != null && pedido.isFECHADO())
                initialMangaTotal = sumItemManga();
            else
                initialMangaTotal = 0d;
        }

        // The shown manga is the seller balance plus the change in item manga since the order was
        // loaded; e.g. balance 1000, initial 150 and items now 180 give 1030.
        double totalManga = sumItemManga();

        double manga = App.getVendedor().getVALORMANGA() + (totalManga - initialMangaTotal);
        return FormatUtils.formatCurrency(manga);
    }

    /**
     * Soma a manga de todos os itens confirmados.
     *
     * @return valor total da manga de todos os itens do pedido
     */
    private double sumItemManga() {
        // Sum of the manga of every confirmed item, or 0 with no items.
        double manga = 0;
        if (confirmedItems != null && !confirmedItems.isEmpty()) {
            for (ConfirmedItem item : confirmedItems) {
                manga += item.getMangaItem();
            }
        }

        return manga;
    }

    /**
     * Abre a seleção de clientes.
     */
    private void openClientSelection() {
        // The chosen client returns through onActivityResult with REQUEST_CODE_SELECT_CLIENT.
        Intent intent = new Intent(getActivity(), SelectClientActivity.class);
        startActivityForResult(intent, REQUEST_CODE_SELECT_CLIENT);
    }

    /**
     * Muda o cliente, caso o pedido não tenha itens de campanha atrelada ao cliente atual.
     */
    private void changeCliente() {
        // With no client the selection opens at once. Otherwise the change is refused while any
        // item uses a campaign applicable to the current client, and needs confirmation when none
        // does.
        if (cliente == null) {
            openClientSelection();
        } else if (getActivity() != null && !getActivity().isFinishing()) {
            ConfirmedItem itemCampCliente = null;

            if (confirmedItems != null && !confirmedItems.isEmpty()) {
                try {
                    for (ConfirmedItem item : confirmedItems) {
                        if (CampaignDao.getInstance().isApplicableToClient(cliente, item)) {
                            itemCampCliente = item;
                            break;
                        }
                    }
                } catch (SQLException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }

            if (itemCampCliente == null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(R.string.order_warning_change_client);
                builder.setCancelable(false);
                builder.setPositiveButton(R.string.confirm, this::onClienteDialogConfirm);
                builder.setNegativeButton(R.string.cancel, OrderFragment::onCancelDialog);
                builder.show();
            } else {
                DialogHelper.showMessage(getActivity(), "O item '" + itemCampCliente.getDscProdResumido() + "' utiliza uma campnaha atrelada ao cliente selecionado. Remova ou altere este item antes de alterar o cliente.", false);
            }
        }
    }

    /**
     * Reuses one dialog across the sync steps and only changes its message if it is already
     * showing.
     */
    private void showSyncProgress(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setTitle(R.string.sync_database);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }

        progressDialog.setMessage(message);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Verifica a data da última sincronização.
     */
    private void checkLastSyncDate() {
        // Starts CheckLastSyncDateService with a CheckCurrentDateReceiver; an
        // IllegalStateException from starting it is recorded and ignored.
        try {
            if (getActivity() != null && !getActivity().isFinishing()) {
                Intent intent = new Intent(getActivity(), CheckLastSyncDateService.class);
                intent.putExtra("KEY_RECEIVER", new CheckCurrentDateReceiver());
                getActivity().startService(intent);
            }
        } catch (IllegalStateException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Dismisses and drops the dialog, so the next showSyncProgress builds a new one.
     */
    private void dismissProgress(){
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Receiver da verificação da data de sincronização após o fechamento do pedido.
     */
    private class CheckLastSyncDateReceiver extends ResultReceiver {

        /**
         * The Handler ties callbacks to the creating thread's looper, so onReceiveResult runs
         * there and can touch views.
         */
        CheckLastSyncDateReceiver() {
            super(new Handler());
        }

        /**
         * Runs after device validation. With runSync, a valid device starts a full sync that also
         * sends orders, and an invalid one stops with a message. Without runSync, the orders are
         * sent through EnviarPedidosService directly.
         */
        private void onValidationResult(boolean runSync, boolean valid) {
            if (getActivity() == null || getActivity().isFinishing())
                return;

            if (runSync) {
                if (getActivity().isFinishing())
                    return;

                if (valid) {
                    Intent intent = new Intent(getActivity(), SynchronizeService.class);
                    intent.putExtra("KEY_RECEIVER", new SynchronizationReceiver());
                    intent.putExtra("KEY_ENVIAR_PEDIDOS", true);
                    getActivity().startService(intent);
                } else {
                    dismissProgress();
                    DialogHelper.showMessageRes(getActivity(), R.string.order_sync_required_desc, false);
                }
            } else {
                dismissProgress();
                Intent intent = new Intent(getActivity(), EnviarPedidosService.class);
                getActivity().startService(intent);
            }
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);

            // Result codes 8001 and 8002 both lead to device validation; other codes are ignored.
            if ((resultCode == 8001 || resultCode == 8002) && getActivity() != null && !getActivity().isFinishing()) {
                // Missing result data or a missing KEY_RUN_SYNC means a sync runs.
                final boolean runSync = resultData != null ? resultData.getBoolean("KEY_RUN_SYNC", true) : true;
                new DeviceValidationTask(valid -> onValidationResult(runSync, valid)).execute(new Bundle[0]);
            }
        }
    }

    /**
     * Receiver da verificação da data atual.
     */
    private class CheckCurrentDateReceiver extends ResultReceiver {

        /**
         * Posts results through a Handler on the creating thread, like the other receivers.
         */
        CheckCurrentDateReceiver() {
            super(new Handler());
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);

            // Acts only on result code 8001 whose data has KEY_NEED_UPDATE_DATE set, with the
            // fragment still attached.
            if (resultCode == 8001 && resultData != null && resultData.getBoolean("KEY_NEED_UPDATE_DATE", false)
                    && getActivity() != null) {
                getActivity().isFinishing();
            }
        }
    }

    /**
     * Receiver do andamento da sincronização.
     */
    @SuppressLint("ParcelCreator")
    private class SynchronizationReceiver extends ResultReceiver {

        /**
         * Receives the progress and result of SynchronizeService started from
         * CheckLastSyncDateReceiver.
         */
        SynchronizationReceiver() {
            super(new Handler());
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);

            switch (resultCode) {
                // Code 8000 carries a status text for the progress dialog.
                case 8000: {
                    String status = resultData.getString("KEY_STATUS");
                    if (progressDialog != null) {
                        progressDialog.setMessage(status);
                    }
                    break;
                }
                // Code 8001 closes the progress and checks the company, its UF, the seller, and
                // that the company SERIAL matches the device serial number or device id, ignoring
                // case. Any failed check shows its error and logs out.
                case 8001: {
                    dismissProgress();
                    String serial = App.getInstance().getSerialNumber();
                    String deviceId = App.getInstance().getDeviceIdString();
                    if (App.getEmpresa() == null) {
                        DialogHelper.showErrorAndLogout(getActivity(), R.string.company_not_found);
                        break;
                    }
                    if (App.getEmpresa().getUF() != null && App.getEmpresa().getUF().length() > 0) {
                        if (App.getVendedor() == null) {
                            DialogHelper.showErrorAndLogout(getActivity(), R.string.user_not_found);
                            break;
                        }
                        if (App.getEmpresa().getSERIAL() != null && (App.getEmpresa().getSERIAL().equalsIgnoreCase(serial)
                                || App.getEmpresa().getSERIAL().equalsIgnoreCase(deviceId))) {
                            Toast.makeText(getActivity(), "Sincroniza\u00e7\u00e3o realizada com sucesso!", Toast.LENGTH_LONG).show();
                            break;
                        }
                        DialogHelper.showErrorAndLogout(getActivity(), R.string.device_not_authorized);
                        break;
                    }
                    DialogHelper.showErrorAndLogout(getActivity(), R.string.company_uf_not_found);
                    break;
                }
                // Code 8002 closes the progress and shows KEY_ERROR in a toast.
                case 8002: {
                    dismissProgress();
                    String error = resultData.getString("KEY_ERROR");
                    Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
                    break;
                }
                default:
                    break;
            }
        }
    }
}
