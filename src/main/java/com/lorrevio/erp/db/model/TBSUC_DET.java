/*
 * Maps one TBSUC_DET row through ORMLite and passes it between Android components as a Parcelable.
 * Its primary key ID has no setter of its own. setCODSUCATA, setNUMITEM_PAI and setSEQ rebuild it
 * from those three fields. Equality and hashing depend on that key alone. writeToParcel and
 * readFromParcel move the same eight fields in the same order, and CREATOR rebuilds objects
 * through the private parcel constructor.
 */
package com.lorrevio.erp.db.model;

import com.j256.ormlite.field.DatabaseField;

/**
 * Table Model - TBSUC_DET
 */
public class TBSUC_DET
    extends Table
    implements android.os.Parcelable
{
    /**
     * Android calls createFromParcel to rebuild an object from a parcel. newArray only returns an
     * empty array of the requested size.
     */
    public static final android.os.Parcelable.Creator<TBSUC_DET> CREATOR = new android.os.Parcelable.Creator<TBSUC_DET>() {
        public TBSUC_DET createFromParcel(android.os.Parcel source) {
            return new TBSUC_DET(source);
        }

        public TBSUC_DET[] newArray(int size) {
            return new TBSUC_DET[size];
        }

    };
    @DatabaseField
    private String CODPROD_SUCATA;
    @DatabaseField
    private long CODSUCATA;
    @DatabaseField
    private boolean ENVIADO;
    @DatabaseField(canBeNull = false, id = true)
    private String ID;
    @DatabaseField
    private long NUMITEM_PAI;
    @DatabaseField
    private double PESO;
    @DatabaseField
    private double QUANTIDADE;
    @DatabaseField
    private int SEQ;

    /**
     * No-argument constructor, which ORMLite uses to create objects when reading rows. ID stays
     * null until one of the three key setters runs.
     */
    public TBSUC_DET() {
    }

    private TBSUC_DET(android.os.Parcel source) {
        readFromParcel(source);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: ID, CODSUCATA, NUMITEM_PAI,
     * SEQ, PESO, QUANTIDADE, CODPROD_SUCATA, then ENVIADO. ID is taken as sent and is not rebuilt.
     */
    private void readFromParcel(android.os.Parcel source) {
        ID = source.readString();
        CODSUCATA = source.readLong();
        NUMITEM_PAI = source.readLong();
        SEQ = source.readInt();
        PESO = source.readDouble();
        QUANTIDADE = source.readDouble();
        CODPROD_SUCATA = source.readString();
        // ENVIADO was written as a one-element array. Parcel.readBooleanArray needs the target to
        // have the same length as the one written, so this array must stay length 1.
        boolean[] booleanArray = new boolean[1];
        source.readBooleanArray(booleanArray);
        ENVIADO = booleanArray[0];
    }

    /**
     * For CODSUCATA 12, NUMITEM_PAI 4 and SEQ 1 the key becomes "12/4/1".
     */
    private void updateID() {
        this.ID = CODSUCATA + "/" + NUMITEM_PAI + "/" + SEQ;
    }

    /**
     * Returns true only when the other object is a TBSUC_DET, this ID is non-null and both IDs
     * match as strings. Weight, quantity, product code and sent flag are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if(o instanceof TBSUC_DET) {
            TBSUC_DET sucata = (TBSUC_DET)o;
            if (this.ID != null && this.ID.equals(sucata.ID)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Hashes the same ID that equals compares, so equal objects share a hash. A null ID hashes to
     * 0.
     */
    @Override
    public int hashCode() {
        return ID != null ? ID.hashCode() : 0;
    }

    public String getCODPROD_SUCATA() {
        return CODPROD_SUCATA;
    }

    public long getCODSUCATA() {
        return CODSUCATA;
    }

    public String getID() {
        return ID;
    }

    public long getNUMITEM_PAI() {
        return NUMITEM_PAI;
    }

    public double getPESO() {
        return PESO;
    }

    public double getQUANTIDADE() {
        return QUANTIDADE;
    }

    public int getSEQ() {
        return SEQ;
    }

    public boolean isENVIADO() {
        return ENVIADO;
    }

    public void setCODPROD_SUCATA(String CODPROD_SUCATA) {
        this.CODPROD_SUCATA = CODPROD_SUCATA;
    }

    public void setCODSUCATA(long CODSUCATA) {
        this.CODSUCATA = CODSUCATA;
        this.updateID();
    }

    public void setENVIADO(boolean ENVIADO) {
        this.ENVIADO = ENVIADO;
    }

    public void setNUMITEM_PAI(long NUMITEM_PAI) {
        this.NUMITEM_PAI = NUMITEM_PAI;
        this.updateID();
    }

    public void setPESO(double PESO) {
        this.PESO = PESO;
    }

    public void setQUANTIDADE(double QUANTIDADE) {
        this.QUANTIDADE = QUANTIDADE;
    }

    public void setSEQ(int SEQ) {
        this.SEQ = SEQ;
        this.updateID();
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in the order readFromParcel expects them.
     */
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(ID);
        dest.writeLong(CODSUCATA);
        dest.writeLong(NUMITEM_PAI);
        dest.writeInt(SEQ);
        dest.writeDouble(PESO);
        dest.writeDouble(QUANTIDADE);
        dest.writeString(CODPROD_SUCATA);
        dest.writeBooleanArray(new boolean[]{ENVIADO});
    }
}
