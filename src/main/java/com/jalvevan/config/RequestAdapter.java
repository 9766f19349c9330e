/*
 * Gson adapter for ServerConfig that maps its ten fields to a JSON object and back. Scalar fields
 * are written with addProperty and read through the JsonUtils helpers. Certificates, servers,
 * credentials and settings are handed to the serialization context with explicit target classes,
 * so nested values go through whatever Gson has registered for those types. Every key name comes
 * from a decode call on ListenerRegistry or Payloaded.
 */
package com.jalvevan.config;

import com.jalvevan.Certificate;
import com.jalvevan.JsonUtils;
import com.jalvevan.store.ListenerRegistry;
import com.jalvevan.store.Payloaded;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public final class RequestAdapter implements JsonDeserializer, JsonSerializer {
    /**
     * Key constants built from the same decode calls that toJson and fromJson make inline.
     */
    static final String lookupKeyProtocol = ListenerRegistry.decode("");

    static final String lookupKeyPort = Payloaded.decode("");

    static final String lookupKeyCertificates = ListenerRegistry.decode("");

    static final String lookupKeyServers = Payloaded.decode("");

    static final String lookupKeyName = ListenerRegistry.decode("");

    static final String lookupKeySecure = Payloaded.decode("");

    static final String lookupKeyEnabled = ListenerRegistry.decode("");

    static final String lookupKeyHost = Payloaded.decode("");

    static final String lookupKeyCredentials = ListenerRegistry.decode("");

    static final String lookupKeySettings = Payloaded.decode("");

    @Override
    public JsonElement serialize(Object config, Type type, JsonSerializationContext context) {
        // The cast throws ClassCastException if anything other than ServerConfig reaches this
        // adapter.
        return toJson((ServerConfig) config, type, context);
    }

    @Override
    public Object deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
        return fromJson(json, type, context);
    }

    public JsonElement toJson(ServerConfig config, Type type, JsonSerializationContext context) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty(ListenerRegistry.decode(""), config.getProtocol());
        // The port is written with whatever type getPort returns but is read back through
        // getString.
        jsonObject.addProperty(Payloaded.decode(""), config.getPort());
        jsonObject.add(ListenerRegistry.decode(""), context.serialize(config.getCertificates()));
        jsonObject.add(Payloaded.decode(""), context.serialize(config.getServers()));
        jsonObject.addProperty(ListenerRegistry.decode(""), config.getName());
        // The secure and enabled flags are written as JSON booleans and read back with getBoolean.
        jsonObject.addProperty(Payloaded.decode(""), config.isSecure());
        jsonObject.addProperty(ListenerRegistry.decode(""), config.isEnabled());
        jsonObject.addProperty(Payloaded.decode(""), config.getHost());
        jsonObject.add(ListenerRegistry.decode(""), context.serialize(config.getCredentials()));
        jsonObject.add(Payloaded.decode(""), context.serialize(config.getSettings()));
        return jsonObject;
    }

    public ServerConfig fromJson(JsonElement json, Type type, JsonDeserializationContext context) {
        // The element must be a JSON object; any other JSON type makes this cast throw.
        JsonObject jsonObject = (JsonObject) json;
        ServerConfig config = new ServerConfig();
        config.setName(JsonUtils.getString(jsonObject, ListenerRegistry.decode("")));
        // What a missing scalar key yields is left to the JsonUtils helpers, whose result is
        // stored unchanged.
        config.setPort(JsonUtils.getString(jsonObject, Payloaded.decode("")));
        // An absent key gives a null element, and that null is passed to the context for the array
        // and object fields.
        config.setCertificates(context.deserialize(jsonObject.get(ListenerRegistry.decode("")), Certificate[].class));
        config.setServers(context.deserialize(jsonObject.get(Payloaded.decode("")), String[].class));
        config.setProtocol(JsonUtils.getString(jsonObject, ListenerRegistry.decode("")));
        config.setSecure(JsonUtils.getBoolean(jsonObject, Payloaded.decode("")));
        config.setEnabled(JsonUtils.getBoolean(jsonObject, ListenerRegistry.decode("")));
        config.setHost(JsonUtils.getString(jsonObject, Payloaded.decode("")));
        config.setCredentials(context.deserialize(jsonObject.get(ListenerRegistry.decode("")), Credentials.class));
        // Nested settings are rebuilt through the context, so any adapter registered for
        // AppSettings applies to them.
        config.setSettings(context.deserialize(jsonObject.get(Payloaded.decode("")), AppSettings.class));
        return config;
    }
}
