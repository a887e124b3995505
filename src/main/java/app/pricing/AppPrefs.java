/*
 * Wraps one private SharedPreferences file named AppPrefs behind a lazily built singleton, with
 * typed getters and setters for server, seller, PDA, sync month, bonus, filter and pricing values.
 * Doubles are stored as the raw bits of a long. Counters are incremented and committed
 * synchronously. Several getters are aliases that read one key. Most setters use apply, which
 * updates memory at once and writes to disk in the background, while save, clear and next use
 * commit, which writes before returning.
 */
package app.pricing;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.lorrevio.erp.App;
import com.lorrevio.erp.enums.FiltroItemGarantia;
import com.lorrevio.erp.enums.FiltroSucata;
import com.lorrevio.erp.enums.ItemSearchMethodEnum;

import app.util.FormatUtils;

/**
 * Settings and session values kept in the app's SharedPreferences. Setters write at once.
 */
public class AppPrefs {

    private static AppPrefs instance;

    private final SharedPreferences prefs;

    private AppPrefs() {
        // Opened once through App.getContext(); MODE_PRIVATE limits the file to this app.
        prefs = App.getContext().getSharedPreferences("AppPrefs", Context.MODE_PRIVATE);
    }

    public static synchronized AppPrefs getInstance() {
        if (instance == null) {
            instance = new AppPrefs();
        }
        return instance;
    }

    private double getDouble(String key) {
        // SharedPreferences has no double type, so the value is kept as a long holding its IEEE
        // 754 bits. The default is the bits of 0.0, so a missing key reads as 0.0. Example: 1.5 is
        // stored as 0x3FF8000000000000.
        return Double.longBitsToDouble(prefs.getLong(key, Double.doubleToLongBits(0.0)));
    }

    private void putDouble(String key, double value) {
        prefs.edit().putLong(key, Double.doubleToLongBits(value)).apply();
    }

    /**
     * The method is synchronized on the one instance, and it uses commit, so read, increment and
     * write happen as one step and two callers here never get the same id. Example: with the
     * stored value at 41, the call stores and returns 42; the first call ever returns 1.
     */
    private synchronized long next(String key) {
        long id = prefs.getLong(key, 0) + 1;
        prefs.edit().putLong(key, id).commit();
        return id;
    }

    /**
     * Stores the installed version code, then writes everything to disk at once.
     */
    public void save() {
        int version;
        try {
            Context context = App.getContext();
            // If NameNotFoundException is thrown, the stored version is 0, the same value
            // getAppVersion returns when nothing has been stored.
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            version = 0;
        }
        // commit blocks until the value is on disk, unlike the apply that the setters use.
        prefs.edit().putInt("appVersion", version).commit();
    }

    /**
     * Forgets the server and the device and seller codes, and the saved app version.
     */
    public void clear() {
        // Only these four keys go; loggedIn, sessionId, the sync month, the counters, the bonus
        // values and the filters are kept.
        prefs.edit().remove("serverUrl").remove("codPda").remove("codVend").remove("appVersion").commit();
    }

    public int getAppVersion() {
        return prefs.getInt("appVersion", 0);
    }

    public boolean isLoggedIn() {
        return prefs.getBoolean("loggedIn", false);
    }

    public void setLoggedIn(boolean loggedIn) {
        prefs.edit().putBoolean("loggedIn", loggedIn).apply();
    }

    public void setSessionId(String sessionId) {
        prefs.edit().putString("sessionId", sessionId).apply();
    }

    public void setServerUrl(String serverUrl) {
        prefs.edit().putString("serverUrl", serverUrl).apply();
    }

    /**
     * The server URL as stored, with a scheme and a trailing "/"; null when none is stored.
     */
    public String getBaseUrl() {
        return FormatUtils.normalizeUrl(prefs.getString("serverUrl", null));
    }

    public long getVendorCode() {
        return prefs.getLong("codVend", 0);
    }

    public void setVendorCode(long vendorCode) {
        prefs.edit().putLong("codVend", vendorCode).apply();
    }

    /**
     * Reads the same codVend key as getVendorCode, and so does getCodVendedor.
     */
    public long getCodVend() {
        return getVendorCode();
    }

    public long getCodVendedor() {
        return getVendorCode();
    }

    /**
     * The PDA code: typed on the full-load screen, then taken from the loaded parameters.
     */
    public long getBranchCode() {
        // Returns 0 when no code has been stored yet, or after clear().
        return prefs.getLong("codPda", 0);
    }

    public void setBranchCode(long branchCode) {
        prefs.edit().putLong("codPda", branchCode).apply();
    }

    public long getCodPda() {
        return getBranchCode();
    }

    public String getLastSyncMonth() {
        return prefs.getString("lastSyncMonth", null);
    }

    public void setLastSyncMonth(String month) {
        prefs.edit().putString("lastSyncMonth", month).apply();
    }

    /**
     * An alias for setLastSyncMonth; both write lastSyncMonth.
     */
    public void setMonthKey(String month) {
        setLastSyncMonth(month);
    }

    /**
     * lastPedidoId and lastId are separate counters, so an order id and a general id can carry the
     * same number.
     */
    public long nextPedidoId() {
        return next("lastPedidoId");
    }

    public long nextId() {
        return next("lastId");
    }

    public String getValorTotal() {
        return prefs.getString("valorTotal", null);
    }

    public void setValorTotal(String valorTotal) {
        prefs.edit().putString("valorTotal", valorTotal).apply();
    }

    /**
     * A static shortcut through getInstance; an unset adf reads as 0.0, and getOrderPricePercent
     * returns this same value.
     */
    public static double getAdf() {
        return getInstance().getDouble("adf");
    }

    public static void setAdf(double adf) {
        getInstance().putDouble("adf", adf);
    }

    public static double getOrderPricePercent() {
        return getAdf();
    }

    /**
     * The four bonus keys are written by separate setters, each in its own apply; nothing here
     * groups them into one edit.
     */
    public boolean hasBonus() {
        return prefs.getBoolean("bonusPendente", false);
    }

    public void setBonusPendente(boolean pendente) {
        prefs.edit().putBoolean("bonusPendente", pendente).apply();
    }

    public double getBonus() {
        return getDouble("bonusTotal");
    }

    public void setBonusTotal(double total) {
        putDouble("bonusTotal", total);
    }

    public void setBonusPedidoId(long pedidoId) {
        prefs.edit().putLong("bonusPedidoId", pedidoId).apply();
    }

    public void setBonusClienteId(long clienteId) {
        prefs.edit().putLong("bonusClienteId", clienteId).apply();
    }

    public long getBonusPedidoId() {
        return prefs.getLong("bonusPedidoId", 0);
    }

    public long getBonusClienteId() {
        return prefs.getLong("bonusClienteId", 0);
    }

    public ItemSearchMethodEnum getItemSearchMethod() {
        // Defaults to CONTAINING when the key is unset. A stored string that matches no constant
        // makes valueOf throw IllegalArgumentException.
        return ItemSearchMethodEnum.valueOf(prefs.getString("itemSearchMethod", ItemSearchMethodEnum.CONTAINING.name()));
    }

    public boolean isPriceRowMode() {
        return prefs.getBoolean("priceRowMode", false);
    }

    public FiltroItemGarantia getFiltroItemGarantia() {
        return FiltroItemGarantia.fromName(prefs.getString("filtroItemGarantia", null));
    }

    public void setFiltroItemGarantia(FiltroItemGarantia filtro) {
        // Stores filtro.getName(), and that text is what fromName receives when the filter is read
        // back.
        prefs.edit().putString("filtroItemGarantia", filtro.getName()).apply();
    }

    public FiltroSucata getFiltroSucata() {
        return FiltroSucata.fromName(prefs.getString("filtroSucata", null));
    }

    public void setFiltroSucata(FiltroSucata filtro) {
        prefs.edit().putString("filtroSucata", filtro.getName()).apply();
    }

    /**
     * One field of the client-list filter, "" when not set; ClienteDao.listAllClientesBasic reads it.
     */
    public String getFiltroCliente(String campo) {
        // Each field has its own key under the filtroCliente_ prefix; for example, campo "cidade"
        // is stored as filtroCliente_cidade.
        return prefs.getString("filtroCliente_" + campo, "");
    }

    public void setFiltroCliente(String campo, String valor) {
        prefs.edit().putString("filtroCliente_" + campo, valor).apply();
    }
}
