/*
 * Hands URLs to the system to open, and checks whether a string is an http(s) URL.
 */
package io.voodoo.adn.sdk.internal.core.shared.services

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Opens click-through and privacy URLs outside the ad, in whatever app views them (a browser).
 */
internal class ExternalLinkHandler(private val context: Context) {

    /**
     * A URL that no installed app can open is dropped, so a click never crashes the ad.
     */
    fun open(url: String) {
        runCatching {
            // FLAG_ACTIVITY_NEW_TASK lets the start succeed from a context that is not an
            // activity.
            context.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
    }
}

/**
 * True for an http(s) URL with no blank in it, so markup is never taken for a URL.
 */
internal fun String.isHttpUrl(): Boolean = matches(Regex("(?i)https?://\\S+"))
