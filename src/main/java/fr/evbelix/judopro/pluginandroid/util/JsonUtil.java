/*
 * Cleans JSON objects read from the web service before they are mapped to model classes.
 */
package fr.evbelix.judopro.pluginandroid.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Iterator;
import java.util.Map;

/**
 * Reading of the web service's JSON objects.
 */
public class JsonUtil {

    /**
     * Drops the keys sent with a JSON null value, so the deserializers read them as absent and
     * give them their defaults. Returns the same object.
     */
    public static JsonObject withoutNulls(JsonObject jsonObj) {
        // Removing through the iterator avoids a ConcurrentModificationException. Only top-level
        // keys are checked; nested objects keep their nulls.
        for (Iterator<Map.Entry<String, JsonElement>> entries = jsonObj.entrySet().iterator(); entries.hasNext();) {
            if (entries.next().getValue().isJsonNull()) {
                entries.remove();
            }
        }
        return jsonObj;
    }
}
