package com.lorrevio.erp.ui.item;

import app.dao.CampaignItemDao;
import app.dao.FiscalOperationDao;
import app.dao.FiscalOperationDetailDao;
import app.dao.PaymentMethodDao;
import app.dao.ProductGradeDao;
import app.dao.ProductCampaignDao;
import app.dao.ProdutoDao;
import app.pricing.PriceCalculator;
import app.util.DialogHelper;
import app.util.FormatUtils;
import app.util.KeyboardUtils;

import ui.PriceSummaryDialog;
import ui.ProductDetailDialog;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.collection.LongSparseArray;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lorrevio.erp.App;
import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.ConfirmedItem;
import com.lorrevio.erp.db.model.TBCLI;
import com.lorrevio.erp.db.model.TBFMAPAG;
import com.lorrevio.erp.db.model.TBOPEFIS;
import com.lorrevio.erp.db.model.TBPDT;
import com.lorrevio.erp.db.model.TBPDTCAM;
import com.lorrevio.erp.db.model.TBPDTCAMAMA;
import com.lorrevio.erp.db.model.TBPDTGRADE;
import com.lorrevio.erp.db.model.TBVEN_TP;
import com.lorrevio.erp.receiver.ItemSelectedReceiver;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Quantity, discount, increase, price, operation, grade and campaign of one order item, priced by
 * PriceCalculator. Confirming puts the item into the order's list (in place of the edited one) and
 * broadcasts the whole list through ItemSelectedReceiver.
 */
public class ConfirmItemActivity extends AppCompatActivity {

    private static final int REQUEST_CODE_GRADE = 116;

    /**
     * Called by CampaignExpandableAdapter when the product of a campaign's tie condition is taken
     * into the order under that campaign.
     */
    public interface ConditionSelectListener {
        void onConditionSelected(TBPDTCAM campaign, TBPDTCAMAMA condition);
    }

    private TBCLI cliente;
    private TBVEN_TP tabelaPreco;
    private TBFMAPAG formaPagamento;
    private TBPDT produto;
    private ConfirmedItem itemEditado;
    private ArrayList confirmedItems;
    private double totalManga;
    private List<TBOPEFIS> operacoes = new ArrayList<>();
    private TBOPEFIS operacao;
    private TBPDTCAM campanha;
    private String gradeId;
    private boolean alterouPreco;
    private Double precoAlterado;
    private CampaignExpandableAdapter campanhasAdapter;

    private EditText quantidadeEdit;
    private EditText descontoEdit;
    private EditText acrescimoEdit;
    private TextView precoText;
    private TextView totalText;
    private TextView mangaText;
    private TextView operacaoText;
    private TextView gradeText;
    private TextView campanhaText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_item);

        Intent intent = getIntent();
        cliente = intent.getParcelableExtra("KEY_CLIENTE");
        tabelaPreco = intent.getParcelableExtra("KEY_TABELA_PRECO_VENDEDOR");
        itemEditado = intent.getParcelableExtra("KEY_CONFIRMED_ITEM_FOR_EDIT");
        totalManga = intent.getDoubleExtra("KEY_TOTAL_MANGA", 0.0);
        confirmedItems = intent.getParcelableArrayListExtra("KEY_ARRAY_ITEMCONFIRMED");

        List<TBPDTCAM> campanhas = new ArrayList<>();
        LongSparseArray<List<TBPDTCAMAMA>> condicoes = new LongSparseArray<>();
        try {
            formaPagamento = PaymentMethodDao.getInstance().queryForId(intent.getLongExtra("KEY_FORMA_PAGAMENTO_ID", 0L));
            produto = ProdutoDao.getInstance().queryForId(intent.getStringExtra("KEY_PRODUTO_CODPROD"));
            operacoes = FiscalOperationDao.getInstance().findWithPdaDetails();
            campanhas.addAll(ProductCampaignDao.getInstance().findApplicable(cliente, produto, formaPagamento));
            for (TBPDTCAM c : campanhas) {
                condicoes.put(c.getPRODCAMPAID(), CampaignItemDao.getInstance().queryForEq("PRODCAMPID", c.getPRODCAMPAID()));
            }
            operacao = chooseOperacao(operacoes, itemEditado);
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        setTitle(produto.getDSCPRODRESUMIDO());
        TextView descricaoText = findViewById(R.id.text_description);
        descricaoText.setText(produto.getDSCPRODRESUMIDO());
        descricaoText.setOnClickListener(v -> ProductDetailDialog.newInstance(cliente, tabelaPreco, produto.getCODPROD()).show(getSupportFragmentManager(), null));
        ((TextView) findViewById(R.id.text_item_code)).setText(produto.getCODPROD());

        quantidadeEdit = findViewById(R.id.edit_quantidade);
        descontoEdit = findViewById(R.id.edit_desconto);
        acrescimoEdit = findViewById(R.id.edit_acrescimo);
        precoText = findViewById(R.id.text_price);
        totalText = findViewById(R.id.text_total);
        mangaText = findViewById(R.id.text_manga);
        operacaoText = findViewById(R.id.text_operacao);
        gradeText = findViewById(R.id.text_grade);
        campanhaText = findViewById(R.id.text_campanha);

        descontoEdit.setEnabled(!Boolean.TRUE.equals(App.getEmpresa().isPDA_NAODARDESCONTO()));
        findViewById(R.id.layout_acrescimo).setVisibility(App.getVendedor().isACRESPERMITE() ? View.VISIBLE : View.GONE);
        gradeText.setVisibility(produto.isPOSSUIGRADE() ? View.VISIBLE : View.GONE);
        gradeText.setOnClickListener(this::onGradeClick);
        operacaoText.setOnClickListener(this::onOperacaoClick);
        precoText.setOnClickListener(this::onPrecoClick);
        findViewById(R.id.button_summary).setOnClickListener(this::onSummaryClick);
        findViewById(R.id.button_confirm).setOnClickListener(v -> confirmar());

        if (itemEditado != null) {
            quantidadeEdit.setText(FormatUtils.formatCurrency(itemEditado.getQuantidade()));
            descontoEdit.setText(FormatUtils.formatCurrency(itemEditado.getDescontoDado()));
            acrescimoEdit.setText(FormatUtils.formatCurrency(itemEditado.getAcrescimo()));
            alterouPreco = itemEditado.isAlterouPreco();
            precoAlterado = itemEditado.getPrecoAlterado();
            campanha = itemEditado.getCondicao();
            TBPDTGRADE grade = itemEditado.getGrade();
            if (grade != null)
                setGrade(grade);
        } else {
            quantidadeEdit.setText(FormatUtils.formatCurrency(produto.getQTDMIN() > 0 ? produto.getQTDMIN() : 1));
        }

        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateTotals();
            }
        };
        quantidadeEdit.addTextChangedListener(watcher);
        descontoEdit.addTextChangedListener(watcher);
        acrescimoEdit.addTextChangedListener(watcher);

        ExpandableListView campanhasList = findViewById(R.id.list_campanhas);
        campanhasAdapter = new CampaignExpandableAdapter(getLayoutInflater(), confirmedItems, this::onConditionSelected, campanhas, condicoes);
        campanhasList.setAdapter(campanhasAdapter);
        campanhasList.setOnGroupClickListener((parent, v, groupPosition, id) -> {
            selectCampanha(campanhasAdapter.getGroup(groupPosition));
            return true;
        });

        showOperacao();
        showCampanha();
        updateTotals();
    }

    /**
     * The edited item's operation; a new item (itemEditado null, as the lines repeated from the
     * client's history) takes the first that generates financials (a sale), else the first.
     */
    public static TBOPEFIS chooseOperacao(List<TBOPEFIS> operacoes, ConfirmedItem itemEditado) throws SQLException {
        TBOPEFIS operacao = null;
        for (TBOPEFIS o : operacoes) {
            if (itemEditado != null ? o.getOPERACAOID() == itemEditado.getOperacaoId()
                    : operacao == null && FiscalOperationDetailDao.getInstance().generatesFinance(o.getOPERACAOID()))
                operacao = o;
        }
        return operacao == null && !operacoes.isEmpty() ? operacoes.get(0) : operacao;
    }

    private double getQuantidade() {
        return FormatUtils.parseDoubleOr(quantidadeEdit.getText().toString(), 0.0);
    }

    private double getDesconto() {
        return FormatUtils.parseDoubleOr(descontoEdit.getText().toString(), 0.0);
    }

    private double getAcrescimo() {
        return FormatUtils.parseDoubleOr(acrescimoEdit.getText().toString(), 0.0);
    }

    private void updateTotals() {
        double unitario = PriceCalculator.getUnitPrice(cliente, produto, tabelaPreco, getDesconto(), getAcrescimo(), alterouPreco, precoAlterado);
        precoText.setText(getString(R.string.text_view_unit_value_curr, FormatUtils.formatUnitValue(unitario)));
        double total = PriceCalculator.getPriceWithIpi(produto, tabelaPreco, cliente, getQuantidade(), getDesconto(), getAcrescimo(), alterouPreco, precoAlterado);
        totalText.setText(getString(R.string.order_total_format, FormatUtils.formatCurrency(total)));
        // The seller's manga as it would stand with this item.
        mangaText.setText(getString(R.string.text_view_unit_value_curr, FormatUtils.formatCurrency(totalManga + buildItem().getMangaItem())));
    }

    /**
     * The item as the screen stands, with its manga worked out by PriceCalculator.
     */
    private ConfirmedItem buildItem() {
        ConfirmedItem item = newItem(cliente, tabelaPreco, operacao, produto, getQuantidade(), getDesconto());
        item.setAcrescimo(getAcrescimo());
        item.setAlterouPreco(alterouPreco);
        item.setPrecoAlterado(precoAlterado);
        item.setGradeId(gradeId);
        if (campanha != null) {
            item.setCondicaoId(campanha.getPRODCAMPAID());
            try {
                item.setCondicaoTemAmarracao(CampaignItemDao.getInstance().hasItems(campanha));
            } catch (SQLException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
        if (itemEditado != null)
            item.setNumItemCampAma(itemEditado.getNumItemCampAma());
        return setManga(cliente, item);
    }

    /**
     * Works out the item's manga (the discount beyond the limit) and the company's share of it.
     */
    public static ConfirmedItem setManga(TBCLI cliente, ConfirmedItem item) {
        item.setMangaItem(PriceCalculator.itemDiscountValue(cliente, item));
        item.setMangaEmpresa(PriceCalculator.itemMarginPortion(cliente, item));
        return item;
    }

    public static ConfirmedItem newItem(TBCLI cliente, TBVEN_TP tabelaPreco, TBOPEFIS operacao, TBPDT p, double quantidade, double desconto) {
        ConfirmedItem item = new ConfirmedItem();
        item.setCodProd(p.getCODPROD());
        item.setDscProdResumido(p.getDSCPRODRESUMIDO());
        item.setQuantidade(quantidade);
        // In the product's unit (LastOrdersCheckItemsActivity puts the past line's unit instead).
        item.setItemQuantPed(quantidade);
        item.setUnidadeId(p.getUNIDADEID());
        item.setFatorConversao(1);
        item.setFatorConversaoOpe("*");
        item.setDescontoDado(desconto);
        item.setTipoManga(PriceCalculator.getMangaMode(cliente));
        if (operacao != null) {
            item.setOperacaoId(operacao.getOPERACAOID());
            item.setDscOperacao(operacao.getDSCOPERACAO());
        }
        if (tabelaPreco != null) {
            item.setTabelaUnegId(tabelaPreco.getUNEGID());
            item.setTabelaTabelaId(tabelaPreco.getTABELAID());
        }
        return item;
    }

    /**
     * Puts the item in place of the line with old's product, grade and tie (or at the end).
     */
    private void putItem(ConfirmedItem item, ConfirmedItem old) {
        for (int i = 0; old != null && i < confirmedItems.size(); i++) {
            ConfirmedItem line = (ConfirmedItem) confirmedItems.get(i);
            if (line.getCodProd().equals(old.getCodProd()) && TextUtils.equals(line.getGradeId(), old.getGradeId())
                    && line.getNumItemCampAma() == old.getNumItemCampAma()) {
                confirmedItems.set(i, item);
                return;
            }
        }
        confirmedItems.add(item);
    }

    private void confirmar() {
        KeyboardUtils.hideKeyboard(this);

        if (TextUtils.isEmpty(quantidadeEdit.getText().toString().trim())) {
            quantidadeEdit.requestFocus();
            DialogHelper.showMessageRes(this, R.string.quantidade_obrigatorio, false);
            return;
        }

        double quantidade = getQuantidade();
        if (quantidade <= 0) {
            quantidadeEdit.requestFocus();
            DialogHelper.showMessageRes(this, R.string.quantidade_deve_ser_maior_que_zero, false);
            return;
        }

        // Compared in thousandths, as the scrap screen does: QTDMIN 0.5 takes 3, QTDMIN 0.4 does not.
        if (produto.getQTDMIN() > 0 && Math.round(quantidade * 1000) % Math.round(produto.getQTDMIN() * 1000) != 0) {
            quantidadeEdit.requestFocus();
            DialogHelper.showMessage(this, getString(R.string.quantidade_multipla_minima, produto.getDSCPRODRESUMIDO()), false);
            return;
        }

        if (campanha != null && quantidade < campanha.getQUANTIDADE()) {
            quantidadeEdit.requestFocus();
            DialogHelper.showMessage(this, getString(R.string.quantidade_minima_campanha, FormatUtils.formatCurrency(campanha.getQUANTIDADE())), false);
            return;
        }

        if (!PriceCalculator.isDiscountWithinLimit(cliente, produto, campanha, getDesconto())) {
            descontoEdit.requestFocus();
            DialogHelper.showMessage(this, getString(R.string.desconto_acima_limite, FormatUtils.formatCurrency(PriceCalculator.getDiscountLimit(cliente, produto, campanha))), false);
            return;
        }

        if (getAcrescimo() > App.getVendedor().getACRESVALMAX()) {
            acrescimoEdit.requestFocus();
            DialogHelper.showMessage(this, getString(R.string.acrescimo_acima_limite, FormatUtils.formatCurrency(App.getVendedor().getACRESVALMAX())), false);
            return;
        }

        ConfirmedItem item = buildItem();
        putItem(item, itemEditado);

        ItemSelectedReceiver.broadcastSelection(confirmedItems);
        finish();
    }

    /**
     * Campaigns are chosen by tapping them; tapping the chosen one again leaves the item without
     * a campaign. The quantity is raised to the campaign's minimum.
     */
    private void selectCampanha(TBPDTCAM c) {
        campanha = campanha != null && campanha.getPRODCAMPAID() == c.getPRODCAMPAID() ? null : c;
        if (campanha != null && getQuantidade() < campanha.getQUANTIDADE())
            quantidadeEdit.setText(FormatUtils.formatCurrency(campanha.getQUANTIDADE()));
        showCampanha();
        updateTotals();
    }

    private void showCampanha() {
        campanhaText.setText(campanha == null ? getString(R.string.not_selected) : getString(R.string.lbl_campanha, String.valueOf(campanha.getIDCAMPANHA())));
    }

    /**
     * The tie product joins the order with the condition's quantity and discount under this
     * campaign, which is also chosen for this item.
     */
    private void onConditionSelected(TBPDTCAM c, TBPDTCAMAMA condition) {
        TBPDT tie;
        try {
            tie = ProdutoDao.getInstance().queryForId(condition.getCODPROD());
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            tie = null;
        }
        if (tie == null) {
            DialogHelper.showMessage(this, getString(R.string.app_error_produto_id, condition.getCODPROD()), false);
            return;
        }

        ConfirmedItem item = newItem(cliente, tabelaPreco, operacao, tie, condition.getQUANTIDADE(), condition.getDESCONTO());
        item.setCondicaoId(c.getPRODCAMPAID());
        item.setNumItemCampAma(condition.getNUMITEM());
        putItem(item, item);

        if (campanha == null || campanha.getPRODCAMPAID() != c.getPRODCAMPAID())
            selectCampanha(c);
        campanhasAdapter.notifyDataSetChanged();
    }

    private void showOperacao() {
        operacaoText.setText(operacao == null ? getString(R.string.not_selected) : operacao.getDSCOPERACAO());
    }

    private void onOperacaoClick(View view) {
        String[] nomes = new String[operacoes.size()];
        for (int i = 0; i < operacoes.size(); i++) {
            nomes[i] = operacoes.get(i).getDSCOPERACAO();
        }
        new AlertDialog.Builder(this).setItems(nomes, (dialog, which) -> {
            operacao = operacoes.get(which);
            showOperacao();
            updateTotals();
        }).show();
    }

    private void onPrecoClick(View view) {
        double unitario = PriceCalculator.getUnitPrice(cliente, produto, tabelaPreco, getDesconto(), getAcrescimo(), alterouPreco, precoAlterado);
        new PriceInputDialog(this, cliente, produto).setInitialPrice(unitario).setListener(price -> {
            alterouPreco = true;
            precoAlterado = price;
            updateTotals();
        }).show();
    }

    private void onSummaryClick(View view) {
        double quantidade = getQuantidade();
        double unitario = PriceCalculator.getUnitPrice(cliente, produto, tabelaPreco, getDesconto(), getAcrescimo(), alterouPreco, precoAlterado);
        double unitarioComImposto = PriceCalculator.getTotalUnitPrice(cliente, produto, tabelaPreco, operacao, getDesconto(), getAcrescimo(), alterouPreco, precoAlterado);
        double total = PriceCalculator.calcLinePrice(cliente, produto, tabelaPreco, quantidade, getDesconto(), getAcrescimo(), alterouPreco, precoAlterado);
        double totalComImposto = PriceCalculator.calcOperationLinePrice(cliente, produto, tabelaPreco, operacao, quantidade, getDesconto(), getAcrescimo(), alterouPreco, precoAlterado);
        double percImposto = total > 0 ? (totalComImposto - total) / total * 100 : 0;
        PriceSummaryDialog.newInstance(FormatUtils.formatUnitValue(unitario), FormatUtils.formatUnitValue(unitarioComImposto),
                FormatUtils.formatCurrency(total), FormatUtils.formatCurrency(totalComImposto), FormatUtils.formatCurrency(percImposto))
                .show(getSupportFragmentManager(), null);
    }

    private void onGradeClick(View view) {
        Intent intent = new Intent(this, SelectGradeActivity.class);
        intent.putExtra("KEY_PRODUTO_CODPROD", produto.getCODPROD());
        startActivityForResult(intent, REQUEST_CODE_GRADE);
    }

    private void setGrade(TBPDTGRADE grade) {
        gradeId = grade.getID();
        gradeText.setText(grade.getDSCSKU());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_GRADE && resultCode == RESULT_OK && data != null) {
            try {
                TBPDTGRADE grade = ProductGradeDao.getInstance().queryForId(data.getStringExtra("KEY_GRADE_ID"));
                if (grade != null)
                    setGrade(grade);
            } catch (SQLException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }
}
