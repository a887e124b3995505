/*
 * Grants location permission and feeds a GPS fix, then opens occurrence 1001's details, goes on to
 * its check-in screen and registers. After the screen finishes, the test checks that the ERP
 * server received the check-in with the fed longitude and the user id. It also checks that no
 * local check-in is left pending.
 */
package com.lorrevio.erp.ui.ocorrencia;

import static com.lorrevio.erp.ui.ocorrencia.OcorrenciaScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.google.gson.JsonObject;
import com.lorrevio.erp.App;
import com.lorrevio.erp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.dao.OcorrenciaCheckinDao;
import standin.StandIns;
import testsupport.TestData;

/** Job 56: a check-in at an occurrence, with the position, sent by CheckinUploadTask. */
@RunWith(RobolectricTestRunner.class)
public class CheckInOcorrenciaActivityTest {

    private StandIns servers;

    @After
    public void stopServers() throws Exception {
        servers.stop();
    }

    @Test
    public void checkInWithThePositionIsSent() throws Exception {
        servers = TestData.licensedDevice();
        // The permission and the simulated fix are set before any screen opens, so the check-in
        // has a position to read. The longitude is checked later on the server row.
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(-23.5503);
        here.setLongitude(-46.6339);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) App.getInstance().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);

        Intent intent = new Intent(App.getInstance(), DetalhesOcorrenciaActivity.class).putExtra("KEY_OCORRENCIA_ID", 1001L);
        DetalhesOcorrenciaActivity detalhes = Robolectric.buildActivity(DetalhesOcorrenciaActivity.class, intent).setup().get();
        shadowOf(detalhes).clickMenuItem(R.id.menu_checkin);
        CheckInOcorrenciaActivity activity = Robolectric.buildActivity(CheckInOcorrenciaActivity.class,
                shadowOf(detalhes).getNextStartedActivity()).setup().get();
        activity.findViewById(R.id.checkin_registrar).performClick();
        // The check-in screen finishes after registering, and the test polls for that before
        // reading the server's rows.
        waitFor(activity::isFinishing);

        assertTrue(servers.erp.calls().contains("EnviarOcorrencia_CheckIN"));
        // The sent row is picked by occurrence 1001 and CHECKID 3; get() fails the test if no row
        // matches.
        JsonObject sent = servers.erp.rows("TBOCO_CHKIN").stream()
                .filter(c -> c.get("CODOCORRENCIA").getAsLong() == 1001 && c.get("CHECKID").getAsLong() == 3).findFirst().get();
        assertEquals(-46.6339, sent.get("LONGITUDE").getAsDouble(), 0.00001);
        assertEquals(11, sent.get("USUARIOID").getAsLong());
        // Nothing is left pending locally, and exactly one local check-in has CHECKID 3, the same
        // id the server row carries.
        assertEquals(0, OcorrenciaCheckinDao.getInstance().countPending());
        assertEquals(1, OcorrenciaCheckinDao.getInstance().queryForEq("CHECKID", 3L).size());
    }
}
