/*
 * Reads JsonObject fields with a missing key and an explicit JSON null treated alike: null for
 * strings, false for booleans.
 */
package com.jalvevan;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class JsonUtils {

    private JsonUtils() {
    }

    public static String getString(JsonObject json, String key) {
        JsonElement element = json.get(key);
        // getAsString turns numbers and booleans into text but throws
        // UnsupportedOperationException when the element is an object or an array.
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    public static boolean getBoolean(JsonObject json, String key) {
        JsonElement element = json.get(key);
        return element != null && !element.isJsonNull() && element.getAsBoolean();
    }
}
