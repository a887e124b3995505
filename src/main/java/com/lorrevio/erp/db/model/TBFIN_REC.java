/*
 * ORMLite-mapped record that can also travel between Android components as a Parcel. Its string
 * key ID is rebuilt from FINANCEIROID, ITEM and SEQ whenever any of those three is set, and equals
 * and hashCode both depend only on that key. writeToParcel and readFromParcel must list the fields
 * in the same order and with the same types, because a Parcel is read back by position.
 */
package com.lorrevio.erp.db.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;

import java.util.Date;

public class TBFIN_REC extends Table implements Parcelable
{
    /**
     * Derived key; FINANCEIROID 845, ITEM 2 and SEQ 1 give "845/2/1".
     */
    @DatabaseField(id = true, canBeNull = false)
    private String ID;
    @DatabaseField
    private long FINANCEIROID;
    @DatabaseField
    private long ITEM;
    @DatabaseField
    private int SEQ;
    @DatabaseField
    private long CODFORMAPAGREAL;
    @DatabaseField
    private double VALOR;
    @DatabaseField
    private Date DATA;
    @DatabaseField
    private String OBSERVACAO;
    @DatabaseField
    private boolean ENVIADO;

    /**
     * No-argument constructor that ORMLite uses to create instances when reading rows.
     */
    public TBFIN_REC()
    {
    }

    public long getFINANCEIROID()
    {
        return FINANCEIROID;
    }

    public void setFINANCEIROID(long FINANCEIROID)
    {
        this.FINANCEIROID = FINANCEIROID;

        updateID();
    }

    public long getITEM()
    {
        return ITEM;
    }

    public void setITEM(long ITEM)
    {
        this.ITEM = ITEM;

        updateID();
    }

    public int getSEQ()
    {
        return SEQ;
    }

    public void setSEQ(int SEQ)
    {
        this.SEQ = SEQ;

        updateID();
    }

    public Date getDATA()
    {
        return DATA;
    }

    public void setDATA(Date DATA)
    {
        this.DATA = DATA;
    }

    public long getCODFORMAPAGREAL()
    {
        return CODFORMAPAGREAL;
    }

    public void setCODFORMAPAGREAL(long CODFORMAPAGREAL)
    {
        this.CODFORMAPAGREAL = CODFORMAPAGREAL;
    }

    public double getVALOR()
    {
        return VALOR;
    }

    public void setVALOR(double VALOR)
    {
        this.VALOR = VALOR;
    }

    public String getOBSERVACAO()
    {
        return OBSERVACAO;
    }

    public void setOBSERVACAO(String OBSERVACAO)
    {
        this.OBSERVACAO = OBSERVACAO;
    }

    public String getID()
    {
        return ID;
    }

    public boolean isENVIADO()
    {
        return ENVIADO;
    }

    public void setENVIADO(boolean ENVIADO)
    {
        this.ENVIADO = ENVIADO;
    }

    private void updateID()
    {
        this.ID = FINANCEIROID + "/" + ITEM + "/" + SEQ;
    }

    /**
     * Two records are equal only when this ID is non-null and matches the other ID. A null key
     * never matches, so the key fields must be set before a record is used for lookups in a
     * collection.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (obj instanceof TBFIN_REC)
        {
            TBFIN_REC other = (TBFIN_REC) obj;

            if (this.ID != null && this.ID.equals(other.ID))
            {
                return true;
            }

            return false;
        }
        else
        {
            return false;
        }
    }

    @Override
    public int hashCode()
    {
        // Matches equals: records with the same ID string get the same hash, and a null ID hashes
        // to 0.
        return ID != null ? ID.hashCode() : 0;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        out.writeString(ID);
        out.writeLong(FINANCEIROID);
        out.writeLong(ITEM);
        out.writeInt(SEQ);
        out.writeLong(CODFORMAPAGREAL);
        out.writeDouble(VALOR);
        out.writeSerializable(DATA);
        out.writeString(OBSERVACAO);

        // The boolean is wrapped in a one-element array because it is written with
        // writeBooleanArray; readFromParcel unwraps it the same way.
        boolean[] array = new boolean[1];
        array[0] = ENVIADO;
        out.writeBooleanArray(array);
    }

    public static final Creator<TBFIN_REC> CREATOR = new Creator<TBFIN_REC>()
    {
        @Override
        public TBFIN_REC createFromParcel(Parcel in)
        {
            return new TBFIN_REC(in);
        }

        @Override
        public TBFIN_REC[] newArray(int size)
        {
            return new TBFIN_REC[size];
        }
    };

    private TBFIN_REC(Parcel in)
    {
        readFromParcel(in);
    }

    private void readFromParcel(Parcel in)
    {
        // ID is taken as written instead of being rebuilt from the fields read below, so the
        // restored record carries exactly the key the sender held.
        ID = in.readString();
        FINANCEIROID = in.readLong();
        ITEM = in.readLong();
        SEQ = in.readInt();
        CODFORMAPAGREAL = in.readLong();
        VALOR = in.readDouble();
        DATA = (Date) in.readSerializable();
        OBSERVACAO = in.readString();

        boolean[] array = new boolean[1];
        in.readBooleanArray(array);
        ENVIADO = array[0];
    }
}
