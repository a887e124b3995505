/*
 * Shows and adds the commercial references of the client being edited in EditClientActivity, which
 * owns the list of TBCLIREFCOM. This fragment only renders that list and forwards additions. When
 * the activity is created, one row is inflated into lnlay_com for each reference the activity
 * holds. Each row's remove label gets a RemoveReferenceListener, which asks for confirmation
 * before removing the row and its reference. The add button runs validateReferenceFields, then
 * saveReference, which builds the reference from the input fields, hands it to the activity and
 * appends its row. Any failure along the way is shown through DialogHelper rather than thrown.
 */
package app.address;

import app.dao.ClientReferenceDao;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.TBCLIREFCOM;
import com.lorrevio.erp.exception.SystemException;
import com.lorrevio.erp.ui.cliente.edit.EditClientActivity;

import java.util.List;
import java.util.Locale;

import app.util.CollectionUtils;
import app.util.DialogHelper;
import app.util.Validators;

public class ClientReferenceFragment
extends Fragment
{
    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstance )
    {
        super.onCreateView( inflater, container, savedInstance );
        // The view is returned unattached, and the fragment machinery places it in the container.
        return inflater.inflate( R.layout.com_reference_tab, null, false );
    }

    @Override
    public void onActivityCreated( Bundle savedInstanceState )
    {
        super.onActivityCreated( savedInstanceState );
        // Rows are built before refreshFieldStates runs. The host must be EditClientActivity, or
        // the cast throws.
        this.setupReferences();
        ( (EditClientActivity) this.getActivity() ).refreshFieldStates();
    }

    /**
     * Reads the four input fields and clears each one right after reading it. If a later step
     * throws, the typed text is already gone even though nothing was added.
     */
    protected void saveReference()
    {
        try {
            TBCLIREFCOM clirefcom = new TBCLIREFCOM();
            TextView rCom = (EditText) this.getView().findViewById( R.id.txt_reference_dialog );
            // Each value is trimmed, has single quotes doubled and is uppercased in the default
            // locale, so " o'neil " is stored as "O''NEIL".
            clirefcom.setDSCCLIENTEREF(rCom.getText().toString().trim().replace( "'", "''" ).toUpperCase( Locale.getDefault() ) );
            rCom.setText( null );
            rCom = (EditText) this.getView().findViewById( R.id.txt_telefone_dialog );
            clirefcom.setTELEFONE(rCom.getText().toString().trim().replace( "'", "''" ).toUpperCase( Locale.getDefault() ) );
            rCom.setText( null );
            rCom = (EditText) this.getView().findViewById( R.id.txt_email_reference_dialog );
            clirefcom.setEMAIL(rCom.getText().toString().trim().replace( "'", "''" ).toUpperCase( Locale.getDefault() ) );
            rCom.setText( null );
            rCom = (EditText) this.getView().findViewById( R.id.txt_obs_dialog );
            clirefcom.setOBS(rCom.getText().toString().trim().replace( "'", "''" ).toUpperCase( Locale.getDefault() ) );
            rCom.setText( null );
            // The starting value comes from the stored references; the loop below then also takes
            // in the ones held only by the activity.
            long lowestId = ClientReferenceDao.getInstance().findLowestReferenceId();
            // References not saved yet count too, so each new one gets its own id.
            for ( TBCLIREFCOM refCom : ( (EditClientActivity) this.getActivity() ).getRefComs() )
                lowestId = Math.min( lowestId, refCom.getCLIENTEREFID() );
            // New references always get a negative CLIENTEREFID. When the lowest id is positive the
            // result is -1. Otherwise it is one below: 5 gives -1, 0 gives -1, and -3 gives -4.
            clirefcom.setCLIENTEREFID( lowestId > 0L ? -1L : lowestId - 1L );
            ( (EditClientActivity) this.getActivity() ).addRefCom( clirefcom );
            // The row is appended only after the activity has the reference, so the list and the
            // screen stay in step.
            this.addReferenceView( clirefcom );
        } catch (Throwable e) {
            // Any failure, including the DAO query or the activity cast, shows one generic message
            // and adds nothing.
            DialogHelper.showMessageRes( this.getActivity(), R.string.commercial_refnoadd_error, false );
        }
    }

    private void addReferenceView(TBCLIREFCOM referenceCom)
    {
        TextView tvRemoveCom;
        LinearLayout linear = (LinearLayout) this.getView().findViewById( R.id.lnlay_com );
        // Inflating with the container as parent attaches the row, so the new row is the
        // container's last child, which the next line relies on.
        View.inflate( this.getActivity(), (int) R.layout.com_reference_row, (ViewGroup) linear );
        LinearLayout row = (LinearLayout) linear.getChildAt( linear.getChildCount() - 1 );
        tvRemoveCom = (TextView) row.findViewById(R.id.tvRemoveReferenciaComercial);
        // The label number is the child count after appending, so the first row reads "... 1" and
        // the third reads "... 3".
        tvRemoveCom.setText(this.getString(R.string.commercial_overview_title_reference) + " " + linear.getChildCount());
        // The listener keeps the container, the row and the model, so a confirmed removal can drop
        // both the view and the activity's entry.
        tvRemoveCom.setOnClickListener(new RemoveReferenceListener(this, linear, row, referenceCom));
        TextView tvCom = (TextView) row.findViewById( R.id.tvReferenciaComercialBarraLateral );
        tvCom.setText( (CharSequence) referenceCom.getDSCCLIENTEREF() );
        TextView tvTelefone = (TextView) row.findViewById( R.id.tvTelefoneReferenciaComercial );
        tvTelefone.setText( (CharSequence) referenceCom.getTELEFONE() );
        TextView tvEmail = (TextView) row.findViewById( R.id.tvEmailReferenciaComercial );
        tvEmail.setText( (CharSequence) referenceCom.getEMAIL() );
        TextView tvObs = (TextView) row.findViewById( R.id.tvObsReferenciaComercial );
        tvObs.setText( (CharSequence) referenceCom.getOBS() );
    }

    private void setupReferences() {
        this.getView().findViewById(R.id.lay_btn_add_reference).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the fragment's handler, so validation errors become dialogs instead
                // of exceptions.
                ClientReferenceFragment.this.onAddReferenceClick();
            }
        });

        // The rows are rebuilt from the activity's list, so references added earlier reappear when
        // the fragment is recreated. Null entries are skipped.
        List<TBCLIREFCOM> refComs = ((EditClientActivity) ClientReferenceFragment.this.getActivity()).getRefComs();
        if(!CollectionUtils.isNullOrEmpty(refComs)) {
            for (TBCLIREFCOM refCom : refComs) {
                if (refCom != null)
                    addReferenceView(refCom);
            }
        }
    }

    /**
     * This either returns true or throws with the message to show. Reference and phone are
     * required. Email may be empty, but when given it must pass isValidEmail. Reference and phone
     * are checked on the trimmed text, so spaces alone do not pass.
     */
    private boolean validateReferenceFields() throws SystemException {
        EditText txtReference = (EditText) this.getView().findViewById( R.id.txt_reference_dialog );
        if ( TextUtils.isEmpty( txtReference.getText().toString().trim() ) )
        {
            throw new SystemException( "Informe a refer\u00eancia comercial!" );
        }
        txtReference = (EditText) this.getView().findViewById( R.id.txt_telefone_dialog );
        if ( TextUtils.isEmpty( txtReference.getText().toString().trim() ) )
        {
            throw new SystemException( "Informe o telefone!" );
        }
        txtReference = (EditText) this.getView().findViewById( R.id.txt_email_reference_dialog );
        // The email is tested on its untrimmed text, while saveReference trims it before storing.
        if ( !( TextUtils.isEmpty( (CharSequence) txtReference.getText() ) || Validators.isValidEmail( txtReference.getText().toString() ) ) )
        {
            throw new SystemException( "E-mail inv\u00e1lido!" );
        }
        return true;
    }

    private void onAddReferenceClick()
    {
        try {
            // Validation never returns false, so reaching saveReference only requires that it did
            // not throw.
            if ( this.validateReferenceFields() )
            {
                this.saveReference();
            }
        } catch (SystemException e) {
            // The SystemException message is the validation text and is shown as it is.
            DialogHelper.showMessage( this.getActivity(), e.getMessage(), false );
        }
        catch( Throwable router )
        {
            // Any other error shows a fixed prefix followed by the exception's own message.
            DialogHelper.showMessage( this.getActivity(), "Não foi possível adicionar referência. " + router.getMessage(), false );
        }
    }
}
