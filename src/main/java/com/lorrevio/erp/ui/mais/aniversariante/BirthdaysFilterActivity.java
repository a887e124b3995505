package com.lorrevio.erp.ui.mais.aniversariante;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.Aniversariante;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.dao.ClienteDao;
import app.dialog.DatePickerFragment2;
import app.util.AppLogger;

/**
 * Client contacts and partners whose birthday (day and month) falls in the chosen range; the
 * range starts as the current month and the list reloads whenever a date is picked.
 */
public class BirthdaysFilterActivity extends AppCompatActivity {

    private TextView dataInicioView;
    private TextView dataFimView;
    private ListView listView;

    private void setDate(TextView view, Date date) {
        view.setText(DatePickerFragment2.formatDate(date));
        view.setTag(date);
    }

    private void pickDate(TextView view) {
        DatePickerFragment2 picker = DatePickerFragment2.newInstance((Date) view.getTag());
        picker.setOnDateSetListener((date, formattedDate) -> {
            setDate(view, date);
            loadAniversariantes();
        });
        picker.show(getSupportFragmentManager(), "tag_dialog_fragment");
    }

    private void loadAniversariantes() {
        List<Aniversariante> aniversariantes = new ArrayList<>();
        try {
            aniversariantes.addAll(ClienteDao.getInstance().listAniversariantes((Date) dataInicioView.getTag(), (Date) dataFimView.getTag()));
        } catch (SQLException e) {
            AppLogger.logException("Erro ao acessar BD.", e);
        }
        listView.setAdapter(new ArrayAdapter<Aniversariante>(this, R.layout.item_aniversariante, aniversariantes) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = convertView != null ? convertView
                        : getLayoutInflater().inflate(R.layout.item_aniversariante, parent, false);
                Aniversariante aniversariante = getItem(position);
                ((TextView) view.findViewById(R.id.aniversariante_nome)).setText(aniversariante.getNome());
                ((TextView) view.findViewById(R.id.aniversariante_data)).setText(aniversariante.getDataNascimento() == null
                        ? "" : DatePickerFragment2.formatDate(aniversariante.getDataNascimento()));
                ((TextView) view.findViewById(R.id.aniversariante_cliente)).setText(aniversariante.getCliente());
                return view;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_birthdays_filter);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.title_aniversariantes);
        }

        Calendar calendar = Calendar.getInstance();
        dataInicioView = findViewById(R.id.aniversario_data_inicio);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
        setDate(dataInicioView, calendar.getTime());
        dataInicioView.setOnClickListener(v -> pickDate(dataInicioView));

        dataFimView = findViewById(R.id.aniversario_data_fim);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        setDate(dataFimView, calendar.getTime());
        dataFimView.setOnClickListener(v -> pickDate(dataFimView));

        listView = findViewById(R.id.aniversario_lista);
        listView.setEmptyView(findViewById(R.id.aniversario_lista_vazia));
        loadAniversariantes();
    }
}
