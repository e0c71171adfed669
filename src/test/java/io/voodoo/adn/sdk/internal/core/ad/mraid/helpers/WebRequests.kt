package io.voodoo.adn.sdk.internal.core.ad.mraid.helpers

import android.net.Uri
import android.webkit.WebResourceRequest

/** A GET of the main frame, as the web view hands it to its client. */
internal fun webRequest(url: String) = object : WebResourceRequest {
    override fun getUrl(): Uri = Uri.parse(url)
    override fun isForMainFrame() = true
    override fun isRedirect() = false
    override fun hasGesture() = false
    override fun getMethod() = "GET"
    override fun getRequestHeaders() = emptyMap<String, String>()
}
