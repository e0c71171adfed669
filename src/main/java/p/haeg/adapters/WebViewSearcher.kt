/*
 * Polls an ad object or activity for its web view under the configured initial delay, timeout and
 * delay multiplier, and hands each web view found to a handler, which keeps it weakly.
 */
package p.haeg.adapters

import android.webkit.WebView
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope

/**
 * A search of [instance] (an ad object or an activity) for the ad's web view, within [md] steps of
 * [AdObjectFactory], asked by [caller] in [methodName]. The web view found goes to [webViewHandler];
 * [callback] gets it, or null when none turned up in time.
 */
class WebViewRequest(
    val coroutineScope: CoroutineScope,
    val type: AdObjectType,
    val instance: Any?,
    val md: Int?,
    val webViewHandler: WebViewHandler?,
    val caller: Class<*>,
    val methodName: String,
    val callback: ((WebView?) -> Unit)?,
)

/**
 * Runs a handler's web view requests: each instance is searched until its web view turns up or
 * the "web_view_search" timings of the configuration run out.
 */
class WebViewSearcher {
    private val pollers = CopyOnWriteArrayList<DynamicPoller<WebView>>()

    fun search(request: WebViewRequest) {
        // The timings are read from the configuration on every search, so each request uses the
        // values current at its start.
        val timings = AdConfigManager.parse(AdConfigManager.getInstance().getSection("web_view_search"), PollerConfig::class.java)
        // Each search adds its own poller, and keeps it until release.
        pollers += DynamicPoller.create(
            PollerParams(timings.initialDelayMS, timings.timeoutMS, timings.delayMultiplayer, null, request.caller.simpleName, request.methodName),
            { AdObjectFactory.create(request.type, WebView::class.java, request.instance, request.md) },
        ) { webView ->
            webView?.let { request.webViewHandler?.onWebViewFound(it) }
            // The callback runs whether or not a web view was found, with null for none.
            request.callback?.invoke(webView)
        }
    }

    fun release() {
        pollers.forEach { it.release() }
        pollers.clear()
    }
}

/** Keeps the web views found for an ad, weakly, for those that watch them. */
class WebViewHandler {
    /**
     * Weak references let a found web view be collected; its entry stays until release, and the
     * same view found twice is held twice.
     */
    private val webViews = CopyOnWriteArrayList<WeakReference<WebView>>()

    fun onWebViewFound(webView: WebView?) {
        webView?.let { webViews += WeakReference(it) }
    }

    fun getWebViews(): List<WebView> = webViews.mapNotNull { it.get() }

    fun release() = webViews.clear()
}
