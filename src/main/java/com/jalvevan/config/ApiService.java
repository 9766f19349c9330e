/*
 * Retrofit interface for two POST endpoints relative to the base URL; each takes a JSON body and
 * returns an RxJava Observable.
 */
package com.jalvevan.config;

import com.google.gson.JsonObject;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ApiService {

    @POST("config")
    Observable<ServerConfig> fetchConfig(@Body JsonObject params);

    /**
     * Returns the raw body, so the caller decrypts the text itself instead of relying on a
     * converter.
     */
    @POST("certificate")
    Observable<ResponseBody> fetchCertificate(@Body JsonObject params);
}
