/*
 * Keeps the active controller loaded with a configuration that is stored encrypted in the app's
 * files directory. On a config load, on payload set or on a state change, it reads the
 * controller's identifier and compares the stored path with the current source. It loads the
 * cached file when they match and downloads it otherwise. Downloads go through registry.query,
 * with ConfigWriter writing, loading and recording the source. The subscription field, shared with
 * ConfigWriter, allows only one download at a time. A controller that finishes without a state
 * change while still connecting forces a fresh download.
 */
package com.jalvevan.s.vpn;

import io.reactivex.disposables.Disposable;

import android.content.Context;

import com.jalvevan.Cipher;
import com.jalvevan.Values;
import com.jalvevan.config.AppSettings;
import com.jalvevan.config.Credentials;
import com.jalvevan.config.LoadState;
import com.jalvevan.config.RequestController;
import com.jalvevan.config.RequestListener;
import com.jalvevan.config.ServerConfig;
import com.jalvevan.connection.ConnectionController;
import com.jalvevan.connection.VpnManager;
import com.jalvevan.connection.state.ConnectingState;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;

public final class ConfigCacheHandler extends VpnBaseHandler implements RequestListener {
    private final Context context;
    private final RequestController registry;
    final Cipher cipher;
    final CachePathStore store;

    /**
     * Identifiers that select both the cache file and the config field used as the source; any
     * other identifier is ignored.
     */
    private final static String flagKey = AppSettings.decode("");
    private final static String pathKey = Credentials.decode("");

    /**
     * Set by ConfigWriter.onSubscribe and cleared on completion or error; while it is non-null and
     * not disposed, new downloads are skipped.
     */
    Disposable subscription;

    public ConfigCacheHandler(Context context, Cipher cipher, CachePathStore store, RequestController registry) {
        this.context = context;
        this.cipher = cipher;
        this.store = store;
        this.registry = registry;
    }

    /**
     * Each identifier gets its own file, named after it, in the app's private files directory.
     */
    private File cacheFile(String resourceId) {
        return new File(context.getFilesDir(), resourceId);
    }

    private void syncSetting(ConnectionController controller, ServerConfig serverConfig) {
        String id = controller.getIdentifier();
        String path = null;
        String url = null;
        File file = null;

        // Picks the stored path, the current source from the config and the matching cache file
        // for the controller's identifier.
        if (id.equals(flagKey)) {
            path = store.getCachePath();
            url = serverConfig.getCredentials().getSecret();
            file = cacheFile(flagKey);
        } else if (id.equals(pathKey)) {
            path = store.getFallbackPath();
            url = serverConfig.getSettings().getRegion();
            file = cacheFile(pathKey);
        }

        // A null file means the identifier matched neither key, so nothing is read or fetched.
        if(file != null) {
            // download again when the source changed or the cached copy can't be loaded
            if(!Values.equal(path, url) || !readCache(file)) {
                fetchAndCache(id, url, file);
            }
        }
    }

    private void fetchAndCache(String id, String url, File file) {
        // A config with no source for this identifier yields no download.
        if(url == null) {
            return;
        }
        // a download is still running
        if(subscription != null) {
            if(!subscription.isDisposed()) {
                return;
            }
        }
        // ConfigWriter gets the result, file, identifier and source; its onSubscribe stores the
        // subscription checked above.
        registry.query(url).subscribe(new ConfigWriter(this, file, id, url));
    }

    /**
     * Returns true only if the file exists, is read, decrypts and loads into the controller; any
     * exception is printed and yields false.
     */
    private boolean readCache(File file) {
        if(!file.exists()) {
            return false;
        }
        BufferedReader in = null;
        boolean cached = false;
        try {
            in = new BufferedReader(new FileReader(file));

            StringBuilder builder = new StringBuilder();

            String line;
            while((line = in.readLine()) != null) {
                // readLine strips line terminators, so a separator is appended after each line
                // before decrypting.
                builder.append(line).append(AppSettings.decode(""));
            }

            // The whole file is decrypted as one string and then loaded.
            cached = loadConfigString(cipher.decrypt(builder.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return cached;
    }

    /**
     * Also used by ConfigWriter for freshly downloaded text; content is encoded with a named
     * charset and streamed into the current controller.
     */
    final boolean loadConfigString(String content) {
        InputStream is = null;
        try {
            is = new ByteArrayInputStream(content.getBytes(Credentials.decode("")));
            getPayload().getController().loadStream(is);
            // Success means loadStream returned without throwing; the stream is closed in either
            // case.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if(is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onEvent(LoadState loadState) {
        if(loadState.isSuccess()) {
            // The controller is the current payload's, and the config is the newly loaded one.
            syncSetting(getPayload().getController(), loadState.getConfig());
        }
    }

    @Override
    protected void setPayload(VpnManager payload) {
        super.setPayload(payload);
        // super.setPayload must run first, since syncSetting may load through getPayload();
        // syncing here loads a cached file without waiting for the next event.
        syncSetting(payload.getController(), registry.get().getConfig());
        registry.add(this, false);
    }

    @Override
    public void onFinished(ConnectionController controller, boolean stateChanged) {
        // After a state change, the source and cache are checked as they are on a config event.
        if(stateChanged) {
            syncSetting(controller, registry.get().getConfig());
        } else {
            // With no state change and a connecting controller, the stored path and cache are
            // bypassed and a download is started; the running-download guard still applies.
            if(controller.getCurrentState() instanceof ConnectingState) {
                String id = controller.getIdentifier();
                String url = null;
                File file = null;
                if (id.equals(flagKey)) {
                    url = registry.get().getConfig().getCredentials().getSecret();
                    file = cacheFile(flagKey);
                } else if (id.equals(pathKey)) {
                    url = registry.get().getConfig().getSettings().getRegion();
                    file = cacheFile(pathKey);
                }
                if(file != null) {
                    fetchAndCache(id, url, file);
                }
            }
        }
    }

}
