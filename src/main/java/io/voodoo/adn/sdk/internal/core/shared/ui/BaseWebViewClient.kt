/*
 * Turns WebView callbacks into WebClientListener calls. Main-frame errors and finished pages
 * become load results, and each navigation is left to the listener to take or let through.
 */
package io.voodoo.adn.sdk.internal.core.shared.ui

import android.net.Uri
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx2.webkit.WebViewClientCompat

/**
 * What a web view hears from its client: the page loaded or failed, and the page's navigations.
 */
interface WebClientListener {
    fun onLoadSuccess()
    fun onLoadError(error: String)
    fun shouldOverrideUrlLoading(uri: Uri): Boolean
}

/**
 * Reports the load of the main page to its listener. A wrapper page, which sends the web view on to
 * the creative with a meta refresh, counts as loaded only once the page it goes to has loaded.
 */
open class BaseWebViewClient(private val listener: WebClientListener) : WebViewClientCompat() {

    private var waitForWrapperLoad = false

    fun setWaitForWrapperLoadEnabled(enabled: Boolean) {
        waitForWrapperLoad = enabled
    }

    /**
     * For example, <meta http-equiv="refresh" ...> or HTTP-EQUIV = refresh turns the wait on, and
     * markup without either turns it off.
     */
    fun setWaitForWrapperLoadEnabled(html: String) =
        setWaitForWrapperLoadEnabled(html.contains(Regex("""http-equiv\s*=\s*["']?refresh""", RegexOption.IGNORE_CASE)))

    override fun onPageFinished(view: WebView, url: String?) {
        // The first finish after the wait is turned on is skipped and clears the flag, so the next
        // finish, the refreshed page's, reports success.
        if (waitForWrapperLoad) waitForWrapperLoad = false else listener.onLoadSuccess()
    }

    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        // A failed image or script leaves the page itself loaded.
        if (request.isForMainFrame) listener.onLoadError(error.description.toString())
    }

    /**
     * Returning true stops the web view from loading that URL.
     */
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
        listener.shouldOverrideUrlLoading(request.url)
}
