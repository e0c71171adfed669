/*
 * Checks that ObservingWebViewClient passes each callback on to the ad's own client, tells an
 * AdEventListener of URL changes, and defers render-process loss through that listener. The
 * wrapped client and the listener both write into plain lists, so each assertion reads the order
 * in which calls crossed the wrapper. In the first test, a render-process loss is handed to the
 * listener as a DeferredCall and reaches the wrapped client only when that call runs. After that
 * the view's client has been replaced. The second test covers the case with no listener and the
 * case with no wrapped client.
 */
package p.haeg.adapters

import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.webkit.RenderProcessGoneDetail
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import io.voodoo.adn.sdk.internal.core.ad.mraid.helpers.webRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ObservingWebViewClientTest {

    /**
     * The wrapped client's calls and the listener's detach, in order, as readable strings.
     */
    private val calls = mutableListOf<String>()
    /**
     * Keeps String and Uri values as they came, so the test can tell which onUrlChanged overload
     * was used.
     */
    private val urls = mutableListOf<Any?>()
    /**
     * Holds the render-loss call the wrapper hands over, so the test decides when it runs.
     */
    private val deferred = mutableListOf<DeferredCall>()

    private val listener = object : AdEventListener {
        override fun onUrlChanged(url: String?) { urls += url }
        override fun onUrlChanged(url: Uri?) { urls += url }
        override fun onClosed(call: DeferredCall) { deferred += call }
        override fun onClosed() { calls += "detached" }
    }

    /** The ad's own client: it records what reaches it and handles the render process loss. */
    private val wrapped = object : WebViewClient() {
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) { calls += "started $url" }
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?) = true.also { calls += "override" }
        // Settles the SSL error by proceeding, so the test can see that the wrapped client's
        // choice wins.
        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler, error: SslError?) = handler.proceed()
        // Returns true to say the loss was handled, and records that it got this far.
        override fun onRenderProcessGone(view: WebView?, detail: RenderProcessGoneDetail?) = true.also { calls += "gone" }
    }

    @Test
    fun forwardsReportsUrlsAndHandsOverRenderProcessLoss() {
        val view = WebView(RuntimeEnvironment.getApplication())
        val client = ObservingWebViewClient(wrapped, listener)
        // Installed on the view, so the later replacement of the view's client can be observed.
        view.webViewClient = client
        client.onPageStarted(view, "https://ad.test/a", null)
        // The wrapper returns the wrapped client's true rather than its own answer.
        assertTrue(client.shouldOverrideUrlLoading(view, webRequest("https://ad.test/b")))
        assertEquals(listOf("started https://ad.test/a", "override"), calls)
        // A page start is reported as a String and a request as the parsed Uri.
        assertEquals(listOf<Any?>("https://ad.test/a", Uri.parse("https://ad.test/b")), urls)

        // The wrapper answers true at once, but the wrapped client has not been called yet, as the
        // unchanged size shows.
        assertTrue(client.onRenderProcessGone(view, null))
        assertEquals(2, calls.size)
        // Running the deferred call returns true as the wrapped client's handling.
        assertTrue(deferred.single()())
        // The rest of the hand-over is posted to the main looper, so it only shows after idling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        // The wrapped client's handling comes before the listener's detach.
        assertEquals(listOf("started https://ad.test/a", "override", "gone", "detached"), calls)
        // By now the view uses a different client from the wrapper.
        assertNotSame(client, view.webViewClient)
    }

    @Test
    fun theWrappedClientAloneSettlesHandlersAndAnswersWithoutAListener() {
        val settled = mutableListOf<String>()
        // Records which way the handler was settled, so a double or missing settlement shows in
        // the list.
        val ssl = object : SslErrorHandler() {
            override fun proceed() { settled += "proceed" }
            override fun cancel() { settled += "cancel" }
        }
        val client = ObservingWebViewClient(wrapped)
        // With a wrapped client, its proceed is the only settlement.
        client.onReceivedSslError(null, ssl, null)
        assertEquals(listOf("proceed"), settled)
        // With no wrapped client, the error is cancelled.
        ObservingWebViewClient(null).onReceivedSslError(null, ssl, null)
        assertEquals(listOf("proceed", "cancel"), settled)
        // a plain wrapped client sends the message once; sent twice, it would be refused
        ObservingWebViewClient(WebViewClient()).onFormResubmission(null, Message.obtain(Handler(Looper.getMainLooper())), Message.obtain())

        // Without a listener, render loss goes straight to the wrapped client and nothing is
        // deferred or detached.
        assertTrue(client.onRenderProcessGone(null, null))
        assertEquals(listOf("gone"), calls)
    }
}
