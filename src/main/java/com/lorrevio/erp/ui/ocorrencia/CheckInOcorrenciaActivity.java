/*
 * Saves a check-in for an occurrence and pushes it to the server. registrar builds a TBOCO_CHKIN
 * with a new negative CHECKID, the current user, the time and, when permitted, the last known
 * coordinates, then stores it. It then opens a progress dialog and starts a CheckinUploadTask. The
 * task reports through CheckinReceiver on the main thread: status codes update the dialog text,
 * success closes the screen with a toast, and an error shows a dialog. The location permission is
 * requested when the screen opens.
 */
package com.lorrevio.erp.ui.ocorrencia;

import app.dao.OcorrenciaCheckinDao;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.sync.CheckinUploadTask;
import app.util.AppLogger;
import app.util.DialogHelper;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lorrevio.erp.App;
import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.ocorrencias.TBOCO_CHKIN;

import java.sql.SQLException;
import java.util.Date;

/**
 * Records the seller's check-in at an occurrence (KEY_OCORRENCIA_ID): time and last known
 * position, stored with CHECKID below zero (pending) and sent at once; one that fails goes with the
 * next occurrence sync.
 */
public class CheckInOcorrenciaActivity extends AppCompatActivity {

    private long codOcorrencia;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkin_ocorrencia);
        // Defaults to 0 when the extra is missing, and that value is also what the screen
        // displays.
        codOcorrencia = getIntent().getLongExtra("KEY_OCORRENCIA_ID", 0L);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.ocorrencia_titulo_checkin);
        }

        ((TextView) findViewById(R.id.checkin_ocorrencia)).setText(String.valueOf(codOcorrencia));
        findViewById(R.id.checkin_registrar).setOnClickListener(v -> registrar());

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Requested on open so a position can be attached. While it is not granted,
            // ultimaLocalizacao returns null and check-ins are saved without coordinates.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        }
    }

    private void registrar() {
        TBOCO_CHKIN checkin = new TBOCO_CHKIN();
        try {
            // Fetches the row with the lowest CHECKID in the table, which sets the floor for the
            // new id.
            TBOCO_CHKIN first = OcorrenciaCheckinDao.getInstance().queryBuilder().orderBy("CHECKID", true).queryForFirst();
            checkin.setCODOCORRENCIA(codOcorrencia);
            // Keeps new ids negative and below every existing negative one. A lowest id of -3
            // gives -4; a lowest of 5 gives min(5, 0) - 1 = -1, and an empty table also gives -1.
            checkin.setCHECKID((first == null ? 0 : Math.min(first.getCHECKID(), 0)) - 1);
            checkin.setUSUARIOID(App.getUsuario().getUSUARIOID());
            checkin.setDATA(new Date());
            checkin.setTIPO("E");
            // Latitude and longitude stay unset when no position is known.
            Location location = ultimaLocalizacao();
            if (location != null) {
                checkin.setLATITUDE(location.getLatitude());
                checkin.setLONGITUDE(location.getLongitude());
            }
            OcorrenciaCheckinDao.getInstance().create(checkin);
        } catch (SQLException e) {
            AppLogger.logException("Erro ao salvar check-in.", e);
            FirebaseCrashlytics.getInstance().recordException(e);
            DialogHelper.showMessageRes(this, R.string.msg_erro_inesperado, false);
            // On a save error nothing is sent and the screen stays open.
            return;
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.servico_envio_checkin));
        progressDialog.show();
        new CheckinUploadTask(new CheckinReceiver()).execute();
    }

    /**
     * The last position the GPS knows, else the network's; null without the location permission.
     */
    @SuppressLint("MissingPermission")
    private Location ultimaLocalizacao() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Location gps = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        // GPS is tried first, then the network provider. Both return cached fixes, so the position
        // may be older than the check-in time.
        return gps != null ? gps : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressLint("ParcelCreator")
    private class CheckinReceiver extends ResultReceiver {
        CheckinReceiver() {
            // The Handler is bound to the main thread, so results can update the dialog and views.
            super(new Handler());
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            if (resultCode == 8000) {
                // While the task runs, 8000 carries progress text in KEY_STATUS.
                progressDialog.setMessage(resultData.getString("KEY_STATUS"));
            } else if (resultCode == 8001) {
                progressDialog.dismiss();
                // Uses the application context, so the toast stays up after finish closes this
                // activity.
                Toast.makeText(App.getContext(), R.string.ocorrencia_msg_checkin_registrado, Toast.LENGTH_SHORT).show();
                finish();
            } else if (resultCode == 8002) {
                progressDialog.dismiss();
                // The dialog is closed before the KEY_ERROR text is shown.
                DialogHelper.showMessage(CheckInOcorrenciaActivity.this, resultData.getString("KEY_ERROR"), true);
            }
        }
    }
}
