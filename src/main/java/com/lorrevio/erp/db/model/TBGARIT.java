/*
 * ORMLite-mapped record that can also be passed between Android components as a Parcel. Its string
 * key ID is rebuilt from GARANTIAID and ITEM whenever either is set, while the product, quantity,
 * series, status and exchange columns are plain fields. equals does not use ID; it matches on
 * GARANTIAID, ITEM and CODPROD. writeToParcel and readFromParcel must keep the same field order
 * and types, since a Parcel is read back by position.
 */
package com.lorrevio.erp.db.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;

public class TBGARIT extends Table implements Parcelable
{
    /**
     * Derived key; GARANTIAID 57 and ITEM 3 give "57/3".
     */
    @DatabaseField(id = true, canBeNull = false)
    private String ID;
    @DatabaseField
    private long GARANTIAID;
    @DatabaseField
    private long ITEM;
    @DatabaseField
    private String CODPROD;
    @DatabaseField
    private double QUANTIDADE;
    @DatabaseField
    private String NSERIE;
    @DatabaseField
    private int CODSTATUSOCORRENCIA;
    @DatabaseField
    private int TROCATIPO;
    @DatabaseField
    private String CODPROD_TROCA;
    @DatabaseField
    private double QUANTIDADE_TROCA;
    @DatabaseField
    private boolean CONTA_NO_ESTOQUE;

    /**
     * No-argument constructor that ORMLite uses when it builds instances from rows.
     */
    public TBGARIT()
    {
    }

    public long getGARANTIAID()
    {
        return GARANTIAID;
    }

    public void setGARANTIAID(long GARANTIAID)
    {
        this.GARANTIAID = GARANTIAID;

        updateID();
    }

    public long getITEM()
    {
        return ITEM;
    }

    /**
     * Setting ITEM before GARANTIAID leaves a provisional key such as "0/3" until setGARANTIAID
     * rewrites it.
     */
    public void setITEM(long ITEM)
    {
        this.ITEM = ITEM;

        updateID();
    }

    public String getCODPROD()
    {
        return CODPROD;
    }

    public void setCODPROD(String CODPROD)
    {
        this.CODPROD = CODPROD;
    }

    public double getQUANTIDADE()
    {
        return QUANTIDADE;
    }

    public void setQUANTIDADE(double QUANTIDADE)
    {
        this.QUANTIDADE = QUANTIDADE;
    }

    public String getNSERIE()
    {
        return NSERIE;
    }

    public void setNSERIE(String NSERIE)
    {
        this.NSERIE = NSERIE;
    }

    public int getCODSTATUSOCORRENCIA()
    {
        return CODSTATUSOCORRENCIA;
    }

    public void setCODSTATUSOCORRENCIA(int CODSTATUSOCORRENCIA)
    {
        this.CODSTATUSOCORRENCIA = CODSTATUSOCORRENCIA;
    }

    public String getID()
    {
        return ID;
    }

    public int getTROCATIPO()
    {
        return TROCATIPO;
    }

    public void setTROCATIPO(int TROCATIPO)
    {
        this.TROCATIPO = TROCATIPO;
    }

    public String getCODPROD_TROCA()
    {
        return CODPROD_TROCA;
    }

    public void setCODPROD_TROCA(String CODPROD_TROCA)
    {
        this.CODPROD_TROCA = CODPROD_TROCA;
    }

    public double getQUANTIDADE_TROCA()
    {
        return QUANTIDADE_TROCA;
    }

    public void setQUANTIDADE_TROCA(double QUANTIDADE_TROCA)
    {
        this.QUANTIDADE_TROCA = QUANTIDADE_TROCA;
    }

    public boolean isCONTA_NO_ESTOQUE()
    {
        return CONTA_NO_ESTOQUE;
    }

    public void setCONTA_NO_ESTOQUE(boolean CONTA_NO_ESTOQUE)
    {
        this.CONTA_NO_ESTOQUE = CONTA_NO_ESTOQUE;
    }

    private void updateID()
    {
        this.ID = GARANTIAID + "/" + ITEM;
    }

    /**
     * Equality needs the same GARANTIAID and ITEM plus a non-null, equal CODPROD. Two items 57/3
     * that both have CODPROD "A1" match, but when this side's CODPROD is null the result is always
     * false.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (obj instanceof TBGARIT)
        {
            TBGARIT other = (TBGARIT) obj;

            if (this.GARANTIAID == other.GARANTIAID && this.ITEM == other.ITEM)
            {
                if (this.CODPROD != null && this.CODPROD.equals(other.CODPROD))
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
        else
        {
            return false;
        }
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
        out.writeLong(GARANTIAID);
        out.writeLong(ITEM);
        out.writeString(CODPROD);
        out.writeDouble(QUANTIDADE);
        out.writeString(NSERIE);
        out.writeInt(CODSTATUSOCORRENCIA);
        out.writeInt(TROCATIPO);
        out.writeString(CODPROD_TROCA);
        out.writeDouble(QUANTIDADE_TROCA);

        // The boolean goes out as a one-element array through writeBooleanArray and comes back
        // through readBooleanArray into an array of the same length.
        boolean[] array = new boolean[1];
        array[0] = CONTA_NO_ESTOQUE;
        out.writeBooleanArray(array);
    }

    /**
     * Factory Android uses to rebuild instances and arrays from a Parcel; it calls the private
     * constructor, which reads every field in write order.
     */
    public static final Creator<TBGARIT> CREATOR = new Creator<TBGARIT>()
    {
        @Override
        public TBGARIT createFromParcel(Parcel in)
        {
            return new TBGARIT(in);
        }

        @Override
        public TBGARIT[] newArray(int size)
        {
            return new TBGARIT[size];
        }
    };

    private TBGARIT(Parcel in)
    {
        readFromParcel(in);
    }

    private void readFromParcel(Parcel in)
    {
        // ID is read as sent rather than rebuilt from GARANTIAID and ITEM, so the copy carries the
        // sender's key unchanged.
        ID = in.readString();
        GARANTIAID = in.readLong();
        ITEM = in.readLong();
        CODPROD = in.readString();
        QUANTIDADE = in.readDouble();
        NSERIE = in.readString();
        CODSTATUSOCORRENCIA = in.readInt();
        TROCATIPO = in.readInt();
        CODPROD_TROCA = in.readString();
        QUANTIDADE_TROCA = in.readDouble();

        boolean[] array = new boolean[1];
        in.readBooleanArray(array);
        CONTA_NO_ESTOQUE = array[0];
    }
}
