/*
 * Mutable holder for one birthday entry, filled through its setters and read through its getters,
 * with no checks or derived values; every field is a reference that stays null until its setter
 * runs.
 */
package com.lorrevio.erp.db.model;

import java.util.Date;

/**
 * Birthday row: a client, partner or contact (dscTipo) of the client named in cliente.
 */
public class Aniversariante {

    private String nome;
    private Date dataNascimento;
    private String dscTipo;
    private String cliente;

    public String getNome() {
        return nome;
    }

    public Date getDataNascimento() {
        return dataNascimento;
    }

    public String getCliente() {
        return cliente;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public void setDataNascimento(Date dataNascimento) {
        this.dataNascimento = dataNascimento;
    }

    public void setDscTipo(String dscTipo) {
        this.dscTipo = dscTipo;
    }

    public void setCliente(String cliente) {
        this.cliente = cliente;
    }
}
