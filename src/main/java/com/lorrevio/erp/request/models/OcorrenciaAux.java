/*
 * One entry of the ValidaOcorrencia reply, keyed by CODOCORRENCIA. An ATIVO that is missing counts
 * as false, so isValid fails and SyncOcorrenciasService deletes that occurrence locally.
 */
package com.lorrevio.erp.request.models;

import com.lorrevio.erp.App;

import com.google.gson.annotations.SerializedName;

public class OcorrenciaAux {

    @SerializedName("CODOCORRENCIA")
    private long CODOCORRENCIA;

    @SerializedName("USUARIOIDRESP")
    private long USUARIOIDRESP;

    @SerializedName("USUARIOIDRESP2")
    private long USUARIOIDRESP2;

    @SerializedName("ATIVO")
    private Boolean ATIVO;

    public long getCODOCORRENCIA() {
        return CODOCORRENCIA;
    }

    public boolean isATIVO() {
        return ATIVO != null && ATIVO;
    }

    public boolean isValid() {
        // Example: USUARIOIDRESP 5, USUARIOIDRESP2 9, ATIVO true and a seller USUARIOID of 9 give
        // true; the same entry with ATIVO false gives false.
        return ATIVO != null && ATIVO && (USUARIOIDRESP == App.getVendedor().getUSUARIOID() || USUARIOIDRESP2 == App.getVendedor().getUSUARIOID());
    }
}
