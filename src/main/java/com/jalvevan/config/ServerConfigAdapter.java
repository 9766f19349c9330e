/*
 * Gson adapter that reads and writes Certificate objects as a JSON object with two string
 * properties, a name and a path. The two key names come from different decoders, ServerList and
 * Credentials. deserialize and serialize only delegate to fromJson and toJson.
 */
package com.jalvevan.config;

import com.jalvevan.Certificate;
import com.jalvevan.JsonUtils;
import com.jalvevan.servers.ServerList;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public final class ServerConfigAdapter implements JsonDeserializer<Certificate>, JsonSerializer<Certificate> {

    final static String KEY_NAME = ServerList.decode("");
    final static String KEY_PATH = Credentials.decode("");

    @Override
    public Certificate deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        return fromJson(json, typeOfT, context);
    }

    public Certificate fromJson(JsonElement parent, Type typeOfT, JsonDeserializationContext context) {
        // The cast throws ClassCastException when the element is not a JSON object, for example an
        // array or a primitive.
        JsonObject json = (JsonObject) parent;

        Certificate result = new Certificate();
        // Starts from a no-argument Certificate and sets each field to what JsonUtils.getString
        // returns for its key.
        result.setName(JsonUtils.getString(json, KEY_NAME));
        result.setPath(JsonUtils.getString(json, KEY_PATH));

        return result;
    }

    public JsonElement toJson(Certificate src, Type typeOfSrc, JsonSerializationContext context) {
        // addProperty writes a JSON null for a null name or path, so those fields are kept as
        // explicit nulls.
        JsonObject result = new JsonObject();
        result.addProperty(KEY_NAME, src.getName());
        result.addProperty(KEY_PATH, src.getPath());
        return result;
    }

    @Override
    public JsonElement serialize(Certificate src, Type typeOfSrc, JsonSerializationContext context) {
        return toJson(src, typeOfSrc, context);
    }
}
