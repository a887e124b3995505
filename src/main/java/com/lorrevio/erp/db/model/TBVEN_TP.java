/*
 * ORMLite-mapped row keyed by CODVEND, UNEGID and TABELAID joined by slashes, which can also be
 * passed between Android components as a Parcelable. The key setters rebuild ID, while DSCTABPRE
 * and ATIVO sit outside the key. writeToParcel and readFromParcel must handle the fields in the
 * same order.
 */
package com.lorrevio.erp.db.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;

public class TBVEN_TP extends Table implements Parcelable
{
	@DatabaseField(canBeNull = false, id = true)
	private String ID;
	@DatabaseField
	private long CODVEND;
	@DatabaseField
	private long UNEGID;
	@DatabaseField
	private long TABELAID;
	@DatabaseField
	private String DSCTABPRE;
	@DatabaseField
	private Boolean ATIVO;

	public TBVEN_TP()
	{
		super();
	}

	/**
	 * Android requires this static Parcelable creator; it rebuilds instances through the private
	 * Parcel constructor.
	 */
	public static final Parcelable.Creator<TBVEN_TP> CREATOR = new Parcelable.Creator<TBVEN_TP>()
	{
		@Override
		public TBVEN_TP createFromParcel(Parcel in)
		{
			return new TBVEN_TP(in);
		}

		@Override
		public TBVEN_TP[] newArray(int size)
		{
			return new TBVEN_TP[size];
		}
	};

	private TBVEN_TP(Parcel in)
	{
		readFromParcel(in);
	}

	/**
	 * ID is read exactly as it was written, not recomputed, and a null ATIVO comes back as false.
	 */
	private void readFromParcel(Parcel source)
	{
		ID = source.readString();
		CODVEND = source.readLong();
		UNEGID = source.readLong();
		TABELAID = source.readLong();
		DSCTABPRE = source.readString();
		boolean[] b = new boolean[1];
		source.readBooleanArray(b);
		ATIVO = b[0];
	}

	private void updateID()
	{
		// CODVEND 2, UNEGID 1 and TABELAID 30 give "2/1/30".
		ID = CODVEND + "/" + UNEGID + "/" + TABELAID;
	}

	public long getCODVEND()
	{
		return CODVEND;
	}

	public String getDSCTABPRE()
	{
		return DSCTABPRE;
	}

	public String getID()
	{
		return ID;
	}

	public long getTABELAID()
	{
		return TABELAID;
	}

	public long getUNEGID()
	{
		return UNEGID;
	}

	/**
	 * An unset ATIVO reads as false.
	 */
	public boolean isATIVO()
	{
		return ATIVO != null && ATIVO;
	}

	public void setCODVEND(long CODVEND)
	{
		this.CODVEND = CODVEND;
		updateID();
	}

	public void setTABELAID(long TABELAID)
	{
		this.TABELAID = TABELAID;
		updateID();
	}

	public void setUNEGID(long UNEGID)
	{
		this.UNEGID = UNEGID;
		updateID();
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(ID);
		dest.writeLong(CODVEND);
		dest.writeLong(UNEGID);
		dest.writeLong(TABELAID);
		dest.writeString(DSCTABPRE);
		// Packs ATIVO into a one-element array, mapping null to false, to match readBooleanArray
		// in readFromParcel.
		dest.writeBooleanArray(new boolean[] { ATIVO != null && ATIVO });
	}
}
