/*
 * Builds, once at app start, the shared objects that the rest of the app fetches through the
 * getters. A single Cipher and a Gson with custom type adapters feed the PreferenceStore, and an
 * OkHttp client backs the RequestController. Several subjects each pair a starting value with a
 * handler that talks to that controller. The VpnManager is built last because its engine and
 * handlers read the subjects and the server selection created before it. Other components reach
 * these objects by casting the application context, so they depend on onCreate having finished.
 */
package com.jalvevan;

import android.app.Application;
import android.preference.PreferenceManager;

import com.jalvevan.cast.CastRouteManager;
import com.jalvevan.cast.filter.DeviceFilterHandler;
import com.jalvevan.cast.handler.CastRequestHandler;
import com.jalvevan.config.AppSettings;
import com.jalvevan.config.Credentials;
import com.jalvevan.config.CredentialsAdapter;
import com.jalvevan.config.PageAdapter;
import com.jalvevan.config.RequestAdapter;
import com.jalvevan.config.RequestController;
import com.jalvevan.config.ServerConfig;
import com.jalvevan.config.ServerConfigAdapter;
import com.jalvevan.connection.VpnManager;
import com.jalvevan.profile.Profile;
import com.jalvevan.profile.ProfileSubject;
import com.jalvevan.request.ConfigResult;
import com.jalvevan.request.ServiceCall;
import com.jalvevan.s.settings.BooleanSettingHandler;
import com.jalvevan.s.settings.ProxyFlagHandler;
import com.jalvevan.s.settings.ServerSettingHandler;
import com.jalvevan.s.settings.TextSettingHandler;
import com.jalvevan.s.vpn.ConfigCacheHandler;
import com.jalvevan.s.vpn.VpnAddressHandler;
import com.jalvevan.s.vpn.VpnDescriptionListener;
import com.jalvevan.s.vpn.VpnEngineSelector;
import com.jalvevan.s.vpn.VpnServerHandler;
import com.jalvevan.s.vpn.VpnServerListHandler;
import com.jalvevan.s.vpn.VpnStatusReporter;
import com.jalvevan.servers.BooleanSubject;
import com.jalvevan.servers.FlagSubject;
import com.jalvevan.servers.FlaggedValue;
import com.jalvevan.servers.ServerConfigSubject;
import com.jalvevan.servers.ServerList;
import com.jalvevan.servers.ServerListSubject;
import com.jalvevan.servers.ServerSelection;
import com.jalvevan.store.PluginHost;
import com.jalvevan.store.Payloaded;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.OkHttpClient;

public final class AVpnApplication extends Application {

    /**
     * Computed once, when the class is first loaded, from the decode helpers.
     */
    public static final String SERVICE_HOST = AppSettings.decode("");
    public static final String SERVICE_KEY = Payloaded.decode("");

    /**
     * Every field is assigned only in onCreate, so each getter returns null until it has run.
     */
    private RequestController requestController;
    private ServiceCall serviceCall;
    private ProfileSubject profileSubject;
    private BooleanSubject booleanSubject;
    private FlagSubject flagSubject;
    private ServerListSubject serverListSubject;
    private ServerConfigSubject settingsHolder;
    private VpnManager vpnManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // This one Cipher goes to the store, the cast handler and the config cache handler, so
        // data written by one can be decrypted by the others; with a different secret,
        // Cipher.decrypt returns null for everything stored earlier.
        Cipher cipher = new Cipher(ServerConfig.decode(""));
        // Each type is bound to the adapter listed with it, including Certificate to
        // ServerConfigAdapter. ConfigLoadTest builds the same set, so a change here must be made
        // there too.
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(ServerConfig.class, new RequestAdapter())
                .registerTypeAdapter(AppSettings.class, new PageAdapter())
                .registerTypeAdapter(Credentials.class, new CredentialsAdapter())
                .registerTypeAdapter(Certificate.class, new ServerConfigAdapter())
                .create();
        PreferenceStore store = new PreferenceStore(PreferenceManager.getDefaultSharedPreferences(this), cipher, gson);
        OkHttpClient client = new OkHttpClient();

        // The controller starts from a config holding only the API URL from resources;
        // ConfigLoadTest checks that this protocol is still in place after a refresh fails.
        ServerConfig config = new ServerConfig();
        config.setProtocol(getString(R.string.api_url));
        requestController = new RequestController(config, null, new CastRequestHandler(cipher, gson, client));

        // ServiceCall starts from the certificate saved in the store, and CertificateCallback gets
        // the same store, which is how an update reaches the preferences.
        ConfigResult saved = new ConfigResult();
        saved.setConfig(store.getCertificate());
        serviceCall = new ServiceCall(saved, new CertificateCallback(this, store), new DeviceFilterHandler(requestController));

        profileSubject = new ProfileSubject(new Profile(), null);

        // Both flags start as a FlaggedValue of false and false. Only the boolean subject has a
        // middleware, NotifyMiddleware, which has access to the store; the test shows that
        // updating this subject writes the notify flag there.
        booleanSubject = new BooleanSubject(new FlaggedValue<>(false, false),
                new NotifyMiddleware(this, store), new BooleanSettingHandler(requestController));
        flagSubject = new FlagSubject(new FlaggedValue<>(false, false), null, new ProxyFlagHandler(requestController));

        ServerList serverList = new ServerList();
        // Each selection starts with a decoded default value and a false second flag.
        serverList.setSelectedServer(new FlaggedValue<>(ServerList.decode(""), false));
        serverListSubject = new ServerListSubject(serverList, null, new ServerSettingHandler(requestController));

        ServerSelection selection = new ServerSelection();
        selection.setSelectedServer(new FlaggedValue<>(ServerConfig.decode(""), false));
        settingsHolder = new ServerConfigSubject(selection, null, new TextSettingHandler(requestController));

        // The engine is chosen from the selection's value as it stands at this point.
        // VpnEngineSelector also receives settingsHolder, the subject that holds that selection.
        vpnManager = new VpnManager(VpnEngineSelector.createEngine(this, selection.getSelectedServer().getValue()),
                new ConfigCacheHandler(this, cipher, store, requestController),
                new VpnAddressHandler(profileSubject),
                new VpnDescriptionListener(requestController, serverListSubject),
                new VpnEngineSelector(this, settingsHolder),
                new VpnServerHandler(requestController),
                new VpnServerListHandler(serviceCall),
                new VpnStatusReporter(this));

        // No reference to the host is kept here; it is built with the application and the
        // CastRouteManager.
        new PluginHost<>(this, new CastRouteManager());
    }

    public RequestController getRequestController() {
        return requestController;
    }

    public ServiceCall getServiceCall() {
        return serviceCall;
    }

    public ProfileSubject getProfileSubject() {
        return profileSubject;
    }

    public BooleanSubject getBooleanSubject() {
        return booleanSubject;
    }

    public FlagSubject getFlagSubject() {
        return flagSubject;
    }

    public ServerListSubject getServerListSubject() {
        return serverListSubject;
    }

    public ServerConfigSubject getSettingsHolder() {
        return settingsHolder;
    }

    public VpnManager getVpnManager() {
        return vpnManager;
    }
}
