/*
 * Gson holder for a last-sync check reply. ULTIMASINCRONIZACAO maps to lastSync and DATATUAL to
 * currentDate, both parsed as Date, so parsing depends on the date format of the Gson instance
 * used.
 */
package com.lorrevio.erp.request.models;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class CheckLastSyncDateResponse {

    @SerializedName("ULTIMASINCRONIZACAO")
    private Date lastSync;

    @SerializedName("DATATUAL")
    private Date currentDate;

    public Date getCurrentDate() {
        return currentDate;
    }

    public Date getLastSync() {
        return lastSync;
    }

    public void setCurrentDate(Date currentDate) {
        this.currentDate = currentDate;
    }

    public void setLastSync(Date lastSync) {
        this.lastSync = lastSync;
    }
}
