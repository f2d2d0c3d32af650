/*
 * Builds one Retrofit client per instance for a base URL and a service interface, and subclasses
 * make their calls through apiService. Each request has 15 s to connect and 30 s to read. Bodies
 * are mapped to and from JSON by Gson, and results come back as RxJava observables.
 */
package com.lanbelio.client.api.base;

import com.drabero.common.net.interceptor.LogInterceptor;
import com.lanbelio.client.api.tool.RequestHeaderTool;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit over OkHttp for one service interface: JSON through Gson, calls as RxJava observables,
 * the app's request headers on every call.
 */
public class BaseApi<S> {

    protected S apiService;

    public BaseApi(String baseUrl, Class<S> serviceClass) {
        // OkHttp runs interceptors in the order they are added, so the logger sees each request
        // with the app's headers already set.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(new RequestHeaderTool())
                .addInterceptor(new LogInterceptor(true))
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        apiService = retrofit.create(serviceClass);
    }
}
