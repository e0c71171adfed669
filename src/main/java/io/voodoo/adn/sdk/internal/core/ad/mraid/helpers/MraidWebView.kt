/*
 * A WebView set up for MRAID ad content: JavaScript on, zoom off, media autoplay on, a transparent
 * background, content debugging off, and its own client installed. Every URL load is logged and
 * then passed to an optional command listener, which returns the override decision.
 */
package io.voodoo.adn.sdk.internal.core.ad.mraid.helpers

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.util.Log
import android.webkit.WebView
import io.voodoo.adn.sdk.internal.core.shared.ui.BaseWebView

@SuppressLint("ViewConstructor")
internal class MraidWebView(context: Context) : BaseWebView(context) {

    override val webClient: MraidWebViewClient = MraidWebViewClient(context, this)
    private var mraidCommandListener: MraidJsCommandListener? = null

    init {
        WebView.setWebContentsDebuggingEnabled(false)
        enableJavaScript()
        setZoomEnabled(false)
        setAutoPlayMediaEnabled(true)
        // Installs the same client instance that the webClient property exposes.
        webViewClient = webClient
        setBackgroundColor(Color.TRANSPARENT)
    }

    fun setMraidJsCommandListener(listener: MraidJsCommandListener) {
        mraidCommandListener = listener
    }

    override fun shouldOverrideUrlLoading(uri: Uri): Boolean {
        Log.d("WebView", "OverrideUrl: $uri")

        // Falls back to false when no listener has been set yet.
        return mraidCommandListener?.handleUrlLoading(uri) ?: false
    }

}
