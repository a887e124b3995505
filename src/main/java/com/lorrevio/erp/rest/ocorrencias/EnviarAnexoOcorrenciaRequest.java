/*
 * Carries a list of TBOCO_ARQUIVO records that Gson writes under the TBOCO_ARQUIVOS key.
 */
package com.lorrevio.erp.rest.ocorrencias;

import com.lorrevio.erp.db.model.ocorrencias.TBOCO_ARQUIVO;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class EnviarAnexoOcorrenciaRequest {

    @SerializedName("TBOCO_ARQUIVOS")
    private List<TBOCO_ARQUIVO> arquivos;

    /**
     * Replaces any earlier list, so after each call the list holds exactly this one file.
     */
    public void setArquivo(TBOCO_ARQUIVO arquivo) {
        this.arquivos = new ArrayList<>();
        this.arquivos.add(arquivo);
    }
}
