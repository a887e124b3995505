/*
 * Top-level ValidaOcorrencia reply; its TBOCO key holds the entries that validateOcorrencias
 * walks.
 */
package com.lorrevio.erp.request.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SyncOcorrenciasResponse {

    @SerializedName("TBOCO")
    private List<OcorrenciaAux> ocorrencias;

    public List<OcorrenciaAux> getOcorrencias() {
        return ocorrencias;
    }
}
