/*
 * Reply that Gson fills from the TBOCO_CHKIN key; getCheckins returns null when that key is
 * absent.
 */
package com.lorrevio.erp.request.models;

import com.lorrevio.erp.db.model.ocorrencias.TBOCO_CHKIN;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EnviarCheckinsOcorrenciaResponse {

    @SerializedName("TBOCO_CHKIN")
    private List<TBOCO_CHKIN> checkins;

    public List<TBOCO_CHKIN> getCheckins() {
        return checkins;
    }
}
