/*
 * Handles a click on a reference row's remove label by showing a confirmation dialog that cannot
 * be dismissed without a choice. The positive button goes to ConfirmRemoveListener and the
 * negative one to CancelRemoveListener. Both receive this listener, and through its
 * package-private fields they reach the fragment, the container, the row and the reference.
 */
package app.address;

import android.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;

import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.TBCLIREFCOM;

class RemoveReferenceListener
implements View.OnClickListener
{
    /**
     * These fields are package-private and final so that the dialog button listeners can read them
     * once the dialog is shown.
     */
    final ClientReferenceFragment fragment;
    final LinearLayout layout;
    final LinearLayout row;
    final TBCLIREFCOM reference;

    RemoveReferenceListener(ClientReferenceFragment fragment, LinearLayout layout, LinearLayout row, TBCLIREFCOM reference)
    {
        this.fragment = fragment;
        this.layout = layout;
        this.row = row;
        this.reference = reference;
    }

    @Override
    public void onClick( View v )
    {
        new AlertDialog.Builder( this.fragment.getActivity() )
                .setMessage( R.string.commercial_removeref_confirm )
                .setCancelable( false )
                .setPositiveButton( R.string.dev_cx_dialog_client_others_erase_erase, new ConfirmRemoveListener(this) )
                .setNegativeButton( R.string.commercial_removeref_no, new CancelRemoveListener(this) )
                .show();
    }
}
