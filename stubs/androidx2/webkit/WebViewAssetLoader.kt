// Stand-in for androidx.webkit's WebViewAssetLoader (as androidx2): answers requests for
// https://appassets.androidplatform.net/<prefix>/<path> from its path handlers; AssetsPathHandler
// serves the app's asset at <path>.
package androidx2.webkit

import android.content.Context
import android.net.Uri
import android.webkit.WebResourceResponse
import java.net.URLConnection

class WebViewAssetLoader private constructor(private val handlers: List<Pair<String, PathHandler>>) {

    fun interface PathHandler {
        fun handle(path: String): WebResourceResponse?
    }

    /** A missing asset gives null, so the request goes on as usual. */
    class AssetsPathHandler(private val context: Context) : PathHandler {
        /**
         * androidx gives an empty response for a missing asset, not null.
         */
        override fun handle(path: String): WebResourceResponse? = runCatching {
            val mimeType = if (path.endsWith(".js")) "text/javascript" else URLConnection.guessContentTypeFromName(path)
            WebResourceResponse(mimeType ?: "application/octet-stream", null, context.assets.open(path))
        }.getOrNull()
    }

    class Builder {
        private val handlers = mutableListOf<Pair<String, PathHandler>>()

        /**
         * No slash check here: androidx throws unless the prefix starts and ends with '/'.
         */
        fun addPathHandler(path: String, handler: PathHandler) = apply { handlers += path to handler }

        fun build() = WebViewAssetLoader(handlers.toList())
    }

    fun shouldInterceptRequest(url: Uri): WebResourceResponse? {
        if (url.scheme != "https" || url.authority != DEFAULT_DOMAIN) return null
        val path = url.path ?: return null
        val (prefix, handler) = handlers.firstOrNull { path.startsWith(it.first) } ?: return null
        return handler.handle(path.removePrefix(prefix))
    }

    companion object {
        const val DEFAULT_DOMAIN = "appassets.androidplatform.net"
    }
}
