/*
 * Gson adapter that converts AppSettings to and from a JSON object. Writing stores the region,
 * hosts, endpoint, session key and version. Reading fills the session key, hosts, region, session
 * id and endpoint. Each key name comes from a decode call on Payloaded or AppSettings.
 */
package com.jalvevan.config;

import com.jalvevan.JsonUtils;
import com.jalvevan.store.Payloaded;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public final class PageAdapter implements JsonDeserializer, JsonSerializer {
    static final String lookupKeyRegion = Payloaded.decode("");

    static final String lookupKeyHosts = AppSettings.decode("");

    static final String lookupKeyEndpoint = Payloaded.decode("");

    static final String lookupKeySessionKey = AppSettings.decode("");

    static final String lookupKeyVersion = Payloaded.decode("");

    @Override
    public JsonElement serialize(Object settings, Type type, JsonSerializationContext context) {
        // The cast throws ClassCastException if anything other than AppSettings reaches this
        // adapter.
        return toJson((AppSettings) settings, type, context);
    }

    @Override
    public Object deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
        return fromJson(json, type, context);
    }

    public JsonElement toJson(AppSettings settings, Type type, JsonSerializationContext context) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty(Payloaded.decode(""), settings.getRegion());
        // Hosts go through the context so the array is written as a JSON array rather than a
        // single property.
        jsonObject.add(AppSettings.decode(""), context.serialize(settings.getHosts()));
        jsonObject.addProperty(Payloaded.decode(""), settings.getEndpoint());
        jsonObject.addProperty(AppSettings.decode(""), settings.getSessionKey());
        jsonObject.addProperty(Payloaded.decode(""), settings.getVersion());
        return jsonObject;
    }

    public AppSettings fromJson(JsonElement json, Type type, JsonDeserializationContext context) {
        // The element must be a JSON object; any other JSON type makes this cast throw.
        JsonObject jsonObject = (JsonObject) json;
        AppSettings settings = new AppSettings();
        settings.setSessionKey(JsonUtils.getString(jsonObject, AppSettings.decode("")));
        // If the hosts key is absent, get returns null and that null is passed to the context.
        settings.setHosts(context.deserialize(jsonObject.get(Payloaded.decode("")), String[].class));
        settings.setRegion(JsonUtils.getString(jsonObject, AppSettings.decode("")));
        settings.setSessionId(JsonUtils.getString(jsonObject, Payloaded.decode("")));
        settings.setEndpoint(JsonUtils.getString(jsonObject, AppSettings.decode("")));
        return settings;
    }
}
