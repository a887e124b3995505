package com.lorrevio.erp.db.model;

import g1.c_2;

/**
 * There are no setters, so these fields can only be filled by writing them directly.
 */
public class Servidor {
    @c_2("SERVIDOR")
    private String servidor;
    @c_2("SITUACAO")
    private String situacao;

    public String getServidor() {
        return servidor;
    }

    public String getSituacao() {
        return situacao;
    }
}
