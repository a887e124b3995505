package com.lorrevio.erp.ui.ocorrencia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lorrevio.erp.ui.widget.CustomSpinner;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowDialog;

/** What the occurrence tests do on the screens: wait for a background task, answer dialogs. */
final class OcorrenciaScreens {

    /** Runs the main looper until done holds (tasks and SOAP calls run on real threads). */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The text of the message dialog (DialogHelper) once one is showing. */
    static String waitForMessage() throws InterruptedException {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        String text = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        dialog.dismiss();
        return text;
    }

    /** Opens the spinner's list and picks the entry with this text. */
    static void choose(CustomSpinner spinner, String text) {
        spinner.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListAdapter items = dialog.getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            if (text.equals(String.valueOf(items.getItem(i)))) {
                dialog.getListView().performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no " + text);
    }
}
