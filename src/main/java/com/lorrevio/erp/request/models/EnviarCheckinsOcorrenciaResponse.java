package com.lorrevio.erp.request.models;

import com.lorrevio.erp.db.model.ocorrencias.TBOCO_CHKIN;

import g1.c_2;

import java.util.List;

/**
 * The getter returns null when the list was never set.
 */
public class EnviarCheckinsOcorrenciaResponse {

    @c_2("TBOCO_CHKIN")
    private List<TBOCO_CHKIN> checkins;

    public List<TBOCO_CHKIN> getCheckins() {
        return checkins;
    }
}
