/*
 * Checks that confirming the sync button of the Mais menu starts DownloadMediaService and shows a
 * progress dialog, then runs that service to its end through MoreMenu.run and reads the media
 * directory. The progress dialog is captured right after the start, so the last check refers to
 * that dialog and not to whatever dialog is latest later.
 */
package com.lorrevio.erp.ui.mais;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.lorrevio.erp.R;
import com.lorrevio.erp.request.DownloadMediaService;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.util.ImageUtils;
import standin.StandIns;
import testsupport.TestData;

/** Job 24: download the product photos from the menu. */
@RunWith(RobolectricTestRunner.class)
public class MoreMediaTest {

    @Test
    public void confirmedDownloadUnzipsThePhotosAndClosesTheProgress() throws Exception {
        StandIns servers = TestData.licensedDevice();
        try {
            MoreFragment more = MoreMenu.open();
            more.requireView().findViewById(R.id.btnSincronizar).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // startedService idles the looper until this service's intent shows up, skipping
            // intents of other services.
            Intent download = MoreMenu.startedService(more.requireActivity(), DownloadMediaService.class);
            android.app.Dialog progress = ShadowDialog.getLatestDialog();

            MoreMenu.run(DownloadMediaService.class, download);

            String[] photos = ImageUtils.getInstance().getMediaDirectory().list();
            // File.list returns names in no fixed order, so they are sorted before comparing with
            // the sorted expected list.
            Arrays.sort(photos);
            assertEquals(Arrays.asList("BAT60.jpg", "BAT75.jpg", "FILTRO.jpg", "OLEO1L.jpg", "SUC01.jpg"), Arrays.asList(photos));
            assertFalse(progress.isShowing());
        } finally {
            servers.stop();
        }
    }
}
