/*
 * Reply that Gson fills from the TBOCO_INTERAC key; getRegistros returns null when that key is
 * missing.
 */
package com.lorrevio.erp.request.models;

import com.lorrevio.erp.db.model.ocorrencias.TBOCO_INTERAC;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EnviarRegistrosOcorrenciaResponse {

    @SerializedName("TBOCO_INTERAC")
    private List<TBOCO_INTERAC> registros;

    public List<TBOCO_INTERAC> getRegistros() {
        return registros;
    }
}
