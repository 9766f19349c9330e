/*
 * Source of the server configuration and of the certificate text for an account, each delivered as
 * an Observable.
 */
package com.jalvevan.config;

import io.reactivex.Observable;

public interface ConfigSource {

    Observable<ServerConfig> loadConfig();

    Observable<String> loadCertificate(String account);
}
