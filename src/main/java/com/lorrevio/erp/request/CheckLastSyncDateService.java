/*
 * Asks a SOAP web service for the server's current time and the last sync time, then reports to an
 * optional ResultReceiver whether a sync should run and whether the device clock is out of step.
 * onHandleIntent stores the receiver from the intent and sends 8000 before the call. On success it
 * sends 8001 with two booleans. Any Throwable goes to reportFailure, which logs it and sends 8002.
 * Without a receiver the call still runs, but nothing is reported.
 */
package com.lorrevio.erp.request;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lorrevio.erp.App;
import com.lorrevio.erp.R;
import com.lorrevio.erp.exception.SystemException;
import com.lorrevio.erp.request.models.CheckLastSyncDateResponse;

import java.util.Calendar;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import app.util.AppLogger;
import app.util.NetworkUtils;

public class CheckLastSyncDateService extends IntentService {
    /**
     * This field is set again for each handled intent and read by reportFailure, so a failure goes
     * to the receiver of the intent being processed.
     */
    private ResultReceiver resultReceiver;

    private final String namespace = "http://tempuri.org/";
    private final String soapActionPrefix = namespace + "IService1/";
    private final String methodName = "PegaDataUltimaSincronizacao";
    private final String endpointUrl = App.i();

    public CheckLastSyncDateService() {
        super("check_last_sync_date_thread");
    }

    private void reportFailure(Throwable throwable){
        AppLogger.logException("Falha ao obter data da última sincronização.", throwable);

        if(resultReceiver != null){
            // The bundle is empty, so the caller learns only that the check failed, and the cause
            // appears only in the log.
            resultReceiver.send(8002, Bundle.EMPTY);
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        resultReceiver = intent.getParcelableExtra("KEY_RECEIVER");
        AppLogger.logInfo("start CheckLastSyncDateService");

        try {
            if(resultReceiver != null){
                resultReceiver.send(8000, Bundle.EMPTY);
            }

            // Without a network the SOAP call is never attempted, and the message reaches only the
            // log through reportFailure.
            if(!NetworkUtils.isInternetReachable()){
                throw new SystemException(getString(R.string.internet_is_necessary));
            }

            SoapObject request = new SoapObject(namespace, methodName);
            request.addProperty("CodPDA", App.l().getCODPDA());

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE transport = new HttpTransportSE(endpointUrl, 15000);
            transport.setReadTimeout(15000);
            transport.call(soapActionPrefix + methodName, envelope);
            // The cast expects a single primitive value holding JSON text; any other response type
            // throws and is reported as a failure.
            final SoapPrimitive soapResponse = (SoapPrimitive) envelope.getResponse();
            final String result = soapResponse != null ? soapResponse.toString() : null;

            AppLogger.logInfo("CheckLastSyncDateService result >" + result + "<");

            if(result == null || TextUtils.isEmpty(result)){
                throw new SystemException(getString(R.string.sync_null_response));
            }
            else if(result.trim().toUpperCase().contains("ERRO:")){
                throw new SystemException(result.trim());
            }

            // Date fields in the JSON must use day/month/year with 24-hour time, otherwise parsing
            // throws and the failure is reported.
            final Gson gson = new GsonBuilder().setDateFormat("dd/MM/yyyy HH:mm:ss").create();
            CheckLastSyncDateResponse checkLastSyncDateResponse = gson.fromJson(result, CheckLastSyncDateResponse.class);

            if(resultReceiver != null){
                // One Calendar is reused, first for the device's now, then for the server date,
                // then for the last sync, so each group of three values must be read before the
                // next setTime.
                Calendar calendarAux = Calendar.getInstance();
                int currentYear = calendarAux.get(Calendar.YEAR);
                int currentDayOfYear = calendarAux.get(Calendar.DAY_OF_YEAR);
                int currentHour = calendarAux.get(Calendar.HOUR_OF_DAY);

                calendarAux.setTime(checkLastSyncDateResponse.getCurrentDate());

                int endYear = calendarAux.get(Calendar.YEAR);
                int endDayOfYear = calendarAux.get(Calendar.DAY_OF_YEAR);
                int endHour = calendarAux.get(Calendar.HOUR_OF_DAY);

                calendarAux.setTime(checkLastSyncDateResponse.getLastSync());

                int startYear = calendarAux.get(Calendar.YEAR);
                int startDayOfYear = calendarAux.get(Calendar.DAY_OF_YEAR);
                int startHour = calendarAux.get(Calendar.HOUR_OF_DAY);

                // A sync runs if the last sync was on another calendar day, or more than 4 hours
                // earlier the same day. Last sync 08:00 and server 13:00 gives 5 > 4, so true;
                // 12:00 gives 4, so false.
                boolean runSync = (endYear != startYear || endDayOfYear != startDayOfYear || (endHour - startHour) > 4);
                // The server time is compared with the device clock in both directions. Server
                // 15:00 and device 10:00 on the same day give abs 5 > 4, which sets the flag.
                boolean needUpdateDate = (endYear != currentYear || endDayOfYear != currentDayOfYear || Math.abs(endHour - currentHour) > 4);

                Bundle bundle = new Bundle();
                bundle.putBoolean("KEY_RUN_SYNC", runSync);
                bundle.putBoolean("KEY_NEED_UPDATE_DATE", needUpdateDate);

                resultReceiver.send(8001, bundle);
            }
        } catch (Throwable throwable) {
            reportFailure(throwable);
        }
    }
}
