package com.lorrevio.erp.ui.mais.estoque;

import app.dao.ProdutoDao;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.lorrevio.erp.R;

import app.product.ProductListAdapter;

import app.dialog.DatePickerFragment2;

import app.util.StoragePaths;

import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Stock for a chosen date, loaded page by page through the adapter's filter as the user scrolls.
 */
public class EstoqueActivity extends AppCompatActivity implements AbsListView.OnScrollListener {
    private ProductListAdapter adapter;
    private int totalCount;
    private Date date;
    private TextView dateView;

    private int page;
    private int previousTotal;
    /**
     * True from a page request until onScroll sees the list grow. No new page is requested
     * meanwhile.
     */
    private boolean loading;

    private void configureActionBar() {
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(R.layout.layout_action_bar_title);

            TextView titleView = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            titleView.setText(R.string.title_act_stock);

            TextView subtitleView = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_subtitle);
            DateFormat dateFormat = new SimpleDateFormat(getString(R.string.format_date_short), Locale.getDefault());
            subtitleView.setText(dateFormat.format(new Date()));
            supportInvalidateOptionsMenu();
        }
    }

    /******************************************************************************************
     * M É T O D O S   P R I V A D O S   E   H E L P E R   M E T H O D S
     ******************************************************************************************/

    private void refreshList() {
        loading = true;

        // The filter constraint is the date in epoch milliseconds and the page number, joined by
        // the record separator: milliseconds, separator, then page.
        StringBuffer filterValue = new StringBuffer()
                .append(date.getTime())
                .append(StoragePaths.recordSeparator)
                .append(page);

        // Posts the filter call to the UI thread, where Filter expects to be started.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.getFilter().filter(filterValue);
            }
        });
    }

    /******************************************************************************************
     * M É T O D O S   P Ú B L I C O S
     ******************************************************************************************/

    public void handleSelectData(View view) {
        DatePickerFragment2 fragment = DatePickerFragment2.newInstance(date);
        fragment.setOnDateSetListener(new DatePickerFragment2.OnDateSetListener() {
            @Override
            public void onDateSet(Date selectedDate, String dateFormated) {
                dateView.setText(dateFormated);
                date = selectedDate;

                // A new date restarts paging from page 0. previousTotal is cleared so the first
                // growth of the list counts as a loaded page.
                page = 0;
                previousTotal = 0;

                // The old date's rows are dropped, so only the new date's first page can grow the list.
                adapter = new ProductListAdapter(EstoqueActivity.this, new ArrayList<>());
                ((ListView) findViewById(R.id.stock_list)).setAdapter(adapter);

                refreshList();
            }
        });
        fragment.show(getSupportFragmentManager(), "tag_dialog_fragment");
    }

    /******************************************************************************************
     * M É T O D O S   D A   I M P L E M E N T A Ç Ã O
     * AbsListView.OnScrollListener
     ******************************************************************************************/

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Paging stops once the adapter holds totalCount rows. With totalCount 0 no page follows
        // the first.
        if (adapter != null && adapter.getCount() < totalCount) {
            // A page counts as arrived only when the list has grown past the size seen at the last
            // arrival. Only then is the next page number prepared.
            if (loading && totalItemCount > previousTotal) {
                loading = false;
                previousTotal = totalItemCount;
                page++;
            }

            // Asks for the next page when the end of the list is within 3 rows of the viewport.
            // With 40 rows, 10 visible and first visible 27, 40 - 10 = 30 ≤ 30, so a load starts.
            if (!loading && totalItemCount - visibleItemCount <= (firstVisibleItem + 3)) {
                refreshList();
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /******************************************************************************************
     * M É T O D O S   D O   C I C L O   D E   V I D A
     ******************************************************************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock);
        configureActionBar();

        // Obtém a data do sistema
        date = new Date();

        // Prepara caixa de texto para mostrar a data selecionada
        dateView = (TextView) findViewById(R.id.text_date);
        dateView.setText(DatePickerFragment2.formatDate(date));

        adapter = new ProductListAdapter(this, new ArrayList<>());
        final ListView productsList = (ListView) findViewById(R.id.stock_list);
        productsList.setEmptyView(findViewById(R.id.empty_view));
        productsList.setAdapter(adapter);
        productsList.setOnScrollListener(this);

        try {
            // The count of non-scrap products caps paging. On error it is 0, so nothing loads past
            // the first page.
            totalCount = ProdutoDao.getInstance().countNonScrap();
        } catch (SQLException e) {
            totalCount = 0;
        }

        page = 0;
        previousTotal = 0;
        // Marks the first request as pending, so onScroll waits for it before asking for page 1.
        loading = true;

        refreshList();
    }
}
