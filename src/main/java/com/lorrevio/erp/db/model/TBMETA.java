/*
 * ORMLite-mapped record whose string key ID is rebuilt from ANO and MES each time either is set,
 * giving one row per ANO and MES pair. Every column is declared non-null. The day counts and the
 * four ORCADO/REALIZADO pairs for FATURADO, VENDIDO, POSITIVADO and COBERTURA are plain fields
 * that never touch the key, and nothing here computes one value from another.
 */
package com.lorrevio.erp.db.model;

import com.j256.ormlite.field.DatabaseField;

public class TBMETA extends Table
{
    /**
     * Null until setANO or setMES runs. MES is not zero-padded, so MES 3 gives a key ending in
     * "/3", never "/03".
     */
    @DatabaseField(id = true, canBeNull = false)
    private String ID;
    /**
     * Like every other counter here, this does not feed the key, so two records with equal ANO and
     * MES share one ID whatever their day counts.
     */
    @DatabaseField(canBeNull = false)
    private int DIASUTEIS;
    @DatabaseField(canBeNull = false)
    private int DIASCORRIDOS;
    @DatabaseField(canBeNull = false)
    private int ANO;
    @DatabaseField(canBeNull = false)
    private int MES;
    @DatabaseField(canBeNull = false)
    private double QTDORCADO_FATURADO;
    @DatabaseField(canBeNull = false)
    private double QTDORCADO_VENDIDO;
    @DatabaseField(canBeNull = false)
    private double QTDREALIZADO_FATURADO;
    @DatabaseField(canBeNull = false)
    private double QTDREALIZADO_VENDIDO;
    @DatabaseField(canBeNull = false)
    private double QTDORCADO_POSITIVADO;
    @DatabaseField(canBeNull = false)
    private double QTDREALIZADO_POSITIVADO;
    @DatabaseField(canBeNull = false)
    private double QTDORCADO_COBERTURA;
    @DatabaseField(canBeNull = false)
    private double QTDREALIZADO_COBERTURA;

    public int getDIASUTEIS()
    {
        return DIASUTEIS;
    }

    public void setDIASUTEIS(int DIASUTEIS)
    {
        this.DIASUTEIS = DIASUTEIS;
    }

    public int getDIASCORRIDOS()
    {
        return DIASCORRIDOS;
    }

    public void setDIASCORRIDOS(int DIASCORRIDOS)
    {
        this.DIASCORRIDOS = DIASCORRIDOS;
    }

    public int getANO()
    {
        return ANO;
    }

    /**
     * Setting ANO before MES leaves a provisional key ending in "/0" until setMES rewrites it.
     */
    public void setANO(int ANO)
    {
        this.ANO = ANO;

        updateID();
    }

    public int getMES()
    {
        return MES;
    }

    public void setMES(int MES)
    {
        this.MES = MES;

        updateID();
    }

    public double getQTDORCADO_FATURADO()
    {
        return QTDORCADO_FATURADO;
    }

    public void setQTDORCADO_FATURADO(double QTDORCADO_FATURADO)
    {
        this.QTDORCADO_FATURADO = QTDORCADO_FATURADO;
    }

    public double getQTDORCADO_VENDIDO()
    {
        return QTDORCADO_VENDIDO;
    }

    public void setQTDORCADO_VENDIDO(double QTDORCADO_VENDIDO)
    {
        this.QTDORCADO_VENDIDO = QTDORCADO_VENDIDO;
    }

    public double getQTDREALIZADO_FATURADO()
    {
        return QTDREALIZADO_FATURADO;
    }

    public void setQTDREALIZADO_FATURADO(double QTDREALIZADO_FATURADO)
    {
        this.QTDREALIZADO_FATURADO = QTDREALIZADO_FATURADO;
    }

    public double getQTDREALIZADO_VENDIDO()
    {
        return QTDREALIZADO_VENDIDO;
    }

    public void setQTDREALIZADO_VENDIDO(double QTDREALIZADO_VENDIDO)
    {
        this.QTDREALIZADO_VENDIDO = QTDREALIZADO_VENDIDO;
    }

    public double getQTDORCADO_POSITIVADO()
    {
        return QTDORCADO_POSITIVADO;
    }

    public void setQTDORCADO_POSITIVADO(double QTDORCADO_POSITIVADO)
    {
        this.QTDORCADO_POSITIVADO = QTDORCADO_POSITIVADO;
    }

    public double getQTDREALIZADO_POSITIVADO()
    {
        return QTDREALIZADO_POSITIVADO;
    }

    public void setQTDREALIZADO_POSITIVADO(double QTDREALIZADO_POSITIVADO)
    {
        this.QTDREALIZADO_POSITIVADO = QTDREALIZADO_POSITIVADO;
    }

    public double getQTDORCADO_COBERTURA()
    {
        return QTDORCADO_COBERTURA;
    }

    public void setQTDORCADO_COBERTURA(double QTDORCADO_COBERTURA)
    {
        this.QTDORCADO_COBERTURA = QTDORCADO_COBERTURA;
    }

    public double getQTDREALIZADO_COBERTURA()
    {
        return QTDREALIZADO_COBERTURA;
    }

    public void setQTDREALIZADO_COBERTURA(double QTDREALIZADO_COBERTURA)
    {
        this.QTDREALIZADO_COBERTURA = QTDREALIZADO_COBERTURA;
    }

    /**
     * Concatenates the current ANO and MES as decimal text joined by a slash. Any later change to
     * either value moves the record to a different ID on its next save.
     */
    private void updateID()
    {
        ID = ANO + "/" + MES;
    }

    public String getID()
    {
        return ID;
    }
}
