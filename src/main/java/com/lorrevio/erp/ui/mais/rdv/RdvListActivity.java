/*
 * Lists all TBRDV records and opens RdvActivity, either for a new entry from the menu or for an
 * existing record when a row is tapped. Both launches use request code 109. A RESULT_OK return
 * reloads the list, so saves and deletes made in the editor show up on return.
 */
package com.lorrevio.erp.ui.mais.rdv;

import app.dao.RdvDao;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.TBRDV;

import adapter.RdvAdapter;

import java.sql.SQLException;
import java.util.List;

import app.util.CollectionUtils;

/**
 * Exibe lista de registros de RDV registrados
 */
public class RdvListActivity
extends AppCompatActivity {

    private ListView listView;

    /**
     * Abre uma tela para novo RDV
     */
    private void openNewRdv() {
        Intent intent = new Intent( this, RdvActivity.class );
        // With no KEY_RDV_ID extra, RdvActivity falls back to id 0 and opens an empty form.
        startActivityForResult( intent, 109 );
    }

    /**
     * Carrega a lista de RDVs
     */
    private void loadRdvs() {
        RdvAdapter adapter;
        List<TBRDV> rdvs = null;

        try {
            // A query failure leaves rdvs null, which is handled the same as an empty result.
            rdvs = RdvDao.getInstance().findAll();
        }
        catch( SQLException e ) {
            // ignore
        }

        if( CollectionUtils.isNullOrEmpty( rdvs ) ) {
            // Clearing the adapter lets the empty view set in onCreate show.
            listView.setAdapter( null );
            return;
        }

        adapter = new RdvAdapter( RdvListActivity.this, rdvs );
        listView.setAdapter( adapter );
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult( requestCode, resultCode, data );
        // Other request codes, or a return without RESULT_OK, leave the list unchanged.
        if( requestCode == 109 && resultCode == android.app.Activity.RESULT_OK ) {
            runOnUiThread( new Runnable() {
                @Override
                public void run() {
                    loadRdvs();
                }
            } );
        }
    }

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_rdv_list );

        listView = findViewById( R.id.listview );
        listView.setEmptyView( findViewById( R.id.empty_text_view ) );
        listView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick( AdapterView<?> adapterView, View view, int i, long l ) {
                Intent intent = new Intent( RdvListActivity.this, RdvActivity.class );
                // l is the row id the adapter reports for the tapped item; RdvActivity looks the
                // record up by this id.
                intent.putExtra( "KEY_RDV_ID", l );
                startActivityForResult( intent, 109 );
            }
        } );

        // Initial load; later reloads happen only through onActivityResult.
        loadRdvs();
    }

    @Override
    public boolean onCreateOptionsMenu( Menu menu ) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate( R.menu.menu_rdv_list, menu );
        return true;
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item ) {
        int id = item.getItemId();

        switch( id ) {
            case android.R.id.home:
                onBackPressed();
                return true;

            case R.id.action_new:
                openNewRdv();
                return true;
        }

        return super.onOptionsItemSelected( item );
    }

}
