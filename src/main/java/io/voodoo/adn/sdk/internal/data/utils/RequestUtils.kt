/*
 * Holds small request helpers: a per-request Ktor timeout, a UTC timestamp string, a random UUID
 * string, and Base64 encoding of a JSON object.
 */
package io.voodoo.adn.sdk.internal.data.utils

import android.util.Base64
import io.ktor.client.plugins.timeout
import io.ktor.client.request.HttpRequestBuilder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import org.json.JSONObject

internal fun HttpRequestBuilder.requestTimeoutMillis(millis: Long) {
    timeout {
        requestTimeoutMillis = millis
    }
}

private val dateFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ROOT).apply {
    timeZone = TimeZone.getTimeZone("UTC")
}

/**
 * SimpleDateFormat keeps mutable state, so the shared formatter is locked while formatting; output
 * has second precision and no zone suffix.
 */
internal fun utcNow() = synchronized(dateFormat) { dateFormat.format(Date()) }

internal fun randomUUID(): String = UUID.randomUUID().toString()

/**
 * The JSON text is encoded as UTF-8, and NO_WRAP keeps the Base64 output on a single line with no
 * newlines.
 */
internal fun JSONObject.toBase64() =
    Base64.encodeToString(this.toString().toByteArray(), Base64.NO_WRAP)
