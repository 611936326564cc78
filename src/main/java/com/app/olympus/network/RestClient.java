package com.app.olympus.network;

import com.google.gson.Gson;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the NetworkServiceCallBacker every screen uses. The API address is a setting: the Java
 * system property {@value #BASE_URL_PROPERTY}, read on each call, or the service's own address when
 * it is unset. No call reaches the API by any other address.
 */
public class RestClient {

    public static final String BASE_URL_PROPERTY = "olympus.api.url";
    private static final String DEFAULT_BASE_URL = "https://www.service.example/api/v1/";

    private static final OkHttpClient okHttpClient = new OkHttpClient();

    /**
     * The API address in force, always ending with "/" so that the service's relative paths and
     * MyNetworkCalls' own URLs append to it.
     */
    public static String getBaseUrl() {
        String baseUrl = System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL).trim();
        return baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
    }

    /**
     * A new service on the address in force; callers build one per screen.
     */
    public static NetworkServiceCallBacker createSetup() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getBaseUrl())
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        return retrofit.create(NetworkServiceCallBacker.class);
    }
}
