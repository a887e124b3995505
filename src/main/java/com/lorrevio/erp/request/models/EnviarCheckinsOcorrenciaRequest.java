/*
 * Request body that serializes check-ins under the JSON key TBOCO_CHKIN; by default Gson leaves
 * the key out while the list is null.
 */
package com.lorrevio.erp.request.models;

import com.lorrevio.erp.db.model.ocorrencias.TBOCO_CHKIN;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EnviarCheckinsOcorrenciaRequest {

    @SerializedName("TBOCO_CHKIN")
    private List<TBOCO_CHKIN> checkins;

    public void setCheckins(List<TBOCO_CHKIN> checkins) {
        this.checkins = checkins;
    }
}
