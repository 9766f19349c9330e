/*
 * Persists app settings in SharedPreferences as plain strings, tri-state booleans, a long
 * timestamp, and encrypted strings or Gson JSON passed through the Cipher. Each setter opens an
 * editor, removes the entry on null, empty or non-positive input or writes the new value, and then
 * calls apply(). String getters default to null when a key is absent. The encrypted getters pass
 * the raw stored string, which may be null, to cipher.decrypt before any JSON parsing. The class
 * also acts as the CachePathStore for the cache and fallback paths.
 */
package com.jalvevan;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.jalvevan.config.AppSettings;
import com.jalvevan.config.ServerConfig;
import com.jalvevan.s.vpn.CachePathStore;
import com.google.gson.Gson;

public final class PreferenceStore implements CachePathStore {

    private static final String KEY_API_TOKEN = AppSettings.decode("");
    private static final String KEY_NOTIFY = ServerConfig.decode("");
    private static final String KEY_LICENSE = AppSettings.decode("");
    private static final String KEY_DEVICE_ID = ServerConfig.decode("");
    private static final String KEY_REGION = AppSettings.decode("");
    private static final String KEY_SERVER_HOST = ServerConfig.decode("");
    private static final String KEY_USER_ID = AppSettings.decode("");
    private static final String KEY_CONFIG_ID = ServerConfig.decode("");
    private static final String KEY_ACCOUNT = AppSettings.decode("");
    private static final String KEY_LAST_SYNC = ServerConfig.decode("");
    private static final String KEY_SESSION = AppSettings.decode("");

    private final SharedPreferences prefs;
    /**
     * Encrypts on write and decrypts on read for the cache path, the fallback path, the server
     * config and the certificate.
     */
    private final Cipher cipher;
    /**
     * Turns ServerConfig and Certificate into JSON before encryption, and back into objects after
     * decryption.
     */
    private final Gson gson;

    public PreferenceStore(SharedPreferences prefs, Cipher cipher, Gson gson) {
        this.prefs = prefs;
        this.cipher = cipher;
        this.gson = gson;
    }

    /**
     * Returns null when no session token has been stored.
     */
    public String getSessionToken() {
        return prefs.getString(AppSettings.decode(""), null);
    }

    public void setSessionToken(String value) {
        Editor editor = prefs.edit();
        // TextUtils.isEmpty is true for both null and "", so either input clears the entry instead
        // of storing a blank token.
        if (TextUtils.isEmpty(value)) {
            editor.remove(ServerConfig.decode(""));
        } else {
            editor.putString(AppSettings.decode(""), value);
        }
        // apply() updates the in-memory preferences at once and writes to disk in the background;
        // unlike commit() it reports no failure.
        editor.apply();
    }

    public String getAccount() {
        return prefs.getString(ServerConfig.decode(""), null);
    }

    public void setAccount(String value) {
        Editor editor = prefs.edit();
        if (TextUtils.isEmpty(value)) {
            editor.remove(AppSettings.decode(""));
        } else {
            editor.putString(ServerConfig.decode(""), value);
        }
        editor.apply();
    }

    public String getServerHost() {
        return prefs.getString(AppSettings.decode(""), null);
    }

    public void setServerHost(String value) {
        Editor editor = prefs.edit();
        if (TextUtils.isEmpty(value)) {
            editor.remove(ServerConfig.decode(""));
        } else {
            editor.putString(AppSettings.decode(""), value);
        }
        editor.apply();
    }

    /**
     * Tri-state read: null when the key is absent, otherwise the stored boolean; the false passed
     * in is only getBoolean's fallback default.
     */
    public Boolean getNotifyEnabled() {
        return prefs.contains(ServerConfig.decode("")) ? prefs.getBoolean(AppSettings.decode(""), false) : null;
    }

    @Override
    public String getCachePath() {
        return cipher.decrypt(prefs.getString(ServerConfig.decode(""), null));
    }

    public void setNotifyEnabled(Boolean value) {
        Editor editor = prefs.edit();
        // Null takes the remove branch, so no boolean is written; both true and false are stored
        // as values.
        if (value == null) {
            editor.remove(AppSettings.decode(""));
        } else {
            editor.putBoolean(ServerConfig.decode(""), value);
        }
        editor.apply();
    }

    @Override
    public void setCachePath(String value) {
        Editor editor = prefs.edit();
        if (TextUtils.isEmpty(value)) {
            editor.remove(AppSettings.decode(""));
        } else {
            // The path is encrypted before storage, so getCachePath must decrypt it with the same
            // Cipher to read it back.
            editor.putString(ServerConfig.decode(""), cipher.encrypt(value));
        }
        editor.apply();
    }

    public String getUserId() {
        return prefs.getString(AppSettings.decode(""), null);
    }

    public void setUserId(String value) {
        Editor editor = prefs.edit();
        if (TextUtils.isEmpty(value)) {
            editor.remove(AppSettings.decode(""));
        } else {
            editor.putString(ServerConfig.decode(""), value);
        }
        editor.apply();
    }

    /**
     * Returns 0 when nothing is stored, which matches the setter removing the entry for any value
     * of 0 or less.
     */
    public long getLastSync() {
        return prefs.getLong(ServerConfig.decode(""), 0);
    }

    /**
     * Reads the encrypted JSON, decrypts it and parses it with Gson; Gson.fromJson returns null
     * for a null input string.
     */
    public ServerConfig getServerConfig() {
        return gson.fromJson(
                cipher.decrypt(prefs.getString(ServerConfig.decode(""), null)),
                ServerConfig.class
        );
    }

    /**
     * Same decrypt-then-parse path as getServerConfig, producing a Certificate instead.
     */
    public Certificate getCertificate() {
        return gson.fromJson(
                cipher.decrypt(prefs.getString(AppSettings.decode(""), null)),
                Certificate.class
        );
    }

    /**
     * Tri-state like getNotifyEnabled: null when the key is absent, otherwise the stored boolean.
     */
    public Boolean getRegionEnabled() {
        return prefs.contains(AppSettings.decode("")) ? prefs.getBoolean(ServerConfig.decode(""), false) : null;
    }

    @Override
    public String getFallbackPath() {
        return cipher.decrypt(prefs.getString(ServerConfig.decode(""), null));
    }

    public void setLastSync(long value) {
        Editor editor = prefs.edit();
        // Timestamps of zero or below, such as 0 or -1, count as no sync and clear the entry.
        if (value <= 0) {
            editor.remove(AppSettings.decode(""));
        } else {
            editor.putLong(ServerConfig.decode(""), value);
        }
        editor.apply();
    }

    public void setServerConfig(ServerConfig value) {
        Editor editor = prefs.edit();
        if (value == null) {
            editor.remove(ServerConfig.decode(""));
        } else {
            // Serializes with Gson and then encrypts the JSON text, so only the same Cipher can
            // turn the stored value back into a ServerConfig.
            editor.putString(
                    AppSettings.decode(""),
                    cipher.encrypt(gson.toJson(value))
            );
        }
        editor.apply();
    }

    /**
     * Null clears the entry; CertificateCallback calls this with the certificate of the current
     * ConfigResult, which may be null.
     */
    public void setCertificate(Certificate value) {
        Editor editor = prefs.edit();
        if (value == null) {
            editor.remove(ServerConfig.decode(""));
        } else {
            editor.putString(
                    AppSettings.decode(""),
                    cipher.encrypt(gson.toJson(value))
            );
        }
        editor.apply();
    }

    public void setRegionEnabled(Boolean value) {
        Editor editor = prefs.edit();
        if (value == null) {
            editor.remove(AppSettings.decode(""));
        } else {
            editor.putBoolean(ServerConfig.decode(""), value);
        }
        editor.apply();
    }

    @Override
    public void setFallbackPath(String value) {
        Editor editor = prefs.edit();
        // A null or empty fallback path clears the entry; any other value is stored encrypted.
        if (TextUtils.isEmpty(value)) {
            editor.remove(ServerConfig.decode(""));
        } else {
            editor.putString(AppSettings.decode(""), cipher.encrypt(value));
        }
        editor.apply();
    }
}
