/*
 * Maps one TBSUC row through ORMLite and lets it travel between Android components as a
 * Parcelable. The primary key ID has no setter of its own. setCODSUCATA and setNUMITEM rebuild it
 * from both fields. writeToParcel and readFromParcel move the same eight fields in the same fixed
 * order, and CREATOR rebuilds the object through the private parcel constructor.
 */
package com.lorrevio.erp.db.model;

import com.j256.ormlite.field.DatabaseField;

/**
 * Table Model - TBSUC
 */
public class TBSUC
    extends Table
    implements android.os.Parcelable
{
    /**
     * Android calls createFromParcel to rebuild an object from a parcel. newArray only returns an
     * empty array of the requested size.
     */
    public static final android.os.Parcelable.Creator<TBSUC> CREATOR = new android.os.Parcelable.Creator<TBSUC>() {
        public TBSUC createFromParcel(android.os.Parcel source) {
            return new TBSUC(source);
        }

        public TBSUC[] newArray(int size) {
            return new TBSUC[size];
        }

    };
    @DatabaseField
    private long CLIENTEID;
    @DatabaseField
    private String CODPROD_SUCATA;
    @DatabaseField
    private long CODSUCATA;
    @DatabaseField
    private java.util.Date DATA;
    @DatabaseField(canBeNull = false, id = true)
    private String ID;
    @DatabaseField
    private long NUMITEM;
    @DatabaseField
    private double PESO_PENDENTE;
    @DatabaseField
    private double VALOR_POR_KG;

    /**
     * No-argument constructor, which ORMLite uses to create objects when reading rows. ID stays
     * null until CODSUCATA or NUMITEM is set.
     */
    public TBSUC() {
    }

    private TBSUC(android.os.Parcel source) {
        readFromParcel(source);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so changing one side without
     * the other shifts every later value. ID is taken as sent rather than rebuilt from CODSUCATA
     * and NUMITEM.
     */
    private void readFromParcel(android.os.Parcel source) {
        ID = source.readString();
        CODSUCATA = source.readLong();
        NUMITEM = source.readLong();
        CLIENTEID = source.readLong();
        PESO_PENDENTE = source.readDouble();
        CODPROD_SUCATA = source.readString();
        DATA = (java.util.Date) source.readSerializable();
        VALOR_POR_KG = source.readDouble();
    }

    /**
     * For CODSUCATA 12 and NUMITEM 4 the key becomes "12/4".
     */
    private void updateID() {
        this.ID = CODSUCATA + "/" + NUMITEM;
    }

    public long getCLIENTEID() {
        return CLIENTEID;
    }

    public String getCODPROD_SUCATA() {
        return CODPROD_SUCATA;
    }

    public long getCODSUCATA() {
        return CODSUCATA;
    }

    public java.util.Date getDATA() {
        return DATA;
    }

    public String getID() {
        return ID;
    }

    public long getNUMITEM() {
        return NUMITEM;
    }

    public double getPESO_PENDENTE() {
        return PESO_PENDENTE;
    }

    public double getVALOR_POR_KG() {
        return VALOR_POR_KG;
    }

    public void setCLIENTEID(long CLIENTEID) {
        this.CLIENTEID = CLIENTEID;
    }

    public void setCODPROD_SUCATA(String CODPROD_SUCATA) {
        this.CODPROD_SUCATA = CODPROD_SUCATA;
    }

    public void setCODSUCATA(long CODSUCATA) {
        this.CODSUCATA = CODSUCATA;
        this.updateID();
    }

    public void setDATA(java.util.Date DATA) {
        this.DATA = DATA;
    }

    public void setNUMITEM(long NUMITEM) {
        this.NUMITEM = NUMITEM;
        this.updateID();
    }

    public void setPESO_PENDENTE(double PESO_PENDENTE) {
        this.PESO_PENDENTE = PESO_PENDENTE;
    }

    public void setVALOR_POR_KG(double VALOR_POR_KG) {
        this.VALOR_POR_KG = VALOR_POR_KG;
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(ID);
        dest.writeLong(CODSUCATA);
        dest.writeLong(NUMITEM);
        dest.writeLong(CLIENTEID);
        dest.writeDouble(PESO_PENDENTE);
        dest.writeString(CODPROD_SUCATA);
        dest.writeSerializable(DATA);
        dest.writeDouble(VALOR_POR_KG);
    }
}
