/*
 * Serves WebView resource requests from the app's bundled assets through a WebViewAssetLoader that
 * maps every path to the assets folder. Before lookup, any URL ending in "mraid.js" is rewritten
 * to the asset host's "adn.mraid.js", so the ad gets the bundled script.
 */
package io.voodoo.adn.sdk.internal.core.ad.mraid.helpers

import android.content.Context
import android.net.Uri
import android.util.Log
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView

import androidx2.webkit.WebViewAssetLoader

import io.voodoo.adn.sdk.internal.core.shared.ui.BaseWebViewClient
import io.voodoo.adn.sdk.internal.core.shared.ui.WebClientListener

class MraidWebViewClient(
    context: Context,
    listener: WebClientListener,
) : BaseWebViewClient(listener) {
    private val assetLoader =
        WebViewAssetLoader.Builder().addPathHandler("/", WebViewAssetLoader.AssetsPathHandler(context.applicationContext)).build()

    /**
     * Exceptions become null, and a null response lets the WebView load the request itself.
     */
    override fun shouldInterceptRequest(
        view: WebView,
        request: WebResourceRequest,
    ): WebResourceResponse? =
        runCatching { assetLoader.shouldInterceptRequest(request.resolveMraidJsPath()) }.getOrNull()

    // Any request for mraid.js is redirected to the copy bundled in the app assets.
    private fun WebResourceRequest.resolveMraidJsPath(): Uri {
        val url = url?.toString().orEmpty()
        return Uri.parse(
            url
                .takeIf { !it.endsWith(MRAID_JS_MATCHER) }
                ?: run {
                    Log.w("WebView", "Replacing mraid.js with assets version")
                    "https://appassets.androidplatform.net/$ASSETS_MRAID_JS"
                },
        )
    }

    companion object {
        private const val ASSETS_MRAID_JS = "adn.mraid.js"
        private const val MRAID_JS_MATCHER = "mraid.js"
    }
}
