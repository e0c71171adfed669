package p.haeg.adapters;

import kotlin2.Metadata;
import kotlin2.jvm.internal.Intrinsics;

import org.json.JSONArray;
import org.json.JSONObject;

@Metadata(d1 = {"\u0000<\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0002\u0010\u000e\n\u0000\n\u0002\u0010\u000b\n\u0000\n\u0002\u0010\b\n\u0000\n\u0002\u0010\t\n\u0000\n\u0002\u0010\u0006\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0002\b\u0006\b\u0000\u0018\u00002\u00020\u0001B\u000f\u0012\u0006\u0010\u0015\u001a\u00020\u0012¢\u0006\u0004\b\u0016\u0010\u0017J\u0010\u0010\u0005\u001a\u00020\u00042\b\u0010\u0003\u001a\u0004\u0018\u00010\u0002J\u001a\u0010\u0005\u001a\u00020\u00062\b\u0010\u0003\u001a\u0004\u0018\u00010\u00022\b\b\u0002\u0010\u0007\u001a\u00020\u0006J\u0018\u0010\u0005\u001a\u00020\b2\b\u0010\u0003\u001a\u0004\u0018\u00010\u00022\u0006\u0010\u0007\u001a\u00020\bJ\u0010\u0010\t\u001a\u00020\b2\b\u0010\u0003\u001a\u0004\u0018\u00010\u0002J\u0010\u0010\u000b\u001a\u00020\n2\b\u0010\u0003\u001a\u0004\u0018\u00010\u0002J\"\u0010\u0005\u001a\n \f*\u0004\u0018\u00010\u00020\u00022\b\u0010\u0003\u001a\u0004\u0018\u00010\u00022\b\b\u0002\u0010\u0007\u001a\u00020\u0002J\u0018\u0010\r\u001a\n \f*\u0004\u0018\u00010\u00020\u00022\b\u0010\u0003\u001a\u0004\u0018\u00010\u0002J\u0010\u0010\u000f\u001a\u00020\u000e2\b\u0010\u0003\u001a\u0004\u0018\u00010\u0002J\u0010\u0010\u0011\u001a\u00020\u00102\b\u0010\u0003\u001a\u0004\u0018\u00010\u0002J\b\u0010\u000b\u001a\u00020\u000eH\u0002R\u0017\u0010\u0015\u001a\u00020\u00128\u0006¢\u0006\f\n\u0004\b\u0005\u0010\u0013\u001a\u0004\b\u0005\u0010\u0014¨\u0006\u0018"}, d2 = {"Lp/haeg/w/bd;", "", "", "key", "", "a", "", "fallback", "", "e", "", "b", "kotlin.jvm.PlatformType", "f", "Lorg/json/JSONObject;", "d", "Lorg/json/JSONArray;", "c", "Lp/haeg/w/b4;", "Lp/haeg/w/b4;", "()Lp/haeg/w/b4;", "baseJsonConfig", "<init>", "(Lp/haeg/w/b4;)V", "appharbr_release"}, k = 1, mv = {1, 8, 0})
public final class JsonConfigReader {

    public final BaseJsonConfig baseJsonConfig;

    public JsonConfigReader(BaseJsonConfig baseJsonConfig) {
        Intrinsics.checkNotNullParameter(baseJsonConfig, "baseJsonConfig");
        this.baseJsonConfig = baseJsonConfig;
    }

    public final BaseJsonConfig getBaseJsonConfig() {
        return this.baseJsonConfig;
    }

    public final synchronized JSONObject getJson() {
        return this.baseJsonConfig.getJson();
    }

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

    public final synchronized String getStringOrDefault(String key, String fallback) {
        Intrinsics.checkNotNullParameter(fallback, "fallback");
        return getJson().optString(key, fallback);
    }
}
