/*
 * Checks small readers: the SDK info classes for Facebook and MAX, the JSON config reader with its
 * defaults, the nested Vungle banner config, TikTok's image-mode check and the test logger. Each
 * test builds its own objects from inline JSON or plain constructors, and nothing is shared
 * between tests.
 */
package p.haeg.adapters

import com.appharbr.sdk.engine.AdSdk
import com.applovin.sdk.AppLovinSdk
import com.facebook.ads.BuildConfig
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class SdkInfoAndConfigReadersTest {

    @Test
    fun sdkInfoGivesTheSdkItsVersionAndPresence() {
        val infos = listOf(FacebookSdkInfo(), MaxSdkInfo())
        assertEquals(listOf(AdSdk.FACEBOOK, AdSdk.MAX), infos.map { it.getAdSdk() })
        // Versions come from each library's own constants, so the expected values follow whatever
        // library is on the test classpath.
        assertEquals(listOf(BuildConfig.VERSION_NAME, AppLovinSdk.VERSION), infos.map { it.getSdkVersion() })
        assertTrue(infos.all { it.isSdkAvailable() })
    }

    @Test
    fun configReadersGiveTheValueOrTheDefault() {
        val reader = JsonConfigReader(BaseJsonConfig(JSONObject("""{"s": "v", "n": 7, "b": true, "d": 1.5, "a": [1], "o": {"k": 1}}""")))
        // A missing key gives a neutral value: an empty string, 0, false, 0.0 or an empty array or
        // object. Overloads that take a default give that default instead.
        assertEquals("v" to "", reader.getString("s") to reader.getString("x"))
        assertEquals("v" to "fallback", reader.getStringOrDefault("s", "no") to reader.getStringOrDefault("x", "fallback"))
        assertEquals(7L to 0L, reader.getLong("n") to reader.getLong("x"))
        // The default is only used when the key is missing; a present value always wins.
        assertEquals(7L to 3L, reader.getLong("n", 3) to reader.getLong("x", 3))
        assertEquals(7 to 3, reader.getInt("n", 3) to reader.getInt("x", 3))
        assertEquals(true to false, reader.getBoolean("b") to reader.getBoolean("x"))
        assertEquals(1.5 to 0.0, reader.getDouble("d") to reader.getDouble("x"))
        assertEquals(1 to 0, reader.getJsonArray("a").length() to reader.getJsonArray("x").length())
        assertEquals(1 to 0, reader.getJsonObject("o").length() to reader.getJsonObject("x").length())

        // Sections sit under banner: md is read from adv_vg, jsonMD from urls and vastMD from vbv.
        // Sections that are absent give a null md.
        val vungle = VungleBannerConfig(JSONObject("""{"banner": {"adv_vg": {"md": 2}, "urls": {"jsonMD": 4}, "vbv": {"vastMD": 1}}}"""))
        assertEquals(listOf(2, null, 4, null, 1), listOf(vungle.advVgConfig.md, vungle.advConfig.md, vungle.urlsConfig.jsonMD, vungle.maxAdViewConfig.md, vungle.vbvConfig.vastMD))
        assertNull(VungleBannerConfig(JSONObject()).advVgConfig.md)
    }

    @Test
    fun onlyImageModes5And15And50PassAndTheTestLoggerMarksErrors() {
        // Of every mode from 0 to 60, only 5, 15 and 50 are accepted.
        assertEquals(listOf(5, 15, 50), (0..60).filter { TikTokImageModeChecker.INSTANCE.isImageModeSupported(it) })

        // An anonymous subclass, since the logger is only used through a subclass.
        val logger = object : SdkTestLogger() {}
        logger.setCommonLog("unit=1")
        logger.logInfo("loaded")
        // logInfo does not set the error flag; only logError does.
        assertFalse(logger.isErrorDetected())
        logger.logError("no fill")
        assertTrue(logger.isErrorDetected())
        // The error line is tagged [ExampleSDKTest] and reads [ERROR], then the message, then the
        // common log text.
        assertEquals("[ERROR] no fill unit=1", ShadowLog.getLogsForTag("[ExampleSDKTest]").last().msg)
    }
}
