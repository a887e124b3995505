/*
 * ORMLite-mapped record keyed by the caller-supplied long GARANTIAID. It carries CLIENTEID, an
 * integer STATUS and a free-text OBSERVACAO through plain getters and setters, with no derived
 * state.
 */
package com.lorrevio.erp.db.model;

import com.j256.ormlite.field.DatabaseField;

public class TBGAR extends Table
{
    @DatabaseField(id = true)
    private long GARANTIAID;
    @DatabaseField
    private long CLIENTEID;
    @DatabaseField
    private int STATUS;
    @DatabaseField
    private String OBSERVACAO;

    /**
     * Empty no-argument constructor that ORMLite uses to create an instance before filling its
     * fields from a row.
     */
    public TBGAR()
    {
    }

    public long getGARANTIAID()
    {
        return GARANTIAID;
    }

    public void setGARANTIAID(long GARANTIAID)
    {
        this.GARANTIAID = GARANTIAID;
    }

    public long getCLIENTEID()
    {
        return CLIENTEID;
    }

    public void setCLIENTEID(long CLIENTEID)
    {
        this.CLIENTEID = CLIENTEID;
    }

    public int getSTATUS()
    {
        return STATUS;
    }

    public void setSTATUS(int STATUS)
    {
        this.STATUS = STATUS;
    }

    public String getOBSERVACAO()
    {
        return OBSERVACAO;
    }

    public void setOBSERVACAO(String OBSERVACAO)
    {
        this.OBSERVACAO = OBSERVACAO;
    }
}
