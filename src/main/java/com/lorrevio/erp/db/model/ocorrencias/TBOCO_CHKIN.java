/*
 * Maps a row holding a user, a date, coordinates and a TIPO text for an occurrence. Its string key
 * ID is rebuilt from CODOCORRENCIA and CHECKID whenever either of their setters runs.
 */
package com.lorrevio.erp.db.model.ocorrencias;

import com.j256.ormlite.field.DatabaseField;
import com.lorrevio.erp.db.model.Table;

import java.util.Date;

public class TBOCO_CHKIN extends Table{

    /**
     * Main Keys
     */
    @DatabaseField(id = true, canBeNull = false)
    private transient String ID;

    /**
     * Simple Fields
     */

    @DatabaseField
    private long CHECKID;

    @DatabaseField
    private long CODOCORRENCIA;

    @DatabaseField
    private long USUARIOID;

    @DatabaseField
    private Date DATA;

    @DatabaseField
    private double LATITUDE;

    @DatabaseField
    private double LONGITUDE;

    @DatabaseField
    private String TIPO;

    /**
     * Builds the key as CODOCORRENCIA/CHECKID, so 12 and 3 give "12/3". Until either setter runs,
     * ID stays null, and after only setCODOCORRENCIA(12) it reads "12/0".
     */
    private void updateID(){
        ID = CODOCORRENCIA + "/" + CHECKID;
    }

    /*Getters e Setters*/

    public long getCHECKID() {
        return CHECKID;
    }

    public long getCODOCORRENCIA() {
        return CODOCORRENCIA;
    }

    public Date getDATA() {
        return DATA;
    }

    public String getID() {
        return ID;
    }

    public double getLATITUDE() {
        return LATITUDE;
    }

    public double getLONGITUDE() {
        return LONGITUDE;
    }

    public String getTIPO() {
        return TIPO;
    }

    public long getUSUARIOID() {
        return USUARIOID;
    }

    public void setCHECKID(long CHECKID) {
        this.CHECKID = CHECKID;
        // Setting either key part rebuilds ID so the primary key follows the latest values; the
        // other setters leave it untouched.
        updateID();
    }

    public void setCODOCORRENCIA(long CODOCORRENCIA) {
        this.CODOCORRENCIA = CODOCORRENCIA;
        updateID();
    }

    public void setDATA(Date DATA) {
        this.DATA = DATA;
    }

    public void setLATITUDE(double LATITUDE) {
        this.LATITUDE = LATITUDE;
    }

    public void setLONGITUDE(double LONGITUDE) {
        this.LONGITUDE = LONGITUDE;
    }

    public void setTIPO(String TIPO) {
        this.TIPO = TIPO;
    }

    public void setUSUARIOID(long USUARIOID) {
        this.USUARIOID = USUARIOID;
    }
}
