/*
 * Edits one TBRDV record. onCreate loads the record by the id in the KEY_RDV_ID extra, or leaves
 * rdv null for a new entry; it also loads the active plano de contas list and fills the form.
 * Selections live in view tags: the date view holds a Date and the plan view holds the plan code,
 * and saveRdv reads these tags, not the shown text. Save and delete run from the button or the
 * menu and set RESULT_OK on success, so the list screen reloads. A record already marked as sent
 * is shown read-only, with only delete left.
 */
package com.lorrevio.erp.ui.mais.rdv;

import app.dao.PlanoContasDao;
import app.dao.RdvDao;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.TBPLANOCONT;
import com.lorrevio.erp.db.model.TBRDV;
import com.lorrevio.erp.exception.InvalidFieldException;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import app.dialog.DatePickerFragment2;
import app.util.CollectionUtils;
import app.util.DecimalTextWatcher;
import app.util.DialogHelper;
import app.util.FormatUtils;
import app.util.KeyboardUtils;
import app.util.StringMasks;

/**
 * Activity de RDV
 */
public class RdvActivity
extends AppCompatActivity {

    private TextView planoView;
    private TextView dateView;
    private EditText valorEdit;
    private EditText observacoesEdit;

    /**
     * Active TBPLANOCONT rows ordered by description, or null when loading failed. Dialog
     * positions index into this list.
     */
    private List planos;
    /**
     * Null for a new record until saveRdv first passes validation. From then on it holds that
     * object, and later saves update it.
     */
    private TBRDV rdv;

    /**
     * Exclui o registro de RDV
     */
    private void deleteRdv() {
        KeyboardUtils.hideKeyboard( this );

        try {
            RdvDao.getInstance().delete( rdv );
            // RESULT_OK lets RdvListActivity reload its list when this screen returns.
            setResult( Activity.RESULT_OK );
            DialogHelper.showMessageRes( this, R.string.msg_data_deleted, true );
        }
        catch( SQLException e ) {
            DialogHelper.showMessageRes( this, R.string.msg_error_deleting, false );
        }
    }

    /**
     * Salva o registro de RDV
     */
    private void saveRdv() {
        KeyboardUtils.hideKeyboard( this );

        try {
            // Validation runs before any record is built, so a failed check leaves rdv and the
            // database unchanged.
            validateFields();

            if( rdv == null ) {
                rdv = new TBRDV();
                // The new id is one more than findLastId returns; for example, a last id of 41
                // gives 42.
                rdv.setRDVID( RdvDao.getInstance().findLastId() + 1 );
            }

            // The registration date is reset to now on every save, and the sent and confirmed
            // flags are cleared, so an edited record counts as unsent.
            rdv.setDATACAD( new Date() );
            rdv.setDATA( (Date) dateView.getTag() );
            // The masked text is reduced to digits, dots and commas, then parsed, falling back to
            // 0 when parsing fails.
            rdv.setVALOR( FormatUtils.parseDoubleOr( StringMasks.digitsDotsCommas( valorEdit.getText().toString() ), 0d ) );
            // The tag holds the code set by onPlanoSelected, or by onCreate for an existing
            // record; validateFields has already rejected a null tag.
            rdv.setCODPLANOCONTAS( (Long) planoView.getTag() );
            rdv.setOBSERVACOES( observacoesEdit.getText().toString() );
            rdv.setENVIADO( false );
            rdv.setCONFIRMADO( false );

            RdvDao.getInstance().createOrUpdate( rdv );
            setResult( Activity.RESULT_OK );
            DialogHelper.showMessageRes( this, R.string.msg_rdv_saved, true );
        }
        catch( SQLException e ) {
            // Any database error shows a generic save failure, while a validation failure shows
            // its own message instead.
            DialogHelper.showMessageRes( this, R.string.msg_error_saving_rdv, false );
        }
        catch( InvalidFieldException e ) {
            DialogHelper.showMessage( this, e.getMessage(), false );
        }
    }

    /**
     * Exibe o DatePicker para seleção da data
     *
     * @param dateView TextView que recebeu o clique
     */
    private void showDatePicker( TextView dateView ) {
        // Opens the picker on the date currently held in the tag.
        DatePickerFragment2 dateFragment = DatePickerFragment2.newInstance( (Date) dateView.getTag() );
        // On a pick, both the text and the tag are updated, keeping them in step.
        dateFragment.setOnDateSetListener( (date, dateString) -> applyDate( dateView, date, dateString ) );
        dateFragment.show( getSupportFragmentManager(), "tag_dialog_fragment" );
    }

    /**
     * Atualiza os dados selecionados no DatePicker na view
     *
     * @param dateView   TextView que recebeu o clique
     * @param onlyDate   Data selecionada
     * @param dateString String formatada da data
     */
    private static void applyDate( TextView dateView, Date onlyDate, String dateString ) {
        dateView.setText( dateString );
        dateView.setTag( onlyDate );
    }

    /**
     * Atualiza o plano de contas selecionado na view
     *
     * @param dialogInterface Interface do dialog
     * @param i               Plano de contas selecionado
     */
    private void onPlanoSelected( TextView planoView, DialogInterface dialogInterface, int i ) {
        // i is a position in planoNames, which showPlanoDialog built from planos in the same
        // order.
        TBPLANOCONT plano = ( (TBPLANOCONT) planos.get( i ) );
        planoView.setText( plano.getDSCPLANOCONTAS() );
        // saveRdv stores the code from the tag, not the description.
        planoView.setTag( plano.getCODPLANOCONTAS() );
    }

    private void onDateClick( View view ) {
        showDatePicker( dateView );
    }

    private void onPlanoClick( View view ) {
        showPlanoDialog( planoView );
    }

    private void onSaveClick( View view ) {
        saveRdv();
    }

    private void validateFields()
    throws InvalidFieldException {
        // Both the text and the tag must be set. An existing record whose plan could not be loaded
        // leaves both empty and fails here until a plan is picked.
        if( TextUtils.isEmpty( planoView.getText() ) || planoView.getTag() == null ) {
            throw new InvalidFieldException( getString( R.string.msg_select_plano_contas ) );
        }

        if( dateView.getTag() == null ) {
            throw new InvalidFieldException( getString( R.string.msg_data_required ) );
        }

        // Only emptiness is checked; text that fails to parse is saved as 0 by saveRdv.
        if( TextUtils.isEmpty( valorEdit.getText() ) ) {
            throw new InvalidFieldException( getString( R.string.msg_valor_required ) );
        }

    }

    /**
     * Método chamado na criação da activity
     *
     * @param savedInstanceState Dados salvos na activity
     */
    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_rdv );

        // Recupera o registro de RDV, se já existir
        long rdvId = getIntent().getLongExtra( "KEY_RDV_ID", 0l );

        // A query error is treated the same as a new record. Without the extra, the id defaults to
        // 0.
        try {
            rdv = (TBRDV) RdvDao.getInstance().queryForId( rdvId );
        }
        catch( SQLException e ) {
            this.rdv = null;
        }

        // Carrega os planos de contas

        try {
            // On failure planos stays null, and showPlanoDialog then reports an error instead of
            // showing a list.
            planos = PlanoContasDao.getInstance().listActiveOrderedByDescricao();
        }
        catch( SQLException e ) {
            planos = null;
        }

        // Referencia os views principais

        dateView = findViewById( R.id.textview_date );
        // New records default to today; for an existing record, this is overwritten below with its
        // stored date.
        dateView.setText( DatePickerFragment2.formatDate( new Date() ) );
        dateView.setTag( new Date() );
        dateView.setOnClickListener( view -> onDateClick( view ) );

        planoView = findViewById( R.id.textview_plano_contas );
        planoView.setOnClickListener( view -> onPlanoClick( view ) );

        valorEdit = findViewById( R.id.edittext_valor );
        valorEdit.addTextChangedListener( new DecimalTextWatcher( valorEdit ) );

        observacoesEdit = findViewById( R.id.edittext_observacoes );

        Button saveButton = findViewById( R.id.button_save );
        saveButton.setOnClickListener( view -> onSaveClick( view ) );

        // Se ja existir, carrega os dados

        if( rdv != null ) {
            dateView.setText( DatePickerFragment2.formatDate( rdv.getDATA() ) );
            dateView.setTag( rdv.getDATA() );

            TBPLANOCONT plano = null;
            try {
                // If the lookup fails or finds nothing, the plan view stays empty, and validation
                // will require a new pick.
                plano = PlanoContasDao.getInstance().queryForId( rdv.getCODPLANOCONTAS() );
            }
            catch( SQLException e ) {
                plano = null;
            }

            if( plano != null ) {
                planoView.setText( plano.getDSCPLANOCONTAS() );
                planoView.setTag( plano.getCODPLANOCONTAS() );
            }

            valorEdit.setText( FormatUtils.formatCurrency( rdv.getVALOR() ) );
            observacoesEdit.setText( rdv.getOBSERVACOES() );

            /* Se já foi enviado, não pode ser alterado, apenas excluido! */
            if( rdv.isENVIADO() ) {
                // Sent records become read-only: the click listeners are removed, the text fields
                // are disabled and unfocusable, and the save button is hidden. The delete menu
                // item remains.
                dateView.setOnClickListener( null );
                planoView.setOnClickListener( null );
                valorEdit.setEnabled( false );
                valorEdit.setFocusable( false );
                observacoesEdit.setEnabled( false );
                observacoesEdit.setFocusable( false );
                saveButton.setVisibility( View.GONE );
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu( Menu menu ) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate( R.menu.edit_menu, menu );
        MenuItem saveItem = menu.findItem( R.id.action_save );
        MenuItem deleteItem = menu.findItem( R.id.action_delete );

        // Se está criando o RDV, Oculta a opção "Excluir"
        if( rdv == null ) {
            // A new record has nothing to delete, so the delete item is hidden.
            deleteItem.setVisible( false );
        }
        /* Se já foi enviado, não pode ser alterado, apenas excluido! */
        else if( rdv != null && rdv.isENVIADO() ) {
            // Sent records may only be deleted, so the save item is hidden.
            saveItem.setVisible( false );
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item ) {
        // Save and delete call the same methods as the form's controls; the home arrow behaves
        // like back.
        int id = item.getItemId();
        switch( id ) {
            case R.id.action_save:
                saveRdv();
                return true;

            case R.id.action_delete:
                deleteRdv();
                return true;

            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected( item );
    }

    /**
     * Exibe um diálogo para o usuário selecionar o plano de contas
     *
     * @param planoView View que recebeu o clique
     */
    protected void showPlanoDialog( final TextView planoView ) {
        // The finishing check comes first. Then a null or empty plan list shows an error instead
        // of an empty dialog.
        if( isFinishing() ) {
            return;
        }

        if( CollectionUtils.isNullOrEmpty( planos ) ) {
            DialogHelper.showMessageRes( this, R.string.msg_error_loading_plano_contas, false );
            return;
        }

        String[] planoNames = new String[planos.size()];
        for( int i = 0; i < planos.size(); i++ ) {
            planoNames[ i ] = ( (TBPLANOCONT) planos.get( i ) ).getDSCPLANOCONTAS();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder( this );
        builder.setTitle( R.string.select_plano_contas );
        builder.setItems( planoNames, (dialogInterface, i) -> {
            onPlanoSelected( planoView, dialogInterface, i );
        } );
        builder.show();
    }

}
