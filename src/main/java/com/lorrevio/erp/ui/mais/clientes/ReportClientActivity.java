/*
 * Shows a client report whose rows depend on a filter the user picks from a dialog. The action bar
 * gets a custom title and today's date, formatted with the short-date pattern resource. Tapping
 * the filter text opens a list of filter names. Picking entry i shows that name in the filter
 * text, loads the clients from ClienteDao.listByFiltro(i) and swaps in a new ClientReportAdapter
 * built for that index. onCreate must bind filterView and reportList before any pick, because the
 * click handler writes to both.
 */
package com.lorrevio.erp.ui.mais.clientes;

import app.dao.ClienteDao;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.lorrevio.erp.R;

import report.ClientReportAdapter;

import app.util.AppLogger;

import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ReportClientActivity extends AppCompatActivity {
    /**
     * Shows the name of the chosen filter and opens the filter dialog when tapped.
     */
    private TextView filterView;
    /**
     * Holds no adapter until a filter is picked, so only its empty view shows at first.
     */
    private ListView reportList;

    private void configureActionBar() {
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(R.layout.layout_action_bar_title);

            TextView titleView = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            titleView.setText(R.string.title_act_report_client);

            TextView subtitleView = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_subtitle);
            // The pattern comes from a string resource, so each locale's resources control the
            // subtitle's date layout.
            DateFormat dateFormat = new SimpleDateFormat(getString(R.string.format_date_short), Locale.getDefault());
            subtitleView.setText(dateFormat.format(new Date()));
            supportInvalidateOptionsMenu();
        }
    }

    /******************************************************************************************
     * M É T O D O S   P R I V A D O S   E   H E L P E R   M E T H O D S
     ******************************************************************************************/

    private void showFilterDialog() {
        // Avoids opening a dialog on an activity that is already closing.
        if (!isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.title_client_report_filter);
            builder.setItems(R.array.client_report_filters, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // The dialog was filled from this same array resource, so index i from the
                    // click is the position of the label that was tapped.
                    String[] filters = getResources().getStringArray(R.array.client_report_filters);
                    String title = filters[i];
                    filterView.setText(title);

                    // Starts empty so that a database error still ends with an adapter being set,
                    // which clears the previous results and brings up the empty view.
                    List listClientes = new ArrayList<>();

                    try {
                        listClientes.addAll(ClienteDao.getInstance().listByFiltro(i));
                    } catch (SQLException e) {
                        AppLogger.logException("Erro ao acessar BD!", e);
                    }

                    // The filter index goes to the adapter as well as the rows, so the rows can be
                    // shown in a way that suits that filter.
                    ClientReportAdapter adapter = new ClientReportAdapter(ReportClientActivity.this, i, listClientes);
                    reportList.setAdapter(adapter);
                }
            });
            builder.show();
        }
    }

    /******************************************************************************************
     * M É T O D O S   D O   C I C L O   D E   V I D A
     ******************************************************************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_client);

        configureActionBar();

        filterView = (TextView) findViewById(R.id.client_filter);
        filterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFilterDialog();
            }
        });

        reportList = (ListView) findViewById(R.id.report_list);
        reportList.setEmptyView(findViewById(R.id.txt_empty_view));
    }

}
