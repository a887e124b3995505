/*
 * ORMLite-mapped lookup record keyed by the caller-supplied int CODSTATUSOCORRENCIA. It pairs that
 * key with a text DSCSTATUSOCORRENCIA and an integer TIPO through plain getters and setters.
 */
package com.lorrevio.erp.db.model;

import com.j256.ormlite.field.DatabaseField;

public class TBGARSTS extends Table
{
    /**
     * Int, matching the type of the CODSTATUSOCORRENCIA column in TBGARIT.
     */
    @DatabaseField(id = true)
    private int CODSTATUSOCORRENCIA;
    @DatabaseField
    private String DSCSTATUSOCORRENCIA;
    @DatabaseField
    private int TIPO;

    public int getCODSTATUSOCORRENCIA()
    {
        return CODSTATUSOCORRENCIA;
    }

    public void setCODSTATUSOCORRENCIA(int CODSTATUSOCORRENCIA)
    {
        this.CODSTATUSOCORRENCIA = CODSTATUSOCORRENCIA;
    }

    public String getDSCSTATUSOCORRENCIA()
    {
        return DSCSTATUSOCORRENCIA;
    }

    public void setDSCSTATUSOCORRENCIA(String DSCSTATUSOCORRENCIA)
    {
        this.DSCSTATUSOCORRENCIA = DSCSTATUSOCORRENCIA;
    }

    public int getTIPO()
    {
        return TIPO;
    }

    public void setTIPO(int TIPO)
    {
        this.TIPO = TIPO;
    }
}
