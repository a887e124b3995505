/*
 * ORMLite-mapped record whose string primary key ID is built from FINANCEIROID and ITEM. The two
 * key setters rebuild ID after each change, and every other column is a plain field with a getter
 * and setter. ID stays null until setFINANCEIROID or setITEM is first called. The ID column is
 * declared non-null, so one of those setters must run before the row is written.
 */
package com.lorrevio.erp.db.model;

import com.j256.ormlite.field.DatabaseField;

import java.util.Date;

public class TBFINCOM extends Table
{
    @DatabaseField
    private int CODFINANCEIROSTATUS;
    @DatabaseField
    private long CODGERPEDIDO;
    @DatabaseField
    private long CODVEND;
    @DatabaseField
    private double COMISSAOVALOR;
    @DatabaseField
    private Date DATACRIACAO;
    @DatabaseField
    private Date DATAPREVISTA;
    @DatabaseField
    private Date DATAREAL;
    @DatabaseField
    private long FINANCEIROID;
    /**
     * Derived key, never set directly; with FINANCEIROID 845 and ITEM 2 it reads "845/2".
     */
    @DatabaseField(id = true, canBeNull = false)
    private String ID;
    @DatabaseField
    private int ITEM;
    @DatabaseField
    private String NFNUMERO;

    public void setFINANCEIROID(long financeiroid)
    {
        this.FINANCEIROID = financeiroid;

        updateID();
    }

    /**
     * Calling this before setFINANCEIROID leaves a provisional key such as "0/3", which
     * setFINANCEIROID then rewrites.
     */
    public void setITEM(int item)
    {
        this.ITEM = item;

        updateID();
    }

    /**
     * Joins the current pair with a slash and no padding, so the key always reflects the latest
     * FINANCEIROID and ITEM together.
     */
    private void updateID()
    {
        ID = FINANCEIROID + "/" + ITEM;
    }

    public int getCODFINANCEIROSTATUS() {
        return CODFINANCEIROSTATUS;
    }

    public long getCODGERPEDIDO() {
        return CODGERPEDIDO;
    }

    public long getCODVEND() {
        return CODVEND;
    }

    public double getCOMISSAOVALOR() {
        return COMISSAOVALOR;
    }

    public Date getDATACRIACAO() {
        return DATACRIACAO;
    }

    public Date getDATAPREVISTA() {
        return DATAPREVISTA;
    }

    public Date getDATAREAL() {
        return DATAREAL;
    }

    public long getFINANCEIROID() {
        return FINANCEIROID;
    }

    public String getID() {
        return ID;
    }

    public int getITEM() {
        return ITEM;
    }

    public String getNFNUMERO() {
        return NFNUMERO;
    }

    public void setCODFINANCEIROSTATUS(int CODFINANCEIROSTATUS) {
        this.CODFINANCEIROSTATUS = CODFINANCEIROSTATUS;
    }

    public void setCODGERPEDIDO(long CODGERPEDIDO) {
        this.CODGERPEDIDO = CODGERPEDIDO;
    }

    public void setCODVEND(long CODVEND) {
        this.CODVEND = CODVEND;
    }

    public void setCOMISSAOVALOR(double COMISSAOVALOR) {
        this.COMISSAOVALOR = COMISSAOVALOR;
    }

    public void setDATACRIACAO(Date DATACRIACAO) {
        this.DATACRIACAO = DATACRIACAO;
    }

    public void setDATAPREVISTA(Date DATAPREVISTA) {
        this.DATAPREVISTA = DATAPREVISTA;
    }

    public void setDATAREAL(Date DATAREAL) {
        this.DATAREAL = DATAREAL;
    }

    public void setNFNUMERO(String NFNUMERO) {
        this.NFNUMERO = NFNUMERO;
    }
}
