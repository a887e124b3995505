/*
 * The message resource id travels in the fragment arguments, so onCreateDialog can build the
 * dialog again when the fragment is recreated. updateMessage changes the text only while a
 * ProgressDialog is attached and does nothing otherwise.
 */
package dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * Non-cancelable progress dialog whose message can be changed while it is shown.
 */
public class ProgressDialogFragment extends DialogFragment {

    public static ProgressDialogFragment newInstance(int messageRes) {
        ProgressDialogFragment fragment = new ProgressDialogFragment();
        Bundle args = new Bundle();
        args.putInt("key_message", messageRes);
        fragment.setArguments(args);
        // Set on the fragment, so back presses and outside taps do not dismiss the dialog.
        fragment.setCancelable(false);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setIndeterminate(true);
        dialog.setMessage(getString(getArguments().getInt("key_message")));
        return dialog;
    }

    public void updateMessage(String message) {
        if (getDialog() instanceof ProgressDialog) {
            ((ProgressDialog) getDialog()).setMessage(message);
        }
    }
}
