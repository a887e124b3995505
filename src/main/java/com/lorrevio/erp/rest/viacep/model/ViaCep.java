package com.lorrevio.erp.rest.viacep.model;

/**
 * Address of a postcode as the ViaCEP service returns it.
 */
public class ViaCep {

    private String logradouro;
    private String bairro;
    private String localidade;
    private String uf;

    public String getLogradouro() {
        return logradouro;
    }

    public String getBairro() {
        return bairro;
    }

    public String getLocalidade() {
        return localidade;
    }

    public String getUf() {
        return uf;
    }
}
