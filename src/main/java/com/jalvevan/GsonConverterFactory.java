/*
 * Handles every type Retrofit asks about, because both factory methods always return a converter,
 * so Retrofit will not reach any converter factory added after this one.
 */
package com.jalvevan;

import com.google.gson.Gson;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Retrofit converter: response bodies are decrypted with the app's Cipher, then parsed by Gson;
 * request bodies are sent as JSON.
 */
public final class GsonConverterFactory extends Converter.Factory {

    private static final MediaType JSON = MediaType.get("application/json; charset=UTF-8");

    private final Cipher cipher;
    private final Gson gson;

    public GsonConverterFactory(Cipher cipher, Gson gson) {
        this.cipher = cipher;
        this.gson = gson;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Gson.fromJson returns null for null text, so a body that fails to decrypt turns into a
        // null result rather than an exception. The finally block closes the body even when
        // parsing throws.
        return body -> {
            try {
                return gson.fromJson(cipher.decrypt(body.string()), type);
            } finally {
                body.close();
            }
        };
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        // Requests are not encrypted; only the response direction goes through the Cipher.
        return value -> RequestBody.create(JSON, gson.toJson(value, type));
    }
}
