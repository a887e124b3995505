/*
 * Holds one TBOCO_ITEM row, stored through ORMLite and passed between Android components as a
 * Parcelable. Its string ID key is rebuilt from CODOCORRENCIA and ITEM whenever either of those
 * setters runs. Equality and hashing use those two numbers plus CODPROD. writeToParcel and
 * readFromParcel move every field in one fixed order, and CREATOR rebuilds instances through the
 * private Parcel constructor.
 */
package com.lorrevio.erp.db.model.ocorrencias;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.lorrevio.erp.db.model.Table;

public class TBOCO_ITEM extends Table implements Parcelable {

    /**
     * String primary key that must not be null. It is set only by updateID or read from a parcel,
     * never through a public setter.
     */
    @DatabaseField(id = true, canBeNull = false)
    private transient String ID;
    @DatabaseField
    private long CODOCORRENCIA;
    @DatabaseField
    private long ITEM;
    @DatabaseField
    private String CODPROD;
    @DatabaseField
    private double QUANT;
    @DatabaseField
    private double VALUNIT;
    @DatabaseField
    private double VALTOTAL;
    @DatabaseField
    private String OBSITEM;
    @DatabaseField
    private String UNIMED;
    @DatabaseField
    private String NSERIE;
    @DatabaseField
    private int TROCATIPO;
    @DatabaseField
    private long USUARIOIDALT;
    /**
     * Boxed so a missing column value can stay null. isATIVO reports null as false.
     */
    @DatabaseField
    private Boolean ATIVO;

    public TBOCO_ITEM() {
    }

    @Override
    public boolean equals(Object obj) {
        // ID, the amounts and the other fields take no part in equality, so two items with
        // different QUANT but the same keys are equal.
        if (obj instanceof TBOCO_ITEM) {
            TBOCO_ITEM me = (TBOCO_ITEM) obj;
            // Items match on occurrence, item number and product code. Two null CODPROD values
            // count as the same product code.
            if (me.CODOCORRENCIA == CODOCORRENCIA && me.ITEM == ITEM) {
                return (CODPROD == null ? me.CODPROD == null : CODPROD.equals(me.CODPROD));
            }
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Folds each long into an int by XOR of its high and low 32 bits. For CODOCORRENCIA 15,
        // ITEM 3 and a null CODPROD, the result is 15, then 31*15+3=468, then 31*468+0=14508. It
        // uses the same three fields as equals, so equal items get equal hashes.
        int result = (int) (CODOCORRENCIA ^ (CODOCORRENCIA >>> 32));
        result = 31 * result + (int) (ITEM ^ (ITEM >>> 32));
        result = 31 * result + (CODPROD != null ? CODPROD.hashCode() : 0);
        return result;
    }

    private TBOCO_ITEM(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Reads fields by position, so this order must match writeToParcel exactly. A new field has to
     * go at the same position in both methods.
     */
    private void readFromParcel(Parcel in) {
        ID = in.readString();
        CODOCORRENCIA = in.readLong();
        ITEM = in.readLong();
        CODPROD = in.readString();
        QUANT = in.readDouble();
        VALUNIT = in.readDouble();
        VALTOTAL = in.readDouble();
        OBSITEM = in.readString();
        UNIMED = in.readString();
        NSERIE = in.readString();
        TROCATIPO = in.readInt();
        USUARIOIDALT = in.readLong();
        // The array length must equal the one written by writeToParcel, which always writes one
        // element. A null ATIVO was written as false, so it comes back as false rather than null.
        boolean[] b = new boolean[1];
        in.readBooleanArray(b);
        ATIVO = b[0];
    }

    /**
     * Keeps the key in step with the two codes: CODOCORRENCIA 15 and ITEM 3 give "15/3". On a new
     * object, ID stays null until either setter runs, and after only setITEM(3) it is "0/3".
     */
    private void updateID() {
        ID = CODOCORRENCIA + "/" + ITEM;
    }

    public long getCODOCORRENCIA() {
        return CODOCORRENCIA;
    }

    public String getCODPROD() {
        return CODPROD;
    }

    public String getID() {
        return ID;
    }

    public long getITEM() {
        return ITEM;
    }

    public String getNSERIE() {
        return NSERIE;
    }

    public String getOBSITEM() {
        return OBSITEM;
    }

    public double getQUANT() {
        return QUANT;
    }

    public int getTROCATIPO() {
        return TROCATIPO;
    }

    public String getUNIMED() {
        return UNIMED;
    }

    public long getUSUARIOIDALT() {
        return USUARIOIDALT;
    }

    public double getVALTOTAL() {
        return VALTOTAL;
    }

    public double getVALUNIT() {
        return VALUNIT;
    }

    public boolean isATIVO() {
        return ATIVO != null && ATIVO;
    }

    public void setATIVO(boolean ATIVO) {
        this.ATIVO = ATIVO;
    }

    public void setCODOCORRENCIA(long CODOCORRENCIA) {
        this.CODOCORRENCIA = CODOCORRENCIA;
        updateID();
    }

    public void setCODPROD(String CODPROD) {
        this.CODPROD = CODPROD;
    }

    public void setITEM(long ITEM) {
        this.ITEM = ITEM;
        updateID();
    }

    public void setNSERIE(String NSERIE) {
        this.NSERIE = NSERIE;
    }

    public void setOBSITEM(String OBSITEM) {
        this.OBSITEM = OBSITEM;
    }

    public void setQUANT(double QUANT) {
        this.QUANT = QUANT;
    }

    public void setTROCATIPO(int TROCATIPO) {
        this.TROCATIPO = TROCATIPO;
    }

    public void setUNIMED(String UNIMED) {
        this.UNIMED = UNIMED;
    }

    public void setUSUARIOIDALT(long USUARIOIDALT) {
        this.USUARIOIDALT = USUARIOIDALT;
    }

    public void setVALTOTAL(double VALTOTAL) {
        this.VALTOTAL = VALTOTAL;
    }

    public void setVALUNIT(double VALUNIT) {
        this.VALUNIT = VALUNIT;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(ID);
        parcel.writeLong(CODOCORRENCIA);
        parcel.writeLong(ITEM);
        parcel.writeString(CODPROD);
        parcel.writeDouble(QUANT);
        parcel.writeDouble(VALUNIT);
        parcel.writeDouble(VALTOTAL);
        parcel.writeString(OBSITEM);
        parcel.writeString(UNIMED);
        parcel.writeString(NSERIE);
        parcel.writeInt(TROCATIPO);
        parcel.writeLong(USUARIOIDALT);
        parcel.writeBooleanArray(new boolean[] { isATIVO() });
    }

    /**
     * Lets Android rebuild single items and typed arrays from a parcel through the private
     * constructor.
     */
    public static final Creator<TBOCO_ITEM> CREATOR = new Creator<TBOCO_ITEM>() {
        public TBOCO_ITEM createFromParcel(Parcel in) {
            return new TBOCO_ITEM(in);
        }
        public TBOCO_ITEM[] newArray(int size) {
            return new TBOCO_ITEM[size];
        }
    };
}
