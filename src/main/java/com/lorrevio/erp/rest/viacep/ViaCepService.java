/*
 * Declares the one GET call that fetches a CEP as ViaCep JSON, with the cep placed in the
 * ws/{cep}/json/ path.
 */
package com.lorrevio.erp.rest.viacep;

import com.lorrevio.erp.rest.viacep.model.ViaCep;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

interface ViaCepService {

    @GET("ws/{cep}/json/")
    Call<ViaCep> consultCep(@Path("cep") String cep);
}
