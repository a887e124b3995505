/*
 * Lists scrap products page by page and lets the user narrow the list by one filter mode at a
 * time, with the chosen mode kept in AppPrefs. Each mode has a slot in filterValues. Typed text,
 * the group and subgroup dialogs and subgroup label changes write those slots and call
 * resetSearch, which clears the adapter and has reloadList encode the page number and slots into
 * one filter string for ProductAdapter. Scrolling near the end requests the next page until the
 * adapter holds totalCount items. Tapping a product opens ConfirmarSucataPendenteActivity with
 * request code 114. Its OK result replaces the confirmed list, is passed on as this screen's
 * result, and refreshes the list and total.
 */
package com.lorrevio.erp.ui.sucata.pendente;

import app.dao.ProductFamilyDao;
import app.dao.ProductLineDao;
import app.dao.ProdutoDao;

import android.app.Activity;
import android.content.Context;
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

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.lorrevio.erp.App;
import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.TBPDT;
import com.lorrevio.erp.db.model.TBPDTFAM;
import com.lorrevio.erp.db.model.TBPDTLIN;
import com.lorrevio.erp.db.model.TBSUC;
import com.lorrevio.erp.db.model.TBSUC_DET;
import com.lorrevio.erp.enums.FiltroSucata;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.adapter2.ProductAdapter;
import app.pricing.AppPrefs;

import app.util.AppLogger;
import app.util.DialogHelper;
import app.util.FormatUtils;
import app.util.KeyboardUtils;
import app.util.StoragePaths;

/*
 * Lists the scrap products, filtered by code, name, group or subgroup, and opens the confirmation of the chosen one.
 */
public class SelecionarSucataPendenteActivity extends AppCompatActivity implements AbsListView.OnScrollListener
{
    private TextView familyLabel;
    private TextView lineLabel;
    /**
     * Active filter mode; afterTextChanged switches on it to decide which slot receives the typed
     * text.
     */
    private FiltroSucata currentFiltro;
    /**
     * One slot per FiltroSucata value, indexed by getIndex(); the group and subgroup slots hold
     * ids as text, and null means no selection.
     */
    private String[] filterValues;
    /**
     * Families loaded by applyFiltro for the group and subgroup modes and reused by the group
     * dialog.
     */
    private List families;
    /**
     * Subgroups of the selected family, reloaded each time the subgroup dialog opens.
     */
    private List lines;
    /**
     * Group dialog built on first use and reused afterwards, so its entries reflect the families
     * as they were then.
     */
    private AlertDialog filterDialog;
    private TBSUC sucata;
    private ProductAdapter listAdapter;
    /**
     * Confirmed details received from the caller, replaced by the list returned from each
     * confirmation.
     */
    private ArrayList confirmedSucatas;
    private EditText filterInput;
    private TextView totalLabel;
    /**
     * Page number written into the filter string; it starts at 0 and advances in onScroll.
     */
    private int page;
    /**
     * Item count recorded when the last requested page arrived; a larger totalItemCount means a
     * new page has come in.
     */
    private int lastPage;
    /**
     * Number of scrap products from countScrap, or 0 when the query fails, in which case onScroll
     * never requests more pages.
     */
    private int totalCount;
    /**
     * True from a page request until onScroll sees the list grow, so the next page is not
     * requested twice.
     */
    private boolean loading;
    /**
     * Stays false in this class, so applyFiltro gives every filter change a fresh, all-null
     * filterValues array.
     */
    private boolean filtersLoaded;

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.activity_sucata_selecionar);
        this.filterValues = new String[FiltroSucata.values().length];
        this.filtersLoaded = false;
        final Intent intent = getIntent();
        this.sucata = intent.getParcelableExtra("KEY_SUCATA");
        this.confirmedSucatas = intent.getParcelableArrayListExtra("KEY_SUCATAS_CONFIRMADAS");
        this.filterInput = (EditText) findViewById(R.id.input_filtro);
        this.filterInput.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Only the code and name modes take text from this field; in other modes the text
                // is ignored but the search is still reset, and applyFiltro's setText calls also
                // pass through here.
                switch (SelecionarSucataPendenteActivity.this.currentFiltro)
                {
                    case CODIGO:
                        SelecionarSucataPendenteActivity.this.filterValues[FiltroSucata.CODIGO.getIndex()] =
                                SelecionarSucataPendenteActivity.this.filterInput.getText().toString();
                        break;
                    case SUCATA:
                        SelecionarSucataPendenteActivity.this.filterValues[FiltroSucata.SUCATA.getIndex()] =
                                SelecionarSucataPendenteActivity.this.filterInput.getText().toString();
                        break;
                }
                resetSearch();
            }
        });
        this.familyLabel = (TextView) findViewById(R.id.label_filtro_grupo);
        this.familyLabel.setVisibility(View.GONE);
        this.lineLabel = (TextView) findViewById(R.id.label_filtro_subgrupo);
        this.lineLabel.setVisibility(View.GONE);
        // The dialogs and applyFiltro rewrite this label, and TextView.setText notifies watchers
        // on each call, so any group or subgroup choice restarts the search here; the group label
        // has no watcher of its own.
        this.lineLabel.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                resetSearch();
            }
        });

        try
        {
            this.totalCount = ProdutoDao.getInstance().countScrap();
        }
        catch (SQLException sqlex)
        {
            this.totalCount = 0;
        }
        // loading starts true so the first onScroll that sees items treats them as the arrival of
        // page 0 and moves on to page 1.
        this.page = 0;
        this.lastPage = 0;
        this.loading = true;

        final ListView listView = (ListView) findViewById(R.id.list);
        this.listAdapter = new ProductAdapter(getBaseContext(), this.sucata.getCLIENTEID());
        listView.setAdapter(this.listAdapter);
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id)
            {
                final TBPDT item = (TBPDT) parent.getItemAtPosition(position);
                // The tapped product is passed on by code only; the confirmation screen loads it
                // again from the database.
                SelecionarSucataPendenteActivity.this.openConfirmation(item);
            }
        });

        // Restores the last filter mode from AppPrefs; this also clears the list and starts the
        // first search through the text watcher.
        applyFiltro(AppPrefs.getInstance().getFiltroSucata());
        setupActionBar();
    }

    private void setupActionBar()
    {
        ActionBar actionbar = getSupportActionBar();
        if (actionbar != null)
        {
            actionbar.setDisplayShowTitleEnabled(false);
            actionbar.setDisplayShowCustomEnabled(true);
            actionbar.setCustomView(R.layout.lorrevio_actionbar_list_view_itens_salvos);
            View titleView = actionbar.getCustomView();
            final TextView tit = (TextView) titleView.findViewById(R.id.lorrevio_actionbar_list_view_titulo);
            tit.setVisibility(View.GONE);
            this.totalLabel = (TextView) titleView.findViewById(R.id.lorrevio_actionbar_list_view_informa_total);
            // Shows the total of the confirmed list received from the caller.
            updateTotal(this.confirmedSucatas);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_lorrevio_actionbar_list_view_itens_salvos, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        final int id = item.getItemId();
        if (id == R.id.lorrevio_actionbar_menu_concluido)
        {
            // Finishing returns whatever result onActivityResult last set, or the default canceled
            // result if nothing was confirmed.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
            // 114 is the request code used by openConfirmation.
            case 114:
                if (resultCode == Activity.RESULT_OK && data != null)
                {
                    // Forwarding the child's result makes the updated list reach this screen's
                    // caller when it finishes.
                    setResult(resultCode, data);
                    this.confirmedSucatas = data.getParcelableArrayListExtra("KEY_SUCATAS_CONFIRMADAS");
                    // Re-runs the current page and filter values so the list reflects the new
                    // confirmation.
                    reloadList();
                    if (filterInput != null && filterInput.getVisibility() == View.VISIBLE)
                    {
                        filterInput.requestFocus();
                        // The whole filter text is selected so the next typed search replaces it.
                        filterInput.selectAll();
                        KeyboardUtils.showKeyboard(this, filterInput);
                    }
                    updateTotal(this.confirmedSucatas);
                }
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        // Loads the next page when the end of the list comes near
        if (this.listAdapter != null && this.listAdapter.getCount() < this.totalCount)
        {
            // Example: with lastPage 0 and a first page of 20 rows, totalItemCount is 20, so
            // loading clears, lastPage becomes 20 and page becomes 1.
            if (this.loading && totalItemCount > this.lastPage)
            {
                this.loading = false;
                this.lastPage = totalItemCount;
                this.page++;
            }
            // Continuing the example with 8 rows visible, the next page is requested once
            // firstVisibleItem reaches 9, since 20 - 8 <= 9 + 3.
            if (!this.loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + 3))
            {
                reloadList();
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        // Any change of scroll state hides the keyboard.
        KeyboardUtils.hideKeyboard(this);
    }

    private void resetSearch()
    {
        // Both counters go back to 0 and the old items are cleared, so paging restarts with the new filter.
        this.page = 0;
        this.lastPage = 0;
        this.listAdapter.clear();
        reloadList();
    }

    private void openConfirmation(final TBPDT product)
    {
        final Context context = getBaseContext();
        final Intent intent = new Intent(context, ConfirmarSucataPendenteActivity.class);
        intent.putExtra("KEY_SUCATA", sucata);
        intent.putExtra("KEY_PRODUTO_CODPROD", product.getCODPROD());
        intent.putParcelableArrayListExtra("KEY_SUCATAS_CONFIRMADAS", this.confirmedSucatas);
        // The confirmed list travels with the request and comes back, updated, under the same key.
        startActivityForResult(intent, 114);
    }

    private void reloadList()
    {
        // Set before filtering so onScroll waits for the list to grow before it requests another
        // page.
        loading = true;
        // Filter text: page, group separator, then each filter value followed by a record separator
        final StringBuffer filter = new StringBuffer();
        filter.append(page);
        filter.append(StoragePaths.groupSeparator);
        // Unset slots are null, which StringBuffer.append writes as the text null; e.g. page 2
        // with slots 12 and null becomes 2, the group separator, 12, a record separator, null and
        // a record separator.
        for (final String value : filterValues)
        {
            filter.append(value);
            filter.append(StoragePaths.recordSeparator);
        }
        AppLogger.logError(filter.toString());
        // Only this string reaches the adapter's filter, which decides how the page and values are
        // applied.
        this.listAdapter.getFilter().filter(filter);
    }

    private void updateTotal(ArrayList sucataItems)
    {
        // Same weight-times-quantity sum as the confirmation screen; a null list yields 0.
        double total = 0;
        if (sucataItems != null)
        {
            double peso, quantidade;
            TBSUC_DET item = null;
            final Iterator iterator = sucataItems.iterator();
            while (iterator.hasNext())
            {
                item = (TBSUC_DET) iterator.next();
                peso = item.getPESO();
                quantidade = item.getQUANTIDADE();
                total += peso * quantidade;
            }
        }
        this.totalLabel.setText(getString(R.string.label_total, FormatUtils.formatCurrency(total)));
    }

    public void handleFiltroSelecionado(final View view)
    {
        // No dialog is built once the activity is finishing.
        if (isFinishing())
        {
            return;
        }
        final String[] names = FiltroSucata.getNames();
        final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(R.string.titulo_filtrarpor);
        dialog.setItems(names, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(final DialogInterface dialog, final int which)
            {
                // The dialog lists names, so the choice is mapped back to the enum by name.
                applyFiltro(FiltroSucata.fromName(names[which]));
            }
        });
        dialog.show();
    }

    private void applyFiltro(final FiltroSucata filtro)
    {
        this.currentFiltro = filtro;
        if (!this.filtersLoaded)
        {
            this.filterValues = new String[FiltroSucata.values().length];
        }
        ((TextView) findViewById(R.id.button_filtrar_produtos)).setText(this.currentFiltro.getName());
        // The list is emptied before the new mode's search starts.
        this.listAdapter.clear();
        // Clearing the field passes through the text watcher, which stores an empty slot in the
        // code or name mode and resets the search.
        this.filterInput.setText(null);
        this.familyLabel.setText(R.string.label_all_families);
        this.familyLabel.setVisibility(View.GONE);
        this.lineLabel.setText(R.string.label_all_sublines);
        this.lineLabel.setVisibility(View.GONE);
        this.lines = null;
        // Case order in a Java switch does not affect matching: GRUPO and SUBGRUPO still reach
        // their own blocks although default comes before them, and only SUCATA falls into default.
        switch (filtro)
        {
            case CODIGO:
                this.filterInput.setText(this.filterValues[FiltroSucata.CODIGO.getIndex()]);
                this.filterInput.setVisibility(View.VISIBLE);
                // Code mode takes digits only.
                this.filterInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                this.familyLabel.setVisibility(View.GONE);
                this.lineLabel.setVisibility(View.GONE);
                KeyboardUtils.showKeyboard(this, this.filterInput);
                break;

            case SUCATA:
                this.filterInput.setText(this.filterValues[FiltroSucata.SUCATA.getIndex()]);
                // falls through to the plain text filter setup
            default:
                this.filterInput.setVisibility(View.VISIBLE);
                this.filterInput.setInputType(InputType.TYPE_CLASS_TEXT);
                this.familyLabel.setVisibility(View.GONE);
                this.lineLabel.setVisibility(View.GONE);
                KeyboardUtils.showKeyboard(this, this.filterInput);
                break;

            case GRUPO:
                KeyboardUtils.hideKeyboard(this);
                this.filterInput.setVisibility(View.GONE);
                this.familyLabel.setVisibility(View.VISIBLE);
                this.lineLabel.setVisibility(View.GONE);
                // Families are queried while the list is still null and then kept for the group
                // dialog.
                if (this.families == null)
                {
                    try
                    {
                        this.families = ProductFamilyDao.getInstance().findFamilies(App.getVendor());
                    }
                    catch (SQLException sqlex)
                    {
                        AppLogger.logException("Erro ao acessar BD!", sqlex);
                    }
                }
                TBPDTFAM family = null;
                try
                {
                    // The group slot holds the family id as text; a family found for it supplies
                    // the group label.
                    final long familyId = FormatUtils.parseLong(this.filterValues[FiltroSucata.GRUPO.getIndex()]);
                    family = (TBPDTFAM) ProductFamilyDao.getInstance().queryForId(familyId);
                }
                catch (SQLException sqlex)
                {
                    AppLogger.logException("Erro ao acessar BD!", sqlex);
                    family = null;
                }
                if (family != null)
                {
                    this.familyLabel.setText(family.getDSCPRODFAM());
                }
                break;

            case SUBGRUPO:
                KeyboardUtils.hideKeyboard(this);
                this.filterInput.setVisibility(View.GONE);
                this.familyLabel.setVisibility(View.VISIBLE);
                this.lineLabel.setVisibility(View.VISIBLE);
                if (this.families == null)
                {
                    try
                    {
                        this.families = ProductFamilyDao.getInstance().findFamilies(App.getVendor());
                    }
                    catch (SQLException sqlex)
                    {
                        AppLogger.logException("Erro ao acessar BD!", sqlex);
                    }
                }
                family = null;
                try
                {
                    final long familyId = FormatUtils.parseLong(this.filterValues[FiltroSucata.GRUPO.getIndex()]);
                    family = (TBPDTFAM) ProductFamilyDao.getInstance().queryForId(familyId);
                }
                catch (SQLException sqlex)
                {
                    AppLogger.logException("Erro ao acessar BD!", sqlex);
                    family = null;
                }
                // The subgroup label is looked up only when the stored group id resolves to a
                // family.
                if (family != null)
                {
                    this.familyLabel.setText(family.getDSCPRODFAM());
                    TBPDTLIN line = null;
                    try
                    {
                        final long lineId = FormatUtils.parseLong(this.filterValues[FiltroSucata.SUBGRUPO.getIndex()]);
                        line = (TBPDTLIN) ProductLineDao.getInstance().queryForId(lineId);
                    }
                    catch (SQLException sqlex)
                    {
                        AppLogger.logException("Erro ao acessar BD!", sqlex);
                        line = null;
                    }
                    if (line != null)
                    {
                        this.lineLabel.setText(line.getDSCPRODLIN());
                    }
                }
        }
        // AppPrefs is written only when the mode differs from the stored one.
        if (filtro != AppPrefs.getInstance().getFiltroSucata())
        {
            AppPrefs.getInstance().setFiltroSucata(filtro);
        }
    }

    public void handlerSelectGrupo(View view)
    {
        if (isFinishing())
        {
            return;
        }
        KeyboardUtils.hideKeyboard(this);
        // An empty or failed family load shows an error instead of the dialog.
        if (this.families != null && !this.families.isEmpty())
        {
            if (this.filterDialog == null)
            {
                // Entry 0 is the all-families option, so entry i maps to families.get(i - 1); with
                // two families, choosing entry 2 selects the second.
                final String[] groups = new String[this.families.size() + 1];
                groups[0] = getString(R.string.label_all_families);
                for (int i = 1; i <= this.families.size(); i++)
                {
                    groups[i] = ((TBPDTFAM) this.families.get(i - 1)).getDSCPRODFAM();
                }
                final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setTitle(R.string.button_filter_grupo);
                dialog.setItems(groups, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which)
                    {
                        if (which <= 0)
                        {
                            SelecionarSucataPendenteActivity.this.filterValues[FiltroSucata.GRUPO.getIndex()] = null;
                            SelecionarSucataPendenteActivity.this.familyLabel
                                    .setText(getString(R.string.label_all_families));
                        }
                        else
                        {
                            final TBPDTFAM item = (TBPDTFAM) SelecionarSucataPendenteActivity.this.families.get(which - 1);
                            SelecionarSucataPendenteActivity.this.filterValues[FiltroSucata.GRUPO.getIndex()] =
                                    String.valueOf(item.getPRODUTOFAMILIAID());
                            SelecionarSucataPendenteActivity.this.familyLabel.setText(item.getDSCPRODFAM());
                        }
                        // Any group choice clears the subgroup, since subgroups are queried per
                        // family; the label change below restarts the search.
                        SelecionarSucataPendenteActivity.this.filterValues[FiltroSucata.SUBGRUPO.getIndex()] = null;
                        SelecionarSucataPendenteActivity.this.lineLabel
                                .setText(R.string.label_all_sublines);
                    }
                });
                this.filterDialog = dialog.create();
            }
            this.filterDialog.show();
        }
        else
        {
            DialogHelper.showMessageRes(this, R.string.error_no_family, false);
        }
    }

    public void handlerSelectSubgrupo(View view)
    {
        if (isFinishing())
        {
            return;
        }
        KeyboardUtils.hideKeyboard(this);
        // A group must be chosen first because subgroups are queried by family id.
        if (this.filterValues[FiltroSucata.GRUPO.getIndex()] == null)
        {
            DialogHelper.showMessageRes(this, R.string.alert_nofamilyselected, false);
        }
        else
        {
            // The slot holds a family id written by the group dialog.
            final long codfam = Long.valueOf(this.filterValues[FiltroSucata.GRUPO.getIndex()]);
            try
            {
                // Subgroups are queried on each open, unlike the cached group dialog; a query
                // failure leads to the no-subgroup message.
                this.lines = ProductLineDao.getInstance().findLines(App.getVendor(), codfam);
            }
            catch (SQLException sqlex)
            {
                this.lines = null;
            }
            if (this.lines != null && !this.lines.isEmpty())
            {
                // Same layout as the group dialog: entry 0 clears the subgroup, and entry i maps
                // to lines.get(i - 1).
                final String[] sublines = new String[this.lines.size() + 1];
                sublines[0] = getString(R.string.label_all_sublines);
                for (int i = 1; i <= this.lines.size(); i++)
                {
                    sublines[i] = ((TBPDTLIN) this.lines.get(i - 1)).getDSCPRODLIN();
                }
                final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setTitle(R.string.lblheader_subgroup);
                dialog.setItems(sublines, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which)
                    {
                        if (which <= 0)
                        {
                            SelecionarSucataPendenteActivity.this.filterValues[FiltroSucata.SUBGRUPO.getIndex()] = null;
                            SelecionarSucataPendenteActivity.this.lineLabel
                                    .setText(getString(R.string.label_all_sublines));
                        }
                        else
                        {
                            final TBPDTLIN item = (TBPDTLIN) SelecionarSucataPendenteActivity.this.lines.get(which - 1);
                            SelecionarSucataPendenteActivity.this.filterValues[FiltroSucata.SUBGRUPO.getIndex()] =
                                    String.valueOf(item.getPRODUTOLINHAID());
                            // Setting the label fires its watcher, which restarts the search with
                            // the new subgroup.
                            SelecionarSucataPendenteActivity.this.lineLabel.setText(item.getDSCPRODLIN());
                        }
                    }
                });
                dialog.show();
            }
            else
            {
                DialogHelper.showMessageRes(this, R.string.msg_no_subfamily, false);
            }
        }
    }
}
