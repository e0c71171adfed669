/*
 * Checks two request helpers. utcNow should give the current UTC time as a second-precision
 * timestamp with no zone suffix, and toBase64 should encode a JSON object as one line of Base64
 * that decodes back to its toString.
 */
package io.voodoo.adn.sdk.internal.data.utils

import android.util.Base64
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RequestUtilsTest {

    @Test
    fun utcNowIsUtcWithoutZone() {
        val before = System.currentTimeMillis()
        val now = utcNow()
        // matches needs the whole string to fit, so a zone suffix or fractional seconds would
        // fail.
        assertTrue(now, Regex("""\d{4}-\d{2}-\d{2}T\d{2}:\d{2}:\d{2}""").matches(now))
        val parsed = java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").apply {
            timeZone = java.util.TimeZone.getTimeZone("UTC")
        }.parse(now)!!.time
        // Read as UTC, the value must land within 5 s of the clock reading before the call, which
        // a local time several hours off would miss.
        assertTrue(kotlin.math.abs(parsed - before) < 5_000)
    }

    @Test
    fun toBase64IsOneLineThatDecodesBack() {
        // 200 characters make the encoding long enough that Base64.DEFAULT would wrap it onto
        // several lines.
        val json = JSONObject().put("text", "x".repeat(200)).put("n", 7)
        val encoded = json.toBase64()
        assertFalse(encoded.contains('\n'))
        assertEquals(json.toString(), String(Base64.decode(encoded, Base64.DEFAULT)))
    }
}
