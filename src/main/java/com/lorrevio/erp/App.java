/*
 * Keeps the running Application in a static field set in onCreate, so every static getter works
 * only after the app has been created. The TBPRM and TBVEN rows are cached in static fields:
 * getters load when the cache is null, so while no row exists each call queries again, and the
 * load methods overwrite the cache, clearing it after recording a database error. Server URLs are
 * built on each call from the base address in AppPrefs, so a changed address takes effect at once.
 */
package com.lorrevio.erp;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lorrevio.erp.db.model.TBPRM;
import com.lorrevio.erp.db.model.TBVEN;
import com.lorrevio.erp.request.typeadapters.BooleanTypeAdapter;

import java.sql.SQLException;
import java.util.List;

import app.dao.ParametroDao;
import app.dao.SellerDao;
import app.pricing.AppPrefs;

/**
 * The application: static access to its context and resources, the parameters row (TBPRM) and
 * the seller row (TBVEN) of the loaded data, the server URLs and the device ids. The two rows are
 * read from the database on first use and on each load/reload; they stay null until a full load
 * has stored them. Most getters have several names, each used by other parts of the code.
 */
public class App extends Application {

    /**
     * Null until onCreate runs, so static calls made earlier fail.
     */
    private static App instance;
    /**
     * First TBPRM row; null when not yet loaded, when the table is empty or when the query failed.
     */
    private static TBPRM parametros;
    /**
     * Lowest-CODVEND TBVEN row; null when not loaded, when there is none or when the query failed.
     */
    private static TBVEN vendedor;

    /**
     * Shared parser: Boolean fields go through BooleanTypeAdapter, and dates use the
     * yyyy-MM-dd'T'HH:mm:ss pattern, with no time zone part.
     */
    private final Gson gson = new GsonBuilder()
            .registerTypeAdapter(Boolean.class, new BooleanTypeAdapter())
            .setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
            .create();

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored before Firebase starts, so static accessors work from here on.
        instance = this;
        FirebaseApp.initializeApp(this);
    }

    public static App getInstance() {
        return instance;
    }

    /**
     * Each alias returns the same App object as getInstance.
     */
    public static App e() { return getInstance(); }
    public static App getSession() { return getInstance(); }
    public static App getContext() { return getInstance(); }
    public static App getAppContext() { return getInstance(); }
    public static App getDeviceIdProvider() { return getInstance(); }
    public static App getContactInfo() { return getInstance(); }

    // Parameters row (TBPRM)

    public static void loadParametro() {
        try {
            // Every row is read, but only the first is kept; an empty table leaves the cache null,
            // so the next getParametros queries again.
            List<?> rows = ParametroDao.getInstance().queryForAll();
            parametros = rows.isEmpty() ? null : (TBPRM) rows.get(0);
        } catch (SQLException e) {
            // The error is recorded and the cache cleared, so callers get null instead of an older
            // row.
            FirebaseCrashlytics.getInstance().recordException(e);
            parametros = null;
        }
    }

    /**
     * Both run a fresh query of the TBPRM row.
     */
    public static void reloadParametro() { loadParametro(); }
    public static void loadCliente() { loadParametro(); }

    public static TBPRM getParametros() {
        // Lazy load: as long as the table gives no row, each call queries again.
        if (parametros == null) {
            loadParametro();
        }
        return parametros;
    }

    /**
     * Every alias here returns the same cached TBPRM row as getParametros.
     */
    public static TBPRM l() { return getParametros(); }
    public static TBPRM getParametro() { return getParametros(); }
    public static TBPRM getParameters() { return getParametros(); }
    public static TBPRM getEmpresa() { return getParametros(); }
    public static TBPRM getCompany() { return getParametros(); }
    public static TBPRM getCliente() { return getParametros(); }
    public static TBPRM getPda() { return getParametros(); }
    public static TBPRM getPdaConfig() { return getParametros(); }
    public static TBPRM getPdaInfo() { return getParametros(); }
    public static TBPRM getUnidadeNegocio() { return getParametros(); }
    public static TBPRM getBusinessUnit() { return getParametros(); }
    public static TBPRM getAppSettings() { return getParametros(); }
    public static TBPRM getConfig() { return getParametros(); }
    public static TBPRM getSettings() { return getParametros(); }

    public static void setCodPda(long codPda) {
        // Kept as the branch code in AppPrefs, not in the TBPRM row.
        AppPrefs.getInstance().setBranchCode(codPda);
    }

    // Seller row (TBVEN)

    public static void loadSeller() {
        // Sorting by CODVEND ascending makes the pick stable: with sellers 7 and 12, the row for 7
        // is cached.
        try {
            // The seller row whatever its OK_USE: a load or sync sets that flag after this.
            vendedor = (TBVEN) SellerDao.getInstance().queryBuilder().orderBy("CODVEND", true).queryForFirst();
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            vendedor = null;
        }
    }

    /**
     * Each of these re-queries the TBVEN row.
     */
    public static void reloadSeller() { loadSeller(); }
    public static void loadRepresentante() { loadSeller(); }
    public static void reloadConfig() { loadSeller(); }
    public static void reloadConfiguracao() { loadSeller(); }

    public static TBVEN getVendedor() {
        if (vendedor == null) {
            loadSeller();
        }
        return vendedor;
    }

    /**
     * Every alias here returns the same cached TBVEN row as getVendedor.
     */
    public static TBVEN m() { return getVendedor(); }
    public static TBVEN getSeller() { return getVendedor(); }
    public static TBVEN getVendor() { return getVendedor(); }
    public static TBVEN getVendorInfo() { return getVendedor(); }
    public static TBVEN getUsuario() { return getVendedor(); }
    public static TBVEN getConfiguracao() { return getVendedor(); }
    public static TBVEN getUserSettings() { return getVendedor(); }
    public static TBVEN getCompanyConfig() { return getVendedor(); }
    public static TBVEN getEmpresaAtual() { return getVendedor(); }

    // Resources

    public static String getResString(int resId) {
        // Fails when called before onCreate has set the instance.
        return getInstance().getString(resId);
    }

    public static String j(int resId) { return getResString(resId); }
    public static String getResourceString(int resId) { return getResString(resId); }
    public static String getStringResource(int resId) { return getResString(resId); }
    public static String getStringRes(int resId) { return getResString(resId); }

    public static String getFormattedString(int resId, Object... args) {
        // The arguments fill the format specifiers of the string resource, for example %1$s.
        return getInstance().getString(resId, args);
    }

    public static String k(int resId, Object... args) { return getFormattedString(resId, args); }
    public static String formatString(int resId, Object... args) { return getFormattedString(resId, args); }
    public static String formatText(int resId, Object... args) { return getFormattedString(resId, args); }
    public static String formatStringRes(int resId, Object... args) { return getFormattedString(resId, args); }

    public static int f(int colorId) {
        // Turns a color resource id into its packed color int through ContextCompat.
        return ContextCompat.getColor(getInstance(), colorId);
    }

    public static String getCompanyName(Context context) {
        // The company is known once a full load has stored its parameters row.
        return getParametros() != null ? context.getString(R.string.company_name) : null;
    }

    public static String getVersionName(Context context) {
        try {
            // versionName from the installed package info; null when the package lookup fails.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public String getContactPhone() {
        return getString(R.string.support_contact_phone);
    }

    public String getContactEmail() {
        return getString(R.string.support_contact_email);
    }

    // Server URLs, all under the server address that AppPrefs holds

    public static String getServiceUrl() {
        // Plain concatenation, so the stored base must end with a slash: a base ending in "/api/"
        // gives ".../api/Service1.svc".
        return AppPrefs.getInstance().getBaseUrl() + "Service1.svc";
    }

    public static String i() { return getServiceUrl(); }
    public static String getServerUrl() { return getServiceUrl(); }
    public static String getWebServiceUrl() { return getServiceUrl(); }
    public static String getWebserviceUrl() { return getServiceUrl(); }

    public static String getFileUrl() {
        // The same concatenation rule applies; file downloads sit under arquivos/ beneath the
        // base.
        return AppPrefs.getInstance().getBaseUrl() + "arquivos/";
    }

    public static String getDownloadUrl() { return getFileUrl(); }
    public static String getDownloadBaseUrl() { return getFileUrl(); }

    public Gson getGson() {
        return gson;
    }

    public Gson getJsonParser() { return getGson(); }

    // Device ids

    public String getAndroidId() {
        // Null here makes getDeviceIdString fall back to the serial.
        return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getAndroidIdFallback() {
        return getDeviceSerial();
    }

    public String getAlternativeId() { return getAndroidIdFallback(); }

    public String getDeviceIdString() {
        String id = getAndroidId();
        // Prefers the Android ID and turns to the serial only when that ID is null; the serial can
        // also be null, so the result may be null.
        return id != null ? id : getAndroidIdFallback();
    }

    @SuppressLint({"HardwareIds", "MissingPermission"})
    public String getDeviceSerial() {
        try {
            // From Android O, getSerial is checked against the app's permissions; older versions
            // read the Build field directly.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? Build.getSerial() : Build.SERIAL;
        } catch (SecurityException e) {
            // The app may not read the serial; Build.SERIAL would give every device the same text.
            return null;
        }
    }

    public String getSerialNumber() { return getDeviceSerial(); }

    @SuppressLint({"HardwareIds", "MissingPermission"})
    public String getDeviceImei() {
        try {
            TelephonyManager telephony = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            // getImei from Android O, getDeviceId before it; without phone permission either one
            // throws, and the caller gets null.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? telephony.getImei() : telephony.getDeviceId();
        } catch (SecurityException e) {
            return null;
        }
    }

    public String getImei() { return getDeviceImei(); }

    public static boolean isDebug() {
        return false;
    }

    public static boolean isSerialCheckExempt() {
        return false;
    }
}
