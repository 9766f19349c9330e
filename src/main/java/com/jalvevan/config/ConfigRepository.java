/*
 * Network-backed ConfigSource built on Retrofit and OkHttp. The constructor installs a Gson
 * converter that uses the cipher, and an RxJava2 call adapter that subscribes each call on the io
 * scheduler. Every load builds a fresh JSON body from the device, session and license values.
 * loadCertificate adds the account and decrypts the raw response through BodyToStringMapper.
 * Results and errors from both methods are delivered on the Android main thread.
 */
package com.jalvevan.config;

import com.jalvevan.Cipher;
import com.jalvevan.GsonConverterFactory;
import com.jalvevan.store.ListenerRegistry;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public final class ConfigRepository implements ConfigSource {

    private static final String KEY_SESSION_ID = AppSettings.decode("");
    private static final String KEY_LICENSE_KEY = ListenerRegistry.decode("");
    private static final String KEY_DEVICE_ID = ListenerRegistry.decode("");
    private static final String KEY_API_KEY = AppSettings.decode("");

    private final String deviceId;
    private final String licenseKey;
    private final String sessionId;
    /**
     * Package-visible so that BodyToStringMapper can decrypt certificate responses with the same
     * cipher the converter uses.
     */
    final Cipher cipher;
    private final ApiService apiService;

    public ConfigRepository(
            String deviceId,
            String sessionId,
            String licenseKey,
            String apiPath,
            Cipher cipher,
            Gson gson,
            OkHttpClient client
    ) {
        this.deviceId = deviceId;
        this.sessionId = sessionId;
        this.licenseKey = licenseKey;
        this.cipher = cipher;
        // apiPath must be a valid base URL; Retrofit rejects a base URL with a path that does not
        // end in '/', and the relative paths 'config' and 'certificate' resolve under it.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(apiPath)
                .client(client)
                .addConverterFactory(new GsonConverterFactory(cipher, gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .build();
        this.apiService = retrofit.create(ApiService.class);
    }

    /**
     * Builds a new object for each request, so the account property added in loadCertificate never
     * carries over into later config requests.
     */
    private JsonObject buildBody() {
        JsonObject body = new JsonObject();
        body.addProperty(KEY_DEVICE_ID, deviceId);
        body.addProperty(KEY_SESSION_ID, sessionId);
        body.addProperty(KEY_LICENSE_KEY, licenseKey);
        return body;
    }

    @Override
    public Observable<ServerConfig> loadConfig() {
        JsonObject body = buildBody();
        // The request runs on io, and observeOn passes the emitted config, or any error, to the
        // main thread.
        return apiService
                .fetchConfig(body)
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<String> loadCertificate(String account) {
        JsonObject body = buildBody();
        body.addProperty(KEY_API_KEY, account);
        // The raw body is decrypted in map, still on the io thread, before observeOn moves
        // delivery to the main thread.
        return apiService
                .fetchCertificate(body)
                .map(new BodyToStringMapper(this))
                .observeOn(AndroidSchedulers.mainThread());
    }
}
