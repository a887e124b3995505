package testsupport;

import android.content.Intent;

import com.lorrevio.erp.App;
import com.lorrevio.erp.db.model.TBPRM;
import com.lorrevio.erp.request.FullLoadService;

import org.robolectric.shadows.ShadowStatFs;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.dao.ParametroDao;
import app.db.BackupManager;
import app.pricing.AppPrefs;
import standin.StandIns;

/**
 * The data a licensed, fully loaded device holds: seller 101 ("ana"/"1234") on PDA 1.
 */
public final class TestData {

    /**
     * Starts the stand-ins on free ports and brings the device to where a licensed device stands
     * after its full load: the server URL BuscarServidor would have given and the codes typed on
     * the full-load screen in AppPrefs, the full load run by FullLoadService, the device's own
     * serial in the parameters row and the seller logged in. Room on the (shadowed) disk is
     * registered for the downloads. The caller stops the servers.
     */
    public static StandIns licensedDevice() throws Exception {
        StandIns servers = StandIns.start();
        ShadowStatFs.registerStats(App.getInstance().getFilesDir(), 1000000, 1000000, 1000000);
        AppPrefs.getInstance().setServerUrl(servers.erp.baseUrl());
        AppPrefs.getInstance().setVendorCode(101);
        AppPrefs.getInstance().setBranchCode(1);
        // A new device holds no order backups, which the load would restore.
        BackupManager.getInstance().clearDataFolder();

        ServiceRun load = ServiceRun.start(FullLoadService.class, new Intent(App.getInstance(), FullLoadService.class));
        if (load.code != 8001) {
            servers.stop();
            throw new IllegalStateException("full load failed: " + (load.data == null ? load.code : load.data.getString("KEY_ERROR")));
        }

        TBPRM parametro = App.getParametro();
        parametro.setSERIAL(App.getInstance().getDeviceSerial());
        ParametroDao.getInstance().update(parametro);
        App.reloadParametro();
        AppPrefs.getInstance().setLoggedIn(true);
        // This month's sync counts as done, as MainActivity stores it, so no monthly SyncTask starts.
        AppPrefs.getInstance().setLastSyncMonth(new SimpleDateFormat("yyyyMM", Locale.getDefault()).format(new Date()));
        return servers;
    }
}
