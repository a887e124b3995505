/*
 * ORMLite-mapped record keyed by the numeric CODFORMAPAG. It holds flags, limits and parcel-day
 * counts as plain get/set fields with no logic between them. ATIVO, PADRAONOVOCLI and PARCSUB are
 * Boolean wrappers, so they can hold null when the column is empty, and their getters pass that
 * null through.
 */
package com.lorrevio.erp.db.model;

import com.j256.ormlite.field.DatabaseField;

public class TBFMAPAG extends Table
{
    /**
     * Static and unannotated, so it is a shared constant of 10 and not a column of the table.
     */
    public static final int MAX_PACELAS = 10;

    @DatabaseField
    private boolean RECEBEROTA;
    /**
     * Primary key supplied by the caller; unlike the composite-key classes, nothing here derives
     * it.
     */
    @DatabaseField(id = true)
    private long CODFORMAPAG;
    @DatabaseField
    private long CODTIPPAG;
    /**
     * The wrapper type keeps a missing value as null instead of false.
     */
    @DatabaseField
    private Boolean ATIVO;
    @DatabaseField
    private int MAXPARCELAS;
    @DatabaseField
    private int MAXPRAZOMEDIO;
    @DatabaseField
    private Boolean PADRAONOVOCLI;
    @DatabaseField
    private Boolean PARCSUB;
    @DatabaseField
    private int PARCDIAS_PRIMEIRA;
    @DatabaseField
    private int PARCDIAS_DEMAIS;
    @DatabaseField
    private int PARCQTD;
    @DatabaseField
    private String DSCFORMAPAG;

    public boolean isRECEBEROTA()
    {
        return RECEBEROTA;
    }

    public void setRECEBEROTA(boolean RECEBEROTA)
    {
        this.RECEBEROTA = RECEBEROTA;
    }

    public long getCODFORMAPAG()
    {
        return CODFORMAPAG;
    }

    public void setCODFORMAPAG(long CODFORMAPAG)
    {
        this.CODFORMAPAG = CODFORMAPAG;
    }

    public long getCODTIPPAG()
    {
        return CODTIPPAG;
    }

    public void setCODTIPPAG(long CODTIPPAG)
    {
        this.CODTIPPAG = CODTIPPAG;
    }

    /**
     * Returns Boolean, not boolean: assigning a null result to a boolean throws
     * NullPointerException, so check for null or compare with Boolean.TRUE.
     */
    public Boolean isATIVO()
    {
        return this.ATIVO;
    }

    public void setATIVO(Boolean ATIVO)
    {
        this.ATIVO = ATIVO;
    }

    public int getMAXPARCELAS()
    {
        return MAXPARCELAS;
    }

    public void setMAXPARCELAS(int MAXPARCELAS)
    {
        this.MAXPARCELAS = MAXPARCELAS;
    }

    public int getMAXPRAZOMEDIO()
    {
        return MAXPRAZOMEDIO;
    }

    public void setMAXPRAZOMEDIO(int MAXPRAZOMEDIO)
    {
        this.MAXPRAZOMEDIO = MAXPRAZOMEDIO;
    }

    public Boolean isPADRAONOVOCLI()
    {
        return this.PADRAONOVOCLI;
    }

    public void setPADRAONOVOCLI(Boolean PADRAONOVOCLI)
    {
        this.PADRAONOVOCLI = PADRAONOVOCLI;
    }

    public Boolean isPARCSUB()
    {
        return this.PARCSUB;
    }

    public void setPARCSUB(Boolean PARCSUB)
    {
        this.PARCSUB = PARCSUB;
    }

    public int getPARCDIAS_PRIMEIRA()
    {
        return PARCDIAS_PRIMEIRA;
    }

    public void setPARCDIAS_PRIMEIRA(int PARCDIAS_PRIMEIRA)
    {
        this.PARCDIAS_PRIMEIRA = PARCDIAS_PRIMEIRA;
    }

    public int getPARCDIAS_DEMAIS()
    {
        return PARCDIAS_DEMAIS;
    }

    public void setPARCDIAS_DEMAIS(int PARCDIAS_DEMAIS)
    {
        this.PARCDIAS_DEMAIS = PARCDIAS_DEMAIS;
    }

    public int getPARCQTD()
    {
        return PARCQTD;
    }

    public void setPARCQTD(int PARCQTD)
    {
        this.PARCQTD = PARCQTD;
    }

    public String getDSCFORMAPAG()
    {
        return DSCFORMAPAG;
    }

    public void setDSCFORMAPAG(String DSCFORMAPAG)
    {
        this.DSCFORMAPAG = DSCFORMAPAG;
    }
}
