package com.lorrevio.erp.request.models;

import com.lorrevio.erp.db.model.TBCLI;

import g1.c_2;

import java.util.ArrayList;

/**
 * The getter returns null when the list was never set.
 */
public class PesquisarClientesResponse {

    @c_2("TBCLI_ON")
    private ArrayList<TBCLI> clientes;

    public ArrayList<TBCLI> getClientes() {
        return clientes;
    }
}
