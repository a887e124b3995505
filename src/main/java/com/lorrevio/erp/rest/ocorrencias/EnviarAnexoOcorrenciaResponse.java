/*
 * Receives the TBOCO_ANEXO records that Gson reads from the TBOCO_ANEXO key. The getter returns
 * the parsed list as is, which stays null when the key is absent.
 */
package com.lorrevio.erp.rest.ocorrencias;

import com.lorrevio.erp.db.model.ocorrencias.TBOCO_ANEXO;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EnviarAnexoOcorrenciaResponse {

    @SerializedName("TBOCO_ANEXO")
    private List<TBOCO_ANEXO> anexos;

    public List<TBOCO_ANEXO> getAnexos() {
        return this.anexos;
    }
}
