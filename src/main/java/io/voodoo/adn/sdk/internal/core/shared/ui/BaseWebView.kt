package io.voodoo.adn.sdk.internal.core.shared.ui

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx2.webkit.WebViewClientCompat
import io.voodoo.adn.sdk.internal.core.shared.model.Result
import io.voodoo.adn.sdk.internal.core.shared.services.isHttpUrl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first

@SuppressLint("SetJavaScriptEnabled")
internal abstract class BaseWebView(context: Context) :
    WebView(context.applicationContext),
    WebClientListener {

    companion object {
        const val DEFAULT_BASE_URL = "https://appassets.androidplatform.net"
        const val TAG = "WebView"
    }

    /**
     * Keeps the latest load result; null while a load is pending.
     */
    private val loadResult = MutableStateFlow<Result<Unit, String>?>(null)
    abstract val webClient: BaseWebViewClient

    @SuppressLint("ClickableViewAccessibility")
    fun setZoomEnabled(enabled: Boolean) {
        scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        isHorizontalScrollBarEnabled = enabled
        isVerticalScrollBarEnabled = enabled
        setScrollContainer(enabled)

        with(getSettings()) {
            setSupportZoom(enabled)
        }
    }

    fun enableJavaScript() {
        with(getSettings()) {
            javaScriptEnabled = true
            domStorageEnabled = true
            // File and content URLs stay blocked while scripts are enabled.
            allowFileAccess = false
            allowContentAccess = false
        }
    }

    fun setAutoPlayMediaEnabled(enabled: Boolean) {
        getSettings().mediaPlaybackRequiresUserGesture = !enabled
    }

    /**
     * This function takes in html content or a url, calls the appropriate web view load
     * function on the main thread then returns a suspending result which will only be returned
     * when onLoadSuccess or onLoadError is received from the web view clients
     *
     * return Success if the content has been successfully loaded
     * return Failure(error) if the content loading has failed
     */
    suspend fun load(content: String): Result<Unit, String> {
        // reset the load result
        loadResult.value = null
        Log.d(TAG, "load: $content")
        // Any callback that arrives after the reset counts, because observeLoadResult takes the
        // first non-null value, including one already set.
        return withContext(Dispatchers.Main) {
            if (content.isHttpUrl()) {
                loadUrlContent(content)
            } else {
                loadHtmlContent(content)
            }
        }
    }

    /**
     * Lets the web client decide from the html content whether to wait for the wrapper load.
     */
    internal suspend fun loadHtmlContent(html: String): Result<Unit, String> {
        webClient.setWaitForWrapperLoadEnabled(html)
        loadDataWithDefaultBaseUrl(html)
        return observeLoadResult()
    }

    internal suspend fun loadUrlContent(url: String): Result<Unit, String> {
        // no need to wait for wrapper if no html content there
        webClient.setWaitForWrapperLoadEnabled(false)
        loadUrl(url)
        return observeLoadResult()
    }

    override fun onLoadSuccess() {
        // a failure already received is kept and not replaced by a later success
        if (loadResult.value is Result.Failure) return
        loadResult.value = Result.Success(Unit)
        Log.d(TAG, "onLoadSuccess")
    }

    /**
     * An error always overwrites the current result, so one failure decides the load until the
     * next reset.
     */
    override fun onLoadError(error: String) {
        loadResult.value = Result.Failure(error)
        Log.d(TAG, "onLoadError")
    }

    private fun loadDataWithDefaultBaseUrl(data: String) {
        // Exceptions are only logged; the load result still comes only from the client callbacks.
        try {
            // The https base URL gives the inline html that origin for resolving relative links.
            loadDataWithBaseURL(
                DEFAULT_BASE_URL,
                data,
                "text/html",
                "utf-8",
                null
            )
        } catch (e: Throwable) {
            Log.e(TAG, e.toString())
        }
    }


    override fun shouldOverrideUrlLoading(
        uri: Uri
    ): Boolean {
        // url loading is not intercepted by default
        return false
    }

    fun sendJs(js:String) {
        // A javascript: URL runs the script in the current page without navigating away.
        loadUrl("javascript:$js")
    }

    override fun destroy() {
        val parent = this.parent
        // Removed from its parent before destroy, so no layout keeps a destroyed view.
        if (parent is ViewGroup) {
            parent.removeView(this)
        }
        removeAllViews()
        // A do-nothing client replaces the current one, so later page events trigger no load
        // callbacks.
        webViewClient = WebViewClientCompat()
        super.destroy()
    }

    private suspend fun observeLoadResult(): Result<Unit, String> {
        return loadResult
            .filterNotNull()
            .first()
    }

}
