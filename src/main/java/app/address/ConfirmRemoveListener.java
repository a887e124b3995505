/*
 * Handles the confirm button of the removal dialog. It removes the row from its container and
 * renumbers the remaining rows from 1. It then removes the same reference from
 * EditClientActivity's list, using the fragment, layout, row and reference held by the
 * RemoveReferenceListener that opened the dialog.
 */
package app.address;

import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrevio.erp.R;
import com.lorrevio.erp.ui.cliente.edit.EditClientActivity;

class ConfirmRemoveListener implements DialogInterface.OnClickListener {
    final RemoveReferenceListener outer;

    ConfirmRemoveListener(RemoveReferenceListener outer){
        this.outer = outer;
    }

    @Override
    public void onClick( DialogInterface dialog, int which )
    {
        // The row is removed first, so the loop below numbers only the rows that remain.
        this.outer.layout.removeView( this.outer.row );
        for ( int i = 0; i < this.outer.layout.getChildCount(); ++i )
        {
            if ( this.outer.layout.getChildAt( i ) instanceof LinearLayout )
            {
                // The numbered label is taken to be the row's first child, and only LinearLayout
                // children are renumbered.
                TextView txtCirc = (TextView) ( (LinearLayout) this.outer.layout.getChildAt( i ) ).getChildAt( 0 );
                txtCirc.setText( this.outer.fragment.getString( R.string.commercial_overview_title_reference ) + " " + ( i + 1 ) );
            }
        }
        ((EditClientActivity) this.outer.fragment.getActivity()).removeRefCom( this.outer.reference );
    }
}
