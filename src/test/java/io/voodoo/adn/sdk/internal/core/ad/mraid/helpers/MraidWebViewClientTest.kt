/*
 * Checks that the MRAID web view's client answers a request for mraid.js with the bundled script
 * and leaves other URLs to the web view.
 */
package io.voodoo.adn.sdk.internal.core.ad.mraid.helpers

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MraidWebViewClientTest {

    @Test
    fun servesTheBundledMraidJsForAnyMraidJs() {
        val context = RuntimeEnvironment.getApplication()
        val webView = MraidWebView(context)
        val client = shadowOf(webView).webViewClient

        // Any mraid.js URL, whatever its host or path, is expected to be served.
        val response = client.shouldInterceptRequest(webView, webRequest("https://cdn.example.com/sdk/v3/mraid.js"))!!

        assertEquals("text/javascript", response.mimeType)
        assertArrayEquals(context.assets.open("adn.mraid.js").readBytes(), response.data.readBytes())
        // Null means the client does not intercept, so the web view loads the URL itself.
        assertNull(client.shouldInterceptRequest(webView, webRequest("https://cdn.example.com/creative.js")))
    }
}
