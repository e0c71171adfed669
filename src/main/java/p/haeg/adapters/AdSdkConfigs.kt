/*
 * Wraps configuration sections in typed readers: the shared settings object, and the fullscreen
 * cap of the feature flags, which is built from any JsonConfigReader. Every getter reads the JSON
 * on each call. Enum lists match constants by exact name.
 */
package p.haeg.adapters

import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat
import org.json.JSONArray
import org.json.JSONObject

/** The SDK's settings: the "settings" section of the configuration. */
object AdSdkConfigs {
    /**
     * The section is fetched on first use only, and the same reader serves every later call.
     */
    val settings by lazy { AdSdkSettings(sectionReader("settings")) }
}

/**
 * Settings of the fullscreen time cap: whether it runs at all, the SDKs whose ads it never
 * watches, and the maximum duration (seconds) that FullscreenAdWatcher weighs against the flag's.
 */
class AdSdkSettings(private val reader: JsonConfigReader) {
    fun isFullscreenAdEnabled(): Boolean = reader.getBoolean("fullscreen_ad_enabled")

    /**
     * A name that is not an AdSdk constant makes enumValueOf throw IllegalArgumentException.
     */
    fun getBlockedSdks(): List<AdSdk> = reader.getJsonArray("blocked_sdks").toEnums<AdSdk>().asList()

    fun getFullscreenMaxDuration(): Long = reader.getLong("fullscreen_max_duration")
}

/**
 * The fullscreen time cap of the feature flags: the limit (seconds) a fullscreen ad may stay up,
 * the formats it applies to, the SDKs (none listed: every SDK), and whether an ad past the limit
 * is closed ("force_close", off unless set).
 */
class FeatureFlagData(private val reader: JsonConfigReader) {
    fun getLimitDuration(): Long = reader.getLong("limit_duration")

    /**
     * The same exact-name rule holds here: an unknown format name throws rather than being
     * skipped.
     */
    fun getAdFormats(): Array<AdFormat> = reader.getJsonArray("ad_formats").toEnums()

    fun getAdSdks(): Array<AdSdk> = reader.getJsonArray("ad_sdks").toEnums()

    fun isForceCloseEnabled(): Boolean = reader.getBoolean("force_close")
}

/** A reader of the top-level [name] section of the configuration (empty when it is absent). */
internal fun sectionReader(name: String) =
    JsonConfigReader(BaseJsonConfig(AdConfigManager.getInstance().getSection(name) ?: JSONObject()))

/** The enum constants that the array names. */
internal inline fun <reified T : Enum<T>> JSONArray.toEnums(): Array<T> = Array(length()) { enumValueOf<T>(getString(it)) }
