/*
 * Holds one ORMLite-persisted row keyed by PEDIDOID and ITEM, with a product code, an integer
 * quantity, unit and total values and weights, a pending flag and PRODCAMPAID. It implements
 * Parcelable so the row can be passed between Android components. writeToParcel and readFromParcel
 * walk the same eleven fields in the same order, and CREATOR rebuilds instances through the
 * private Parcel constructor. setPEDIDOID and setITEM keep the string key in step. equals and
 * hashCode compare PEDIDOID, ITEM and CODPROD rather than the key.
 */
package com.lorrevio.erp.db.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;

public class TBPEDITEM_SUC extends Table implements Parcelable {
    /**
     * The Parcelable contract requires this public static field named CREATOR, and Android looks
     * it up to unmarshal instances. newArray only allocates the array and does not fill it.
     */
    public static final Creator<TBPEDITEM_SUC> CREATOR = new Creator<TBPEDITEM_SUC>() {
        @Override
        public TBPEDITEM_SUC createFromParcel(Parcel source) {
            return new TBPEDITEM_SUC(source);
        }

        @Override
        public TBPEDITEM_SUC[] newArray(int size) {
            return new TBPEDITEM_SUC[size];
        }
    };
    //region Fields
    @DatabaseField
    private String CODPROD;
    @DatabaseField(id = true, canBeNull = false)
    private String ID;
    @DatabaseField
    private long ITEM;
    @DatabaseField
    private long PEDIDOID;
    @DatabaseField
    private boolean PENDENTE_SUCATA;
    @DatabaseField
    private double PESOTOTAL;
    @DatabaseField
    private double PESOUNIT;
    @DatabaseField
    private long PRODCAMPAID;
    @DatabaseField
    private int QUANTIDADE;
    @DatabaseField
    private double VALORTOTAL;
    @DatabaseField
    private double VALORUNIT;
    //endregion Fields
    //region Constructors
    public TBPEDITEM_SUC() {
    }

    /**
     * Only CREATOR uses this constructor. It restores ID directly from the parcel instead of
     * calling updateID, so the key arrives exactly as it was written.
     */
    private TBPEDITEM_SUC(final Parcel source) {
        readFromParcel(source);
    }
    //endregion Constructors
    //region Methods
    private void readFromParcel(Parcel in) {
        // Reads must mirror writeToParcel type for type and in the same order, because a Parcel
        // carries no field names. Swapping two reads, or adding a field on one side only, shifts
        // every later value.
        ID = in.readString();
        PEDIDOID = in.readLong();
        ITEM = in.readLong();
        CODPROD = in.readString();
        QUANTIDADE = in.readInt();
        VALORUNIT = in.readDouble();
        VALORTOTAL = in.readDouble();
        PESOUNIT = in.readDouble();
        PESOTOTAL = in.readDouble();
        // The flag travels as a one-element array. readBooleanArray requires the array length to
        // match the written length of 1, and throws otherwise.
        boolean[] b = new boolean[1];
        in.readBooleanArray(b);
        PENDENTE_SUCATA = b[0];
        PRODCAMPAID = in.readLong();
    }

    private void updateID() {
        ID = PEDIDOID + "/" + ITEM;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(final Object obj) {
        // The result starts true only for the same instance. A different object is equal when
        // PEDIDOID and ITEM match and CODPROD is non-null and equal. Two distinct instances with a
        // null CODPROD therefore never compare equal. ID and the remaining fields are ignored.
        boolean equals = obj == this;
        if (obj instanceof TBPEDITEM_SUC) {
            final TBPEDITEM_SUC item = (TBPEDITEM_SUC) obj;
            if (PEDIDOID == item.PEDIDOID &&
                    ITEM == item.ITEM &&
                    CODPROD != null &&
                    CODPROD.equals(item.CODPROD)) {
                equals = true;
            }
        }
        return equals;
    }

    @Override
    public int hashCode() {
        // Folds each long into an int by XORing its high and low halves, then combines the parts
        // with a multiplier of 31. It uses the same three fields as equals, so equal objects get
        // equal hashes; a null CODPROD contributes 0.
        int result = (int) (PEDIDOID ^ (PEDIDOID >>> 32));
        result = 31 * result + (int) (ITEM ^ (ITEM >>> 32));
        result = 31 * result + (CODPROD != null ? CODPROD.hashCode() : 0);
        return result;
    }

    //region Getters and Setters
    public String getCODPROD() {
        return CODPROD;
    }

    public void setCODPROD(String value) {
        CODPROD = value;
    }

    public String getID() {
        return ID;
    }

    public long getITEM() {
        return ITEM;
    }

    /**
     * Rebuilds ID from the current PEDIDOID and the new ITEM: PEDIDOID 40 and ITEM 2 give "40/2".
     */
    public void setITEM(long value) {
        ITEM = value;
        updateID();
    }

    public long getPEDIDOID() {
        return PEDIDOID;
    }

    public void setPEDIDOID(long value) {
        PEDIDOID = value;
        updateID();
    }

    public double getPESOTOTAL() {
        return PESOTOTAL;
    }

    public void setPESOTOTAL(double value) {
        PESOTOTAL = value;
    }

    public double getPESOUNIT() {
        return PESOUNIT;
    }

    public void setPESOUNIT(double value) {
        PESOUNIT = value;
    }

    public boolean isPENDENTE_SUCATA() {
        return PENDENTE_SUCATA;
    }

    public void setPENDENTE_SUCATA(boolean value) {
        PENDENTE_SUCATA = value;
    }

    public long getPRODCAMPAID() {
        return PRODCAMPAID;
    }

    public void setPRODCAMPAID(long value) {
        PRODCAMPAID = value;
    }

    public int getQUANTIDADE() {
        return QUANTIDADE;
    }

    public void setQUANTIDADE(int value) {
        QUANTIDADE = value;
    }

    public double getVALORTOTAL() {
        return VALORTOTAL;
    }

    public void setVALORTOTAL(double value) {
        VALORTOTAL = value;
    }

    public double getVALORUNIT() {
        return VALORUNIT;
    }

    public void setVALORUNIT(double value) {
        VALORUNIT = value;
    }
    //endregion Getters and Setters
    //endregion Methods

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(ID);
        out.writeLong(PEDIDOID);
        out.writeLong(ITEM);
        out.writeString(CODPROD);
        out.writeInt(QUANTIDADE);
        out.writeDouble(VALORUNIT);
        out.writeDouble(VALORTOTAL);
        out.writeDouble(PESOUNIT);
        out.writeDouble(PESOTOTAL);
        // Written as a one-element boolean array to match the read side.
        out.writeBooleanArray(new boolean[]{PENDENTE_SUCATA});
        out.writeLong(PRODCAMPAID);
    }
}
