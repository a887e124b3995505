/*
 * Maps one database row of financial data that can also be passed between Android components as a
 * Parcelable. The string key ID is derived from six numeric fields whenever any of their setters
 * runs; the remaining columns are plain values. writeToParcel and readFromParcel flatten and
 * restore every field in one fixed order, and the two must stay in step. Adding a field means
 * adding it at the same position in both.
 */
package com.lorrevio.erp.db.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;

import java.util.Date;

public class TBFIN extends Table implements Parcelable {

    /**
     * Key joined from CLIENTEID, FINANCEIROID, ITEM, CODFORMAPAGPREVISTA, CODFORMAPAGTIPOPREVISTO
     * and TIPGRUPOID. CODFINANCEIROSTATUS, CODVEND and UNEGID are not part of it.
     */
    @DatabaseField(canBeNull=false,id=true)
    private String ID;

    @DatabaseField
    private long FINANCEIROID;

    @DatabaseField
    private long ITEM;

    @DatabaseField
    private long CODFINANCEIROSTATUS;

    @DatabaseField
    private long CLIENTEID;

    @DatabaseField
    private long  CODFORMAPAGPREVISTA;

    @DatabaseField
    private long  CODFORMAPAGTIPOPREVISTO;

    @DatabaseField
    private double VALORPREVISTO;

    @DatabaseField
    private Date DATAPREVISTA;

    @DatabaseField
    private int PROTESTO;


    @DatabaseField
    private double VALORMULTA;

    @DatabaseField
    private double VALORMORADIARIA;

    @DatabaseField
    private String NFNUMERO;

    @DatabaseField
    private String NFSERIE;

    @DatabaseField
    private String NOME;

    @DatabaseField
    private long TIPGRUPOID;

    @DatabaseField
    private long CODVEND;

    @DatabaseField
    private long UNEGID;

    @DatabaseField
    private Date DATAEMISSAO;

    /**
     * Boxed, so it can be null in memory. The parcel carries it as a primitive, so a null comes
     * back as false after a round trip.
     */
    @DatabaseField()
    private Boolean PEDENTECHEQUE;

    @DatabaseField
    private boolean FEITO_PRE_ACERTO;

    /**
     * The private Parcel constructor removes the implicit no-argument constructor, so this
     * explicit one keeps a no-argument way to create instances, which the ORM uses when reading
     * rows.
     */
    public TBFIN(){}

    /**
     * Reads fields in exactly the order writeToParcel wrote them. A Parcel has no field names, so
     * any mismatch shifts every later value into the wrong field. ID is taken as written and not
     * recomputed, so the restored key is whatever the sender held.
     */
    private void readFromParcel(Parcel source) {

        this.ID = source.readString();
        this.FINANCEIROID = source.readLong();
        this.ITEM = source.readLong();
        this.CODFINANCEIROSTATUS = source.readLong();
        this.CLIENTEID = source.readLong();
        this.CODFORMAPAGPREVISTA = source.readLong();
        this.CODFORMAPAGTIPOPREVISTO = source.readLong();
        this.VALORPREVISTO = source.readDouble();
        // Dates travel through Java serialization, and this cast matches the Date written by
        // writeSerializable on the other side.
        this.DATAPREVISTA = (Date) source.readSerializable();
        this.PROTESTO = source.readInt();
        this.VALORMULTA = source.readDouble();
        this.VALORMORADIARIA = source.readDouble();
        this.NFNUMERO = source.readString();
        this.NFSERIE = source.readString();
        this.NOME = source.readString();
        this.TIPGRUPOID = source.readLong();
        this.CODVEND = source.readLong();
        this.UNEGID = source.readLong();
        this.DATAEMISSAO = (Date) source.readSerializable();


        // Length must be 2 to match the array writeToParcel writes, because readBooleanArray fills
        // the given array instead of allocating one.
        boolean[] booleans = new boolean[2];

        source.readBooleanArray(booleans);
        this.PEDENTECHEQUE = booleans[0];
        this.FEITO_PRE_ACERTO = booleans[1];

    }


    /**
     * For example, CLIENTEID 10, FINANCEIROID 200, ITEM 1, CODFORMAPAGPREVISTA 3,
     * CODFORMAPAGTIPOPREVISTO 4 and TIPGRUPOID 5 give "10/200/1/3/4/5". Unset parts appear as 0,
     * so the key is final only after all six setters have run.
     */
    private void updateID(){
        this.ID = this.CLIENTEID+"/"+this.FINANCEIROID+"/"+this.ITEM+"/"+this.CODFORMAPAGPREVISTA+"/"+this.CODFORMAPAGTIPOPREVISTO+"/"+this.TIPGRUPOID;
    }


    public String getID() {
        return ID;
    }
    public long getFINANCEIROID() {
        return FINANCEIROID;
    }

    /**
     * Each of the six key setters rebuilds ID at once, so the order in which they are called does
     * not matter.
     */
    public void setFINANCEIROID(long FINANCEIROID) {
        this.FINANCEIROID = FINANCEIROID;
        updateID();

    }

    public long getITEM() {
        return ITEM;
    }

    public void setITEM(long ITEM) {
        this.ITEM = ITEM;
        updateID();
    }

    public long getCODFINANCEIROSTATUS() {
        return CODFINANCEIROSTATUS;
    }

    /**
     * Not a key part, so ID is not rebuilt here.
     */
    public void setCODFINANCEIROSTATUS(long CODFINANCEIROSTATUS) {
        this.CODFINANCEIROSTATUS = CODFINANCEIROSTATUS;
    }

    public long getCLIENTEID() {
        return CLIENTEID;
    }

    public void setCLIENTEID(long CLIENTEID) {
        this.CLIENTEID = CLIENTEID;
        updateID();
    }

    public long getCODFORMAPAGPREVISTA() {
        return CODFORMAPAGPREVISTA;
    }

    public void setCODFORMAPAGPREVISTA(long CODFORMAPAGPREVISTA) {
        this.CODFORMAPAGPREVISTA = CODFORMAPAGPREVISTA;
        updateID();
    }

    public long getCODFORMAPAGTIPOPREVISTO() {
        return CODFORMAPAGTIPOPREVISTO;
    }

    public void setCODFORMAPAGTIPOPREVISTO(long CODFORMAPAGTIPOPREVISTO) {
        this.CODFORMAPAGTIPOPREVISTO = CODFORMAPAGTIPOPREVISTO;
        updateID();
    }


    public double getVALORPREVISTO() {
        return VALORPREVISTO;
    }

    public void setVALORPREVISTO(double VALORPREVISTO) {
        this.VALORPREVISTO = VALORPREVISTO;
    }

    public Date getDATAPREVISTA() {
        return DATAPREVISTA;
    }

    public void setDATAPREVISTA(Date DATAPREVISTA) {
        this.DATAPREVISTA = DATAPREVISTA;
    }

    public int getPROTESTO() {
        return PROTESTO;
    }

    public void setPROTESTO(int PROTESTO) {
        this.PROTESTO = PROTESTO;
    }

    public double getVALORMULTA() {
        return VALORMULTA;
    }

    public void setVALORMULTA(double VALORMULTA) {
        this.VALORMULTA = VALORMULTA;
    }

    public double getVALORMORADIARIA() {
        return VALORMORADIARIA;
    }

    public void setVALORMORADIARIA(double VALORMORADIARIA) {
        this.VALORMORADIARIA = VALORMORADIARIA;
    }

    public String getNFNUMERO() {
        return NFNUMERO;
    }

    public void setNFNUMERO(String NFNUMERO) {
        this.NFNUMERO = NFNUMERO;
    }

    public String getNFSERIE() {
        return NFSERIE;
    }

    public void setNFSERIE(String NFSERIE) {
        this.NFSERIE = NFSERIE;
    }

    public String getNOME() {
        return NOME;
    }

    public void setNOME(String NOME) {
        this.NOME = NOME;
    }

    public long getTIPGRUPOID() {
        return TIPGRUPOID;
    }

    public void setTIPGRUPOID(long TIPGRUPOID) {
        this.TIPGRUPOID = TIPGRUPOID;
        updateID();
    }

    public long getCODVEND() {
        return CODVEND;
    }

    public void setCODVEND(long CODVEND) {
        this.CODVEND = CODVEND;
    }

    public long getUNEGID() {
        return UNEGID;
    }

    public void setUNEGID(long UNEGID) {
        this.UNEGID = UNEGID;
    }

    public Date getDATAEMISSAO() {
        return DATAEMISSAO;
    }

    public void setDATAEMISSAO(Date DATAEMISSAO) {
        this.DATAEMISSAO = DATAEMISSAO;
    }

    public Boolean isPEDENTECHEQUE() {
        return PEDENTECHEQUE;
    }

    public void setPEDENTECHEQUE(Boolean PEDENTECHEQUE) {
        this.PEDENTECHEQUE = PEDENTECHEQUE;
    }

    public boolean isFEITO_PRE_ACERTO() {
        return FEITO_PRE_ACERTO;
    }

    public void setFEITO_PRE_ACERTO(boolean FEITO_PRE_ACERTO) {
        this.FEITO_PRE_ACERTO = FEITO_PRE_ACERTO;
    }

    /**
     * Android uses this to rebuild instances from a Parcel. createFromParcel delegates to the
     * private constructor, and newArray supplies typed arrays.
     */
    public static final Parcelable.Creator<TBFIN> CREATOR = new Parcelable.Creator()
    {

        public TBFIN createFromParcel(Parcel source)
        {
            return new TBFIN(source);
        }

        public TBFIN[] newArray(int size)
        {
            return new TBFIN[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero signals that the flattened data carries no file descriptors.
        return 0;
    }

    /**
     * Builds an instance from parcel data alone. No setters run, so updateID is not called.
     */
    private TBFIN(Parcel source) {

        readFromParcel(source);
    }


    @Override
    public void writeToParcel(Parcel parcel, int flag) {

        // Written first so readFromParcel reads it first. The order of every write below is the
        // contract with readFromParcel.
        parcel.writeString(this.ID);
        parcel.writeLong(this.FINANCEIROID);
        parcel.writeLong(this.ITEM);
        parcel.writeLong(this.CODFINANCEIROSTATUS);
        parcel.writeLong(this.CLIENTEID);
        parcel.writeLong(this.CODFORMAPAGPREVISTA);
        parcel.writeLong(this.CODFORMAPAGTIPOPREVISTO);
        parcel.writeDouble(this.VALORPREVISTO);
        parcel.writeSerializable(this.DATAPREVISTA);
        parcel.writeInt(this.PROTESTO);
        parcel.writeDouble(this.VALORMULTA);
        parcel.writeDouble(this.VALORMORADIARIA);
        parcel.writeString(this.NFNUMERO);
        parcel.writeString(this.NFSERIE);
        parcel.writeString(this.NOME);
        parcel.writeLong(this.TIPGRUPOID);
        parcel.writeLong(this.CODVEND);
        parcel.writeLong(this.UNEGID);
        parcel.writeSerializable(this.DATAEMISSAO);

        // Both flags go into one two-element array. Boolean.TRUE.equals turns a null PEDENTECHEQUE
        // into false instead of throwing on unboxing.
        boolean[] booleans = {Boolean.TRUE.equals(this.PEDENTECHEQUE), this.FEITO_PRE_ACERTO};
        parcel.writeBooleanArray(booleans);
    }
}
