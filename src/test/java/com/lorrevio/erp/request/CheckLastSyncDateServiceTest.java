/*
 * Runs CheckLastSyncDateService against a server with no sync on record for this device. It
 * expects code 8001 with KEY_RUN_SYNC true. The device is prepared by TestData.licensedDevice; its
 * servers are then swapped for fresh ones, and the stored server URL is pointed at the new ERP
 * server.
 */
package com.lorrevio.erp.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.pricing.AppPrefs;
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
    public void lastSyncOnAnotherDayNeedsANewSync() throws Exception {
        servers = TestData.licensedDevice();
        // Only the device state of the licensed setup is kept; its servers are stopped before a
        // fresh set starts.
        servers.stop();
        // A server with no sync of this device on record answers 01/01/1999 as the last one.
        servers = StandIns.start();
        // The fresh servers have their own base URL, so the app must be pointed at them before the
        // service runs.
        AppPrefs.getInstance().setServerUrl(servers.erp.baseUrl());

        ServiceRun check = ServiceRun.start(CheckLastSyncDateService.class, new Intent());

        assertEquals(8001, check.code);
        assertTrue(check.data.getBoolean("KEY_RUN_SYNC"));
    }
}
