/*
 * RxJava mapper that reads the whole response body as a string and decrypts it with the
 * repository's cipher; it is used for certificate responses.
 */
package com.jalvevan.config;

import io.reactivex.functions.Function;
import okhttp3.ResponseBody;

class BodyToStringMapper implements Function<ResponseBody, String> {

    final ConfigRepository repository;

    BodyToStringMapper(ConfigRepository repository) {
        this.repository = repository;
    }

    @Override
    public String apply(ResponseBody body) throws Exception {
        // body.string() reads the whole body and closes it; an IO or decryption exception thrown
        // here reaches the subscriber as onError.
        return repository.cipher.decrypt(body.string());
    }
}
