package com.lorrevio.erp.db.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of BuscarServidor: the server to use, or null with the reason in MensagemDeErro.
 */
public class BuscarServidorResponse {
    @SerializedName("ServidorValido")
    private String servidorValido;
    @SerializedName("MensagemDeErro")
    private String mensagemDeErro;

    public String getServidorValido() {
        return servidorValido;
    }

    public String getMensagemDeErro() {
        return mensagemDeErro;
    }
}
