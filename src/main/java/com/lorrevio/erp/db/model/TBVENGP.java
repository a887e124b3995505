/*
 * ORMLite-mapped row whose string primary key joins CODVEND and TIPGRUPOID with a slash. Each of
 * the two key setters recomputes it, so after they run the ID matches both parts.
 */
package com.lorrevio.erp.db.model;

import com.j256.ormlite.field.DatabaseField;

public class TBVENGP extends Table
{
    @DatabaseField
    private long CODVEND;

    @DatabaseField(id = true)
    private String ID;

    @DatabaseField
    private long TIPGRUPOID;

    @DatabaseField
    private Boolean ATIVO;

    public Boolean getATIVO()
    {
        return ATIVO;
    }

    public long getCODVEND()
    {
        return CODVEND;
    }

    public String getID()
    {
        return ID;
    }

    public long getTIPGRUPOID()
    {
        return TIPGRUPOID;
    }

    public void setATIVO(Boolean ATIVO)
    {
        this.ATIVO = ATIVO;
    }

    public void setCODVEND(long CODVEND)
    {
        this.CODVEND = CODVEND;
        updateID();
    }

    public void setTIPGRUPOID(long TIPGRUPOID)
    {
        this.TIPGRUPOID = TIPGRUPOID;
        updateID();
    }

    /**
     * With CODVEND 12 and TIPGRUPOID 3 this yields "12/3"; with neither set it yields "0/0".
     */
    public void updateID()
    {
        ID = CODVEND + "/" + TIPGRUPOID;
    }
}
