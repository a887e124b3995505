/*
 * Lets the user find a product for a warranty by paging through a product list filtered by one
 * mode at a time: free text (item, active ingredient, supplier), a numeric code, or a group and
 * subgroup picked from dialogs. Each mode keeps its value in valoresFiltro at the enum's index.
 * Text watchers on the search field and the subgroup label restart paging, and carregarItens packs
 * the page number and every value into one string for the adapter's filter. onScroll moves to the
 * next page as the list nears its end. Tapping a product opens the confirmation screen, and an OK
 * result from it is passed back and this screen closes.
 */
package com.lorrevio.erp.ui.garantia;

import app.dao.ClienteDao;
import app.dao.ProductFamilyDao;
import app.dao.ProductLineDao;
import app.dao.ProdutoDao;

import app.adapter.ProdutoAdapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.lorrevio.erp.App;
import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.TBCLI;
import com.lorrevio.erp.db.model.TBPDT;
import com.lorrevio.erp.db.model.TBPDTFAM;
import com.lorrevio.erp.db.model.TBPDTLIN;
import com.lorrevio.erp.enums.FiltroItemGarantia;

import app.pricing.AppPrefs;

import app.util.AppLogger;
import app.util.DialogHelper;
import app.util.FormatUtils;
import app.util.KeyboardUtils;
import app.util.StoragePaths;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Registered as the list's own scroll listener in onCreate, so onScroll drives page loading.
 */
public class SelecionarItemGarantiaActivity extends AppCompatActivity implements AbsListView.OnScrollListener {

    private EditText campoPesquisa;
    private TextView tvGrupo;
    private TextView tvSubgrupo;
    /**
     * One slot per FiltroItemGarantia value, indexed by getIndex(); a null slot means no value for
     * that mode, such as "all" for group or subgroup.
     */
    private String[] valoresFiltro;
    /**
     * Product families for the current company, loaded lazily by aplicarFiltro in GRUPO or
     * SUBGRUPO mode; it stays null until then, and handlerSelectGrupo then reports no records.
     */
    private List grupos;
    /**
     * Built once from grupos on the first group tap and reused afterwards, so later changes to
     * grupos are not reflected in its entries.
     */
    private AlertDialog dialogGrupo;
    private ProdutoAdapter adapter;
    /**
     * Product count from countNonScrap; onScroll pages only while the adapter holds fewer rows
     * than this, so 0 after a database error disables paging.
     */
    private int totalRegistros;
    private int pagina;
    /**
     * Row count seen when the last page was counted as arrived; onScroll compares totalItemCount
     * against it to detect new rows.
     */
    private int ultimoTotal;
    /**
     * True from the moment a page is requested until onScroll sees more rows than ultimoTotal,
     * which blocks duplicate requests.
     */
    private boolean paginaCarregada;
    private FiltroItemGarantia filtro;
    private boolean filtrosCarregados;
    /**
     * Items already chosen by the caller, received in onCreate and forwarded unchanged to the
     * confirmation screen.
     */
    private final ArrayList itensSelecionados = new ArrayList();
    /**
     * Product lines of the selected group, refetched on every subgroup tap and cleared whenever
     * the filter mode changes.
     */
    private List subgrupos;

    /** Reinicia paginação e dispara nova busca. */
    private void reiniciarPaginacao() {
        // Both counters must go back to 0 together, otherwise onScroll would compare new results
        // against the old row total.
        pagina = 0;
        ultimoTotal = 0;
        carregarItens();
    }

    private void onFiltroEscolhido(String[] nomes, DialogInterface dialog, int which) {
        aplicarFiltro(FiltroItemGarantia.fromName(nomes[which]));
    }

    private void onGrupoEscolhido(DialogInterface dialog, int which) {
        // Index 0 is the "all" entry the dialog prepends, so real families start at 1 and map to
        // grupos at which - 1.
        if (which <= 0) {
            valoresFiltro[FiltroItemGarantia.GRUPO.getIndex()] = null;
            tvGrupo.setText(getString(R.string.label_spinner_todos));
        } else {
            TBPDTFAM tbpdtfam = (TBPDTFAM) grupos.get(which - 1);
            valoresFiltro[FiltroItemGarantia.GRUPO.getIndex()] = String.valueOf(tbpdtfam.getPRODUTOFAMILIAID());
            tvGrupo.setText(tbpdtfam.getDSCPRODFAM());
        }
        // A new group invalidates the subgroup. Resetting the subgroup label also fires its text
        // watcher, which is what reloads the list after a group choice, since tvGrupo has no
        // watcher.
        valoresFiltro[FiltroItemGarantia.SUBGRUPO.getIndex()] = null;
        tvSubgrupo.setText(R.string.label_spinner_todos_subgrupo);
    }

    private void onSubgrupoEscolhido(DialogInterface dialog, int which) {
        // Same offset as groups: entry 0 is "all subgroups", and entry 3 maps to subgrupos index
        // 2. The label change fires the reload.
        if (which <= 0) {
            valoresFiltro[FiltroItemGarantia.SUBGRUPO.getIndex()] = null;
            tvSubgrupo.setText(getString(R.string.label_spinner_todos_subgrupo));
        } else {
            TBPDTLIN tbpdtlin = (TBPDTLIN) subgrupos.get(which - 1);
            valoresFiltro[FiltroItemGarantia.SUBGRUPO.getIndex()] = String.valueOf(tbpdtlin.getPRODUTOLINHAID());
            tvSubgrupo.setText(tbpdtlin.getDSCPRODLIN());
        }
    }

    private void onItemSelecionado(AdapterView parent, View view, int position, long id) {
        TBPDT produto = (TBPDT) parent.getItemAtPosition(position);
        abrirConfirmacao(produto);
    }

    private void abrirConfirmacao(TBPDT produto) {
        Intent intent = new Intent(this, ConfirmarItemGarantiaActivity.class);
        intent.putExtra("KEY_PRODUTO_CODPROD", produto.getCODPROD());
        intent.putParcelableArrayListExtra("KEY_ITENS_SELECIONADOS", itensSelecionados);
        // Request code 115 must match the case in onActivityResult for the result to be forwarded.
        startActivityForResult(intent, 115);
    }

    private void carregarItens() {
        // Marks a page as requested; onScroll clears it only once the row count grows.
        paginaCarregada = true;
        StringBuffer buffer = new StringBuffer();

        buffer.append(pagina);
        buffer.append(StoragePaths.groupSeparator);
        for (String valor : valoresFiltro) {
            buffer.append(valor);
            buffer.append(StoragePaths.recordSeparator);
        }
        AppLogger.logError(buffer.toString());

        // Runs asynchronously through the adapter's Filter; results arrive later and are seen by
        // onScroll as a larger totalItemCount.
        adapter.getFilter().filter(buffer);
    }

    private void aplicarFiltro(FiltroItemGarantia f) {
        this.filtro = f;

        // While filtrosCarregados is false, each mode change starts with a fresh all-null value
        // array, so values typed in another mode are dropped.
        if (!filtrosCarregados) {
            valoresFiltro = new String[FiltroItemGarantia.values().length];
        }
        TextView tvFiltro = (TextView) findViewById(R.id.tvFiltro);
        tvFiltro.setText(filtro.getName());

        adapter.clear();

        // Clearing the text fires the search field's watcher, which stores an empty value for the
        // new mode and restarts paging. That is why adapter must already exist when this method
        // first runs.
        campoPesquisa.setText(null);
        tvGrupo.setText(R.string.label_spinner_todos);
        tvGrupo.setVisibility(View.GONE);

        tvSubgrupo.setText(R.string.label_spinner_todos_subgrupo);
        tvSubgrupo.setVisibility(View.GONE);

        subgrupos = null;

        switch (filtro) {
            case ITEM:
                campoPesquisa.setText(valoresFiltro[FiltroItemGarantia.ITEM.getIndex()]);

            case PRINCIPIO_ATIVO:
                campoPesquisa.setText(valoresFiltro[FiltroItemGarantia.PRINCIPIO_ATIVO.getIndex()]);

            case FORNECEDOR:
                campoPesquisa.setText(valoresFiltro[FiltroItemGarantia.FORNECEDOR.getIndex()]);

            // Text-based modes show the search field with a plain text keyboard and hide the group
            // labels.
            default:
                campoPesquisa.setVisibility(View.VISIBLE);
                campoPesquisa.setInputType(InputType.TYPE_CLASS_TEXT);
                tvGrupo.setVisibility(View.GONE);
                tvSubgrupo.setVisibility(View.GONE);
                KeyboardUtils.showKeyboard(this, campoPesquisa);
                break;

            // Code searches use a numeric keyboard; otherwise this matches the text modes.
            case CODIGO:
                campoPesquisa.setText(valoresFiltro[FiltroItemGarantia.CODIGO.getIndex()]);
                campoPesquisa.setVisibility(View.VISIBLE);
                campoPesquisa.setInputType(InputType.TYPE_CLASS_NUMBER);
                tvGrupo.setVisibility(View.GONE);
                tvSubgrupo.setVisibility(View.GONE);
                KeyboardUtils.showKeyboard(this, campoPesquisa);
                break;

            case GRUPO: {
                KeyboardUtils.hideKeyboard(this);
                campoPesquisa.setVisibility(View.GONE);
                tvGrupo.setVisibility(View.VISIBLE);
                tvSubgrupo.setVisibility(View.GONE);

                TBPDTFAM pf = null;

                // Families are loaded only once per activity. A database error leaves grupos null,
                // which handlerSelectGrupo treats as no records.
                if (grupos == null) {
                    try {
                        grupos = ProductFamilyDao.getInstance().findFamilies(App.getEmpresaAtual());
                    } catch (SQLException ex) {
                        AppLogger.logException("Erro ao acessar BD!", ex);
                    }
                }

                // Restores the label for a group id already held in valoresFiltro; if no family is
                // found, the label keeps "all".
                try {
                    long id = FormatUtils.parseLong(valoresFiltro[FiltroItemGarantia.GRUPO.getIndex()]);
                    pf = (TBPDTFAM) ProductFamilyDao.getInstance().queryForId(id);
                } catch (SQLException e) {
                    AppLogger.logException("Erro ao acessar BD!", e);
                }

                if (pf != null)
                    tvGrupo.setText(pf.getDSCPRODFAM());
            }
            break;

            case SUBGRUPO: {
                KeyboardUtils.hideKeyboard(this);
                campoPesquisa.setVisibility(View.GONE);

                tvGrupo.setVisibility(View.VISIBLE);
                tvSubgrupo.setVisibility(View.VISIBLE);

                if (grupos == null) {
                    try {
                        grupos = ProductFamilyDao.getInstance().findFamilies(App.getEmpresaAtual());
                    } catch (SQLException ex) {
                        AppLogger.logException("Erro ao acessar BD!", ex);
                    }
                }

                TBPDTFAM pf = null;

                try {
                    long id = FormatUtils.parseLong(valoresFiltro[FiltroItemGarantia.GRUPO.getIndex()]);
                    pf = (TBPDTFAM) ProductFamilyDao.getInstance().queryForId(id);
                } catch (SQLException e) {
                    AppLogger.logException("Erro ao acessar BD!", e);
                }

                // Without a resolvable group, the subgroup label is not restored and keeps "all
                // subgroups".
                if (pf != null) {
                    tvGrupo.setText(pf.getDSCPRODFAM());
                } else {
                    break;
                }

                TBPDTLIN pl = null;

                // Restores the subgroup label. Setting it fires the subgroup watcher and reloads
                // the list.
                try {
                    long id = FormatUtils.parseLong(valoresFiltro[FiltroItemGarantia.SUBGRUPO.getIndex()]);
                    pl = (TBPDTLIN) ProductLineDao.getInstance().queryForId(id);
                } catch (SQLException e) {
                    AppLogger.logException("Erro ao acessar BD!", e);
                }

                if (pl != null) {
                    tvSubgrupo.setText(pl.getDSCPRODLIN());
                }
            }
            break;
        }

        //SALVANDO O FILTRO ATUAL
        if (filtro != AppPrefs.getInstance().getFiltroItemGarantia())
            AppPrefs.getInstance().setFiltroItemGarantia(filtro);
    }

    /**
     * Click handler, presumably bound from the layout; it lists every filter name and maps the
     * tapped name back to its enum.
     */
    public void handleFiltroSelecionado(View view) {

        if (isFinishing())
            return;

        final String[] nomes = FiltroItemGarantia.getNames();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.label_filtro)
                .setItems(nomes, (dialog, which) -> onFiltroEscolhido(nomes, dialog, which));
        builder.show();
    }

    public void handlerSelectGrupo(View view) {

        if (isFinishing())
            return;

        KeyboardUtils.hideKeyboard(this);

        // Groups exist only after GRUPO or SUBGRUPO mode loaded them; an empty or failed load
        // shows a message instead of an empty dialog.
        if (grupos == null || grupos.isEmpty()) {
            DialogHelper.showMessageRes(this, R.string.text_mnsg_no_registers_found, false);
            return;
        }

        if (dialogGrupo == null) {
            // One extra slot for the leading "all" entry: 3 families give 4 names, with family i
            // at name i + 1.
            String[] nomes = new String[grupos.size() + 1];
            nomes[0] = getString(R.string.label_spinner_todos);
            for (int i = 1; i <= grupos.size(); i++) {
                nomes[i] = ((TBPDTFAM) grupos.get(i - 1)).getDSCPRODFAM();
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.label_grupo)
                    .setItems(nomes, (dialog, which) -> onGrupoEscolhido(dialog, which));
            dialogGrupo = builder.create();
        }
        dialogGrupo.show();
    }

    public void handlerSelectSubgrupo(View view) {

        if (isFinishing())
            return;

        KeyboardUtils.hideKeyboard(this);

        // A subgroup list needs a parent family, so the user must pick a group first.
        if (valoresFiltro[FiltroItemGarantia.GRUPO.getIndex()] == null) {
            DialogHelper.showMessageRes(this, R.string.text_msg_grupo_nao_selecionado, false);
            return;
        }

        long id = Long.parseLong(valoresFiltro[FiltroItemGarantia.GRUPO.getIndex()]);

        // Lines are queried on each tap, so a group change always yields that group's lines. An
        // SQL error is treated as no lines found.
        try {
            subgrupos = ProductLineDao.getInstance().findLines(App.getEmpresaAtual(), id);
        } catch (SQLException e) {
            subgrupos = null;
        }

        if (subgrupos == null || subgrupos.isEmpty()) {
            DialogHelper.showMessageRes(this, R.string.text_msg_subgrupo_nao_encontrado, false);
            return;
        }

        String[] nomes = new String[subgrupos.size() + 1];
        nomes[0] = getString(R.string.label_spinner_todos_subgrupo);
        for (int i = 1; i <= subgrupos.size(); i++) {
            nomes[i] = ((TBPDTLIN) subgrupos.get(i - 1)).getDSCPRODLIN();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.label_subgrupo)
                .setItems(nomes, (dialog, which) -> onSubgrupoEscolhido(dialog, which));
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent returnIntent) {
        super.onActivityResult(requestCode, resultCode, returnIntent);

        switch (requestCode) {
            case 115:
                // Only a confirmed item ends this screen, and the confirmation's result intent
                // goes unchanged to the caller. A cancel keeps the user here to pick again.
                if (resultCode == AppCompatActivity.RESULT_OK) {
                    setResult(resultCode, returnIntent);
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selecionar_item_garantia);

        // The array must exist before the watchers below can fire, since they write into it.
        valoresFiltro = new String[FiltroItemGarantia.values().length];
        filtrosCarregados = false;

        Intent intent = getIntent();

        TBCLI cliente;
        try {
            // Id 0 is used when no client extra is sent. The client found, or null, is handed to
            // the adapter.
            long id = intent.getLongExtra("KEY_CLIENTE_ID", 0);
            cliente = (TBCLI) ClienteDao.getInstance().queryForId(id);
        } catch (SQLException e) {
            AppLogger.logException("Erro ao acessar BD.", e);
            cliente = null;
        }

        ArrayList itens = intent.getParcelableArrayListExtra("KEY_ITENS_SELECIONADOS");
        itensSelecionados.clear();
        if (itens != null) {
            itensSelecionados.addAll(itens);
        }

        campoPesquisa = (EditText) this.findViewById(R.id.campo_pesquisa);
        campoPesquisa.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // Only text modes store the field's text; GRUPO and SUBGRUPO still restart paging
                // with their current slots.
                switch (filtro) {
                    case CODIGO:
                        valoresFiltro[FiltroItemGarantia.CODIGO.getIndex()] =
                                campoPesquisa.getText().toString();
                        break;
                    case PRINCIPIO_ATIVO:
                        valoresFiltro[FiltroItemGarantia.PRINCIPIO_ATIVO.getIndex()] =
                                campoPesquisa.getText().toString();
                        break;
                    case FORNECEDOR:
                        valoresFiltro[FiltroItemGarantia.FORNECEDOR.getIndex()] =
                                campoPesquisa.getText().toString();
                        break;
                    case ITEM:
                        valoresFiltro[FiltroItemGarantia.ITEM.getIndex()] =
                                campoPesquisa.getText().toString();
                        break;
                }
                reiniciarPaginacao();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        tvGrupo = (TextView) this.findViewById(R.id.tvGrupo);
        tvGrupo.setVisibility(View.GONE);

        tvSubgrupo = (TextView) this.findViewById(R.id.tvSubgrupo);
        tvSubgrupo.setVisibility(View.GONE);
        // Every subgroup label change, including resets done by group selection and aplicarFiltro,
        // reloads the list from page 0.
        tvSubgrupo.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                reiniciarPaginacao();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        //PAGINAÇÃO
        try {
            totalRegistros = ProdutoDao.getInstance().countNonScrap();
        } catch (SQLException e) {
            totalRegistros = 0;
        }
        pagina = 0;
        ultimoTotal = 0;
        // Starts in the "requested" state, so the first rows delivered by aplicarFiltro's reload
        // are counted as page 0 arriving.
        paginaCarregada = true;

        ListView listView = (ListView) this.findViewById(R.id.lvItens);
        adapter = new ProdutoAdapter(getBaseContext(), cliente);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);

        listView.setOnItemClickListener((parent, view, position, id) -> onItemSelecionado(parent, view, position, id));

        // Must run after adapter and watchers are set up: it sets texts that fire the watchers,
        // which call carregarItens on the adapter.
        aplicarFiltro(AppPrefs.getInstance().getFiltroItemGarantia());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_selecionar_item_garantia, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_close) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Stops paging once the adapter holds at least totalRegistros rows.
        if (adapter != null && adapter.getCount() < totalRegistros) {

            if (paginaCarregada) {
                // When more rows than last seen have arrived, the pending page counts as delivered
                // and the next page number is prepared. With no new rows, the method waits.
                if (totalItemCount > ultimoTotal) {
                    paginaCarregada = false;
                    ultimoTotal = totalItemCount;
                    pagina++;
                } else {
                    return;
                }
            }

            // Loads when the last row is within three rows of view: with 20 rows and 10 visible,
            // scrolling to first row 7 gives 10 <= 10 and requests the next page.
            if ((totalItemCount - visibleItemCount) <= (firstVisibleItem + 3)
                    && !paginaCarregada) {
                carregarItens();
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Any change of scroll state dismisses the keyboard so it does not cover the list.
        KeyboardUtils.hideKeyboard(this);
    }
}
