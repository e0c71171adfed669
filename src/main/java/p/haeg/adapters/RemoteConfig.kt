/*
 * Holds one shared reader over a JSON object created empty at start-up; every caller of the
 * singleton, directly or through SdkSettings, reads from that same reader.
 */
package p.haeg.adapters

import org.json.JSONObject

/**
 * The settings the api's server hands the SDK (its URL, "apiUrl", and the endpoints of the
 * reports). None has come yet, so the readers' defaults apply until they are set here.
 */
object RemoteConfig {
    private val reader = JsonConfigReader(BaseJsonConfig(JSONObject()))

    fun getReader(): JsonConfigReader = reader

    fun getString(key: String, fallback: String): String = reader.getStringOrDefault(key, fallback)
}

/** The SDK's settings: the [RemoteConfig]. */
object SdkSettings {
    fun getRemoteConfig(): RemoteConfig = RemoteConfig
}
