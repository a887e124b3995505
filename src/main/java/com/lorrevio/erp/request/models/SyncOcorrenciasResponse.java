package com.lorrevio.erp.request.models;

import g1.c_2;

import java.util.List;

/**
 * The getter returns null when the list was never set; callers check for it.
 */
public class SyncOcorrenciasResponse {

    @c_2("TBOCO")
    private List<OcorrenciaAux> ocorrencias;

    public List<OcorrenciaAux> getOcorrencias() {
        return ocorrencias;
    }
}
