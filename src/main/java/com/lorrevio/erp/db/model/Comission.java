/*
 * Mutable holder for one month's commission totals, filled by setters; data marks the month, and
 * both values are primitive doubles that read 0 until set, so an unset value looks like a real
 * zero.
 */
package com.lorrevio.erp.db.model;

import java.util.Date;

/**
 * Commission of one month: released and blocked values.
 */
public class Comission {

    private Date data;
    private double valorLiberado;
    private double valorBloqueado;

    public Date getData() {
        return data;
    }

    public void setData(Date data) {
        this.data = data;
    }

    public double getValorLiberado() {
        return valorLiberado;
    }

    public void setValorLiberado(double valorLiberado) {
        this.valorLiberado = valorLiberado;
    }

    public double getValorBloqueado() {
        return valorBloqueado;
    }

    public void setValorBloqueado(double valorBloqueado) {
        this.valorBloqueado = valorBloqueado;
    }
}
