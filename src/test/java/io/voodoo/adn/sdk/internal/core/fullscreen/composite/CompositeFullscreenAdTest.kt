/*
 * Tests a composite fullscreen ad end to end on Robolectric: a loopback HTTP server serves the
 * image creative and records every tracker hit, and the ad is loaded and shown through its screen
 * with clicks, commands and timers played by hand. Downloads and trackers run on real threads, so
 * the tests poll with await while idling the main looper.
 */
package io.voodoo.adn.sdk.internal.core.fullscreen.composite

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.sun.net.httpserver.HttpServer
import io.voodoo.adn.R
import io.voodoo.adn.sdk.internal.core.ad.composite.helpers.CompositeAdParser
import io.voodoo.adn.sdk.internal.core.ad.composite.render.model.CompositeAdType
import io.voodoo.adn.sdk.internal.core.ad.composite.tracker.CompositeAdTracker
import io.voodoo.adn.sdk.internal.core.ad.mraid.helpers.webRequest
import io.voodoo.adn.sdk.internal.core.fullscreen.FullscreenAd
import io.voodoo.adn.sdk.internal.core.shared.model.AdType
import io.voodoo.adn.sdk.internal.core.shared.model.FullscreenAdData
import io.voodoo.adn.sdk.internal.core.shared.model.Result
import io.voodoo.adn.sdk.internal.core.shared.ui.AdImageView
import io.voodoo.adn.sdk.internal.core.shared.ui.CountdownButtonImpl
import io.voodoo.adn.sdk.internal.domain.model.AdLayoutConfig
import io.voodoo.adn.sdk.internal.domain.model.AdOrientation
import io.voodoo.adn.sdk.open.AdnAdError
import io.voodoo.adn.sdk.open.AdnAdPlacement
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.Duration
import java.util.concurrent.ConcurrentLinkedQueue
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CompositeFullscreenAdTest {

    /** Answers an image at /image.png and 204 to any other path but /missing.png; keeps each path asked for. */
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        // The bytes of a drawable in the module's sources, read relative to the working directory
        // the tests run in.
        val image = File("src/main/res/drawable/adn__ic_info.png").readBytes()
        createContext("/") { exchange ->
            val path = exchange.requestURI.path
            // Recorded before answering, so a path counts as hit even when its answer is an error.
            hits += path
            // An image gets 200 with its length, "/missing.png" gets a 404, and any tracker path
            // gets 204; -1 means no body.
            when (path) {
                "/image.png" -> exchange.sendResponseHeaders(200, image.size.toLong()).also { exchange.responseBody.write(image) }
                "/missing.png" -> exchange.sendResponseHeaders(404, -1)
                else -> exchange.sendResponseHeaders(204, -1)
            }
            exchange.close()
        }
        // Port 0 lets the system pick a free port; hits is read only when a request comes, after
        // construction has finished.
        start()
    }
    private val hits = ConcurrentLinkedQueue<String>()
    private val host = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val heard = mutableListOf<String>()
    private val listener = object : FullscreenAd.Listener {
        override fun onAdLoaded() { heard += "loaded" }
        override fun onAdLoadFailed(error: AdnAdError) { heard += "failed $error" }
        override fun onAdShown() { heard += "shown" }
        override fun onAdClicked() { heard += "clicked" }
        override fun onAdDismissed() { heard += "dismissed" }
    }

    /**
     * JUnit builds a new instance, and so a new server, for each test; stopping it frees the port.
     */
    @After
    fun stopServer() = server.stop(0)

    private fun url(path: String) = "http://${server.address.address.hostAddress}:${server.address.port}$path"

    /**
     * Each creative's click-through and click tracker carry its name, so hits and opened URLs tell
     * which creative was clicked.
     */
    private fun creative(type: String, content: String, name: String) = JSONObject()
        .put("type", type)
        .put("content", content)
        .put("clickThroughUrl", "https://shop.example.com/$name")
        .put("clickTrackers", JSONArray().put(url("/click/$name")))

    private fun markup(vararg creatives: JSONObject) = JSONObject()
        .put("impressionTracking", JSONArray().put(url("/impression")))
        .put("creatives", JSONArray(creatives.toList()))
        .toString()

    private val htmlThenImage
        get() = markup(creative("HTML", "<html><body>ad</body></html>", "html"), creative("IMAGE", url("/image.png"), "image"))

    /**
     * Rewarded and composite, with every layout setting null and landscape orientation.
     */
    private fun data(adm: String) = FullscreenAdData(
        AdnAdPlacement.REWARDED, adm, AdType.COMPOSITE,
        AdLayoutConfig(null, null, null, null, null, null, null, null), AdOrientation.LANDSCAPE,
    )

    private fun newAd(adm: String) = FullscreenAd(host, data(adm), listener)

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main thread until [done], while downloads and trackers go on in the background. */
    private fun await(done: () -> Boolean) {
        // Up to 400 rounds 25 ms apart, about ten seconds of sleeping, before the test fails.
        repeat(400) {
            idle()
            if (done()) return
            Thread.sleep(25)
        }
        fail("timed out")
    }

    /**
     * Depth first: the first WebView among the children, or inside the first child group that
     * holds one.
     */
    private fun ViewGroup.webView(): WebView? = (0 until childCount).map(::getChildAt).firstNotNullOfOrNull {
        it as? WebView ?: (it as? ViewGroup)?.webView()
    }

    private fun content(activity: Activity) = activity.findViewById<ViewGroup>(android.R.id.content)

    /** Robolectric's web view loads nothing: the HTML creative's page is finished as a device would. */
    private fun load(adm: String): FullscreenAd = newAd(adm).apply {
        load(10.seconds)
        // Waits for a listener call, which an image-only markup or a failure gives, or for the
        // HTML creative's web view to appear.
        await { heard.isNotEmpty() || content(host).webView() != null }
        // Without a web view, as for an image-only or failed markup, nothing is played.
        content(host).webView()?.let { shadowOf(it).webViewClient.onPageFinished(it, it.url) }
        await { heard.isNotEmpty() }
    }

    /** Opens the screen that show() starts and turns it to the ad's landscape, as an upright phone would. */
    private fun show(ad: FullscreenAd): Activity {
        // show() only starts an activity; the test builds that activity from the intent the host
        // started.
        ad.show()
        val screen = Robolectric.buildActivity(
            CompositeFullscreenAdActivity::class.java,
            shadowOf(host).nextStartedActivity,
        ).setup()
        RuntimeEnvironment.setQualifiers("+land")
        screen.configurationChange()
        idle()
        return screen.get()
    }

    private fun mraidCommand(screen: Activity, command: String) {
        val webView = content(screen).webView()!!
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, webRequest("mraid://$command")))
        idle()
    }

    /**
     * Takes the next activity the host started, consuming it, and gives its URL only for a VIEW
     * intent.
     */
    private fun opened(): String? = shadowOf(host).nextStartedActivity?.takeIf { it.action == Intent.ACTION_VIEW }?.dataString

    private fun assertButton(button: CountdownButtonImpl, tag: String, seconds: String, icon: Int) {
        assertEquals(tag, button.tag)
        // Child 2 holds the countdown's seconds and child 0 holds the icon, compared bitmap to
        // bitmap.
        assertEquals(seconds, (button.getChildAt(2) as TextView).text.toString())
        val shown = ((button.getChildAt(0) as ImageView).drawable as BitmapDrawable).bitmap
        assertTrue(shown.sameAs((host.getDrawable(icon) as BitmapDrawable).bitmap))
    }

    @Test
    fun turnedToLandscapeShowsTheHtmlCreativeWithSkipThenTheImageWithCloseAndDismissesAfterIt() {
        val ad = load(htmlThenImage)
        assertEquals(listOf("loaded"), heard)

        val screen = show(ad)
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, screen.resources.configuration.orientation)
        val button = screen.findViewById<CountdownButtonImpl>(R.id.adn__compositeAdCloseButton)
        val creative = screen.findViewById<FrameLayout>(R.id.adn__compositeAdContentLayout)
        // The renderer is the screen's root view, and the HTML creative is shown first.
        assertTrue(content(screen).getChildAt(0) is CompositeFullscreenAdRendererImpl)
        assertEquals(View.VISIBLE, content(screen).webView()!!.visibility)
        // A rewarded ad with no layout settings: skip after 15 s, close after 5 s.
        assertButton(button, "AdSkip", "15", android.R.drawable.ic_media_next)

        // The creative's close moves on to the next creative, the image: the button turns from
        // skip to close with its own delay, and the web view is removed.
        mraidCommand(screen, "close")
        val image = creative.getChildAt(0) as AdImageView
        assertButton(button, "AdClose", "5", android.R.drawable.ic_menu_close_clear_cancel)
        await { image.drawable != null }
        assertNull(content(screen).webView())

        // Advancing the looper clock five seconds runs out the close countdown, so the click
        // finishes the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        button.performClick()
        idle()
        assertTrue(screen.isFinishing)
        // The impression tracker is sent once over the whole show, and no click is heard.
        await { "/impression" in hits }
        assertEquals(listOf("loaded", "shown", "dismissed"), heard)
        assertEquals(1, hits.count { it == "/impression" })
    }

    @Test
    fun aClickTracksOnceAndOpensTheClickThroughEachTimeAndPrivacyOpensThePrivacyUrl() {
        val screen = show(load(htmlThenImage))

        // Each open launches the HTML creative's click-through and is heard as a click, but its
        // tracker is sent only once.
        mraidCommand(screen, "open")
        assertEquals("https://shop.example.com/html", opened())
        await { "/click/html" in hits }
        mraidCommand(screen, "open")
        assertEquals("https://shop.example.com/html", opened())

        // The privacy button opens the privacy URL without being heard as a click or sending a
        // tracker.
        screen.findViewById<View>(R.id.adn__compositeAdPrivacyButton).performClick()
        assertEquals("https://www.sdk-vendor.example/privacy", opened())
        // Gives a stray second tracker request time to arrive before hits are counted.
        Thread.sleep(200)
        assertEquals(listOf("/click/html"), hits.filter { it.startsWith("/click") })
        assertEquals(listOf("loaded", "shown", "clicked", "clicked"), heard)
    }

    @Test
    fun markupThatDoesNotParseOrHasNoCreativeOrWhoseMainCreativeFailsFailsTheLoad() {
        // Each case fails through the controller with its reason, then through the ad with an
        // AdnAdError: both parse errors and no creative map to BAD_REQUEST, and a 404 image maps
        // to INTERNAL_ERROR.
        val cases = listOf(
            Triple("<VAST version=\"4.0\"/>", "ParsingError", AdnAdError.BAD_REQUEST),
            Triple("""{"creatives": [{"type": "VIDEO", "content": "x"}]}""", "ParsingError", AdnAdError.BAD_REQUEST),
            Triple("""{"creatives": []}""", "NoCreativeError", AdnAdError.BAD_REQUEST),
            Triple(markup(creative("IMAGE", url("/missing.png"), "image")), "loadImageError", AdnAdError.INTERNAL_ERROR),
        )
        for ((adm, reason, error) in cases) {
            var result: Result<Unit, String>? = null
            // The controller's load is launched on the main scope, so the await idles it to its
            // result.
            CoroutineScope(Dispatchers.Main).launch { result = CompositeFullscreenAdControllerImpl(host, data(adm)).load() }
            await { result != null }
            assertEquals(Result.Failure(reason), result)

            heard.clear()
            val ad = load(adm)
            assertEquals(listOf("failed $error"), heard)
            ad.show()
            assertNull(shadowOf(host).nextStartedActivity)
        }

        // A page that never finishes loading runs out of time.
        heard.clear()
        // The page is never finished here, so only the two-second timeout can end the load.
        newAd(markup(creative("HTML", "<html></html>", "html"))).load(2.seconds)
        idle()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        await { heard.isNotEmpty() }
        assertEquals(listOf("failed ${AdnAdError.TIMEOUT}"), heard)
    }

    @Test
    fun theParserReadsEachCreativeInOrderAndTakesLeftOutListsAsEmpty() {
        // Creatives keep their markup order, so creativeAt(1) is the image.
        val ad = (CompositeAdParser()(htmlThenImage) as Result.Success).value
        assertEquals(listOf(CompositeAdType.HTML, CompositeAdType.IMAGE), ad.creatives.map { it.type })
        assertEquals(url("/image.png"), ad.creativeAt(1)!!.content)
        assertEquals("https://shop.example.com/image", ad.creativeAt(1)!!.clickThroughUrl)
        assertEquals(listOf(url("/click/image")), ad.creativeAt(1)!!.clickTrackers)
        assertEquals(listOf(url("/impression")), ad.impressionTracking)

        // Left-out impressionTracking and clickTrackers read as empty lists, and creativeAt past
        // the end gives null.
        val bare = (CompositeAdParser()("""{"creatives": [{"type": "IMAGE", "content": "x"}]}""") as Result.Success).value
        assertEquals(emptyList<String>(), bare.impressionTracking)
        assertEquals(emptyList<String>(), bare.creativeAt(0)!!.clickTrackers)
        assertNull(bare.creativeAt(1))
    }

    @Test
    fun theTrackerSendsEachUrlOnceWhateverTheCallsThatCarryIt() {
        val tracker = CompositeAdTracker()
        // track returns true when the list holds at least one URL not sent before: "/a" goes out
        // once across three calls, and an all-sent or empty list gives false.
        assertTrue(tracker.track(listOf(url("/a"), url("/b"))))
        assertFalse(tracker.track(listOf(url("/a"))))
        assertTrue(tracker.track(listOf(url("/a"), url("/c"))))
        assertFalse(tracker.track(emptyList()))
        // Sends run in the background, so they are awaited, given time for any repeat, and
        // compared sorted.
        await { hits.size == 3 }
        Thread.sleep(200)
        assertEquals(listOf("/a", "/b", "/c"), hits.sorted())
    }
}
