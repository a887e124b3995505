/*
 * Mutable holder pairing a clerk's item number and name with a bonus value; numItem is a boxed
 * Long that can stay null, while valor reads 0 until set.
 */
package com.lorrevio.erp.db.model;

/**
 * Clerk (TBCLIBAL) with the bonus value given in an order.
 */
public class Clerk {

    private Long numItem;
    private String balNome;
    private double valor;

    public Long getNumItem() {
        return numItem;
    }

    public void setNumItem(Long numItem) {
        this.numItem = numItem;
    }

    public String getBalNome() {
        return balNome;
    }

    public void setBalNome(String balNome) {
        this.balNome = balNome;
    }

    public double getValor() {
        return valor;
    }

    public void setValor(double valor) {
        this.valor = valor;
    }
}
