/*
 * Client search reply whose list is read from the TBCLI_SIMPLES key into TBCLI objects.
 */
package com.lorrevio.erp.request.models;

import com.lorrevio.erp.db.model.TBCLI;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PesquisarClientesOcorrenciaResponse {

    @SerializedName("TBCLI_SIMPLES")
    private ArrayList<TBCLI> clientes;

    public ArrayList<TBCLI> getClientes() {
        return clientes;
    }
}
