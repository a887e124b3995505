/*
 * Builds a commission screen as an expandable list. The groups are the summaries from
 * CommissionDao.listSummary. The children of each group are the commission items whose due date
 * falls in the same calendar year and month as that summary's date; the payment date is used when
 * an item has no due date. Children are stored in a LongSparseArray keyed by the summary's
 * position in the list, so the adapter must look them up by group index. Items are only queried
 * when at least one summary exists, and a failed query is logged and leaves the groups or the
 * children absent.
 */
package com.lorrevio.erp.ui.mais.comissao;

import app.dao.CommissionDao;

import android.os.Bundle;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.collection.LongSparseArray;

import comission.ComissionAdapter;

import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.Comission;
import com.lorrevio.erp.db.model.ComissionItem;

import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.util.AppLogger;

public class ComissionActivity extends AppCompatActivity {
    private void configureActionBar() {
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(R.layout.layout_action_bar_title);

            TextView titleView = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            titleView.setText(R.string.title_act_commission);

            TextView subtitleView = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_subtitle);
            DateFormat dateFormat = new SimpleDateFormat(getString(R.string.format_date_short), Locale.getDefault());
            subtitleView.setText(dateFormat.format(new Date()));
            supportInvalidateOptionsMenu();
        }
    }

    /******************************************************************************************
     * M É T O D O S   H E R D A D O S
     ******************************************************************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comission);

        configureActionBar();

        //Obtém dados sobre a comissão
        final LongSparseArray<List<ComissionItem>> cellList = new LongSparseArray<List<ComissionItem>>();

        // Stays empty if the summary query fails, in which case the list shows its empty view.
        final List<Comission> listComissao = new ArrayList<>();

        try {
            listComissao.addAll(CommissionDao.getInstance().listSummary());
        } catch (SQLException e) {
            AppLogger.logException("Erro ao obter comissão.", e);
        }

        if (!listComissao.isEmpty()) {
            // Stays null if the item query fails; no group then gets a child list.
            List<ComissionItem> listItems = null;

            try {
                listItems = CommissionDao.getInstance().listItems();
            } catch (SQLException e) {
                AppLogger.logException("Erro ao obter comissão itens.", e);
            }

            // The loop index, not a summary id, is the key under which children are stored, so the
            // summary order must match what the adapter uses.
            for (int i = 0; i < listComissao.size(); i++) {
                Comission comissao = listComissao.get(i);

                Calendar calendar = Calendar.getInstance();
                calendar.setTime(comissao.getData());

                int year = calendar.get(Calendar.YEAR);
                // Calendar.MONTH is zero-based, but it is only compared with another
                // Calendar.MONTH, so the offset cancels out.
                int month = calendar.get(Calendar.MONTH);

                // With no items, nothing is put into cellList, and the adapter receives groups
                // that have no key at all.
                if (listItems != null && !listItems.isEmpty()) {
                    List<ComissionItem> list = new ArrayList<ComissionItem>();

                    for (ComissionItem item : listItems) {
                        calendar = Calendar.getInstance();

                        // The due date is preferred. For example, with a March summary, an item
                        // due in March of the same year matches, and so does an item with no due
                        // date that was paid in March. An item due in March of the year before
                        // does not match.
                        if (item.getDataVencimento() == null)
                            calendar.setTime(item.getDataPagamento());
                        else
                            calendar.setTime(item.getDataVencimento());

                        if (year == calendar.get(Calendar.YEAR) && month == calendar.get(Calendar.MONTH))
                            list.add(item);
                    }

                    // Stored even when no item matched, so that group maps to an empty list
                    // instead of a missing key.
                    cellList.put(i, list);
                }
            }
        }

        ExpandableListView listComissionView = (ExpandableListView) findViewById(R.id.list_comission);
        listComissionView.setEmptyView(findViewById(R.id.text_empty));
        // The summaries and the children keyed by position are passed together; the adapter ties
        // them through the group index.
        ComissionAdapter adapter = new ComissionAdapter(this, listComissao, cellList);
        listComissionView.setAdapter(adapter);
    }

}
