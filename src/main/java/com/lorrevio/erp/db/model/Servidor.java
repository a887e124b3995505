/*
 * Read-only pair of strings that Gson fills from the JSON keys SERVIDOR and SITUACAO, as mapped by
 * @SerializedName.
 */
package com.lorrevio.erp.db.model;

import com.google.gson.annotations.SerializedName;

public class Servidor {
    @SerializedName("SERVIDOR")
    private String servidor;
    @SerializedName("SITUACAO")
    private String situacao;

    public String getServidor() {
        return servidor;
    }

    public String getSituacao() {
        return situacao;
    }
}
