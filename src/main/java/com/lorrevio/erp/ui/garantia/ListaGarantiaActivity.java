package com.lorrevio.erp.ui.garantia;

import app.adapter.GarantiaAdapter;
import app.dao.WarrantyDao;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.TBGAR;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import app.util.AppLogger;

/**
 * Lists the warranty claims stored on the device and opens one, or a new one, in GarantiaActivity.
 */
public class ListaGarantiaActivity extends AppCompatActivity {

    private ListView listView;

    private void carregarGarantias() {
        List garantias = null;
        try {
            garantias = WarrantyDao.getInstance().queryForAll();
        } catch (SQLException e) {
            AppLogger.logException("Erro ao acessar BD.", e);
        }
        listView.setAdapter(new GarantiaAdapter(this, garantias == null ? new ArrayList() : garantias));
    }

    /**
     * A null warranty opens an empty claim.
     */
    private void abrirGarantia(TBGAR garantia) {
        final Intent intent = new Intent(this, GarantiaActivity.class);
        if (garantia != null) {
            intent.putExtra("KEY_GARANTIA_ID", garantia.getGARANTIAID());
        }
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista_garantia);

        listView = findViewById(R.id.lista_garantia);
        listView.setEmptyView(findViewById(R.id.lista_garantia_vazia));
        listView.setOnItemClickListener((parent, view, position, id) -> abrirGarantia((TBGAR) parent.getItemAtPosition(position)));
    }

    /**
     * GarantiaActivity saves or deletes and then closes without a result, so the list is read
     * again whenever this screen comes back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        carregarGarantias();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.lista_garantia, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.nova_garantia) {
            abrirGarantia(null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
