/*
 * Wraps a BaseJsonConfig with typed lookups that fall back on missing or mistyped keys: an empty
 * array or object, 0, empty string, false, 0.0, or a caller-given default. Each getter reads the
 * JSON from the wrapped config on every call rather than keeping its own copy.
 */
package p.haeg.adapters;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONArray;
import org.json.JSONObject;

public final class JsonConfigReader {

    public final BaseJsonConfig baseJsonConfig;

    public JsonConfigReader(BaseJsonConfig baseJsonConfig) {
        Intrinsics.checkNotNullParameter(baseJsonConfig, "baseJsonConfig");
        this.baseJsonConfig = baseJsonConfig;
    }

    public final BaseJsonConfig getBaseJsonConfig() {
        return this.baseJsonConfig;
    }

    /**
     * Synchronized on this reader like every getter, so lookups through one reader run one at a
     * time; the config object itself is not locked.
     */
    public final synchronized JSONObject getJson() {
        return this.baseJsonConfig.getJson();
    }

    /**
     * A fresh empty array is returned whenever the key is absent or not an array, so writes to it
     * never reach the config.
     */
    public final synchronized JSONArray getJsonArray(String key) {
        JSONArray value;
        value = getJson().optJSONArray(key);
        if (value == null) {
            value = new JSONArray();
        }
        return value;
    }

    public final synchronized JSONObject getJsonObject(String key) {
        JSONObject value;
        value = getJson().optJSONObject(key);
        if (value == null) {
            value = new JSONObject();
        }
        return value;
    }

    /**
     * Absent or non-numeric values give 0, so a caller cannot tell a stored 0 from a missing key.
     */
    public final synchronized long getLong(String key) {
        return getJson().optLong(key, 0L);
    }

    public final synchronized String getString(String key) {
        return getJson().optString(key, "");
    }

    public final synchronized boolean getBoolean(String key) {
        return getJson().optBoolean(key, false);
    }

    public final synchronized double getDouble(String key) {
        return getJson().optDouble(key, 0.0d);
    }

    public final synchronized int getInt(String key, int fallback) {
        return getJson().optInt(key, fallback);
    }

    public final synchronized long getLong(String key, long fallback) {
        return getJson().optLong(key, fallback);
    }

    /**
     * The fallback must be non-null and is checked before the lookup.
     */
    public final synchronized String getStringOrDefault(String key, String fallback) {
        Intrinsics.checkNotNullParameter(fallback, "fallback");
        return getJson().optString(key, fallback);
    }
}
