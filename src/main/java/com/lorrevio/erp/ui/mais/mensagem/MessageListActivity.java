/*
 * Lists messages under one of the filters in tipos_filtro_msg, with a header that shows the filter
 * title, a count and a singular or plural label. The filter is picked from a reusable dialog
 * opened from the custom action bar. loadMessages records the filter in selectedFilter and
 * rebuilds the adapter. The add action opens NewMessageActivity for a result, and on RESULT_OK the
 * list is reloaded with the filter that was active, deferred through the Handler.
 */
package com.lorrevio.erp.ui.mais.mensagem;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import adapter.MessageAdapter;
import app.dao.AvisoDao;
import app.util.KeyboardUtils;

import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.TBAVS;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class MessageListActivity extends AppCompatActivity {

    /**
     * Created in onCreate on the main thread and used to post the reload after a result.
     */
    private Handler handler;

    private ListView listView;
    private AlertDialog filterDialog;

    private TextView filterTitleView;
    private TextView countView;
    private TextView messageLabelView;

    /**
     * The last filter loaded, reused when returning from NewMessageActivity.
     */
    private int selectedFilter;

    /**
     * Every loadMessages call writes the header views found here, so this must run before the
     * first load in onCreate.
     */
    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(R.layout.actionbar_home);

            supportInvalidateOptionsMenu();

            filterTitleView = actionBar.getCustomView().findViewById(R.id.messageFilterTitleView);
            countView = actionBar.getCustomView().findViewById(R.id.messageCountView);
            messageLabelView = actionBar.getCustomView().findViewById(R.id.messageLabelView);

            View btnFilter = actionBar.getCustomView().findViewById(R.id.messageShowFilterView);
            btnFilter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFilterDialog();
                }
            });
        }
    }

    private void openNewMessage() {
        Intent intent = new Intent(MessageListActivity.this, NewMessageActivity.class);
        // Request code 106 is matched in onActivityResult, so both must change together.
        startActivityForResult(intent, 106);
    }

    /**
     * Index 0 loads received messages, 1 sent messages and 2 responded messages. The filter must
     * be a valid index into tipos_filtro_msg, because the title is read from that array.
     */
    private void loadMessages(int filter) {
        selectedFilter = filter;
        String[] filtros = getResources().getStringArray(R.array.tipos_filtro_msg);
        String title = filtros[filter];

        filterTitleView.setText(title);

        List<TBAVS> avisos;
        int count = 0;
        int resId = 0;

        if (filter == 0) {
            try {
                // A SQLException yields an empty list, so the screen shows 0 and the empty view.
                avisos = AvisoDao.getInstance().listReceivedAvisos();
            } catch (SQLException e) {
                avisos = new ArrayList<>();
            }
            // For received messages the count is of unread ones only, not the list size: three
            // received messages with one unread show 1 with label_message.
            for (TBAVS aviso : avisos)
                if (!aviso.isLIDO())
                    count++;

            // The singular label is used only for exactly one message; zero uses the plural.
            resId = count == 1 ? R.string.label_message : R.string.label_messages;

        } else if (filter == 1) {
            try {
                avisos = AvisoDao.getInstance().listSentAvisos();
            } catch (SQLException e) {
                avisos = new ArrayList<>();
            }
            // Sent and responded counts are the full list size.
            count = avisos.size();
            resId = count == 1 ? R.string.label_enviada : R.string.label_vendedores_enviados;

        } else if (filter == 2) {
            try {
                avisos = AvisoDao.getInstance().listRespondedAvisos();
            } catch (SQLException e) {
                avisos = new ArrayList<>();
            }
            count = avisos.size();
            resId = count == 1 ? R.string.label_msg_respondida : R.string.label_vendedores_respondidos;
        } else {
            avisos = null;
        }

        countView.setText(String.valueOf(count));
        messageLabelView.setText(resId);

        MessageAdapter adapter = new MessageAdapter(this, avisos);
        listView.setAdapter(adapter);
        listView.invalidate();
        listView.setVisibility(View.VISIBLE);
    }

    protected void showFilterDialog() {
        if (!isFinishing()) {
            // The dialog is built once and reused, and its items are fixed from the array when it
            // is first created.
            if (filterDialog == null) {
                final String[] filtros = getResources().getStringArray(R.array.tipos_filtro_msg);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.msg_select_option);
                builder.setItems(filtros, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int position) {
                        // Selecting a row reloads the list with that row's index as the filter.
                        loadMessages(position);
                    }
                });

                filterDialog = builder.create();
            }

            filterDialog.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 106 triggers a reload; other returns leave the list
        // as it is.
        if (resultCode == RESULT_OK && requestCode == 106) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    KeyboardUtils.hideKeyboard(MessageListActivity.this);
                    loadMessages(selectedFilter);
                }
            };

            // Posting makes the reload run after onActivityResult returns rather than inside it.
            handler.post(runnable);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        handler = new Handler();
        setupActionBar();

        listView = findViewById(R.id.listView);
        listView.setEmptyView(findViewById(R.id.listEmpty));

        // Starts on filter 0, the received messages.
        selectedFilter = 0;
        loadMessages(selectedFilter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.actions_add, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_add) {
            openNewMessage();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
