/*
 * ORMLite-mapped record whose string key ID is rebuilt from CODTIPPAG, PRAZOMEDIOMIN and
 * PRAZOMEDIOMAX each time one of them is set. The discount and value columns are plain fields that
 * leave the key untouched.
 */
package com.lorrevio.erp.db.model;

import com.j256.ormlite.field.DatabaseField;

public class TBFMAPAGPZ extends Table
{
    /**
     * Null until one of the three key setters runs; CODTIPPAG 4 with a range of 0 to 30 yields
     * "4/0/30".
     */
    @DatabaseField(id = true)
    private String ID;
    @DatabaseField(canBeNull = false)
    private long CODTIPPAG;
    @DatabaseField(canBeNull = false)
    private int PRAZOMEDIOMIN;
    @DatabaseField(canBeNull = false)
    private int PRAZOMEDIOMAX;
    @DatabaseField(canBeNull = false)
    private double DESCTOTAL;
    @DatabaseField(canBeNull = false)
    private double DESCFIN;
    @DatabaseField(canBeNull = true)
    private double ADFDENTRO;
    @DatabaseField(canBeNull = true)
    private double ADFFORA;
    @DatabaseField(canBeNull = true)
    private double VALORMIN;

    public long getCODTIPPAG()
    {
        return CODTIPPAG;
    }

    public void setCODTIPPAG(long CODTIPPAG)
    {
        this.CODTIPPAG = CODTIPPAG;

        updateID();
    }

    public int getPRAZOMEDIOMIN()
    {
        return PRAZOMEDIOMIN;
    }

    /**
     * Changing a bound on a stored row also changes ID, so a later save addresses a different key
     * from the one the row was loaded with.
     */
    public void setPRAZOMEDIOMIN(int PRAZOMEDIOMIN)
    {
        this.PRAZOMEDIOMIN = PRAZOMEDIOMIN;

        updateID();
    }

    public int getPRAZOMEDIOMAX()
    {
        return PRAZOMEDIOMAX;
    }

    public void setPRAZOMEDIOMAX(int PRAZOMEDIOMAX)
    {
        this.PRAZOMEDIOMAX = PRAZOMEDIOMAX;

        updateID();
    }

    public double getDESCTOTAL()
    {
        return DESCTOTAL;
    }

    public void setDESCTOTAL(double DESCTOTAL)
    {
        this.DESCTOTAL = DESCTOTAL;
    }

    public double getDESCFIN()
    {
        return DESCFIN;
    }

    public void setDESCFIN(double DESCFIN)
    {
        this.DESCFIN = DESCFIN;
    }

    public double getADFDENTRO()
    {
        return ADFDENTRO;
    }

    public void setADFDENTRO(double ADFDENTRO)
    {
        this.ADFDENTRO = ADFDENTRO;
    }

    public double getADFFORA()
    {
        return ADFFORA;
    }

    public void setADFFORA(double ADFFORA)
    {
        this.ADFFORA = ADFFORA;
    }

    public double getVALORMIN()
    {
        return VALORMIN;
    }

    public void setVALORMIN(double VALORMIN)
    {
        this.VALORMIN = VALORMIN;
    }

    public String getID()
    {
        return ID;
    }

    /**
     * Values are joined as plain decimal text with slashes, so the key depends on all three fields
     * and on nothing else.
     */
    private void updateID()
    {
        this.ID = CODTIPPAG + "/" + PRAZOMEDIOMIN + "/" + PRAZOMEDIOMAX;
    }
}
