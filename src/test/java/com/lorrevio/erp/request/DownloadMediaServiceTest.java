package com.lorrevio.erp.request;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.util.ImageUtils;
import standin.StandIns;
import testsupport.ServiceRun;
import testsupport.TestData;

@RunWith(RobolectricTestRunner.class)
public class DownloadMediaServiceTest {

    private StandIns servers;

    @After
    public void stopServers() throws Exception {
        servers.stop();
    }

    @Test
    public void photosAreUnzippedIntoTheMediaFolder() throws Exception {
        servers = TestData.licensedDevice();

        assertEquals(8001, ServiceRun.start(DownloadMediaService.class, new Intent()).code);

        String[] photos = ImageUtils.getInstance().getMediaDirectory().list();
        Arrays.sort(photos);
        // One photo per active product.
        assertEquals(Arrays.asList("BAT60.jpg", "BAT75.jpg", "FILTRO.jpg", "OLEO1L.jpg", "SUC01.jpg"), Arrays.asList(photos));
    }
}
