/*
 * Request wrapping occurrence interaction records under TBOCO_INTERAC; it has only a setter, so it
 * is built for serializing only.
 */
package com.lorrevio.erp.request.models;

import com.lorrevio.erp.db.model.ocorrencias.TBOCO_INTERAC;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EnviarRegistrosOcorrenciaRequest {

    @SerializedName("TBOCO_INTERAC")
    private List<TBOCO_INTERAC> registros;

    public void setRegistros(List<TBOCO_INTERAC> registros) {
        this.registros = registros;
    }
}
