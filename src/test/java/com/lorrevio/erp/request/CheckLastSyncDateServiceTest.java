package com.lorrevio.erp.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIns;
import testsupport.ServiceRun;
import testsupport.TestData;

@RunWith(RobolectricTestRunner.class)
public class CheckLastSyncDateServiceTest {

    private StandIns servers;

    @After
    public void stopServers() throws Exception {
        servers.stop();
    }

    @Test
    public void syncJustTakenNeedsNoNewSync() throws Exception {
        servers = TestData.licensedDevice();

        ServiceRun check = ServiceRun.start(CheckLastSyncDateService.class, new Intent());

        assertEquals(8001, check.code);
        assertFalse(check.data.getBoolean("KEY_RUN_SYNC"));
        assertFalse(check.data.getBoolean("KEY_NEED_UPDATE_DATE"));
    }
}
