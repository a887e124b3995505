/*
 * Request that carries occurrence headers under TBOCO_LISTA and their items under TBOCO_ITEM in
 * one JSON object. The two lists are set separately, and the JSON key names come from
 * SerializedName, not from the field names.
 */
package com.lorrevio.erp.request.models;

import com.lorrevio.erp.db.model.ocorrencias.TBOCO;
import com.lorrevio.erp.db.model.ocorrencias.TBOCO_ITEM;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EnviarOcorrenciasRequest {

    @SerializedName("TBOCO_ITEM")
    private List<TBOCO_ITEM> itensOcorrencias;

    @SerializedName("TBOCO_LISTA")
    private List<TBOCO> ocorrencias;

    public void setItensOcorrencias(List<TBOCO_ITEM> itensOcorrencias) {
        this.itensOcorrencias = itensOcorrencias;
    }

    public void setOcorrencias(List<TBOCO> ocorrencias) {
        this.ocorrencias = ocorrencias;
    }
}
