/*
 * ORMLite-mapped record keyed by the caller-supplied long TIPGRUPOID, with a text DSCTIPGRUPO, an
 * integer FINALIDADE and an ATIVO flag, all plain get/set fields.
 */
package com.lorrevio.erp.db.model;

import com.j256.ormlite.field.DatabaseField;

public class TBGP extends Table
{
    @DatabaseField(id = true)
    private long TIPGRUPOID;
    @DatabaseField
    private String DSCTIPGRUPO;
    @DatabaseField
    private int FINALIDADE;
    /**
     * Boolean wrapper, so an empty column stays null and getATIVO can return null rather than
     * false.
     */
    @DatabaseField
    private Boolean ATIVO;

    public long getTIPGRUPOID()
    {
        return TIPGRUPOID;
    }

    public void setTIPGRUPOID(long TIPGRUPOID)
    {
        this.TIPGRUPOID = TIPGRUPOID;
    }

    public String getDSCTIPGRUPO()
    {
        return DSCTIPGRUPO;
    }

    public void setDSCTIPGRUPO(String DSCTIPGRUPO)
    {
        this.DSCTIPGRUPO = DSCTIPGRUPO;
    }

    public int getFINALIDADE()
    {
        return FINALIDADE;
    }

    public void setFINALIDADE(int FINALIDADE)
    {
        this.FINALIDADE = FINALIDADE;
    }

    public Boolean getATIVO()
    {
        return ATIVO;
    }

    public void setATIVO(Boolean ATIVO)
    {
        this.ATIVO = ATIVO;
    }
}
