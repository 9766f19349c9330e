/*
 * Receives downloaded configuration text for ConfigCacheHandler. It writes each item encrypted to
 * the cache file and loads the plain text into the controller. Only after a successful load does
 * it record the source in the path store under the identifier. It also sets and clears the owner's
 * subscription field, which limits the owner to one download at a time.
 */
package com.jalvevan.s.vpn;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import com.jalvevan.config.Credentials;
import com.jalvevan.store.Payloaded;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

class ConfigWriter implements Observer<String> {
    /**
     * Handler whose cipher, store, loader and subscription field this writer uses.
     */
    final ConfigCacheHandler owner;
    final File file;
    /**
     * Controller identifier that decides which stored path is updated.
     */
    final String key;
    /**
     * Source the data came from; it is saved as the path once loading succeeds.
     */
    final String value;

    ConfigWriter(ConfigCacheHandler owner, File file, String key, String value) {
        this.owner = owner;
        this.file = file;
        this.key = key;
        this.value = value;
    }

    public void writeConfig(String data) {
        Writer out = null;
        try {
            // FileOutputStream truncates the file, so each call replaces the previous cache.
            out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file)));
            // The encrypted form goes to disk and the plain text is loaded, matching readCache,
            // which decrypts before loading.
            out.write(owner.cipher.encrypt(data));
            // remember the source only once the downloaded config has loaded
            if (owner.loadConfigString(data)) {
                // If loading fails, the file still holds the new encrypted data but the store is
                // not updated; an identifier matching neither key also leaves the store alone.
                if (key.equals(Payloaded.decode(""))) {
                    owner.store.setFallbackPath(value);
                } else if (key.equals(Credentials.decode(""))) {
                    owner.store.setCachePath(value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onComplete() {
        // Clearing the field lets the next fetchAndCache start a download.
        owner.subscription = null;
    }

    @Override
    public void onError(Throwable t) {
        // Cleared on error too, so a failed download does not block later attempts; nothing is
        // written or stored.
        owner.subscription = null;
        t.printStackTrace();
    }

    @Override
    public void onNext(String data) {
        writeConfig(data);
    }

    @Override
    public void onSubscribe(Disposable subscription) {
        // Stored on the owner so fetchAndCache can tell that a download is running.
        owner.subscription = subscription;
    }
}
