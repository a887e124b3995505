/*
 * Maps one row describing a reference attached to a client, keyed directly by the numeric
 * CLIENTEREFID rather than a derived string. No setter rebuilds anything. DSCCLIENTEREF is
 * required, while TELEFONE, EMAIL and OBS may be null.
 */
package com.lorrevio.erp.db.model;

import com.j256.ormlite.field.DatabaseField;

public class TBCLIREFCOM extends Table {

    /**
     * Primary key supplied by the caller through setCLIENTEREFID. A new object holds 0 until then.
     */
    @DatabaseField(canBeNull = false, id = true)
    private long CLIENTEREFID;

    /**
     * Links the row to its client. It is not part of the key, so one client can own many of these
     * rows.
     */
    @DatabaseField(canBeNull = false)
    private long CLIENTEID;

    @DatabaseField(canBeNull = false)
    private String DSCCLIENTEREF;

    @DatabaseField(canBeNull = true)
    private String TELEFONE;

    @DatabaseField(canBeNull = true)
    private String EMAIL;
    @DatabaseField(canBeNull = true)
    private String OBS;

    public long getCLIENTEID() {
        return CLIENTEID;
    }

    public void setCLIENTEID(long CLIENTEID) {
        this.CLIENTEID = CLIENTEID;
    }

    public long getCLIENTEREFID() {
        return CLIENTEREFID;
    }

    public void setCLIENTEREFID(long CLIENTEREFID) {
        this.CLIENTEREFID = CLIENTEREFID;
    }

    public String getDSCCLIENTEREF() {
        return DSCCLIENTEREF;
    }

    public void setDSCCLIENTEREF(String DSCCLIENTEREF) {
        this.DSCCLIENTEREF = DSCCLIENTEREF;
    }
    public String getTELEFONE() {
        return TELEFONE;
    }
    public void setTELEFONE(String TELEFONE) {
        this.TELEFONE = TELEFONE;
    }
    public String getEMAIL() {
        return EMAIL;
    }
    public void setEMAIL(String EMAIL) {
        this.EMAIL = EMAIL;
    }

    public String getOBS() {
        return OBS;
    }

    public void setOBS(String OBS) {
        this.OBS = OBS;
    }
}
