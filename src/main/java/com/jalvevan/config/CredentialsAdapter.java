/*
 * Gson adapter that reads and writes Credentials as a flat JSON object with two string properties,
 * whose names come from Credentials.decode. deserialize and serialize only delegate to fromJson
 * and toJson, which do the work.
 */
package com.jalvevan.config;

import com.jalvevan.JsonUtils;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public final class CredentialsAdapter implements JsonDeserializer<Credentials>, JsonSerializer<Credentials> {

    final static String KEY_USERNAME = Credentials.decode("");
    final static String KEY_SECRET = Credentials.decode("");

    @Override
    public Credentials deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        return fromJson(json, typeOfT, context);
    }

    public Credentials fromJson(JsonElement parent, Type typeOfT, JsonDeserializationContext context) {
        // The cast throws ClassCastException when the element is not a JSON object, for example an
        // array or a primitive.
        JsonObject json = (JsonObject) parent;

        Credentials result = new Credentials();
        // Each field is read by its key through JsonUtils.getString and set to the value it
        // returns.
        result.setSecret(JsonUtils.getString(json, KEY_SECRET));
        result.setUsername(JsonUtils.getString(json, KEY_USERNAME));
        return result;
    }

    public JsonElement toJson(Credentials src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject result = new JsonObject();
        // addProperty stores a JSON null for a null value, so null fields are written as explicit
        // nulls.
        result.addProperty(KEY_SECRET, src.getSecret());
        result.addProperty(KEY_USERNAME, src.getUsername());
        return result;
    }

    @Override
    public JsonElement serialize(Credentials src, Type typeOfSrc, JsonSerializationContext context) {
        return toJson(src, typeOfSrc, context);
    }
}
