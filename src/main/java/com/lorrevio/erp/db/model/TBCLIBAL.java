/*
 * Maps one database row keyed by a string ID made from CLIENTEID and NUMITEM, with nullable
 * BAL-prefixed and TIT-prefixed columns. ID changes only through setCLIENTEID and setNUMITEM, so
 * both must be called before the object is stored. Every other field is a plain column with a bare
 * getter and setter.
 */
package com.lorrevio.erp.db.model;

import com.j256.ormlite.field.DatabaseField;

import java.util.Date;

public class TBCLIBAL extends Table {

    /**
     * Primary key that is never assigned directly. It stays null until one of the two key setters
     * runs.
     */
    @DatabaseField(canBeNull = false, id = true)
    private String ID;

    @DatabaseField(canBeNull = false)
    private long CLIENTEID;

    @DatabaseField(canBeNull = false)
    private long NUMITEM;

    /**
     * Nullable Boolean, so a row can hold no value at all rather than false.
     */
    @DatabaseField(canBeNull = true)
    private Boolean ATIVO;

    @DatabaseField(canBeNull = true)
    private String BALCELULAR;

    @DatabaseField(canBeNull = true)
    private String BALCPF;

    @DatabaseField(canBeNull = true)
    private Date BALNIVER;

    @DatabaseField(canBeNull = true)
    private String BALNOME;

    @DatabaseField(canBeNull = true)
    private String BALOBS;

    @DatabaseField(canBeNull = true)
    private String TITAGEN;

    @DatabaseField(canBeNull = true)
    private String TITAGENDIG;

    @DatabaseField(canBeNull = true)
    private String TITCODBANCO;

    @DatabaseField(canBeNull = true)
    private String TITCONTA;

    @DatabaseField(canBeNull = true)
    private String TITCONTADIG;

    @DatabaseField(canBeNull = true)
    private String TITCPF;

    @DatabaseField(canBeNull = true)
    private String TITNOME;

    @DatabaseField(canBeNull = true)
    private String TITTIPOCONTA;


    /**
     * Rebuilds the key as CLIENTEID, a slash and NUMITEM, so 15 and 3 give "15/3". Both longs
     * start at 0, so calling only setNUMITEM(3) yields "0/3".
     */
    private void updateID(){
        this.ID = this.CLIENTEID+"/"+this.NUMITEM;
    }

    public long getCLIENTEID() {
        return CLIENTEID;
    }

    /**
     * Recomputes ID from the new client and the current NUMITEM.
     */
    public void setCLIENTEID(long CLIENTEID) {
        this.CLIENTEID = CLIENTEID;
        updateID();
    }

    public long getNUMITEM() {
        return NUMITEM;
    }

    /**
     * Recomputes ID from the current client and the new item number. Once both setters have run,
     * their order does not matter.
     */
    public void setNUMITEM(long NUMITEM) {
        this.NUMITEM = NUMITEM;
        updateID();
    }

    /**
     * Returns the boxed value as stored, which may be null because the column allows it. Unboxing
     * it directly in a condition throws a NullPointerException.
     */
    public Boolean isATIVO() {
        return ATIVO;
    }

    public void setATIVO(Boolean ATIVO) {
        this.ATIVO = ATIVO;
    }

    public String getBALCELULAR() {
        return BALCELULAR;
    }

    public void setBALCELULAR(String BALCELULAR) {
        this.BALCELULAR = BALCELULAR;
    }

    public String getBALCPF() {
        return BALCPF;
    }

    public void setBALCPF(String BALCPF) {
        this.BALCPF = BALCPF;
    }

    public Date getBALNIVER() {
        return BALNIVER;
    }

    public void setBALNIVER(Date BALNIVER) {
        this.BALNIVER = BALNIVER;
    }

    public String getBALNOME() {
        return BALNOME;
    }

    public void setBALNOME(String BALNOME) {
        this.BALNOME = BALNOME;
    }

    public String getBALOBS() {
        return BALOBS;
    }

    public void setBALOBS(String BALOBS) {
        this.BALOBS = BALOBS;
    }

    public String getTITAGEN() {
        return TITAGEN;
    }

    public void setTITAGEN(String TITAGEN) {
        this.TITAGEN = TITAGEN;
    }

    public String getTITAGENDIG() {
        return TITAGENDIG;
    }

    public void setTITAGENDIG(String TITAGENDIG) {
        this.TITAGENDIG = TITAGENDIG;
    }

    public String getTITCODBANCO() {
        return TITCODBANCO;
    }

    public void setTITCODBANCO(String TITCODBANCO) {
        this.TITCODBANCO = TITCODBANCO;
    }

    public String getTITCONTA() {
        return TITCONTA;
    }

    public void setTITCONTA(String TITCONTA) {
        this.TITCONTA = TITCONTA;
    }

    public String getTITCONTADIG() {
        return TITCONTADIG;
    }

    public void setTITCONTADIG(String TITCONTADIG) {
        this.TITCONTADIG = TITCONTADIG;
    }

    public String getTITCPF() {
        return TITCPF;
    }

    public void setTITCPF(String TITCPF) {
        this.TITCPF = TITCPF;
    }

    public String getTITNOME() {
        return TITNOME;
    }

    public void setTITNOME(String TITNOME) {
        this.TITNOME = TITNOME;
    }

    public String getTITTIPOCONTA() {
        return TITTIPOCONTA;
    }

    public void setTITTIPOCONTA(String TITTIPOCONTA) {
        this.TITTIPOCONTA = TITTIPOCONTA;
    }

    public String getID() {
        return ID;
    }

}
