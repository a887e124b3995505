/*
 * Closes the removal confirmation dialog and leaves the reference row and the activity's reference
 * list as they are.
 */
package app.address;

import android.content.DialogInterface;

class CancelRemoveListener implements DialogInterface.OnClickListener {
    final RemoveReferenceListener outer;

    CancelRemoveListener(RemoveReferenceListener outer){
        this.outer = outer;
    }

    @Override
    public void onClick( DialogInterface dialog, int id )
    {
        dialog.dismiss();
    }
}
