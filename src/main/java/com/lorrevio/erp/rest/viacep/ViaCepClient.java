/*
 * Looks up a CEP asynchronously through a lazily created Retrofit service that uses the configured
 * base URL and the app's shared Gson instance. fetchCep passes the caller's callback to enqueue,
 * so the result arrives on that callback rather than as a return value.
 */
package com.lorrevio.erp.rest.viacep;

import com.lorrevio.erp.App;
import com.lorrevio.erp.R;

import okhttp3.OkHttpClient;

import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public abstract class ViaCepClient {

    private static final String baseUrl = App.getStringResource(R.string.viacep_base_url);
    private static ViaCepService service;

    public static void fetchCep(String cep, Callback callback) {
        getService().consultCep(cep).enqueue(callback);
    }

    private static synchronized ViaCepService getService() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(App.getInstance().getGson()))
                .client(createHttpClient())
                .build();

        // A Retrofit instance is built on every call, but the service is created from it only the
        // first time. Later calls return that first service.
        if (service == null) {
            service = retrofit.create(ViaCepService.class);
        }

        return service;
    }

    private static OkHttpClient createHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        return builder.build();
    }
}
