/*
 * Picks a start and an end day of one month on BirthdaysFilterActivity and checks that every
 * listed birthday has the same contact name. The servers are stopped as soon as
 * TestData.licensedDevice returns, so the screen works only from what is on the device. The pick
 * helper sets each date by calling the picker's onDateSet directly instead of through the dialog's
 * buttons.
 */
package com.lorrevio.erp.ui.mais.aniversariante;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.Aniversariante;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.dialog.DatePickerFragment2;
import standin.StandIns;
import testsupport.TestData;

/** Job 34: client birthdays in a picked date range. */
@RunWith(RobolectricTestRunner.class)
public class BirthdaysFilterActivityTest {

    @Test
    public void listsTheBirthdaysOfTheRange() throws Exception {
        StandIns servers = TestData.licensedDevice();
        servers.stop();
        BirthdaysFilterActivity activity = Robolectric.buildActivity(BirthdaysFilterActivity.class).setup().get();

        pick(activity, R.id.aniversario_data_inicio, 1);
        pick(activity, R.id.aniversario_data_fim, 31);

        // July holds the contact birthdays (20/07), not the partners' (30/01, 12/09).
        ListView list = activity.findViewById(R.id.aniversario_lista);
        // The count check keeps the loop below from passing on an empty list.
        assertTrue(list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            assertEquals("Carlos", ((Aniversariante) list.getAdapter().getItem(i)).getNome());
        }
    }

    private static void pick(BirthdaysFilterActivity activity, int field, int julyDay) {
        activity.findViewById(field).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerFragment2 picker = (DatePickerFragment2) activity.getSupportFragmentManager().findFragmentByTag("tag_dialog_fragment");
        // Month 6 is July, since months are zero-based; the DatePicker argument is null, and
        // dismiss closes the dialog the click opened.
        picker.onDateSet(null, 2026, 6, julyDay);
        picker.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
