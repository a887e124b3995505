/*
 * Collects a billing filter (invoiced status, sort order, start date and end date) and opens
 * FaturamentoListActivity with it. Each selector TextView keeps its chosen value in its view tag:
 * a Boolean, an Integer index or a Date. The visible text only mirrors that value. onCreate seeds
 * the defaults, the dialogs and date pickers overwrite the tags, and validateFilter reads them.
 * The confirm menu action runs applyFilter, which validates first and builds the intent only after
 * that, because openFaturamentoList casts and unboxes the tags without null checks.
 */
package com.lorrevio.erp.ui.mais.faturamento;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.lorrevio.erp.R;
import com.lorrevio.erp.exception.InvalidFieldException;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.dialog.DatePickerFragment2;
import app.util.DialogHelper;
import app.util.KeyboardUtils;

public class FaturamentoFilterActivity extends AppCompatActivity {

    private TextView faturadoView;
    private TextView ordenacaoView;
    private TextView dataInicioView;
    private TextView dataFimView;

    /**
     * Replaces the default title with the actionbar_normal custom layout and fills in its title
     * and today's date in date_format_1; nothing is set up when the activity has no support action
     * bar.
     */
    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(R.layout.actionbar_normal);

            TextView title = actionBar.getCustomView().findViewById(R.id.txtActionBarTitle);
            title.setText(R.string.label_faturamento);

            DateFormat df = new SimpleDateFormat(getString(R.string.date_format_1), Locale.getDefault());
            TextView today = actionBar.getCustomView().findViewById(R.id.txtActionBarToday);
            today.setText(df.format(new Date()));

            // Asks for the options menu to be rebuilt, which calls onCreateOptionsMenu again.
            supportInvalidateOptionsMenu();
        }
    }

    private void applyFilter() {
        try {
            // The keyboard is hidden before validating, so it is gone whether validation fails or
            // succeeds.
            KeyboardUtils.hideKeyboard(this);
            validateFilter();
            openFaturamentoList();
        } catch (InvalidFieldException ex) {
            DialogHelper.showMessage(this, ex.getMessage(), false);
        }
    }

    private void openFaturamentoList() {
        Intent intent = new Intent(this, FaturamentoListActivity.class);
        // The tag is a Boolean set in onCreate or showFaturadoDialog; String.valueOf and
        // Boolean.valueOf turn it into a primitive, where "true" gives true and any other text
        // gives false.
        intent.putExtra("KEY_FATURADO", Boolean.valueOf(String.valueOf(faturadoView.getTag())).booleanValue());
        intent.putExtra("KEY_ORDENACAO", (int) ordenacaoView.getTag());
        // Dates travel as epoch milliseconds, and the list screen rebuilds them with new
        // Date(long).
        intent.putExtra("KEY_DATA_INICIO", ((Date) dataInicioView.getTag()).getTime());
        intent.putExtra("KEY_DATA_FIM", ((Date) dataFimView.getTag()).getTime());
        startActivity(intent);
    }

    /**
     * Checks run in field order and the first failure wins, so with both dates missing only the
     * start-date message appears. The interval check is strict: a start equal to the end, to the
     * millisecond, is rejected, as is a start after the end.
     */
    private void validateFilter() throws InvalidFieldException {
        if (faturadoView.getTag() == null)
            throw new InvalidFieldException(getString(R.string.msg_invalid_status));

        if (ordenacaoView.getTag() == null)
            throw new InvalidFieldException(getString(R.string.msg_invalid_order));

        if (dataInicioView.getTag() == null)
            throw new InvalidFieldException(getString(R.string.msg_invalid_start_date));

        if (dataFimView.getTag() == null)
            throw new InvalidFieldException(getString(R.string.msg_invalid_end_date));

        if (((Date)dataInicioView.getTag()).getTime() >= ((Date)dataFimView.getTag()).getTime())
            throw new InvalidFieldException(getString(R.string.msg_validation_date_interval));
    }

    protected void pickEndDate() {
        // The picker opens on the stored end date. Its listener writes both the formatted text and
        // the Date tag, and only the tag is read by validation and by the intent.
        DatePickerFragment2 datePicker = DatePickerFragment2.newInstance((Date)dataFimView.getTag());
        datePicker.setOnDateSetListener(new DatePickerFragment2.OnDateSetListener() {
            @Override
            public void onDateSet(Date date, String formattedDate) {
                dataFimView.setText(formattedDate);
                dataFimView.setTag(date);
            }
        });

        datePicker.show(this.getSupportFragmentManager(), "tag_dialog_fragment");
    }

    protected void pickStartDate() {
        // Works like pickEndDate but for the start date; both pickers show under the same fragment
        // tag.
        DatePickerFragment2 datePicker = DatePickerFragment2.newInstance((Date)dataInicioView.getTag());
        datePicker.setOnDateSetListener(new DatePickerFragment2.OnDateSetListener() {
            @Override
            public void onDateSet(Date date, String formattedDate) {
                dataInicioView.setText(formattedDate);
                dataInicioView.setTag(date);
            }
        });

        datePicker.show(this.getSupportFragmentManager(), "tag_dialog_fragment");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faturamento_filter);
        setupActionBar();

        faturadoView = findViewById(R.id.faturamentoFaturado);
        // Defaults to invoiced; only the tag is set here, not the text.
        faturadoView.setTag(true);
        faturadoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFaturadoDialog();
            }
        });

        ordenacaoView = findViewById(R.id.faturamentoOrdenacao);
        // Index 0 of ordem_ordenacao_faturamento is the default order, and its label is shown so
        // that text and tag agree from the start.
        ordenacaoView.setTag(0);
        String[] ordenacao = getResources().getStringArray(R.array.ordem_ordenacao_faturamento);
        String firstOption = ordenacao[0];
        ordenacaoView.setText(firstOption);
        ordenacaoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOrdenacaoDialog();
            }
        });

        // One Calendar is reused for both defaults. The start is read first, as the first day of
        // the current month, and then the same Calendar moves to the last day. Both keep the
        // current time of day, so on the 15th at 10:30 in a 30-day month the range runs from the
        // 1st at 10:30 to the 30th at 10:30. getTime returns a new Date each call, so moving the
        // Calendar later leaves the start tag unchanged.
        Calendar now = Calendar.getInstance();
        now.setTime(new Date());

        dataInicioView = findViewById(R.id.faturamentoDataInicio);
        now.set(Calendar.DAY_OF_MONTH, now.getActualMinimum(Calendar.DAY_OF_MONTH));
        dataInicioView.setText(DatePickerFragment2.formatDate(now.getTime()));
        dataInicioView.setTag(now.getTime());
        dataInicioView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickStartDate();
            }
        });

        dataFimView = findViewById(R.id.faturamentoDataFim);
        now.set(Calendar.DAY_OF_MONTH, now.getActualMaximum(Calendar.DAY_OF_MONTH));
        dataFimView.setText(DatePickerFragment2.formatDate(now.getTime()));
        dataFimView.setTag(now.getTime());
        dataFimView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickEndDate();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.actions_confirm, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Confirm starts validation and navigation; other items go to the superclass.
        if (id == R.id.action_confirm) {
            applyFilter();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Shows nothing while the activity is finishing. The tag becomes true only for the entry
     * equal, ignoring case, to label_sim; every other entry of statusfaturamento stores false.
     */
    protected void showFaturadoDialog() {
        if (!isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.label_status);
            builder.setItems(R.array.statusfaturamento, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int position) {
                    String[] faturamento = getResources().getStringArray(R.array.statusfaturamento);
                    String status = faturamento[position];
                    faturadoView.setText(status);
                    faturadoView.setTag(status != null && status.equalsIgnoreCase(getString(R.string.label_sim)));
                }
            });

            builder.show();
        }
    }

    /**
     * Stores the tapped row index as the tag, so the value sent to the list screen is the position
     * within ordem_ordenacao_faturamento, not its label.
     */
    protected void showOrdenacaoDialog() {
        if (!isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.label_ordem_ordenacao);
            builder.setItems(R.array.ordem_ordenacao_faturamento, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int position) {
                    String[] ordenacao = getResources().getStringArray(R.array.ordem_ordenacao_faturamento);
                    String order = ordenacao[position];
                    ordenacaoView.setText(order);
                    ordenacaoView.setTag(position);
                }
            });

            builder.show();
        }
    }
}
