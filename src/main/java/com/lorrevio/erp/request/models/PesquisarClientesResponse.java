/*
 * Client search reply whose list is read from the TBCLI_ON key, using the same TBCLI type.
 */
package com.lorrevio.erp.request.models;

import com.lorrevio.erp.db.model.TBCLI;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PesquisarClientesResponse {

    @SerializedName("TBCLI_ON")
    private ArrayList<TBCLI> clientes;

    public ArrayList<TBCLI> getClientes() {
        return clientes;
    }
}
