package com.lorrevio.erp.request.models;

import g1.c_2;

import java.util.Date;

/**
 * Both dates stay null unless set; the class has no defaults.
 */
public class CheckLastSyncDateResponse {

    @c_2("ULTIMASINCRONIZACAO")
    private Date lastSync;

    @c_2("DATATUAL")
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
